/*
 * A bottom bar for an article screen. It inflates a layout holding a comment area and refer, share
 * and collect buttons, and builds a popup with four share targets. A click on share logs an event
 * and toggles the popup above the share button, unless setOnShareClickListener replaces that
 * handler. Each setter tags its views with a TAG_ constant before attaching the listener, so one
 * shared OnClickListener can tell the source apart with getTag().
 */
package com.cynono.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.analyse.LogEvent;
import com.cynono.android.gubaproj.R;
import com.cynono.android.util.log.Logger;

public class GubaArticleBottomView extends LinearLayout {

	private Context mContext;
	private View mBottomView;
	private LinearLayout mLlComment;
	private Button mBtnRefer;
	private Button mBtnShare;
	private Button mBtnCollect;
	private PopupWindow mPopWindow;
	private TextView mTxtWxHy;
	private TextView mTxtWxPyq;
	private TextView mTxtSina;
	private TextView mTxtTencent;
	private View mPopView;

	/**
	 * Bar views use tags 0–3 and popup share targets use 10–13, so one listener attached to both
	 * groups can tell them apart.
	 */
	public static final int TAG_COMMENT = 0;
	public static final int TAG_REFER = 1;
	public static final int TAG_SHARE = 2;
	public static final int TAG_COLLECT = 3;
	public static final int TAG_SHARE_WXHY = 10;
	public static final int TAG_SHARE_WXPYQ = 11;
	public static final int TAG_SHARE_SINA = 12;
	public static final int TAG_SHARE_TENCENT = 13;

	public GubaArticleBottomView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public GubaArticleBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public GubaArticleBottomView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		// Inflating with this view as root attaches the layout, so the findViewById calls below
		// find its children.
		mBottomView = View.inflate(mContext,
				R.layout.ui_guba_article_bottom_view, this);

		mLlComment = (LinearLayout) findViewById(R.id.ll_bottom_comment);
		mBtnRefer = (Button) findViewById(R.id.btn_bottom_refer);
		mBtnShare = (Button) findViewById(R.id.btn_bottom_share);
		mBtnCollect = (Button) findViewById(R.id.btn_bottom_collect);

		// initPop runs here so that mPopWindow and the share-target views exist before any setter
		// or click uses them.
		initPop();

		mBtnShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogEvent.w(mContext, "guba.zhengwen.more");
				if (mPopWindow.isShowing()) {
					dismissPop();
				} else {
					showPop();
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void initPop() {
		mPopView = View.inflate(mContext,
				R.layout.ui_guba_article_bottom_more_view, null);
		// The popup is measured once here. Its width sizes the PopupWindow, and showPop uses its
		// height to place it.
		mPopView.measure(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		int width = mPopView.getMeasuredWidth();
		mPopWindow = new PopupWindow(mPopView, width,
				LayoutParams.WRAP_CONTENT);

		mTxtWxHy = (TextView) mPopView.findViewById(R.id.txt_wxhy);
		mTxtWxPyq = (TextView) mPopView.findViewById(R.id.txt_wxpyq);
		mTxtSina = (TextView) mPopView.findViewById(R.id.txt_sina);
		mTxtTencent = (TextView) mPopView.findViewById(R.id.txt_tencent);

	}

	public void setCollectTextAndDrawable(String text, int drawableId) {
		mBtnCollect.setText(text);
	}

	public void setOnAllButtonClickListener(OnClickListener l) {
		// The share button is left out, so it keeps its popup toggle unless
		// setOnShareClickListener is called.
		mBtnRefer.setTag(TAG_REFER);
		mBtnRefer.setOnClickListener(l);
		mLlComment.setTag(TAG_COMMENT);
		mLlComment.setOnClickListener(l);
		mBtnCollect.setTag(TAG_COLLECT);
		mBtnCollect.setOnClickListener(l);
	}

	public void setOnShareButtonClickListener(OnClickListener l) {
		mTxtWxHy.setTag(TAG_SHARE_WXHY);
		mTxtWxHy.setOnClickListener(l);
		mTxtWxPyq.setTag(TAG_SHARE_WXPYQ);
		mTxtWxPyq.setOnClickListener(l);
		mTxtSina.setTag(TAG_SHARE_SINA);
		mTxtSina.setOnClickListener(l);
		mTxtTencent.setTag(TAG_SHARE_TENCENT);
		mTxtTencent.setOnClickListener(l);
	}

	public void setOnReferClickListener(OnClickListener l) {
		mBtnRefer.setTag(TAG_REFER);
		mBtnRefer.setOnClickListener(l);
	}

	public void setOnCommentClickListener(OnClickListener l) {
		mLlComment.setTag(TAG_COMMENT);
		mLlComment.setOnClickListener(l);
	}

	public void setOnShareClickListener(OnClickListener l) {
		// This replaces the popup toggle set in init, so afterwards the share button no longer
		// opens the popup itself.
		mBtnShare.setTag(TAG_SHARE);
		mBtnShare.setOnClickListener(l);
	}

	public void setOnCollectClickListener(OnClickListener l) {
		mBtnCollect.setTag(TAG_COLLECT);
		mBtnCollect.setOnClickListener(l);
	}

	public void dismissPop() {
		mPopWindow.dismiss();
	}

	public void showPop() {
		int popH = mBottomView.getHeight();
		// popX centres the popup over the share button. Example: a button 120 wide and a popup 200
		// wide give -40. showAsDropDown places the popup below the button, so the -popY offset
		// lifts it by the button height plus the popup height to sit directly above. Example: 48 +
		// 150 gives -198.
		int popX = (mBtnShare.getWidth() - mPopWindow.getWidth()) / 2;
		int popY = mBtnShare.getHeight() + mPopView.getMeasuredHeight();

		Logger.i("hhh", popX + ", " + popY + ", " + popH);

		mPopWindow.showAsDropDown(mBtnShare, popX, -popY);
	}

}
