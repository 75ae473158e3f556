/*
 * A singleton reconnect scheduler that runs on its own thread. init must run before that thread
 * starts, because done starts true and run would otherwise exit at once. XmppManager calls
 * connectionLost to start a backoff wait and calls connected after login to reset the attempt
 * count. exit wakes the thread so it can finish.
 */
package com.elveza.android.pm;

import android.content.Context;

import com.cynono.android.util.log.LoggerFile;

/**
 * 推送连接的事件线程：连接出错断开或连不上时，等一段时间（10秒起逐次加长，最长5分钟）再让NotificationService重连；
 * 登录成功后等待时间复位。
 */
public class PmEvent implements Runnable {
	private static final String LOGTAG = LogUtil.makeLogTag(PmEvent.class);
	private static final PmEvent instance = new PmEvent();

	private LoggerFile.Log4jWrapper logger4j = LoggerFile.getLog4j(LOGTAG);
	private NotificationService service;
	private boolean done = true;
	private boolean lost;
	private int attempts;

	public static PmEvent getInstance() {
		return instance;
	}

	public synchronized boolean isDone() {
		return done;
	}

	public synchronized void init(Context context) {
		// The context must be the NotificationService itself, or this cast throws.
		service = (NotificationService) context;
		done = false;
		lost = false;
		attempts = 0;
	}

	public synchronized void exit() {
		done = true;
		notifyAll();
	}

	synchronized void connectionLost() {
		lost = true;
		notifyAll();
	}

	synchronized void connected() {
		lost = false;
		attempts = 0;
	}

	private int waiting() {
		// The backoff grows by attempt count: attempts 0 to 2 wait 10 s, 3 to 6 wait 60 s, and 7
		// or more wait 300 s.
		return attempts > 6 ? 300 : attempts > 2 ? 60 : 10;
	}

	@Override
	public synchronized void run() {
		while (!done) {
			try {
				if (!lost) {
					// With no loss reported, the thread sleeps until connectionLost or exit
					// notifies it.
					wait();
				} else {
					int seconds = waiting();
					logger4j.info("reconnect in " + seconds + "s");
					wait(seconds * 1000L);
					// connected() does not notify, but it clears lost, so a login that succeeds
					// during the wait cancels this reconnect. exit during the wait likewise skips
					// it.
					if (lost && !done) {
						lost = false;
						attempts++;
						service.connect();
					}
				}
			} catch (InterruptedException e) {
				// An interrupt ends the loop for good, and only init can restart it.
				done = true;
			}
		}
	}
}
