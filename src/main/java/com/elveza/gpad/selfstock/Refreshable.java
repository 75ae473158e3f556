package com.elveza.gpad.selfstock;

/**
 * 这个接口一般用于那些可以刷新的Adapter
 */
public interface Refreshable {
    
    /**
     * 通知adapter刷新自己
     */
    void refresh();
    
}
