/*
 * Builds search-result rows showing a stock's number and name, with an add or remove icon and a
 * done label. Both are driven by whether the application's selection already holds the stock.
 * Tapping the icon opens an add-or-remove dialog carrying the stock and waits for it to report
 * back through a Handler. The reply updates that row's icon and label, re-enables the tapped view
 * and refreshes the activity's pop-window manager. An add-stock broadcast is sent as soon as the
 * dialog is created.
 */
package com.elveza.android.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.berlin.Stock;
import com.elveza.android.stocksync.manager.AddorDelDialog;
import com.elveza.gpad.mocha.MainActivity;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;

import java.util.List;

/**
 * 搜索
 * 
 */
public class SearchResultAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final List<Stock> mlist;
	private final MainActivity mContext;

	public SearchResultAdapter(MainActivity context, List<Stock> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		ImageView addStockButton;
		TextView tv_finish_add;
		TextView tv_stock_id;
		TextView tv_stock_name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.searchlist_item, null);
			holder = new ViewHolder();
			
			holder.addStockButton = (ImageView) view.findViewById(R.id.iv_add_stock);
			holder.tv_finish_add = (TextView) view.findViewById(R.id.tv_finish_add);
			holder.tv_stock_id = (TextView) view.findViewById(R.id.tv_search_stock_id);
			holder.tv_stock_name = (TextView) view.findViewById(R.id.tv_search_stock_name);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		final Stock stock = mlist.get(position);
		String stockName = stock.getStockName();
		String stockNum = stock.getStockNum();
		boolean isAdded = isAdded(stockNum);
		// Records the current membership on the Stock object itself, which is the same object put
		// into the dialog's bundle on tap.
		stock.setIsAdd(isAdded);

		final ImageView addStockButton = holder.addStockButton;
		final TextView tv_finish_add = holder.tv_finish_add;
		if(isAdded){
			addStockButton.setImageResource(R.drawable.search_remove);
			addStockButton.setVisibility(View.VISIBLE);
			tv_finish_add.setVisibility(View.VISIBLE);
		}else{
			addStockButton.setImageResource(R.drawable.search_add);
			addStockButton.setVisibility(View.VISIBLE);
			tv_finish_add.setVisibility(View.GONE);
		}
		addStockButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
					Bundle b = new Bundle();
					b.putSerializable("stock", stock);
					b.putBoolean("isDialogShow", false);
					// A Handler created with no arguments binds to the thread running getView, so
					// the reply is handled on the UI thread. The dialog's message must carry a
					// Bundle in obj with a "stock" entry, or the casts below fail.
					new AddorDelDialog(mContext, b, new Handler(){
						@Override
						public void handleMessage(Message msg) {
							Bundle msgBody = (Bundle)msg.obj;
							final Stock stock = (Stock)msgBody.get("stock");
							boolean isAdd = stock.getIsAdd();
							
							// Reads isAdd from the Stock returned in the message rather than the
							// captured one, so the icon and label reflect what the dialog
							// reported.
							addStockButton.setImageResource(isAdd ? R.drawable.search_remove : R.drawable.search_add);
							tv_finish_add.setVisibility( isAdd ? View.VISIBLE : View.GONE);
							
							v.setEnabled(true);
							if (mContext.mSelfPopWindowManager != null) {
								mContext.mSelfPopWindowManager.onRefresh();
							} else {
								Log.e("troy", "adapter mSelfPopWindowManager   为空");
							}
							super.handleMessage(msg);
							
						}
					});
					
					// Sent right after the dialog is constructed and before any reply arrives, so
					// receivers get it whether or not the stock is later changed.
					Intent addstockintent = new Intent("com.action.addstock");
					PadApplication.getMyApp().sendBroadcast(addstockintent);
			}
		});

		
		TextView tv_stock_id = holder.tv_stock_id;
		tv_stock_id.setText(stockNum);
		
		TextView tv_stock_name = holder.tv_stock_name;
		tv_stock_name.setText(stockName);

		return view;
	}

	// 判断自选股是否有些股票
	private boolean isAdded(String stockNum) {
		return PadApplication.getMyApp().vecFreeStockHasStock(stockNum);
	}
}
