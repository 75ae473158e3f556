/*
 * A singleton queue that sits between the XMPP handler and the UI. add enqueues a message from the
 * connection thread, and run takes messages one at a time on the collector's own thread and
 * broadcasts each one to NotificationReceiver. init must set the context and clear done before run
 * starts; exit stops the loop by interrupting the blocked take.
 */
package com.elveza.android.pm;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.elveza.android.network.pm.xmpp.bean.EmPMbean;
import com.cynono.android.util.log.LoggerFile;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 收集推送来的消息，在自己的线程上依次以广播（SHOW_NOTIFICATION）交给NotificationReceiver显示。
 */
public class PmMessageCollector implements Runnable {
	private static final String LOGTAG = LogUtil.makeLogTag(PmMessageCollector.class);
	private static final PmMessageCollector instance = new PmMessageCollector();

	private LoggerFile.Log4jWrapper logger4j = LoggerFile.getLog4j(LOGTAG);
	/**
	 * The queue is unbounded, so offer in add never blocks or drops a message.
	 */
	private final LinkedBlockingQueue<EmPMbean> messages = new LinkedBlockingQueue<EmPMbean>();
	private Context context;
	private volatile boolean done = true;
	private volatile Thread thread;

	public static PmMessageCollector getInstance() {
		return instance;
	}

	public boolean isDone() {
		return done;
	}

	public void init(Context context) {
		this.context = context;
		done = false;
	}

	public void exit() {
		done = true;
		if (thread != null) {
			thread.interrupt();
		}
	}

	/** 尚未显示的消息数 */
	public int size() {
		return messages.size();
	}

	void add(EmPMbean bean) {
		messages.offer(bean);
	}

	@Override
	public void run() {
		// The running thread is recorded so that exit can interrupt a take that is waiting on an
		// empty queue.
		thread = Thread.currentThread();
		while (!done) {
			EmPMbean bean;
			try {
				bean = messages.take();
			} catch (InterruptedException e) {
				// An interrupt during take ends the loop, even if messages are still queued.
				break;
			}
			logger4j.info("message " + bean.getType() + " " + bean.getStockCode() + " " + bean.getMessageText());
			Intent intent = new Intent(NotificationReceiver.ACTION_SHOW_NOTIFICATION);
			// Limiting the broadcast to this app's package keeps the message inside the app.
			intent.setPackage(context.getPackageName());
			// The cast requires EmPMbean to be Parcelable, and NotificationReceiver reads it back
			// under the same key.
			intent.putExtra(NotificationReceiver.EXTRA_PMBEAN, (Parcelable) bean);
			context.sendBroadcast(intent);
		}
	}
}
