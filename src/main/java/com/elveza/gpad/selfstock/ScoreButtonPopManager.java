/*
 * Shows a supplied view in a popup that drops down under a clicked button and keeps that button as
 * the anchor. OnBaseButtonClick opens, toggles or moves the popup, and getOffset centres it
 * horizontally. The touch interceptor catches touches outside the popup and asks for confirmation
 * before closing it, unless the static lock is set. The field current ties these together: it is
 * set when the popup opens and cleared by closePlatte, and update() repositions against it.
 */
package com.elveza.gpad.selfstock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.elveza.android.util.Utils;

/**
 * 自选股选择评分 controller
 */
public class ScoreButtonPopManager {

    public View mRefreshView; // 选择栏view
    private PopupWindow mPopupWindow; // 弹出窗口
    private int mHeight;
    private int mwidth;
    Point lastPoint;
    /** 用于记录是哪个按钮或view被选中 */
    View current = null;
    View ls;
    /**
     * Static, so one lock() call blocks touches in the popups of every instance; each constructor
     * resets it to false.
     */
    public static boolean lock = false;
    Activity activity;
    int type;
    Button btnBankOK;
    Button btnMoreChoice;
    int width;
    int height;

    /**
     * width and height are taken in dp and converted with Utils.dip2px; only the converted width
     * is used, for centring in getOffset.
     */
    public ScoreButtonPopManager(View v, Activity activity, int width, int height) {
        this.activity = activity;

        this.mRefreshView = v;
        mHeight = Utils.dip2px(activity, height);
        mwidth = Utils.dip2px(activity, width);
        mPopupWindow = new PopupWindow(mRefreshView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lock = false;

        // 默认无背景
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 可触出
        mPopupWindow.setOutsideTouchable(true);

        // 可聚焦
        mPopupWindow.setFocusable(true);

        mPopupWindow.setAnimationStyle(0);

        // Returning true consumes the touch, so the popup does not close by itself; it closes only
        // through the dialog's confirm button or an explicit close.
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("aaaa", "bbbb" + event.getAction());
                // 锁定时拦截所有触摸事件
                if (lock) {
                    return true;
                }

                Rect r = new Rect();
                if (current != null) {
                    current.getGlobalVisibleRect(r);
                }

                Rect r2 = new Rect();
                if (mRefreshView != null) {
                    mRefreshView.getGlobalVisibleRect(r2);
                }
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Event coordinates are relative to the popup, so a down press left of or above it
                // (negative) or at least right/bottom of its visible rect counts as outside; any
                // other action besides ACTION_OUTSIDE falls through to normal handling.
                if ((event.getAction() == MotionEvent.ACTION_DOWN)
                        && (x < 0 || x >= r2.right || y < 0 || y >= r2.bottom)) {
                    dialog();
                } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dialog();
                } else {
                    return false;
                }
                return true;
            }
        });

    }

    public static void lock() {
        lock = true;
    }

    public static void unlock() {
        lock = false;
    }

    /**
     * 添加OnDismissListenre 事件监听
     * 
     * @param onDismissListener
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        mPopupWindow.setOnDismissListener(onDismissListener);
    }

    /**
     * 返回当前popupWindow的状态
     */
    public boolean isShowing() {
        if (null == mPopupWindow) {
            return false;
        }
        return mPopupWindow.isShowing();
    }

    /**
     * 设置popupWindow的宽度
     */
    public void setPopupWindowWidth(int width) {
        if (mPopupWindow != null) {
            mPopupWindow.setWidth(width);
        }
    }

    /**
     * Confirm closes both the dialog and the popup, clearing current; cancel leaves the popup open
     * and current unchanged.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("放弃修改？");
        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                closePlatte();
            }
        });

        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * 按钮点击事件
     * 
     * @param v
     */
    public void OnBaseButtonClick(View v) {
        // First click on A opens under A; a second click on A closes it; a click on B while A is
        // open closes A, then recurses with current null, so the first branch opens under B.
        if (current == null) {
            current = v;
            Point p = getOffset(current);
            openPlatte(p, v);
        } else if (v == current) {
            Log.e("aaaa", " " + mPopupWindow.isShowing());
            // The popup can be gone while current is still set, because it was dismissed without
            // closePlatte; current is reset so the recursive call reopens it.
            if (!mPopupWindow.isShowing()) {
                current = null;
                OnBaseButtonClick(v);
            } else {
                closePlatte();
            }
        } else {
            closePlatte();
            OnBaseButtonClick(v);
        }
    }

    /**
     * 划动以后隐藏调板
     */
    public void OnMove() {
        closePlatte();
    }

    /**
     * 关闭
     */
    private void closePlatte() {
        System.out.println("------------------------>");
        mPopupWindow.dismiss();
        // Clearing current is what lets the next button click open the popup again instead of
        // toggling.
        current = null;
    }

    /**
     * 打开
     *
     * @param p
     *            偏移量
     * @param v
     *            参考view
     */
    private void openPlatte(Point p, View v) {
        mPopupWindow.showAsDropDown(v, p.x, p.y);

        lastPoint = p;
    }

    private void test() {
        // 获取当前popupWindow的根视图
        FrameLayout popupContainer = (FrameLayout) mPopupWindow.getContentView().getParent();
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) popupContainer.getLayoutParams();
        // 不截断屏幕其它触摸事件
        p.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        windowManager.updateViewLayout(popupContainer, p);
    }

    /**
     * 计算偏移量
     * 
     * @param v
     */
    private Point getOffset(View v) {
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        // Centres the popup on the view, assuming the popup is mwidth wide: a 100 px button with
        // mwidth 300 px gives x = (100 − 300) / 2 = −100. The y offset of 0 places it directly
        // below the view.
        Point p = new Point((v.getWidth() - mwidth) / 2, 0);
        return p;
    }

    /**
     * 更新popupwindow的位置及状态
     * 
     * @param v
     */
    public void update(View v) {
        Point p = getOffset(v);
        // Keeps the popup's current size and only moves it to the new anchor's offset.
        mPopupWindow.update(v, p.x, p.y, mPopupWindow.getWidth(), mPopupWindow.getHeight());
    }

    public void update() {
        // With no anchor recorded there is nothing to follow, so the popup is dismissed.
        if (current != null) {
            update(current);
        } else {
            closePlatte();
        }
    }
}
