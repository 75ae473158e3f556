/*
 * Lets the user recommend the app to friends by SMS, either to one typed mobile number or to
 * contacts picked from the phone book in a multi-choice dialog. Both paths end in checkTel, which
 * reads a ';'-separated log of earlier recipients from a file, refuses numbers already logged
 * twice, sends the fixed text to the rest through sendSMS and then writes them to the log. The
 * contact dialog and its button handlers share the activity's checkedArr, telArr and contactorsArr
 * arrays, which CheckBoxClickListener rebuilds on each click. initView must run before any click,
 * since it sets the layout, the input field and fileOperation.
 */
package com.cynono.android.gubaproj.guba.activity;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Contacts;
import android.telephony.gsm.SmsManager;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.global.GoBack;
import com.cynono.android.activity.BaseActivity;
import com.cynono.android.feedback.FeedBackManager;
import com.cynono.android.gubaproj.R;
import com.cynono.android.stockquery.GubaStockQuery;
import com.cynono.android.ui.GubaTitleBar;
import com.cynono.android.ui.PopUpDialog;
import com.cynono.android.util.FileOperation;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class GubaSMSToFriends extends BaseActivity {
	private GubaTitleBar titleBar;
	private TextView     titleName;
	private TextView     queryStock;
	private EditText     eid;
	private ListView     areaCheckListView;
	private FileOperation fileOperation;
	/**
	 * Checked state for each contact, indexed like contactorsArr and telArr; given to the dialog
	 * builder as the initial checks and kept up to date by the dialog listeners.
	 */
	private boolean[] checkedArr;
	private String[] telArr;
	/**
	 * Numbers picked in the contact dialog, rebuilt on each confirm and passed to checkTel.
	 */
	private String[] checkedTelArr;
	private String[] contactorsArr;
	private AlertDialog ad = null;
	private static final String SMS_TO_FRIENDS_CONTENT="最近使用的东方财富通，是我用过功能最强大的手机炒股软件。分享给你，登录 http://d.stockapp.example 免费下载";
	/**
	 * Static, so the count is shared by all instances while the process lives; initView adds one
	 * on each call.
	 */
	public static int enterTime=0;//进入本页的次数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 标题栏设置
	 */
	private void initHead(){
		//标题栏获得并设置。
		titleBar = (GubaTitleBar)findViewById(R.id.TitleBar);
		titleBar.setActivity(this);
		setHeadTitle("好友推荐");
		queryStock = (TextView)findViewById(R.id.query);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		queryStock.setWidth((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, dm));		
		titleBar.setCustomRightButton(R.drawable.guba_btn_titlebar_xml,"发送", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				String telstr= eid.getText().toString().trim();
				if(!telstr.equals(""))
				{
					// Only the length of 11 and a leading '1' are checked, so other characters
					// still pass; the input filter set in initView already caps the text at 11
					// characters.
					if(telstr.length()==11&&telstr.startsWith("1"))
					{
						String[] telNumbers= {telstr};
						checkTel(telNumbers);	
					}
					else
					{
						PopUpDialog.dialog(GubaSMSToFriends.this, "温馨提示","您输入的手机号码"+telstr+"有误，请重新输入。");
					}
				}
				else
				{
					PopUpDialog.dialog(GubaSMSToFriends.this, "温馨提示","您输入的手机号为空，请重新输入");
				}
			}
		});
	}
	/**
	 * 设置标题名字
	 * @param titleStr 
	 * 			标题名字
	 */
	private void setHeadTitle(String titleStr){
		titleName = (TextView)findViewById(R.id.titleName);
		titleName.setText(titleStr);
	}
	
	//检查电话号码列表是否会引发重复发送
	public void checkTel(String[] telArr)
	{
		try {
			ArrayList<String> postedTelList = new ArrayList<String>();
			ArrayList<String> passTelList = new ArrayList<String>();
			// Newlines are stripped so the log reads as one ';'-separated list; for example the
			// content "A;A;B;" splits into A, A, B, because split drops the trailing empty entry.
			String telListStr = fileOperation.getContent().replace("\n", "");
			String[] recordedTelArr = telListStr.split(";");
			for (String tel : telArr) {
				int times=0;
				for (int i = 0; i < recordedTelArr.length; i++) {
					if (tel.equals(recordedTelArr[i])) {
						times++;
					}
				} 
				// A number already logged twice is refused: with the log above, A counts 2 and is
				// refused, while B counts 1 and is sent. Each entry is checked only against the
				// log, not against the other entries.
				if (times>=2) {
					postedTelList.add(tel);
				} else {
					passTelList.add(tel);
				}
			}

			// sb builds the message shown to the user, with numbers joined by commas; sb2 builds
			// the ';'-terminated record that is written to the log.
			StringBuffer sb = new StringBuffer();
			StringBuffer sb2 = new StringBuffer();
			if (passTelList.size() != 0) {
				sb.append("已发送短信至");
				for (String tel : passTelList) {
					sb.append(tel + ",");
					sb2.append(tel.trim() + ";");
				}
                
				// Messages are sent before the numbers are logged, so a number only counts toward
				// the limit once sendSMS returns. Any exception ends the whole call.
				sendSMS(passTelList);
				fileOperation.Write(sb2.toString(),'a');
				
				sb.append("感谢您使用"+getResources().getString(R.string.app_name)+"并推荐给您的好友。\n");
				
				// The field is cleared only when something was sent, so a refused typed number
				// stays in place.
				eid.setText("");
			}

			if (postedTelList.size() != 0) {
				sb.append("手机号码");
				for (String tel : postedTelList) {
					sb.append(tel + ",");
				}
				sb.append("已经被推荐超过两次,请勿重复推荐。");
			}

			// One dialog reports both outcomes; when every number was refused it shows only the
			// refusal text.
			PopUpDialog.dialog(this, "温馨提示", sb.toString());

		} catch (Exception e) {
			e.printStackTrace();
			// The user sees the same failure text whatever step threw.
			PopUpDialog.dialog(this, "温馨提示", "短信发送失败，请稍后重试。");
		}
	}
	/**
	 * Writes isDismiss into the private mShowing field declared by the dialog's superclass, then
	 * calls dismiss. The neutral button passes false, so dismiss finds the dialog marked as not
	 * showing and leaves it open while select-all runs; the other buttons pass true and the dialog
	 * closes. Reflection failures are only printed.
	 */
	private void setDialogDismiss(DialogInterface dialog,boolean isDismiss){
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, isDismiss);
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Holds one phone-book row; the name may be null, which the dialog labels as anonymous.
	 */
	class Contactor{
		private String name;
		private String phone;
		public void setName(String name) {
			this.name = name;
		}
		public void setPhone(String phone) {
			this.phone = phone;
		}
		public String getName() {
			return name;
		}
		public String getPhone() {
			return phone;
		}
	}

	
	/**
	 * Opens the contact dialog from the send button set up in initView. isAllSel tracks whether
	 * every item is checked and decides the neutral button's label; allSelBtn stays null until the
	 * neutral button is first pressed, so the item listener checks it before use.
	 */
	class CheckBoxClickListener implements View.OnClickListener{
		boolean isAllSel;
		Button allSelBtn;
			     
		@Override
		public void onClick(View v) {
			// Each click reloads the phone book and rebuilds the shared arrays, so no earlier
			// selection carries over.
			isAllSel=false;
			ArrayList<Contactor>	contactorsList = getList();
			int n = contactorsList.size();
			contactorsArr = new String[n];
			checkedArr=new boolean[n];
			telArr=new String[n];
			
			/*AlertDialog.Builder 使用多选是需要checked数组，这里给它赋值*/
			for(int i=0;i<n;i++)
			{
				if(contactorsList.get(i).getName()!=null)
				{
					contactorsArr[i]=contactorsList.get(i).getName()+"\n"+contactorsList.get(i).getPhone();
				}
				else
				{
					contactorsArr[i]="匿名\n"+contactorsList.get(i).getPhone();
				}
					
				checkedArr[i]=false;
				telArr[i]=contactorsList.get(i).getPhone();
			}
			ad=new AlertDialog.Builder(GubaSMSToFriends.this)
			.setTitle("通讯录")
			.setMultiChoiceItems(contactorsArr, checkedArr, new DialogInterface.OnMultiChoiceClickListener() {
						public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
							/* 记录勾选状态，并同步全选按钮的文字 */
							checkedArr[whichButton]=isChecked;
							// Recomputed over the whole array, so unchecking any single item
							// leaves the all-selected state.
							isAllSel=true;
							for(boolean b: checkedArr){
								if(!b){
									isAllSel=false;
									break;
								}
							}
							if(!isAllSel){
								if(allSelBtn!=null){
									allSelBtn.setText("全选");
								}
							}else{
								if(allSelBtn!=null){
									allSelBtn.setText("全不选");
								}
							}
						}
					})
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Passing true lets the dialog close normally once the selection has
							// been read.
							setDialogDismiss(dialog,true);
							ArrayList<Integer> ids= new ArrayList<Integer>();
							for (int i = 0; i < checkedArr.length; i++) {
								if (checkedArr[i]) {
									ids.add(i);
								}
							}
							
							int checkedSize=ids.size();
							checkedTelArr=new String[checkedSize];
							
							for(int i=0;i<checkedSize;i++)
							{
								String telString=telArr[ids.get(i)] ;
								checkedTelArr[i]=telString;
							}
							
							if(ids.size()==0)
							{
								PopUpDialog.dialog(GubaSMSToFriends.this, "温馨提示","您未选择您要推荐的好友，请选择好友后重新发送");
							}
							else
							{
								checkTel(checkedTelArr);	
							}
							
							dialog.cancel();

						}
					})
		    .setNeutralButton("全选", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					// which is the neutral button's id, so this fetches the button whose label is
					// swapped below.
					allSelBtn = ad.getButton(which);
				    setDialogDismiss(dialog,false);
				    if(!isAllSel){
				    	for(int i=0;i<contactorsArr.length;i++){
				    		// The list view and checkedArr are changed together because the dialog
				    		// shows the list's checks while the confirm handler reads checkedArr.
				    		areaCheckListView.setItemChecked(i, true);
							checkedArr[i]=true;
				    	}
					    isAllSel=true;
					    allSelBtn.setText("全不选");
					}else{
						for(int i=0;i<contactorsArr.length;i++){
							areaCheckListView.setItemChecked(i, false);							
							checkedArr[i]=false;
				    	}
						isAllSel=false;
						allSelBtn.setText("全选");
					}
				}
			})
			.setNegativeButton("取消",			 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							setDialogDismiss(dialog,true);
							ad.cancel();
						}
					}).create();
			// Kept so the select-all handler can change the checks on this dialog's list.
			areaCheckListView = ad.getListView();
			ad.show();
		}

	}
	//获得手机通讯录
	public ArrayList<Contactor> getList() {
		ArrayList<Contactor> list = new ArrayList<Contactor>();
		String[] projection = new String[] { 
				  Contacts.Phones.NAME,
				  Contacts.Phones.NUMBER, 
		};
		 
		// Queries the Contacts.Phones provider sorted by name, giving one row for each phone
		// number.
		Cursor cursor = getContentResolver().query(Contacts.Phones.CONTENT_URI, projection, null, null,
				  "name ASC");
		while (cursor.moveToNext()) {
			Contactor bean=new Contactor();
			bean.setName(cursor.getString(0));
			bean.setPhone(cursor.getString(1));
			list.add(bean);
		}
		cursor.close();
		return list;
	}

	//群发短信
	public void sendSMS(ArrayList<String> sendToTelList)
			throws IllegalArgumentException, IllegalAccessException,
			InvocationTargetException, ClassNotFoundException,
			SecurityException, NoSuchMethodException, InstantiationException {

		for (String strNo : sendToTelList) {
			SmsManager smsManager = SmsManager.getDefault();
			PendingIntent paIntent = PendingIntent.getBroadcast(GubaSMSToFriends.this, 0,
					new Intent(), 0);
			// One SMS holds at most 70 characters when it needs UCS-2 encoding, so longer text is
			// split by divideMessage and each part is sent to the same number with the same
			// PendingIntent.
			if(GubaSMSToFriends.SMS_TO_FRIENDS_CONTENT.length()>70)
			{
				List<String> divideContents = smsManager.divideMessage(GubaSMSToFriends.SMS_TO_FRIENDS_CONTENT);
			    for (String text : divideContents) {
			         smsManager.sendTextMessage(strNo, null, text, paIntent, null);
			    }
			}
			else
			{
				smsManager.sendTextMessage(strNo, null,GubaSMSToFriends.SMS_TO_FRIENDS_CONTENT, paIntent, null);
			}		
			
		}

		// The counter grows by the list size only after every send has returned; a thrown
		// exception skips it.
		FeedBackManager.sendSMSToFriendCount+=sendToTelList.size();
	}

	//设置返回按钮功能
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// While finishing, every key is consumed so no navigation starts.
		if(isFinishing() == true)
		{
			return true;
		}

		Intent intent = new Intent();

		switch (keyCode)
		{

		// Left, right and menu keys are swallowed; any key not listed falls through to the
		// superclass.
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return true;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return true;

		case KeyEvent.KEYCODE_MENU:
			return true;

		case KeyEvent.KEYCODE_BACK:

			GoBack.goBack(this);						
			return true;

		case KeyEvent.KEYCODE_SEARCH:
		{
			// This page is pushed first so the query page can return here.
			setGoBack();
			intent.setClass(this, GubaStockQuery.class);
			startActivity(intent);			
			return true;
		}

		}
		return super.onKeyDown(keyCode, event);
	}
	public void setGoBack(){ //返回本页
		Bundle gobackBundle = new Bundle();
		// GoBack receives this class's name under the key "back2".
		gobackBundle.putString("back2", this.getClass().getName());//按菜单键之后，返回本页。
		GoBack.push(gobackBundle);						
	}


	protected void initView() {
		// The layout must be set before initHead and the findViewById calls below.
		setContentView(R.layout.guba_sms_to_friends);
		enterTime++;
		initHead();
		eid=(EditText)findViewById(R.id.tel_eit);
		eid.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		// The recipient log sits at a fixed path in the app's data directory; checkTel reads it
		// and writes new recipients to it.
		fileOperation = new FileOperation();
		fileOperation.setFileName("/data/data/com.cynono.android.gubaproj/sms_to_friends_list.txt");
		CheckBoxClickListener checkBoxClickListener = new CheckBoxClickListener();	
		Button sendButton=(Button)findViewById(R.id.btn);
		TextView txt1=(TextView)findViewById(R.id.txt1);
		
		txt1.setText("请输入您要推荐好友的手机号码，按发送键推荐，我们将发送一条短信到对方手机，推荐其使用"+getResources().getString(R.string.app_name)+"。");
        // The send button opens the contact picker, while the title bar's right button sends the
        // typed number.
        sendButton.setOnClickListener(checkBoxClickListener);
	}

	protected void getIntentData() {
	}

	protected void setIntentData() {
	}


}
