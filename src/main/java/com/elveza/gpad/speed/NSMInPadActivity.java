/*
 * Shows the server speed-measurement screen, with version and channel labels, the lock state, the
 * last measurement time and cost, and an expandable list of servers grouped by type. It listens to
 * the NetworkSpeedMeasurement singleton only while resumed. Each callback just posts a message to
 * the handler, which updates the progress bar or summary texts and then reloads the classified
 * server list into the adapter. Tapping a server locks a group of the current servers of types 1,
 * 2, 4 and 5 with the tapped one swapped in. The lock button unlocks, and the measure button
 * starts a new run.
 */
package com.elveza.gpad.speed;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.analyse.PhoneInfoManager;
import com.elveza.android.global.GoBack;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.net.SGroup;
import com.elveza.android.network.server.EmServerInfo;
import com.elveza.android.nsm.NetworkSpeedMeasurement;
import com.elveza.gpad.mocha.R;
import com.elveza.gpad.ui.base.AbstractBaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NSMInPadActivity extends AbstractBaseActivity implements SGroup.NSMListener, ExpandableListView.OnChildClickListener, View.OnClickListener, Animation.AnimationListener{
	private TextView versionTextView;
	private TextView channelTextView;
	private TextView lastCompeleteView;
	private TextView totalTimeView;
	private TextView lockTextView;
	private AEListView listview;
	private AEListAdapter adapter;
	private NetworkSpeedMeasurement nsm;
	private Button measureBtn;
	private Button lockBtn;
	private NumberProgressBar npb;
	/**
	 * Created by the thread that constructs the activity, so handleMessage runs there whatever
	 * thread the listener callbacks arrive on. A what of 0 carries progress (arg1 done, arg2
	 * total), 1 marks completion and 2 a server change; every kind then reaches the list refresh
	 * after the switch.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				// Cancels a fade still running from the last completion, so the bar stays visible
				// for the new run.
				npb.clearAnimation();
				npb.setVisibility(View.VISIBLE);
				npb.setMaxNumber(msg.arg2);
				npb.setNumber(msg.arg1);
				break;
			case 1:
				lastCompeleteView.setText("上次测试完成时间："+getLatestTime(nsm.getLatestMeasuredTime()));
				totalTimeView.setText("总耗时:"+nsm.getMeasuredTimeCost());
				// Fades the bar out over 1500; onAnimationEnd then hides it.
				npb.startAnimation(alphaAnimation);
				break;
			case 2:
				break;
			}
			// Runs for every message, including 2, so rows pick up new lags, measuring flags and
			// the in-use mark.
			adapter.setChilds(nsm.getServerList().reGetClassifidList());
			adapter.notifyDataSetChanged();
		}
	};	
	//pgsBar 透明度动画变化  持续时间1500ms  transparency
	private AlphaAnimation alphaAnimation ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_nsm);
		// Must follow setContentView because it looks up views in the inflated layout.
		initTitleView();
		nsm=NetworkSpeedMeasurement.getInstance();
		
		versionTextView = (TextView) findViewById(R.id.version);
		lockTextView = (TextView) findViewById(R.id.tv_lock);
		channelTextView = (TextView) findViewById(R.id.channel);
		lastCompeleteView = (TextView) findViewById(R.id.last_compelete_time);
		totalTimeView = (TextView) findViewById(R.id.total_time);
		lockBtn = (Button) findViewById(R.id.btn_lock);
		measureBtn = (Button) findViewById(R.id.measure);
		npb = (NumberProgressBar) findViewById(R.id.pgsBar);
		
		versionTextView.setText("当前版本号："+PhoneInfoManager.getVersionName(this));
		channelTextView.setText("渠道:"+PhoneInfoManager.getMarketName(this));
		// The unlock button is made visible only when already locked; otherwise it keeps the
		// visibility the layout gives it.
		if(nsm.isLocked()){
			lockTextView.setText("状态：已锁定");
			lockBtn.setVisibility(View.VISIBLE);
		}else{
			lockTextView.setText("状态：未锁定");
		}
		lastCompeleteView.setText("上次测试完成时间：" + getLatestTime(nsm.getLatestMeasuredTime()));
		totalTimeView.setText("耗时：" + nsm.getMeasuredTimeCost());
		
		adapter = new AEListAdapter(this);
		// One group per entry of SERVER_TYPES, in the same order; the adapter pairs names and
		// child lists purely by index.
		String[] groups = new String[EmServerInfo.SERVER_TYPES.length];
		for (int i = 0; i < groups.length; i++) {
			groups[i] = new String(EmServerInfo
					.getServerName(EmServerInfo.SERVER_TYPES[i]));
		}
		adapter.setGroups(groups);
		adapter.setChilds(nsm.getServerList().getClassifidList());

		listview = (AEListView) findViewById(R.id.list);
		listview.setAdapter(adapter);
        // Expands every group so all servers show without tapping headers.
        for(int i=0;i<adapter.getGroupCount();i++)
        	listview.expandGroup(i);// 展开所有分组

        //addEvent
        lockBtn.setOnClickListener(this);
		measureBtn.setOnClickListener(this);
		listview.setOnChildClickListener(this);
		
		// Built here because listener callbacks only start in onResume, after onCreate, so the
		// handler never meets a null animation.
		alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(1500);
		alphaAnimation.setAnimationListener(this);
	}

	@Override
	protected void onPause() {
		// Unregistering while paused stops callbacks, so nothing is posted for a hidden screen;
		// onResume registers again.
		nsm.removeListener();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		nsm.setListener(this);
		super.onResume();
	}
	
	private void initTitleView() {
		RelativeLayout layout_title = (RelativeLayout) findViewById(R.id.setting_title_comp);
		layout_title.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_setting_fragment_title));
		Button leftBtn = (Button) findViewById(R.id.setting_left_btn);
		leftBtn.setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.setting_title);
		title.setText("服务器测速");
		title.setTextColor(Color.WHITE);
		ImageButton rightBtn = (ImageButton) findViewById(R.id.setting_right_btn);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				onBackPressed(); 
			}
		});
	}
	
	/**
	 * Records this class name under the key "back2" on the GoBack stack.
	 */
	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		gobackBundle.putString("back2", this.getClass().getName());
		GoBack.push(gobackBundle);
	}
	
	/**
	 * A time of 0 counts as never measured and yields the unknown label. Any other value is taken
	 * as epoch milliseconds and formatted as yyyy-MM-dd HH:mm:ss in the default time zone.
	 */
	private String getLatestTime(long dateTaken){
		String s = "未知";
		if(dateTaken != 0){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			s = sdf.format(new Date(dateTaken));
		}
		return s;
	}

	@Override
	public void onCompleteMeasure() {
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onMeasure(int measuredNumber, int maxNumber) {
		// Message.obtain reuses pooled messages, and the handler reads arg1 and arg2 back in case
		// 0.
		Message msg = Message.obtain();
		msg.what = 0;
		msg.arg1 = measuredNumber;
		msg.arg2 = maxNumber;
		handler.sendMessage(msg);
	}

	@Override
	public void onChangeServer() {
		handler.sendEmptyMessage(2);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		// Starts from whatever server EmNetManager reports as current for each lockable type: 1,
		// 2, 4 and 5.
		EmServerInfo info = adapter.getChild(groupPosition, childPosition);
		//当前锁定的四种服务器
		EmServerInfo linux=EmNetManager.getInstance().getCurrentServerInfo(1);
		EmServerInfo windows=EmNetManager.getInstance().getCurrentServerInfo(2);
		EmServerInfo history=EmNetManager.getInstance().getCurrentServerInfo(4);
		EmServerInfo push=EmNetManager.getInstance().getCurrentServerInfo(5);
		
		//根据listchild中的点击情况，将对应的服务器替换
		switch(info.getServerType()){
		case 1:
			linux=info;
			break;
		case 2:
			windows=info;
			break;
		case 4:
			history=info;
			break;
		case 5:
			push=info;
			break;
		default:
			Toast.makeText(NSMInPadActivity.this,"该服务器无法锁定",Toast.LENGTH_LONG).show();
			return true;
		}
		//执行锁定
		if(linux == null || windows == null || history == null 
				|| push == null){
			Toast.makeText(NSMInPadActivity.this,"锁定失败",Toast.LENGTH_LONG).show();
		}else {
			SGroup g = new SGroup();
			g.add(linux);
			g.add(windows);
			g.add(history);
			g.add(push);
			// The group also gets this activity as its NSMListener.
			g.setListener(this);
			EmNetManager.getInstance().lockServer(g);
			lockBtn.setVisibility(View.VISIBLE);
			lockTextView.setText("状态：已锁定");
			Toast.makeText(NSMInPadActivity.this,"锁定成功",Toast.LENGTH_LONG).show();
		}
		
		// Returning true marks the click as handled on every path.
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_lock){
			// Hides the unlock button, since after unlocking there is nothing left to unlock.
			EmNetManager.getInstance().unlockServer();
			lockBtn.setVisibility(View.GONE);
			lockTextView.setText("状态：未锁定");
		}
		else if (v.getId() == R.id.measure){
			// Starts a run on the singleton, which has this activity as its listener while the
			// activity is resumed.
			nsm.test();
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Hiding the bar after the fade keeps it out of the layout until the next progress message
		// makes it visible again.
		npb.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, not only back, finishes the activity before the default handling runs.
		this.finish();
		return super.onKeyDown(keyCode, event);
	}
}
