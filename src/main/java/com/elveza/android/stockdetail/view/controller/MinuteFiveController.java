/*
 * Builds the requests, parses the replies and fills the view data for a five-day minute chart.
 * getCommonRequest or getGZQHRequest asks for quotes, today's minutes and the 6015 history.
 * getMinLineDataFive parses the 5017 block, keeps the latest days and records their dates in
 * historyDates, which fill later reads by position. setViewData or setViewDataGZQH then lays
 * history and today into one fixed-stride row array, and the crosshair methods map pixels back
 * onto it using minuteWidth and the left margin.
 */
package com.elveza.android.stockdetail.view.controller;

import android.graphics.Paint;

import com.cynono.android.app.Drawer;

import com.elveza.android.berlin.Stock;
import com.elveza.android.network.bean.Package2200_NEW;
import com.elveza.android.network.bean.Package2203;
import com.elveza.android.network.bean.Package5036;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.http.StructResponse;
import com.elveza.android.network.req.ReqPackage5036;
import com.elveza.android.stockdetail.bean.MinuteFiveViewData;
import com.elveza.android.stockdetail.bean.MinuteRespData;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 五日分时图的请求、应答解析和视图数据。当日分时同 MinuteController; 之前几天的分时由 6015 请求(代码, int
 * 截止日期(-1 为今天), short 天数)取得, 应答为 5017 块(同 RespPackage6015)：代码，short 天数，每天 int 日期、short
 * 行数和各行 5 个 int(同分时行)，日期由远及近。
 */
public class MinuteFiveController extends AbsMinuteController<MinuteFiveViewData> {

	/** 图上的天数 */
	static final int DAYS = 5;

	/** 分时图的宽度(不含左右边距) */
	private int minuteWidth;
	/** 最近一次解析的历史日期, 与 getMinLineDataFive 的结果一一对应 */
	private int[] historyDates = new int[0];

	public MinuteFiveController(Stock stock) {
		switchStock(stock);
	}

	MinuteFiveViewData newViewData(Stock stock) {
		MinuteFiveViewData v = new MinuteFiveViewData();
		if (stock != null) {
			v.isGcOrR = stock.isBShare();
			v.needPaintChiCangLine = stock.getMarketType() == 2;
		}
		return v;
	}

	public void setMinuteWidth(int minuteWidth) {
		this.minuteWidth = minuteWidth;
	}

	// ---- 请求

	/**
	 * 报价、当日分时和之前 DAYS 天的分时
	 * 
	 * @param minDate
	 *            历史分时的截止日期(不含), -1 为今天
	 */
	public StructRequest[] getCommonRequest(int position, int minDate) {
		StructRequest[] quote = MinuteController.getQuoteRequests(stock, position);
		StructRequest[] reqs = new StructRequest[quote.length + 1];
		System.arraycopy(quote, 0, reqs, 0, quote.length);
		reqs[quote.length] = createReq6015(stock.getStockNum(), minDate, DAYS);
		return reqs;
	}

	/**
	 * 期货: 报价换成期货快照
	 */
	public StructRequest[] getGZQHRequest(int position, int minDate) {
		StructRequest[] reqs = getCommonRequest(position, minDate);
		// Overwrites slot 1 of the common array, so this depends on getQuoteRequests returning at
		// least two requests.
		reqs[1] = ReqPackage5036.createReq5036(stock.getStockNum());
		return reqs;
	}

	static StructRequest createReq6015(String code, int minDate, int days) {
		StructRequest req = new StructRequest(6015, (byte) 3);
		// Field order must match the request layout: code string, int end date, short day count.
		req.writeString(code);
		req.writeInt(minDate);
		req.writeShort(days);
		return req;
	}

	// ---- 应答解析

	public MinuteRespData getMinLineData(CommonResponse resp) {
		return MinuteController.parse2117(resp);
	}

	public MinuteRespData getGZQHMinLineData(CommonResponse resp) {
		return MinuteController.parse2117(resp);
	}

	/**
	 * 之前几天的分时, 由远及近。 当日已有分时(cnt > 0)时取最近 DAYS - 1 天, 否则取 DAYS 天。
	 * 
	 * @param cnt
	 *            当日已有的分时点数
	 */
	public List<MinuteRespData> getMinLineDataFive(CommonResponse resp, int cnt) {
		List<MinuteRespData> days = new ArrayList<MinuteRespData>();
		List<Integer> dates = new ArrayList<Integer>();
		byte[] tmp = resp.getData(5017);
		if (tmp != null) {
			StructResponse in = new StructResponse(tmp);
			// Skips the code string, then reads the day count; each day is an int date followed by
			// a short row count and that many rows.
			in.readString();
			int n = in.readShort();
			for (int i = 0; i < n; i++) {
				int date = in.readInt();
				int[][] rows = MinuteController.readRows(in, in.readShort());
				MinuteRespData day = new MinuteRespData();
				day.setTotalCount(rows.length);
				day.setData(rows);
				days.add(day);
				dates.add(date);
			}
		}
		// Trims from the front, since days run oldest first. Example: five days and cnt 120 give
		// keep 4, which removes the oldest day and its date; cnt 0 keeps all five. A missing block
		// leaves both lists empty.
		int keep = cnt > 0 ? DAYS - 1 : DAYS;
		while (days.size() > keep) {
			days.remove(0);
			dates.remove(0);
		}
		// Rebuilt on every call, even when empty, so it mirrors the list just returned index for
		// index.
		historyDates = new int[dates.size()];
		for (int i = 0; i < historyDates.length; i++) {
			historyDates[i] = dates.get(i);
		}
		return days;
	}

	public List<MinuteRespData> getMinLineDataFiveGZQH(CommonResponse resp, int cnt) {
		return getMinLineDataFive(resp, cnt);
	}

	// ---- 视图数据

	/**
	 * @param date
	 *            走势日期(5051): {日期, 时间}, 可为 null
	 */
	public boolean setViewData(Package2203 pack2203, Package2200_NEW pack2200, MinuteRespData minuteData,
			List<MinuteRespData> history, int[] date) {
		if (pack2203 == null || pack2200 == null || minuteData == null) {
			return false;
		}
		// guben feeds getChangeHand; the futures path sets it to 0 instead.
		guben = pack2203.getGuben();
		viewData.setCurrentPrice(pack2203.getNewPrice());
		viewData.setClosePrice(pack2203.getOldPrice());
		viewData.setOpenPrice(pack2203.getOpenPrice());
		viewData.setUpPrice(pack2200.upStop);
		viewData.setDownPrice(pack2200.downStop);
		fill(pack2200, minuteData, history, date);
		return true;
	}

	public boolean setViewDataGZQH(Package5036 pack5036, Package2200_NEW pack2200, MinuteRespData minuteData,
			List<MinuteRespData> history, int[] date) {
		if (pack5036 == null || pack2200 == null || minuteData == null) {
			return false;
		}
		guben = 0;
		viewData.setCurrentPrice(pack5036.getNewPrice());
		// The previous settlement serves as the close price, and the limits come from the snapshot
		// rather than from 2200.
		viewData.setClosePrice(pack5036.getYesterdaySettle());
		viewData.setOpenPrice(pack5036.getOpenPrice());
		viewData.setUpPrice(pack5036.getUpPrice());
		viewData.setDownPrice(pack5036.getDownPrice());
		viewData.needPaintChiCangLine = true;
		fill(pack2200, minuteData, history, date);
		return true;
	}

	/**
	 * 每天占全天点数那么多列, 历史在前, 当日在后; 每天的第一列记入 dayStartIndexs, 日期(月/日)记入 times
	 */
	private void fill(Package2200_NEW pack2200, MinuteRespData minuteData, List<MinuteRespData> history, int[] date) {
		viewData.decLen = pack2200.dec;
		// Columns per day; clamped to at least 1 so the day stride and the array size never reach
		// zero.
		int slots = Math.max(1, pack2200.total);
		int hist = history == null ? 0 : history.size();
		int today = Math.min(slots, minuteData.getTotalCount());
		// A today block is counted when today has points or when there is no history, so an empty
		// chart still has one day start at 0.
		int days = hist + (today > 0 || hist == 0 ? 1 : 0);
		// At least DAYS blocks are allocated even with fewer days, which keeps the column width
		// constant; unfilled rows stay zero arrays. Example: slots 241, four history days and 120
		// points today give 1205 rows, with history in rows 0 to 963, today from row 964 plus its
		// start position, and length 1084.
		int[][] data = new int[Math.max(DAYS, days) * slots][MinuteController.COLUMNS];
		viewData.dayStartIndexs.clear();
		viewData.times = new String[] { "", "", "", "", "" };
		for (int d = 0; d < hist; d++) {
			int[][] rows = history.get(d).getData();
			for (int i = 0; i < rows.length && i < slots; i++) {
				data[d * slots + i] = rows[i];
			}
			viewData.dayStartIndexs.add(d * slots);
			// Labels are taken from historyDates by position, which lines up only when history is
			// the list returned by the last getMinLineDataFive.
			if (d < historyDates.length && d < viewData.times.length) {
				viewData.times[d] = formatDay(historyDates[d]);
			}
		}
		int[][] rows = minuteData.getData();
		// Today's rows begin at its start position inside the block after the history and stop at
		// that block's end.
		int start = minuteData.getStartPosition();
		for (int i = 0; rows != null && i < rows.length && start + i < slots; i++) {
			data[hist * slots + start + i] = rows[i];
		}
		if (days > hist) {
			viewData.dayStartIndexs.add(hist * slots);
			if (date != null && hist < viewData.times.length) {
				viewData.times[hist] = formatDay(date[0]);
			}
		}
		viewData.data = data;
		viewData.historyData = new int[hist * slots][];
		// Copies row references only, so historyData shares its row arrays with data.
		System.arraycopy(data, 0, viewData.historyData, 0, hist * slots);
		viewData.historyDays = hist;
		viewData.historyLength = hist * slots;
		viewData.length = hist * slots + today;
		// The range covers only the filled columns [0, length), not the empty tail blocks.
		int[] range = MinuteController.computeRange(data, 0, viewData.length, viewData.getClosePrice() * 10);
		viewData.max1 = range[0];
		viewData.min1 = range[1];
		viewData.max2 = range[2];
		viewData.min2 = range[3];
		viewData.max3 = range[4];
		viewData.min3 = range[5];
	}

	/** yyyyMMdd 为 MM/dd */
	static String formatDay(int yyyymmdd) {
		// The middle two digits are the month and the last two the day, each zero-padded.
		return String.format("%02d/%02d", yyyymmdd / 100 % 100, yyyymmdd % 100);
	}

	// ---- 十字光标

	public boolean isDataNull() {
		// True before any fill and when there is neither history nor a today point.
		return viewData.data == null || viewData.length <= 0;
	}

	/**
	 * 五日图左边距, 与 AbsMinFiveView.getMarginLeft 相同
	 */
	private int getMarginLeft() {
		// A new Paint on each call; the margin is the measured width of a widest price label at
		// the left text size plus the side padding.
		Paint paint = new Paint();
		paint.setTextSize(PadApplication.getMyApp().getResources().getDimension(R.dimen.minline_textsize_left));
		return (int) (paint.measureText("99999.99") + PadApplication.getMyApp().getResources()
				.getDimension(R.dimen.stock_detail_bar_pad_side));
	}

	public int getMoveLineIndex(float x) {
		// Passes the full column count of all day blocks for spacing, and the filled length as the
		// limit.
		return MinuteController.getIndex(x, getMarginLeft(), minuteWidth, viewData.data.length, viewData.length);
	}

	/**
	 * @return {该点的横坐标, 价格的纵坐标}
	 */
	public int[] getMoveLineY(float x, float mHeight2) {
		int index = getMoveLineIndex(x);
		// The same index gives x, and column 1, the price, is scaled between max1 and min1 over
		// mHeight2.
		return new int[] { MinuteController.getX(index, getMarginLeft(), minuteWidth, viewData.data.length),
				MinuteController.getY(viewData.data[index][1], viewData.max1, viewData.min1, mHeight2) };
	}

	public String getMoveLineTimeByIndex(int index) {
		return MinuteController.formatTime(viewData.data[index][0]);
	}

	public String getMoveLinePriceByIndex(int index) {
		return Drawer.formatPrice(MinuteController.round45(viewData.data[index][1]), viewData.decLen);
	}

	/**
	 * 当天开盘到第 index 点的换手率
	 */
	public String getChangeHand(int index, int column) {
		int from = 0;
		// Takes the largest day start not after index, so turnover counts from that day's open.
		// Example: starts 0, 241 and 482 with index 500 give from 482; an empty list gives 0.
		for (int start : viewData.dayStartIndexs) {
			if (start <= index) {
				from = Math.max(from, start);
			}
		}
		return MinuteController.getChangeHand(viewData.data, from, index, column, guben);
	}
}
