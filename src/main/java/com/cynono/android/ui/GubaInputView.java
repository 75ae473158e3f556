/*
 * A compound input bar that inflates its layout, finds the face, camera and follow buttons, and
 * builds a paged picker of face images taken from the app's assets. initViewPager decodes every
 * file under emot/new and splits the bitmaps into pages of 24, each shown in a grid. It also keeps
 * the page indicator in step with the pager. A tap on a face is passed, with its bitmap and asset
 * file name, to the listener given to setOnItemFaceClickListener. showFace and hideBottom show and
 * hide the picker panel.
 */
package com.cynono.android.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynono.android.gubaproj.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GubaInputView extends LinearLayout {

	/**
	 * Decoded face bitmaps, in the same order as mFaceNames for every entry that loaded.
	 */
	private ArrayList<Bitmap> mFaceList;
	private String[] mFaceNames;

	private ArrayList<View> mListViews;

	PageIndicator mPageIndicator;
	private LinearLayout mLayoutPagerBottom;
	private ViewPager mViewPager;
	private TextView tvInputWarning;
	private Button btnInputFace, btnInputCamera;

	private LinearLayout llGubaSelect;
	private Button btnAtFollow;
	private TextView tvGubaName;
	public TextView getTvGubaName() {
		return tvGubaName;
	}

	public void setTvGubaName(TextView tvGubaName) {
		this.tvGubaName = tvGubaName;
	}

	private Context mContext;
	InputMethodManager inputMethodManager;

	public GubaInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public GubaInputView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {

		inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

		View.inflate(mContext, R.layout.ui_guba_input_view, this);
		mPageIndicator = (PageIndicator) findViewById(R.id.indicator);
		mPageIndicator.setPageCount(2);
		mPageIndicator.setCurrentPage(0);

		llGubaSelect = (LinearLayout) findViewById(R.id.llGubaSelcet);
		tvInputWarning = (TextView) findViewById(R.id.tvInputWarning);
		btnInputFace = (Button) findViewById(R.id.btnInputFace);
		btnInputCamera = (Button) findViewById(R.id.btnInputCamera);
		btnAtFollow = (Button) findViewById(R.id.btnAtFollow);

		// Runs after inflation and after mPageIndicator is assigned, because the pager is found by
		// id and its page listener updates the indicator.
		initViewPager();
		
		mLayoutPagerBottom = (LinearLayout) findViewById(R.id.ll_input_pager_bottom);

	}

	public void setLayoutBtnEnable(boolean flag, boolean islogin) {
		btnInputFace.setEnabled(flag);
		btnInputCamera.setEnabled(flag);
		btnAtFollow.setEnabled(flag);
	}

	/**
	 * Makes the warning visible if it is hidden, then replaces its text.
	 */
	public void showInputWarning(String warningString) {
		if (tvInputWarning.getVisibility() != View.VISIBLE)
			tvInputWarning.setVisibility(View.VISIBLE);
		tvInputWarning.setText(warningString);
	}
	
	public void setHideCamera() {
		btnInputCamera.setVisibility(View.GONE);
	}
	
	public void setHideGubaSelect(){
		llGubaSelect.setVisibility(View.GONE);
	}

	public void showFace() {
		mLayoutPagerBottom.setVisibility(View.VISIBLE);
		// Hides the soft keyboard attached to this view's window while the face panel is shown.
		inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	public void hideBottom() {
		mLayoutPagerBottom.setVisibility(View.GONE);
	}

	public boolean isFaceShowing() {
		return mLayoutPagerBottom.getVisibility() == View.VISIBLE;
	}

	public boolean isBottomShowing() {
		return isFaceShowing();
	}

	private void initViewPager() {
		mListViews = new ArrayList<View>();
		mViewPager = (ViewPager) findViewById(R.id.viewpager_input);

		mFaceList = new ArrayList<Bitmap>();
		AssetManager am = mContext.getAssets();

		try {
			// An IOException from listing or opening any file ends loading. Faces decoded before
			// it are kept, and because names and bitmaps share one index, they still line up.
			mFaceNames = am.list("emot/new");
			for (int i = 0, len = mFaceNames.length; i < len; i++) {

				InputStream in = am.open("emot/new/" + mFaceNames[i]);
				try {
					mFaceList.add(BitmapFactory.decodeStream(in));
				} finally {
					in.close();
				}

			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		int num = 0, len = 24;
		// Page count is ceil(n/24) in integer arithmetic: 50 faces give 49/24+1 = 3 pages of 24,
		// 24 and 2. With no faces, -1/24 truncates to 0, so one empty page is still built.
		for (int i = 0, size = (mFaceList.size() - 1) / 24 + 1; i < size; i++) {
			List<Bitmap> listItems = new ArrayList<Bitmap>();
			List<String> listNames = new ArrayList<String>();
			// Only the last page can be short; len stays 24 until the remaining count drops below
			// it.
			if ((mFaceList.size() - num) < 24) {
				len = mFaceList.size() - num;
			}
			for (int j = 0; j < len; j++) {
				listItems.add(mFaceList.get(num));
				listNames.add(mFaceNames[num]);
				num++;
			}
			// Each page inflates its own grid, with an adapter over that page's slice of bitmaps
			// and names.
			View layoutGold = View.inflate(mContext, R.layout.ui_guba_input_face, null);
			GridView gridViewGoldSet = (GridView) layoutGold.findViewById(R.id.gv_guba_input_face);
			GridViewAdapter gridViewAdapterGoldSet = new GridViewAdapter(listItems, listNames);
			gridViewGoldSet.setAdapter(gridViewAdapterGoldSet);

			mListViews.add(layoutGold);
		}

		MyPagerAdapter mPagerAdapter = new MyPagerAdapter(mListViews);
		this.mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the indicator dot on the page the user swiped to.
				mPageIndicator.setCurrentPage(position);
			}
		});

		mViewPager.setCurrentItem(0);
	}

	/**
	 * Serves the prebuilt page views. Each view is also its page key, so isViewFromObject is an
	 * identity check and destroyItem removes the same view.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> listViews;

		public MyPagerAdapter(List<View> listViews) {
			this.listViews = listViews;
		}

		@Override
		public int getCount() {
			return listViews.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(listViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(listViews.get(position), 0);
			return listViews.get(position);
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	}

	private class GridViewAdapter extends BaseAdapter {
		private List<Bitmap> listItems = new ArrayList<Bitmap>();
		private List<String> listNames = new ArrayList<String>();

		public GridViewAdapter(List<Bitmap> items, List<String> names) {
			this.listItems = items;
			this.listNames = names;
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a new cell and binds the bitmap at this position of the page's
			// slice.
			View viewFace = View.inflate(mContext, R.layout.item_guba_grid_input_face, null);

			final ImageView imgFace = (ImageView) viewFace.findViewById(R.id.img_guba_input_face);
			imgFace.setImageBitmap(listItems.get(position));

			final int tempPositon = position;

			imgFace.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at tap time, so it can be set after the grids are
					// built; with none set, taps do nothing.
					if (faceClickListener != null) {
						faceClickListener.onItemClick(imgFace, listItems.get(tempPositon), listNames.get(tempPositon));
					}
				}
			});

			return viewFace;
		}
	}

	public interface OnItemFaceClickListener {
		public abstract void onItemClick(View view, Bitmap itemBm, String itemName);
	}

	private OnItemFaceClickListener faceClickListener;

	public void setOnItemFaceClickListener(OnItemFaceClickListener listener) {
		faceClickListener = listener;
	}
}
