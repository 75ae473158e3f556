package com.cynono.android.list;

/**
 * 列表显示模式
 */
public class DateTransform {

	/**
	 * 0 为图文模式，显示头像和缩略图；其他值为文字模式，不加载图片
	 */
	public static int weiboMode = 0;
}
