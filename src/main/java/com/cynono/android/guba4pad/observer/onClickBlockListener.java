/*
 * Click listener that runs the subclass's onBlockClick only when the shared KeyBlocker was not
 * already blocked; a click that passes sets the block, so later clicks are dropped until something
 * calls unBlock.
 */
package com.cynono.android.guba4pad.observer;

import android.view.View;

/**
 * 实现监听器对点击事件的拦截工作
 */
public abstract class onClickBlockListener implements View.OnClickListener {

    KeyBlocker mBlocker;

    public interface Blocker{
        KeyBlocker getKeyBlocker();
    }

    public onClickBlockListener(Blocker blocker){
        // 监听事件通过Blocker进行自我构造
        mBlocker = blocker.getKeyBlocker();
    }

    public onClickBlockListener(KeyBlocker Blocker){
        // 监听事件通过Blocker进行自我构造
        mBlocker = Blocker;
    }

    /**
     * With a null blocker every click is ignored.
     */
    public void onClick(View v){
        // 只有当当前状态不是阻挡状态的时候执行监听器的工作
        if(mBlocker != null && !mBlocker.getIsBlockedAndBlock()){
            onBlockClick(v);
        }
    }

    /**
     * 当点击事件触发的时候进行的处理
     * @param v  发起点击事件的控件
     */
    public abstract void onBlockClick(View v);
}
