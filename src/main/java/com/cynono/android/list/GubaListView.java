/*
 * Pull-to-refresh list view that gets its GubaListAdapter from a DataAdapter and keeps its own
 * copies of the listeners, left-line flag and style so they can be applied to whatever adapter is
 * current. setDataAdapter gives the DataAdapter the context and this view's handler, applies the
 * stored settings, then sets the adapter. Any message on the handler sets the list adapter again
 * and reapplies the settings. Each setter stores its value and forwards it to the current adapter
 * if there is one, so settings survive being set before or after an adapter exists.
 */
package com.cynono.android.list;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.cynono.android.ui.pullToRefreshListView.NewsPullToRefreshListView_circle;

public class GubaListView  extends  NewsPullToRefreshListView_circle {

	private DataAdapter mDataAdapter;
	private Context mContext;
	private View.OnClickListener imageProfileClickListener;
	private GubaListAdapter.OnItemContentClickListener itemContentClickListener;
	private boolean isShowLeftLine = false;
	private int styleType = GubaListAdapter.STYLE_TYPE_WHITE;
	private AdapterView.OnItemClickListener itemClickListener;

	/**
	 * Ignores the message contents; any message re-fetches the list adapter and runs the same
	 * steps as handListAdapter. setAdapter runs before the null check, so a null list adapter
	 * clears the list.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			setAdapter(mDataAdapter.getListAdapter());
			if(mDataAdapter.getListAdapter()!=null){
				if(imageProfileClickListener != null){
					mDataAdapter.getListAdapter().setOnImageProfileClickListener(imageProfileClickListener);
				}
				if(itemContentClickListener != null){
					mDataAdapter.getListAdapter().setOnItemContentClickListener(itemContentClickListener);
				}
				if(itemClickListener != null){
					mDataAdapter.getListAdapter().setOnItemClickListener(itemClickListener);
				}

				if(isShowLeftLine) {
					mDataAdapter.getListAdapter().showLeftLine();
				} else {
					mDataAdapter.getListAdapter().hideLeftLine();
				}
				// White is the adapter's own default, so only a non-white style is pushed.
				if(styleType != GubaListAdapter.STYLE_TYPE_WHITE){
					mDataAdapter.getListAdapter().setStyleType(styleType);
				}
			}
		}

	};

	public GubaListView(Context context) {
		super(context);
		mContext = context;
	}

	public GubaListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * dataAdapter must not be null. Settings are applied before setAdapter, so the first rows are
	 * inflated with the stored style and line flag.
	 */
	public void setDataAdapter(DataAdapter dataAdapter){

		this.mDataAdapter = dataAdapter;
		this.mDataAdapter.setListAdapter(mContext,handler);
		handListAdapter();
		setAdapter(mDataAdapter.getListAdapter());
	}

	private void handListAdapter(){
		if(mDataAdapter.getListAdapter()!=null){
			if(imageProfileClickListener != null){
				mDataAdapter.getListAdapter().setOnImageProfileClickListener(imageProfileClickListener);
			}
			if(itemContentClickListener != null){
				mDataAdapter.getListAdapter().setOnItemContentClickListener(itemContentClickListener);
			}
			if(itemClickListener != null){
				mDataAdapter.getListAdapter().setOnItemClickListener(itemClickListener);
			}

			if(isShowLeftLine) {
				mDataAdapter.getListAdapter().showLeftLine();
			} else {
				mDataAdapter.getListAdapter().hideLeftLine();
			}
			if(styleType != GubaListAdapter.STYLE_TYPE_WHITE){
				mDataAdapter.getListAdapter().setStyleType(styleType);
			}

		}
	}

	public void setOnImageProfileClickListener(
			View.OnClickListener clickListener) {
		this.imageProfileClickListener = clickListener;
		if(mDataAdapter != null && mDataAdapter.getListAdapter()!=null)
			mDataAdapter.getListAdapter().setOnImageProfileClickListener(clickListener);

	}

	public void setOnItemContentClickListener(GubaListAdapter.OnItemContentClickListener l) {
		this.itemContentClickListener = l;
		if(mDataAdapter !=null && mDataAdapter.getListAdapter() != null)
			mDataAdapter.getListAdapter().setOnItemContentClickListener(l);
	}

	public void showReweetedLeftLine() {
		this.isShowLeftLine = true;
		if(mDataAdapter !=null && mDataAdapter.getListAdapter() != null)
			mDataAdapter.getListAdapter().showLeftLine();
	}

	public void hideReweetedLeftLine() {
		this.isShowLeftLine = false;
		if(mDataAdapter !=null && mDataAdapter.getListAdapter() != null)
			mDataAdapter.getListAdapter().hideLeftLine();
	}

	/**
	 * Stores the listener for the adapter's whole-row clicks, not the list view's own item click
	 * handling.
	 */
	public void setOnItemClickListener2(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
		if(mDataAdapter !=null && mDataAdapter.getListAdapter() != null)
			mDataAdapter.getListAdapter().setOnItemClickListener(listener);
	}

	public void setStyleType(int styleType) {
		this.styleType = styleType;
		if(mDataAdapter !=null && mDataAdapter.getListAdapter() != null)
			mDataAdapter.getListAdapter().setStyleType(styleType);
	}

}
