/*
 * Binds a list of collected-theme records to list rows that show a bar name with "吧" appended, a
 * collect count and up to three active-user nicknames. getView inflates the row layout only when
 * no view is recycled, and keeps its children in a ViewHolder stored as the view's tag so later
 * binds skip the lookups. Tapping a nickname opens that user's stock home through OpenFragUtils.
 * The cancel button forwards to whatever listener was given to setCancelClickListener, with the
 * row position as its tag. The list is kept as passed in, so getCount and getView always read its
 * current contents.
 */
package com.cynono.android.gubaproj.guba.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynono.android.guba.model.GubaMyCollectThemeData;
import com.cynono.android.guba4pad.util.OpenFragUtils;
import com.cynono.android.gubaproj.R;

import java.util.ArrayList;

/**
 * 我的收藏帖子数据的adapter
 *
 */
public class GubaMyCollectThemeAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<GubaMyCollectThemeData> list;
	
	public GubaMyCollectThemeAdapter(Context context,
			ArrayList<GubaMyCollectThemeData> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every text and listener is set again on each call, because a recycled view may still carry
	 * another row's values.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_guba_mycollect_theme, null);
			viewHolder.txtStockbarName = (TextView) convertView
					.findViewById(R.id.txt_stockbar_name);
			viewHolder.txtCollectCount = (TextView) convertView
					.findViewById(R.id.txt_collect_count);
			viewHolder.txtActiveUser1 = (TextView) convertView
					.findViewById(R.id.txt_user1);
			viewHolder.txtActiveUser2 = (TextView) convertView
					.findViewById(R.id.txt_user2);
			viewHolder.txtActiveUser3 = (TextView) convertView
					.findViewById(R.id.txt_user3);
			viewHolder.btnCancleCollect = (Button) convertView
					.findViewById(R.id.btn_cancle_collect);
			viewHolder.rlItemCollect = (RelativeLayout) convertView
					.findViewById(R.id.rl_item_mycollect);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.txtStockbarName
				.setText(list.get(position).getStockbarName() + "吧");
		viewHolder.txtCollectCount
				.setText(list.get(position).getCollectCount() + "");
		// At most three active users are shown. With fewer, the other slots are cleared.
		if (list.get(position).getActiveUsers().size() > 0) {
			viewHolder.txtActiveUser1.setText(list.get(position)
					.getActiveUsers().get(0).getUserNickName());
		} else {
			viewHolder.txtActiveUser1.setText("");
		}
		if (list.get(position).getActiveUsers().size() > 1) {
			viewHolder.txtActiveUser2.setText(list.get(position)
					.getActiveUsers().get(1).getUserNickName());
		} else {
			viewHolder.txtActiveUser2.setText("");
		}
		if (list.get(position).getActiveUsers().size() > 2) {
			viewHolder.txtActiveUser3.setText(list.get(position)
					.getActiveUsers().get(2).getUserNickName());
		} else {
			viewHolder.txtActiveUser3.setText("");
		}

		viewHolder.txtActiveUser1.setTag(1);
		viewHolder.txtActiveUser2.setTag(2);
		viewHolder.txtActiveUser3.setTag(3);
		// Listeners are rebuilt on each bind so they hold the current row; the second argument is
		// the index into that row's active users, so slot 1 reads user 0.
		viewHolder.txtActiveUser1.setOnClickListener(new UserClickListener(
				position, 0));
		viewHolder.txtActiveUser2.setOnClickListener(new UserClickListener(
				position, 1));
		viewHolder.txtActiveUser3.setOnClickListener(new UserClickListener(
				position, 2));

		// setCancelClickListener must be called before rows are bound for the buttons to get the
		// listener and the position tag it reads.
		if (cancelClickListener != null) {
			viewHolder.btnCancleCollect.setTag(position);
			viewHolder.btnCancleCollect
					.setOnClickListener(cancelClickListener);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView txtStockbarName;
		TextView txtCollectCount;
		TextView txtActiveUser1;
		TextView txtActiveUser2;
		TextView txtActiveUser3;
		Button btnCancleCollect;
		RelativeLayout rlItemCollect;
	}

	/**
	 * Shared by all rows; the listener tells rows apart only by the button's Integer tag.
	 */
	private View.OnClickListener cancelClickListener;

	public void setCancelClickListener(View.OnClickListener l) {
		cancelClickListener = l;
	}

	/**
	 * Looks the user up at click time from the row position and user index, so it reads the list
	 * as it is when tapped.
	 */
	private class UserClickListener implements View.OnClickListener {

		private int position;
		private int item;

		public UserClickListener(int position, int item) {
			this.position = position;
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			int type = 0 ;
			// A cleared slot, for example index 2 when the row has two users, does nothing on tap.
			if (item >= list.get(position).getActiveUsers().size()) {
				return;
			}
			OpenFragUtils.openGubaStockHome(type, list.get(position).getActiveUsers().get(item).getUserNickName(), list.get(position).getActiveUsers().get(item).getUserId());

		}

	}

}
