/*
 * SimpleAdapter subclass whose getView binds each row itself, ignoring the from/to mapping. Each
 * row shows an HTML title, an indented summary followed by dots, and a time, with colours that
 * depend on whether the item was read. Read state comes from the row's isClicked entry when
 * present. Otherwise it depends on whether infoCode appears among the strings loaded from
 * DatabaseHelper.query() in the constructor and in refreshDB. setStyle selects the row layout and
 * colour scheme.
 */
package com.elveza.gpad.news.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.elveza.android.data.DatabaseHelper;
import com.elveza.gpad.mocha.R;

import java.util.List;
import java.util.Map;

/**
 * FileName : MySimpleAdapter.java
 * 
 * Description:自定义的SimpleAdapter
 * 
 */
public class MySimpleAdapter extends SimpleAdapter {

	LayoutInflater mInflater;
	private List<Map<String, Object>> mData; // 数据
	private Context mContext;
	/**
	 * Shared by all rows; getView resets it to false after each row, so one row's state does not
	 * carry into the next.
	 */
	private Boolean isClicked = false;//是否点击 默认false
	private DatabaseHelper dbHelper;
	/**
	 * Keeps its previous contents when a new query returns null or an empty array.
	 */
	String[] count;
	 public static final int STYLE_NORMAL = 0;
	 public static final int STYLE_SINGLE_LINE = 1;//单行
	 public static final int STYLE_MYSTOCK = 2;//自选股
	 /**
	  * Recycled row views keep the layout they were inflated with, so the style should be set
	  * before rows are created.
	  */
	 private int mStyle = STYLE_NORMAL;
	 private final int COLOR_TITLE;
	 private final int COLOR_SUBTITLE; 
	

	public MySimpleAdapter(Context context,
			List<Map<String, Object>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = data;
		dbHelper = new DatabaseHelper(context);
		// query is called up to three times; only a non-empty result replaces count.
		if (dbHelper.query() != null && dbHelper.query().length > 0) {
			count = dbHelper.query();
		}
		dbHelper.close();
		Resources r = mContext.getResources();
		COLOR_TITLE = r.getColor(R.color.title);
		COLOR_SUBTITLE = r.getColor(R.color.sub_title_blue);
	}

	public void notifyDataSetChanged(final List<Map<String, Object>> data) {
		// The new list is swapped in and the stored codes are reloaded before the base notify
		// redraws the rows.
		mData = data;
		refreshDB();
		notifyDataSetChanged();
	}

	public void refreshDB() {
		// dbHelper is set in the constructor, so this check passes on every call made after
		// construction.
		if (dbHelper != null) {
			dbHelper = new DatabaseHelper(mContext);
			if (dbHelper.query() != null && dbHelper.query().length > 0) {
				count = dbHelper.query();
			}
			dbHelper.close();
		}
	}
	
	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			if(mStyle == STYLE_SINGLE_LINE){
				convertView = mInflater.inflate(
						R.layout.info_listitem_single_line, null);
			}else if(mStyle == STYLE_MYSTOCK){//自选股info
				convertView = mInflater.inflate(
						R.layout.info_listitem_mystock, null);
			}else{
				convertView = mInflater.inflate(
						R.layout.info_listitem, null);
			}
			
		}

		// A null list gives back a null view instead of a bound row.
		if (mData == null) {
			convertView = null;
		} else {
			try {
				TextView titleView = (TextView) convertView
						.findViewById(R.id.listitem_title);
				TextView contentView = (TextView) convertView
						.findViewById(R.id.listitem_content);
				TextView timeView = (TextView) convertView
						.findViewById(R.id.listitem_time);
				
				String contentStr = mData.get(position).get("infoTitle").toString();
				titleView.setText(Html.fromHtml(contentStr));
				if (mData.get(position).get("simTitle") != null) {
					// The two full-width spaces indent the summary as a paragraph.
					contentView.setText("　　"
							+ (mData.get(position).get("simTitle").toString())
							+ "······");
				} else if (contentView != null) {
					contentView.setText("");
				}
				if (mStyle == STYLE_SINGLE_LINE) {
					String time = mData.get(position).get("infoShowTime")
							.toString();
					// Keeps the last five characters, so a value ending in "14:32" shows as
					// "14:32". A value shorter than five characters throws, which the catch below
					// turns into a null view.
					time = time.substring(time.length() - 5);
					timeView.setText(time);
				} else {
					timeView.setText(mData.get(position).get("infoShowTime")
							.toString());
				}
				// An explicit isClicked entry in the row takes precedence over the database
				// lookup.
				if (mData.get(position).get("isClicked") != null) {
					isClicked = (Boolean) mData.get(position).get("isClicked");
				} else {
					
					String infoCode = (String) mData.get(position).get("infoCode");
					if (count != null && count.length > 0) {
						for (int i = 0; i < count.length; i++) {
							if (count[i] != null && count[i].equals(infoCode)) {
								isClicked = true;
								break;
							}
						}

					}
				}
				if (isClicked) {
					String temp = contentStr;
					// Read rows swap the font colour embedded in the title HTML for a darker blue.
					titleView.setText(Html.fromHtml(temp.replace("<font color='#649FEE'>","<font color='#4B78B2'>")));
					// Single-line and my-stock styles recolour only the title; the normal style
					// also greys the summary.
					if (mStyle == STYLE_SINGLE_LINE || mStyle == STYLE_MYSTOCK) {
						titleView.setTextColor(Color
								.argb(255, 100, 100, 100));
					} else {
						titleView.setTextColor(Color
								.argb(255, 75, 120, 178));
						contentView.setTextColor(Color
								.argb(255, 100, 100, 100));
					}
				} else {
					if (mStyle == STYLE_SINGLE_LINE || mStyle == STYLE_MYSTOCK) {
						titleView.setTextColor(Color.argb(255, 181, 181,
								181));
					} else {
						titleView.setTextColor(Color.argb(255, 100,
								159, 238));
						contentView.setTextColor(Color.argb(255, 181,
								181, 181));
					}
				}
				isClicked = false;

			} catch (Exception e) {
				// Any failure while binding, such as a missing key or wrong value type, yields a
				// null view.
				convertView = null;
			}
		}
		return convertView;
	}
	
	public void setStyle(int style){
		this.mStyle = style;
	}

}
