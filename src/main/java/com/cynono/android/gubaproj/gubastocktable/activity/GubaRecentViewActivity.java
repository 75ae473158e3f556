/*
 * Shows a table of stock bars, either the user's own selected stocks (when the launching intent's
 * "ACTION" extra is "selfstock") or the recently viewed list. In the recently viewed case the list
 * comes from the app-wide vector in MyApp, or from guba_later_stock.xml when that vector is empty.
 * onCreate fills stockInfoList first, then initListView binds that same list to a GubaTableView
 * through MyAdapter. Tapping a row opens GubaStockHome and pushes this screen onto the GoBack
 * stack. Scrolling to either end of the table moves a 40-row request window and calls send();
 * onPause and onResume stop and recreate the HTTP handler.
 */
package com.cynono.android.gubaproj.gubastocktable.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.berlin.Stock;
import com.elveza.android.global.GoBack;
import com.elveza.android.global.GoBackable;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.cynono.android.activity.GubaBaseActivity;
import com.cynono.android.bean.stock.StockInfo;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.berlin.StockListParserHandler;
import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.guba.activity.GubaStockHome;
import com.cynono.android.stocksync.manager.SyncStockUtil;
import com.cynono.android.ui.GubaFeelEndScrollView;
import com.cynono.android.ui.GubaTableView;
import com.cynono.android.ui.GubaTitleBar;
import com.cynono.android.update.GubaAppUpdateManager;
import com.cynono.android.util.log.Logger;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class GubaRecentViewActivity extends GubaBaseActivity implements GoBackable {
	private static final String TAG = GubaRecentViewActivity.class.getSimpleName();

	/**
	 * Listener for table scroll changes, registered in initListView; it reports the visible row
	 * range in a toast.
	 */
	private PosChange poschange = new PosChange();
	private boolean needReset = false;
	

	/**
	 * Absolute index of the first cached row; PosChange and the reach-end listener add it to
	 * table-relative positions.
	 */
	private int mItemStartPosition = 0;

	private int mRequestPosition = 0;

	private static final int CACHE_DATA_COUNT = 20;

	/**
	 * Rows asked for by the next send(); the reach-end listener sets it to twice CACHE_DATA_COUNT
	 * so the window overlaps one cached page on either side.
	 */
	private int mRequestCount = CACHE_DATA_COUNT;
	
	private int mTotalCount = 0;
	
	private Hashtable<String, RequestInterface> autoHash = new Hashtable<String, RequestInterface>();
	
	private MyAdapter newAdapter;
	
	  
	private Hashtable<String, Boolean> mAnnouncements = new Hashtable<String, Boolean>();
	
	private Hashtable<String, Integer> previousStocks = new Hashtable<String, Integer>();
	
	private MyApp global = null;
	
	public MyApp getGlobal() {
		return global;
	}

	private Vector<String> laterStockList = new Vector<String>();

	private LayoutInflater mInflater;

	// 右表头
	private final static String[] headerItem = {
			"最新", "涨幅%", "涨跌", "总手","最高", "最低",  "换手%", "市盈", "涨速" };
	
    // 左表头bar
	private LinearLayout[] sortHeaderLayout = new LinearLayout[8];

	// 左表头text
	private TextView[] headerView = new TextView[8];
	
	// 左表头指示箭头
	private ImageView[] sortArrow = new ImageView[8];
	
	private byte sortType = 0;
	private byte sortField = 0;
  
	private List<StockInfo> copyList = new ArrayList<StockInfo>();
	
	private List<StockInfo> stockInfoList = new ArrayList<StockInfo>();

    private GubaTableView newList;
	
    private GubaTitleBar tb;

	private int iFlashIndex = 0;

	private boolean isRun = false;

	AlertDialog alert;

	File file_old;

	private ArrayList<Stock> stockNumList;

	private SharedPreferences sp;
	
	/**
	 * Parallel to headerItem: entry i is the quote field sorted by header column i, and -1 marks a
	 * column with no field.
	 */
	private byte[] headerSortField = {
			4,// 最新
			1,// 涨幅%
			16,// 涨跌
			5,// 总手
			21,// 最高
			22,// 最低
			7,// 换手%
			8, // 市盈
			-1 // 涨速
	};// 表头对应的行情字段
	
	private boolean[] isPressed = new boolean[headerItem.length];
	
	String action = "default";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The layout is installed before the base class's onCreate runs.
		setContentView(R.layout.ui_recent_view);
		super.onCreate(savedInstanceState);		
		global = MyApp.getMyApp();
		mInflater = LayoutInflater.from(this);
		action = getIntent().getStringExtra("ACTION");
		// Only the exact string "selfstock" picks the own-stock list; a missing extra (null) or
		// any other value falls back to the recently viewed list.
		if(action!=null&&action.equals("selfstock")){
			
			initSelfStock();
    		initTBnBMSelfStock();
    		
		}else{
			initFreeStock();
	 		initTBnBM();
		}
		
		initListView();
		
	}
	
	//  进程暂停时
	@Override
	public void onPause() {
		isRun = false;
		if (mHttpHandler != null) {
			mHttpHandler.stop();
			mHttpHandler = null;
		}
		super.onPause();
	}
	
	// 进程开始时调用
	@Override
	public void onResume() {
		super.onResume();
		if (mHttpHandler == null) 
			mHttpHandler = new HttpHandler(this, 1000);
		
		SharedPreferences sharedPreferences = getSharedPreferences("eastmoney",  MODE_PRIVATE);
		MyApp.mPassFlag = sharedPreferences.getBoolean("PassFlag", false);
	}
	
	@Override
	public void onStop() { 
		super.onStop();
		
	}
	
	@Override
	public void onDestroy() {
		isRun = false;
		super.onDestroy();
	}
	
	/**
	 * Copies each code/name pair from the global own-stock list into copyList and laterStockList.
	 * stockInfoList then points at copyList itself, so the adapter sees the same list object.
	 */
	private void initSelfStock() {
		copyList.clear();
		int length = global.getSelfStockListSize();
		for (int i = 0; i < length; i++) {
			String code = global.getSelfStockList().elementAt(i)[0];
			String name = global.getSelfStockList().elementAt(i)[1];

			copyList.add(new StockInfo(code, name));
			laterStockList.add(code);
		}
		
		stockInfoList = copyList;
		
	}
	private void initFreeStock() {
		
		    // The file is read only when the global vector is empty and the file exists. Otherwise
		    // the vector is used as it is, which keeps the file from adding its entries to the
		    // vector a second time.
		    File later_file = getFileStreamPath("guba_later_stock.xml");
		    try {
		    if( global.getVecLaterStock().size()==0){
		         if(later_file.exists()) {
				  ReadLaterXMLFile();
		           }
			}else{
				Logger.d("GubaRecentViewAvtivity","最近浏览列表不为空，不需要从文件读取");
			}
		     } catch (Exception e1) {
				e1.printStackTrace();
			 }
		
		copyList.clear();
		int length = global.getVecLaterStock().size();
		for (int i = 0; i < length; i++) {
			String code = global.getVecLaterStock().elementAt(i)[0];
			String name = global.getVecLaterStock().elementAt(i)[1];

			copyList.add(new StockInfo(code, name));
			laterStockList.add(code);
		}
		stockInfoList = copyList;
	}
	
	/**
	 * Parses guba_later_stock.xml with SAX through StockListParserHandler and appends each parsed
	 * stock number and name to the global recently viewed vector. A parse failure is only printed,
	 * and the finally block still closes the stream.
	 */
	public void ReadLaterXMLFile() {
		InputStream input = null;
		try {
			
			  input=openFileInput("guba_later_stock.xml")  ;
				
				InputSource is;
				is = new InputSource(input);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				StockListParserHandler myExampleHandler = new StockListParserHandler();
					// 将myExampleHandler设置为xr的内容处理器
				xr.setContentHandler(myExampleHandler);
					// 解析
				xr.parse(is);
				stockNumList = myExampleHandler.getList();
				for(int i =0;i<stockNumList.size();i++){
					global.addToVecLaterStock(stockNumList.get(i).getStockNum(), stockNumList.get(i).getStockName());
				}
				
				input.close();
				
			
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (Exception e2) {
					}
				}
			}
			
	}
	

	
	public void initTBnBM() {
		tb = (GubaTitleBar) findViewById(R.id.titleBar);
		tb.setActivity(this);
		tb.setTitleName("最近浏览");
			tb.setRightButtonVisibility(GubaTitleBar.GONE);
		
	}	
	public void initTBnBMSelfStock() {
		tb = (GubaTitleBar) findViewById(R.id.titleBar);
		tb.setActivity(this);
		tb.setTitleName("我的自选股吧");
			tb.setRightButtonVisibility(GubaTitleBar.GONE);
	}
	
	/**
	 * Starts GubaStockHome with TYPE, TITLE and a UID made by SyncStockUtil.ConvertToLocStr from
	 * the code. It then calls setGoBack so that going back can return to this class.
	 */
	private void enterGubaCenter(String STOCKCODE, String STOCKNAME, int TYPE) {
		Intent itemintent = new Intent();
		itemintent.setClass(this, GubaStockHome.class);
		itemintent.putExtra("TYPE", TYPE);
		itemintent.putExtra("TITLE", STOCKNAME);
		itemintent.putExtra("UID", SyncStockUtil.ConvertToLocStr(STOCKCODE));
		Logger.d("enter GubaStockHome:TAG_TYPE =" + TYPE + " TAG_TITLE = "
				+ STOCKNAME + " TAG_UID = " + STOCKCODE);
		startActivity(itemintent);
		setGoBack();
			
	}
	
	public void initListView() {

		newList = (GubaTableView) findViewById(R.id.listview);
        
		// 设置左边表格基本信息
		Paint paint = new Paint();
		paint.setTextSize(getResources()
				.getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
		// A zero left-part width and zero sort-bar height leave only the right part, which shows
		// each row.
		newList.setLeftPartWidth(0);
		newList.setLeftHeader(R.layout.guba_reset);
		newList.setRightHeader(R.layout.guba_rightsortheader);// 设置了右边表头
		newList.setSortBarHeight(0);

		newList.setCacheDataCount(CACHE_DATA_COUNT);

		newList.setOnTableItemClickListener(new GubaTableView.OnTableItemClickListener() {
			@Override
			public void onItemClick(boolean isTopRow, AdapterView<?> parent,
					View view, int position, long id) {
				// The position indexes stockInfoList directly, so it is taken as an index into the
				// current list.
				StockInfo stock = stockInfoList.get(position);
				int res;
				Stock s = new Stock(stock.getCode(), stock.getName());
				String barcode = s.getGubaId();
				String barname = s.getGubaName();
				// Topic bars open with TYPE 2 and the Stock's guba id. Any other bar opens with
				// TYPE 1 and its stock number as the code.
				if(s.isTopic()){
					 res=2;
				
			    }else{
			    	res=1;
			    	barcode =  s.getStockNum();
			    }
				
			    // In own-stock mode the derived code and guba name are passed on. The recently
			    // viewed list passes its stored code and name, keeping only the derived TYPE.
			    if(action!=null&&action.equals("selfstock")){
			    	enterGubaCenter(barcode, barname, res);
			    }else{
			   		enterGubaCenter(stock.getCode(), stock.getName(), res);
			   }
			}
		});

		newList.setOnPositionChangeListener(poschange);

		newList.setOnReachEndListener(new GubaFeelEndScrollView.OnReachEndListener() {
			@Override
			public void onReachEnd(int whichEnd) {
				// 0: top end, 1: bottom end
				if (whichEnd == 0) {
					// Top end: with mItemStartPosition 40 the request starts at 20 and covers 40
					// rows, reloading the page above together with the current one. At position 0
					// nothing is requested.
					if (mItemStartPosition > 0) {
						int remaining = mItemStartPosition
								- CACHE_DATA_COUNT;
						mRequestPosition = remaining;
						mRequestCount = CACHE_DATA_COUNT * 2;
						
			            closeProgress();
		                send();
					}

				} else if (whichEnd == 1) {
					// Bottom end: this only requests more when needReset is false and rows remain
					// beyond the cached ones. For example, start 0 with 20 cached rows gives
					// dataSize 20, a request from 0 for 40 rows.
					if (!needReset
							&& mItemStartPosition + stockInfoList.size() < mTotalCount) {

						int dataSize = mItemStartPosition + stockInfoList.size();
						
				        mRequestPosition = dataSize - CACHE_DATA_COUNT;
						mRequestCount = CACHE_DATA_COUNT * 2;
						
                         // The progress indicator is closed first unless MyApp.isNeedWrite is set.
                         if(!MyApp.isNeedWrite){
                        	 closeProgress();
                        }
			             send();
					}

				}
			}
		});
		
		// Posted so that it runs after layout, when getRightPartWidth returns a measured width.
		newList.post(new Runnable() {
			public void run() {
				newList.setRightPartActualWidth(newList.getRightPartWidth());
                newList.notifyDataSetChanged(false,null,stockInfoList);
			}
		});
		
		// There are no top rows (null), and stockInfoList supplies the normal rows.
		newAdapter = new MyAdapter(null, stockInfoList);
		newList.setTableAdapter(newAdapter);
		
	}
	
	private byte mHeaderPressedIndex;

	/**
	 * 键盘事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// The do/while(false) lets break skip the switch. While the activity is finishing, every
		// key is reported as handled (true) without further action.
		do {
			if (isFinishing()) {
				break;
			}
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back is routed through the GoBack stack rather than the default finish.
				GoBack.goBack(this);

				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
			}
		} while (false);
		return result;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = super.onKeyUp(keyCode, event);
		return result;
	}
	
	@Override
	public void exception(Exception e, HttpHandler handler) {
		// Failure marks the request unsuccessful and resets iFlashIndex before passing the
		// exception message to failProgress.
		requestSuccess = false;
    iFlashIndex = 0;
		failProgress(e.getMessage());
	}
	
	public void httpException(Exception e) {
	}
	
	@Override
	public void httpCompleted(ResponseInterface re) { }

	private class MyAdapter extends GubaTableView.TableAdapter {

		public MyAdapter(List topRowList, List normalList) {
			super(topRowList, normalList);
		}
		
		@Override
		public View getLeftView(List list, int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
		         convertView = mInflater.inflate(R.layout.guba_leftpartrow, parent, false);
		   }
			return convertView;
		}	

		boolean mReset = true;

		@Override
		public View getRightView(List list, int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.guba_freestock_listitem_recent, parent, false);
			}

			StockInfo ch = (StockInfo) list.get(position);
			convertView.setTag(ch);

			TextView textViewName = (TextView) convertView.findViewById(R.id.editText1);
			textViewName.setTextColor(getResources().getColor(R.color.text_default));
			// The name label "name吧(code)" is set only when both name and code are present.
			if (ch.getName() != null && ch.getCode() != null) {
				textViewName.setText(ch.getName() + "吧(" + ch.getCode() + ")");
			}

			// Price, rate and colour are filled only for rows whose rate is known. Other rows only
			// have their colour box background removed.
			if (ch.getRate() != null) {
				TextView textViewPrice = (TextView) convertView
						.findViewById(R.id.textView1);
				String str = ch.getInfo(1);
				textViewPrice.setText(str);

				TextView textViewPercent = (TextView) convertView
						.findViewById(R.id.textView2);
				str = ch.getRate() + "%";
				textViewPercent.setText(str);

				View platte = convertView.findViewById(R.id.widgit_red_green_platte);
				double rate = 0;
				// An unparsable rate leaves rate at 0, so such a row gets the unchanged (tingpan)
				// background.
				try {
					rate = Double.valueOf(ch.getRate());
				} catch (Exception e) {
				}
                 if (rate > 0) {
						platte.setBackgroundResource(R.drawable.freestock_redbg);
					} else if (rate == 0) {
						platte.setBackgroundResource(R.drawable.freestock_tingpan);
					} else {
						platte.setBackgroundResource(R.drawable.freestock_greenbg);
					}

				// While mReset is true the row background is 0, which is fully transparent.
				// Otherwise the stock supplies its colour for field 1.
				convertView.setBackgroundColor(mReset ? 0 : ch.getBackgroundColor(1));

			} else {
				convertView.findViewById(R.id.widgit_red_green_platte).setBackgroundDrawable(null);
			}
			return convertView;
		}
	}
	private class PosChange implements GubaTableView.OnPositionChangeListener {
		private int mPreviousFirstPosition = 0;
		private Toast mToast;

		public void resetPrePos() {
			mPreviousFirstPosition = 0;
		}

		@Override
		public void onChange(int startPosition, int visibleItemCount) {
			// The result is 1-based and absolute. With mItemStartPosition 20, startPosition 3 and
			// 10 visible rows, the toast reads 24~33.
			int first = mItemStartPosition + startPosition + 1;
			Log.e("onChange", first + " " + visibleItemCount);
			// A toast appears only when the first visible row changes. Any earlier toast is
			// cancelled and a new one is made so the messages do not queue up.
			if (first != mPreviousFirstPosition) {
				mPreviousFirstPosition = first;
				final int last = first + visibleItemCount - 1;
				String text = "当前显示：" + first + "~" + last + " " + "总共：" + mTotalCount;
				if (mToast == null) {
					mToast = Toast.makeText(GubaRecentViewActivity.this, text, Toast.LENGTH_SHORT);
				} else {
					mToast.cancel();
					mToast.setText(text);
					mToast = Toast.makeText(GubaRecentViewActivity.this, text, Toast.LENGTH_SHORT);
				}

				mToast.show();
			}
		}

	}
    
	@Override
	protected void getIntentData() {
		
	};
	
	@Override
	protected void setIntentData() {
		
	};
	
	@Override
	protected void initView() {
		
	};
	
	@Override
	public void setGoBack() {
		// The bundle stores this class's name under "back2", which GoBack can use to return here.
		Bundle gobackBundle = new Bundle();
		gobackBundle.putString("back2", getClass().getName());
		GoBack.push(gobackBundle);
	};
	
      /**
       * Any message sent to this handler stops the update through the GubaAppUpdateManager
       * singleton before the default handling.
       */
      Handler handler = new Handler(){
	   public void handleMessage(Message msg) {
		    GubaAppUpdateManager.getInstance().killUpdate();
			super.handleMessage(msg);
		}
      };
}
