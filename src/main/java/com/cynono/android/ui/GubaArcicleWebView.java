/*
 * A WebView that reports its measured size through OnMeasuredSizeCompleted whenever onMeasure
 * gives a positive width and height that differ from the last pair reported.
 */
package com.cynono.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class GubaArcicleWebView extends WebView {
    private OnMeasuredSizeCompleted onMeasuredSizeCompleted;
    private int oldWidth;
    private int oldHeight;
    private boolean hasMeasured = false;

    public GubaArcicleWebView(Context context) {
        super(context);
    }

    public GubaArcicleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GubaArcicleWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (null != onMeasuredSizeCompleted && width > 0 && height > 0) {
            // The last pair is stored only after a report, so sizes measured with no listener set
            // are not remembered. Example: 720x0 is skipped, then 720x1280 is reported once, and
            // later measures of 720x1280 are not reported again.
            if(oldWidth != width || oldHeight != height) {
                onMeasuredSizeCompleted.completed(width, height);
                oldHeight = height;
                oldWidth = width;
            }
        }
    }

    public void setOnMeasuredSizeCompleted(OnMeasuredSizeCompleted onMeasuredSizeCompleted) {
        this.onMeasuredSizeCompleted = onMeasuredSizeCompleted;
    }

    public interface OnMeasuredSizeCompleted {
        void completed(int width, int height);
    }
}
