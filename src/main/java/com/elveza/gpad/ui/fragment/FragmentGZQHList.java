/*
 * A futures ranking list. It builds seven column headers, requests packet 2113 for listRange with
 * the current sort and paging, and turns each returned row into a GZQHInfo. Each parse records
 * every code's price in previousStocks, and the next parse passes that earlier price into the new
 * GZQHInfo. GZQHAdapter draws the rows. Auto refresh runs only when CheckGZQHNeedRefreshData
 * returns true.
 */
package com.elveza.gpad.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynono.android.stocktable.bean.GZQHInfo;
import com.elveza.android.global.NearStockManager;
import com.elveza.android.network.bean.Package2113;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.req.ReqPackage2113;
import com.elveza.android.network.resp.RespPackage2113;
import com.elveza.gpad.adapter.stocktable.RankingAdapter;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 期货列表：股指期货（listRange 13）、国债期货（listRange 24），按 2113 取最新、涨幅、涨跌、日增仓、持仓量、昨结算、昨收，
 * 在期货交易时间内自动刷新。
 */
@SuppressLint("ValidFragment")
public class FragmentGZQHList extends FragmentRankingList {

	/** 2113 的排序字段：4 最新、1 涨幅、16 涨跌，其余列不排序 */
	private static final int[] SORT_FIELD = { 4, 1, 16, -1, -1, -1, -1 };

	public FragmentGZQHList(Bundle bundle) {
		super(bundle);
	}

	@Override
	protected void initColumns() {
		header = new String[] { "最新", "涨幅%", "涨跌", "日增仓", "持仓量", "昨结算", "昨收" };
		mHeaderSortField = SORT_FIELD;
		mRightHeaderLayout = R.layout.rightsortheader_7cols;
		mColumnsPerScreen = header.length;
		adapter = new GZQHAdapter(getActivity(), StockInfoList);
	}

	@Override
	protected StructRequest createRequest() {
		return ReqPackage2113.createReq2113(listRange, sortIndex, sortType, mRequestPosition, mRequestCount, (byte) 0);
	}

	/** 应答里没有总条数：取满一页时当作后面还有 */
	@Override
	protected List<Object> parse(CommonResponse resp, int[] total) {
		// Returns null, not an empty list, when the response has no 2113 packet.
		if (resp.getData(2113) == null) {
			return null;
		}
		List<Package2113> packs = RespPackage2113.getPackage2113GZQH(resp);
		List<Object> list = new ArrayList<Object>();
		Hashtable<String, Integer> prices = new Hashtable<String, Integer>();
		for (Package2113 p : packs) {
			// The last argument is the price this code had in the previous parse.
			list.add(new GZQHInfo(p.getCode(), p.getName(), p.getDecimalNum(), p.getCurrentPrice(), p.getRate(),
					p.getDelta(), p.getYesterdayLaterPrice(), p.getDayAddNum(), p.getOwnNum(), p.getYesterdayCleanPrice(),
					previousStocks.get(p.getCode())));
			prices.put(p.getCode(), p.getCurrentPrice());
		}
		// previousStocks is replaced as a whole, so a code that drops off the page loses its
		// earlier price.
		previousStocks = prices;
		// For example, position 20 with count 20 and 20 rows back gives 41, so another page looks
		// available. With 13 rows back it gives 33, the exact end.
		total[0] = mRequestPosition + list.size() + (list.size() == mRequestCount ? 1 : 0);
		return list;
	}

	@Override
	protected void addNearStock(Object row) {
		GZQHInfo info = (GZQHInfo) row;
		NearStockManager.add(info.getCode(), info.getName());
	}

	@Override
	protected boolean needAutoSend() {
		return CheckGZQHNeedRefreshData();
	}

	/** 期货表格：左边名称和代码，右边七列 */
	private static class GZQHAdapter extends RankingAdapter {
		/**
		 * Cell ids in the order of GZQHInfo's column index 0..6, matching the headers.
		 */
		private static final int[] RIndex = { R.id.col1, R.id.col2, R.id.col3, R.id.col4, R.id.col5, R.id.col6, R.id.col7 };
		private final LayoutInflater mInflater;
		/**
		 * When true, every cell is drawn on a transparent background. When false, each cell uses
		 * its background colour from GZQHInfo.
		 */
		private boolean mReset = true;

		GZQHAdapter(Context context, List<?> rows) {
			super(null, rows);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public void setReset(boolean reset) {
			mReset = reset;
		}

		@Override
		public View getLeftView(List<?> list, int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused, so every cell is set on every call.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.leftpartrow, parent, false);
			}
			GZQHInfo info = (GZQHInfo) getItem(list, position);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			// The name is yellow when vecFreeStockHasStock returns true for the code, and white
			// otherwise.
			name.setTextColor(PadApplication.getMyApp().vecFreeStockHasStock(info.getCode()) ? Color.YELLOW : Color.WHITE);
			// The code cell below shows the code without its first two characters.
			name.setText(info.getName());
			((TextView) convertView.findViewById(R.id.code)).setText(info.getCode().substring(2));
			return convertView;
		}

		@Override
		public View getRightView(List<?> list, int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.rightpartrow_7cols, parent, false);
			}
			GZQHInfo info = (GZQHInfo) getItem(list, position);
			for (int i = 0; i < RIndex.length; i++) {
				TextView col = (TextView) convertView.findViewById(RIndex[i]);
				col.setTextColor(info.getColor(i));
				col.setBackgroundColor(mReset ? Color.TRANSPARENT : info.getBackgroundColor(i));
				col.setText(info.getInfo(i));
			}
			return convertView;
		}
	}
}
