/*
 * Builds request bundles for each kind of security, parses the basic-info (2200) and minute (2117)
 * blocks, and keeps a full-day minute array in MinuteViewData. A request is built from the current
 * position and its reply is parsed by getMinLineData. setViewData or setViewDataGZQH then copies
 * quote fields, merges the new rows, sets the next position and recomputes the axis ranges. The
 * crosshair helpers map screen x to a point index and pixel y with the formulas MinViewFullScreen
 * draws with, and format the time, price and turnover of a chosen point.
 */
package com.elveza.android.stockdetail.view.controller;

import android.graphics.Paint;

import com.cynono.android.app.Drawer;
import com.cynono.android.data.manager.StockManager;

import com.elveza.android.berlin.Stock;
import com.elveza.android.network.bean.Package2200_NEW;
import com.elveza.android.network.bean.Package2203;
import com.elveza.android.network.bean.Package4118;
import com.elveza.android.network.bean.Package5036;
import com.elveza.android.network.http.CommonRequest;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.http.StructResponse;
import com.elveza.android.network.req.ReqPackage2117;
import com.elveza.android.network.req.ReqPackage2200;
import com.elveza.android.network.req.ReqPackage2203;
import com.elveza.android.network.req.ReqPackage2204;
import com.elveza.android.network.req.ReqPackage4118;
import com.elveza.android.network.req.ReqPackage5036;
import com.elveza.android.network.resp.BuySellFiveRespData;
import com.elveza.android.network.resp.RespPackage2204;
import com.elveza.android.stockdetail.bean.MinuteRespData;
import com.elveza.android.stockdetail.bean.MinuteViewData;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;

/**
 * 分时图的请求、应答解析和视图数据。
 * <p>
 * 分时应答(2117 块, 请求为代码、起始位置、当前位置)：int 当日已有点数，int 本次第一行的位置，short 开市时间(HHmm)，
 * short 收市时间(HHmm)，short 行数 n，n 行各 5 个 int：时间(HHmm)、价格、均价、成交量、累计成交量(期货为持仓量)。
 * 价格和均价比该证券的报价多一位小数。
 */
public class MinuteController extends AbsMinuteController<MinuteViewData> {

	/** 分时行的列数 */
	static final int COLUMNS = 5;

	public MinuteController(Stock stock) {
		switchStock(stock);
	}

	MinuteViewData newViewData(Stock stock) {
		MinuteViewData v = new MinuteViewData();
		if (stock != null) {
			// Market type 3 waits for session times before labelling the axis, and type 2 adds the
			// holding line. isGcOrR suppresses the average line.
			v.isQuanqiu = stock.getMarketType() == 3;
			v.isGcOrR = stock.isBShare();
			v.needPaintChiCangLine = stock.getMarketType() == 2;
		}
		return v;
	}

	// ---- 请求

	private byte getServerType() {
		// stock must be non-null here and in every request builder that calls this.
		return StockManager.getServerTypeNew(stock.getStockNum());
	}

	/**
	 * 个股: 基本信息、报价、五档、分时、成交明细和走势日期
	 */
	public RequestInterface getCommonRequest(int position) {
		String code = stock.getStockNum();
		byte serverType = getServerType();
		// Six blocks go in one request: 2117 starts at position, and 4118 asks for
		// MINUTEDEAL_COUNT - 1 trade rows.
		StructRequest[] reqs = new StructRequest[] { ReqPackage2200.createReq2200(code, serverType),
				ReqPackage2203.createReq2203(code, serverType), ReqPackage2204.createReq2204(code, serverType),
				ReqPackage2117.createReq2117(code, serverType, position), ReqPackage4118.createReq4118(code, Package4118.MINUTEDEAL_COUNT - 1),
				createReq5051(code) };
		return new CommonRequest(reqs, serverType, true);
	}

	/**
	 * 股指、国债期货: 基本信息、期货快照、分时和走势日期
	 */
	public RequestInterface getGZQHRequest(int position) {
		String code = stock.getStockNum();
		byte serverType = getServerType();
		// 5036 replaces the 2203 quote, and no order book or trade detail is requested.
		StructRequest[] reqs = new StructRequest[] { ReqPackage2200.createReq2200(code, serverType), ReqPackage5036.createReq5036(code),
				ReqPackage2117.createReq2117(code, serverType, position), createReq5051(code) };
		return new CommonRequest(reqs, serverType, true);
	}

	/**
	 * 港股、指数、板块: 基本信息、报价、分时和走势日期
	 */
	public RequestInterface getGangGuRequest(int position) {
		return new CommonRequest(getQuoteRequests(stock, position), getServerType(), true);
	}

	/**
	 * 全球指数, 请求同港股; 开收市时间取自分时应答
	 */
	public RequestInterface getQuanqiuRequest(int position) {
		return getGangGuRequest(position);
	}

	static StructRequest[] getQuoteRequests(Stock stock, int position) {
		String code = stock.getStockNum();
		// Static, so the server type is computed here rather than through getServerType.
		byte serverType = StockManager.getServerTypeNew(code);
		return new StructRequest[] { ReqPackage2200.createReq2200(code, serverType), ReqPackage2203.createReq2203(code, serverType),
				ReqPackage2117.createReq2117(code, serverType, position), createReq5051(code) };
	}

	/**
	 * 走势日期(5051): 只带代码
	 */
	static StructRequest createReq5051(String code) {
		StructRequest req = new StructRequest(5051, StockManager.getServerTypeNew(code));
		req.writeString(code);
		return req;
	}

	// ---- 应答解析

	/**
	 * 2200: 代码、名称、类型、小数位数、全天分时点数、涨停、跌停; 没有这一块时为 null
	 */
	static Package2200_NEW parse2200(CommonResponse resp) {
		// Fields must be read in block order. A missing block gives null, which setViewData treats
		// as no data.
		byte[] tmp = resp.getData(2200);
		if (tmp == null) {
			return null;
		}
		StructResponse in = new StructResponse(tmp);
		Package2200_NEW pack = new Package2200_NEW();
		pack.code = in.readString();
		pack.name = in.readString();
		pack.type = (byte) in.readByte();
		pack.dec = (byte) in.readByte();
		pack.total = in.readInt();
		pack.upStop = in.readInt();
		pack.downStop = in.readInt();
		return pack;
	}

	public BuySellFiveRespData getWuDangData(CommonResponse resp) {
		return RespPackage2204.getWuDangData(resp);
	}

	/**
	 * 分时, 横轴两端的时间取应答里的开收市时间
	 */
	public MinuteRespData getMinLineData(CommonResponse resp) {
		setSessionTime(resp);
		return parse2117(resp);
	}

	/**
	 * 期货的分时与个股同一格式, 第 5 列为持仓量
	 */
	public MinuteRespData getGZQHMinLineData(CommonResponse resp) {
		return getMinLineData(resp);
	}

	static MinuteRespData parse2117(CommonResponse resp) {
		byte[] tmp = resp.getData(2117);
		if (tmp == null) {
			return null;
		}
		StructResponse in = new StructResponse(tmp);
		MinuteRespData data = new MinuteRespData();
		data.setTotalCount(in.readInt());
		data.setStartPosition(in.readInt());
		// The open and close times are skipped here; setSessionTime reads them from the same
		// block.
		in.readShort(); // 开市时间
		in.readShort(); // 收市时间
		// The row-count short is read as the argument, before readRows consumes the rows.
		data.setData(readRows(in, in.readShort()));
		return data;
	}

	static int[][] readRows(StructResponse in, int n) {
		// Rows are row-major with five ints each, so n = 2 reads ten ints.
		int[][] rows = new int[n][COLUMNS];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < COLUMNS; j++) {
				rows[i][j] = in.readInt();
			}
		}
		return rows;
	}

	static Package2203 toPackage2203(Package5036 pack) {
		Package2203 p = new Package2203();
		// A null snapshot yields an empty package, not null.
		if (pack != null) {
			p.setNewPrice(pack.getNewPrice());
			p.setNewAcount(pack.getTotalHand());
			p.setNewTotal(pack.getPosition());
			p.setUpPrice(pack.getUpPrice());
			p.setDownPrice(pack.getDownPrice());
			p.setOpenPrice(pack.getOpenPrice());
			p.setOldPrice(pack.getYesterdaySettle());
			p.setWb(pack.getOutDisk());
			p.setLb(pack.getInnerDisk());
		}
		return p;
	}

	// ---- 视图数据

	/**
	 * 个股、指数、港股、全球指数。 wuDang 和 pack4118 只有个股才有, 可为 null。
	 * 
	 * @return 基本信息和分时都在时为 true
	 */
	public boolean setViewData(Package2203 pack2203, Package2200_NEW pack2200, MinuteRespData minuteData, BuySellFiveRespData wuDang,
			Package4118 pack4118) {
		// pack2203 is read without a check, so callers must pass one whenever the other two are
		// present.
		if (pack2200 == null || minuteData == null) {
			return false;
		}
		guben = pack2203.getGuben();
		viewData.setCurrentPrice(pack2203.getNewPrice());
		viewData.setClosePrice(pack2203.getOldPrice());
		viewData.setOpenPrice(pack2203.getOpenPrice());
		viewData.setUpPrice(pack2200.upStop);
		viewData.setDownPrice(pack2200.downStop);
		mergeMinute(pack2200, minuteData);
		if (wuDang != null) {
			// Book colours compare against the close set just above, unless the book carries its
			// own.
			fillBook(wuDang, pack2200.dec, viewData.getClosePrice(), viewData.iBuyAndSaleArray, viewData.bynsale);
		}
		if (pack4118 != null && !pack4118.isDataEmpty()) {
			fillDetail(pack4118, viewData.detailData, viewData.detailColor);
		}
		return true;
	}

	/**
	 * 期货: 以昨结算为基准, 另画持仓线
	 */
	public boolean setViewDataGZQH(Package5036 pack5036, Package2200_NEW pack2200, MinuteRespData minuteData) {
		if (pack5036 == null || pack2200 == null || minuteData == null) {
			return false;
		}
		// Futures have no share capital here, so turnover shows a dash.
		guben = 0;
		viewData.setCurrentPrice(pack5036.getNewPrice());
		viewData.setClosePrice(pack5036.getYesterdaySettle());
		viewData.setOpenPrice(pack5036.getOpenPrice());
		viewData.setUpPrice(pack5036.getUpPrice());
		viewData.setDownPrice(pack5036.getDownPrice());
		// Forced on for every futures chart, whatever market type the stock had.
		viewData.needPaintChiCangLine = true;
		mergeMinute(pack2200, minuteData);
		return true;
	}

	/**
	 * 把本次应答的行放进全天的分时数组(长度为全天点数), 下次从最后一点重新请求
	 */
	private void mergeMinute(Package2200_NEW pack2200, MinuteRespData minuteData) {
		viewData.decLen = pack2200.dec;
		// slots is the larger of the day's point count and the reply's. Example: total 241 and
		// totalCount 120 give 241 slots.
		int slots = Math.max(pack2200.total, minuteData.getTotalCount());
		if (viewData.data == null || viewData.data.length != slots) {
			// A change of size drops earlier rows, so the array is refilled only from this reply's
			// start position.
			viewData.data = new int[slots][COLUMNS];
			viewData.length = 0;
		}
		int[][] rows = minuteData.getData();
		int start = minuteData.getStartPosition();
		// Example: start 118 with two rows fills slots 118 and 119; rows past the last slot are
		// dropped.
		for (int i = 0; rows != null && i < rows.length && start + i < slots; i++) {
			viewData.data[start + i] = rows[i];
		}
		viewData.length = Math.min(slots, minuteData.getTotalCount());
		// In that example length becomes 120, and the next request starts from position 120.
		viewData.setPosition(viewData.length);
		// The base is close * 10 because minute prices carry one more decimal.
		int[] range = computeRange(viewData.data, 0, viewData.length, viewData.getClosePrice() * 10);
		viewData.max1 = range[0];
		viewData.min1 = range[1];
		viewData.max2 = range[2];
		viewData.min2 = range[3];
		viewData.max3 = range[4];
		viewData.min3 = range[5];
	}

	/**
	 * 三个坐标系的区间 {max1, min1, max2, min2, max3, min3}: 价格和均价以 base(多一位小数的基准价)上下对称,
	 * 成交量从 0 起, 持仓取实际高低
	 */
	static int[] computeRange(int[][] data, int from, int to, int base) {
		int delta = 0;
		int maxVol = 0;
		int max3 = Integer.MIN_VALUE;
		int min3 = Integer.MAX_VALUE;
		for (int i = from; i < to; i++) {
			int[] row = data[i];
			// Rows without a positive price add nothing, not even their volume or holding.
			if (row[1] <= 0) {
				continue;
			}
			delta = Math.max(delta, Math.abs(row[1] - base));
			if (row[2] > 0) {
				delta = Math.max(delta, Math.abs(row[2] - base));
			}
			maxVol = Math.max(maxVol, row[3]);
			max3 = Math.max(max3, row[4]);
			min3 = Math.min(min3, row[4]);
		}
		if (delta == 0) {
			// With no price rows the range defaults to 1% of base, at least 1: base 10000 gives
			// 9900 to 10100.
			delta = Math.max(1, base / 100);
		}
		if (max3 < min3) {
			// With no holding samples max3 stays below min3, and both are reset to 0.
			max3 = min3 = 0;
		}
		// Example: base 10000, prices 10150 and 9900 and average 10080 give delta 150, so max1 =
		// 10150 and min1 = 9850.
		return new int[] { base + delta, base - delta, maxVol, 0, max3, min3 };
	}

	/**
	 * 五档: 0-4 卖五到卖一, 5-9 买一到买五; 价格与前收比较定颜色
	 */
	public static void fillBook(BuySellFiveRespData d, int dec, int close, String[][] iBuyAndSaleArray, int[] bynsale) {
		int[][] book = { { d.sale5, d.sale5_count }, { d.sale4, d.sale4_count }, { d.sale3, d.sale3_count },
				{ d.sale2, d.sale2_count }, { d.sale1, d.sale1_count }, { d.buy1, d.buy1_count }, { d.buy2, d.buy2_count },
				{ d.buy3, d.buy3_count }, { d.buy4, d.buy4_count }, { d.buy5, d.buy5_count } };
		if (d.yesClosePrice != 0) {
			// A non-zero close in the book overrides the one passed in.
			close = d.yesClosePrice;
		}
		for (int i = 0; i < book.length; i++) {
			iBuyAndSaleArray[i][0] = Drawer.formatPrice(book[i][0], dec);
			// A count of zero or less shows an em dash. Both target arrays need at least ten rows.
			iBuyAndSaleArray[i][1] = book[i][1] > 0 ? String.valueOf(book[i][1]) : "\u2014";
			bynsale[i] = Drawer.getColor(book[i][0], close);
		}
	}

	/**
	 * 成交明细: 时间、价格、量、与上一笔的差(其正负定箭头), 按行拷入
	 */
	public static void fillDetail(Package4118 pack, String[][] detailData, int[][] detailColor) {
		String[][] rows = pack.getMinuteData();
		int[][] colors = pack.getMinuteDataColor();
		for (int i = 0; i < detailData.length && i < rows.length; i++) {
			// Rows without a time leave that target slot as it was.
			if (rows[i][0] == null || rows[i][0].length() == 0) {
				continue;
			}
			// The row array is stored by reference, while the colour row is copied into a new
			// three-int array.
			detailData[i] = rows[i];
			detailColor[i] = new int[] { colors[i][0], colors[i][1], colors[i][2] };
		}
	}

	// ---- 时间

	/**
	 * 全球指数的开收市时间取自分时应答, 收到后才画
	 */
	public void setGlobalTime(CommonResponse resp) {
		// False when the reply lacks 2117, so the time bar stays blank.
		viewData.hasGlobalMinTime = setSessionTime(resp);
	}

	private boolean setSessionTime(CommonResponse resp) {
		byte[] tmp = resp.getData(2117);
		if (tmp == null) {
			return false;
		}
		StructResponse in = new StructResponse(tmp);
		// Skips the point count and start position to reach the two time shorts.
		in.readInt();
		in.readInt();
		viewData.startTime = formatTime(in.readShort());
		viewData.endTime = formatTime(in.readShort());
		return true;
	}

	/**
	 * 首页的全球指数: 只有开收市时间
	 */
	public void setGlobalTimeShouye(CommonResponse resp) {
		setGlobalTime(resp);
		// Cleared after the times are set, so the centre label is empty.
		viewData.centerTime = "";
	}

	/**
	 * 首页的沪深指数
	 */
	public void setShouyeCommonDate() {
		viewData.startTime = "09:30";
		viewData.centerTime = "11:30/13:00";
		viewData.endTime = "15:00";
	}

	static String formatTime(int hhmm) {
		// 930 gives 09:30 and 1500 gives 15:00.
		return String.format("%02d:%02d", hhmm / 100, hhmm % 100);
	}

	// ---- 十字光标

	public boolean isDataNull() {
		return viewData.data == null || viewData.length <= 0;
	}

	/**
	 * 分时图左边距, 与 AbsMinView.getMarginLeft 相同
	 */
	static int getMinMarginLeft() {
		Paint paint = new Paint();
		paint.setTextSize(PadApplication.getMyApp().getResources().getDimension(R.dimen.minline_textsize_left));
		// The width of the widest price label at the scale text size.
		return (int) paint.measureText("99999.99");
	}

	/**
	 * 横坐标 x 对应的点
	 * 
	 * @param w
	 *            十字光标的宽度(分时图宽度减右边距)
	 */
	public int getMoveLineIndexFull(float x, int w) {
		// w - margin is the plot width passed to getIndex, which removes the same 1 px insets that
		// getX adds.
		return getIndex(x, getMinMarginLeft(), w - getMinMarginLeft(), viewData.data.length, viewData.length);
	}

	/**
	 * @return {该点的横坐标, 价格的纵坐标}
	 */
	public int[] getMoveLineYFull(float x, float mHeight2, int w) {
		int marginLeft = getMinMarginLeft();
		int index = getIndex(x, marginLeft, w - marginLeft, viewData.data.length, viewData.length);
		// Returns whole pixels. The y uses the raw price with its extra decimal, the same unit as
		// max1/min1.
		return new int[] { getX(index, marginLeft, w - marginLeft, viewData.data.length),
				getY(viewData.data[index][1], viewData.max1, viewData.min1, mHeight2) };
	}

	/**
	 * 第 i 点的横坐标: marginLeft + 1 + (plotWidth - 2) * i / slots
	 */
	static int getX(int i, int marginLeft, int plotWidth, int slots) {
		// Example: marginLeft 60, plotWidth 400 and 241 slots put i 120 at 61 + 398 * 120 / 241 ≈
		// 259.
		return (int) (marginLeft + 1 + (plotWidth - 2f) * i / slots);
	}

	static int getIndex(float x, int marginLeft, int plotWidth, int slots, int length) {
		// Inverts getX, then rounds and clamps to [0, length - 1]. With the same numbers, x 259
		// gives 198 * 241 / 398 ≈ 119.9, so index 120; with length 100 it clamps to 99, and length
		// 0 gives 0.
		int index = Math.round((x - marginLeft - 1) * slots / (plotWidth - 2f));
		return Math.max(0, Math.min(length - 1, index));
	}

	static int getY(int v, int max, int min, float mHeight2) {
		if (max == min) {
			return (int) mHeight2;
		}
		// Example: mHeight2 100, max 10150, min 9850 and v 10000 give 100, the close line.
		return (int) (2 * mHeight2 * (1f - (float) (v - min) / (max - min)));
	}

	public String getMoveLineTimeByIndex(int index) {
		// index must lie inside the data; any getIndex result does.
		return formatTime(viewData.data[index][0]);
	}

	public String getMoveLinePriceByIndex(int index) {
		// Drops the extra decimal before formatting with the quote's decimal count.
		return Drawer.formatPrice(round45(viewData.data[index][1]), viewData.decLen);
	}

	/**
	 * 去掉多出的一位小数, 四舍五入: 12345 得 1235
	 */
	static int round45(int price) {
		return (price % 10 >= 5) ? (price / 10 + 1) : (price / 10);
	}

	/**
	 * 到第 index 点为止的换手率
	 * 
	 * @param column
	 *            成交量所在的列
	 */
	public String getChangeHand(int index, int column) {
		return getChangeHand(viewData.data, 0, index, column, guben);
	}

	/**
	 * 从 from 到 index 的成交量(手)占总股本(万股)的百分比; 总股本未知时为 "—"
	 */
	static String getChangeHand(int[][] data, int from, int index, int column, int guben) {
		if (guben <= 0) {
			return "\u2014";
		}
		// A long sum keeps large volumes from overflowing. The int passed on is the percentage
		// times 100: 5000 hands on a capital of 100000 gives 5.
		long hands = 0;
		// The range includes index, so index 0 sums exactly one row when from is 0.
		for (int i = from; i <= index; i++) {
			hands += data[i][column];
		}
		// 手 * 100 股 / (万股 * 10000 股) * 100%, 保留两位小数
		return Drawer.format((int) (hands * 100 / guben), 2) + "%";
	}
}
