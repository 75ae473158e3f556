/*
 * Shows the help screen, which has no content of its own; its one behaviour is a log report. Two
 * presses on the title bar within one second open a confirmation dialog. Confirming builds an
 * email intent whose body lists device header values, the current servers of three kinds and the
 * name of the default info server, and it attaches a log file from external storage when that file
 * exists. onDoubleClickListener counts ACTION_DOWN events in pairs and calls onItemDoubleClick,
 * which the anonymous subclass in initTitleView implements.
 */
package com.elveza.gpad.setting.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.analyse.PhoneInfoManager;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.net.EmNetHelper;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.server.EmServerInfo;
import com.elveza.android.stockquery.ChooseServer;
import com.elveza.android.ui.fragment.HttpListenerFragment;
import com.elveza.gpad.mocha.R;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FragmentHelpManager extends HttpListenerFragment {

	/**
	 * A public no-argument constructor is needed because SettingActivity creates this fragment
	 * from its class name.
	 */
	public FragmentHelpManager() {

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ui_setting_help_fragment, null);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitleView();
		initView();
	}

	/**
	 * 帮助初始化
	 */
	private void initTitleView() {
		RelativeLayout layout_title = (RelativeLayout) getView().findViewById(
				R.id.setting_title_comp);
		layout_title.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_setting_fragment_title));
		Button btn_back = (Button) getView().findViewById(
				R.id.setting_left_btn);
		btn_back.setVisibility(View.GONE);
		TextView title = (TextView) getView().findViewById(
				R.id.setting_title);
		title.setText(R.string.setting_help);
		title.setTextColor(Color.WHITE);
		title.getPaint().setFakeBoldText(true);
		ImageButton rightBtn = (ImageButton) getView().findViewById(
				R.id.setting_right_btn);
		rightBtn.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				getActivity().onBackPressed();

			}
		});
		// 双击标题栏时询问是否发送错误日志
		layout_title.setOnTouchListener(new onDoubleClickListener() {
			public void onItemDoubleClick() {
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						getActivity());
				dialog.setTitle("提示");
				dialog.setMessage("是否发送错误日志？");
				dialog.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								sendLogByEmail();
							}
						});
				dialog.setNegativeButton("取消", null);
				dialog.show();
			}
		});
	}

	private void sendLogByEmail() {
		// Server types 1, 2 and 4 are fetched here and labelled linux, windows and history in the
		// report text below.
		EmServerInfo linux = EmNetManager.getInstance().getCurrentServerInfo(
				1);
		EmServerInfo windows = EmNetManager.getInstance()
				.getCurrentServerInfo(2);
		EmServerInfo history = EmNetManager.getInstance()
				.getCurrentServerInfo(4);

		StringBuffer sb = new StringBuffer();
		java.util.Map<String, String> map = PhoneInfoManager.getHeader(getActivity());

		String key;
		String value;
		Iterator<?> iter;
		Map.Entry<String, String> entry;
		Set<?> set = map.entrySet();
		iter = set.iterator();
		// Each header entry becomes one "key:value" line at the top of the mail body.
		while (iter.hasNext()) {
			entry = (Map.Entry<String, String>) iter.next();
			key = entry.getKey();
			value = entry.getValue();
			sb.append(key + ":" + value + "\n");
		}
		String content = sb.toString();
		content += "\n\n";
		content += "linux:" + linux.getOperatorName() + ":"
				+ linux.getAddressAndPort() + "[" + linux.getLagString()
				+ "]\n";
		content += "windows:" + windows.getOperatorName() + ":"
				+ windows.getAddressAndPort() + "[" + windows.getLagString()
				+ "]\n";
		content += "history:" + history.getOperatorName() + ":"
				+ history.getAddressAndPort() + "[" + history.getLagString()
				+ "]\n";
		// getServerInfo adds an empty string when the default host is not found in ChooseServer's
		// table.
		String defaultServerHost = EmNetHelper.sDefaultInfoUrl;
		content += getServerInfo(defaultServerHost);

		File file = new File(Environment.getExternalStorageDirectory(),
				"eastmoney/eastmoney_log");
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "logs@mail.example" });
		intent.putExtra(Intent.EXTRA_SUBJECT, file.getName());
		intent.putExtra(Intent.EXTRA_TEXT, content);
		// If the file does not exist, the mail is still offered, but with no attachment and no
		// explicit MIME type.
		if (file.exists()) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			// The type is chosen by file suffix. The name built above ends in neither ".gz" nor
			// ".txt", so it gets the octet-stream type.
			if (file.getName().endsWith(".gz")) {
				intent.setType("appl0ication/x-gzip");
			} else if (file.getName().endsWith(".txt")) {
				intent.setType("text/plain");
			} else {
				intent.setType("application/octet-stream");
			}
		}
		// The chooser lets the user pick any app that handles ACTION_SEND.
		startActivity(Intent.createChooser(intent, "Send logs Email"));
	}

	/**
	 * 视图初始化
	 */
	private void initView() {
	}

	public void httpCompleted(ResponseInterface resp) {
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

	interface onDoubleClick {
		public void onItemDoubleClick();
	}

	abstract class onDoubleClickListener implements OnTouchListener,
			onDoubleClick {

		/**
		 * count goes from 1 to 2 and is reset after every second press, so presses are judged in
		 * fixed pairs. A slow pair is discarded, and the next press starts a new pair.
		 */
		int count = 0;
		int firstClick = 0;
		int secondClick = 0;

		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				count++;
				if (count == 1) {
					firstClick = (int) System.currentTimeMillis();
				} else if (count == 2) {
					secondClick = (int) System.currentTimeMillis();
					// For example, a first press at t and a second at t+800 ms gives 800, which is
					// under 1000, so the dialog opens. A second press at t+1200 ms does nothing.
					if (secondClick - firstClick < 1000) {
						onItemDoubleClick();
					}
					count = 0;
					firstClick = 0;
					secondClick = 0;
				}

			}
			// Returning true consumes every touch, so the title bar keeps receiving the rest of
			// each gesture and no other handler sees it.
			return true;
		}

	}

	/**
	 * Searches the two-dimensional SERVER_HOSTS table for an exact match and returns the entry at
	 * the same [i][j] position in SERVER_NAMES, so both tables must have the same shape. The first
	 * match wins.
	 */
	private String getServerInfo(String url) {
		int len = ChooseServer.SERVER_HOSTS.length;
		for (int i = 0; i < len; i++)
			for (int j = 0; j < ChooseServer.SERVER_HOSTS[i].length; j++) {
				if (ChooseServer.SERVER_HOSTS[i][j].equals(url)) {
					return ChooseServer.SERVER_NAMES[i][j] + ": " + url;
				}
			}
		return "";
	}
}
