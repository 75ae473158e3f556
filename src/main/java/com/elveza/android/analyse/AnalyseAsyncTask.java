/*
 * Uploads queued report bodies in the background. It reads them from NSLogFile, attaches one
 * device header built for the whole run, sends each body in turn, and writes back only the
 * failures. The readLogs and keepLogs calls must come as a pair so that reports queued during the
 * upload are kept.
 */
package com.elveza.android.analyse;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 后台上传本地保存的统计报文（NSLogFile.logs存下的），报文加上设备信息头。
 * 代码里没有专门的统计上传地址，这里用反馈统计的行为上报地址(android_action)，
 * 与DataManager一样以d=GBK编码的方式GET；上传成功的删除，失败的留待下次。
 */
public class AnalyseAsyncTask extends AsyncTask<String, Void, Integer> {
	private static final String UPLOAD_URL = "http://stats.example/report/android_action?d=";

	private final Context context;

	public AnalyseAsyncTask(Activity activity) {
		// Holds only the application context, so the task does not keep the activity alive.
		this.context = activity.getApplicationContext();
	}

	@Override
	protected Integer doInBackground(String... params) {
		List<String> bodies = NSLogFile.readLogs(context);
		if (bodies.isEmpty()) {
			return 0;
		}
		Map<String, String> header = PhoneInfoManager.getHeader(context);
		List<String> remain = new ArrayList<String>();
		int sent = 0;
		for (String body : bodies) {
			if (upload(body, header)) {
				sent++;
			} else {
				remain.add(body);
			}
		}
		NSLogFile.keepLogs(context, remain);
		// The result is the number of bodies sent, and 0 when nothing was queued.
		return sent;
	}

	private boolean upload(String body, Map<String, String> header) {
		HttpURLConnection conn = null;
		try {
			// A body that is not a JSON object throws here and counts as a failure, so it stays
			// queued.
			JSONObject json = new JSONObject(body);
			json.put("header", new JSONObject(header));
			URL url = new URL(UPLOAD_URL + URLEncoder.encode(json.toString(), "gbk"));
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			// getResponseCode performs the GET. Only 200 counts as sent, and connect and read each
			// have a 10 s limit.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
