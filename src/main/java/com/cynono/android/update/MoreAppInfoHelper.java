/*
 * Downloads a remote list of app entries and keeps it in the database, then fetches and stores
 * each entry's picture and applies a separate display-order list. A request with msg_id 1 fetches
 * the entries. Its response is written through DatabaseHelper and starts a background thread that
 * downloads each picture into the local picture directory as a PNG, then sends the order request
 * with msg_id 2. That response zeroes every stored order and writes the parsed ones. getBitmap
 * later reads the saved pictures back from the same directory.
 */
package com.cynono.android.update;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.data.DatabaseHelper;
import com.cynono.android.network.bean.PackageMoreApps;
import com.cynono.android.network.resp.RespMoreAppInfo;
import com.cynono.android.network.resp.RespMoreAppOrder;
import com.cynono.android.stockquery.StockQueryHelper;
import com.cynono.android.util.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreAppInfoHelper implements HttpListener {

	private static final String APP_INFOS_URL = "ads.example/mobilead/cfg/android.cfg";

	private static final String APP_ORDER_URL = "ads.example/mobilead/cfg/android.px.cfg";
	private static final String PIC_PATH = "http://ads.example/mobilead/pic/";
	private static MoreAppInfoHelper instance = null;
	private HttpHandler mHandler = new HttpHandler(this, 1000);
	private Context mContext = null;
	private DatabaseHelper dbHelper;

	/**
	 * Creates the single DatabaseHelper and makes sure the DATABASE_PATH directory exists, because
	 * pictures may be written there later. mkdir creates only the last path level.
	 */
	private MoreAppInfoHelper(Context context) {
		this.mContext = context;
		dbHelper = new DatabaseHelper(mContext);
		File dir = new File(StockQueryHelper.DATABASE_PATH);
		System.out.println("------------->" + dir.exists()
				+ StockQueryHelper.DATABASE_PATH);
		if (!dir.exists()) {
			dir.mkdir();
		}
	}

	/**
	 * Lazy singleton. The context from the first call is kept, and any context passed on later
	 * calls is ignored.
	 */
	public static MoreAppInfoHelper getInstance(Context context) {
		if (instance == null) {
			instance = new MoreAppInfoHelper(context);
		}
		return instance;
	}

	/**
	 * Asynchronous: the result arrives in completed with msg_id 1, which tells it apart from the
	 * order request.
	 */
	public void downloadMoreAppInfo() {
		SpecialRequest req = new SpecialRequest(APP_INFOS_URL);
		req.msg_id = 1;
		mHandler.sendRequest(req);
	}

	public void downloadOrder() {
		SpecialRequest req = new SpecialRequest(APP_ORDER_URL);
		req.msg_id = 2;
		mHandler.sendRequest(req);
	}

	public List<PackageMoreApps> query() {
		return dbHelper.queryAppInfos();
	}

	@Override
	public boolean acceptResponse(RequestInterface req) {
		return true;
	}

	@Override
	public void completed(ResponseInterface re) {
		SpecialResponse sp = (SpecialResponse) re;
		if (sp.msg_id == 1) {
			final List<PackageMoreApps> result = RespMoreAppInfo
					.getMoreAppInfo(sp);
			dbHelper.updateAppInfos(result);
			// Picture downloads run off the callback thread. Each entry has its own try block, so
			// one failed download or save skips only that picture.
			new Thread() {
				@Override
				public void run() {
					for (PackageMoreApps pack : result) {
						try {
							String picDir = MyApp.sdCardIsExsit() ? StockQueryHelper.DATABASE_PATH
									: StockQueryHelper.getFilePath(mContext);
							// Skips entries whose picture name would resolve outside the picture
							// directory.
							if (!isInsideDir(picDir, pack.getPic())) {
								continue;
							}
							byte[] data = getImage(PIC_PATH + pack.getPic());
							if (data != null) {
								// 将Byte转换为Bitmap
								Bitmap bitmap = BitmapFactory.decodeByteArray(
										data, 0, data.length);
								if (MyApp.sdCardIsExsit()) {
									saveFile(bitmap,
											StockQueryHelper.DATABASE_PATH
													+ pack.getPic());
								} else {
									saveFile(
											bitmap,
											StockQueryHelper
													.getFilePath(mContext)
													+ pack.getPic());
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			}.start();
			// Sent only after updateAppInfos returns, so the order response is applied to rows
			// that are already stored.
			downloadOrder();

		} else if (sp.msg_id == 2) {
			List<String[]> result = RespMoreAppOrder.getMoreAppInfo(sp);
			if (result != null && result.size() > 0) {
				// Every order is reset first, so entries missing from the new order list end up
				// with order 0.
				dbHelper.makeAllAppInfoOrderZero();
				for (String[] strs : result) {
					String tag = strs[0];
					String order = strs[1];
					int iOrder = 0;
					// A value that does not parse leaves the order at 0. For example, "3" gives 3
					// and "x" gives 0.
					try {
						iOrder = Integer.valueOf(order);
					} catch (Exception e) {
					}
					dbHelper.updateAppInfoOrder(iOrder, tag);
				}
			}
		}
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {

	}

	/**
	 * Resolves both paths canonically and requires the target to start with the base path plus a
	 * separator. For example, dir "/a/b" and name "../c.png" resolve to "/a/c.png", which does not
	 * start with "/a/b/", so the result is false. A null name also returns false.
	 */
	private static boolean isInsideDir(String dir, String name)
			throws IOException {
		if (name == null) {
			return false;
		}
		String basePath = new File(dir).getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		String targetPath = new File(dir + name).getCanonicalPath();
		return targetPath.startsWith(basePath);
	}

	/**
	 * Writes the bitmap as PNG at quality 100 to fileName, which callers pass as a full path. The
	 * stream is closed even if compress throws.
	 */
	public void saveFile(Bitmap bitmap, String fileName) throws IOException {
		File myCaptureFile = new File(StockQueryHelper.DATABASE_PATH + fileName);
		if (myCaptureFile.exists()) {
			myCaptureFile.delete();
		}
		FileOutputStream out = new FileOutputStream(fileName);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * 获取网络图片资源
	 */
	public byte[] getImage(String path) throws Exception {
		// Uses a 5-second connect timeout and returns the whole body only on HTTP 200, otherwise
		// null. Exceptions propagate to the caller.
		Log.v("MoreAppInfoHelper", "get pic path:" + path);
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();

		if (conn.getResponseCode() == 200) {
			return readStream(inStream);
		}
		return null;
	}

	/**
	 * 获取本地图片资源
	 */
	public Map<String, Bitmap> getBitmap() {
		File dir;
		if (MyApp.sdCardIsExsit()) {
			dir = new File(StockQueryHelper.DATABASE_PATH);
		} else {
			dir = new File(StockQueryHelper.getFilePath(mContext));
		}
		Map<String, Bitmap> result = new HashMap<String, Bitmap>();
		// Only names ending in "jpg" or "png" are loaded, keyed by file name, so "a.png" maps to
		// its decoded bitmap. A file that fails to open is skipped, and the other files are still
		// read.
		for (File file : dir.listFiles()) {
			if (file.getName().endsWith("jpg")
					|| file.getName().endsWith("png")) {
				try {
					System.out.println("dir------------->" + file.getName());
					Logger.i("", "put " + file.getName() + " into the map!!!!!");
					FileInputStream in = new FileInputStream(file);
					Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					result.put(file.getName(), bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return result;
	}

	/**
	 * 从流中读取数据
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// Copies the stream in 1024-byte chunks until read returns -1, then closes both streams.
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}
}
