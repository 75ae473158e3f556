/*
 * Downloads one byte range of a URL using an HTTP Range header and writes it at the same offset of
 * a shared file through RandomAccessFile, so several threads can fill one file in parallel.
 * DownLoadEM polls isFinished and getDownloadSize to show progress. The static isRun flag and
 * errorHandler are shared by every instance: close stops all of them, the constructor turns the
 * flag back on, and an IOException in any thread clears it and reports through errorHandler.
 */
package com.cynono.android.update;

import android.os.Handler;

import com.elveza.android.network.http.Connector;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 按字节范围分段下载文件的线程
 */
public class FileDownloadThread extends Thread {
    private static final int BUFFER_SIZE = 1024;
    private URL url;
    private File file;
    private int startPosition;
    private int endPosition;
    private int curPosition;// 当前进度
    private static Handler errorHandler;// 出错时通过它回调

    /**
     * Volatile because other threads clear it while each reader loops on it.
     */
    private static volatile boolean isRun = true;

    private boolean finished = false;
    private int downloadSize = 0;

    public FileDownloadThread(URL url, File file, int startPosition,
            int endPosition) {
        this.url = url;
        this.file = file;
        this.startPosition = startPosition;
        this.curPosition = startPosition;
        this.endPosition = endPosition;
        // Each new thread resets the shared flag, so a stop requested before construction is
        // undone.
        isRun = true;
    }

    public static void setUpdateDialog(DownLoadEM dialog) {
        errorHandler = dialog.downloadErrorAlertHandler;
    }

    public static void setErrorHandler(Handler handler) {
        errorHandler = handler;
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
            // The HTTP range end is inclusive, matching endPosition as the last byte of the block.
            con.setRequestProperty("Range", "bytes=" + startPosition + "-"
                    + endPosition);
            fos = new RandomAccessFile(file, "rw");
            // 设置开始写文件的位置
            fos.seek(startPosition);
            bis = new BufferedInputStream(con.getInputStream());
            // Stops at the range end, at end of stream, or when any thread clears isRun.
            while (curPosition <= endPosition && isRun) {
                int len = bis.read(buf, 0, BUFFER_SIZE);
                if (len == -1) {
                    break;
                }
                fos.write(buf, 0, len);
                curPosition = curPosition + len;
                // A read crossing the range end counts only the bytes up to it, though all len
                // bytes were written: start 0, end 9, a 12-byte read gives curPosition 12 and adds
                // 12 - 3 + 1 = 10.
                if (curPosition > endPosition) {
                    downloadSize += len - (curPosition - endPosition) + 1;
                } else {
                    downloadSize += len;
                }
            }
            // A run stopped through isRun never reports finished.
            if (isRun)
                finished = true;
            bis.close();
            fos.close();
        }  catch (IOException e) {
            // Clearing the shared flag stops the sibling threads too; the report goes out with
            // arg1 0.
            isRun = false;
            if(errorHandler != null)
                errorHandler.sendEmptyMessage(0);
        } finally {
            closeQuietly(bis);
            closeQuietly(fos);
            if (con != null)
                con.disconnect();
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

    /**
     * Used in finally because the try block's own close calls are skipped after an error.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
