/*
 * Reads or writes one text file as UTF-8 at the path given to setFileName, which must be called
 * before getContent or Write. Both methods report I/O errors only through printStackTrace, so
 * callers see an empty string or nothing at all.
 */
package com.cynono.android.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 按完整路径读写一个文本文件(UTF-8)
 */
public class FileOperation
{
	private String mFileName;

	public void setFileName(String fileName)
	{
		mFileName = fileName;
	}

	/**
	 * 文件全部内容，文件不存在或读取失败时返回""
	 */
	public String getContent()
	{
		File file = new File(mFileName);
		if (!file.exists())
		{
			return "";
		}
		FileInputStream in = null;
		try
		{
			in = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1)
			{
				bos.write(buf, 0, len);
			}
			// Decoding once, after all bytes are buffered, keeps multi-byte characters intact even
			// when they straddle a 1024-byte read.
			return new String(bos.toByteArray(), "UTF-8");
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return "";
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	/**
	 * mode为'a'时追加，否则覆盖
	 */
	public void Write(String content, char mode)
	{
		File file = new File(mFileName);
		FileOutputStream out = null;
		try
		{
			// Only the char 'a' appends; any other mode truncates the file first.
			out = new FileOutputStream(file, mode == 'a');
			out.write(content.getBytes("UTF-8"));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}
}
