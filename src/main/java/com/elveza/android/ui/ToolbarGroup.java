/*
 * Lays out a horizontal row of ImageView items in equal slots, plus an optional focus background
 * view told apart by a fixed id. The focus view is centered on the selected item and slides
 * between items with a 300 ms translate. Item ids equal their positions, and selectedIndex holds
 * the selected item's id. On a touch UP the delegate is asked first, and the item is selected and
 * the focus view moved only when it returns true. The mTo fields keep the target bounds, so
 * onAnimationEnd or clearToolbarAnimation can lay the focus view out at the end spot.
 */
package com.elveza.android.ui;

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
import android.widget.ImageView;

import com.elveza.android.eastmoneyforandroidsdk.R;

import java.util.ArrayList;

/**
 * 工具条
 */
public class ToolbarGroup extends ViewGroup implements View.OnTouchListener,
        Animation.AnimationListener {
	/**
	 * The four mTo fields are the focus view's target bounds from the last animated move; all zero
	 * means no such move yet, which clearToolbarAnimation checks.
	 */
	private int mToB = 0;
	private int mToL = 0;
	private int mToR = 0;
	private int mToT = 0;

    /** 默认的下面的聚集背景框的ID */
    private static final int kDefaultFocusBackgroundViewID = 10003295;

    private Context mContext;
    /**
     * This holds the selected item's id, not its child position; the focus view at child 0 shifts
     * child positions by one.
     */
    private int selectedIndex = 0; // 已经选择了第几个图标

    /**
     * While this is null, setSelectedIndex does nothing at all.
     */
    private ToolbarSelectedChangedDelegate delegate = null;

    public ToolbarGroup(Context context) {
        super(context);
        mContext = context;
    }

    public ToolbarGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    protected View getFocusBackgroundView() {
        return findViewById(kDefaultFocusBackgroundViewID);
    }

    /**
     * Replaces any existing focus view; a null drawable only removes it.
     */
    public void setFocusBackground(Drawable focusBackgroundDrawable) {
        View focusView = getFocusBackgroundView();
        if (focusView != null) {
            removeView(focusView);
        }
        if (focusBackgroundDrawable != null) {
            ImageView focusImageView = new ImageView(getContext());
            focusImageView.setId(kDefaultFocusBackgroundViewID);
            focusImageView.setImageDrawable(focusBackgroundDrawable);
            // Index 0 makes it the first child drawn, so it sits beneath the items.
            addView(focusImageView, 0, new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Item ids are set to their position in drawables; selection relies on this. Every child
     * except the focus view is removed first.
     */
    public void setItems(ArrayList<Drawable> drawables) {
        int ndgetChildCount = this.getChildCount();
        int drawablesCount = drawables.size();

        // Walking backwards means each removal leaves the indices still to visit unchanged.
        for (int i = ndgetChildCount - 1; i >= 0; i--)
        {
            if (this.getChildAt(i).getId() != kDefaultFocusBackgroundViewID) {
                this.removeViewsInLayout(i, 1);
            }
        }
        for (int i = 0; i < drawables.size(); i++)
        {
            ImageView childImageView = new ImageView(mContext);
            // findButtonIndex and selectItem rely on this id matching the position in drawables.
            childImageView.setId(i);
            childImageView.setVisibility(View.VISIBLE);
            childImageView.setImageDrawable(drawables.get(i));
            childImageView.setOnTouchListener(this);
            ViewGroup.LayoutParams lp = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
            this.addView(childImageView, lp);
        }
    }

    /**
     * setItems removes the old items, keeping the focus view.
     */
    public void changeItems(ArrayList<Drawable> drawables) {
        setItems(drawables);
    }

    public int getItemCount() {
        int i = 0;
        for (int ii = 0; ii < this.getChildCount(); ii++)
        {
            if (this.getChildAt(ii).getId() != kDefaultFocusBackgroundViewID) {
                i++;
            }
        }
        return i;
    }

    /**
     * Returns the matching child's id, which is its item position, or -1 when none matches.
     */
    private int findButtonIndex(View targetView) {
        int buttonIndex = -1;
        for (int i = 0; i < this.getChildCount(); i++) {
            View iCurView = this.getChildAt(i);
            if (iCurView.getId() == targetView.getId()) {
                buttonIndex = iCurView.getId();
                break;
            }
        }
        return buttonIndex;
    }

    /**
     * When no child has that id, the loop ends on the last child and returns it; null comes back
     * only when there are no children.
     */
    private View findButtonByIndex(int indexOfButton) {
        View targetView = null;
        for (int i = 0; i < this.getChildCount(); i++) {
            targetView = this.getChildAt(i);
            if (targetView.getId() == indexOfButton) {
                break;
            }
        }
        return targetView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are taken as they are, and the width is split evenly: 480 px with 4 items
        // gives 120 px slots.
        int mWidth = MeasureSpec.getSize(widthMeasureSpec);
        int mHeight = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(mWidth, mHeight);
        int itemCount = getItemCount();
        int itemWidth = mWidth / itemCount;

        // The focus view is measured to the same full slot as each item.
        for (int i = 0; i < this.getChildCount(); i++) {
            View v = this.getChildAt(i);
            if (v.getId() == kDefaultFocusBackgroundViewID) {
                ImageView v1 = (ImageView) v;
                v1.measure(MeasureSpec.makeMeasureSpec(itemWidth,
                        MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                        mHeight, MeasureSpec.EXACTLY));
            } else {
                ImageView v1 = (ImageView) v;
                v1.measure(MeasureSpec.makeMeasureSpec(itemWidth,
                        MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                        mHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        float i = 0;
        int itemCount = getItemCount();
        // A float keeps the rounding error from adding up across slots.
        float itemWidth = 1.0f * getMeasuredWidth() / itemCount;
        float mHeight = getMeasuredHeight();
        for (int ii = 0; ii < this.getChildCount(); ii++) {
            View iCurView = this.getChildAt(ii);
            if (iCurView.getId() == kDefaultFocusBackgroundViewID) {
                ImageView v1 = (ImageView) iCurView;
                // The focus view goes in slot selectedIndex, so any relayout puts it straight on
                // the selected item; e.g. slot 2 of 120 px starts at 240.
                float left = selectedIndex * itemWidth
                        + (itemWidth - v1.getMeasuredWidth()) / 2;
                float top = (mHeight - v1.getMeasuredHeight()) / 2;
                v1.layout((int) left, (int) top, (int) left
                        + v1.getMeasuredWidth(),
                        (int) top + v1.getMeasuredHeight());
            } else {
                ImageView v1 = (ImageView) iCurView;
                float left = i * itemWidth
                        + (itemWidth - v1.getMeasuredWidth()) / 2;
                float top = (mHeight - v1.getMeasuredHeight()) / 2;

                v1.layout((int) left, (int) top, (int) left
                        + v1.getMeasuredWidth(),
                        (int) top + v1.getMeasuredHeight());
                // Only items advance the slot counter, so the focus view takes no slot of its own.
                i = i + 1;
            }
        }
    }

    private void startAnimation(View oldSelected, View newSelected) {
        View focusView = getFocusBackgroundView();
        int focusWidth, focusHeight;
        focusWidth = focusHeight = 0;
        if (focusView == null || newSelected == null) {
            int newLeft = newSelected.getLeft();
            int newTop = newSelected.getTop();
            int newWidth = newSelected.getWidth();
            int newHeight = newSelected.getHeight();
            if (focusView != null && newWidth > 0 && newHeight > 0) {
                focusView.layout((newWidth - focusWidth) / 2 + newLeft,
                        (newHeight - focusHeight) / 2 + newTop, (newWidth + focusWidth)
                                / 2 + newLeft, (newHeight + focusHeight) / 2 + newTop);
            }
        } else {
            // A focus view that has not been measured yet skips the animation and is laid out
            // right away.
            focusWidth = focusView.getMeasuredWidth();
            focusHeight = focusView.getMeasuredHeight();
            if (focusWidth > 0 && focusHeight > 0) {
                // 先把聚焦框放到旧选中项上，再平移到新选中项
                int leftPos = oldSelected.getLeft();
                int topPos = oldSelected.getTop();
                int width = oldSelected.getWidth();
                int height = oldSelected.getHeight();
                if (width > 0 && height > 0) {
                    // The focus view starts centered on the old item, so the translation begins
                    // there.
                    focusView.layout((width - focusWidth) / 2 + leftPos,
                            (height - focusHeight) / 2 + topPos, (width + focusWidth)
                            / 2 + leftPos, (height + focusHeight) / 2 + topPos);
                }
                // A RELATIVE_TO_SELF value is a fraction of the view's own width, so the pixel
                // distance is divided by focusWidth: moving from left 0 to 240 with width 120
                // gives 2.0. This view is the listener, so onAnimationEnd is called.
                Animation anim = getAnimationSet(new TranslateAnimation(
                        // Pos
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 1.0f * (newSelected.getLeft() -
                                oldSelected.getLeft()) / focusWidth,
                        TranslateAnimation.RELATIVE_TO_PARENT, 0,
                        TranslateAnimation.RELATIVE_TO_PARENT, 0), null, null,
                        this);
                // These bounds are the new item's full rect, which matches the centered position
                // once the focus view has been measured to the slot size.
                mToL = newSelected.getLeft();
                mToT = newSelected.getTop();
                mToR = mToL + newSelected.getWidth();
                mToB = mToT + newSelected.getHeight();
                // Keeps the view shown at the end position while its layout stays on the old item,
                // until clearToolbarAnimation or onAnimationEnd moves its layout there.
                anim.setFillAfter(true);
                focusView.startAnimation(anim);

            } else {
                int newLeft = newSelected.getLeft();
                int newTop = newSelected.getTop();
                int newWidth = newSelected.getWidth();
                int newHeight = newSelected.getHeight();
                if (newWidth > 0 && newHeight > 0) {
                    // With focusWidth and focusHeight at 0, this lays the focus view out as a
                    // zero-size rect at the new item's center.
                    focusView.layout((newWidth - focusWidth) / 2 + newLeft,
                            (newHeight - focusHeight) / 2 + newTop, (newWidth + focusWidth)
                                    / 2 + newLeft, (newHeight + focusHeight) / 2 + newTop);
                }
            }
        }
    }

    /**
     * Stops a running slide and snaps the focus view to its target; it does nothing until the
     * first animated move.
     */
    public void clearToolbarAnimation() {
        if (mToL != 0 || mToT != 0 || mToR != 0 || mToB != 0) {
            getFocusBackgroundView().clearAnimation();
            getFocusBackgroundView().layout(mToL, mToT, mToR, mToB);
        }
    }

    /**
     * 获取动画集合显示
     */
    private static Animation getAnimationSet(TranslateAnimation translate,
                                             ScaleAnimation scale, AlphaAnimation alpha, Animation.AnimationListener l) {
        // Passing true makes every added animation share the interpolator set below, and the 300
        // ms duration applies to all of them.
        AnimationSet as = new AnimationSet(true);
        if (translate != null) {
            as.addAnimation(translate);
        }
        if (scale != null) {
            as.addAnimation(scale);
        }
        if (alpha != null) {
            as.addAnimation(alpha);
        }

        as.setDuration(300);
        as.setFillEnabled(true);
        // reprodece it at last frame
        as.setFillAfter(true);
        as
                .setInterpolator(new AccelerateDecelerateInterpolator());
        if (l != null) {
            as.setAnimationListener(l);
        }
        return as;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        // The fill-after transform must be cleared before the relayout, or its translation would
        // be added on top of the new position.
        View focusView = getFocusBackgroundView();
        if (focusView != null) {
            focusView.clearAnimation();
            focusView.layout(mToL, mToT, mToR, mToB);
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Selection is made on ACTION_UP only, not on ACTION_CANCEL. Returning true consumes the whole
     * gesture so the item receives the UP.
     */
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // findButtonIndex gives the item's id, which is its position.
                setSelectedIndex(findButtonIndex(v));
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return true;
    }

    /**
     * The delegate may veto the change; only a true result moves the selection and the focus view.
     */
    public void setSelectedIndex(int index) {
        if (delegate != null) {
            boolean ret = delegate.selectedIndexChanged(this, index);
            if (ret)
                selectItem(findButtonByIndex(index));
        }
    }

    /**
     * Skips the delegate and selects the item directly.
     */
    public void setSelectedIndexWithoutEvent(int index) {
        selectItem(findButtonByIndex(index));
    }

    private boolean selectItem(View newSelected) {
        // A null or already selected item leaves everything unchanged.
        if (newSelected == null || newSelected.isSelected()) {
            return true;
        }
        // Deselect current selected item
        View oldSelected = null;
        // If no child has the id in selectedIndex, such as -1 from XML, the loop ends on the last
        // child, and that child is deselected and used as the animation start.
        for (int i = 0; i < this.getChildCount(); i++) {
            oldSelected = this.getChildAt(i);
            if (oldSelected.getId() == selectedIndex) {
                break;
            }
        }
        oldSelected.setSelected(false);
        // Select
        selectedIndex = newSelected.getId();
        newSelected.setSelected(true);
        // selectedIndex is already set, so a relayout during the slide also puts the focus view at
        // the new slot.
        startAnimation(oldSelected, newSelected);
        return true;
    }

    /**
     * Reads an array resource of item drawables, a focus drawable and an initial index, which
     * defaults to -1, from the ToolbarGroup styleable. The index is only stored and no item is
     * marked selected.
     */
    public ToolbarGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray a1 = context.obtainStyledAttributes(attrs,
                R.styleable.ToolbarGroup);

        int v_selectedIndex = a1.getInteger(2, -1);
        int v_focusBackgroundDrawable = a1.getResourceId(1, -1);

        this.selectedIndex = v_selectedIndex;

        Drawable m_focusBackgroundDrawable = a1
                .getDrawable(1);
        ArrayList<Drawable> m_items = new ArrayList<Drawable>();

        int v_items = a1.getResourceId(0, -1);
        TypedArray a2 = context.getResources().obtainTypedArray(v_items);

        Drawable item = null;
        for (int i = 0; i < a2.length(); i++) {
            Drawable iDrawable = a2.getDrawable(i);

            item = iDrawable;

            m_items.add(item);
        }
        // Items are added first, then the focus view is inserted before them at child index 0.
        setItems(m_items);
        setFocusBackground(m_focusBackgroundDrawable);
        a2.recycle();
        a1.recycle();

    }

    public void setDelegate(ToolbarSelectedChangedDelegate delegate) {
        this.delegate = delegate;
    }
}
