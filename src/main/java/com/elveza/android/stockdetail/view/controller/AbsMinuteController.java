/*
 * Holds the per-security state shared by the minute and five-day controllers: the stock, a view
 * data object of type V, price data and the share capital used for turnover. switchStock replaces
 * all of them together and lets a subclass prepare V for the market through newViewData. The
 * parsing and rounding helpers delegate to MinuteController's static methods, so both controllers
 * read replies the same way.
 */
package com.elveza.android.stockdetail.view.controller;

import com.elveza.android.berlin.Stock;
import com.elveza.android.network.bean.Package2200_NEW;
import com.elveza.android.network.bean.Package2203;
import com.elveza.android.network.bean.Package5036;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.resp.RespPackage2203;
import com.elveza.android.stockdetail.bean.StockGroupPriceData;

/**
 * 分时和五日分时共有的: 当前证券、视图数据、价格数据、总股本和同样的应答解析。
 */
public abstract class AbsMinuteController<V> {

	protected Stock stock;
	protected V viewData;
	private StockGroupPriceData priceData;
	/** 总股本(万股), 来自 2203, 算换手用 */
	protected int guben;

	public void switchStock(Stock stock) {
		this.stock = stock;
		// stock is assigned first, so the new view data is built for the current security.
		viewData = newViewData(stock);
		priceData = new StockGroupPriceData();
		// Zero makes turnover show a dash until a quote supplies the capital.
		guben = 0;
	}

	/** 新证券的视图数据, 按市场设好标志; stock 可为 null */
	abstract V newViewData(Stock stock);

	public V getViewData() {
		return viewData;
	}

	public void setViewData(V viewData) {
		this.viewData = viewData;
	}

	public StockGroupPriceData getPriceData() {
		return priceData;
	}

	public void setPriceData(StockGroupPriceData priceData) {
		this.priceData = priceData;
	}

	public Package2200_NEW getCommonBaseResp(CommonResponse resp) {
		return MinuteController.parse2200(resp);
	}

	public Package2203 getBaojiaResp(CommonResponse resp) {
		return RespPackage2203.getPackage2203(resp);
	}

	/**
	 * 期货快照转成报价包: 昨结算作昨收, 持仓作持仓, 外盘内盘照搬
	 */
	public Package2203 convert5036To2203(Package5036 pack) {
		return MinuteController.toPackage2203(pack);
	}

	public int format45Price(int price) {
		return MinuteController.round45(price);
	}
}
