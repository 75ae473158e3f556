/*
 * Keeps one shared block flag that gates click handling. getKeyBlocker returns a single
 * process-wide instance, and getIsBlockedAndBlock tests and sets the flag in one synchronized
 * call. unBlock clears the flag later, on the given activity's UI thread. BlockWait sets the flag
 * and waits on the lock until the thread is interrupted.
 */
package com.cynono.android.guba4pad.observer;

import android.app.Activity;

import com.umeng.common.Log;

/**
 * 对Click进行Block处理,或者对Block进行等待
 */
public class KeyBlocker {

	/**
	 * Monitor used only by BlockWait; getLock creates a new one if the field is null.
	 */
	private Object Lock = new Object();
    boolean isBlock = false;
    private static KeyBlocker mKeyBlocker;

    private KeyBlocker(){
        // private constructor, 不允许外部构造.
    }

    private Object getLock(){
        if(Lock == null)
            Lock = new Object();
        return Lock;
    }

    public static synchronized KeyBlocker getKeyBlocker(){
        if(mKeyBlocker == null)
            mKeyBlocker = new KeyBlocker();
        return mKeyBlocker;
    }

    /**
     * 客户使用这个方法
     * 当没有锁定的时候  进行锁定并返回false
     * 当锁定的时候   返回true
     */
    public synchronized boolean getIsBlockedAndBlock(){
    	// Starts true, so a call made while already blocked returns true and changes nothing; only
    	// the first caller after an unBlock gets false and sets the flag.
    	boolean isSuccess = true;
        if(!isBlock){
        	Block();
        	isSuccess = false;
        }

        return isSuccess;
    }

    public synchronized boolean getIsBlocked(){
        return isBlock;
    }

    public synchronized void Block(){
        Log.e("aaa","block");
        isBlock = true;
    }

    public synchronized void unBlock(Activity activity) {
            // The flag is not cleared here but in the posted Runnable, so it stays true until the
            // activity's UI thread runs it, after this method has returned.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    isBlock = false;
                }

            });
    }

    /**
     * 锁定并持续等待, 直到线程被中断
     */
    public void BlockWait(){
    	 synchronized (Lock) {
    		 try {
    			 // Each wakeup loops back into wait, so notify alone never ends the method; only
    			 // an interrupt exits, and the flag is left true.
    			 while (true) {
    				 isBlock = true;
    				 getKeyBlocker().getLock().wait();
    			 }
    		 } catch (InterruptedException e) {
    			 e.printStackTrace();
    		 }
    	 }
    }

}
