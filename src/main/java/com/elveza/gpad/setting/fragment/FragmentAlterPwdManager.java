/*
 * Lets the signed-in user change their password. The submit button checks the three fields
 * locally, including a check against the cached password in PadApplication.mUser. Once all checks
 * pass, sendModify issues an HTTP request tagged with msg_id 2002. httpCompleted routes that
 * response to DealResult: on code "10" it stores the new password encrypted in shared preferences
 * and in mUser, and otherwise it maps the code to a message. Results reach the user through two
 * Handlers: checkErrorHandler shows an error dialog, and resetHandler clears the form and shows a
 * success dialog that closes the screen.
 */
package com.elveza.gpad.setting.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.ui.fragment.HttpListenerFragment;
import com.elveza.android.util.BlowfishUtil;
import com.elveza.android.util.MD5;
import com.cynono.android.util.log.LoggerFile;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;

public class FragmentAlterPwdManager extends HttpListenerFragment {
	private EditText ET_new_pwd;
	private EditText ET_old_pwd;
	private EditText ET_new_pwd_confirm;
	private Button btn_alterpwd_submit;

	/**
	 * Set just before sendModify and read by DealResult when the server confirms, so it must still
	 * hold the submitted value when the response arrives.
	 */
	private String iNewPswd;
	private LoggerFile.Log4jWrapper log4j = LoggerFile
			.getLog4j("FragmentAlterPwdManager");

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ui_setting_alterpwd_fragment, null);
	}

	/**
	 * Both init methods go through getView(), which returns the view only after onCreateView has
	 * returned, so they run here rather than earlier.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitleView();
		initView();
	}

	/**
	 * FragmentAlterPwdManager title init
	 */
	private void initTitleView() {
		RelativeLayout layout_title = (RelativeLayout) getView().findViewById(
				R.id.setting_title_comp);
		layout_title.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_setting_fragment_title));
		Button btn_back = (Button) getView().findViewById(
				R.id.setting_left_btn);
		// The left button is hidden. Only the right-hand button leaves the screen, by forwarding
		// to the activity's back handling.
		btn_back.setVisibility(View.GONE);
		TextView title = (TextView) getView().findViewById(
				R.id.setting_title);
		title.setText(R.string.setting_changepwd);
		title.setTextColor(Color.WHITE);
		title.getPaint().setFakeBoldText(true);
		ImageButton rightBtn = (ImageButton) getView().findViewById(
				R.id.setting_right_btn);
		rightBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
	}

	/**
	 * FragmentAlterPwdManager view init
	 */
	private void initView() {
		ET_new_pwd = (EditText) getView().findViewById(R.id.alterpwd_newpwd);
		ET_old_pwd = (EditText) getView().findViewById(R.id.alterpwd_oldpwd);
		ET_new_pwd_confirm = (EditText) getView().findViewById(
				R.id.alterpwd_newpwd_confirm);
		btn_alterpwd_submit = (Button) getView().findViewById(
				R.id.alterpwd_submit);

		btn_alterpwd_submit.setOnClickListener(new OnClickListener() {

			// Checks run in a fixed order and stop at the first failure, so the user sees one
			// message at a time: empty old password, empty new, empty confirmation, mismatch,
			// wrong old password, then length.
			public void onClick(View v) {
				// 检验表单
				if (ET_old_pwd.getText().toString().trim().length() == 0) {
					Message msg = Message.obtain();
					msg.obj = "请输入原密码";
					checkErrorHandler.sendMessage(msg);
				} else if (ET_new_pwd.getText().toString().trim().length() == 0) {
					Message msg = Message.obtain();
					msg.obj = "请输入新密码";
					checkErrorHandler.sendMessage(msg);
				} else if (ET_new_pwd_confirm.getText().toString().trim()
						.length() == 0) {
					Message msg = Message.obtain();
					msg.obj = "请再次输入新密码";
					checkErrorHandler.sendMessage(msg);
				} else if (!ET_new_pwd
						.getText()
						.toString()
						.trim()
						.equals(ET_new_pwd_confirm.getText().toString().trim())) {
					// On a mismatch both new-password fields are cleared, but the old password is
					// kept.
					ET_new_pwd.setText("");
					ET_new_pwd_confirm.setText("");
					Message msg = Message.obtain();
					msg.obj = "两次输入的新密码不同，请重新输入。";
					checkErrorHandler.sendMessage(msg);
				} else if (!PadApplication.mUser.getUserPswd().equals(
						ET_old_pwd.getText().toString().trim())) {
					// Reached when the typed old password differs from the cached password in
					// mUser. The check is local, so a wrong old password never reaches the server.
					ET_old_pwd.setText("");
					Message msg = Message.obtain();
					msg.obj = "原密码错误，请重新输入。";
					ET_old_pwd.requestFocus();
					checkErrorHandler.sendMessage(msg);
				} else if (ET_new_pwd_confirm.getText().toString().trim()
						.length() >= 6
						&& ET_new_pwd.getText().toString().trim().length() >= 6) {
					// Both trimmed new values must be at least 6 characters, so "abc12" (5) falls
					// to the else branch while "abc123" is sent. They are already known to be
					// equal here, so checking one length would give the same result.
					iNewPswd = ET_new_pwd.getText().toString().trim();
					sendModify(ET_new_pwd.getText().toString().trim());
				} else {

					ET_new_pwd.setText("");
					ET_new_pwd_confirm.setText("");
					Message msg = new Message();
					msg.obj = "您输入的新密码格式有误，请重新输入。";
					ET_new_pwd.requestFocus();
					checkErrorHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * send the change-password request to server
	 * 
	 * @param iNewPswd
	 */
	private void sendModify(String iNewPswd) {
		startProgress();
		// The ukey value is the stored "pi" preference followed directly by the MD5 of the old
		// password and the MD5 of the new one, with no separator between the three parts.
		SharedPreferences settings = getActivity().getSharedPreferences(
				"eastmoney", Context.MODE_PRIVATE);
		StringBuilder sb = new StringBuilder();
		sb.append("http://passport.example/mobileapp/mobile.aspx?op=changepass&ukey=");
		sb.append(settings.getString("pi", ""));
		sb.append(MD5.toMD5(PadApplication.mUser.getUserPswd()));
		sb.append(MD5.toMD5(iNewPswd));
		SpecialRequest request = new SpecialRequest(sb.toString());
		// msg_id tags the request so that httpCompleted can pick out its response.
		request.msg_id = 2002;
		addRequest(request);
	}

	/**
	 * update password successfully, reset activity
	 */
	Handler resetHandler = new Handler() {
		// Clears all three fields before confirming success, so the form is empty if the user
		// comes back to it.
		public void handleMessage(Message msg) {
			ET_old_pwd.setText("");
			ET_new_pwd.setText("");
			ET_new_pwd_confirm.setText("");
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("修改密码成功！")
					.setCancelable(true)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();									
									// Dismissing the success dialog also leaves the screen.
									getActivity().onBackPressed();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
			super.handleMessage(msg);
		}
	};
	/**
	 * form validation
	 */
	Handler checkErrorHandler = new Handler() {
		// Every validation and server error passes through here with its text in msg.obj, which
		// must be a String because of the cast.
		public void handleMessage(Message msg) {
			String message = (String) msg.obj;
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("温馨提示")
					.setMessage(message)
					.setCancelable(true)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
			super.handleMessage(msg);
		}
	};

	/**
	 * deal with http response
	 */
	@Override
	public void httpCompleted(ResponseInterface resp) {
		// Responses with any other msg_id are ignored. Any exception thrown while handling this
		// one ends the progress indicator and shows a generic failure message.
		if (((SpecialResponse) resp).msg_id == 2002) {
			String ModifyResult = ((SpecialResponse) resp).content;
			try {
				DealResult(ModifyResult);
			} catch (Exception e) {
				e.printStackTrace();
				closeProgress();
				Message msg = new Message();
				msg.obj = "修改密码失败！";
				checkErrorHandler.sendMessage(msg);
				log4j.error(e, e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 分析HTTP返回值
	 */
	private void DealResult(String result) {
		// Only "10" counts as success. The new password is saved encrypted under "PassUsrPswd" and
		// copied into mUser, so the next local old-password check compares against it.
		if ("10".equals(result)) {
			// 保存新密码到配置文件
			SharedPreferences settings = getActivity().getSharedPreferences(
					"eastmoney", Context.MODE_PRIVATE);
			settings.edit()
					.putString(
							"PassUsrPswd",
							(new BlowfishUtil("BLOWFISH_KEY_PLACEHOLDER"))
									.encryptString(iNewPswd)).commit();
			// 保存新密码到静态类中
			PadApplication.mUser.setUserPswd(iNewPswd);
		
			resetHandler.sendEmptyMessage(0);
			closeProgress();
		} else {
			// Every other result is turned into an error message. A code not listed below falls
			// through to the generic failure text.
			String Message1;
			if ("8".equals(result)) {
				Message1 = "新密码格式有误，请重新输入。";
			} else if ("7".equals(result)) {
				Message1 = "旧密码有错误，请重新输入。";
			} else if ("6".equals(result)) {
				Message1 = "写入数据库失败";
			} else if ("5".equals(result)) {
				Message1 = "没有该帐号";
			} else if ("2".equals(result)) {
				Message1 = "帐号格式不合法，请重新输入。";
			} else if ("1".equals(result)) {
				Message1 = "传入值有空值";
			} else if ("-100".equals(result)) {
				Message1 = "没有访问权限";
			} else if ("-64".equals(result)) {
				Message1 = "ukey参数为空或太短，不到100位";
			} else if ("-65".equals(result)) {
				Message1 = "ukey的mpi验证失败";
			} else if ("-66".equals(result)) {
				Message1 = "用ukey的mpi获取原密码失败";
			} else if ("-67".equals(result)) {
				Message1 = "旧密码错误";
			} else if ("-68".equals(result)) {
				Message1 = "修改密码失败";
			} else {
				Message1 = "修改密码失败！";
			}
			closeProgress();
			Message msg = new Message();
			msg.obj = Message1;
			checkErrorHandler.sendMessage(msg);
		}
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
	}

	/**
	 * Called when the request itself fails. The UI work is posted with runOnUiThread, so this may
	 * be invoked off the UI thread; all three fields are cleared before the failure is shown.
	 */
	@Override
	public void exception(final Exception e, HttpHandler handler) {
		requestSuccess = false;
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				ET_old_pwd.setText("");
				ET_new_pwd.setText("");
				ET_new_pwd_confirm.setText("");
				failProgress(e.getMessage());
			}
		});
	}
}
