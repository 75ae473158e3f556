/*
 * Adapter built on EqualAdapter that shows at most six top news items as numbered plain-text
 * titles. A title is drawn darker when the item's URL appears in the strings loaded once from
 * DatabaseHelper at construction. getWeight gives every row the same weight of 1.
 */
package com.elveza.gpad.news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.bean.info.InfoModel;
import com.elveza.android.data.DatabaseHelper;
import com.elveza.gpad.mocha.R;
import com.elveza.gpad.ui.EqualAdapter;

import java.util.List;

public class MyTopNewsAdapter extends EqualAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<InfoModel> mlist;
	private boolean isClicked;
	private DatabaseHelper dbHelper;
	private String[] count;

	public MyTopNewsAdapter(Context context, List<InfoModel> list) {
		mContext = context;
		mlist = list;
		mInflater = LayoutInflater.from(mContext);
		dbHelper = new DatabaseHelper(context);
		if (dbHelper.query() != null && dbHelper.query().length > 0) {
			count = dbHelper.query();
		}
		dbHelper.close();
	}

	@Override
	public int getCount() {
		// Caps the list at six rows: 10 items show 6, while 4 items show 4. mlist must not be null
		// here.
		if (mlist.size() < 6) {
			return mlist.size();
		}
		return 6;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.info_listitem_topnews,
					null);
		}

		if (mlist == null) {
			convertView = null;
		} else {
			TextView titleView = (TextView) convertView
					.findViewById(R.id.listitem_content);
			// Html.fromHtml strips the markup to plain text, and appending "" turns a null title
			// into the text "null".
			String contentStr = Html.fromHtml(mlist.get(position).getInfoTitle()+"").toString();
			// Numbering starts at 1, so position 0 reads "1.".
			titleView.setText((position + 1) + "." + contentStr);
		
			if (count != null && count.length > 0) {
				outer: for (int i = 0; i < count.length; i++) {
					if (count[i] != null
							&& count[i].equals(mlist.get(position).getInfoUrl())) {
						isClicked = true;
						break outer;
					}
				}
			}
			if (isClicked) {
				titleView.setTextColor(Color.argb(255, 100, 100, 100));
			} else {
				titleView
						.setTextColor(Color.argb(255, 181, 181, 181));
			}
			// Resets the shared flag so the next row starts out unread.
			isClicked = false;

		}
		return convertView;
	}

	@Override
	public float getWeight(int postion) {
		return 1;
	}

}
