/*
 * Loads an image file as a bitmap that fits inside a target box. It first decodes only the bounds
 * to pick a power-of-two sample size, then scales the decoded result down exactly.
 */
package com.cynono.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils
{
	/**
	 * 读取图片文件并缩小到不超过width x height(保持比例)，读不出时返回null
	 */
	public static Bitmap scaleFile(String path, int width, int height)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0)
		{
			return null;
		}
		int sample = 1;
		// Doubles sample while a further halving still meets both targets. For 4000x3000 into
		// 800x600 it stops at 4, decoding about 1000x750, which the exact scale of 0.8 then brings
		// to 800x600.
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height)
		{
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null)
		{
			return null;
		}
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		if (scale >= 1f)
		{
			return bitmap;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		if (scaled != bitmap)
		{
			bitmap.recycle();
		}
		return scaled;
	}
}
