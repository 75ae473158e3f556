/*
 * Extracts a zip archive into a directory and then deletes the archive. ReleaseThread runs the
 * same extraction on its own thread and logs the outcome. ReleaseThread is an inner class, so it
 * needs an existing ZipUtil and is created as util.new ReleaseThread(...).
 */
package com.cynono.android.util;

import com.cynono.android.util.log.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil
{
	private static final String TAG = "ZipUtil";

	/**
	 * 把zip包解压到目录dir，成功后删除zip包
	 */
	public void unZip(String zipFile, String dir) throws IOException
	{
		File root = new File(dir);
		String rootPath = root.getCanonicalPath();
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
		try
		{
			byte[] buf = new byte[4096];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null)
			{
				File out = new File(root, entry.getName());
				String outPath = out.getCanonicalPath();
				// Each entry's canonical path must be the target directory or lie under it. A name
				// such as "../x" stops extraction with an IOException; files already written stay,
				// and the archive is kept.
				if (!outPath.equals(rootPath) && !outPath.startsWith(rootPath + File.separator))
				{
					throw new IOException("invalid zip entry: " + entry.getName());
				}
				if (entry.isDirectory())
				{
					out.mkdirs();
					continue;
				}
				// Parent directories are created because a file entry may come before its
				// directory entry, or have none.
				out.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(out);
				try
				{
					// One buffer is reused for every entry; copy stops at the end of the current
					// entry, where ZipInputStream reports -1.
					copy(zis, os, buf);
				}
				finally
				{
					os.close();
				}
			}
		}
		finally
		{
			zis.close();
		}
		// Reached only when every entry succeeded; the result of delete is not checked.
		new File(zipFile).delete();
	}

	private static void copy(InputStream in, OutputStream out, byte[] buf) throws IOException
	{
		int len;
		while ((len = in.read(buf)) != -1)
		{
			out.write(buf, 0, len);
		}
	}

	/**
	 * 后台解压下载好的安全控件包
	 */
	public class ReleaseThread extends Thread
	{
		private String mZipFile;
		private String mDir;
		private String mVersion;

		public ReleaseThread(String zipFile, String dir, String version)
		{
			mZipFile = zipFile;
			mDir = dir;
			mVersion = version;
		}

		@Override
		public void run()
		{
			try
			{
				unZip(mZipFile, mDir);
				Logger.i(TAG, "released " + mZipFile + " version " + mVersion);
			}
			catch (IOException e)
			{
				Logger.e(e);
			}
		}
	}
}
