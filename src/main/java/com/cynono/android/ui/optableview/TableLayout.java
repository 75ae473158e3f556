/*
 * ini builds a top and a bottom ScrollListView that share one Scroller, each backed by a
 * CombineAdapter that joins a section's left and right cells from the TableAdapter into one row.
 * Because both lists drive the same scroller, a horizontal drag in either one moves the right
 * cells of both lists together. ini must run before the layout is drawn, as computeScroll uses
 * mScroller without a null check; a second call adds two more lists with a new scroller.
 */
package com.cynono.android.ui.optableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.cynono.android.gubaproj.R;

public class TableLayout extends LinearLayout {
	Scroller mScroller;
	TableAdapter tableAdapter;
	static final int VIEW_INDEX_TOP_LEFT = 0;//左上
	static final int VIEW_INDEX_TOP_RIGHT = 1;//右上
	static final int VIEW_INDEX_BOTTOM_LEFT = 2;//左下 
	static final int VIEW_INDEX_BOTTOM_RIGHT = 3;//右下
	static final int COUNT_INDEX_TOP= 0;
	static final int COUNT_INDEX_BOTTOM= 1;
	public TableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public TableLayout(Context context) {
		super(context);
	}
	 public void ini(Context context,TableAdapter tableAdapter) {
		 ScrollListView mst = new ScrollListView(context);
		 ScrollListView msb = new ScrollListView(context);
		 mScroller = new Scroller(context);
		 mst.init(mScroller,this);
		 msb.init(mScroller,this);
		 this.tableAdapter = tableAdapter;
		 mst.setAdapter(new CombineAdapter(context,tableAdapter,VIEW_INDEX_TOP_LEFT,VIEW_INDEX_TOP_RIGHT,COUNT_INDEX_TOP,mScroller));
		 msb.setAdapter(new CombineAdapter(context,tableAdapter,VIEW_INDEX_BOTTOM_LEFT,VIEW_INDEX_BOTTOM_RIGHT,COUNT_INDEX_BOTTOM,mScroller));
		 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		 mst.setLayoutParams(lp);
		 msb.setLayoutParams(lp);
		 this.addView(mst, lp);
		 this.addView(msb, lp);
	}
	 
	 
	 
	 
	@Override
    public void computeScroll() {
        // computeScrollOffset advances the scroller's current x. While it is still running,
        // postInvalidate asks for another frame, and that frame's draw lets each list apply the
        // new x to its rows.
        if (mScroller.computeScrollOffset()) {
            postInvalidate();
        }
    }
	public static class CombineAdapter extends BaseAdapter{
		int indexLeft;
		int indexRight;
		int indexCount;
		Context c;
		TableAdapter tableAdapter;
		Scroller mScroller;
		static class ScrollTask implements Runnable{
			ViewHolder  viewholder;
			int x;
			public ScrollTask(ViewHolder  viewholder, int x) {
				this.viewholder =  viewholder;
				this.x = x;
			}
			@Override
			public void run() {
				viewholder.right.scrollTo(x, 0);
			}
			
		}
		static class ViewHolder{
			LinearLayout left;
			LinearLayout right;
		}
		public CombineAdapter(Context c,TableAdapter tableAdapter,int left,int right,int indexCount,Scroller mScroller){
			this.tableAdapter =tableAdapter;
			this.c = c;
			this.indexLeft = left;
			this.indexRight = right;
			this.indexCount = indexCount;
			this.mScroller = mScroller;
		}
		@Override
		public int getCount() {
			return tableAdapter.getCount(indexCount);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A recycled view with no ViewHolder tag is treated as no view and inflated afresh;
			// the cell views are created once per row view and reused after that.
			if(convertView==null || convertView.getTag() == null){
				convertView = LayoutInflater.from(c).inflate(R.layout.guba_itemx, null);
				vh = new ViewHolder();
				vh.left = (LinearLayout)convertView.findViewById(R.id.layout1);
				vh.right =(LinearLayout) convertView.findViewById(R.id.layout2);
				
				vh.left.addView(tableAdapter.getView(position,  null, vh.left, indexLeft));
				vh.right.addView(tableAdapter.getView(position, null, vh.right,indexRight));
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder)convertView.getTag();
				// The returned views are ignored, so when convertView is non-null the TableAdapter
				// must update that view in place.
				tableAdapter.getView(position,vh.left.getChildAt(0), vh.left, indexLeft);
				tableAdapter.getView(position, vh.right.getChildAt(0), vh.right,indexRight);
				
			}
			// Runs later on the UI thread and uses the scroller's target x, so a reused row lines
			// up with the other rows' horizontal offset.
			vh.right.post(new ScrollTask(vh, mScroller.getFinalX()));
			return convertView;

			
		}

		
		
	}
	
}
