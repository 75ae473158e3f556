/*
 * Adds a stock to, or removes it from, the self-selected stock list held by PadApplication, either
 * after a confirmation dialog or at once. The constructor reads a Stock and an isDialogShow flag
 * from the bundle and picks the direction from the stock's isAdd state. Each change updates the
 * in-memory list, rewrites the whole list to a text file on a background thread, broadcasts
 * "com.action.addstock" and asks StockSyncManager to mirror the change on the server. When a
 * Handler is given, the bundle carrying the updated stock is posted back to it once the user
 * finishes, including on cancel and on the back key.
 */
package com.elveza.android.stocksync.manager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.elveza.android.berlin.Stock;
import com.elveza.android.network.req.SyncRequest.SyncOP;
import com.elveza.android.util.TextFileOperation;
import com.cynono.android.util.log.Logger;
import com.elveza.gpad.mocha.PadApplication;

public class AddorDelDialog {

	private final static String TAG = "AddorDelDialog";

	private PadApplication global = null;
	private FragmentActivity ac;
	private Stock stock;
	private Bundle bundle;
	private Handler handler;
	/**
	 * The bundle lookup defaults this to true, so a caller must store false explicitly to skip the
	 * dialog.
	 */
	private boolean isDialogShow = false;
	private boolean isAdded = false;

	/**
	 * Leaves ac, bundle and stock null; only synSelfStock works on an instance built this way.
	 */
	public AddorDelDialog() {
		global = PadApplication.getMyApp();
	}

	public AddorDelDialog(FragmentActivity ac, Bundle bundle) {
		this(ac ,bundle,null);
	}

	public AddorDelDialog(FragmentActivity ac, Bundle bundle, Handler myhandler) {
		global = PadApplication.getMyApp();
		this.ac = ac;
		this.bundle = bundle;
		this.handler = myhandler;
		// The bundle must hold a Stock under "stock"; if it is missing, the cast yields null and
		// getIsAdd below throws a NullPointerException.
		stock = (Stock) bundle.get("stock");
		isDialogShow = bundle.getBoolean("isDialogShow", true);
		isAdded = stock.getIsAdd();
		if (isDialogShow) {
			funAddorDel(stock.getIsAdd());
		} else {
			if (isAdded) {
				// Removal finds the stock's position by its code and removes that index from the
				// list.
				int index = global.getStockIndex(stock.getStockNum());
				global.removeSelfStockList(index);
				stock.setIsAdd(false);
				String fileName = null;
				// The file name follows mPassFlag: syncstock.txt when it is set, blog.txt
				// otherwise; every write in this class makes the same choice.
				if (PadApplication.mPassFlag)
					fileName = "syncstock.txt";
				else
					fileName = "blog.txt";
				// The write runs on a new thread so the caller is not blocked; it serializes the
				// list as it stands when the thread runs, after the removal above.
				new Thread(new WriteToText(fileName)).start();
				Intent intent = new Intent("com.action.addstock");
				PadApplication.getMyApp().sendBroadcast(intent);
				// SyncOperation returns without sending unless mPassFlag is set and the user is
				// logged in, so without a login the change stays local.
				StockSyncManager.getInstance().SyncOperation(
						SyncOP.DELSTOCKSIMPLE,
						SyncStockUtil.ConvertToWeb(stock.getStockNum()));
				if (handler != null) {
					Message msg = new Message();
					bundle.putSerializable("stock", stock);
					msg.obj = bundle;
					handler.sendMessage(msg);
				}
			} else {
				// On a full list nothing changes, and this path shows only an alert without
				// sending the handler message.
				if (global.VecFreeStockIsFull()) {
					new AlertDialog.Builder(ac).setMessage("自选股数量已达上限")
							.setPositiveButton("返回",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dlg, int sumthin) {

										}
									}).show();

				} else {
					stock.setIsAdd(true);
					// The entry is stored as code then name, the order in which
					// getNeedWriteContent reads indices 0 and 1 back.
					String[] temp = { stock.getStockNum(), stock.getStockName() };
					global.addToSelfStockList(temp);
					String s = PadApplication.mPassFlag ? "syncstock.txt"
							: "blog.txt";
					new Thread(new WriteToText(s)).start();
					Intent intent = new Intent("com.action.addstock");
					PadApplication.getMyApp().sendBroadcast(intent);
					StockSyncManager.getInstance().SyncOperation(
							SyncOP.ADDSTOCKSIMPLE,
							SyncStockUtil.ConvertToWeb(stock.getStockNum()));
					if (handler != null) {
						Message msg = new Message();
						bundle.putSerializable("stock", stock);
						msg.obj = bundle;
						handler.sendMessage(msg);
					}
				}
			}
		}

	}

	/**
	 * Rewrites the local file and sends the entire list to the server in one request, unlike the
	 * single add and remove operations.
	 */
	public void synSelfStock() {
		String s1 = PadApplication.mPassFlag ? "syncstock.txt" : "blog.txt";
		new Thread(new WriteToText(s1)).start();
		StockSyncManager.getInstance().SyncOperation(
				SyncOP.ADD_LOCAL_STOCKLIST_URL,
				SyncStockUtil.ConvertToWeb(PadApplication.getMyApp()
						.getVecFreeStock()));
	}

	/**
	 * 从自选股中加，出自选股
	 * 
	 */
	private void funAddorDel(boolean hasAdded) {
		// substring(2) drops the first two characters of the code for display, e.g. "ab123456"
		// shows as "123456"; a code shorter than two characters would throw here.
		String temp = "名称 :" + stock.getStockName() + "  ("
				+ stock.getStockNum().substring(2) + ")" + "\n\n";
		if (hasAdded) {
			// 删除操作
			temp += "确定删除?";
			new AlertDialog.Builder(ac).setTitle("删除自选股")
					.setOnKeyListener(new DialogInterface.OnKeyListener() {

						public boolean onKey(DialogInterface arg0, int arg1,
								KeyEvent arg2) {
							// Reports back only on key-up, so one back press sends one message;
							// returning false leaves the key to the dialog's normal handling,
							// which closes it.
							if (arg1 == KeyEvent.KEYCODE_BACK && arg2.getAction() == KeyEvent.ACTION_UP
									&& handler != null) {
								Message msg = new Message();
								bundle.putSerializable("stock", stock);
								msg.obj = bundle;
								handler.sendMessage(msg);
							}
							return false;
						}
					}).setMessage(temp)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg, int sumthin) {
							// The confirmed delete repeats the silent removal path: list update,
							// file write, broadcast, server sync, then the handler message.
							int index = global.getStockIndex(stock.getStockNum());
							global.removeSelfStockList(index);
							stock.setIsAdd(false);
							String fileName = null;
							if (PadApplication.mPassFlag)
								fileName = "syncstock.txt";
							else
								fileName = "blog.txt";
							new Thread(new WriteToText(fileName)).start();
							Intent intent = new Intent("com.action.addstock");
							PadApplication.getMyApp().sendBroadcast(intent);
							StockSyncManager
									.getInstance()
									.SyncOperation(
											SyncOP.DELSTOCKSIMPLE,
											SyncStockUtil.ConvertToWeb(stock
													.getStockNum()));
							if (handler != null) {
								Message msg = new Message();
								bundle.putSerializable("stock", stock);
								msg.obj = bundle;
								handler.sendMessage(msg);
							}

							dlg.cancel();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dlg, int sumthin) 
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
		} else {
			// 加入操作
			temp += "确定加入?";
			new AlertDialog.Builder(ac).setTitle("加入自选股")
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface arg0, int arg1,
								KeyEvent arg2) {
							if (arg1 == KeyEvent.KEYCODE_BACK && arg2.getAction() == KeyEvent.ACTION_UP
									&& handler != null) {
								Message msg = new Message();
								bundle.putSerializable("stock", stock);
								msg.obj = bundle;
								handler.sendMessage(msg);
							}
							return false;
						}
					}).setMessage(temp)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dlg, int sumthin) {
							// Checked at click time, so a stock added elsewhere while this dialog
							// was open is still caught before a duplicate entry is made.
							if (global.vecFreeStockHasStock(stock.getStockNum())) {
								new AlertDialog.Builder(ac)
										.setMessage("该股票已加入自选股")
										.setPositiveButton("返回",
												new DialogInterface.OnClickListener() {

													public void onClick(
															DialogInterface dlg,
															int sumthin) {
														if (handler != null) {
															Message msg = new Message();
															bundle.putSerializable(
																	"stock",
																	stock);
															msg.obj = bundle;
															handler.sendMessage(msg);
														}

													}
												}).show();
								// The confirmation dialog closes right away, while the handler
								// message waits until the user taps the alert's button.
								dlg.cancel();
							}
							// 自选股满了
							else if (global.VecFreeStockIsFull()) {
								// Here the confirmation dialog is closed before the alert opens,
								// and again the handler is told only from the alert's button.
								dlg.cancel();
								new AlertDialog.Builder(ac)
										.setMessage("自选股数量已达上限")
										.setPositiveButton("返回",
												new DialogInterface.OnClickListener() {

													public void onClick(
															DialogInterface dlg,
															int sumthin) {
														if (handler != null) {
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

							else {
								String[] temp = { stock.getStockNum(),
										stock.getStockName() };
								global.addToSelfStockList(temp);
								String fileName = null;
								if (PadApplication.mPassFlag)
									fileName = "syncstock.txt";
								else
									fileName = "blog.txt";
								new Thread(new WriteToText(fileName)).start();
								stock.setIsAdd(true);
								StockSyncManager
										.getInstance()
										.SyncOperation(
												SyncOP.ADDSTOCKSIMPLE,
												SyncStockUtil
														.ConvertToWeb(stock
																.getStockNum()));
								Intent intent = new Intent("com.action.addstock");
								PadApplication.getMyApp().sendBroadcast(intent);

								if (handler != null) {
									Message msg = new Message();
									bundle.putSerializable("stock", stock);
									msg.obj = bundle;
									handler.sendMessage(msg);
								}
								dlg.cancel();
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dlg, int sumthin) {
							if (handler != null) {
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
	 * Builds one "code,name;" item per entry, e.g. two entries give "c1,n1;c2,n2;"; an empty list
	 * gives an empty string.
	 */
	private String getNeedWriteContent() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < global.getVecFreeStockSize(); i++) {
			sb.append(global.getSelfStockList(i)[0] + ",");
			sb.append(global.getSelfStockList(i)[1] + ";");
		}
		return sb.toString();
	}

	/**
	 * Extends Thread but is only used as the Runnable passed to a new Thread.
	 */
	class WriteToText extends Thread {
		private String mFileName;

		public WriteToText(String fileName) {
			mFileName = fileName;
		}

		public void run() {
			try {
				// Failures are logged and swallowed, so a failed save leaves the in-memory list
				// changed while the file keeps its older content.
				TextFileOperation.save(mFileName, getNeedWriteContent());
			} catch (Exception e) {
				Logger.e(TAG, e.toString());
			}
		}
	}

}
