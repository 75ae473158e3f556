/*
 * Downloads an update APK into a folder on external storage, shows progress in an ongoing
 * notification and launches the installer when the file checks out. startUpdate sets up the
 * notification, then a CheckUpdateThread fetches the remote size into fileSize and posts to
 * checkUpdateHandler, which calls download to check the card and free space and start a
 * DownloadTask. That task splits the file into byte ranges, runs one FileDownloadThread per range
 * and posts a progress message to handler every second until all finish or isDownloading clears.
 * Errors from the task or any range thread reach downloadErrorAlertHandler, which stops every
 * thread and clears notifications. The handler fields bind to the looper of the thread that first
 * calls getInstance.
 */
package com.cynono.android.update;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.elveza.android.network.http.Connector;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.gubaproj.R;
import com.cynono.android.util.ZipUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class DownLoadEM {
    /**
     * Progress layout reused for every notification update; it is created in startUpdate, so
     * handler needs startUpdate to have run first.
     */
    private RemoteViews view = null;

    private Notification notification = new Notification();
    private NotificationManager manager = null;
    private PendingIntent pIntent = null;

    /**
     * downloadedSize is summed from the range threads and divided by fileSize for the percentage.
     */
    private int downloadedSize = 0;
    private int fileSize = 0;
    /**
     * Set by the DownloadTask constructor and cleared by closeDownLoad or once the install intent
     * is sent; it gates both the progress handler and the polling loop.
     */
    private boolean isDownloading;
    private String filePath;

    /**
     * Number of byte ranges, and so of range threads, that download passes to DownloadTask.
     */
    private final int downloadTN = 3;// 下载的线程个数
    /**
     * Passed as text to the release thread for type 2 downloads.
     */
    private int newVerion;

    private static String versionDate = "";

    private static final String URL = "http://update.example/sj/android/";
    private static final String apkName = "swca.apk";

    private static DownLoadEM instance;

    private DownLoadEM() {
    }

    /**
     * Lazily creates the instance; its handler fields bind to the looper of the thread making this
     * first call.
     */
    public static DownLoadEM getInstance() {
        if (instance == null)
            instance = new DownLoadEM();
        return instance;
    }

    /**
     * Drops the instance so the next getInstance starts fresh; threads started by the old one keep
     * running and posting to its handlers.
     */
    public static void DestoryDialog() {
        instance = null;
    }

    public void startUpdate() {
        Context application = MyApp.getMyApp();
        manager = (NotificationManager) application
                .getSystemService(Context.NOTIFICATION_SERVICE);
        view = new RemoteViews(application.getPackageName(),
                R.layout.guba_update_notification_downloading);
        // Wraps an empty Intent; it is set as the content intent of each progress notification.
        pIntent = PendingIntent.getActivity(application, 0, new Intent(), 0);
        startCheckUpadteProgress();
    }

    public void killUpdate() {
        // Goes through the error handler with arg1 0, which stops the threads and cancels
        // notifications without the failure toast.
        if (isDownloading)
            downloadErrorAlertHandler.sendEmptyMessage(0);
    }

    /**
     * Runs once the check thread posts; sets the notification icon and ongoing flag, then
     * downloads into a file named after the APK.
     */
    Handler checkUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            notification.icon = R.drawable.appicon;
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            download(URL + apkName, apkName);
            super.handleMessage(msg);
        }
    };

    Handler noSDCardAlertHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            createNoSDCardDialog().show();
            super.handleMessage(msg);
        }
    };
    Handler noEnoughSpaceAlertHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            createNoEnoughSpaceDialog().show();
            super.handleMessage(msg);
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after the download was closed or handed to the installer are
            // dropped.
            if (isDownloading) {
                // Percentage from the polled sizes: 1,500,000 of 3,000,000 bytes gives 50.
                int progress = Double.valueOf(
                        (downloadedSize * 1.0 / fileSize) * 100).intValue();
                view.setProgressBar(R.id.pb, 100, progress, false);
                boolean isFinished = (Boolean) msg.obj;
                int t = msg.arg1;
                // arg1 is the DownloadTask type: 1 for the app APK, 2 for the zip handled below.
                if (t == 1) {// 应用升级
                    if (isFinished) {
                        // Installs only when the archive's package name and signatures match this
                        // app; otherwise the file is deleted and a type 1 failure is reported.
                        if (isSignedLikeThisApp(filePath)) {
                            // NEW_TASK is needed because the activity is started from the
                            // application context.
                            Intent intent = new Intent(Intent.ACTION_VIEW)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(Uri.fromFile(new File(filePath)),
                                    "application/vnd.android.package-archive");
                            MyApp.getMyApp().startActivity(intent);
                            manager.cancelAll();
                            isDownloading = false;
                        } else {
                            new File(filePath).delete();
                            Message errMsg = new Message();
                            errMsg.arg1 = t;
                            downloadErrorAlertHandler.sendMessage(errMsg);
                        }
                    } else {
                        // Not finished yet: notification id 0 is reused, so one entry is updated
                        // in place.
                        view.setTextViewText(R.id.tv, "当前进度:" + progress + "%");
                        notification.contentView = view;
                        notification.contentIntent = pIntent;
                        manager.notify(0, notification);
                    }
                } else if (t == 2) {// 安全控件升级
                    if (isFinished) {
                        try {
                            // Starts ZipUtil's ReleaseThread with the zip path, the target folder
                            // and newVerion as text; a failure to start is only printed.
                            ZipUtil zipUtil = new ZipUtil();
                            (zipUtil.new ReleaseThread(
                                    "/data/data/com.cynono.android.berlin/Security.zip",
                                    "/data/data/com.cynono.android.berlin/",
                                    newVerion + "")).start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        manager.cancelAll();
                    } else {
                        view.setTextViewText(R.id.tv, "当前进度:" + progress + "%");
                        notification.contentView = view;
                        notification.contentIntent = pIntent;
                        manager.notify(0, notification);
                    }
                }
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Returns false on any exception, missing archive info, empty signatures or another package
     * name; otherwise compares the signature arrays element by element.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        try {
            Context app = MyApp.getMyApp();
            PackageManager pm = app.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
                    PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(app.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null
                    || archive.signatures.length == 0
                    || installed.signatures == null
                    || !app.getPackageName().equals(archive.packageName))
                return false;
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when a length came back; the value also lands in fileSize, which download compares
     * against free space.
     */
    private boolean checkUpdate() {
        // 获取服务端安装包大小，拿不到返回-1
        return (fileSize = getDownloadLength(URL + apkName)) > 0;

    }

    private int getDownloadLength(String urlStr) {
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = Connector.openConnection(url);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(5000);

            // On 200 the raw length goes into fileSize but 3000 is added to the return value,
            // which checkUpdate then stores: a length of 2,000,000 leaves fileSize at 2,003,000. A
            // non-200 reply or any exception gives -1.
            if (conn.getResponseCode() == 200) {
                fileSize = conn.getContentLength();
                conn.disconnect();
                return fileSize + 3000;
            }
            conn.disconnect();
        } catch (Exception e) {
            // 下载失败
        }
        return -1;
    }

    /**
     * Runs checkUpdate on its own thread and posts the result as a Boolean to the given handler.
     */
    class CheckUpdateThread implements Runnable {
        private Handler handler;

        public CheckUpdateThread(Handler handler) {
            this.handler = handler;

        }

        @Override
        public void run() {
            boolean iCanNeedUpdate = checkUpdate();
            Message msg = new Message();
            msg.obj = new Boolean(iCanNeedUpdate);
            handler.sendMessage(msg);
        }

    }

    private void startCheckUpadteProgress() {
        new Thread(new CheckUpdateThread(checkUpdateHandler)).start();
    }

    private AlertDialog createNoSDCardDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                MyApp.lastActivity);
        alertDialogBuilder.setTitle("没有可用的SD卡");
        alertDialogBuilder.setMessage("需要SD卡来存储更新安装包");
        alertDialogBuilder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        return alertDialogBuilder.create();
    }

    private boolean checkSDCard() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        return sdCardExist;
    }

    private long getSDCardCapacity() {
        String sdcard = Environment.getExternalStorageDirectory().getPath();
        File file = new File(sdcard);
        StatFs statFs = new StatFs(file.getPath());
        long blocSize = statFs.getBlockSize();
        // Four blocks are held back: 4096-byte blocks with 1000 available give 4096 * 996 bytes.
        long availaBlock = statFs.getAvailableBlocks() - 4;
        return blocSize * availaBlock;
    }

    private AlertDialog createNoEnoughSpaceDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                MyApp.lastActivity);
        alertDialogBuilder.setTitle("SD卡可用空间不足");
        alertDialogBuilder.setMessage("SD卡可用空间无法容纳更新安装包，请释放SD卡空间");
        alertDialogBuilder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        return alertDialogBuilder.create();
    }

    private void download(String url, String fileName) {
        if (checkSDCard()) {
            // fileSize here is the value checkUpdate stored, including the 3000 added by
            // getDownloadLength.
            if (fileSize > getSDCardCapacity()) {
                noEnoughSpaceAlertHandler.sendEmptyMessage(0);
                return;
            } else {
                String dowloadDir = Environment.getExternalStorageDirectory()
                        + "/guba_download/";
                File file = new File(dowloadDir);
                if (!file.exists())
                    file.mkdirs();
                filePath = dowloadDir + fileName;
                // Type 1 marks this as the app APK for the progress and error handlers.
                new DownloadTask(url, downloadTN, filePath, 1).start();
            }
        } else {
            noSDCardAlertHandler.sendEmptyMessage(0);
            return;
        }

    }

    /**
     * Ends the polling loop and stops every range thread through their shared static flag.
     */
    public void closeDownLoad() {
        isDownloading = false;
        FileDownloadThread.close();
    }

    public boolean isDownloading() {
        return this.isDownloading;
    }

    public static String getVersionDate() {
        return versionDate;
    }

    /**
     * Sets isDownloading in its constructor, so the flag is on before the thread starts.
     */
    public class DownloadTask extends Thread {
        private int threadNum = 5;
        private int blockSize;
        private int downloadSizeMore;
        private int type = 0;
        String urlStr;
        String threadNo;
        String fileName;

        public DownloadTask(String urlStr, int threadNum, String fileName,
                int type) {
            this.urlStr = urlStr;
            this.threadNum = threadNum;
            this.fileName = fileName;
            this.type = type;
            isDownloading = true;
        }

        @Override
        public void run() {
            FileDownloadThread[] fds = new FileDownloadThread[threadNum];
            try {
                URL url = new URL(urlStr);
                HttpURLConnection conn = Connector.openConnection(url);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(30000);
                if (conn.getResponseCode() == 200) {
                    // Reads the length again, replacing the value from checkUpdate, so progress
                    // uses the real size.
                    fileSize = conn.getContentLength();
                    conn.disconnect();
                    // Equal blocks with the last one taking the remainder: 10 bytes over 3 threads
                    // give 0-2, 3-5 and 6-9.
                    blockSize = fileSize / threadNum;
                    downloadSizeMore = (fileSize % threadNum);
                    File file = new File(fileName);
                    // An old file is removed first; each range thread reopens the path and writes
                    // at its own offset.
                    if (file.exists())
                        file.delete();

                    // Sends every range thread's error reports to this instance's error handler.
                    FileDownloadThread.setUpdateDialog(DownLoadEM.this);

                    for (int threadId = 0; threadId < threadNum; threadId++) {
                        int startPos = threadId * (blockSize);
                        int endPos = ((threadId + 1) * blockSize - 1)
                                + ((threadId == (threadNum - 1)) ? downloadSizeMore
                                        : 0);

                        FileDownloadThread fdt = new FileDownloadThread(url,
                                file, startPos, endPos);
                        fdt.setName("Thread" + threadId);
                        fdt.start();
                        fds[threadId] = fdt;
                    }
                    boolean isFinished = false;
                    // Each pass sums the bytes, checks whether all threads finished and posts that
                    // snapshot, so the last message carries finished true; closeDownLoad ends the
                    // loop by clearing isDownloading.
                    while (!isFinished && isDownloading) {
                        downloadedSize = 0;
                        isFinished = true;
                        // 循环判断是否所有线程已经完成下载
                        for (int threadId = 0; threadId < fds.length; threadId++) {
                            downloadedSize += fds[threadId].getDownloadSize();
                            if (!fds[threadId].isFinished()) {
                                isFinished = false;
                            }
                        }

                        Message msg = new Message();
                        msg.obj = new Boolean(isFinished);
                        msg.arg1 = this.type;
                        handler.sendMessage(msg);
                        sleep(1000);//睡眠1秒钟
                    }
                } else {
                    // A non-200 reply or any exception reports failure with this task's type.
                    conn.disconnect();
                    Message msg = new Message();
                    msg.arg1 = this.type;
                    downloadErrorAlertHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                Message msg = new Message();
                msg.arg1 = this.type;
                downloadErrorAlertHandler.sendMessage(msg);
            }

        }

    }

    /**
     * Handles task, range-thread and kill errors alike: stops all threads and cancels
     * notifications, but toasts only for type 1, so the range threads' empty messages with arg1 0
     * stay silent.
     */
    protected Handler downloadErrorAlertHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int t = msg.arg1;
            closeDownLoad();
            manager.cancelAll();
            if (t == 1) {
                Toast.makeText(MyApp.getMyApp(), "下载失败！", Toast.LENGTH_SHORT)
                        .show();
            }

            super.handleMessage(msg);
        }
    };

}
