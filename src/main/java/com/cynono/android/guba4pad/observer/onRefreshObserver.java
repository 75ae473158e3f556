/*
 * Observable whose onRefreshClicked marks it changed and notifies all observers with no argument.
 */
package com.cynono.android.guba4pad.observer;

import java.util.Observable;

/**
 * 实现订阅功能类 当点击刷新之后发出Notify
 */
public class onRefreshObserver extends Observable {

    /**
     * 当点击刷新的时候需要将变化信息通知个订阅者
     */
    public void onRefreshClicked(){
        setChanged();
        notifyObservers();
    }
}
