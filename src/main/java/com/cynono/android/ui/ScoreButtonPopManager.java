/*
 * Shows a given view in a focusable PopupWindow placed just above an anchor view and centred on
 * it, toggling on repeated clicks. OnBaseButtonClick is the entry point: it records the anchor in
 * current, gets the offset from getOffset, shows the popup, then lets touches outside it reach the
 * windows behind. OnMove and update() close the popup or move it over the remembered anchor, and
 * closing always clears current.
 */
package com.cynono.android.ui;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.elveza.android.util.Utils;

public class ScoreButtonPopManager {
	
	Context context;
	int type;
	int width;
	int height;
	View anchorView;
	public View mRefreshView;
	private PopupWindow mPopupWindow;
	private int mHeight;//RefreshView的高度
	private int mwidth;//RefreshView的宽度
	Button btnBankOK;
	Button btnMoreChoice;
	/**
	 * width and height are the popup's size before Utils.dip2px; getOffset uses them to centre the
	 * popup and lift it above the anchor, so they must match the real size of moreButtonView.
	 */
	public ScoreButtonPopManager(View moreButtonView,Context context,int width,int height){
		this.context = context;
		
		mRefreshView = moreButtonView;
		this.mHeight = Utils.dip2px(context, height);
		this.mwidth = Utils.dip2px(context, width);
		
		mPopupWindow = new PopupWindow(mRefreshView,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setFocusable(true);
		
    }

	
	/**
	 * 对外接口
	 * @param onDismissListener
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener){
		mPopupWindow.setOnDismissListener(onDismissListener);
	}
	
	/**
	 * 对外接口,查询当前popUpWindow的状态
	 */
	public boolean isShowing(){
		return mPopupWindow == null?false:mPopupWindow.isShowing();
	}
	
	public void setPopupWindowWidth(int width){
		if (null != mPopupWindow) {
			mPopupWindow.setWidth(width);
		}
	}
	
	/******************of 基准按钮点击事件************************************************************/
	View current = null;
	
	/**
	 * Acts as a toggle: with no anchor, or with the popup dismissed elsewhere, it opens over v; a
	 * second click on the same view closes it; a click on another view closes it first, and since
	 * closePlatte clears current, the recursive call then opens over the new view.
	 */
	public void OnBaseButtonClick(View v){ //点击基准按钮时所有操作入口
		if (current == null || !mPopupWindow.isShowing()) {
			current = v;
			Point p = getOffset(current);
			openPlatte(p, v);
		} else {
			if (v == current) {
				closePlatte();
			} else {
			    closePlatte();
				OnBaseButtonClick(v);
			}
		}

	}
	 /******************of 事件对外接口************************************************************/
	public void OnMove(){
		closePlatte();
	}
	
	
	 /******************of 执行具体动作************************************************************/
	private void closePlatte(){
		System.out.println("------------------------>");
		mPopupWindow.dismiss();
		current = null;
	}
	
	private void openPlatte(Point p,View v){
		mPopupWindow.showAsDropDown(v, p.x, p.y);
		test();
	}
	// 让弹窗外的触摸事件传给下面的窗口
	private void test(){
		// Runs after showAsDropDown, because updateViewLayout needs the popup's container to be
		// attached to the window manager already; the casts rely on that container being a
		// FrameLayout that carries WindowManager.LayoutParams.
		FrameLayout popupContainer = (FrameLayout) mPopupWindow.getContentView().getParent();
		WindowManager.LayoutParams p = (WindowManager.LayoutParams) popupContainer.getLayoutParams();
		p.flags|=WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.updateViewLayout(popupContainer, p);
	}
	
	
	 /***************** of 工具小方法************************************************************/
	private Point getOffset(View v){
	    Rect r = new Rect();
	    v.getGlobalVisibleRect(r);
	    // x centres the popup over v, and y moves it from below v to just above it. Example: v is
	    // 100x40 px and the popup is 200x120 px, giving (-50, -160).
	    Point p = new Point((v.getWidth() - mwidth)/2, -v.getHeight() - mHeight);
	    return p;
    }
	
	public void update(View v){
	    Point p = getOffset(v);
	    mPopupWindow.update(v, p.x, p.y, mPopupWindow.getWidth(), mPopupWindow.getHeight());
    }
	
	/**
	 * Moves the popup over the remembered anchor; with no anchor it dismisses instead.
	 */
	public void update(){
		if (current != null) {
			update(current);
		} else {
			closePlatte();
		}
	}
}
