/*
 * Loads images for ImageViews in three tiers: a memory map of soft references, the ImageFileCache
 * on disk, then an HTTP download on a three-thread pool, with the result posted to the main
 * thread. One instance is shared through getInstance and holds the application context. Each
 * request records the view's latest url in viewUrls, and a posted result is applied only if that
 * url is still current, so recycled list rows keep the right image. Rounded corners are applied
 * after caching, so both caches hold unrounded bitmaps.
 */
package com.cynono.android.list.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.cynono.android.util.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片：先查内存，再查SD卡缓存(ImageFileCache)，最后在后台线程下载，
 * 下载完在UI线程设置到ImageView上。
 */
public class AsynImageLoader {

	private static final String TAG = "AsynImageLoader";

	private static AsynImageLoader instance;

	private Context mContext;
	private ImageFileCache fileCache;
	/**
	 * Soft references let the runtime reclaim bitmaps under memory pressure; getFromMemory drops
	 * entries whose bitmap is gone.
	 */
	private Map<String, SoftReference<Bitmap>> memoryCache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	/**
	 * 每个ImageView最后一次要显示的url，下载完成时只设置仍要显示该url的ImageView，
	 * 这样列表复用行时不会显示错图
	 */
	private Map<ImageView, String> viewUrls = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * At most three disk reads or downloads run at once; further requests wait in the pool's
	 * queue.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * Bound to the main looper so views are only touched on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private AsynImageLoader(Context context) {
		// The application context lets the long-lived singleton avoid holding an activity.
		mContext = context.getApplicationContext();
		fileCache = new ImageFileCache();
	}

	/**
	 * Only the first caller's context is used; later contexts are ignored.
	 */
	public static synchronized AsynImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new AsynImageLoader(context);
		}
		return instance;
	}

	public void showImageAsyn(ImageView imageView, String url, int defaultRes) {
		showImageAsyn(imageView, url, defaultRes, 0);
	}

	/**
	 * @param roundPx 圆角半径(dp)，0为直角
	 */
	public void showImageAsyn(final ImageView imageView, final String url,
			int defaultRes, final int roundPx) {
		// Recorded before any early return, so a pending download for an older url cannot
		// overwrite a view now showing the default; null becomes "", which no real url equals.
		viewUrls.put(imageView, url == null ? "" : url);
		if (url == null || url.length() == 0) {
			imageView.setImageResource(defaultRes);
			return;
		}
		Bitmap bitmap = getFromMemory(url);
		if (bitmap != null) {
			// Memory hits are shown synchronously; with roundPx above 0 a new rounded bitmap is
			// built on every hit.
			imageView.setImageBitmap(toRoundCorner(bitmap, roundPx));
			return;
		}
		// The default stays visible while loading and remains if the load fails.
		imageView.setImageResource(defaultRes);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// On the pool thread: disk first, then network, and a downloaded image is written
				// to disk before display.
				Bitmap bm = fileCache.getImage(url);
				if (bm == null) {
					bm = downloadBitmap(url);
					if (bm != null) {
						fileCache.saveBitmap(bm, url);
					}
				}
				if (bm == null) {
					return;
				}
				// The unrounded bitmap is cached, so requests with different corner radii share
				// one entry.
				memoryCache.put(url, new SoftReference<Bitmap>(bm));
				final Bitmap show = toRoundCorner(bm, roundPx);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Skips the view if it has since been bound to a different url.
						if (url.equals(viewUrls.get(imageView))) {
							imageView.setImageBitmap(show);
						}
					}
				});
			}
		});
	}

	/**
	 * 用新图片替换url对应的缓存（如上传头像后），之后再加载该url时显示新图片
	 */
	public void overWrittenImage(final Bitmap bitmap, final String url) {
		if (bitmap == null || url == null) {
			return;
		}
		// Memory is replaced at once and the disk write runs on the pool, so the next
		// showImageAsyn for this url gets the new bitmap; views already showing the url are not
		// refreshed.
		memoryCache.put(url, new SoftReference<Bitmap>(bitmap));
		executor.execute(new Runnable() {
			@Override
			public void run() {
				fileCache.saveBitmap(bitmap, url);
			}
		});
	}

	/**
	 * JPEG at quality 100, so any transparency in the bitmap is lost.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	private Bitmap getFromMemory(String url) {
		SoftReference<Bitmap> ref = memoryCache.get(url);
		if (ref == null) {
			return null;
		}
		Bitmap bm = ref.get();
		if (bm == null) {
			// A cleared reference is removed so the next lookup goes straight to disk or network.
			memoryCache.remove(url);
		}
		return bm;
	}

	private Bitmap downloadBitmap(String url) {
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 15 s to connect and 30 s between reads before the attempt fails.
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(30 * 1000);
			// Non-200 responses give null; decodeStream also yields null for data it cannot
			// decode.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			is = conn.getInputStream();
			return BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			// Any exception is logged with the url and reported as null.
			Logger.e(TAG, "download failed: " + url);
			return null;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private Bitmap toRoundCorner(Bitmap bitmap, int roundDp) {
		if (roundDp <= 0) {
			return bitmap;
		}
		// dp to px: 8 dp at density 2.0 gives a 16 px radius.
		float roundPx = roundDp * mContext.getResources().getDisplayMetrics().density;
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The opaque rounded rectangle acts as a mask; SRC_IN then keeps the photo only where the
		// mask was drawn, leaving the corners transparent.
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
