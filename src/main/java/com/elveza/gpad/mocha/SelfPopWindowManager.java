/*
 * Two callbacks through which a holder asks the implementer to refresh or close.
 */
package com.elveza.gpad.mocha;

/**
 *自选管理弹出窗口的回调接口
 */
public interface SelfPopWindowManager {

	public void onRefresh();
	
	public void onClose();
	
}
