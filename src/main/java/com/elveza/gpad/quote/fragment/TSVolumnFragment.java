/*
 * Shows a stock's tick-by-tick trade list one page at a time and refreshes it on a timer.
 * onActivityCreated maps the rows of the layout into arrays of views. autoSend turns curPage into
 * a start and count for a 4118 request. httpCompleted records the totals and passes the decoded
 * package to the handler, which fills the rows. The paging buttons change curPage and totals and
 * then call autoSend again, so these fields are the state shared by every request and response.
 */
package com.elveza.gpad.quote.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.berlin.Stock;
import com.elveza.android.network.bean.Package4118;
import com.elveza.android.network.http.CommonRequest;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.req.ReqPackage4118;
import com.elveza.android.network.resp.RespPackage4118;
import com.cynono.android.util.log.LoggerFile;
import com.elveza.gpad.mocha.R;
import com.elveza.gpad.ui.fragment.AbsBaseQuoteFragment;

public class TSVolumnFragment extends AbsBaseQuoteFragment implements
		View.OnClickListener {
	private final String TAG = "TSVolumnFragment";
	protected LoggerFile.Log4jWrapper logger4j = LoggerFile.getLog4j(TAG);

	private final int EXTRA_VIEWS = 2;// 除了分时成交明细TextView外额外的TextView行数
	private final int BUTTON_NUMBER = 4;// 4个翻页按钮
	private TextView[] arrows;// 涨跌箭头
	private Button[] btnPage;// 每页的按钮
	private TextView[][] tvs;// 要实时刷新数据的TextView
	private View[] lines;// 分割线
	private LinearLayout main;// 成交明细所用的主容器

	private int rows = 0, cols = 0;// 表格的行列
	/**
	 * -1 means the latest page, which the timer keeps refreshing; positive values run from 1 to
	 * totalPage, and higher numbers hold older trades.
	 */
	private int curPage = -1;// 当前正在显示的页码, 从-1开始

	private String code = "";// 代码

	private int pageCount = 0, totalCount = 0, totalPage = 0;

	private final String UP_ARROW = "▲"; // 向上箭头
	private final String DOWN_ARROW = "▼";// 向下箭头

	private Stock stock;

	/**
	 * Does the same as onCreate, but takes the stock from a given bundle instead of the fragment
	 * arguments.
	 */
	public void setBundle(Bundle bundle) {
		stock = (Stock) bundle.getSerializable("stock");
		if (stock != null) {
			this.code = stock.getStockNum();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ts_volumn, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setAutoRefreshInterval(10);

		main = (LinearLayout) getActivity().findViewById(R.id.ll_ts_volumn);
		// Child 0 of main is one column block; its first EXTRA_VIEWS children are not trade rows.
		// For example, 12 children give 10 rows.
		rows = ((LinearLayout) (main.getChildAt(0))).getChildCount() - EXTRA_VIEWS;// 行数取决于布局文件中的LinearLayout数目
		cols = 5;// 默认5列
		// Main holds two column blocks at even child indexes, so one page shows rows * 2 trades.
		pageCount = rows * 2;
		tvs = new TextView[pageCount][cols];
		arrows = new TextView[pageCount];
		lines = new View[pageCount];

		for (int i = 0; i < main.getChildCount(); i++) {
			if (i % 2 != 0) {
				continue;// 空行
			}
			LinearLayout ll = (LinearLayout) main.getChildAt(i);
			if (ll != null) {
				if (ll.getChildCount() > EXTRA_VIEWS) {
					for (int j = EXTRA_VIEWS; j < ll.getChildCount(); j++) {
						LinearLayout ll2 = (LinearLayout) ll.getChildAt(j);
						// Numbering continues from the first block into the second. With rows 10,
						// block i=2 and j=2 gives index 10.
						int index = i / 2 * rows + j - EXTRA_VIEWS;
						// Only columns 0 to 3 are set; column 4 of tvs stays null, and the handler
						// touches just these four.
						tvs[index][0] = (TextView) ll2.findViewById(R.id.time);
						tvs[index][1] = (TextView) ll2
								.findViewById(R.id.volumn);
						tvs[index][2] = (TextView) ll2.findViewById(R.id.delta);
						tvs[index][3] = (TextView) ll2.findViewById(R.id.hand);
						arrows[index] = (TextView) ll2
								.findViewById(R.id.delta_arrow);
						lines[index] = ll2.findViewById(R.id.ts_volumn_line);
					}
				}
			}
		}

		btnPage = new Button[BUTTON_NUMBER];
		btnPage[0] = (Button) getActivity().findViewById(R.id.first_page);
		btnPage[1] = (Button) getActivity().findViewById(R.id.previous_page);
		btnPage[2] = (Button) getActivity().findViewById(R.id.next_page);
		btnPage[3] = (Button) getActivity().findViewById(R.id.last_page);

		for (int i = 0; i < BUTTON_NUMBER; i++) {
			btnPage[i].setOnClickListener(this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stock = (Stock) this.getArguments().getSerializable("stock");
		if (stock != null) {
			this.code = stock.getStockNum();
		}
		logger4j.info("code:" + code);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sends one request at once, then starts the periodic sends at the interval set in
		// onActivityCreated.
		autoSend();
		startAutoSend();
	}

	@Override
	public void onPause() {
		super.onPause();
		stopAutoSend();
	}

	/**
	 * httpCompleted posts the package here, so the views are updated on the thread that created
	 * this Handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Package4118 pack = (Package4118) msg.obj;
			String[][] strs = pack.getMinuteData();
			int[][] colors = pack.getMinuteDataColor();

			// Entries are placed in reverse: the last entry goes on the top row. The response must
			// hold at most pageCount entries, or the arrays overflow.
			int i = 0, j = strs.length - 1;
			for (; i < strs.length; i++, j--) {
				for (int k = 0; k < 4; k++) {// 这里只取四列
					tvs[i][k].setText(strs[j][k]);
					tvs[i][k].setTextColor(colors[j][k]);
				}

				if (strs[j][2].equals("—")) {// 平盘不需箭头
					arrows[i].setText("");
				} else {

					if (strs[j][2].startsWith("-")) {

						arrows[i].setTextColor(-16724992);
						arrows[i].setText(DOWN_ARROW);

					} else {

						arrows[i].setTextColor(-65536);
						arrows[i].setText(UP_ARROW);

					}
				}
				lines[i].setVisibility(View.VISIBLE);
			}

			// When a page is short, the rows below it are blanked and their dividers hidden.
			for (i = strs.length; i < pageCount; i++) {// 后面几行清空
				for (j = 0; j < 4; j++) {
					tvs[i][j].setText("");
					tvs[i][j].setTextColor(Color.WHITE);
				}
				arrows[i].setText("");
				lines[i].setVisibility(View.INVISIBLE);
			}
		}
	};

	@Override
	public void httpCompleted(ResponseInterface resp) {
		if (resp != null) {
			if (resp instanceof CommonResponse) {
				CommonResponse cr = (CommonResponse) resp;
				Package4118 pack = RespPackage4118.getPackage4118(cr);
				// Totals are recomputed only on the latest page or after a reset. For example,
				// totalCount 45 with pageCount 20 gives totalPage ceil(2.25) = 3.
				if (totalCount == 0 || curPage == -1) {
					totalCount = pack.getTotalCount();// 后续点击翻页时总页数不用再从新计算
					totalPage = (int) Math.ceil((totalCount / (double) pageCount));
					logger4j.info("totalCount:" + totalCount + ", totalPage:"
							+ totalPage);
				}
				Message msg = Message.obtain();
				msg.obj = pack;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.first_page) {
			// 回到最新一页
			curPage = -1;
			totalCount = 0;
			totalPage = 0;
			autoSend();
		} else if (v.getId() == R.id.previous_page) {
			// 上一页

			// 1 2 3 4 5 6 7 8 页码

			// -8 -7 -6 -5 -4 -3 -2 -1 请求顺序
			if (curPage > 1) {
				curPage--;
			} else {
				// Going back from page 1 returns to live mode and resets the totals.
				curPage = -1;
				totalCount = 0;
				totalPage = 0;
			}
			autoSend();
		} else if (v.getId() == R.id.next_page) {
			// 下一页
			if (Math.abs(curPage) < totalPage) {
				// abs turns -1 into 1, so the latest page counts as page 1 and "next" moves on to
				// page 2.
				curPage = Math.abs(curPage) + 1;
				autoSend();
			}
		} else if (v.getId() == R.id.last_page) {
			// 回到最后一页
			if (curPage < totalPage) {
				curPage = totalPage;
				autoSend();
			}
		}
	}

	@Override
	protected void autoSend() {
		/**
		 * 首次请求(按规则传送position==-1，count==pageCount,不用给total传值)
		 * 以后按照规则传送
		 */
		int start = 0, count = pageCount;

		if (curPage == -1) {// 自动刷新
			start = -1;
		} else {
			// Offsets count from the oldest trade, and the oldest page takes the remainder. For 45
			// trades and pageCount 20, l is 5: page 3 gives start 0 and count 5, page 2 gives
			// start 5, and page 1 gives start 25.
			int l = totalCount % pageCount;
			if (l == 0) {
				start = (totalPage - curPage) * pageCount;
			} else {
				if (curPage == totalPage) {
					start = 0;
					count = l;
				} else {
					start = l + (totalPage - 1 - curPage) * pageCount;
				}
			}
		}
		logger4j.info("startPosition:" + start + ", count:" + count);

		StructRequest sr = ReqPackage4118.createReq4118ForPad(code, start,
				count);
		autoRequest = new CommonRequest(new StructRequest[] { sr }, 0);
		addRequest(autoRequest);
	}

	@Override
	protected boolean needAutoSend() {
		return CheckNeedRefreshData();
	}

}
