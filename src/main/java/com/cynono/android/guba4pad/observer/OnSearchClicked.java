package com.cynono.android.guba4pad.observer;

/**
 * 当搜索的周期变化之后, 需要将变化信息通知个订阅者
 */
public interface OnSearchClicked {

    /**
     * 当搜索的周期变化之后, 需要将变化信息通知个订阅者
     * @param Mode  检索的周期
     */
	public void onSearchClickedMode(int Mode);

}
