/*
 * Adds a stock to, or removes it from, the user's watchlist, which is held in the MyApp lists.
 * Each change is saved to a text file on a background thread, queued with StockSyncManager as a
 * web-format sync operation, and the updated Stock is handed back to the caller's Handler inside
 * the same Bundle. The "stock" and "isDialogShow" bundle entries drive everything: with
 * isDialogShow the user confirms through funAddorDel, otherwise setStockLocal applies the change
 * directly. The Uid constructor first posts a follow or unfollow request, and only runs
 * setStockLocal on the UI thread if checkIsSuccess accepts the reply.
 */
package com.cynono.android.berlin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.elveza.android.berlin.Stock;
import com.elveza.android.weibo.HttpsUtil;
import com.cynono.android.activity.GubaBaseActivity;
import com.cynono.android.global.GubaApiConstants;
import com.elveza.android.network.req.SyncRequest;
import com.cynono.android.stocksync.manager.StockSyncManager;
import com.cynono.android.stocksync.manager.SyncStockUtil;
import com.elveza.android.util.TextFileOperation;

import org.json.JSONException;
import org.json.JSONObject;

public class AddorDelDialog
{
	private static final String TAG = "AddorDelDialog";

	/**
	 * Application-wide holder of the watchlist code vector and the parallel [number, name] list
	 * that every add and remove path edits in pairs.
	 */
	private MyApp global = null;

	private ProgressDialog dialog;

	private Activity ac;

	private Stock stock;

	private Bundle bundle;

	private Handler handler;

	/**
	 * Chooses between asking the user first (funAddorDel) and applying the change at once in
	 * setStockLocal.
	 */
	private boolean isDialogShow = false;

	/**
	 * Snapshot of stock.getIsAdd() taken at construction: true means the stock is already listed,
	 * so the operation removes it; false means it adds it.
	 */
	private boolean isAdded = false;

	/**
	 * Only created by the Uid constructor when isDialogShow is set; the worker thread cancels it
	 * once the request has finished.
	 */
	AlertDialog mAlertDialog;

	String uid;

	/**
	 * Direct variant: the bundle must carry a Stock under "stock", because getIsAdd() is called on
	 * it right away, and setStockLocal runs before the constructor returns.
	 */
	public AddorDelDialog(Activity ac, Bundle bundle, Handler handler)
	{
		global = MyApp.getMyApp();
		this.ac = ac;
		this.bundle = bundle;
		this.handler = handler;

		stock = (Stock) bundle.get("stock");
		isDialogShow = bundle.getBoolean("isDialogShow", false);
		this.isAdded = stock.getIsAdd();

		setStockLocal();
	}

	/**
	 * Server-backed variant that follows or unfollows the stock for the given Uid before touching
	 * local state.
	 */
	public AddorDelDialog(Activity ac, String Uid, Bundle bundle,
			Handler handler)
	{
		global = MyApp.getMyApp();

		Log.e(TAG, "AddorDelDialog");

		this.ac = ac;
		this.bundle = bundle;
		this.handler = handler;

		stock = (Stock) bundle.get("stock");
		isDialogShow = bundle.getBoolean("isDialogShow", false);
		this.isAdded = stock.getIsAdd();
		uid = Uid;

		// A title-only alert stays visible while the request runs; its key listener returns false,
		// so keys keep their default handling.
		if (isDialogShow)
		{
			mAlertDialog = new AlertDialog.Builder(ac)
					.setTitle("删除自选股")
					.setOnKeyListener(new DialogInterface.OnKeyListener()
					{
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event)
						{

							return false;
						}
					}).create();

			mAlertDialog.show();
		}

		// The blocking HTTPS post runs off the UI thread; the result is then routed either back to
		// the UI thread or to the handler.
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				String url;
				if (!isAdded)
				{
					// substring(2) drops the first two characters of the stock number, so
					// "XY123456" is sent as "123456"; a number shorter than two characters throws
					// here.
					url = GubaApiConstants.getUrlFollowStock(uid, stock
							.getStockNum().substring(2));
				}
				else
				{
					url = GubaApiConstants.getUrlUnFollowStock(uid, stock
							.getStockNum().substring(2));
				}
				Log.e("url", url);
				String res = HttpsUtil.HttpsPost(url, null);
				Log.e("res", "" + res);

				// checkIsSuccess builds a fresh info object on both the parse and the exception
				// path, and a malformed reply leaves isSuccess false.
				boolean isSuccess = checkIsSuccess(isAdded, res).isSuccess;
				if (isSuccess)
					ac.runOnUiThread(new Runnable()
					{
						public void run()
						{
							setStockLocal();
						}
					});
				else
				{
					// Failure is signalled only through arg1 = -1, with no obj, so the receiver
					// must check arg1 before reading a bundle.
					Message msg = new Message();
					msg.arg1 = -1;
					handler.sendMessage(msg);
				}

				// Runs after either outcome, so the waiting alert closes whether the request
				// succeeded or failed.
				if (isDialogShow)
					mAlertDialog.cancel();

			}
		});
		t.start();
	}

	/**
	 * No handler is passed, so callers of this form get no message back after the change.
	 */
	public AddorDelDialog(GubaBaseActivity ac, Bundle bundle)
	{
		this(ac, bundle, null);
	}

	/**
	 * Result holder whose isSuccess stays false unless the reply matches the accepted codes.
	 */
	class GubaFollowResponseInfo
	{
		boolean isSuccess = false;
	}

	// 检查json的内容，是否是成功的回应
	public GubaFollowResponseInfo checkIsSuccess(boolean isAdd, String res)
	{
		GubaFollowResponseInfo info = null;

		try
		{
			// Both "rc" and "error" must be present, because getString throws JSONException for a
			// missing key and the reply then counts as a failure; for example
			// {"rc":"0","error":"30401"} succeeds, while {"rc":"1"} alone fails.
			JSONObject jUserInfo = new JSONObject(res);
			info = new GubaFollowResponseInfo();
			String rc = jUserInfo.getString("rc");

			String errorCode = jUserInfo.getString("error");
			// rc为1或特定错误码时视为成功
			if (rc.equals("1") || errorCode.equals("30301")
					|| errorCode.equals("30401") || errorCode.equals("30001")
					|| errorCode.equals("30101"))
			{
				info.isSuccess = true;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			info = new GubaFollowResponseInfo();
		}
		return info;
	}

	/**
	 * With isDialogShow the user is asked first, and the live stock.getIsAdd() picks the prompt;
	 * without it, the isAdded snapshot decides whether to remove or add immediately.
	 */
	private void setStockLocal()
	{
		if (isDialogShow)
		{
			funAddorDel(stock.getIsAdd());
		}
		else
		{
			if (isAdded)
			{
				Log.e("setStockLocal", "remove");
				// The index into the name list is looked up before either list is changed, so it
				// still points at this stock's entry when removeSelfStockList uses it.
				int index = global.getStockIndex(stock.getStockNum());

				global.removeFromVecFreeStock(stock.getStockNum());
				global.removeSelfStockList(index);
				stock.setIsAdd(false);

				String fileName;
				// MyApp.mPassFlag picks the file: syncstock.txt when set, blog.txt otherwise.
				// Every add and remove path repeats this rule.
				if (MyApp.mPassFlag)
				{
					fileName = "syncstock.txt";
				}
				else
				{
					fileName = "blog.txt";
				}
				// The writer reads the global lists when its thread runs, so the file gets
				// whatever the lists hold at that moment, not a copy taken here.
				new Thread(new WriteToText(fileName)).start();
				// The sync request carries the stock number converted by
				// SyncStockUtil.ConvertToWeb, not the local form.
				StockSyncManager.getInstance().SyncOperation(
						SyncRequest.SyncOP.DELSTOCKSIMPLE,
						SyncStockUtil.ConvertToWeb(stock.getStockNum()));

				if (handler != null)
				{
					Message msg = new Message();
					// The caller's own bundle is reused and its "stock" entry overwritten, so the
					// handler sees the Stock with its updated isAdd flag.
					bundle.putSerializable("stock", stock);
					msg.obj = bundle;
					handler.sendMessage(msg);
				}
			}
			else
			{
				Log.e("xxxx", "add");
				// 自选股满的时候
				if (global.VecFreeStockIsFull())
				{

					new AlertDialog.Builder(ac).setMessage("自选股数量已达上限")
							.setPositiveButton("返回",
									new DialogInterface.OnClickListener()
									{

										public void onClick(DialogInterface dlg,
												int sumthin)
										{

										}
									}).show();

				}
				else
				{

					// The flag, both lists, the file and the sync are updated together, so
					// getNeedWriteContent sees matching list sizes.
					stock.setIsAdd(true);
					global.addToVecFreeStock(stock.getStockNum());
					String[] temp =
					{ stock.getStockNum(), stock.getStockName() };
					global.addToSelfStockList(temp);

					String s;
					if (MyApp.mPassFlag)
						s = "syncstock.txt";
					else
						s = "blog.txt";
					new Thread(new WriteToText(s)).start();

					StockSyncManager.getInstance().SyncOperation(
							SyncRequest.SyncOP.ADDSTOCKSIMPLE,
							SyncStockUtil.ConvertToWeb(stock.getStockNum()));

					if (handler != null)
					{
						Message msg = new Message();
						bundle.putSerializable("stock", stock);
						msg.obj = bundle;
						handler.sendMessage(msg);
					}
				}
			}
		}
	}

	private void funAddorDel(boolean hasAdded)
	{

		// The dialog text shows the name and the stock number without its first two characters,
		// followed by the delete or add question.
		String temp = "名称 :" + stock.getStockName() + "  ("
				+ stock.getStockNum().substring(2) + ")\n\n";
		if (hasAdded)
		{
			temp += "确定删除?";

			new AlertDialog.Builder(ac)
					.setTitle("删除自选股")
					.setOnKeyListener(new DialogInterface.OnKeyListener()
					{
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event)
						{
							// Releasing back still returns the stock to the handler so the caller
							// can refresh; returning false lets the dialog dismiss normally.
							if (keyCode == KeyEvent.KEYCODE_BACK
									&& event.getAction() == KeyEvent.ACTION_UP
									&& handler != null)
							{
								Message msg = new Message();
								bundle.putSerializable("stock", stock);
								msg.obj = bundle;
								handler.sendMessage(msg);
							}
							return false;
						}
					})
					.setMessage(temp)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener()
							{

								public void onClick(DialogInterface dlg,
										int sumthin)
								{
									// 删除自选股
									int index = global.getStockIndex(stock
											.getStockNum());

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

									StockSyncManager
											.getInstance()
											.SyncOperation(
													SyncRequest.SyncOP.DELSTOCKSIMPLE,
													SyncStockUtil
															.ConvertToWeb(stock
																	.getStockNum()));

									if (handler != null)
									{
										Message msg = new Message();
										bundle.putSerializable("stock", stock);
										msg.obj = bundle;
										handler.sendMessage(msg);
									}

									// The handler is notified before the dialog closes, with isAdd
									// already false.
									dlg.cancel();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener()
							{

								public void onClick(DialogInterface dlg,
										int sumthin)
								{
									if (handler != null)
									{
										Message msg = new Message();
										bundle.putSerializable("stock", stock);
										msg.obj = bundle;
										handler.sendMessage(msg);
									}
									dlg.cancel();
								}

							}).show();
		}
		else
		{
			temp += "确定加入?";

			new AlertDialog.Builder(ac)
					.setTitle("加入自选股")
					.setOnKeyListener(new DialogInterface.OnKeyListener()
					{
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event)
						{
							if (keyCode == KeyEvent.KEYCODE_BACK
									&& event.getAction() == KeyEvent.ACTION_UP
									&& handler != null)
							{
								Message msg = new Message();
								bundle.putSerializable("stock", stock);
								msg.obj = bundle;
								handler.sendMessage(msg);
							}
							return false;
						}
					})
					.setMessage(temp)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener()
							{

								public void onClick(DialogInterface dlg,
										int sumthin)
								{
									// 已经在自选股中的股票
									if (global.isVecFreeStockHasStock(stock
											.getStockNum()))
									{

										new AlertDialog.Builder(ac)
												.setMessage("该股票已加入自选股")
												.setPositiveButton("返回",
														new DialogInterface.OnClickListener()
														{

															public void onClick(
																	DialogInterface dlg,
																	int sumthin)
															{
																if (handler != null)
																{
																	Message msg = new Message();
																	bundle.putSerializable(
																			"stock",
																			stock);
																	msg.obj = bundle;
																	handler.sendMessage(msg);
																}
															}

														}).show();

										// The first dialog closes after the notice is shown, and
										// the handler is only messaged when the notice's button is
										// pressed.
										dlg.cancel();
									}
									// 自选股满的时候
									else if (global.VecFreeStockIsFull())
									{
										// Here the first dialog closes before the full-list notice
										// appears.
										dlg.cancel();
										new AlertDialog.Builder(ac)
												.setMessage("自选股数量已达上限")
												.setPositiveButton("返回",
														new DialogInterface.OnClickListener()
														{

															public void onClick(
																	DialogInterface dlg,
																	int sumthin)
															{
																if (handler != null)
																{
																	Message msg = new Message();
																	bundle.putSerializable(
																			"stock",
																			stock);
																	msg.obj = bundle;
																	handler.sendMessage(msg);
																}
															}

														}).show();
									}
									else
									{

										// 增加自选股
										global.addToVecFreeStock(stock
												.getStockNum());
										// Each entry in the name list is a [number, name] pair,
										// the layout that getNeedWriteContent reads back.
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

										if (handler != null)
										{
											Message msg = new Message();
											bundle.putSerializable("stock",
													stock);
											msg.obj = bundle;
											handler.sendMessage(msg);
										}

										dlg.cancel();
									}
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener()
							{

								public void onClick(DialogInterface dlg,
										int sumthin)
								{
									if (handler != null)
									{
										Message msg = new Message();
										bundle.putSerializable("stock", stock);
										msg.obj = bundle;
										handler.sendMessage(msg);
									}
									dlg.cancel();
								}

							}).show();
		}

	}

	/**
	 * Used as a Runnable wrapped in a new Thread; it saves the whole watchlist to the given file
	 * name.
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
				// Save errors are only logged, so a failed write leaves the in-memory lists
				// changed and the file stale.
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
		// Writes "number,name;" per entry, so two entries give "A1,Alpha;B2,Beta;". The loop is
		// bounded by the code vector's size but reads the name list, so the two lists must stay
		// the same length.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < global.getVecFreeStockSize(); i++)
		{
			sb.append(global.getSelfStockList(i)[0] + ",");
			sb.append(global.getSelfStockList(i)[1] + ";");
		}

		return sb.toString();
	}
}
