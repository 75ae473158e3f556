/*
 * Builds one child per adapter position, using the adapter's weight as its LinearLayout weight,
 * and sends child clicks to an OnItemClickListener. The adapter and the listener can be set in
 * either order. setAdapter wires the listener if one is already set, and setOnItemClickListener
 * wires the existing children.
 */
package com.elveza.gpad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class EqualListView extends LinearLayout {
	
	private OnItemClickListener mItemClickListener;
	
	private EqualAdapter mAdapter;
	
	public EqualListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EqualListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EqualListView(Context context) {
		super(context);
	}
	
	public void setAdapter(EqualAdapter adapter){
		mAdapter = adapter;
		// Rebuilding throws away all previous children, and the adapter must be non-null.
		initChildView();
	}
	
	private void initChildView(){
		removeAllViews();
		
		for(int i=0;i<mAdapter.getCount();i++){
			final int position = i;
			// No view is reused, since convertView is always null.
			View view = mAdapter.getView(position, null, this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, mAdapter.getWeight(position));
			addView(view, lp);
			if(mItemClickListener!=null){
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// position is captured on each pass of the loop, so each child reports its
						// own index.
						mItemClickListener.onItemClick(EqualListView.this, getChildAt(position), position);
					}
				});
			}
		}
	}

	
	public void setOnItemClickListener(final OnItemClickListener itemClickListener){
		mItemClickListener = itemClickListener;
		for(int i=0;i<getChildCount();i++){
			final int position = i;
			View view = getChildAt(position);
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					itemClickListener.onItemClick(EqualListView.this, getChildAt(position), position);
				}
			});
		}

	}
	
	public interface OnItemClickListener{
		void onItemClick(EqualListView parent, View view, int id);
	}
}
