/*
 * Extends the hot-topic list to show hot stock bars, with a live quote on each row. When the base
 * class has parsed the list, onHotListLoaded stores a converted copy in MyApp, converts each
 * channel id with FragGubaStockHome.getRealCode and asks selfStockHelp for quotes on those codes.
 * The quote reply arrives in httpCompleted as a CommonResponse, is keyed by code into mQuotes and
 * triggers a redraw through the base handler. The list reply itself still goes to the base class.
 * HotStockAdapter, installed in the constructor in place of the base adapter, joins each row to
 * its quote by the same converted code.
 */
package com.cynono.android.guba4pad.fragment;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.bean.stocktable.SelfStockHelp;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.cynono.android.app.Drawer;
import com.cynono.android.bean.stock.StockInfo;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaHotChannel;
import com.cynono.android.gubaproj.R;
import com.cynono.android.stocksync.manager.SyncStockUtil;
import com.cynono.android.util.StrUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * 搜索页右侧的热门股吧（HotGuba.aspx），带最新价和涨跌，点一行打开股吧
 */
public class FragHSHotStock extends FragHSHotTopic {

	/**
	 * Converted codes of the latest list, in list order; handed to selfStockHelp both when
	 * requesting quotes and when parsing them.
	 */
	private Vector<String> mCodes = new Vector<String>();
	/**
	 * Quotes keyed by converted code; empty until the first quote reply arrives, so every row
	 * shows dashes until then.
	 */
	private HashMap<String, StockInfo> mQuotes = new HashMap<String, StockInfo>();

	/**
	 * Quote helper; its name lookup scans mHotList for the channel whose converted id equals the
	 * code, and returns "-" when none matches.
	 */
	private SelfStockHelp selfStockHelp = new SelfStockHelp(false) {
		@Override
		public String getStockNameByCode(String code) {
			for (GubaHotChannel hot : mHotList) {
				if (code.equals(FragGubaStockHome.getRealCode(hot.getChannelId()))) {
					return hot.getChannelName();
				}
			}
			return "-";
		}
	};

	/**
	 * Runs after the base field initializers, so this adapter replaces HotAdapter before
	 * onCreateView hands mAdapter to the list.
	 */
	public FragHSHotStock() {
		mAdapter = new HotStockAdapter();
	}

	@Override
	protected String getTitle() {
		return "热门股吧";
	}

	@Override
	protected String getUrl() {
		return GubaApiConstants.GubaAPI_HotGubaList;
	}

	@Override
	protected int getHomeType() {
		// 1 opens the clicked row as a stock bar, per the base getHomeType.
		return 1;
	}

	/**
	 * 代码换成本地格式并存到 MyApp，然后取这些股票的行情
	 */
	@Override
	protected void onHotListLoaded(ArrayList<GubaHotChannel> list) {
		MyApp.getMyApp().setVecHotGuba(SyncStockUtil.ConvertToHotVecStr(list));
		Vector<String> codes = new Vector<String>();
		for (GubaHotChannel hot : list) {
			codes.add(FragGubaStockHome.getRealCode(hot.getChannelId()));
		}
		// mCodes is set before the request so that the reply is parsed against the same codes; an
		// empty list sends no request and leaves mQuotes as it was.
		mCodes = codes;
		if (codes.size() > 0) {
			selfStockHelp.sendFreeStockList(codes, this, (byte) -1, (byte) 0);
		}
	}

	@Override
	public boolean acceptResponse(RequestInterface request) {
		// Accepts the hot-list request sent by the base class as well as any quote request that
		// selfStockHelp recognises.
		return request instanceof SpecialRequest || selfStockHelp.acceptResponse(request);
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		if (resp instanceof CommonResponse) {
			// A non-null result replaces mQuotes as a whole, so a code missing from the new reply
			// loses its old quote.
			List<StockInfo> list = selfStockHelp.compelete(resp, mCodes, false, 0, 0);
			if (list != null) {
				HashMap<String, StockInfo> quotes = new HashMap<String, StockInfo>();
				for (StockInfo info : list) {
					quotes.put(info.getCode(), info);
				}
				mQuotes = quotes;
				// -1 is not HANDLER_REFRESH, so the base handler leaves mHotList alone and only
				// redraws the rows.
				mHandler.sendEmptyMessage(-1);
			}
		} else {
			// Other responses, including the hot-list reply, go through the base parsing.
			super.httpCompleted(resp);
		}
	}

	class HotStockAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mHotList.size();
		}

		@Override
		public Object getItem(int position) {
			return mHotList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.guba_hot_guba_item, null);
				TextView rateView = (TextView) convertView.findViewById(R.id.tvHotStockUpRate);
				// Keeps the layout's original rate colours on the view, so a recycled row can drop
				// its up/down colour when its quote is missing.
				rateView.setTag(rateView.getTextColors());
			}
			GubaHotChannel hot = mHotList.get(position);
			TextView tvRate = (TextView) convertView.findViewById(R.id.tvHotStockUpRate);
			((TextView) convertView.findViewById(R.id.tvHotStockName)).setText(StrUtils.endWithBar(hot.getChannelName()));
			// Must use the same getRealCode conversion as onHotListLoaded, or no row finds its
			// quote.
			StockInfo info = mQuotes.get(FragGubaStockHome.getRealCode(hot.getChannelId()));
			if (info != null && info.getCurrentPrice() != null) {
				((TextView) convertView.findViewById(R.id.tvHotStockCurrentPrice)).setText(info.getCurrentPrice());
				((TextView) convertView.findViewById(R.id.tvHotStockUpPrice)).setText(info.getDelta());
				tvRate.setText(info.getRate() + "%");
				// The colour is picked by Drawer.getColor from the delta text.
				tvRate.setTextColor(Drawer.getColor(info.getDelta()));
			} else {
				((TextView) convertView.findViewById(R.id.tvHotStockCurrentPrice)).setText("—");
				((TextView) convertView.findViewById(R.id.tvHotStockUpPrice)).setText("—");
				tvRate.setText("—");
				tvRate.setTextColor((ColorStateList) tvRate.getTag());
			}
			return convertView;
		}
	}
}
