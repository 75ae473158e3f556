/*
 * Builds a horizontal bar of equally wide text buttons, plus an optional focus-background button
 * that marks the selected one. The XML constructor reads a string array, a drawable and a starting
 * index, then calls setItems and setFocusBackground. Item buttons get ids equal to their list
 * position, which every lookup and selectedIndex rely on, while the focus view is told apart by
 * its fixed id. A touch release calls setSelectedIndex, which asks the delegate; selectItem then
 * flips the selected state and slides the focus view from the old button to the new one, and
 * onAnimationEnd or clearToolbarAnimation lays it out at the stored target bounds.
 */
package com.elveza.gpad.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import com.elveza.gpad.mocha.R;

import java.util.ArrayList;

/**
 * 底部操作按钮Bar
 */
public class ToolbarGroup extends ViewGroup implements View.OnTouchListener,
		Animation.AnimationListener {
	/**
	 * 焦点背景的view id
	 */

	private static final int kDefaultFocusBackgroundViewID = 10003295;

	/**
	 * Target bounds of the last animated focus move, taken from the new button; all four stay zero
	 * until the first animation, and clearToolbarAnimation reads all-zero as nothing pending.
	 */
	private int focusBottom = 0;
	private int focusLeft = 0;
	private int focusRight = 0;
	private int focusTop = 0;

	// 当前选择
	private int selectedIndex = 0;

	// 选择变化
	private ToolbarSelectedChangedDelegate delegate = null;

	/**
	 * Context used to create the item buttons in setItems.
	 */
	private Context mContext;

	public ToolbarGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ToolbarGroup);
		// Styleable index 2 is the starting selected index, -1 when the attribute is absent; index
		// 1 is the focus drawable and index 0 the resource id of the string array of labels.
		int index = a.getInteger(2, -1);
		a.getResourceId(1, -1);
		selectedIndex = index;
		Drawable background = a.getDrawable(1);
		ArrayList<String> items = new ArrayList<String>();
		int arrayId = a.getResourceId(0, -1);

		// 用这个id获取他的array 值到一个TypedArray
		TypedArray ar = context.getResources().obtainTypedArray(arrayId);
		for (int i = 0; i < ar.length(); i++) {
			String item = ar.getString(i);
			items.add(item);
		}
		// Items are added before the focus view; setFocusBackground then inserts the focus view at
		// child index 0, so it is drawn beneath the item buttons.
		this.setItems(items);
		setFocusBackground(background);

		// Both typed arrays are recycled only after every value has been read from them.
		ar.recycle();
		a.recycle();

	}

	/**
	 * Unlike the two-argument constructor, this one and the context-only one create no buttons and
	 * no focus view; callers must use setItems and setFocusBackground themselves.
	 */
	public ToolbarGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

	}

	public ToolbarGroup(Context context) {
		super(context);
		mContext = context;

	}

	/**
	 * Returns the focus view, or null when no drawable has been set.
	 */
	protected View getFocusBackgroundView() {
		return findViewById(kDefaultFocusBackgroundViewID);
	}

	/***
	 * 设置焦点背景
	 * 
	 * @param paramDrawable
	 */
	public void setFocusBackground(Drawable paramDrawable) {
		// Any previous focus view is removed first, so at most one exists; a null drawable just
		// removes it.
		View localButton = getFocusBackgroundView();
		if (localButton != null)
			removeView(localButton);
		if (paramDrawable != null) {
			LayoutParams params = null;
			params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT); // 宽，高
			Button focusBackgroundButton = new Button(getContext());
			focusBackgroundButton.setId(kDefaultFocusBackgroundViewID);
			focusBackgroundButton.setBackgroundDrawable(paramDrawable);
			addView(focusBackgroundButton, 0, params);
		}
	}

	/**
	 * 设置items
	 * 
	 * @param paramArrayList
	 */
	public void setItems(ArrayList<String> paramArrayList) {
		// Button ids equal their list position (0, 1, 2…). selectedIndex and the id lookups depend
		// on this. Every child except the focus view is removed first.
		int childBtnCount = this.getChildCount();
		// Walks backwards so that removing a child does not shift the indices still to be visited.
		for (int i = childBtnCount - 1; i >= 0; i--) {
			if (getChildAt(i).getId() != kDefaultFocusBackgroundViewID)
				removeViewsInLayout(i, 1);
		}
		// Ids restart at 0 on every call, so a new list keeps the id-equals-position rule.
		for (int i = 0; i < paramArrayList.size(); i++) {
			Button localButton = new Button(this.mContext);
			localButton.setId(i);
			localButton.setVisibility(View.VISIBLE);
			localButton.setText(paramArrayList.get(i));
			// Every button routes its touches to onTouch in this group instead of using click
			// listeners.
			localButton.setOnTouchListener(this);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			this.addView(localButton, layoutParams);
		}

	}

	/**
	 * 改变按钮文字
	 * 
	 * @param paramArrayList
	 */
	public void changeItems(ArrayList<String> paramArrayList) {
		setItems(paramArrayList);
	}

	/**
	 * 获取总数
	 * 
	 * @return
	 */
	public int getItemCount() {
		// Counts children other than the focus view, that is, the item buttons.
		int j = 0;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getId() != kDefaultFocusBackgroundViewID)
				j++;
		}
		return j;
	}

	/**
	 * Matches by id, so the result is the touched button's own id, which is its list position, or
	 * -1 if no child shares that id.
	 */
	private int findButtonIndex(View touchView) {
		int selfIndex = -1;
		for (int i = 0; i < getChildCount(); i++) {
			View localButton2 = getChildAt(i);
			if (localButton2.getId() != touchView.getId())
				continue;
			selfIndex = localButton2.getId();
			break;
		}
		return selfIndex;
	}

	/**
	 * Returns the child whose id equals selfIndex; when none matches, the loop ends holding the
	 * last child, and with no children it returns null.
	 */
	private View findButtonByIndex(int selfIndex) {
		View localButton = null;

		for (int i = 0; i < getChildCount(); i++) {
			localButton = getChildAt(i);
			if (localButton.getId() != selfIndex)
				continue;
			break;
		}
		return localButton;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The bar takes exactly the size its parent offers and ignores the measure mode.
		int wsize = MeasureSpec.getSize(widthMeasureSpec);
		int hsize = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(wsize, hsize);
		int myCount = getItemCount();
		// Every child, focus view included, is forced to one equal slot width and the full height;
		// for example 600 px across 4 items gives each 150 px.
		int subWidth = wsize / myCount;
		for (int i = 0; i < getChildCount(); i++) {
			View localView = getChildAt(i);
			if (localView.getId() != kDefaultFocusBackgroundViewID) {
				((Button) localView).measure(MeasureSpec.makeMeasureSpec(
						subWidth, MeasureSpec.EXACTLY), MeasureSpec
						.makeMeasureSpec(hsize, MeasureSpec.EXACTLY));
			} else {
				((Button) localView).measure(MeasureSpec.makeMeasureSpec(
						subWidth, MeasureSpec.EXACTLY), MeasureSpec
						.makeMeasureSpec(hsize, MeasureSpec.EXACTLY));
			}
		}

	}

	@Override
	protected void onLayout(boolean paramBoolean, int l, int t, int r, int b) {

		int k = this.getItemCount();
		// Slot width is kept as a float, so rounding happens only when a child's edges are cast to
		// int.
		float f3 = (1.0F * getMeasuredWidth()) / k;
		float f2 = getMeasuredHeight();
		float f1;
		int i1 = 0;
		for (int j = 0; j < getChildCount(); j++) {
			View localView = getChildAt(j);
			if (localView.getId() != kDefaultFocusBackgroundViewID) {
				Button localButton = (Button) localView;
				// Item buttons are centered in slot i1, which counts only item buttons so the
				// focus view at child 0 does not shift them; with 600 px, 4 items and i1 = 2, the
				// left edge is 2 * 150 + (150 - 150) / 2 = 300.
				f1 = i1 * f3
						+ (f3 - localButton.getMeasuredWidth()) / 2.0F;
				float f4 = (f2 - localButton.getMeasuredHeight()) / 2.0F;
				localButton.layout((int) f1, (int) f4, (int) f1
						+ localButton.getMeasuredWidth(), (int) f4
						+ localButton.getMeasuredHeight());
				i1++;
			} else {
				Button localButton = (Button) localView;
				// The focus view is centered in the slot of selectedIndex, so every layout pass
				// snaps it under the selected button.
				f1 = selectedIndex * f3
						+ (f3 - localButton.getMeasuredWidth()) / 2.0F;
				float f4 = (f2 - localButton.getMeasuredHeight()) / 2.0F;
				localButton.layout((int) f1, (int) f4, (int) f1
						+ localButton.getMeasuredWidth(), (int) f4
						+ localButton.getMeasuredHeight());
			}
		}

	}

	/**
	 * 将焦点背景从上一个按钮移动到新选中的按钮
	 * 
	 * @param paramButton1 上一个选中的按钮
	 * @param paramButton2 新选中的按钮
	 */
	private void startAnimation(View paramButton1, View paramButton2) {
		View localButton = getFocusBackgroundView();
		int focusButtonWidth = 0;
		int focusButtonHeight = 0;
		// selectItem always passes a non-null new button, so this branch is taken when there is no
		// focus view, and its inner layout is then skipped.
		if ((localButton == null) || (paramButton2 == null)) {
			int buttonLeft = paramButton2.getLeft();
			int buttonTop = paramButton2.getTop();
			int buttonWidth = paramButton2.getWidth();
			int buttonHeight = paramButton2.getHeight();
			if ((localButton != null) && (buttonWidth > 0) && (buttonHeight > 0)) {
				localButton.layout(
						buttonLeft + (buttonWidth - focusButtonWidth) / 2,
						buttonTop + (buttonHeight - focusButtonHeight) / 2,
						buttonLeft + (buttonWidth + focusButtonWidth) / 2,
						buttonTop + (buttonHeight + focusButtonHeight) / 2);
			}

		} else {
			// Measured size of the focus view, which onMeasure sets to one slot; zero before the
			// first measure pass.
			focusButtonWidth = localButton.getMeasuredWidth();
			focusButtonHeight = localButton.getMeasuredHeight();
			if ((focusButtonWidth > 0) && (focusButtonHeight > 0)) {
				int buttonLeft = paramButton1.getLeft();
				int buttonTop = paramButton1.getTop();
				int buttonWidth = paramButton1.getWidth();
				int buttonHeight = paramButton1.getHeight();

				if ((buttonWidth > 0) && (buttonHeight > 0)) {
					// Snaps the focus view centered over the previous button so the slide starts
					// from there.
					localButton.layout(
							buttonLeft + (buttonWidth - focusButtonWidth) / 2,
							buttonTop + (buttonHeight - focusButtonHeight) / 2,
							buttonLeft + (buttonWidth + focusButtonWidth) / 2,
							buttonTop + (buttonHeight + focusButtonHeight) / 2);
				}

				// The X delta is given in multiples of the focus view's own width: old left 150,
				// new left 450 and width 150 give (450 - 150) / 150 = 2.0, a 300 px slide; Y stays
				// put.
				Animation localAnimation = getAnimationSet(new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
						1.0F * (paramButton2.getLeft() - paramButton1.getLeft()) / focusButtonWidth,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f), null, null, this);
				// The animation only moves the drawing, and the real bounds stay on the old
				// button. These target bounds let clearToolbarAnimation or onAnimationEnd commit the move.
				focusLeft = paramButton2.getLeft();
				focusTop = paramButton2.getTop();
				focusRight = focusLeft + paramButton2.getWidth();
				focusBottom = focusTop + paramButton2.getHeight();
				// Fill-after keeps the view drawn at the end point until onAnimationEnd moves its
				// real bounds there.
				localAnimation.setFillAfter(true);
				localButton.startAnimation(localAnimation);
			} else {
				// Without a measured size the view is placed at once, centered on the new button;
				// with both sizes zero that is an empty rectangle at the button's center.
				int buttonLeft = paramButton2.getLeft();
				int buttonTop = paramButton2.getTop();
				int buttonWidth = paramButton2.getWidth();
				int buttonHeight = paramButton2.getHeight();
				if ((buttonWidth > 0) && (buttonHeight > 0)) {
					localButton.layout(
							buttonLeft + (buttonWidth - focusButtonWidth) / 2,
							buttonTop + (buttonHeight - focusButtonHeight) / 2,
							buttonLeft + (buttonWidth + focusButtonWidth) / 2,
							buttonTop + (buttonHeight + focusButtonHeight) / 2);
				}
			}
		}
	}

	/**
	 * Ends a running slide at once and commits the stored target bounds; does nothing before the
	 * first animated move.
	 */
	public void clearToolbarAnimation() {
		if (this.focusLeft != 0 || this.focusTop != 0 || this.focusRight != 0
				|| this.focusBottom != 0) {
			getFocusBackgroundView().clearAnimation();
			getFocusBackgroundView().layout(this.focusLeft, this.focusTop,
					this.focusRight, this.focusBottom);
		}
	}

	/**
	 * Wraps whichever of the three animations are non-null in one set that shares its
	 * interpolator, runs for 300 ms with an ease-in-out curve and keeps its end state.
	 */
	private static Animation getAnimationSet(
			TranslateAnimation paramTranslateAnimation,
			ScaleAnimation paramScaleAnimation,
			AlphaAnimation paramAlphaAnimation, Animation.AnimationListener paramAnimationListener) {
		AnimationSet localAnimationSet = new AnimationSet(true);
		if (paramTranslateAnimation != null) {
			localAnimationSet.addAnimation(paramTranslateAnimation);
		}
		if (paramScaleAnimation != null) {
			localAnimationSet.addAnimation(paramScaleAnimation);
		}
		if (paramAlphaAnimation != null) {
			localAnimationSet.addAnimation(paramAlphaAnimation);
		}
		localAnimationSet.setDuration(300L);
		localAnimationSet.setFillEnabled(true);
		localAnimationSet.setFillAfter(true);
		localAnimationSet.setInterpolator(new AccelerateDecelerateInterpolator());
		if (paramAnimationListener != null) {
			localAnimationSet.setAnimationListener(paramAnimationListener);
		}
		return localAnimationSet;
	}

	@Override
	public void onAnimationEnd(Animation paramAnimation) {
		// Clearing the animation before the layout removes the fill-after offset, so the view is
		// not drawn shifted past its new bounds.
		View localButton = getFocusBackgroundView();
		if (localButton != null) {
			localButton.clearAnimation();
			localButton.layout(this.focusLeft, this.focusTop,
					this.focusRight, this.focusBottom);
		}
	}

	@Override
	public void onAnimationRepeat(Animation paramAnimation) {

	}

	@Override
	public void onAnimationStart(Animation paramAnimation) {

	}

	// 触摸抬起时切换选中项, 取消时不切换
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP selects; returning true consumes every event, so the button's own
		// onTouchEvent, including its pressed state, never runs.
		int id;
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			id = this.findButtonIndex(v);
			setSelectedIndex(id);
		}
		return true;
	}

	/**
	 * 设置选中，先通知delegate
	 */
	public void setSelectedIndex(int selfIndex) {
		// Selection changes only when a delegate is set and returns true; with no delegate,
		// touches select nothing, and setSelectedIndexWithoutEvent skips the delegate.
		if (this.delegate != null
				&& this.delegate.selectedIndexChanged(this, selfIndex)) {
			View button = findButtonByIndex(selfIndex);
			selectItem(button);
		}

	}

	/**
	 * 设置选中
	 * 
	 * @param selfIndex
	 */
	public void setSelectedIndexWithoutEvent(int selfIndex) {
		View button = findButtonByIndex(selfIndex);
		selectItem(button);
	}

	/**
	 * 改变选择
	 * 
	 * @param paramButton2
	 * @return
	 */
	private boolean selectItem(View paramButton2) {
		// A null target or an already-selected button leaves everything unchanged; the result is
		// true in every case.
		if ((paramButton2 == null) || (paramButton2.isSelected()))
			return true;

		View localButton = null;
		// Finds the previously selected button by id; if none matches, the last child is used.
		for (int i = 0;; i++) {
			if (i >= getChildCount())
				break;
			localButton = getChildAt(i);
			if (localButton.getId() == selectedIndex)
				break;
		}

		localButton.setSelected(false);
		// onLayout positions the focus view from selectedIndex, so it must hold the new id before
		// any later layout pass.
		selectedIndex = paramButton2.getId();
		paramButton2.setSelected(true);
		startAnimation(localButton, paramButton2);

		return true;
	}

	public void setDelegate(ToolbarSelectedChangedDelegate paramToolbarSelectedChangedDelegate) {
		delegate = paramToolbarSelectedChangedDelegate;
	}
}
