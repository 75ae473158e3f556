/*
 * Backs a list view that shows one of four row lists at a time, chosen by the subclass's
 * getIndex(): 0 selects the guba list, and 1 to 3 select the news, gonggao and yanbao lists.
 * getCount, getItem and getView all switch on that same index, so it must stay the same between a
 * count and the views built for it. Rows for index 0 come from getGubaView, which subclasses
 * override. Rows for 1 to 3 share one single-line layout filled from each map's infoTitle and
 * infoShowTime and coloured by whether the entry was clicked.
 */
package com.elveza.gpad.news.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.gpad.mocha.R;

import java.util.ArrayList;
import java.util.Map;

public abstract class StockAdapter extends BaseAdapter {

	/**
	 * Tells which list is active; getCount, getItem and getView only handle the values 0 to 3.
	 */
	public abstract int getIndex();
	
	private Context mContext;
	private LayoutInflater mInflater;
	
	private ArrayList<Map<String, Object>> mGubaList;
	
	/**
	 * The lists are kept by reference, so changes the caller makes to them show up on the next
	 * getCount.
	 */
	private ArrayList<Map<String, Object>> mNewsDataList;
	private ArrayList<Map<String, Object>> mGonggaoDataList;
	private ArrayList<Map<String, Object>> mYanbaoDataList;
	
	private final int COLOR_TITLE;
	private final int COLOR_SUBTITLE;
	private final int COLOR_CLICKED;

	private final Paint paint ;
	private final int MAX_AUTHOR_LENGTH ;
	public StockAdapter(Context context, 
			ArrayList<Map<String, Object>> gubaList,
			ArrayList<Map<String, Object>> newsList,
			ArrayList<Map<String, Object>> gonggaoList,
			ArrayList<Map<String, Object>> yanbaoList) {
		mContext = context;

		mInflater = LayoutInflater.from(mContext);

		mGubaList = gubaList;
		mNewsDataList = newsList;
		mGonggaoDataList = gonggaoList;
		mYanbaoDataList = yanbaoList;

		Resources r = mContext.getResources();
		COLOR_TITLE = r.getColor(R.color.title);
		COLOR_SUBTITLE = r.getColor(R.color.sub_title_blue);
		COLOR_CLICKED = r.getColor(R.color.clicked);
		
		paint = new Paint();
		paint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.listitem1_main_txt_size));
		// Pixel width of a fixed sample string at the list item's main text size.
		MAX_AUTHOR_LENGTH = (int)paint.measureText("999.999.999.**");
	}

	@Override
	public int getCount() {
		final int index = getIndex();
		int count = 0;
		// Any other index leaves count at 0, so the list shows no rows.
		switch(index){
		case 0:
			count = mGubaList.size();
			break;
		case 1:
			count = mNewsDataList.size();
			break;
		case 2:
			count = mGonggaoDataList.size();
			break;
		case 3:
			count = mYanbaoDataList.size();
			break;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		final int index = getIndex();
		// For an index outside 0 to 3 the boxed position itself is returned.
		Object object = position;
		switch(index){
		case 0:
			object = mGubaList.get(position);
			break;
		case 1:
			object = mNewsDataList.get(position);
			break;
		case 2:
			object = mGonggaoDataList.get(position);
			break;
		case 3:
			object = mYanbaoDataList.get(position);
			break;
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if its content description matches the current index,
		// which is set at the end of this method. A view built for another list type is dropped so
		// that a fresh one is inflated.
		boolean bUnrepeatable = true;
		if (convertView != null) {
			CharSequence itemType = convertView.getContentDescription();
			if (itemType != null && itemType.equals(getItemType())) {
				bUnrepeatable = false;
			}
		}

		if (bUnrepeatable) {
			convertView = null;
		}
		
		final int index = getIndex();
		switch(index){
		case 0:
			convertView = getGubaView( position, convertView, parent);
			break;
		case 1:
		case 2:
		case 3:
			convertView = getLandmineView( position, convertView, parent);
			break;
		}
		
		// Tags the view with the index it was built for, so the check above can recognise it when
		// it is recycled.
		convertView.setContentDescription(getItemType());
		return convertView;
	}

	/**
	 * The default returns the given view unchanged, which can be null; subclasses that use index 0
	 * override it.
	 */
	public View getGubaView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
	
	public float getZijinTextSize(){
		return -1;
	}

	public View getLandmineView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.info_listitem_single_line, null);
		}
		Map<String, Object> data = (Map<String, Object>) getItem(position);
		TextView tvOne = (TextView) convertView.findViewById(R.id.listitem_title);
		TextView tvTwo = (TextView) convertView.findViewById(R.id.listitem_time);

		// Titles longer than 80 characters are cut to the first 80 plus an ellipsis, so a
		// 100-character title shows 83 characters. The cut is made before the HTML is parsed.
		String contentStr = data.get("infoTitle").toString();
		if (contentStr.length() > 80) {
			contentStr = contentStr.substring(0, 80) + "...";
		}

		tvOne.setText(Html.fromHtml(contentStr));
		tvTwo.setText(data.get("infoShowTime").toString());
		
		boolean isClicked;
		// A stored isClicked flag in the row map takes priority. Without one, the subclass is
		// asked through isClicked with the row's infoCode.
		if(data.get("isClicked")!=null){
			isClicked = (Boolean)data.get("isClicked");
		}else{
		String infoCode = (String)data.get("infoCode");
		isClicked = isClicked(infoCode);
		}
		if(isClicked){
			String temp = tvOne.getText().toString();
			temp.replace("<font color='#4B79B8'>", "");
			temp.replace("</font>", "");
			temp.replace("<font color='white'>", "");
			tvOne.setText(temp);
			tvOne.setTextColor(COLOR_CLICKED);
			tvTwo.setTextColor(COLOR_SUBTITLE);	
		}else{
			tvOne.setTextColor(COLOR_TITLE);
			tvTwo.setTextColor(COLOR_SUBTITLE);
		}
		
		return convertView;
	}
	
	public abstract boolean isClicked(String infoCode);
	protected void setPaddingAndSpacingFour(TextView textView){
		// Right padding that centres a two-character label within one of four equal columns across
		// the screen width.
		float padding = getPadding( 4 , textView.getTextSize() );
		textView.setPadding(0, 0, (int)padding, 0);
	}
	
	protected void setPaddingAndSpacingThree(TextView textView){
		float padding = getPadding( 3 , textView.getTextSize() );
		textView.setPadding(0, 0, (int)padding, 0);
	}
	
	private float getPadding( int count , float textSize ){
		Paint paint = new Paint();
		paint.setTextSize( textSize );
		float sWidth = paint.measureText("时间");
		
		final int width = mContext.getResources().getDisplayMetrics().widthPixels;
		// width/count is integer division. Example: a 1080-pixel screen, count 4 and a 60-pixel
		// label give (270 - 60) / 2 = 105 pixels.
		final float padding =  ( width/count - sWidth ) /2 ;
		return padding;
	}
	
	private CharSequence getItemType() {
		return "" + getIndex();
	}
}
