/*
 * Binds a list of GubaInfoData posts to row views, inflating a white or black row layout and
 * caching its child views in a ViewHolder stored as the row's tag. getView fills in the author,
 * avatar, title, pinned badge, text, thumbnail and counts, and calls setViewRetweeted for a nested
 * reposted block when the item has a source title or text. Taps go three ways: thumbnails open an
 * image dialog through this adapter's own onClick, which reads the picture URL from the view's
 * tag; row areas report a position and a TYPE_ constant to an OnItemContentClickListener; and the
 * whole row reports to an OnItemClickListener. The layout choice and the left-line setup happen
 * only when a row is inflated, so style and line settings should be set before the list first
 * draws.
 */
package com.cynono.android.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.berlin.EastmoneyBridger;
import com.elveza.android.berlin.Stock;
import com.cynono.android.util.log.Logger;
import com.cynono.android.guba.model.GubaAccountInfo;
import com.cynono.android.guba4pad.fragment.FragImageDialog;
import com.cynono.android.guba4pad.util.OpenFragUtils;
import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
import com.cynono.android.list.pic.AsynImageLoader;
import com.elveza.android.util.Utils;

import java.util.ArrayList;

public class GubaListAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * STYLE_TYPE_BLACK selects the black row layout at inflation; the style value is also passed
	 * to each count's formatting on every bind.
	 */
	public static final int STYLE_TYPE_WHITE = 0;
	public static final int STYLE_TYPE_BLACK = 1;

	private OnItemContentClickListener itemContentClickListener;
	private AdapterView.OnItemClickListener itemClickListener;
	private View.OnClickListener imageProfileClickListener;

	/**
	 * Values passed as the type argument of OnItemContentClickListener.onClick to say which part
	 * of a row was tapped; the click-count area and the look-all area both send
	 * TYPE_READMORE_CLICK.
	 */
	public static final int TYPE_FROM_CLICK = 0;
	public static final int TYPE_FROM_SOURCE_CLICK = 1;
	public static final int TYPE_REFER_CLICK = 2;
	public static final int TYPE_REPLY_CLICK = 3;
	public static final int TYPE_READMORE_CLICK = 4;

	/**
	 * When true, newly inflated rows show the repost divider line, lose the repost background, get
	 * padding and hide the bottom count bar, and every bind hides the reposted text.
	 */
	private boolean isReweetedLineShow = false;
	private int mStyleType = STYLE_TYPE_WHITE;

	public interface OnItemContentClickListener {
		public void onClick(int position, final View v, int type);
	}

	private LayoutInflater mInflater;
	private Context mContext;

	/**
	 * Kept by reference, so changes the caller makes to this list show up in later getView calls.
	 */
	private ArrayList<GubaInfoData> listGubaInfoData;

	/**
	 * Ten dip converted to pixels once, used as the padding of the reposted block when the left
	 * line is shown.
	 */
	private int dip;

	private AsynImageLoader asynImageLoader;

	public GubaListAdapter(Context context,
			ArrayList<GubaInfoData> listInfoData) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		listGubaInfoData = listInfoData;
		asynImageLoader = AsynImageLoader.getInstance(context);

		// Gives SpannableUtil a listener that opens stock-bar or user home pages when links inside
		// post text are tapped; the call is made through the class, not an instance.
		SpannableUtil.setSpanableStringListener(getSpanableStringListener());

		dip = Utils.dip2px(mContext, 10);
	}

	public boolean isEmpty() {
		return listGubaInfoData.size() == 0 ? true : false;
	}

	public int getCount() {
		return listGubaInfoData.size();
	}

	public Object getItem(int position) {
		return listGubaInfoData.get(position);
	}

	/**
	 * The position doubles as the id, so ids follow list order rather than identifying a post.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Logger.d("PIC LOAD", "GubaList getView position = " + position);
		// Start time for the per-row bind duration logged just before returning.
		long TimeStart = System.currentTimeMillis();
		ViewHolder viewHolder;
		final int tempPosition = position;
		// Inflated with a null parent, so the XML root's layout params are not applied; mStyleType
		// is read only here, so a later style change affects only rows created afterwards.
		if (convertView == null) {
			if (mStyleType == STYLE_TYPE_BLACK) {
				convertView = mInflater.inflate(R.layout.guba_item_listview_black, null);
			} else {
				convertView = mInflater.inflate(R.layout.guba_item_listview_white, null);
			}
			
			viewHolder = new ViewHolder();
			viewHolder.userName = (TextView) convertView
					.findViewById(R.id.txt_name);
			viewHolder.imageProfile = (ImageView) convertView
					.findViewById(R.id.img_profile);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.txt_title);
			viewHolder.text = (SpannableTextView) convertView
					.findViewById(R.id.txt_content);
			viewHolder.imgaThumbnail = (ImageView) convertView
					.findViewById(R.id.img_thumbnail_pic);
			viewHolder.txtTime = (TextView) convertView
					.findViewById(R.id.txt_time);
			viewHolder.txtFrom = (TextView) convertView
					.findViewById(R.id.txt_from);
			viewHolder.viewRetweeted = convertView
					.findViewById(R.id.lay_retweeted);
			viewHolder.txtClickCount = (TextView) convertView
					.findViewById(R.id.txt_click_count);
			viewHolder.txtCommentCount = (TextView) convertView
					.findViewById(R.id.txt_comment_count);
			viewHolder.txtFowardCount = (TextView) convertView
					.findViewById(R.id.txt_foward_count);
			viewHolder.llFoward = (LinearLayout) convertView
					.findViewById(R.id.ll_foward);
			viewHolder.llComment = (LinearLayout) convertView
					.findViewById(R.id.ll_comment);
			viewHolder.llClick = (LinearLayout) convertView
					.findViewById(R.id.ll_click);
			viewHolder.llLookAll = (LinearLayout) convertView
					.findViewById(R.id.ll_look_all);
			viewHolder.txtLastReplyTime = (TextView) convertView
					.findViewById(R.id.txt_last_reply_time);
			viewHolder.txtIsTop = (TextView) convertView
					.findViewById(R.id.txt_istop);

			// The nested holder reuses the ViewHolder type, but only its title, text and thumbnail
			// fields are filled.
			viewHolder.holderRetweeted = new ViewHolder();
			viewHolder.holderRetweeted.title = (TextView) convertView
					.findViewById(R.id.txt_title_retweeted);
			viewHolder.holderRetweeted.text = (SpannableTextView) convertView
					.findViewById(R.id.txt_content_retweeted);
			viewHolder.holderRetweeted.imgaThumbnail = (ImageView) convertView
					.findViewById(R.id.img_thumbnail_pic_retweeted);

			// Runs once per inflated row, so recycled rows keep the setup they were created with;
			// when the flag is false, retweetedLine, llRetweetedLayout and llCountLayout stay
			// null.
			if (isReweetedLineShow) {
				viewHolder.llRetweetedLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_retweeted_layout);
				viewHolder.retweetedLine = convertView
						.findViewById(R.id.retweeted_line);
				viewHolder.retweetedLine.setVisibility(View.VISIBLE);
				viewHolder.llRetweetedLayout.setBackgroundColor(0x00000000);
				viewHolder.llRetweetedLayout.setPadding(0, dip, dip, dip);
				viewHolder.llCountLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_bottom);
				viewHolder.llCountLayout.setVisibility(View.GONE);
			}

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final GubaInfoData ginfo = listGubaInfoData.get(position);
		viewHolder.userName.setText(ginfo.getUserName());
		// Adds a 16-dip verified icon after the user name, or clears any icon left from a recycled
		// row.
		setVUser(viewHolder.userName, ginfo.getvUser1(), 16);

		// Avatars load only when DateTransform.weiboMode is 0 and a URL exists; the default head
		// drawable shows until the image arrives.
		if (DateTransform.weiboMode == 0 && ginfo.getProfileImageUrl() != null) {
			viewHolder.imageProfile.setVisibility(View.VISIBLE);
			asynImageLoader.showImageAsyn(viewHolder.imageProfile,
					ginfo.getProfileImageUrl(),
					R.drawable.guba_icon_default_head,
					4);

			if (imageProfileClickListener != null) {
				// The position is stored as the tag so one shared listener can tell which row's
				// avatar was tapped.
				viewHolder.imageProfile.setTag(position);
				viewHolder.imageProfile.setOnClickListener(imageProfileClickListener);
			}
		} else {
			viewHolder.imageProfile.setVisibility(View.GONE);
		}

		// A null or empty title hides the title view, so it takes no space.
		if (ginfo.getTitle() == null || "".equals(ginfo.getTitle())) {
			viewHolder.title.setVisibility(View.GONE);
		} else {
			viewHolder.title.setText(ginfo.getTitle());
			viewHolder.title.setVisibility(View.VISIBLE);
		}

		// The badge is hidden only when both isTop and articleType are 0; orange for isTop 2 or
		// for isTop 1 with articleType 0, blue otherwise, e.g. isTop 1 with articleType 5 gives
		// blue.
		if (ginfo.getIsTop() == 0 && ginfo.getArticleType() == 0) {
			viewHolder.txtIsTop.setVisibility(View.GONE);
		} else {
			if (ginfo.getIsTop() == 2 || (ginfo.getIsTop() == 1
					&& ginfo.getArticleType() == 0)) {
				viewHolder.txtIsTop.setBackgroundResource(R.drawable.guba_listview_btn_orange);
			} else {
				viewHolder.txtIsTop.setBackgroundResource(R.drawable.guba_listview_btn_blue);
			}
			viewHolder.txtIsTop.setText(GubaInfoUtil.getArticleType(
					ginfo.getArticleType(), ginfo.getIsTop()));
			viewHolder.txtIsTop.setVisibility(View.VISIBLE);
		}

		viewHolder.text.setText(ginfo.getText());

		if (ginfo.getThumbnailPic() != null
				&& !ginfo.getThumbnailPic().equals("")
				&& DateTransform.weiboMode == 0) {
			viewHolder.imgaThumbnail.setVisibility(View.VISIBLE);
			// The tag holds the original picture URL, not the thumbnail, so onClick opens the full
			// image.
			viewHolder.imgaThumbnail.setTag(ginfo.getOriginalPic());
			viewHolder.imgaThumbnail.setOnClickListener(this);

			asynImageLoader.showImageAsyn(viewHolder.imgaThumbnail,
					ginfo.getThumbnailPic(), R.drawable.guba_icon_default_pic);
		} else {
			viewHolder.imgaThumbnail.setVisibility(View.GONE);
		}

		viewHolder.txtTime.setText(ginfo.getPublishTime());
		viewHolder.txtFrom.setText(ginfo.getFromHtml());
		setVUser(viewHolder.txtFrom, ginfo.getvUser2(), 12);
		viewHolder.txtLastReplyTime.setText(ginfo.getLastReplyTime());
		// Each count is formatted from its label, its number and the style type, so black and
		// white rows can format differently.
		viewHolder.txtClickCount.setText(GubaInfoUtil.getCountFormatUtil("点击",
				ginfo.getClcikCount(), mStyleType));
		viewHolder.txtCommentCount.setText(GubaInfoUtil.getCountFormatUtil("回复",
				ginfo.getCommentCount(), mStyleType));
		viewHolder.txtFowardCount.setText(GubaInfoUtil.getCountFormatUtil("转发",
				ginfo.getFowardCount(), mStyleType));

		// The reposted block appears when either source field is non-null; an empty string still
		// counts as present.
		if (ginfo.getTextSource() == null && ginfo.getTitleSource() == null) {
			viewHolder.viewRetweeted.setVisibility(View.GONE);
		} else {
			viewHolder.viewRetweeted.setVisibility(View.VISIBLE);
			setViewRetweeted(viewHolder, position);
		}

		// New listeners are made on every bind and capture the current position, so a recycled row
		// reports its new position rather than the one it was created for.
		if (itemContentClickListener != null) {
			viewHolder.txtFrom.setOnClickListener(new OnContentClickListener(
					tempPosition, itemContentClickListener, TYPE_FROM_CLICK));

			viewHolder.llFoward.setOnClickListener(new OnContentClickListener(
					tempPosition, itemContentClickListener, TYPE_REFER_CLICK));
			viewHolder.llComment.setOnClickListener(new OnContentClickListener(
					tempPosition, itemContentClickListener, TYPE_REPLY_CLICK));
			viewHolder.llClick.setOnClickListener(new OnContentClickListener(
					tempPosition, itemContentClickListener,
					TYPE_READMORE_CLICK));
			viewHolder.llLookAll.setOnClickListener(new OnContentClickListener(
					tempPosition, itemContentClickListener,
					TYPE_READMORE_CLICK));
		}

		if (itemClickListener != null) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Before the callback, the bound item is stored on the row under the row
					// view's own id as key, and the callback gets a null parent and id 0.
					v.setTag(v.getId(), ginfo);
					itemClickListener.onItemClick(null, v, tempPosition, 0);
				}
			});
		}

		Logger.d("GET VIEW TIME:" + (System.currentTimeMillis() - TimeStart));

		return convertView;
	}

	public static class ViewHolder {
		public TextView userName;
		public ImageView imageProfile;
		public TextView title;
		public SpannableTextView text;
		public ImageView imgaThumbnail;
		public TextView txtTime;
		public TextView txtFrom;
		public View viewRetweeted;
		public TextView txtIsTop;
		public TextView txtClickCount;
		public TextView txtCommentCount;
		public TextView txtFowardCount;
		public LinearLayout llFoward;
		public LinearLayout llComment;
		public LinearLayout llClick;
		public LinearLayout llLookAll;
		public TextView txtLastReplyTime;
		public ViewHolder holderRetweeted;
		public View retweetedLine;
		public LinearLayout llRetweetedLayout;
		public LinearLayout llCountLayout;
	}

	/**
	 * Reads the item again by position and fills only the nested holder's views.
	 */
	private void setViewRetweeted(ViewHolder viewHolder, int position) {
		GubaInfoData ginfo = listGubaInfoData.get(position);
		viewHolder.holderRetweeted.title.setText(ginfo.getTitleSource());
		viewHolder.holderRetweeted.text.setText(ginfo.getTextSource());

		// Same rule as the main thumbnail: shown only for a non-empty URL in weiboMode 0, tagged
		// with the original source picture for the dialog.
		if (ginfo.getThumbnailPicSource() != null
				&& !ginfo.getThumbnailPicSource().equals("")
				&& DateTransform.weiboMode == 0) {
			viewHolder.holderRetweeted.imgaThumbnail.setVisibility(View.VISIBLE);
			viewHolder.holderRetweeted.imgaThumbnail.setTag(ginfo
					.getOriginalPicSource());
			viewHolder.holderRetweeted.imgaThumbnail.setOnClickListener(this);
			asynImageLoader.showImageAsyn(
					viewHolder.holderRetweeted.imgaThumbnail,
					ginfo.getThumbnailPicSource(),
					R.drawable.guba_icon_default_pic);
		} else {
			viewHolder.holderRetweeted.imgaThumbnail.setVisibility(View.GONE);
		}

		// Checked on every bind, unlike the inflation-time setup, so toggling the left line hides
		// or shows reposted text on recycled rows too.
		if (isReweetedLineShow) {
			viewHolder.holderRetweeted.text.setVisibility(View.GONE);
		} else {
			viewHolder.holderRetweeted.text.setVisibility(View.VISIBLE);
		}
	}

	// Shows the verified-user icon (company or personal) to the right of the text.
	static public void setVUser(TextView textView, String vUser, int dip) {
		// Types 1 and 2 pick an icon; any other type clears all compound drawables and returns.
		int type = GubaAccountInfo.CalcVUserType(vUser);
		int iconId = 0;
		switch (type) {
			case 1 :
				iconId = R.drawable.guba_icon_v_comp;
				break;
			case 2 :
				iconId = R.drawable.guba_icon_v_pers;
				break;
			default :
				textView.setCompoundDrawables(null, null, null, null);
				return;
		}
		// The icon is drawn as a square whose side is the given dip in pixels, e.g. 16 for the
		// user name and 12 for the from line.
		int newHeight = Utils.dip2px(textView.getContext(), dip);
		Drawable drawable = textView.getResources().getDrawable(iconId);
		drawable.setBounds(0, 0, newHeight, newHeight);
		textView.getHeight();
		textView.setCompoundDrawables(null, null, drawable, null);
	}

	public void setOnImageProfileClickListener(
			View.OnClickListener clickListener) {
		this.imageProfileClickListener = clickListener;
	}

	public void showLeftLine() {
		this.isReweetedLineShow = true;
	}

	public void hideLeftLine() {
		this.isReweetedLineShow = false;
	}

	@Override
	public void onClick(View v) {
		// The tag is cast to String, so every view using this adapter as its listener must carry a
		// URL tag, as both thumbnail views do.
		String url = (String) v.getTag();
		Logger.i("url", url + "--");
		showDialog(url);
	}

	private void showDialog(String url) {
		// The fragment manager comes from the bridge API; when it is null, nothing is shown.
		FragmentManager fm = EastmoneyBridger.getApi().getFragmentManager();
		if (fm != null) {
			FragImageDialog.newInstance(url).show(fm, "");
		}
	}

	private SpannableUtil.SpanableStringListener getSpanableStringListener() {
		return new SpannableUtil.SpanableStringListener() {

			@Override
			public void onUrlListener(String url) {

			}

			@Override
			public void onGubaListener(String stockbarCode, String stockbarName) {
				// Topic stocks open with type 2 and other stock bars with type 1.
				int stockType = 1;
				if (Stock.isTopicStock(stockbarCode))
					stockType = 2;
				OpenFragUtils.openGubaStockHome(stockType, stockbarName,
						stockbarCode);
			}

			@Override
			public void onAtListener(String accountId, String nickName) {
				// A mentioned user opens with type 0, with the account id passed where the stock
				// code goes.
				OpenFragUtils.openGubaStockHome(0, nickName, accountId);
			}

		};
	}

	/**
	 * Holds the position, callback and type captured at bind time and forwards them unchanged when
	 * its view is tapped.
	 */
	private class OnContentClickListener implements View.OnClickListener {

		int position;
		OnItemContentClickListener l;
		int type;

		public OnContentClickListener(int pos,
				OnItemContentClickListener clickListener, int type) {
			this.position = pos;
			this.l = clickListener;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			this.l.onClick(this.position, v, this.type);
		}

	}

	public void setOnItemContentClickListener(OnItemContentClickListener l) {
		this.itemContentClickListener = l;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		this.itemClickListener = l;
	}

	public void setStyleType(int styleType) {
		mStyleType = styleType;
	}

}
