/*
 * Renders a reply's child replies as nested bordered boxes, with earlier floors sitting deeper
 * inside later ones. setViews clears the view and either builds every floor through add or, when
 * folded, at most three floors plus a tip box through fold. Each floor box carries the parent row
 * position and the floor index as tags keyed by txt_floor_name and txt_floor_num for the floor and
 * comment listeners. The listeners must be set before setViews, since they are read while the
 * boxes are built.
 */
package com.cynono.android.floor;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynono.android.guba.model.GubaArticleChildReplyData;
import com.cynono.android.gubaproj.R;
import com.cynono.android.list.GubaListAdapter;
import com.elveza.android.util.Utils;

import java.util.ArrayList;

public class FloorView extends LinearLayout {
	private Context mContext;
	private int pad;
	/**
	 * Loaded floor count from setViews; add compares each depth against it to decide between
	 * nesting and a flat list.
	 */
	private int floorNum;
	private ArrayList<GubaArticleChildReplyData> list;
	private OnClickListener foldClickListener;
	private OnClickListener floorClickListener;
	private OnClickListener commentClickListener;
	/**
	 * Row position in the parent list, copied into every tag so listeners know which reply was
	 * tapped.
	 */
	private int position;
	public FloorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	public FloorView(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Clears earlier boxes, so a recycled FloorView shows only the new replies; an empty list
	 * leaves it empty.
	 */
	public void setViews(ArrayList<GubaArticleChildReplyData> arrayList, int position, boolean isFolded) {
		this.floorNum = arrayList.size();
		this.position = position;
		this.removeAllViews();
		if (isFolded) {
			if (arrayList.size()>0){
				// Shows floors 0 to 2, or as many as are loaded when fewer. The tip sits last in
				// the outermost box.
				this.addView(fold(mContext, Math.min(3, arrayList.size()), 5,arrayList));
			}
		} else {
			if (arrayList.size()>0){
				// Starts from the last floor, which becomes the outermost box.
				this.addView(add(mContext, arrayList.size()-1, 5,arrayList));
			}
		}
	}

	/**
	 * Recurses from floor num down, so at most three padded boxes nest around an inner box. E.g.
	 * with floorNum 5, add(4), add(3) and add(2) nest (5-2=3<4), and add(1) lists floor 0, a line,
	 * then floor 1 flat.
	 */
	private LinearLayout add(Context context, int num, int pad, ArrayList<GubaArticleChildReplyData> list) {
		LinearLayout ll = singleLayout(context, num,list);
		LinearLayout llMain = new LinearLayout(context);
		LayoutParams mLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llMain.setLayoutParams(mLayoutParams);
		llMain.setOrientation(LinearLayout.VERTICAL);
		llMain.setBackgroundResource(R.drawable.bg_guba_floor);
		// Nesting stops once three padded levels exist or floor 0 is reached; with floorNum 4 the
		// levels are floors 3, 2 and 1 around floor 0.
		if (floorNum - num < 4 && num > 0) {
			llMain.setPadding(pad, pad, pad, pad);
			llMain.addView(add(context, num - 1, pad,list));
			llMain.addView(ll);
		} else if (num == 0) {
			llMain.addView(ll);
		} else {
			// Floors 0 to num-1 go flat, each followed by a separator line, then floor num closes
			// the box.
			for (int i = 0; i < num; i++) {
				llMain.addView(singleLayout(context, i,list));
				llMain.addView(singleLine());
			}
			llMain.addView(ll);
		}
		return llMain;
	}

	private LinearLayout singleLine() {
		LinearLayout ll = new LinearLayout(mContext);
		// A 2 dp separator converted to pixels for the screen density.
		int size=Utils.dip2px(mContext, 2.0f);
		LayoutParams mLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, size);
		ll.setLayoutParams(mLayoutParams);
		ll.setBackgroundResource(R.color.guba_floor_line);
		return ll;
	}

	/**
	 * Inflates one floor row for list index num; the shown floor number is num+1.
	 */
	private LinearLayout singleLayout(Context context, int num, ArrayList<GubaArticleChildReplyData> list) {
		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		LinearLayout llFloor = (LinearLayout) mLayoutInflater.inflate(R.layout.ui_floorview, null);
		TextView txtName = (TextView) llFloor.findViewById(R.id.txt_floor_name);
		TextView txtFrom = (TextView) llFloor.findViewById(R.id.txt_floor_from);
		TextView txtPage = (TextView) llFloor.findViewById(R.id.txt_floor_num);
		TextView txtContent = (TextView) llFloor.findViewById(R.id.txt_floor_content);
		Button bntComment = (Button) llFloor.findViewById(R.id.btn_floor_comment);
		if (floorClickListener != null) {
			// Tags keyed by view ids let two values ride on one view: the listener reads the row
			// position and floor index back.
			llFloor.setTag(R.id.txt_floor_name, position);
			llFloor.setTag(R.id.txt_floor_num, num);
			llFloor.setOnClickListener(floorClickListener);
		}
		if (commentClickListener != null) {
			bntComment.setTag(R.id.txt_floor_name, position);
			bntComment.setTag(R.id.txt_floor_num, num);
			bntComment.setOnClickListener(commentClickListener);
		}
		txtName.setText(list.get(num).getUserNickNameFormat());
		GubaListAdapter.setVUser(txtName, list.get(num).getvUser(), 14);
		// The source text is always blank here.
		txtFrom.setText("");
		txtPage.setText(num + 1 + "");
		txtContent.setText(list.get(num).getText());
		return llFloor;
	}

	/**
	 * Recursion builds the innermost box first; layer 0 holds floor 0, and every layer is padded.
	 * E.g. with 2 loaded floors, layers 2, 1, 0 give the tip, floor 1 and floor 0.
	 */
	private LinearLayout fold(Context context, int layer, int pad, ArrayList<GubaArticleChildReplyData> list) {
		LinearLayout llMain = new LinearLayout(context);
		LayoutParams mLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llMain.setLayoutParams(mLayoutParams);
		llMain.setOrientation(LinearLayout.VERTICAL);
		llMain.setBackgroundResource(R.drawable.bg_guba_floor);
		llMain.setPadding(pad, pad, pad, pad);
		if (layer > 0)
			llMain.addView(fold(context, layer - 1, pad,list));
		LinearLayout content;
		// The outermost layer (3, or the loaded count when fewer) holds the tip.
		switch (layer == list.size() ? 3 : layer) {
		case 3:
			content = setHideFloor(context, foldClickListener);
			break;
		default:
			content = setFloor(list, layer);
			break;
		}
		llMain.addView(content);
		return llMain;
	}

	/**
	 * The tip box is tagged with the row position only, so the fold listener knows which reply to
	 * expand.
	 */
	private LinearLayout setHideFloor(Context context, OnClickListener listener) {
		LinearLayout ll = new LinearLayout(context);
		LayoutParams mLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(mLayoutParams);
		ll.setGravity(android.view.Gravity.CENTER);
		// Vertical padding is 20 dp converted to pixels, while horizontal padding is 5 raw pixels.
		int pad=Utils.dip2px(mContext, 20.0f);
		ll.setPadding(5, pad, 5, pad);
		TextView txtTip = new TextView(context);
		txtTip.setText("显示隐藏楼层");
		txtTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
		ll.addView(txtTip);
		if (listener != null) {
			ll.setTag(position);
			ll.setOnClickListener(listener);
		}
		return ll;

	}

	/**
	 * Builds a floor row for fold like singleLayout, minus the blank source text; here the
	 * parameter position is the floor index, while this.position is the row position stored in the
	 * tags.
	 */
	private LinearLayout setFloor(ArrayList<GubaArticleChildReplyData> list,int position) {
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
		LinearLayout llFloor = (LinearLayout) mLayoutInflater.inflate(R.layout.ui_floorview, null);
		TextView txtName = (TextView) llFloor.findViewById(R.id.txt_floor_name);
		TextView txtPage = (TextView) llFloor.findViewById(R.id.txt_floor_num);
		TextView txtContent = (TextView) llFloor.findViewById(R.id.txt_floor_content);
		Button bntComment = (Button) llFloor.findViewById(R.id.btn_floor_comment);
		txtName.setText(list.get(position).getUserNickNameFormat());
		GubaListAdapter.setVUser(txtName, list.get(position).getvUser(), 14);
		txtPage.setText(position + 1 + "");
		txtContent.setText(list.get(position).getText());
		if (floorClickListener != null) {
			llFloor.setTag(R.id.txt_floor_name, this.position);
			llFloor.setTag(R.id.txt_floor_num, position);
			llFloor.setOnClickListener(floorClickListener);
		}
		if (commentClickListener != null) {
			bntComment.setTag(R.id.txt_floor_name, this.position);
			bntComment.setTag(R.id.txt_floor_num, position);
			bntComment.setOnClickListener(commentClickListener);
		}
		return llFloor;
	}
	
	/**
	 * The setters only store listeners; boxes already built keep the old ones until setViews runs
	 * again.
	 */
	public void setOnFoldClickListener(OnClickListener listener) {
		this.foldClickListener = listener;
	}
	public void setOnFloorsClickListener(OnClickListener listener) {
		this.floorClickListener = listener;
	}
	public void setOnCommentClickListener(OnClickListener listener) {
		this.commentClickListener = listener;
	}

}
