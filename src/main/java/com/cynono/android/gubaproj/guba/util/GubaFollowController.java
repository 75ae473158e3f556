/*
 * Sends follow and unfollow requests for stocks, topics and forum users, then reports the results
 * to the caller through a Handler. Stock requests go to EastmoneyBridger's addOrDelStock. Topic
 * and user requests build a URL from GubaApiConstants and POST it on a new thread. The JSON reply
 * is parsed by parseContent, judged by checkIsSuccess and turned into an error message by
 * errorCheck. Any failure text is posted to the Handler as a toast, the caller's model object is
 * flipped on success, and the updated Bundle is sent as the Message's obj.
 */
package com.cynono.android.gubaproj.guba.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.elveza.android.berlin.EastmoneyBridger;
import com.elveza.android.berlin.Stock;
import com.elveza.android.weibo.HttpsUtil;
import com.cynono.android.berlin.AddorDelDialog;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaAccountInfo;
import com.cynono.android.gubaproj.guba.activity.GubaStockHome;
import com.cynono.android.util.StrUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 股巴加关注的控制类
 *
 */
public class GubaFollowController {
	AlertDialog mAlertDialog ;
	Toast mToast;

	static GubaFollowController me;

	/**
	 * Creates the one shared instance on first use; synchronized so two threads calling at once
	 * cannot each create one.
	 */
	public static synchronized GubaFollowController getInstance() {
		if (me == null)
			me = new GubaFollowController();
		return me;
	}

	/**
	 * @Description: 股票关注
	 * 
	 * @param @param Uid
	 * @param @param data:stock,isDialogShow
	 * @param @param handler
	 */
	public synchronized void followStock(final Activity ac, final String Uid, Bundle data, final Handler handler) {
		// The Bundle must carry a Stock under "stock"; without one the getIsAdd call below throws.
		final Stock stock = (Stock) data.get("stock");
		final boolean isDialogShow = data.getBoolean("isDialogShow", false);
		final boolean isAdded = stock.getIsAdd();// 股票关注状态，是否已经关注

		Log.e("followStock", stock.getStockNum() + stock.getStockName());

		// The add-or-remove decision and any dialog are left to addOrDelStock, which receives the
		// whole Bundle and the Handler.
		EastmoneyBridger.getApi().addOrDelStock(ac, data, handler, false, stock.getStockNum(), stock.getStockName());
	}

	protected void setStockLocal(Activity ac, Bundle data, Handler handler) {
		new AddorDelDialog(ac, data, handler);
	}

	// 用于股票关注是否成功
	public GubaFollowResponseInfo checkIsSuccess(boolean isAdded, String rc, String errorCode) {
		GubaFollowResponseInfo info = null;
		try {
			info = new GubaFollowResponseInfo();
			// Success means rc is "1" or errorCode is one of the four listed codes; isAdded plays
			// no part in the decision.
			if (rc.equals("1") || errorCode.equals("30301") || errorCode.equals("30401") || errorCode.equals("30001") || errorCode.equals("30101")) {
				info.isSuccess = true;
			}
		} catch (Exception e) {
			// A null rc or errorCode throws inside the try, and this path returns a fresh result
			// whose isSuccess stays false.
			e.printStackTrace();
			info = new GubaFollowResponseInfo();
		}
		return info;
	}

	/**
	 * @Description: 解析返回的数据
	 * 
	 * @param @param res
	 * @param @return
	 */
	private Error parseContent(String res) {
		String rc, errorContent, errorCode;
		Error e = null;
		try {
			// Expects the keys "rc", "me" and "error". If one is missing or the text isn't JSON,
			// an Error with three empty strings is returned; checkIsSuccess treats that as failure
			// and errorCheck gives it the default failure text.
			JSONObject jUserInfo = new JSONObject(res);
			rc = jUserInfo.getString("rc");
			errorContent = jUserInfo.getString("me");
			errorCode = jUserInfo.getString("error");
			e = this.new Error(rc, errorContent, errorCode);
		} catch (JSONException e1) {
			e1.printStackTrace();
			e = this.new Error("", "", "");
		}
		return e;
	}

	/**
	 * @Description: 关注操作是不是成功 errorContent是不是有错误提示
	 * 
	 * @param @param rc
	 * @param @param errorContent
	 * @param @return
	 */
	private String errorCheck(String rc, String errorContent, String doWhat) {
		// Returns null on success so callers show nothing. Otherwise it keeps the server text, or
		// builds one from doWhat when that text is empty: doWhat "关注" gives "关注失败".
		if (rc.equals("1")) {//成功了，没错误
			errorContent = null;
		} else {
			if (StrUtils.isEmpty(errorContent)) {
				errorContent = doWhat + "失败";
			}
		}
		return errorContent;
	}

	/**股吧用户的关注
	 * @Description: 
	 * 
	 * @param @param mUid:自己用ID
	 * @param @param data:是那个人，是不是要关注
	 * @param @param handler
	 */
	public synchronized void followSomeone(final Activity ac, final String mUid, final Bundle data, final Handler handler) {
		// The Bundle must hold a GubaAccountInfo under "GubaAccountInfo". Its mBCared string is
		// read with parseBoolean, so anything but "true" (ignoring case) counts as not yet
		// followed.
		final GubaAccountInfo GubaAccountInfo = (GubaAccountInfo) data.get("GubaAccountInfo");
		final boolean isAdded = Boolean.parseBoolean(GubaAccountInfo.getmBCared());
		final String followUid = GubaAccountInfo.getmUid();

		// The network call runs on a plain Thread; UI work goes back through the Handler's post
		// and sendMessage.
		Thread t = new Thread(new Runnable() {
			public void run() {
				String url;
				if (!isAdded) {//未关注的话--就去关注
					url = GubaApiConstants.getUrlFollowSomeOne(mUid, followUid);
				} else {//己关注的话--就去取消关注
					url = GubaApiConstants.getUrlUnFollowSomeOne(mUid, followUid);
				}
				Log.e("url", url);
				// A null reply skips parsing, so isSuccess stays false, mError stays null and no
				// toast is posted.
				String res = HttpsUtil.HttpsPost(url, null);
				boolean isSuccess = false;
				Error mError = null;
				if (res != null) {
					Log.e("res", "" + res);
					mError = parseContent(res);
					isSuccess = checkIsSuccess(isAdded, mError.rc, mError.errorCode).isSuccess;
					String doWhat;
					if (!isAdded) {
						doWhat = "关注";
					} else {
						doWhat = "取消关注";
					}
					final String message = errorCheck(mError.rc, mError.errorContent, doWhat);
					if (handler != null) {
						// Toasts are shown on the Handler's thread; GubaStockHome uses its own
						// showToast, and other activities get a plain Toast.
						handler.post(new Runnable() {

							@Override
							public void run() {
								Log.e("aaa", "aaa" + message + "aa");
								if (!StrUtils.isEmpty(message)) {//出错时提示报错内容
									if (ac instanceof GubaStockHome) {
										((GubaStockHome) ac).showToast(message);
									} else {
										Toast.makeText(ac, message, 1000).show();
									}
								}
							}
						});
					}
				}

				if (isSuccess) {
					// Stores the flipped state as the text "true" or "false", so parseBoolean
					// reads it back the same way on the next call.
					GubaAccountInfo.setmBCared(!isAdded + "");
				}
				Message msg = new Message();
				data.putSerializable("GubaAccountInfo", GubaAccountInfo);
				// This flag is true only when rc is "1", while the local flip above also happens
				// for the listed error codes.
				data.putBoolean("isSuccess", mError != null && mError.rc.equals("1"));
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});
		t.start();
	}

	/**
	 * @Description: ( 话题收藏接口)
	 * 
	 * @param @param Uid--微博的用于
	 * @param @param data
	 * @param @param handler
	 */
	public synchronized void followTopic(final Activity ac, final String Uid, final Bundle data, final Handler handler) {
		final Stock stock = (Stock) data.get("stock");
		final boolean isDialogShow = data.getBoolean("isDialogShow", false);
		// The current state comes from MyApp's local topic list, not from the Stock's own isAdd
		// flag.
		final boolean isAdded = MyApp.getMyApp().isVecTopicHasItem(stock.getStockNum());

		String uid = Uid;
		// The dialog is built and shown on the calling thread before the worker starts; the worker
		// cancels it when it finishes.
		if (isDialogShow) {
			mAlertDialog = new AlertDialog.Builder(ac).setTitle("取消收藏").setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return false;
				}
			}).create();
			mAlertDialog.show();

		}
		// Takes the dialog now because mAlertDialog is shared, and a later call may replace it
		// before this worker finishes.
		final AlertDialog shownDialog = mAlertDialog;

		Thread t = new Thread(new Runnable() {
			public void run() {
				String url;
				if (!isAdded) {// 添加收藏
					url = GubaApiConstants.getUrlFollowTopic(uid, stock.getStockNum());
				} else {// 删除收藏
					url = GubaApiConstants.getUrlUnFollowTopic(uid, stock.getStockNum());
				}
				Log.e("url", url);
				String res = HttpsUtil.HttpsPost(url, null);
				boolean isSuccess = false;
				Error mError = null;
				if (res != null) {
					Log.e("res", "" + res);
					mError = parseContent(res);
					isSuccess = checkIsSuccess(isAdded, mError.rc, mError.errorCode).isSuccess;
					String doWhat;
					if (!isAdded) {
						doWhat = "收藏";
					} else {
						doWhat = "取消收藏";
					}
					final String message = errorCheck(mError.rc, mError.errorContent, doWhat);
					if (handler != null) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								if (!StrUtils.isEmpty(message)) {//出错时提示报错内容
									if (ac instanceof GubaStockHome) {
										((GubaStockHome) ac).showToast(message);
									} else {
										Toast.makeText(ac, message, 1000).show();
									}
								}
							}
						});
					}
				}

				if (isSuccess) {
					stock.setIsAdd(!isAdded);
				}

				// 话题收藏同时维护本地
				if (isSuccess && MyApp.getMyApp().isVecTopicHasItem(stock.getStockNum())) {
					MyApp.getMyApp().delTopicStock(stock.getStockNum());
				} else if (isSuccess) {
					MyApp.getMyApp().addTopicStock(stock.getStockNum());// 添加话题收藏本地
				}

				Message msg = new Message();
				msg.arg1 = -1;//用于区分是否要触发刷新
				msg.obj = data;
				data.putSerializable("stock", stock);
				data.putBoolean("isSuccess", mError != null && mError.rc.equals("1"));
				handler.sendMessage(msg);

				if (isDialogShow) {
					shownDialog.cancel();
				}
			}
		});
		t.start();
	}

	/**
	 * 用于区分是加话题还是股票
	 * @param mActivity
	 * @param data
	 */
	public void followStockOrTopic(Activity mActivity, String mUid, Bundle data, Handler UHandler) {
		Stock stock = (Stock) data.get("stock");
		// The whole id must be zero or more letter pairs followed by exactly six digits. For
		// example, "123456" and "ab123456" go to followStock, while "a123456" or a word id go to
		// followTopic.
		if (stock.getStockNum().matches("([a-zA-Z][a-zA-Z])*[0-9]{6}")) {
			followStock(mActivity, mUid, data, UHandler);
		} else {
			followTopic(mActivity, mUid, data, UHandler);
		}
	}

	/**
	 * Holds the three fields that parseContent reads from the reply: rc, the "me" message text and
	 * the "error" code.
	 */
	class Error {
		public Error(String rc2, String me2, String error) {
			this.rc = rc2;
			this.errorContent = me2;
			this.errorCode = error;
		}

		public String rc;
		public String errorContent;
		public String errorCode;
	}

	/**
	 * The result of checkIsSuccess; isSuccess starts false and is set only when the reply meets a
	 * success rule.
	 */
	class GubaFollowResponseInfo {
		boolean isSuccess = false;
	}

}
