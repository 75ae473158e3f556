/*
 * Lets a logged-in user change their password: the submit button checks the three fields on the
 * device, then sends a request built by Soap.SyncCPswd through an HttpHandler. When it completes,
 * httpCompleted pulls a result code out of the XML reply and DealResult either stores the new
 * password and shows a success dialog that navigates back, or shows the error text mapped from
 * that code. Every error is shown by posting a String to checkErrorHandler, which turns it into an
 * alert dialog. The field iNewPswd is set in the click handler before the request goes out and is
 * read again in DealResult after the reply, so the two steps must keep that order.
 */
package com.cynono.android.gubaproj.guba.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.elveza.android.global.GoBack;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.cynono.android.activity.GubaBaseActivity;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.gubaproj.R;
import com.cynono.android.network.req.Soap;
import com.cynono.android.ui.GubaTitleBar;
import com.elveza.android.util.BlowfishUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GubaModifyPasswordActivity extends GubaBaseActivity {
	private GubaTitleBar titleBar;
	private EditText oldPassword;
	private EditText newPassword;
	private EditText newPasswordConfrim;
	private HttpHandler mHttpHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set and the handler created before super.onCreate, so findViewById in
		// initView still works if the base class calls it during its own onCreate.
		setContentView(R.layout.guba_activity_sync_modifypswd);
		mHttpHandler = new HttpHandler(this, 1000);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		intialView();
	}

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void setIntentData() {
	}

	private void intialView() {
		// 标题栏
		titleBar = (GubaTitleBar) findViewById(R.id.TitleBar);
		titleBar.setActivity(this);
		titleBar.setTitleName("密码修改");
		titleBar.hideQueryStock();
		// 原密码输入框
		oldPassword = (EditText) findViewById(R.id.old_password);
		// 新密码输入框
		newPassword = (EditText) findViewById(R.id.new_password);
		// 确认密码输入框
		newPasswordConfrim = (EditText) findViewById(R.id.new_password_confirm);
		// 确认按钮
		findViewById(R.id.submit_modify).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The checks run in order and stop at the first failure, and each failure
						// posts its String message to checkErrorHandler. The emptiness checks use
						// trimmed text, so a field holding only spaces counts as empty.
						if (oldPassword.getText().toString().trim().length() == 0) {
							Message msg = new Message();
							msg.obj = "请输入原密码";
							checkErrorHandler.sendMessage(msg);
						} else if (newPassword.getText().toString().trim().length() == 0) {
							Message msg = new Message();
							msg.obj = "请输入新密码";
							checkErrorHandler.sendMessage(msg);
						} else if (newPasswordConfrim.getText().toString() //检验是否为空
								.trim().length() == 0) {
							Message msg = new Message();
							msg.obj = "请再次输入新密码";
							checkErrorHandler.sendMessage(msg);
						} else if (!newPassword.getText().toString().trim() // 检验两次输入新密码是否一致
								.equals(newPasswordConfrim.getText().toString()
										.trim())) {
							// On a mismatch both new-password fields are cleared, but the old
							// password is kept.
							newPassword.setText("");
							newPasswordConfrim.setText("");
							Message msg = new Message();
							msg.obj = "两次输入的新密码不同，请重新输入。";
							checkErrorHandler.sendMessage(msg);
						} else if (!MyApp.mUser.getUserPswd().equals(
								oldPassword.getText().toString().trim())) {
							// 检验原密码是否与当前保存的一致
							oldPassword.setText("");
							Message msg = new Message();
							msg.obj = "原密码错误，请重新输入。";
							oldPassword.requestFocus();
							checkErrorHandler.sendMessage(msg);
						} else if (newPasswordConfrim.getText().toString()
								.trim().length() >= 6
								&& newPassword.getText().toString().trim()
										.length() >= 6) {
							// This is stored in a field because DealResult needs it after the
							// asynchronous reply, so it must be assigned before sendModify runs.
							iNewPswd = newPassword.getText().toString().trim();
							sendModify(newPassword.getText().toString().trim());
						} else {
							newPassword.setText("");
							newPasswordConfrim.setText("");
							Message msg = new Message();
							msg.obj = "您输入的新密码格式有误，请重新输入。";
							oldPassword.requestFocus();
							checkErrorHandler.sendMessage(msg);
						}
					}
				});
	}

	/**
	 * 发送请求
	 */
	private void sendModify(String iNewPswd) {
		// The request carries the user name, the currently stored password as the old one, and the
		// new password. Progress stays visible until closeProgress or failProgress is called.
		startProgress();
		SpecialRequest request = Soap.SyncCPswd(MyApp.mUser.getUserName(),
				MyApp.mUser.getUserPswd(), iNewPswd);
		mHttpHandler.sendRequest(request);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu and search keys are swallowed. Back navigates through GoBack only on its first
		// press (repeat count 0), so held-down repeats fall through to super.
		if (isFinishing())
			return true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// 屏蔽Menu键
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// back键触发返回
			GoBack.goBack(this);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// 屏蔽搜索按键
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// The handler is stopped and its reference dropped before destruction, and the null check
		// means a repeated call does nothing.
		if (mHttpHandler != null) {
			mHttpHandler.stop();
			mHttpHandler = null;
		}
		super.onDestroy();
	}

	/**
	 * 错误提示的Handler
	 */
	Handler checkErrorHandler = new Handler() {
		// Each message must carry a String in obj. A new dialog is built for every message, and
		// its OK button only dismisses it.
		public void handleMessage(Message msg) {
			String message = (String) msg.obj;
			AlertDialog.Builder builder = new AlertDialog.Builder(
					GubaModifyPasswordActivity.this);
			builder.setTitle("温馨提示").setMessage(message).setCancelable(true)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			super.handleMessage(msg);
		}
	};

	@Override
	public void exception(Exception e, HttpHandler hHandler) {
		// A request error clears all three fields and passes the exception message to
		// failProgress; httpException does the same.
		requestSuccess = false;
		oldPassword.setText("");
		newPassword.setText("");
		newPasswordConfrim.setText("");
		failProgress(e.getMessage());
	}

	public void httpException(Exception e) {
		requestSuccess = false;
		oldPassword.setText("");
		newPassword.setText("");
		newPasswordConfrim.setText("");
		failProgress(e.getMessage());
	}

	/**
	 * 清除输入框，及返回到上一页的Handler
	 */
	Handler resetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On success the fields are cleared and a dialog is shown whose OK button leaves the
			// screen through GoBack.
			oldPassword.setText("");
			newPassword.setText("");
			newPasswordConfrim.setText("");
			AlertDialog.Builder builder = new AlertDialog.Builder(
					GubaModifyPasswordActivity.this);
			builder.setMessage("修改密码成功！").setCancelable(true)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							// 返回上一页
							GoBack.goBack(GubaModifyPasswordActivity.this);
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			super.handleMessage(msg);
		}
	};

	/**
	 * Parses the reply with DOCTYPE declarations disabled where the parser supports that. It
	 * returns the text of the first child of the first UserAccountChangePassResult element, so
	 * <UserAccountChangePassResult>10</UserAccountChangePassResult> gives "10". Any parse failure
	 * is thrown up to httpCompleted.
	 */
	private String parseXML(String input) throws SAXException, IOException,
			ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// 禁止DOCTYPE声明，防止外部实体注入
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// 解析器不支持该特性时按默认方式解析
		}
		DocumentBuilder builder = factory.newDocumentBuilder();
		ByteArrayInputStream input1 = new ByteArrayInputStream(input.getBytes());
		Document dom = builder.parse(input1);
		NodeList items = dom
				.getElementsByTagName("UserAccountChangePassResult");
		Node item = items.item(0);
		NodeList items2 = item.getChildNodes();
		Node item2 = items2.item(0);
		return item2.getNodeValue();
	}

	@Override
	public boolean acceptResponse(RequestInterface request) {
		// Every response is accepted; the filtering is done by msg_id in httpCompleted.
		return true;
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		// Only responses with msg_id 2002 are handled; all others are ignored here.
		if (((SpecialResponse) resp).msg_id == 2002) {
			String ModifyResult = ((SpecialResponse) resp).content;
			try {
				String result = parseXML(ModifyResult);
				DealResult(result);

			} catch (Exception e) {
				closeProgress();
				Message msg = new Message();
				msg.obj = "修改密码失败！";
				checkErrorHandler.sendMessage(msg);
				e.printStackTrace();
			}
		}
	}

	private String iNewPswd;

	private void DealResult(String result) {
		// "10" means success. The new password is encrypted with BlowfishUtil and saved under
		// "PassUsrPswd". It is also set on MyApp.mUser so that the next local old-password check
		// matches.
		if ("10".equals(result)) {
			// 修改密码成功
			SharedPreferences settings = getSharedPreferences("eastmoney", MODE_PRIVATE);
			BlowfishUtil blowfishUtil = new BlowfishUtil("BLOWFISH_KEY_PLACEHOLDER");
			String iPswd = blowfishUtil.encryptString(iNewPswd);
			settings.edit().putString("PassUsrPswd", iPswd).commit();
			MyApp.mUser.setUserPswd(iNewPswd);
			resetHandler.sendEmptyMessage(0);
			closeProgress();
		} else {
			// Each known code maps to its own tip. Any other value, including a null result, gets
			// the generic failure text.
			String tip = "";
			if ("8".equals(result)) {
				tip = "新密码格式有误，请重新输入。";
			} else if ("7".equals(result)) {
				tip = "旧密码有错误，请重新输入。";
			} else if ("6".equals(result)) {
				tip = "写入数据库失败";
			} else if ("5".equals(result)) {
				tip = "没有该帐号";
			} else if ("2".equals(result)) {
				tip = "帐号格式不合法，请重新输入。";
			} else if ("1".equals(result)) {
				tip = "传入值有空值";
			} else if ("-100".equals(result)) {
				tip = "没有访问权限";
			} else {
				tip = "修改密码失败！";
			}
			closeProgress();
			Message msg = new Message();
			msg.obj = tip;
			checkErrorHandler.sendMessage(msg);
		}
	}

}
