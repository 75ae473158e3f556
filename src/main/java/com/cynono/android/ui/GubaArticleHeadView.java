/*
 * A horizontal header for an article screen. It inflates its layout and gives access to the name,
 * article and logo views and to the follow and info controls. setOnContentClickListener gives
 * back, close, refresh, follow and info the same listener. Each view is tagged with a TAG_
 * constant, so the listener can branch on getTag().
 */
package com.cynono.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynono.android.gubaproj.R;

public class GubaArticleHeadView extends LinearLayout {

	private View mHeadView;
	private TextView mTxtBack;
	private ImageView mImgLogo;
	private TextView mTxtClose;
	private TextView mImgRefresh;
	private TextView mTxtInfo;
	private TextView mTxtFollow;
	private TextView mTxtName;
	private TextView mTxtArticle;
	
	public static final int TAG_BACK = 0;
	public static final int TAG_LOGO = 1;
	public static final int TAG_FOLLOW = 2;
	public static final int TAG_INFO = 3;
	public static final int TAG_CLOSE = 4;
	public static final int TAG_REFESH = 5;

	public GubaArticleHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public GubaArticleHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GubaArticleHeadView(Context context) {
		super(context);
		init();
	}

	private void init() {
		
		setOrientation(LinearLayout.HORIZONTAL);
		
		// Inflating with this view as root adds the layout's views as children, which the
		// findViewById calls then find.
		mHeadView = View.inflate(getContext(), R.layout.ui_guba_article_head_view, this);
		mTxtBack = (TextView) findViewById(R.id.txt_back);
		mImgLogo = (ImageView) findViewById(R.id.img_logo);
		mTxtClose = (TextView) findViewById(R.id.txt_close);
		mImgRefresh = (TextView) findViewById(R.id.txt_refresh);
		mTxtInfo = (TextView) findViewById(R.id.txt_info);
		mTxtFollow = (TextView) findViewById(R.id.txt_follow);
		mTxtName = (TextView) findViewById(R.id.txt_name);
		mTxtArticle = (TextView) findViewById(R.id.txt_article);
	}

	/**
	 * @return the mTxtFollow
	 */
	public TextView getTxtFollow() {
		return mTxtFollow;
	}

	/**
	 * @return the mTxtInfo
	 */
	public TextView getTxtInfo() {
		return mTxtInfo;
	}

	/**
	 * 设置用户信息
	 * @param name 用户名
	 * @param article 词条名
	 */
	public void setUserInfo(String name, String article){
		// The article text and the user name go into separate views, so callers must keep the
		// argument order: name first, then article.
		mTxtArticle.setText(article);
		mTxtName.setText(name);
	}
	
	/**
	 * 获取ImageView
	 * @return
	 */
	public ImageView getImgLogo() {
		return mImgLogo;
	}

	/**
	 * 获取TextView对象
	 * @return
	 */
	public TextView getTxtName() {
		return mTxtName;
	}

	public TextView getTxtArticle() {
		return mTxtArticle;
	}

	public void setOnContentClickListener(OnClickListener clickListener){
		// Each tag is set before its listener so the shared listener always sees the tag when a
		// click arrives.
		mTxtBack.setTag(TAG_BACK);
		mTxtBack.setOnClickListener(clickListener);
		mTxtClose.setTag(TAG_CLOSE);
		mTxtClose.setOnClickListener(clickListener);
		mImgRefresh.setTag(TAG_REFESH);
		mImgRefresh.setOnClickListener(clickListener);
		mTxtFollow.setTag(TAG_FOLLOW);
		mTxtFollow.setOnClickListener(clickListener);
		mTxtInfo.setTag(TAG_INFO);
		mTxtInfo.setOnClickListener(clickListener);
	}
	
	/**
	 * 把关注和信息隐藏
	 */
	public void hideFollowInfo(){
		// INVISIBLE keeps the space of both controls, so the rest of the header does not shift.
		mTxtFollow.setVisibility(View.INVISIBLE);
		mTxtInfo.setVisibility(View.INVISIBLE);
	}
	
	public void hideFollow(){
		// Only follow is hidden, and its space is kept; info stays as it was.
		mTxtFollow.setVisibility(View.INVISIBLE);
	}
}
