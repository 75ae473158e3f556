/*
 * Renders forum list rows from a list of maps and greys out rows that count as read. The
 * constructor reads the string array from DatabaseHelper.query() once, then closes the helper.
 * getView marks a row read when its map holds an isClicked value, or else when its "id" equals an
 * entry in that array. Each row sets its title, info and author text and all colors every time, so
 * recycled views carry nothing over from earlier rows.
 */
package com.cynono.android.gubaproj.guba.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cynono.android.data.DatabaseHelper;
import com.cynono.android.gubaproj.R;

import java.util.List;
import java.util.Map;

public class GubaListItemAdapter extends SimpleAdapter {
	private Boolean isClicked =false;
	private List<Map<String, Object>> data;
	private DatabaseHelper dbHelper;
	LayoutInflater mInflater;
	String count[];
 
	public GubaListItemAdapter(Context context, List<Map<String, Object>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		dbHelper = new DatabaseHelper(context);
		mInflater = LayoutInflater.from(context);
		this.data = data;
		// The array is kept only when it is non-null and non-empty, so count stays null when there
		// are no entries.
		if (null != dbHelper.query() && dbHelper.query().length > 0) {
			count = dbHelper.query();
		}
	 
		dbHelper.close();
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows always use this fixed layout, whatever resource was passed to the constructor.
			convertView = mInflater.inflate(R.layout.guba_listitem2, null);
		}
 
		TextView titleView = (TextView) convertView.findViewById(R.id.listitem_title2);
		TextView contentView = (TextView) convertView.findViewById(R.id.listitem_content2);
		TextView contentView2 = (TextView) convertView.findViewById(R.id.listitem_content3);
		// "title" and "info" must be present in the row map, since toString on a missing value
		// throws.
		String contentStr = data.get(position).get("title").toString();
		System.out.println("titleView = " + titleView + ", contentStr = " + contentStr);
		titleView.setText(contentStr);
		contentView.setText(data.get(position).get("info").toString());
		String author = "";
		if (data.get(position).get("author")!=null && !data.get(position).get("author").equals("")) {
			author =  data.get(position).get("author").toString();
		}
		contentView2.setText(author);
		
		if(data.get(position).get("isClicked")!=null){
			
			// An explicit Boolean in the row map takes precedence over the stored ids.
			isClicked= (Boolean) data.get(position).get("isClicked");
		}else{
			String articleId  = (String)data.get(position).get("id");
			if (count!= null && count.length > 0) {
				for (int i = 0; i < count.length; i++) {
					if (count[i]!=null && count[i].equals(articleId)) {
						isClicked = true;
						break;
					}
				}
			}
		}
	
		if (isClicked) { // 已读
			titleView.setTextColor(android.graphics.Color.GRAY);
			contentView.setTextColor(convertView.getResources().getColor(R.color.blue_clicked));
			contentView2.setTextColor(convertView.getResources().getColor(R.color.blue_clicked));
		} else {
			titleView.setTextColor(android.graphics.Color.WHITE);
			contentView.setTextColor(convertView.getResources().getColor(R.color.blue_unclicked));
			contentView2.setTextColor(convertView.getResources().getColor(R.color.blue_unclicked));
		}
		// isClicked is an instance field, so it is reset here and the next row starts out unread.
		isClicked=false;
		return convertView;
	}
}
