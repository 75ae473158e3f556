/*
 * Downloads one inclusive byte range of a URL into its place in a shared file, so that several
 * instances can fill one file in parallel. The owner starts each instance and polls isFinished and
 * getDownloadSize. A static volatile flag set by close stops every running instance at once, and
 * each new instance resets it to true. Any IOException also clears the flag, which stops the
 * sibling workers, and is reported through the static manager reference.
 */
package com.cynono.android.update;

import com.elveza.android.network.http.Connector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class GubaFileDownloadThread extends Thread {
	private static final int BUFFER_SIZE = 1024;
	private URL url; // 下载路径
	private File file; // 需要写入的文件对象
	private int startPosition; // 下载数据开始
	private int curPosition; // 当前下载的数据位置
	private int endPosition; // 下载数据结束
	private boolean finished = false; // 该线程是否下载完毕
	private int downloadSize = 0; // 当前线程已下载的数据量
	private static GubaAppUpdateManager dialog;
	/**
	 * Shared by all instances; an instance created after close or after an error lets the others
	 * run again.
	 */
	private static volatile boolean isRun = true;

	public GubaFileDownloadThread(URL url, File file, int startPosition,
			int endPosition) {
		this.url = url;
		this.file = file;
		this.startPosition = startPosition;
		this.curPosition = startPosition;
		this.endPosition = endPosition;
		isRun = true;
	}

	public static void setUpdateDialog(GubaAppUpdateManager dialog) {
		GubaFileDownloadThread.dialog = dialog;
	}

	@Override
	public void run() {
		BufferedInputStream bis = null;
		RandomAccessFile fos = null;
		byte[] buf = new byte[BUFFER_SIZE];
		HttpURLConnection con = null;
		try {
			con = Connector.openConnection(url);

			con.setAllowUserInteraction(true);
			// 设置当前线程下载的起点，终点
			con.setRequestProperty("Range", "bytes=" + startPosition + "-"
					+ endPosition);
			// 使用java中的RandomAccessFile 对文件进行随机读写操作
			fos = new RandomAccessFile(file, "rw");
			// 设置开始写文件的位置
			fos.seek(startPosition);

			bis = new BufferedInputStream(con.getInputStream());

			// 开始循环以流的形式读写文件
			while (curPosition <= endPosition && isRun) {
				int len = bis.read(buf, 0, BUFFER_SIZE);
				if (len == -1) {
					break;
				}
				fos.write(buf, 0, len);
				curPosition = curPosition + len;
				if (curPosition > endPosition) {
					// Counts only bytes inside the range: with range 0-9 and a first read of 12
					// bytes, curPosition becomes 12 and 12 - 3 + 1 = 10 is added.
					downloadSize += len - (curPosition - endPosition) + 1;
				} else {
					downloadSize += len;
				}
			}
			// A stop through close or through another worker's error leaves finished false, so the
			// poll loop keeps waiting until isDownloading is cleared.
			if (isRun) {
				finished = true;
			}
		} catch (IOException e) {
			// Stops the other workers as well, then asks the manager to stop the download without
			// showing the toast.
			isRun = false;
			dialog.downloadErrorAlertHandler.sendEmptyMessage(0);
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
			} catch (IOException e) {
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
			if (con != null) {
				con.disconnect();
			}
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public int getDownloadSize() {
		return downloadSize;
	}

	public static void close() {
		isRun = false;
	}
}
