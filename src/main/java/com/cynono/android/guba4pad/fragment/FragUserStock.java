/*
 * Shows a user's followed stocks as a grid of name and code cells, and tapping a cell opens that
 * stock's page. Each custom resume sends one request for up to PAGE_MAX entries for the uid passed
 * in the fragment arguments. httpCompleted parses the JSON reply into StockInfo objects and posts
 * the list to the handler, which stores it in mArray and rebuilds the grid adapter. An empty list
 * hides the grid, and the uid must be in the arguments under INTENT_UID before onCreateView runs.
 */
package com.cynono.android.guba4pad.fragment;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.cynono.android.bean.stock.StockInfo;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.util.log.Logger;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba4pad.activity.GubaBasefragment;
import com.cynono.android.guba4pad.util.OpenFragUtils;
import com.cynono.android.gubaproj.R;
import com.cynono.android.stocksync.manager.SyncStockUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragUserStock extends GubaBasefragment implements View.OnClickListener {
	public static final String INTENT_UID = "intent_uid";
	private final int HANDLER_WHAT_REFRESH_DATA = 1;

	/** 自选股 */
	public final static int MSG_ID_USER_STOCK = 1000;

	/**
	 * Page size sent as the ps parameter, so one request asks for up to 1000 entries and no
	 * further pages are requested.
	 */
	public final int PAGE_MAX = 1000;
	public String UID = "";
	/**
	 * Replaced as a whole by each handler message, and set to null when a reply cannot be parsed.
	 */
	public ArrayList<StockInfo> mArray = new ArrayList<StockInfo>();

	private View root;
	private GridView mGridView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.guba_frag_user_stock, container, false);
		// Read once here and reused by every later request; getArguments() returns null if the
		// fragment was created without arguments, and then this line throws.
		UID = this.getArguments().getString(INTENT_UID);

		return root;
	}

	/**
	 * Builds one map per stock, keyed Code and Name, and binds them with SimpleAdapter so Name
	 * fills ItemText and Code fills ItemCode. For example, two stocks give two cells. With zero
	 * stocks the grid is hidden and its previous adapter is left in place.
	 */
	private void onRefreshData(View root) {
		Logger.d("onRefreshData GridView MyStock");
		mGridView = (GridView)root.findViewById(R.id.gridview);
		if (mGridView != null) {
			ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
			if (null != mArray) {
				if (mArray.size() == 0) {
					mGridView.setVisibility(View.GONE);
				} else {
					mGridView.setVisibility(View.VISIBLE);

					for (int i = 0; i < mArray.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("Code", mArray.get(i).getCode());
						map.put("Name", mArray.get(i).getName());
						lstImageItem.add(map);
					}

					SimpleAdapter saImageItems = new SimpleAdapter(getActivity(),
							lstImageItem,
							R.layout.guba_selfstock_grid_item,
							new String[] { "Name", "Code" },
							new int[] { R.id.ItemText, R.id.ItemCode });

					mGridView.setAdapter(saImageItems);
					mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The item is the map built above for the tapped cell, so the Name and
							// Code keys here must match the ones used to fill lstImageItem.
							@SuppressWarnings("unchecked")
							HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);

							OpenFragUtils.openGubaStockHome(1, (String)item.get("Name"), (String)item.get("Code"));
						}
					});
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
		if (!isButtonEnable()) {
			return;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCustomResume() {
		super.onCustomResume();

		// A new request goes out on every custom resume, even when mArray already holds data.
		getUserStockList();
	}

	@Override
	public void httpCompleted(ResponseInterface re) {
		if (re instanceof SpecialResponse) {
			if (null != re) {
				String res = ((SpecialResponse)re).content;
				Log.e("aaa", "" + res);
				// The list is parsed here on the network callback, but it is stored and the grid
				// rebuilt only through the handler, on the thread that created the fragment. A parse
				// failure sets mArray to null and rebuilds nothing, so the old grid stays.
				ArrayList<StockInfo> list = parseSelfStockList(res);
				handler.sendMessage(handler.obtainMessage(HANDLER_WHAT_REFRESH_DATA, list));
			}
		}
	}

	private void getUserStockList() {
		// Sends a fixed type value, the uid from the arguments and PAGE_MAX as the page size; the
		// reply arrives in httpCompleted because this fragment is passed as the listener.
		SpecialRequest re = new SpecialRequest(GubaApiConstants.GubaAPI_UserInfo + "?type=" + "gzlb" + "&uid=" + UID + "&ps=" + PAGE_MAX);
		re.msg_id = MSG_ID_USER_STOCK;
		EmNetManager.getInstance().addRequest(re, false, this);
	}

	/**
	 * Expects a JSON object whose re array holds entries with optional stockbar_code and
	 * stockbar_name, and a missing field becomes an empty string. The code is passed through
	 * SyncStockUtil.ConvertToLocStr before it is stored. For example,
	 * {"re":[{"stockbar_name":"X"}]} yields one StockInfo named X, with its code converted from an
	 * empty string. Any JSONException returns null instead of a partial list.
	 */
	public ArrayList<StockInfo> parseSelfStockList(String content) {
		boolean needClose = false;
		ArrayList<StockInfo> list = null;
		SQLiteDatabase database = null;

		Logger.i("response.content:" + content);
		try {
			JSONObject jasonObject_content = new JSONObject(content);
			JSONArray jsonArray = (JSONArray) jasonObject_content.get("re");
			list = new ArrayList<StockInfo>();

			for (int idx = 0; idx < jsonArray.length(); idx++) {
				JSONObject entry = (JSONObject) jsonArray.get(idx);
				String code = "";
				String name = "";
				if (entry.has("stockbar_code")) {
					code = entry.getString("stockbar_code");
				}
				if (entry.has("stockbar_name")) {
					name = entry.getString("stockbar_name");
				}

				StockInfo info = new StockInfo(
						SyncStockUtil.ConvertToLocStr(code), name);
				list.add(info);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		finally {
			if(needClose && database.isOpen()){
				database.close();
			}
		}
		return list;
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_WHAT_REFRESH_DATA:
				// Unchecked cast: msg.obj is the list from httpCompleted, or null after a failed
				// parse.
				mArray = (ArrayList<StockInfo>) msg.obj;
				if (mArray != null)
					onRefreshData(root);
				break;
			}
		}
	};
}
