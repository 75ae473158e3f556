/*
 * Shows the signed-in user's followed accounts so one can be picked after typing '@', with a
 * search box that filters the list by nickname on each edit. When the view is built, a cached list
 * is first read from SharedPreferences, where it is kept as Base64 of a Java-serialized ArrayList
 * under a key holding the user id. Only when that leaves the list empty is the list requested from
 * the server. httpCompleted parses the reply and posts to mDataHandler, which shows the list,
 * writes it back to the cache and switches between the list and the empty view.
 */
package com.cynono.android.gubaproj.guba.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.global.GoBack;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.util.log.Logger;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaAccountInfo;
import com.cynono.android.guba4pad.activity.GubaBasefragment;
import com.cynono.android.gubaproj.R;
import com.cynono.android.ui.GubaTitleBar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;

/**
 * 点托盘'@'字后, 可以@某人.
 * 这里主要是关注的人列表
 *
 */
public class GubaSearchAtFollowActivity extends GubaBasefragment implements HttpListener{
	public static final String TAG = GubaSearchAtFollowActivity.class.getSimpleName();
	/**
	 * Tags the follow-list request so httpCompleted can tell its response apart by msg_id.
	 */
	public static final int MSG_ID_MY_CARES = 1000;

	private View MainView;
	int MainViewId;

	/**
	 * Sent as the ps parameter, so up to 1000 followed users are asked for in one request.
	 */
	public int PAGE_MAX = 1 * 1000;

	private GubaTitleBar mGTitleBar;

	private EditText edit; // 搜索框
	private ListView mList;
	private UserListAdapter mUserListAdapter; // 内容
	/**
	 * Full follow list: loadAtFollowData refills this same object in place, while httpCompleted
	 * swaps in the freshly parsed list.
	 */
	private ArrayList<GubaAccountInfo> mArrayUsers = new ArrayList<GubaAccountInfo>();
	private ImageView deleteText; // 删除框字图 √
	private TextView btnCancel; // 取消按钮
	private View emptyView;
	private TextView tvEmpty;
	private ProgressBar pbEmpty;


	View.OnClickListener clickHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.deletetext) {
				edit.setText(""); // 清空搜索框
			} else if (v.getId() == R.id.btnCancel) {
			}
		}
	};

	// ############ handler 传递数据 ################
	private final int HANDLER_MSG_DATA = 0;
	/**
	 * handler 处理其他线程传递的UI变更
	 */
	private Handler mDataHandler = new Handler() {
		// A Handler built without a Looper is bound to the thread that created the fragment, so
		// the list and views are updated there rather than on the thread that delivered the
		// response.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_MSG_DATA:
				setListData(); // 填充数据
				saveAtFollowData(mArrayUsers);
				updateEmptyView();
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gubaproj_at_follow);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MainView = inflater.inflate(getContentView(), container, false);

		// Cleared so that loadAtFollowData does not notify an adapter left over from a previous
		// view, and so setListData builds a fresh one bound to the new ListView.
		mUserListAdapter = null;
		loadAtFollowData();
		// Must run after inflation and before setListData or any response, since both read mList
		// and emptyView found here.
		initView2();

		/*************检测数据1.获取数据 2.如无数据则从服务器获取***********************/
		if (mArrayUsers != null && mArrayUsers.size() == 0)
			getAtFollows();
		else
			setListData();

		return MainView;
	}
	

	private int getContentView() {
		return MainViewId;
	}

	private void setContentView(int layoutId) {
		MainViewId = layoutId;
	}

	private View getMainView() {
		return MainView;
	}

	/**
	 * Looks up ids inside the inflated MainView only, so it returns null for every id until
	 * onCreateView has run.
	 */
	private View findViewById(int id) {
		return getMainView().findViewById(id);
	}

	private void initView2() {
		edit = (EditText) findViewById(R.id.searchbox);
		edit.setSingleLine(true);
		// IME_ACTION_DONE just closes the keyboard; filtering happens on every text change through
		// the watcher below.
		edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		edit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				doSearchLocal();
			}
		});

		mList = (ListView) findViewById(R.id.list);
		deleteText = (ImageView) findViewById(R.id.deletetext);
		// Button is a TextView subclass, so the cast fits the TextView field.
		btnCancel = (Button) findViewById(R.id.btnCancel);

		deleteText.setOnClickListener(clickHandler);
		edit.setOnClickListener(clickHandler);
		btnCancel.setOnClickListener(clickHandler);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}

		});

		emptyView = findViewById(R.id.layout_listview_empty);
		tvEmpty = (TextView) emptyView.findViewById(R.id.tvEmpty);
		pbEmpty = (ProgressBar) emptyView.findViewById(R.id.pbEmpty);
		pbEmpty.setVisibility(View.GONE);// 没有数据隐藏
		tvEmpty.setVisibility(View.VISIBLE);// 没有数据显示
		// The empty view starts as a plain message with its spinner hidden; updateEmptyView
		// decides later whether it is shown at all.
		tvEmpty.setText("没有关注的人");
	}
	
	/**
	 * 有列表数据时显示列表, 否则显示空数据提示
	 */
	public void updateEmptyView(){
		if(mArrayUsers != null && mArrayUsers.size() > 0){
			mList.setVisibility(View.VISIBLE); // 列表显示
			emptyView.setVisibility(View.GONE); // 空数据不显示
		}
		else{
			mList.setVisibility(View.GONE); // 列表不显示
			emptyView.setVisibility(View.VISIBLE); // 空数据显示
		}
	}

	

	/**
	 * 本地查询
	 */
	protected void doSearchLocal() {
		// Filters the full list by substring of the nickname; with text "ab", "cabd" is kept and
		// "xyz" dropped, and an empty box keeps everyone since every string contains "".
		ArrayList<GubaAccountInfo> localResult = new ArrayList<GubaAccountInfo>();
		if(mArrayUsers != null){
			int SIZE = mArrayUsers.size();
			String result = edit.getText().toString();
			for (int i = 0; i < SIZE; i++) {
				if (mArrayUsers.get(i).getmNickName().contains(result)) {
					localResult.add(mArrayUsers.get(i));
				}
			}
		}		
		// A fresh adapter over the filtered copy is installed, so mArrayUsers itself is never
		// changed by searching.
		setListDataSearchResult(localResult);
	}

	/**
	 * Pushes this class name onto the GoBack stack under "back2".
	 */
	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		gobackBundle.putString("back2", this.getClass().getName());
		GoBack.push(gobackBundle);

	}

	// 任务完成
	@Override
	public void httpCompleted(ResponseInterface resp) {
		// Anything that is not a SpecialResponse, including null, is ignored.
		if (resp == null || !(resp instanceof SpecialResponse)) {
			return;
		}

		SpecialResponse response = (SpecialResponse) resp;
		switch (response.msg_id) {
		case MSG_ID_MY_CARES:
			try {
				// The handler is only signalled for a non-null parse result; a parse exception is
				// printed and nothing on screen changes.
				mArrayUsers = GubaAccountInfo.parseUserInfos(response.content);
				if (mArrayUsers != null) { // 合理内容
					mDataHandler.sendEmptyMessage(HANDLER_MSG_DATA);
				}
			} catch (Exception e) {
				try {
					e.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
			break;
		}

	}

	/**
	 * 设置填充全部数据
	 */
	protected void setListData() {
		if (mArrayUsers != null) {
			// The adapter is created once and reused; later calls only ask it to redraw.
			if (mUserListAdapter == null) {
				mUserListAdapter = new UserListAdapter(getActivity());
				mList.setAdapter(mUserListAdapter);
			}

			mUserListAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * 设置填充搜索结果数据
	 */
	protected void setListDataSearchResult(ArrayList<GubaAccountInfo> data) {
		if (data != null) {
			mUserListAdapter = new UserListAdapter(getActivity(), data);
			mList.setAdapter(mUserListAdapter);
			mUserListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 保存关注的人列表数据
	 */
	private void saveAtFollowData(Object obj) {				
		if(obj != null){
			try {
				// 序列化
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// ArrayList serialization needs each GubaAccountInfo to be Serializable; otherwise
				// writeObject throws and the catch below only logs it.
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				oos.writeObject(obj);
								
				SharedPreferences mySharedPreferences = getActivity()
						.getSharedPreferences("base64", Activity.MODE_PRIVATE);
				// 将对象放到preferences中
				String productBase64 = new String(org.apache.commons.codec.binary.Base64
						.encodeBase64(baos.toByteArray()));
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				// The key includes MyApp.mUid, so each account keeps its own cached list in the
				// private "base64" preferences file.
				editor.putString("USER_@_LIST_" + MyApp.mUid, productBase64);				
				// commit writes synchronously on the calling thread.
				editor.commit();
				Logger.d("保存成功");			
			} catch (Exception e) {
				Logger.d(e.toString());
			}
			
		}
		
	}	

	/**
	 * 读取序列化的用户列表数据
	 */
	private void loadAtFollowData() {						
		try {
			// Without a login nothing is read and the list stays as it was.
			if(MyApp.getMyApp().isLogin()){
				SharedPreferences mySharedPreferences = getActivity().getSharedPreferences(
						"base64", Activity.MODE_PRIVATE);
				
				// 获得Base64编码形式的列表数据
				String productBase64 = mySharedPreferences.getString("USER_@_LIST_" + MyApp.mUid, ""); 
				// Reverses saveAtFollowData: Base64 decode, then Java deserialization of the
				// stored ArrayList; any failure along the way is caught and only logged.
				byte[] base64Bytes = org.apache.commons.codec.binary.Base64.decodeBase64(productBase64
						.getBytes());
				ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
				ObjectInputStream ois = new ObjectInputStream(bais);
			
				// 获得的obj进行类型转换为目前实际存储的数组
				@SuppressWarnings("unchecked")
				ArrayList<GubaAccountInfo> list = (ArrayList<GubaAccountInfo>) ois.readObject();
				
				// Replaces the contents of the existing list with the cached users.
				mArrayUsers.clear();
				// Filling the existing object keeps any adapter built with the one-argument
				// constructor pointing at the current data.
				mArrayUsers.addAll(list);
				if (mUserListAdapter != null) {
					mUserListAdapter.notifyDataSetChanged(); // 告知已更新
				}
				Logger.d("读取成功 size = " + mArrayUsers.size());
			}
			
		} catch (Exception e) {
			Logger.d(e.toString());
		}
	}
	

	public void getAtFollows() {
		// type=gzgrlb&uid={当前用户UID}&ps={请求数量}
		String mUrl = GubaApiConstants.GubaAPI_UserInfo + "?type=gzgrlb&uid="
				+ MyApp.mUid + "&ps=" + PAGE_MAX;
		// The response comes back through httpCompleted with this msg_id, since this fragment is
		// passed as the listener.
		SpecialRequest request = new SpecialRequest(mUrl, true, true);
		request.msg_id = MSG_ID_MY_CARES;

		EmNetManager.getInstance().addRequest(request, false, this);

	}

	/**
	 * Caches the name view and stores itself as the row's tag so recycled rows skip findViewById.
	 */
	public static class Holder {
		TextView tvName;

		public Holder(View view) {
			tvName = (TextView) view.findViewById(R.id.tvUserName);
			view.setTag(this);
		}
	}

	class UserListAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<GubaAccountInfo> listdata; // 适配器一开始就配置好 数据

		// 全部数据适配
		UserListAdapter(Context context) {
			mContext = context;
			// Holds the mArrayUsers reference current at construction time, not the field, so it
			// sees in-place changes but not a later reassignment.
			listdata = mArrayUsers;
		}

		// 搜索结果数据适配
		UserListAdapter(Context context, ArrayList<GubaAccountInfo> data) {
			mContext = context;
			listdata = data;
		}

		/**
		 * Same result as the size check in getCount; true when the bound list has no entries.
		 */
		public boolean isEmpty() {
			if (listdata.size() == 0) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public int getCount() {
			return listdata.size();
		}

		@Override
		public Object getItem(int position) {
			return listdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder = null;
			// A new row is inflated only when the ListView has none to recycle; otherwise the
			// Holder stored in the tag is reused.
			if (convertView == null) {
				convertView = getLayoutInflater(null).inflate(R.layout.user_list_item_simple, null);
				holder = new Holder(convertView);

			} else {
				holder = (Holder) convertView.getTag();
			}

			final GubaAccountInfo info = listdata.get(position);

			holder.tvName.setText(info.getmNickName());

			return convertView;
		}

	}
	
	

}
