/*
 * A right-side stock panel with two views stacked in one FrameLayout: a quote table and an
 * order-book-and-trades panel, switched by a radio group. onCreateView builds both views and sends
 * one combined request. httpCompleted decodes the five packets into fresh data objects for both
 * views and redraws them. switchStock resends the same request, and autoSend does so only while
 * TimeManager.isRunning() is true. The price-bar, view-switch, touch and view-data hooks are left
 * empty.
 */
package com.elveza.gpad.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.cynono.android.data.manager.StockManager;

import com.elveza.android.berlin.Stock;
import com.elveza.android.global.TimeManager;
import com.elveza.android.network.bean.Package2200;
import com.elveza.android.network.bean.Package2203;
import com.elveza.android.network.bean.Package4118;
import com.elveza.android.network.http.CommonRequest;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.req.ReqPackage2200;
import com.elveza.android.network.req.ReqPackage2203;
import com.elveza.android.network.req.ReqPackage2204;
import com.elveza.android.network.req.ReqPackage4118;
import com.elveza.android.network.req.ReqPackage5048;
import com.elveza.android.network.resp.BuySellFiveRespData;
import com.elveza.android.network.resp.RespPackage2200;
import com.elveza.android.network.resp.RespPackage2203;
import com.elveza.android.network.resp.RespPackage2204;
import com.elveza.android.network.resp.RespPackage4118;
import com.elveza.android.network.resp.RespPackage5048;
import com.elveza.android.stockdetail.bean.BaojiaViewData;
import com.elveza.android.stockdetail.bean.PankouViewData;
import com.elveza.android.stockdetail.bean.StockGroupPriceData;
import com.elveza.android.stockdetail.view.BaojiaView;
import com.elveza.android.stockdetail.view.PankouView;
import com.elveza.android.stockdetail.view.controller.MinuteController;
import com.elveza.android.stockdetail.view.controller.StockDetailFragment;
import com.elveza.android.util.CustomFragmentManger;
import com.elveza.gpad.mocha.R;

/**
 * 个股页右侧: "报价"(五档和报价表, BaojiaView) 与 "盘口"(五档和成交明细, PankouView) 两页; 盘口的"详"转到成交明细页。
 */
public class BaojiaGroupFragment extends StockDetailFragment {

	/** 成交明细行数 */
	private static final int DETAIL_COUNT = 8;

	private BaojiaView baojiaView;
	private PankouView pankouView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated against the container for its layout params but not attached,
		// because the returned view is attached by the fragment framework.
		View layout = inflater.inflate(R.layout.baojia_group_fragment, container, false);
		FrameLayout main = (FrameLayout) layout.findViewById(R.id.baojia_mainlayout);
		baojiaView = new BaojiaView(getActivity());
		pankouView = new PankouView(getActivity());
		main.addView(baojiaView);
		main.addView(pankouView);
		// The pankou view starts hidden so the quote tab shows first.
		pankouView.setVisibility(View.GONE);
		pankouView.setDetailTapListener(new PankouView.OnDetailTapListener() {
			@Override
			public void onDetailTap() {
				// The chart fragment is looked up by the tag "chart" in the app-wide fragment
				// manager; if it is absent, the tap does nothing.
				FragmentChart chart = (FragmentChart) CustomFragmentManger.getFragmentManager().findFragmentByTag("chart");
				if (chart != null) {
					chart.initMode(3);
				}
			}
		});
		((RadioGroup) layout.findViewById(R.id.baojia_tab_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than btn_pankou shows the quote view.
				boolean pankou = checkedId == R.id.btn_pankou;
				pankouView.setVisibility(pankou ? View.VISIBLE : View.GONE);
				baojiaView.setVisibility(pankou ? View.GONE : View.VISIBLE);
			}
		});
		// A request goes out every time the view is created. stock must already be non-null,
		// because sendReq reads its code.
		sendReq();
		return layout;
	}

	/**
	 * 2200 取小数位, 2203 取前收, 2204 五档, 5048 报价表, 4118 最近的成交
	 */
	private void sendReq() {
		String code = stock.getStockNum();
		// One server type, derived from the code, is used both by the packets that take it and by
		// the combined request.
		byte serverType = StockManager.getServerTypeNew(code);
		StructRequest[] reqs = new StructRequest[] { ReqPackage2200.createReq2200(code, serverType),
				ReqPackage2203.createReq2203(code, serverType), ReqPackage2204.createReq2204(code, serverType),
				ReqPackage5048.createReq5048(code), ReqPackage4118.createReq4118(code, DETAIL_COUNT - 1) };
		// All five packets go in one CommonRequest, so httpCompleted decodes them all from a
		// single response.
		addRequest(new CommonRequest(reqs, serverType, true));
	}

	@Override
	public void switchStock(Stock stock, boolean isTriggerRequest) {
		// The stock is replaced even when no request is sent. The views keep the old stock's data
		// until the next response or clearCurrentViewData.
		this.stock = stock;
		if (isTriggerRequest) {
			sendReq();
		}
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		CommonResponse response = (CommonResponse) resp;
		Package2200 pack2200 = RespPackage2200.getPackage2200(response, stock.getMarketType());
		// 2200 supplies the decimal count that the other decoders need. A response without it is
		// dropped, and the views keep their previous data.
		if (pack2200 == null) {
			return;
		}
		int dec = pack2200.getDec();
		Package2203 pack2203 = RespPackage2203.getPackage2203(response);
		// New data objects are built each time, and setData below replaces what the views held
		// before.
		BaojiaViewData baojia = new BaojiaViewData();
		PankouViewData pankou = new PankouViewData();
		baojia.setPack5048(RespPackage5048.getPackage5048(response, dec));
		BuySellFiveRespData book = RespPackage2204.getWuDangData(response);
		if (book != null) {
			// The same five-level book and previous close go into both views' arrays, so either
			// tab shows the book.
			MinuteController.fillBook(book, dec, pack2203.getOldPrice(), baojia.iBuyAndSaleArray, baojia.bynsale);
			MinuteController.fillBook(book, dec, pack2203.getOldPrice(), pankou.iBuyAndSaleArray, pankou.bynsale);
		}
		// dec is narrowed to a byte for the 4118 decoder.
		Package4118 pack4118 = RespPackage4118.getPackage4118(response, (byte) dec);
		// Trade details are filled only when 4118 carried rows; otherwise the pankou detail arrays
		// keep their defaults.
		if (!pack4118.isDataEmpty()) {
			MinuteController.fillDetail(pack4118, pankou.detailData, pankou.detailColor);
		}
		baojiaView.setData(baojia);
		pankouView.setData(pankou);
		// postInvalidate can be called from any thread, unlike invalidate.
		baojiaView.postInvalidate();
		pankouView.postInvalidate();
	}

	@Override
	public void autoSend() {
		// Outside the running time, the periodic tick sends nothing.
		if (TimeManager.isRunning()) {
			sendReq();
		}
	}

	@Override
	public void setPriceBarDat(StockGroupPriceData data) {
	}

	@Override
	public void onSwitchView(int id, Bundle map) {
	}

	@Override
	public View getCurrentView() {
		// Returns the pankou view whenever the quote view is not visible.
		return baojiaView.getVisibility() == View.VISIBLE ? baojiaView : pankouView;
	}

	@Override
	public void clearCurrentViewData() {
		// Blank data objects clear both views.
		baojiaView.setData(new BaojiaViewData());
		pankouView.setData(new PankouViewData());
		baojiaView.postInvalidate();
		pankouView.postInvalidate();
	}

	@Override
	public boolean isLineShow() {
		return false;
	}

	@Override
	public void handleTouchEvent(MotionEvent event) {
	}

	@Override
	public Bundle getViewData() {
		return null;
	}

	@Override
	public void setViewData(Bundle map) {
	}
}
