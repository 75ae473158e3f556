package com.cynono.android.guba4pad.observer;

/**
 * 当发帖结果通知观察者
 */
public interface ArticlePostResult {

    /**
     * 发帖完毕进行通知
     */
    void onArticlePost();
}
