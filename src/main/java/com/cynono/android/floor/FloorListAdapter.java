/*
 * Binds a list of replies to rows of the guba_item_list_floor layout, each showing author, time,
 * text, avatar and a FloorView of nested child replies. The listeners are stored here and copied
 * into each row on every getView, so setting one later only affects rows drawn afterwards. Rows
 * are recycled through a ViewHodler tag, and the avatar and comment button carry the row position
 * as their tag so one shared listener can tell which row was tapped.
 */
package com.cynono.android.floor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynono.android.guba.model.GubaArticleReplyData;
import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
import com.cynono.android.list.GubaListAdapter;
import com.cynono.android.list.pic.AsynImageLoader;

import java.util.ArrayList;

public class FloorListAdapter extends BaseAdapter {
	private ArrayList<GubaArticleReplyData> list;
	private LayoutInflater mInflater;
	private View.OnClickListener foldClickListener;
	private View.OnClickListener floorClickListener;
	private View.OnClickListener commentClickListener;
	private View.OnClickListener floorCommentClickListener;
	private View.OnClickListener itemHeadImgClickListener;
	private Context mContext;

	public FloorListAdapter(Context context, ArrayList<GubaArticleReplyData> list) {
		this.mInflater = LayoutInflater.from(context);
		// The caller's list is kept by reference, so its changes show once the adapter is
		// notified.
		this.list = list;
		this.mContext = context;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The id is the position, so ids shift when items are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		// A recycled row reuses its cached holder; only a new row is inflated and looked up.
		if (convertView == null) {
			viewHodler = new ViewHodler();
			convertView = mInflater.inflate(R.layout.guba_item_list_floor, null);
			viewHodler.imgHead = (ImageView) convertView.findViewById(R.id.img_floor_portrait);
			viewHodler.floorView = (FloorView) convertView.findViewById(R.id.ui_floors);
			viewHodler.txtName = (TextView) convertView.findViewById(R.id.txt_floor_name);
			viewHodler.txtTime = (TextView) convertView.findViewById(R.id.txt_floor_time);
			viewHodler.txtContent = (TextView) convertView.findViewById(R.id.txt_floor_content);
			viewHodler.bntComment = (Button) convertView.findViewById(R.id.btn_floor_comment);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		boolean isFolded = false;
		// Folded when the reported child count exceeds the loaded children; e.g. 8 replies with 3
		// loaded folds, while 3 of 3 does not.
		if (list.get(position).getChildReplyCount() > list.get(position).getChildReply().size())
			isFolded = true;
		// The listeners are set before setViews because FloorView reads them while it builds the
		// floor boxes.
		viewHodler.floorView.setOnFoldClickListener(foldClickListener);
		viewHodler.floorView.setOnFloorsClickListener(floorClickListener);
		viewHodler.floorView.setOnCommentClickListener(floorCommentClickListener);
		viewHodler.floorView.setViews(list.get(position).getChildReply(), position, isFolded);

		if (list.get(position).getChildReply().size() > 0)
			viewHodler.floorView.setVisibility(View.VISIBLE);
		else
			viewHodler.floorView.setVisibility(View.GONE);

		viewHodler.txtName.setText(list.get(position).getUserNickNameFormat());
		GubaListAdapter.setVUser(viewHodler.txtName, list.get(position).getvUser(), 14);
		viewHodler.txtTime.setText(list.get(position).getPublishTimeFormat());
		viewHodler.txtContent.setText(list.get(position).getReplyText());
		
		AsynImageLoader asynImageLoader = AsynImageLoader.getInstance(mContext);
		asynImageLoader.showImageAsyn(viewHodler.imgHead, GubaInfoUtil.getImgHeadUrl(list.get(position).getUserId()),
		R.drawable.guba_icon_default_head, 4);
		
		// The position tag lets one shared listener find the row whose avatar was tapped.
		if (itemHeadImgClickListener != null) {

			viewHodler.imgHead.setTag(position);
			viewHodler.imgHead.setOnClickListener(itemHeadImgClickListener);
		}

		if (commentClickListener != null) {

			viewHodler.bntComment.setTag(position);
			viewHodler.bntComment.setOnClickListener(commentClickListener);
		}

		// 回复Id不大于0时隐藏评论按钮
		if (list.get(position).getReplyId() > 0) {
			viewHodler.bntComment.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE, not GONE, keeps the button's space so the row layout does not shift.
			viewHodler.bntComment.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
	public void setOnFoldClickListener(View.OnClickListener listener) {
		this.foldClickListener = listener;
	}
	public void setOnFloorClickListener(View.OnClickListener listener) {
		this.floorClickListener = listener;
	}
	public void setOnItemHeadImgClickListener(View.OnClickListener listener) {
		this.itemHeadImgClickListener = listener;
	}

	public void setOnFloorCommentClickListener(View.OnClickListener listener) {
		this.floorCommentClickListener = listener;
	}
	public void setOnCommentClickListener(View.OnClickListener listener) {
		this.commentClickListener = listener;
	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	class ViewHodler {
		ImageView imgHead;
		FloorView floorView;
		TextView txtName;
		TextView txtTime;
		TextView txtContent;
		Button bntComment;
	}
}
