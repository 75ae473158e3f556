/*
 * Keeps one process-wide instance that loads a server list, measures it on background threads and
 * hands the chosen SGroup to EmNetManager. The list text comes from SharedPreferences under
 * KEY_SERVER_LIST, or from DEFAULT_SERVER_LIST when there is none, and ServerListReader parses it
 * into an SGroup. init first switches to an unmeasured, priority-sorted copy so a server is usable
 * at once, then measures a fresh copy, switches to it, and finally fetches the remote list once,
 * storing it when it differs so the next parse uses it. pause and resume control remeasuring when
 * the app leaves and regains the foreground, and measureLock with isMeasuredNow keeps measurements
 * from overlapping.
 */
package com.elveza.android.nsm;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.net.SGroup;
import com.elveza.android.network.server.EmServerInfo;
import com.cynono.android.util.log.LoggerFile;
import com.infocollection.PhoneInfo;

import java.util.List;

public class NetworkSpeedMeasurement {
    private static final String TAG = "EmNet:Measurement";
    private static final String KEY_SERVER_LIST = "serverList";
    private static LoggerFile.Log4jWrapper logger4j;
    /**
     * Created when the class loads; getInstance always returns this instance, and its constructor
     * also sets the static logger.
     */
    private static NetworkSpeedMeasurement nsm = new NetworkSpeedMeasurement();
    private SGroup.NSMListener mNSMListener;
    private Context context;
    private long latestMeasuredTime;
    private ServerListReader reader;
    private boolean hasRead;
    private SGroup mLocalGroup;
    /**
     * Group from the most recent measurement, rebuilt by every measureLocalList call;
     * getServerList prefers it over mLocalGroup.
     */
    private SGroup mMeaturedLocalGroup;
    private String mRemoteServerFile;
    /**
     * Set by pause when the app is no longer in front and cleared by the next resume(false), which
     * may then remeasure.
     */
    private boolean needRemeasure = false;

    /**
     * Minimum gap of 180000 ms (3 minutes) between the last measurement and a remeasure triggered
     * by resume(false).
     */
    private final int MEATURE_INTERVAL = 3 * 60 * 1000;

    /**
     * True while measureLocalList is working; only read or written while holding measureLock.
     */
    private Boolean isMeasuredNow;
    private final Object measureLock = new Object();
    private static final int DEFAULT_MEASURE_MODE = 1;
    /**
     * Built-in fallback list, used by getLocalServerFile when there is no context or nothing
     * stored yet.
     */
    private static final String DEFAULT_SERVER_LIST = "[wt_f]\r\nlvs1=203.0.113.1:1862,203.0.113.2:1862\r\nlvs2=203.0.113.1:2860,203.0.113.2:2860\r\nlvs3=203.0.113.3:80:3\r\nlvs4=203.0.113.2:1861,203.0.113.4:1861,203.0.113.5:1861\r\nlvs5=203.0.113.6:1862\r\nlvs6=203.0.113.7:80\r\n[wt_p]\r\nlvs1=203.0.113.1:1862,203.0.113.2:1862\r\nlvs2=203.0.113.1:2860,203.0.113.2:2860\r\nlvs3=203.0.113.3:80:3\r\nlvs4=203.0.113.2:1861,203.0.113.4:1861,203.0.113.5:1861\r\nlvs5=203.0.113.6:1862\r\nlvs6=203.0.113.7:80\r\n[dx_f]\r\nlvs1=203.0.113.8:1862,203.0.113.9:1862\r\nlvs2=203.0.113.8:2860,203.0.113.9:2860\r\nlvs3=203.0.113.10:80:5\r\nlvs4=203.0.113.9:1861,203.0.113.11:1861,203.0.113.12:1861,203.0.113.13:1861\r\nlvs5=203.0.113.6:1862\r\nlvs6=203.0.113.14:80\r\n[dx_p]\r\nlvs1=203.0.113.8:1862,203.0.113.9:1862\r\nlvs2=203.0.113.8:2860,203.0.113.9:2860\r\nlvs3=203.0.113.10:80:5\r\nlvs4=203.0.113.9:1861,203.0.113.11:1861,203.0.113.12:1861,203.0.113.13:1861\r\nlvs5=203.0.113.6:1862\r\nlvs6=203.0.113.14:80\r\n[yd_f]\r\nlvs1=203.0.113.15:1862,203.0.113.16:1862,203.0.113.17:1862,203.0.113.18:1862\r\nlvs2=203.0.113.15:2860,203.0.113.16:2860,203.0.113.17:2860,203.0.113.18:2860\r\nlvs3=203.0.113.19:80:2\r\nlvs4=203.0.113.20:1861,203.0.113.21:1861,203.0.113.22:1861\r\nlvs5=203.0.113.6:1862\r\nlvs6=203.0.113.23:80\r\n[yd_p]\r\nlvs1=203.0.113.15:1862,203.0.113.16:1862,203.0.113.17:1862,203.0.113.18:1862\r\nlvs2=203.0.113.15:2860,203.0.113.16:2860,203.0.113.17:2860,203.0.113.18:2860\r\nlvs3=203.0.113.19:80:2\r\nlvs4=203.0.113.20:1861,203.0.113.21:1861,203.0.113.22:1861\r\nlvs5=203.0.113.6:1862\r\nlvs6=203.0.113.23:80\r\n[tt_f]\r\nlvs6=203.0.113.24:80\r\n[tt_p]\r\nlvs6=203.0.113.24:80\r\n[jyw_f]\r\nlvs6=203.0.113.25:80\r\n[jyw_p]\r\nlvs6=203.0.113.25:80\r\n[test]\r\nlvs1=203.0.113.26:1862,203.0.113.27:1862\r\nlvs2=203.0.113.28:2860,203.0.113.27:2860,203.0.113.29:2860\r\nlvs3=203.0.113.30:1864\r\nlvs4=203.0.113.27:1861,203.0.113.31:1861,203.0.113.32:1861,203.0.113.33:1861\r\nlvs5=203.0.113.34:5222\r\nlvs6=203.0.113.23:80";

    private NetworkSpeedMeasurement() {
        logger4j = LoggerFile.getLog4j(TAG);
        reader = new ServerListReader();
        hasRead = false;
        isMeasuredNow = false;
    }

    public static NetworkSpeedMeasurement getInstance() {
        return nsm;
    }

    public void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * Passes the listener to the groups that exist now and to EmNetManager; groups built later
     * pick it up from mNSMListener in initLocalList and measureLocalList.
     */
    public void setListener(SGroup.NSMListener listener) {
        mNSMListener = listener;
        if (mLocalGroup != null)
            mLocalGroup.setListener(listener);
        if (mMeaturedLocalGroup != null)
            mMeaturedLocalGroup.setListener(listener);
        EmNetManager.getInstance().setNSMListener(listener);
    }

    public void removeListener() {
        if (mLocalGroup != null)
            mLocalGroup.removeListener();
        if (mMeaturedLocalGroup != null)
            mMeaturedLocalGroup.removeListener();
        EmNetManager.getInstance().removeNSMListener();
    }

    /**
     * Only a null ctx fails synchronously; the loading, measuring and remote fetch all run on a
     * new thread, so this returns before any server is chosen.
     */
    public void init(Context ctx) throws Exception {
        if (ctx == null) {
            logger4j.info("init failure, context is null!!!");
            throw new Exception("Context can not be null");
        }
        context = ctx;
        logger4j.info("initialize measuring");
        new Thread() {
            @Override
            public void run() {
                initLocalList();
                if (mLocalGroup != null)
                    changeServer(mLocalGroup);
                else
                    logger4j.info("init server list error!!");
                logger4j.info("mLocalGroup");
                // If another measurement is already running this returns false, and the unmeasured
                // group from above stays in use.
                if (measureLocalList(true))
                    changeServer(mMeaturedLocalGroup);
                performRemoteList();
            }
        }.start();
    }

    /**
     * Unlike init, measures with formalOnly false and does not rebuild the unmeasured list first.
     */
    public void test() {
        logger4j.info("start measuring");
        new Thread() {
            @Override
            public void run() {
                if (measureLocalList(false))
                    changeServer(mMeaturedLocalGroup);
                performRemoteList();
            }
        }.start();
    }

    //flag为true时不受测速时间间隔限制
    public void resume(boolean flag) {
        logger4j.info("resume:" + needRemeasure + " flag:" + flag);
        if (flag || needRemeasure) {
            // Without flag, the interval check applies. Example: last measurement 100000 ms ago,
            // 100000 < 180000, so this returns; needRemeasure is already cleared, so later
            // resume(false) calls do nothing until pause sets it again.
            if (needRemeasure && !flag) {
                needRemeasure = false;
                boolean timeout = false;
                long now = System.currentTimeMillis();
                if (now - latestMeasuredTime < MEATURE_INTERVAL) {
                    timeout = true;
                    logger4j.info("measurement is too offen");
                }
                if (timeout)
                    return;
            }
            // Reached when flag is true, or when needRemeasure was set and the interval has
            // passed.
            new Thread() {
                @Override
                public void run() {
                    if (measureLocalList(true))
                        changeServer(mMeaturedLocalGroup);
                    performRemoteList();
                }
            }.start();
        }
    }

    public void pause() {
        // Sets needRemeasure only when the top task's base activity is in another package than the
        // context's app, or when there is no context. resume() then remeasures on return.
        if (!CheckIsCurrentTask()) {
            needRemeasure = true;
        }
        logger4j.info("pause:" + needRemeasure);
    }

    /**
     * Returns true only when the package of the base activity in the topmost task equals this
     * context's package; returns false when context is null.
     */
    private boolean CheckIsCurrentTask() {
        boolean isCurrentRunningActivity = false;
        if (context == null) {
            logger4j.info("context is null, check failed");
            return isCurrentRunningActivity;
        }
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        // Asks for just the most recent task, which is the one compared below.
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);

        logger4j.info(context.getPackageName()+" " + rti.get(0).baseActivity.getPackageName());
        isCurrentRunningActivity = context.getPackageName().equals(rti.get(0).baseActivity.getPackageName());

        return isCurrentRunningActivity;
    }

    public void lock(SGroup group) {
        EmNetManager.getInstance().lockServer(group);
    }

    public SGroup getServerList() {
        return mMeaturedLocalGroup != null ? mMeaturedLocalGroup : mLocalGroup;
    }

    public long getLatestMeasuredTime() {
        return latestMeasuredTime;
    }

    /**
     * Returns null when parsing fails; getLocalServerFile never returns null, so the parse always
     * runs.
     */
    private SGroup getLocalServerList(boolean setFakeLag) {
        SGroup group = null;
        String serverString = getLocalServerFile();
        if (serverString != null) {
            SGroup res = reader.parse(serverString, setFakeLag);
            if (res != null) {
                group = res;
            }
        }

        return group;
    }

    /**
     * Builds the unmeasured group: ranked by current network type and operator, marked as not
     * measured, then sorted.
     */
    private void initLocalList() {
        mLocalGroup = getLocalServerList(true);

        if (mLocalGroup != null) {
            mLocalGroup.setListener(mNSMListener);
            mLocalGroup.setCpNetType(getNetworkStatus());
            mLocalGroup.setCpOperator(getOperator());

            mLocalGroup.setPriority(getNetworkStatus(), getOperator());
            mLocalGroup.setMeasured(false);
            mLocalGroup.sort();
        }
    }

    /**
     * Returns false at once if a measurement is in progress. The check and the set happen under
     * one lock, so only one caller measures; the lock is released while measuring so other callers
     * return quickly.
     */
    private boolean measureLocalList(boolean formalOnly) {
        boolean measured = false;
        synchronized (measureLock) {
            if (isMeasuredNow) {
                logger4j.info("measured Now!!!");
                return measured;
            }
            else {
                logger4j.info("start measuring!!!");
                isMeasuredNow = true;
            }
        }
        try {
            // A fresh parse each time, so no state from an earlier measurement carries into this
            // one.
            mMeaturedLocalGroup = getLocalServerList(false);
            //重新测速
            if (mMeaturedLocalGroup == null) {
                logger4j.error("measure failed!!!");
            }
            else {
                mMeaturedLocalGroup.setListener(mNSMListener);
                mMeaturedLocalGroup.setCpNetType(getNetworkStatus());
                mMeaturedLocalGroup.setCpOperator(getOperator());

                mMeaturedLocalGroup.reset();
                mMeaturedLocalGroup.setMeasured(true);
                measure(mMeaturedLocalGroup, formalOnly);
                logger4j.info("measure success!!!");
                measured = true;
            }
        } finally {
            // Cleared once measuring ends or fails, so a later call can measure again.
            synchronized (measureLock) {
                // Runs in finally, so an exception from parsing or measuring does not leave later
                // measurements blocked.
                isMeasuredNow = false;
            }
        }

        return measured;
    }

    /**
     * Reads the remote list at most once per instance: hasRead is set once the download succeeds,
     * even if the text matches the stored one or fails to parse. A newly stored list takes effect
     * only at the next getLocalServerFile call.
     */
    private void performRemoteList() {
        if (hasRead)
            logger4j.info("hasRead");
        else if (context == null)
            logger4j.info("context is null, read failure");
        else {
            mRemoteServerFile = reader.getRemoteServerFile();
            if (mRemoteServerFile == null) {
                logger4j.error("read server list error!!!");
            }
            else {
                hasRead = true;
                String localFile = getLocalServerFile();
                if (mRemoteServerFile.equals(localFile)) {
                    logger4j.info("the file from server is the same as the local one");
                }
                else {
                    // Parsed only to check the text; the group itself is discarded and only the
                    // raw text is saved.
                    SGroup temp = new ServerListReader().getRemoteServerList(mRemoteServerFile);
                    if (temp == null)
                        logger4j.info("parse remote file error!!!");
                    else {
                        SharedPreferences sp = context.getSharedPreferences("eastmoney", context.MODE_PRIVATE);
                        sp.edit().putString(KEY_SERVER_LIST, mRemoteServerFile).commit();
                        logger4j.info("read server list success!!!");
                    }
                }
            }
        }
    }

    /**
     * latestMeasuredTime is taken after sorting, so the recorded time cost and the resume interval
     * both include the sort; the listener is notified only once the group is sorted.
     */
    private void measure(SGroup group, boolean formalOnly) {
        long start = System.currentTimeMillis();
        group.measure(formalOnly, DEFAULT_MEASURE_MODE);

        group.setMeasured(true);
        group.sort();
        latestMeasuredTime = System.currentTimeMillis();
        group.setTimecost(latestMeasuredTime - start);
        //测速结束
        if (mNSMListener != null)
            mNSMListener.onCompleteMeasure();
    }

    /**
     * Stored text wins over the default; a missing key or a null context both yield
     * DEFAULT_SERVER_LIST.
     */
    private String getLocalServerFile() {
        String lists = null;
        if (context == null)
            lists = DEFAULT_SERVER_LIST;
        else {
            SharedPreferences sp = context.getSharedPreferences("eastmoney", context.MODE_PRIVATE);
            lists = sp.getString(KEY_SERVER_LIST, null);
            if (lists == null)
                lists = DEFAULT_SERVER_LIST;
        }
        return lists;
    }

    //0:无网络 1:移动网络 2:wifi
    private int getNetworkStatus() {
        int status = 0;
        // Any non-null type other than "Unknown" counts as mobile unless it is exactly "wifi"; a
        // null context gives 0.
        if (context != null) {
            String type = PhoneInfo.getNetWorkType(context);
            if (type != null && !type.equals("Unknown")) {
                status = 1;
                if (type.equals("wifi"))
                    status = 2;
            }
        }

        return status;
    }

    //0:其他 1:中国移动 2:中国联通 3:中国电信
    private int getOperator() {
        // A name matching none of the three known operators, or a null one, gives 0.
        int op = 0;
        if (context != null) {
            String operater = null;
            operater = PhoneInfo.getProvidersName(context);
            if (operater != null) {
                if (operater.equals("中国移动"))
                    op = 1;
                else if (operater.equals("中国联通"))
                    op = 2;
                else if (operater.equals("中国电信"))
                    op = 3;
            }
        }
        return op;
    }

    private void changeServer(SGroup server) {
        EmNetManager.getInstance().changeServer(server);
    }

    public boolean isLocked() {
        return EmNetManager.getInstance().isLocked();
    }

    /**
     * For example, a stored time cost of 1234 gives "1234ms"; returns null before any group has
     * been loaded.
     */
    public String getMeasuredTimeCost() {
        SGroup group = getServerList();
        if (group == null)
            return null;
        return group.getTimecost() + "ms";
    }

    /**
     * Delegates to the current group, measured or not; returns null when no group has been loaded.
     */
    public EmServerInfo getFastestJJServer() {
        SGroup group = getServerList();
        if (group == null)
            return null;

        return group.first(11);
    }

}
