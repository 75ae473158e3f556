/*
 * Saves and reads whole UTF-8 text files in the app's private files directory.
 */
package com.elveza.android.util;

import android.content.Context;

import com.elveza.gpad.mocha.PadApplication;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 应用私有文件目录(files)下的文本文件读写，UTF-8
 */
public class TextFileOperation {

	/**
	 * 覆盖写入，调用方不传Context，用应用的Context
	 */
	public static void save(String fileName, String content) throws IOException {
		// MODE_PRIVATE replaces any existing content; open failures propagate as IOException.
		FileOutputStream out = PadApplication.getMyApp().openFileOutput(fileName, Context.MODE_PRIVATE);
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/**
	 * 读取文件内容，文件不存在或读取失败时返回null
	 */
	public static String readFile(String fileName, Context context) {
		FileInputStream in = null;
		try {
			in = context.openFileInput(fileName);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			// Decoded once after all chunks are collected, so a multi-byte character split across
			// 1024-byte reads stays whole.
			return new String(bos.toByteArray(), "UTF-8");
		} catch (FileNotFoundException e) {
			// A missing file returns null quietly; other read errors are logged first.
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
