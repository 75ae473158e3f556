/*
 * Lists stock search results. Each row shows the name and shortened number, an add or minus icon
 * chosen by whether the application's selection already holds the stock, and a tip label. Rows are
 * recycled through a holder stored in the view tag. Every icon tap is forwarded to the listener
 * given at construction, which decides what to do with the tapped view.
 */
package com.elveza.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.berlin.Stock;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;

import java.util.List;

/**
 * 自由增股添加
 * 
 */
public class QueryResultAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final List<Stock> mlist;
	private final View.OnClickListener mAddListener;

	public QueryResultAdapter(Activity context, List<Stock> list,
			View.OnClickListener l) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.mAddListener = l;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Stock getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		ImageView addStockButton;
		TextView stockView;
		TextView tipView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder;
		// Only new rows are inflated and have their child views looked up; recycled rows reuse the
		// holder kept in their tag.
		if (convertView == null) {
			view = mInflater.inflate(R.layout.querytablerow, parent, false);
			holder = new ViewHolder();
			holder.addStockButton = (ImageView) view.findViewById(R.id.addstock);
			holder.stockView = (TextView) view.findViewById(R.id.stockinfo);
			holder.tipView = (TextView) view.findViewById(R.id.tip);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		Stock stock = mlist.get(position);
		String stockName = stock.getStockName();
		String nums = stock.getStockNum();
		boolean isAdded = isAdded(nums);

		ImageView iv_GetButton = holder.addStockButton;
		if(isAdded){
			iv_GetButton.setImageResource(R.drawable.bg_price_minus_big);
			iv_GetButton.setVisibility(View.VISIBLE);
		}else{
			iv_GetButton.setImageResource(R.drawable.addstockbutton);
			iv_GetButton.setVisibility(View.VISIBLE);
		}
		iv_GetButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mAddListener.onClick(v);
			}
		});
		
		TextView stockView = holder.stockView;
		// Drops the first two characters of the number, so it must have at least two; for example
		// "ab123" with name "Foo" shows as "Foo(123)".
		stockView.setText(stockName + "(" + nums.substring(2) + ")");
		stockView.setSingleLine(true);
		TextView tipView = holder.tipView;
		// The tip is reset to empty for stocks not yet added, because a recycled row would
		// otherwise keep the previous stock's text.
		tipView.setText(isAdded ? "已添加为自选" : "");
		return view;
	}

	// 判断自选股是否有些股票
	private boolean isAdded(String stockNum) {
		return PadApplication.getMyApp().vecFreeStockHasStock(stockNum);
	}
}
