/*
 * Lists Stock search results, each row showing the name, the number without its first two
 * characters, and an add button. Tapping the button sends a follow request through
 * GubaFollowController, then calls the listener passed to the constructor. When the reply arrives,
 * its isAdd value is copied onto the listed Stock and the list redraws, which switches the button
 * image and the tip text. Rows are recycled through a ViewHolder stored in each view's tag.
 */
package com.cynono.android.gubaproj.gubastocktable.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.berlin.Stock;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.guba.util.GubaFollowController;

import java.util.List;

public class GubaStockQueryAdapter extends BaseAdapter {
	/**
	 * getCount, getItem and getView all read this list directly. If the caller changes it, the
	 * caller must call notifyDataSetChanged.
	 */
	private final List<Stock> mlist;
	private final LayoutInflater mInflater;
	private Activity mActivity;
	private final View.OnClickListener mAddListener;

	public GubaStockQueryAdapter(Activity ac, List<Stock> list, View.OnClickListener addListener) {
		this.mInflater = LayoutInflater.from(ac);
		this.mlist = list;
		this.mActivity = ac;
		this.mAddListener = addListener;
	}

	public int getCount() {
		return mlist.size();
	}

	public Stock getItem(int position) {
		return mlist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row caches its three child views in a ViewHolder tag. A reused row gets them back
		// from the tag, so the row is never searched again.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.guba_querytablerow, parent, false);
			holder = new ViewHolder();
			holder.addStockButton = ((ImageView) convertView.findViewById(R.id.addstock));
			holder.stockView = ((TextView) convertView.findViewById(R.id.stockinfo));
			holder.tipView = ((TextView) convertView.findViewById(R.id.tip));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Stock stock = this.mlist.get(position);

		String name = stock.getStockName();
		String stockNum = stock.getStockNum();
		boolean isAdded = stock.getIsAdd();

		ImageView addStockButton = holder.addStockButton;
		addStockButton.setVisibility(View.VISIBLE);
		if (isAdded) {
			addStockButton
					.setImageResource(R.drawable.bg_price_minus_big);
		} else {
			addStockButton.setImageResource(R.drawable.addstockbutton);
		}
		// A new listener is attached on every bind, capturing this position's stock. This keeps a
		// recycled row's button acting on the stock it currently shows.
		addStockButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GubaStockQueryAdapter.this.addStock(stock);
				// The caller's listener runs as soon as addStock returns. That can be before the
				// follow reply has updated isAdd.
				mAddListener.onClick(v);
			}
		});

		TextView stockView = holder.stockView;
		stockView.setText(name + "(" + stockNum.substring(2) + ")");
		stockView.setSingleLine(true);

		TextView tipView = holder.tipView;
		// The tip text appears only for stocks already added. It is cleared otherwise, so recycled
		// rows do not keep it.
		tipView.setText(isAdded ? "已添加为自选" : "");

		return convertView;
	}

	/**
	 * The request bundle carries a new Stock built from only the number and name, with
	 * isDialogShow set to false. The Handler is created on the calling thread, and its reply is
	 * expected to carry a Stock under the same key.
	 */
	private void addStock(Stock stock) {
		final Stock currentStock = stock;
		final Bundle bundle = new Bundle();
		bundle.putSerializable("stock", new Stock(stock.getStockNum(), stock.getStockName()));
		bundle.putBoolean("isDialogShow", false);
		GubaFollowController.getInstance().followStockOrTopic(mActivity, MyApp.mUid, bundle, new Handler() {
			public void handleMessage(Message msg) {
				Bundle bundle = (Bundle) msg.obj;
				Stock tempStock = (Stock) bundle.get("stock");
				// The result is written to the original listed object, not the copy that was sent.
				// The redraw that follows then shows the new image and tip.
				currentStock.setIsAdd(tempStock.getIsAdd());
				GubaStockQueryAdapter.this.notifyDataSetChanged();
				super.handleMessage(msg);
			}
		});
	}

	private static class ViewHolder {
		ImageView addStockButton;
		TextView stockView;
		TextView tipView;
	}
}
