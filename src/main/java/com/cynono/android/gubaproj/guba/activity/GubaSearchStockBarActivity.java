/*
 * Lets the user pick the stock forum to post in by searching stocks as they type. The fragment
 * must be attached to a FragGubaProjPostActivity, whose tvGubaName field becomes the search box.
 * Each edit or IME search action escapes the text and sends a search request, and only the latest
 * request is tracked for acceptResponse. httpCompleted parses the reply and posts the list to
 * mRefreshHandler, which swaps the data behind GubaAdapter and refreshes it. Tapping a row writes
 * the stock name into the box and reports the stock to the host activity.
 */
package com.cynono.android.gubaproj.guba.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.berlin.Stock;
import com.elveza.android.global.GoBack;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaSearchStock;
import com.cynono.android.guba4pad.activity.FragGubaProjPostActivity;
import com.cynono.android.guba4pad.activity.GubaBasefragment;
import com.cynono.android.gubaproj.R;
import com.cynono.android.util.DataOperation;
import com.cynono.android.util.log.Logger;

import java.util.ArrayList;

/**
 * 发帖选择股吧
 *
 */
public class GubaSearchStockBarActivity extends GubaBasefragment{
	public static final String TAG = GubaSearchStockBarActivity.class.getSimpleName();

	private View MainView;
	int MainViewId;

	/**
	 * The host activity saved in onAttach; the row click casts it back to
	 * FragGubaProjPostActivity.
	 */
	Activity mActivity;

	private EditText edittext;
	
	/**
	 * Only the most recent search; acceptResponse compares incoming requests against it.
	 */
	private SpecialRequest mCurrentRequest;
	// 数据列表
	private ArrayList<Stock> mDataListStock = new ArrayList<Stock>(); // 股票
	private GubaAdapter mAdapterStock = new GubaAdapter();
	private ListView mListViewStock;

	
	/**
	 * Sent as ps, so up to 20 results per search.
	 */
	public final int PAGENUM = 20;
	/**
	 * Holds the escaped and converted query built by doSearchQuick; sendRequest reads it when
	 * building the URL.
	 */
	public String SEARCH_TEXT = "";
	private final int MSG_ID_TYPE_GUBA = 1111;

	View.OnClickListener clickHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.deletetext) {
				edittext.setText(""); // 删除框字
			} else if (v.getId() == R.id.btnCancel) {
			}
		}
	};

	// ############ handler 传递数据 ################
	private final int HANDLER_MSG_GUBA_REFRESH = 2;
	private Handler mRefreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MSG_GUBA_REFRESH:
				// A null parse result leaves the previous list in place.
				if (msg.obj != null)
					mDataListStock = (ArrayList<Stock>) msg.obj;
				Logger.d("mDataStockList size = " + mDataListStock.size());

				// The adapter is attached lazily on the first result.
				if (mListViewStock.getAdapter() == null)
					mListViewStock.setAdapter(mAdapterStock);

				mAdapterStock.notifyDataSetChanged(); // 数据适配

				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gubaproj_searchstockbar);
	}

	private void initView2() {

		mListViewStock = (ListView) findViewById(R.id.liststock);
		mListViewStock.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { 
				Stock stock = mDataListStock.get(position);
				Logger.d("clicked position =" + position+ stock.getStockNum());
				// Setting the text fires afterTextChanged, so choosing a stock also starts a new
				// search for its name.
				edittext.setText("" + stock.getStockName());
				((FragGubaProjPostActivity)mActivity).onGubaSelected(stock);
			}

		});

	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Casting here means attaching to any other activity type throws ClassCastException; the
		// edit box comes from the host, not from this fragment's layout.
		setEditView(((FragGubaProjPostActivity)activity).tvGubaName);
		mActivity = activity;
	}
	

	public void setEditView(EditText edit) {
		edittext = edit;
		edit.setSingleLine(true);
		edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH); // 3
		edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			
			@Override
			public boolean onEditorAction(TextView textView, int actionId,
					KeyEvent event) {
				Log.d("aaa", actionId +"," + event);
				// The ENTER check handles keyboards that send a key event instead of the search
				// action id; either way the keyboard is hidden and the event consumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH // 3
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					doSearchQuick(); // 快速查询

					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
					return true;
				} else {
					return false;
				}
			}
		});

		edit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				doSearchQuick(); // 快速查询
			}
		});
	}
	

	/**
	 * Inflates the layout id recorded in onCreate, then wires the list, which onAttach could not
	 * do because the view did not exist yet.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MainView = inflater.inflate(getContentView(), container, false);
		initView2();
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
	 * Only valid after onCreateView, since it searches inside MainView.
	 */
	private View findViewById(int id) {
		return getMainView().findViewById(id);
	}

	protected void doSearchQuick() {

		// Empty text sends nothing, so the previous results stay on screen.
		if (edittext.getText().length() != 0) {
			// After trimming, % is escaped before spaces so the % inside %20 is not escaped again:
			// "a b%" becomes "a b%25", then "a%20b%25", before going through
			// DataOperation.convertSearchContent with "utf-8".
			String strSearch = DataOperation.convertSearchContent(edittext
					.getText().toString().trim().replace("%", "%25")
					.replace(" ", "%20"), "utf-8");

			SEARCH_TEXT = strSearch;

			sendRequest(); // 发起搜索
		}

	}

	public void sendRequest() {
		String mUrl = GubaApiConstants.GubaAPI_Search + "?type=3&text="
				+ SEARCH_TEXT + "&ps=" + PAGENUM;

		// msg_id lets httpCompleted route the reply to parseSearchGuba.
		SpecialRequest request = new SpecialRequest(mUrl, true, true);
		request.msg_id = MSG_ID_TYPE_GUBA;
		EmNetManager.getInstance().addRequest(request, true, this);

		// Every new search replaces the tracked request, so acceptResponse matches only the latest
		// one.
		mCurrentRequest = request;
		startProgress();

	}

	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		gobackBundle.putString("back2", this.getClass().getName());
		GoBack.push(gobackBundle);

	}

	// 回调结果
	@Override
	public void httpCompleted(ResponseInterface resp) {
		if (resp == null || !(resp instanceof SpecialResponse)) {
			return;
		}

		SpecialResponse response = (SpecialResponse) resp;
		switch (response.msg_id) {
		case MSG_ID_TYPE_GUBA:
			closeProgress();
			Logger.d(response.content);
			parseSearchGuba(response.content);
			break;
		}
	}

	private void parseSearchGuba(String content) {
		// GubaSearchStock.parse runs here on the calling thread; only the resulting list is handed
		// to the handler for the list update.
		mRefreshHandler.obtainMessage(HANDLER_MSG_GUBA_REFRESH,
				GubaSearchStock.parse(content)).sendToTarget();
	}

	

	@Override
	public boolean acceptResponse(RequestInterface request) {
		// True only when the given request equals the most recently sent search.
		return mCurrentRequest.equals(request);
	}
	
	public static class Holder {
		TextView tvStockInfo;

		public Holder(View view) {
			tvStockInfo = (TextView) view.findViewById(R.id.tvStockInfo);

			view.setTag(this);
		}
	}

	/**
	 * Reads mDataListStock directly rather than keeping its own copy, so the handler can swap the
	 * list and then just notify.
	 */
	class GubaAdapter extends BaseAdapter {
		Context mContext;



		@Override
		public int getCount() {
			return mDataListStock.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataListStock.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder = null;
			
			if (convertView == null) { // 初始化
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.query_stock_item_simple, null);
				holder = new Holder(convertView);

			} else {
				holder = (Holder) convertView.getTag();
			}
			Stock stock = mDataListStock.get(position);
			// Each row shows the name with its code in brackets, e.g. "Name(123)".
			holder.tvStockInfo.setText(stock.getStockName() + "(" + stock.getStockNum() + ")");
			return convertView;
		}

	}

	
	
	
	
	
	
	
	
	
	
}
