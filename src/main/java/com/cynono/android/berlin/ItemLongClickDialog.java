/*
 * Shows a long-press options menu for a stock whose first item adds it to, or removes it from, the
 * watchlist held in MyApp. A, B shares, funds and bonds get a two-item menu, all other stocks a
 * single item. Choosing the first item edits both lists, saves them to a text file on a background
 * thread and queues a StockSyncManager operation, then sends the stock to the handler in a new
 * Bundle. Separate helpers push GoBack targets, read the cached trade account line from a file and
 * read the passport-login preference.
 */
package com.cynono.android.berlin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elveza.android.berlin.Stock;
import com.elveza.android.global.GoBack;
import com.elveza.android.network.req.SyncRequest;
import com.cynono.android.stocksync.manager.StockSyncManager;
import com.cynono.android.stocksync.manager.SyncStockUtil;
import com.cynono.android.util.FileOperation;
import com.elveza.android.util.TextFileOperation;

import java.util.HashMap;

public class ItemLongClickDialog
{
	private static final String TAG = "ItemLongClickDialog";

	private MyApp global = null;

	private Activity activity;

	private Stock stock;

	/**
	 * Static and shared by every instance; each constructor overwrites the first label of both
	 * rows, so the text always reflects the latest stock shown.
	 */
	private static final CharSequence[][] cycleItems =
	{
	{ "加入自选", "委托交易" },
	{ "加入自选" } };

	public ItemLongClickDialog(final Activity ac, Bundle bundle,
			final Handler handler)
	{

		activity = ac;

		global = MyApp.getMyApp();
		stock = (Stock) bundle.get("stock");

		// Both rows get the same first label, so the check on cycleItems[0][0] below is right
		// whichever row was shown.
		if (stock.getIsAdd())
			cycleItems[0][0] = cycleItems[1][0] = "删除自选";
		else
			cycleItems[0][0] = cycleItems[1][0] = "加入自选";

		new AlertDialog.Builder(ac)
				.setTitle("选项")
				.setItems(
						(stock.isAShare() || stock.isBShare()
								|| stock.isJiJin() || stock.isZhaiQuan()) ? cycleItems[0]
								: cycleItems[1],
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
								switch (which)
								{
								case 0:
									// The direction is read from the label set above, which
									// mirrors stock.getIsAdd() at construction.
									if (cycleItems[0][0].equals("删除自选"))
									{
										// 删除自选股
										int index = global.getStockIndex(stock
												.getStockNum());

										// In this path the delete sync is queued before the local
										// lists are edited, and the name-list index is taken
										// before both removals.
										StockSyncManager
												.getInstance()
												.SyncOperation(
														SyncRequest.SyncOP.DELSTOCKSIMPLE,
														SyncStockUtil
																.ConvertToWeb(stock
																		.getStockNum()));

										global.removeFromVecFreeStock(stock
												.getStockNum());
										global.removeSelfStockList(index);
										stock.setIsAdd(false);

										String s;
										if (MyApp.mPassFlag)
											s = "syncstock.txt";
										else
											s = "blog.txt";
										new Thread(new WriteToText(s)).start();
									}
									else
									{
										// 已经在自选股中的股票
										if (global.isVecFreeStockHasStock(stock
												.getStockNum()))
										{

											// A stock already in the list only gets a notice;
											// nothing is changed, but the handler is still
											// messaged below.
											new AlertDialog.Builder(ac)
													.setMessage("该股票已加入自选股")
													.setPositiveButton(
															"返回",
															new DialogInterface.OnClickListener()
															{

																public void onClick(
																		DialogInterface dlg,
																		int sumthin)
																{

																}

															}).show();
										}
										// 自选股满的时候
										else if (global.VecFreeStockIsFull())
										{

											// A full list also only shows a notice and leaves the
											// lists unchanged.
											new AlertDialog.Builder(ac)
													.setMessage("自选股数量已达上限")
													.setPositiveButton(
															"返回",
															new DialogInterface.OnClickListener()
															{

																public void onClick(
																		DialogInterface dlg,
																		int sumthin)
																{

																}

															}).show();

										}
										else
										{

											// 增加自选股
											global.addToVecFreeStock(stock
													.getStockNum());
											String[] temp =
											{ stock.getStockNum(),
													stock.getStockName() };
											global.addToSelfStockList(temp);

											String s;
											if (MyApp.mPassFlag)
												s = "syncstock.txt";
											else
												s = "blog.txt";
											new Thread(new WriteToText(s)).start();
											stock.setIsAdd(true);

											StockSyncManager
													.getInstance()
													.SyncOperation(
															SyncRequest.SyncOP.ADDSTOCKSIMPLE,
															SyncStockUtil
																	.ConvertToWeb(stock
																			.getStockNum()));
										}
									}

									// Runs after every first-item path, notices included, and
									// sends a new Bundle rather than the caller's.
									if (handler != null)
									{
										Message msg = new Message();
										Bundle bundle_ = new Bundle();
										bundle_.putSerializable("stock", stock);
										msg.obj = bundle_;
										handler.sendMessage(msg);
									}

								default:
									break;
								}
							}
						}).show();
	};

	/**
	 * Convenience form with no handler, so no message is sent after a change.
	 */
	public ItemLongClickDialog(Activity ac, Bundle bundle)
	{
		this(ac, bundle, null);
	}

	/**
	 * 伪造登陆，goback
	 */
	public void fakeLoginSetGoBack()
	{
		// Pushes a back target naming the trade login activity class, so GoBack returns there.
		Bundle gobackBundle = new Bundle();
		gobackBundle
				.putString("back2",
						"com.cynono.android.tel_to_security.activity.TradeLoginActivity");
		GoBack.push(gobackBundle);
	}

	/**
	 * 设置goback
	 */
	public void setGoBack(Activity ac)
	{
		Bundle gobackBundle = new Bundle();
		// The back target is the runtime class name of the given activity.
		gobackBundle.putString("back2", ac.getClass().getName());
		GoBack.push(gobackBundle);
	}

	/**
	 * 获取交易账户缓存信息
	 */
	public HashMap<String, Object> getTradeAccountList()
	{

		// Only the last line of the file is read. It holds seven comma-separated fields in a fixed
		// order. A line with fewer fields throws inside the try, and null is returned.
		FileOperation fileOperation = new FileOperation();
		// Reads a fixed absolute path inside the app's private files directory.
		fileOperation.setFileName("/data/data/com.cynono.android.berlin/files/trade_account.txt");
		HashMap<String, Object> map = null;
		String content;
		content = fileOperation.getContent().trim();

		if (content == null || content.length() == 0)
			return map;

		String[] arr = content.split("\n");

		try
		{
			if (arr.length == 0)
				return map;

			map = new HashMap<String, Object>();
			// Fields beyond the seventh are ignored; the line "a,b,c,d,e,f,g" maps traderName to a
			// and so on through account to g.
			String[] aa = arr[arr.length - 1].split(",");
			map.put("traderName", aa[0]);
			map.put("traderCode", aa[1]);
			map.put("deptName", aa[2]);
			map.put("deptCode", aa[3]);
			map.put("accountType", aa[4]);
			map.put("accountTypeCode", aa[5]);
			map.put("account", aa[6]);

		}
		catch (Exception e)
		{
			e.printStackTrace();
			map = null;
		}

		return map;
	}

	/**
	 * 是否通行证登陆过
	 */
	public boolean isPassPortLogin()
	{
		// Reads the boolean from a private preference file; a missing key gives false.
		SharedPreferences settings = activity.getSharedPreferences(
				"eastmoney", Activity.MODE_PRIVATE);
		boolean passflag = false;
		if (settings != null)
		{
			passflag = settings.getBoolean("PassFlag", false);
		}
		return passflag;
	}

	/**
	 * Same writer as in AddorDelDialog: saves the full watchlist and only logs failures.
	 */
	class WriteToText extends Thread
	{
		private String mFileName;

		public WriteToText(String fileName)
		{
			mFileName = fileName;
		}

		public void run()
		{
			try
			{
				sleep(0);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			try
			{
				TextFileOperation.save(mFileName, getNeedWriteContent());
			}
			catch (Exception e)
			{
				Log.e(TAG, e.toString());
			}
		}
	}

	/**
	 * 从自选股数组中获取需要写入到文本的内容
	 */
	private String getNeedWriteContent()
	{
		// One "number,name;" pair per entry; the code vector and the name list must stay the same
		// length.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < global.getVecFreeStockSize(); i++)
		{
			sb.append(global.getSelfStockList(i)[0] + ",");
			sb.append(global.getSelfStockList(i)[1] + ";");
		}

		return sb.toString();
	}
}
