/*
 * Password login screen that runs in two phases. The login button trims and checks the inputs and
 * sends a verify request; httpCompleted parses the JSON reply, saves credentials and flags in
 * preferences, sets mVerified and sends a permission query. The next CommonResponse is taken only
 * while mVerified is set; it copies the 351 permission fields into the user and finishes with
 * RESULT_OK. Results reach the UI through the two handlers, which close the progress dialog before
 * showing an error or finishing.
 */
package com.elveza.gpad.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cynono.android.bean.stocksync.SyncStockConst;
import com.cynono.android.data.manager.LoginManager;
import com.cynono.android.network.bean.Package351;
import com.cynono.android.network.req.ReqFirstLoginValid;
import com.cynono.android.network.resp.RespFirstLoginValid;
import com.cynono.android.util.log.Logger;
import com.elveza.android.network.http.CommonRequest;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.req.SyncRequest;
import com.elveza.android.sharecache.ShareCache;
import com.elveza.android.util.BlowfishUtil;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;
import com.elveza.gpad.setting.SettingActivity;
import com.elveza.gpad.ui.base.HttpListenerActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通行证登录：校验帐号密码（SyncRequest.loginVerify），成功后保存登录信息并以351包取得用户权限
 */
public class LoginActivity extends HttpListenerActivity {
	private static final String TAG = "LoginActivity";

	private EditText accountInput;
	private EditText passwordInput;

	private String mUserName;
	private String mUserPswd;
	/** 帐号密码已校验通过，之后的请求只取权限 */
	private boolean mVerified = false;

	/** 信息交互错误提示 */
	private final Handler failHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed first so a failure never leaves it spinning; no alert is shown
			// once the activity is finishing.
			closeProgressDialog();
			if (isFinishing()) {
				return;
			}
			new AlertDialog.Builder(LoginActivity.this).setMessage((String) msg.obj).setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					}).create().show();
		}
	};

	/** 登录完成，返回 */
	private final Handler successHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeProgressDialog();
			setResult(RESULT_OK);
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_login);
		initTitleView();
		initView();
	}

	private void initTitleView() {
		findViewById(R.id.setting_title_comp).setBackgroundResource(R.drawable.bg_setting_fragment_title);
		((Button) findViewById(R.id.setting_left_btn)).setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.setting_title);
		title.setText(R.string.login_title);
		title.setTextColor(Color.WHITE);
		((ImageButton) findViewById(R.id.setting_right_btn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		accountInput = (EditText) findViewById(R.id.accountinput);
		passwordInput = (EditText) findViewById(R.id.passwordinput);
		// Prefills the last user name.
		accountInput.setText(PadApplication.mUser.getUserName());

		findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The account is taken in lower case and both fields are trimmed; an empty field
				// shows an error without sending a request.
				String name = accountInput.getText().toString().trim().toLowerCase();
				String pswd = passwordInput.getText().toString().trim();
				if (name.length() == 0 || pswd.length() == 0) {
					Message msg = new Message();
					msg.obj = "请输入帐号或密码";
					failHandler.sendMessage(msg);
					return;
				}
				loginSend(name, pswd);
			}
		});
		findViewById(R.id.tvRegister).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openRegistration(false);
			}
		});
		findViewById(R.id.tvForgotPswd).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openRegistration(true);
			}
		});
	}

	/**
	 * 注册或找回密码页
	 */
	private void openRegistration(boolean forgetPass) {
		Intent intent = new Intent(this, SettingActivity.class);
		// The same registration page serves sign-up and password recovery, told apart by
		// forgetpass.
		intent.putExtra("setting_id", SettingActivity.RegistrationManager);
		intent.putExtra("forgetpass", forgetPass);
		startActivity(intent);
	}

	/**
	 * 发送登录验证请求
	 */
	private void loginSend(String iUsrName, String iUsrPswd) {
		mUserName = iUsrName;
		mUserPswd = iUsrPswd;
		// Cleared on each attempt so that no permission reply is accepted until this verification
		// succeeds.
		mVerified = false;
		setProgressDialog();
		addRequest(SyncRequest.loginVerify(iUsrName, iUsrPswd));
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		// Only the verify reply is matched by message id; other special responses are ignored.
		if (resp instanceof SpecialResponse && ((SpecialResponse) resp).msg_id == SyncStockConst.COMM_PASS_LOGINVERIFY) {
			String content = ((SpecialResponse) resp).content;
			Logger.v(TAG, "LoginResult:" + content);
			if (saveLogin(content)) {
				mVerified = true;
				// 自选股同步与启动时的自动登录同一流程：取客户号、分组号
				LoginManager.getInstance().Login(null);
				StructRequest req = ReqFirstLoginValid.queryFirstLoginValid(PadApplication.mUser.getPI());
				// Second phase: a permission query whose CommonResponse is handled below.
				addRequest(new CommonRequest(new StructRequest[] { req }, 0, true, true));
			} else {
				// A rejected login also signs out and clears the success flag before the error is
				// shown.
				pswdError();
				fail("用户名或密码错误，请重新登录。");
			}
		} else if (resp instanceof CommonResponse && mVerified) {
			Package351 package351 = RespFirstLoginValid.getPackage351(resp);
			if (package351 != null) {
				PadApplication.mUser.setPermissionStatus(package351.getLID());
				PadApplication.mUser.setPermissionStartDate(package351.getValidStartTime());
				PadApplication.mUser.setPermissionEndDate(package351.getValidEndTime());
				PadApplication.mUser.setPermissionStatus(package351.getUserPermmision());
			}
			// Login finishes even when no 351 package is found.
			successHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * 校验结果 {"rc":"0","data":{"cid":…,"uid":…,"nickname":…,"pi":…}}，rc 为 0 时保存帐号（加密）与用户信息
	 */
	private boolean saveLogin(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// rc must be the string 0; a missing rc or data throws JSONException and counts as
			// failure.
			if (!"0".equals(json.getString("rc"))) {
				return false;
			}
			JSONObject data = json.getJSONObject("data");
			SharedPreferences settings = getSharedPreferences("eastmoney", MODE_PRIVATE);
			// User name and password are stored encrypted, the login and sync flags are set, and
			// nickname falls back to the user name. commit writes synchronously, so the reload
			// below sees the new values.
			settings.edit()
					.putString("PassUsrName", new BlowfishUtil("BLOWFISH_KEY_PLACEHOLDER").encryptString(mUserName))
					.putString("PassUsrPswd", new BlowfishUtil("BLOWFISH_KEY_PLACEHOLDER").encryptString(mUserPswd))
					.putBoolean("PassAuLoginFlag", true).putBoolean("PassFlag", true)
					.putBoolean("SyncFlagDismiss0", true).putBoolean("SyncFlagDismiss1", true)
					.putBoolean("SyncFlagDismiss2", true)
					.putString("muid", data.optString("uid"))
					.putString("nickname", data.optString("nickname", mUserName))
					.putString("pi", data.optString("pi")).commit();
			// 登录状态以配置文件为准载入
			ShareCache.reloadResource(this);
			// mCid and the success flag are set only after the preferences are written.
			PadApplication.mCid = data.getString("cid");
			PadApplication.mPassLoginSuccess = true;
			return true;
		} catch (JSONException e) {
			Logger.e(TAG, e.toString());
			return false;
		}
	}

	/**
	 * 密码错误：退出帐号，清除保存的登录信息与登录标记
	 */
	private void pswdError() {
		PadApplication.getMyApp().exitAccount();
		PadApplication.mPassLoginSuccess = false;
	}

	private void fail(String message) {
		Message msg = new Message();
		msg.obj = message;
		failHandler.sendMessage(msg);
	}

	@Override
	public void exception(Exception e, HttpHandler httphandler) {
		// 权限查询失败不影响已完成的登录
		if (mVerified) {
			successHandler.sendEmptyMessage(0);
		} else {
			// An exception before verification shows its message, or the generic network error
			// when the message is null or empty.
			fail(e.getMessage() == null || e.getMessage().length() == 0 ? getString(R.string.network_connect_error) : e.getMessage());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the screen without setting a result, so the caller gets no RESULT_OK.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
