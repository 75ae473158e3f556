/*
 * Shows the user's own stock list as an editable list and keeps the app-wide copy and the sync
 * service in step with the edits. Rows live in `array`, which backs the adapter. `initFreeStock`
 * rebuilds `array` from the `PadApplication` list and fills in any missing names from the local
 * SQLite stock database. Rows can be reordered by drag, by the top icon or by the up/down buttons,
 * and removed by swipe, confirmed in a dialog, or by deleting checked rows. `onCreate` must run
 * first: it opens the database and records the layout id that `onCreateView` inflates, and `init`
 * needs that inflated view.
 */
package com.elveza.gpad.selfstock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elveza.android.bean.info.LandMineInfo;
import com.elveza.android.global.GoBack;
import com.elveza.android.global.GoBackable;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.req.SyncRequest;
import com.elveza.android.stockquery.StockQueryHelper;
import com.elveza.android.stockquery.StockTableUpdater;
import com.elveza.android.stocksync.manager.AddorDelDialog;
import com.elveza.android.stocksync.manager.StockSyncManager;
import com.elveza.android.stocksync.manager.SyncStockUtil;
import com.elveza.android.util.TextFileOperation;
import com.cynono.android.util.log.LoggerFile;
import com.elveza.gpad.mocha.MainActivity;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;
import com.elveza.gpad.mocha.SelfStockActivity;
import com.elveza.gpad.ui.IconicAdapter;
import com.elveza.gpad.ui.TouchListView;
import com.cynono.android.ui.BottomInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

@SuppressLint({ "HandlerLeak", "WorldWriteableFiles" })
public class SelfStockManageFragment extends Fragment implements HttpListener, GoBackable, Refreshable {
	private static final String TAG = "SelfStockManage";

	// Requests keyed "0", "1" and "2"; in this class the map is only read, by `acceptResponse`.
	private Hashtable<String, RequestInterface> autoHash = new Hashtable<String, RequestInterface>();

	// Lets only one delete dialog be open at a time. `onRemove` clears it, either dialog button
	// sets it back, and a top click also sets it back.
	private boolean syncDel = true;
	private static LoggerFile.Log4jWrapper log4j = LoggerFile.getLog4j(TAG);
	List<LandMineInfo> lmlist = new ArrayList<LandMineInfo>();
	// Row index captured when a swipe-remove starts; the dialog's confirm handler reads it later.
	private int selectItem = 0;

	private PadApplication global = null;
	private IconicAdapter adapter = null;
	// Adapter backing list. `initFreeStock` clears and refills this same instance, so the adapter
	// keeps seeing it.
	private ArrayList<IconicAdapter.Bean> array = new ArrayList<IconicAdapter.Bean>();
	// Bottom buttons in order up, down, add and delete. The slot index is the case handled by
	// `selfDefineButtonClick`, which has no case for slot 2.
	private Button[] btn_SelfDefine = new Button[4];

	// Never changed in this class and stays 0. `setGoBack` stores it, and it picks the branch in
	// `acceptResponse`.
	private byte topMenuSelect = 0;
	private LinearLayout[] stockManagementLayout = new LinearLayout[3];
	private boolean isDataBaseAvailable = false;

	Boolean isBottomVisible = false;

	// Moves the tapped row to the front: with rows [A,B,C,D], pos 3 gives [D,A,B,C]. It marks the
	// order dirty so `onPause` pushes it.
	private IconicAdapter.TopClickListener topClickListener = new IconicAdapter.TopClickListener() {
		@Override
		public void onTopClick(ImageView item, int pos) {
			IconicAdapter.Bean b = array.remove(pos);
			array.add(0, b);
			adapter.notifyDataSetChanged();
			syncDel = true;
			NeedSync = true;
		}
	};

	// Set by drag and top moves, which change only the adapter. `onPause` consumes it by copying
	// the adapter order to the global list.
	private boolean NeedSync = false;

	// The selection is reset first because a highlighted index would name a different stock once
	// rows shift. A move from 1 to 3 in [A,B,C,D] removes B to give [A,C,D], then inserts it at 3
	// to give [A,C,D,B].
	private TouchListView.DropListener onDrop = new TouchListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			NeedSync = true;
			IconicAdapter.mSelectItemIndex = -1;
			adapter.notifyDataSetChanged();
			IconicAdapter.Bean b = adapter.getItem(from);
			adapter.remove(b);
			adapter.insert(b, to);
		}
	};

	View.OnClickListener bottomSelfBtnClickHandler = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Compares the clicked view with each slot and passes the matching index on; empty
			// slots never match.
			for (int i = 0; i < btn_SelfDefine.length; i++) {
				if (v.equals(btn_SelfDefine[i])) {
					selfDefineButtonClick(i);
				}
			}

		}
	};

	Vector<String[]> myStock = null;
	AlertDialog alert;
	BottomInfo bottomInfo;
	boolean isLooked;

	private TouchListView.RemoveListener onRemove = new TouchListView.RemoveListener() {

		@Override
		public void remove(int which) {
			// A second swipe while a dialog is open is ignored until a button resets `syncDel`.
			if (syncDel) {
				syncDel = false;
				selectItem = which;
				// The message drops the first two characters of the code, so every code must be at
				// least two characters long.
				String temp = "名称 :"
						+ adapter.getItem(selectItem).name + "  ("
						+ adapter.getItem(selectItem).code
								.substring(2) + ")\n\n";
				temp += "确定删除?";
				new AlertDialog.Builder(getActivity()).setCancelable(false)
						.setTitle("删除自选股").setMessage(temp)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dlg, int button) {
								// The code is read from the adapter row at selectItem before that
								// row is removed a few lines below. Reversing the order would
								// send the delete for the neighbouring stock, or index past the
								// end.
								String delCode = adapter.getItem(selectItem).code;
								StockSyncManager.getInstance().SyncOperation(
										SyncRequest.SyncOP.DELSTOCKSIMPLE,
										SyncStockUtil.ConvertToWeb(delCode));
								adapter.remove(adapter.getItem(selectItem));
								adapter.notifyDataSetChanged();
								// Removes only the first global entry with the same code.
								for (int i = 0; i < global.getSelfStockListSize(); i++) {
									if (delCode.equals(global.getSelfStockList(i)[0])) {
										global.removeSelfStockList(i);
										break;
									}
								}
								// The file is rewritten after the global list has changed, because
								// `getNeedWriteContent` reads that list and not the adapter.
								new Thread(new WriteToText()).start();
								syncDel = true;
								dlg.cancel();
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dlg, int button) {
								syncDel = true;
								dlg.cancel();
							}
						}).show();
			}
		}
	};

	

	// 将自选股列表保存到本地文本文件
	class WriteToText extends Thread {
		/**
		 * The file name depends on `PadApplication.mPassFlag`. Any failure while saving is
		 * swallowed, so the list on screen stays as it is.
		 */
		@Override
		public void run() {
			try {
				String fileName;
				if (PadApplication.mPassFlag) {
					fileName = "syncstock.txt";
				} else {
					fileName = "blog.txt";
				}
				TextFileOperation.save(fileName, getNeedWriteContent());
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// `setContentView` only stores the layout id here; `onCreateView` inflates it later.
		initDataBase();
		setContentView(R.layout.ui_stock_manage);
	}

	// Opens the stock database unless the table updater is busy. If it is busy, the method
	// registers a handler that reruns it when the update finishes, and until then the flag stays
	// false, so names are not looked up.
	private void initDataBase() {
		StockTableUpdater updater = StockTableUpdater
				.getInstance(getActivity());
		boolean isInUpdate = updater.isInUpdate();
		if (!isInUpdate) {
			if (database == null || !database.isOpen()) {
				database = StockQueryHelper.openDatabase(getActivity());
			}
		} else {
			updater.setOnFinishUpdateHandler(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Runs again on the thread that created the handler. The database now opens,
					// but rows already built keep their empty names until the next
					// `initFreeStock`.
					initDataBase();
					super.handleMessage(msg);
				}
			});
		}

		if (database != null && database.isOpen()) {
			isDataBaseAvailable = true;
		} else {
			isDataBaseAvailable = false;
		}
	}

	private LayoutInflater mInflater;
	private RelativeLayout mRelativeLayoutFootBlank;
	private TouchListView stockManagement;
	private SQLiteDatabase database;
	Button bt_add, bt_close;
	private Button bt_del;
	View bottomPad;
	int MainViewId;
	private View MainView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is not attached to the container here; the returned view is the root for every
		// `findViewById` below.
		MainView = inflater.inflate(getContentView(), container, false);
		global = (PadApplication) getActivity().getApplicationContext();
		myStock = global.getSelfStockList();
		init();
		return MainView;
	}

	private int getContentView() {
		return MainViewId;
	}

	private void setContentView(int MainViewId) {
		this.MainViewId = MainViewId;
	}

	private View getMainView() {
		return this.MainView;
	}

	// Searches only the inflated root, so it works only after `onCreateView` has set `MainView`.
	private View findViewById(int id) {
		return getMainView().findViewById(id);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds rows from the global list. Any reorder made here was already copied to that
		// list by `onPause`, so it survives.
		initFreeStock();
	}

	@Override
	public void onPause() {
		// Copies the adapter order into the global list, then sends the whole list to the sync
		// manager as a save. This runs only when `NeedSync` is set.
		if (NeedSync) {
			NeedSync = false;
			Vector<String[]> v = new Vector<String[]>();
			for (int i = 0; i < adapter.getCount(); i++) {
				String s[] = { adapter.getItem(i).code, adapter.getItem(i).name };
				v.add(s);
			}
			PadApplication.getMyApp().setSelfStockList(v);
			StockSyncManager.getInstance().SyncOperation(
					SyncRequest.SyncOP.SAVESTOCKLIST,
					SyncStockUtil.ConvertToWeb(PadApplication.getMyApp()
							.getVecFreeStock()));
		}

		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (database != null) {
			database.close();
		}

		global = null;
		System.gc();
		super.onDestroy();
	}

	private void init() {

		// `initFreeStock` runs before the adapter exists, so its notify is skipped; the new
		// adapter then wraps the already filled `array`.
		bt_add = (Button) findViewById(R.id.button_add);
		bt_close = (Button) findViewById(R.id.button_close);
		bt_del = (Button) findViewById(R.id.btnDel);

		bt_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.A.UseSearch();
			}
		});

		bt_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveList();
			}
		});

		initFreeStock();
		initLayout();
		mRelativeLayoutFootBlank = (RelativeLayout) LayoutInflater
				.from(getActivity())
				.inflate(R.layout.guba_pull_to_refresh_footer2_blank, null)
				.findViewById(R.id.pull_to_refresh_header);
		bottomPad = findViewById(R.id.self_deFine_btn_layout);
		// The selection index is static and shared by every instance, so it is reset before a new
		// adapter is used.
		IconicAdapter.mSelectItemIndex = -1;
		adapter = new IconicAdapter(getActivity(), array);
		stockManagement = (TouchListView) findViewById(android.R.id.list);
		stockManagement.setAdapter(adapter);
		// A tap records the row that the up/down buttons will move.
		stockManagement.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				IconicAdapter.mSelectItemIndex = position;
				adapter.setSelectItem(IconicAdapter.mSelectItemIndex);
				adapter.notifyDataSetChanged();
				stockManagement.unExpandViews(true);
			}
		});
		stockManagement.setDropListener(onDrop);
		stockManagement.setRemoveListener(onRemove);
		stockManagement.screenWidth = PadApplication.WIDTH;
		stockManagement.screenHeight = PadApplication.HEIGHT;

		adapter.setTopClickListener(topClickListener);
		// Shows the bottom bar while at least one row is checked. The scan stops at the first
		// checked row; if none is found, the bar is hidden.
		adapter.setCheckBoxChangedListener(new IconicAdapter.CheckBoxChangedListener() {

			@Override
			public void onChange(boolean checked, int poistion) {
				for (int i = 0; i < adapter.getCount(); i++) {
					if (adapter.getItem(i).isCheckBoxSleected) {
						isBottomVisible = true;
						refreshBottomButton();
						return;
					}
				}
				isBottomVisible = false;
				refreshBottomButton();
			}

		});

		initNavBtn();
	}

	@Override
	public void refresh() {
		initFreeStock();
	}

	// The bar's visibility follows `isBottomVisible`, and the list layout is asked to lay out and
	// redraw again.
	public void refreshBottomButton() {
		if (isBottomVisible) {
			bottomPad.setVisibility(View.VISIBLE);
			bt_del.setVisibility(View.VISIBLE);

		} else {
			bt_del.setVisibility(View.GONE);
			bottomPad.setVisibility(View.GONE);
		}
		// 强制重绘父布局
		findViewById(R.id.selfstock_managelist_layout).requestLayout();
		findViewById(R.id.selfstock_managelist_layout).invalidate();

	}

	private void initFreeStock() {

		array.clear();

		for (int i = 0; i < global.getSelfStockListSize(); i++) {
			IconicAdapter.Bean b = new IconicAdapter.Bean();
			b.code = global.getSelfStockList(i)[0];
			b.name = global.getSelfStockList(i)[1];

			// A stored entry with a null or empty name gets the trimmed name of the first database
			// match for its code; with no match, the name stays empty.
			if ((b.name == null || b.name.equals("")) && isDataBaseAvailable) {
				List<StockQueryHelper.QueryResult> stockList = StockQueryHelper.queryStockByCode(
						database, b.code);
				if (stockList != null && stockList.size() != 0) {
					b.name = stockList.get(0).name.trim();
				}
			}
			array.add(b);
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	// Close button: copies the adapter order into the global list, starts a self-stock sync, and
	// closes the popup if the host is a `SelfStockActivity`.
	private void saveList() {
		Vector<String[]> v = new Vector<String[]>();
		for (int i = 0; i < adapter.getCount(); i++) {
			String s[] = { adapter.getItem(i).code, adapter.getItem(i).name };
			v.add(s);
		}
		PadApplication.getMyApp().setSelfStockList(v);

		new AddorDelDialog().synSelfStock();

		if (mSelfStockActivity != null) {
			mSelfStockActivity.closePopWindow();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Registers this fragment as the popup's refresh target; `refresh` rebuilds the rows.
		if (activity instanceof SelfStockActivity) {
			mSelfStockActivity = (SelfStockActivity) activity;
			mSelfStockActivity.setOnPopRefresh(this);
		}

	}

	private void initLayout() {
		stockManagementLayout[0] = (LinearLayout) findViewById(R.id.selfstock_manageheader_layout);
		stockManagementLayout[1] = (LinearLayout) findViewById(R.id.selfstock_managelist_layout);
		stockManagementLayout[2] = (LinearLayout) findViewById(R.id.self_deFine_btn_layout);

	}

	// Slot 3 is the same view as `bt_del`. The last call hides the bar at start because
	// `isBottomVisible` begins false.
	private void initNavBtn() {
		btn_SelfDefine[0] = (Button) findViewById(R.id.btnUp);
		btn_SelfDefine[1] = (Button) findViewById(R.id.btnDown);
		btn_SelfDefine[2] = (Button) findViewById(R.id.btnAdd);

		btn_SelfDefine[3] = (Button) findViewById(R.id.btnDel);

		for (int i = 0; i < btn_SelfDefine.length; i++) {
			if (btn_SelfDefine[i] != null) {
				btn_SelfDefine[i].setOnClickListener(bottomSelfBtnClickHandler);
			}
		}
		refreshBottomButton();
	}

	private void selfDefineButtonClick(int position) {
		switch (position) {
		case 0:
			// Moves the selected row up one place. With index 2, the row goes to 1, global entries
			// 1 and 2 are swapped, and the selection becomes 1. Index 0 is refused.
			if (IconicAdapter.mSelectItemIndex > 0
					&& IconicAdapter.mSelectItemIndex < global
							.getVecFreeStockSize()) {
				IconicAdapter.Bean b = adapter
						.getItem(IconicAdapter.mSelectItemIndex);
				adapter.remove(b);
				adapter.insert(b, IconicAdapter.mSelectItemIndex - 1);
				global.changeSelfStockListSeq(
						IconicAdapter.mSelectItemIndex - 1,
						IconicAdapter.mSelectItemIndex);
				IconicAdapter.mSelectItemIndex--;
				stockManagement.unUpExpandViews(true,
						IconicAdapter.mSelectItemIndex);
				new Thread(new WriteToText()).start();
			}
			break;
		case 1:
			// Moves the selected row down one place. The last index, size − 1, is refused. With
			// index 1, the row goes to 2 and the selection becomes 2.
			if (IconicAdapter.mSelectItemIndex >= 0
					&& IconicAdapter.mSelectItemIndex < global
							.getVecFreeStockSize() - 1) {
				IconicAdapter.Bean b = adapter
						.getItem(IconicAdapter.mSelectItemIndex);
				adapter.remove(b);
				adapter.insert(b, IconicAdapter.mSelectItemIndex + 1);
				adapter.setSelectItem(IconicAdapter.mSelectItemIndex);
				adapter.notifyDataSetChanged();
				global.changeSelfStockListSeq(IconicAdapter.mSelectItemIndex,
						IconicAdapter.mSelectItemIndex + 1);
				IconicAdapter.mSelectItemIndex++;
				stockManagement.unDownExpandViews(true,
						IconicAdapter.mSelectItemIndex);
				new Thread(new WriteToText()).start();
			}
			break;
		case 3:
			// After each removal, `i` and `count` step back so the row that shifted into slot `i`
			// is checked too. For [A✓,B✓,C], both A and B go, leaving [C].
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				if (adapter.getItem(i).isCheckBoxSleected) {
					adapter.remove(adapter.getItem(i));
					count--;
					i--;
				}
			}
			isBottomVisible = false;
			refreshBottomButton();
			adapter.notifyDataSetChanged();
			break;
		}
	}

	public void httpException(Exception p_Exception) {

	}

	public synchronized void httpCompleted(ResponseInterface resp) {

	}

	// Builds "code,name;" for each global entry, e.g. "c1,n1;c2,n2;". An empty list gives "".
	private String getNeedWriteContent() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < global.getVecFreeStockSize(); i++) {
			sb.append(global.getSelfStockList(i)[0] + ",");
			sb.append(global.getSelfStockList(i)[1] + ";");
		}
		return sb.toString();
	}

	SelfStockActivity mSelfStockActivity;

	@Override
	public void setGoBack() {
		// Pushes this screen onto the `GoBack` stack with its menu index, a clean flag and the
		// class name.
		Bundle gobackBundle = new Bundle();
		gobackBundle.putByte("topMenuSelect", topMenuSelect);
		gobackBundle.putBoolean("needClean", true);
		gobackBundle.putString("back2", getClass().getName().toString());
		GoBack.push(gobackBundle);
	}

	@Override
	public boolean acceptResponse(RequestInterface req) {
		boolean result = false;

		// With menu 0, it accepts only the requests stored under "1" or "2" and logs the decision;
		// otherwise it accepts only the request under "0".
		if (topMenuSelect == 0) {
			if (req.equals(autoHash.get("2")) || req.equals(autoHash.get("1"))) {
				result = true;
			} else {
				result = false;
			}
			log4j.info("acceptResponse in SelfstockActivity  !!! reqId is==>>"
					+ req.hashCode() + "," + req.getClass().getSimpleName()
					+ ",result is" + result);
		} else {
			result = autoHash.get("0").equals(req);
		}
		return result;
	}

	@Override
	public void completed(ResponseInterface resp) {

	}

	@Override
	public void exception(Exception e, HttpHandler handler) {

	}
}
