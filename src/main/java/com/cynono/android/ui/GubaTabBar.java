/*
 * A row of equal-width tabs built from a list of names, each showing a name and a count in
 * parentheses, with one tab selected at a time and changes reported to a listener. Styled
 * attributes are kept until initTabs ends so that each tab built there can take its background
 * drawable from them. Tabs built after that clone the background from its saved constant state.
 * initTabs posts a click on the first tab, which selects it and fires the listener after the
 * current message.
 */
package com.cynono.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynono.android.gubaproj.R;

import java.util.ArrayList;

public class GubaTabBar extends LinearLayout{
	private Context mContext;
	private ArrayList<View> mChildViewList;
	private int mCurrent;
	private CheckedChangedListener mCheckedChangedListener;
	/**
	 * Kept open until initTabs ends because getSingleView reads the background from it; then
	 * recycled and set to null.
	 */
	private TypedArray typedArray;
	private Drawable.ConstantState mItemBackgroundState;
	/**
	 * Tab height in pixels. It falls back to -1, which LayoutParams treats as match_parent, when
	 * the attribute is absent, and stays 0 when the bar is built without attributes.
	 */
	private int mItemHeight;

	public interface CheckedChangedListener{
		void onCheckedChanged(View item,int position);
	}

	public GubaTabBar(Context context,AttributeSet attrs,int defaultStyle) {
		super(context,attrs, defaultStyle);
		mContext = context;
		typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.GubaTabBar,defaultStyle,0);
		if(typedArray != null){
			// attribute index 1: item height
			mItemHeight = typedArray.getDimensionPixelSize(1, -1);
		}
	}
	public GubaTabBar(Context context,AttributeSet attrs) {
		this(context,attrs, 0);
	}

	public GubaTabBar(Context context) {
		super(context);
		mContext = context;
	}

	public void initTabs(String[] tabNames){
		mChildViewList = new ArrayList<View>();
		// -1 lets the posted setItemClicked(0) pass the mCurrent != position check, so the first
		// tab is selected and the listener fires.
		mCurrent = -1;
		for (int i = 0; i < tabNames.length; i++) {
			View childView = this.getSingleView(tabNames[i],i);
			this.addView(childView);
			mChildViewList.add(childView);
		}
		if(typedArray != null){
			typedArray.recycle();
			typedArray = null;
		}
		post(new Runnable() {
			@Override
			public void run() {
				setItemClicked(0);
			}
		});	
	}

	private View getSingleView(String name,final int position){
		final View childView = inflate(mContext, R.layout.guba_ui_item_tabview, null);
		// Zero width with weight 1 splits the row's width equally among the tabs.
		ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(0,mItemHeight,1);
		childView.setLayoutParams(lp);
		ViewHoder viewHoder = new ViewHoder();
		viewHoder.txtName = (TextView) childView.findViewById(R.id.txt_name);
		viewHoder.txtCount = (TextView) childView.findViewById(R.id.txt_count);
		viewHoder.txtName.setText(name);
		childView.setTag(viewHoder);

		childView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on the tab already selected are ignored; otherwise selection state updates
				// before the listener runs.
				if(mCurrent != position){
					mCurrent = position;
					changeState();
					if(mCheckedChangedListener != null){
						mCheckedChangedListener.onCheckedChanged(childView, position);
					}
				}
			}
		});

		Drawable itemBackGround = null;
		if(typedArray != null){
			// attribute index 0: item background
			itemBackGround = typedArray.getDrawable(0);
		}else if(mItemBackgroundState != null){
			// After the attributes are recycled, each later tab gets its own drawable copy from
			// the saved constant state.
			itemBackGround = mItemBackgroundState.newDrawable(mContext.getResources());
		}
		if(itemBackGround != null){
			mItemBackgroundState = itemBackGround.getConstantState();
			childView.setBackgroundDrawable(itemBackGround);
		}

		return childView;

	}

	/**
	 * Marks only the tab at mCurrent as selected and clears every other tab.
	 */
	private void changeState(){
		for(int i = 0; i<mChildViewList.size();i++){
			View v = mChildViewList.get(i);
			if(i != mCurrent){
				v.setSelected(false);
			}else{
				v.setSelected(true);
			}
		}
	}

	public void setSingleState(int index,String name,String count){
		ViewHoder viewHoder = (ViewHoder) mChildViewList.get(index).getTag();
		viewHoder.txtName.setText(name);
		viewHoder.txtCount.setText(getCountFormat(count));
	}

	public void setSingleName(int index,String name){
		ViewHoder viewHoder = (ViewHoder) mChildViewList.get(index).getTag();
		viewHoder.txtName.setText(name);
	}
	
	public void setSingleCount(int index,String count){
		ViewHoder viewHoder = (ViewHoder) mChildViewList.get(index).getTag();
		viewHoder.txtCount.setText(getCountFormat(count));
	}

	public void setAllCount(String... count){
		int len;
		// Updates the smaller of the count and tab numbers: three tabs with two counts change only
		// the first two.
		if(count.length < mChildViewList.size()){
			len = count.length;
		}else{
			len = mChildViewList.size();
		}
		for(int i=0;i<len;i++){
			ViewHoder viewHoder = (ViewHoder) mChildViewList.get(i).getTag();
			viewHoder.txtCount.setText(getCountFormat(count[i]));
		}
	}
	
	public void setItemClicked(int position){
		// Goes through the tab's click listener, so a selection made from code also notifies,
		// unless that tab is already current.
		mChildViewList.get(position).performClick();
	}


	public void setOnCheckedChangedListener(CheckedChangedListener listener){
		this.mCheckedChangedListener = listener;
	}

	private class ViewHoder{
		TextView txtName;
		TextView txtCount;
	}

	private String getCountFormat(String count){
		// "12" becomes "(12)"; a null count becomes "(null)" through string concatenation.
		return "(" + count + ")";
	}

}
