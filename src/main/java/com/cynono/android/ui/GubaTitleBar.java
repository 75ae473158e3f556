/*
 * Builds a title bar by inflating one layout into this LinearLayout and exposing calls that show,
 * hide, label and wire its child views: a back button, a title of one or two lines, a right
 * button, a second-to-right button, a two-way selector, jump arrows, a page indicator and a
 * refresh/progress area. Callers configure it after construction, and nothing here is drawn by
 * hand. Progress display has two modes chosen by setProgressBarInTitle, and startTitleProgress,
 * closeTitleProgress and isProgressBarInvisible all branch on that mode. In the side mode the
 * second-to-right button is hidden while progress shows, and its earlier visibility is restored on
 * close.
 */
package com.cynono.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.global.GoBack;
import com.elveza.android.global.GoBackable;
import com.cynono.android.util.log.Logger;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.guba.activity.GubaProjSearchActivity;
import com.elveza.android.util.Utils;

public class GubaTitleBar extends LinearLayout {

	public TextView leftButton;

	public TextView mRightButton;
	public TextView mSecondToRightButton;

	private TextView titleName;
	private LinearLayout llSelect2in1;
	private Button btnSelectLeft;
	private Button btnSelectRight;
	private int mBtnSelect = BTN_LEFT;
	public static int BTN_LEFT = 0;
	public static int BTN_RIGHT = 1;
	private LinearLayout llTitile2Line;
	private TextView txtTitleNameUp;
	private TextView txtTitleNameDown;
	private RelativeLayout rl_title_refresh;
	private RelativeLayout title_right_refresh;
	private ProgressBar title_progress_bar;
	LinearLayout titleProgressLayout;
	private PageIndicator pageIndicator;

	public ImageView logo;
	private LinearLayout rlTitle;
	private TextView btnSelfSelect;
	private LinearLayout llRight;
	private LinearLayout lltitlecontent;
	private ImageView mImageJumpUp;
	private ImageView mImageJumpDown;

	private TextView leftSpecialBtn;

	public GubaTitleBar(Context context) {
		super(context);
		init(context);
	}

	public GubaTitleBar(Context context, AttributeSet atr) {
		super(context, atr);
		init(context);
	}

	/**
	 * Inflates the layout with this view as parent, so the children exist before InitViews looks
	 * them up; running InitViews first would leave every field null.
	 */
	private void init(Context context) {
		Resources resource = getResources();
		setMeasuredDimension(LayoutParams.FILL_PARENT, (int) resource.getDimension(R.dimen.titlebar_height));
		setGravity(Gravity.CENTER_VERTICAL);
		setWeightSum(1);
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.guba_gtitlebar, this);
		InitViews();
	}

	/**
	 * Caches child views by id; the logo, the left special button and the second-to-right button
	 * start hidden until a caller shows them.
	 */
	private void InitViews() {
		titleName = (TextView) findViewById(R.id.titleName);
		mRightButton = (TextView) findViewById(R.id.query);
		leftButton = (TextView) findViewById(R.id.leftButton);
		logo = (ImageView) findViewById(R.id.logo);
		leftSpecialBtn  = (TextView)findViewById(R.id.leftSpecialBtn);
		leftSpecialBtn.setVisibility(View.GONE);
		mSecondToRightButton = (TextView)findViewById(R.id.second_to_right);
		mSecondToRightButton.setVisibility(View.GONE);

		mImageJumpUp = (ImageView) findViewById(R.id.arrow_jump_up);
		mImageJumpDown = (ImageView) findViewById(R.id.arrow_jump_down);

		llSelect2in1 = (LinearLayout) findViewById(R.id.llSelect2In1);
		btnSelectLeft = (Button) findViewById(R.id.btnSelectLeft);
		btnSelectRight = (Button) findViewById(R.id.btnSelectRight);
		llTitile2Line = (LinearLayout) findViewById(R.id.llTitile2Line);
		txtTitleNameUp = (TextView) findViewById(R.id.txt_titlename_up);
		txtTitleNameDown = (TextView) findViewById(R.id.txt_titlename_down);
		logo.setVisibility(View.GONE);

		titleProgressLayout = (LinearLayout) findViewById(R.id.progress_bar_layout);
		rl_title_refresh = (RelativeLayout) findViewById(R.id.rl_title_refresh);
		title_right_refresh = (RelativeLayout) findViewById(R.id.title_right_refresh);
		title_progress_bar = (ProgressBar) findViewById(R.id.title_progress_bar);
		rlTitle = (LinearLayout) findViewById(R.id.rlTitle);
		btnSelfSelect = (TextView) findViewById(R.id.btnSelfSelect);
		lltitlecontent = (LinearLayout) findViewById(R.id.lltitlecontent);
		llRight = (LinearLayout) findViewById(R.id.llRight);
	}

	/**
	 * INVISIBLE keeps the logo's space in the layout, unlike the GONE set in InitViews and
	 * setActivity.
	 */
	public void setLogoInVisible() {
		logo.setVisibility(View.INVISIBLE);
	}

	/**
	 * Returns the right-side controls to a default: the right button is shown with no click
	 * listener, and the second-to-right button and both jump arrows are hidden.
	 */
	public void reset() {
		mRightButton.setVisibility(View.VISIBLE);
		mSecondToRightButton.setVisibility(View.GONE);
		setJumpArrowVisibility(View.GONE);
		mRightButton.setOnClickListener(null);
	}

	public void setJumpUpOnClickListener(OnClickListener listener) {
		mImageJumpUp.setOnClickListener(listener);
	}
	
	
	public void  setJumpDownClickListener(OnClickListener listener){
		mImageJumpDown.setOnClickListener(listener);
	}
	
	/**
	 * 设置上下跳转箭头的可见性
	 */
	public void setJumpArrowVisibility(int visibility) {
		mImageJumpDown.setVisibility(visibility);
		mImageJumpUp.setVisibility(visibility);
	}

	public void setCustomRightButtonAppearence(int bg_resId, String text,
			int marginRight) {
		mRightButton.setBackgroundResource(bg_resId);
		mRightButton.setText(text);
		// The cast needs the right button's parent to supply margin layout parameters; the margin
		// is written into the existing params object in place.
		MarginLayoutParams mlp = (MarginLayoutParams) mRightButton
				.getLayoutParams();
		mlp.rightMargin = marginRight;
	}

	public void setCustomRightButtonListener(OnClickListener l) {
		mRightButton.setVisibility(View.VISIBLE);
		mRightButton.setOnClickListener(l);
	}
	
	public void setSecondToRightButtonAppearence(int bg_resId, String text,
			int marginRight) {
		mSecondToRightButton.setBackgroundResource(bg_resId);
		mSecondToRightButton.setText(text);
		MarginLayoutParams mlp = (MarginLayoutParams) mSecondToRightButton
				.getLayoutParams();
		mlp.rightMargin = marginRight;
	}

	public void setSecondToRightButtonListener(OnClickListener l) {
		mSecondToRightButton.setVisibility(View.VISIBLE);
		mSecondToRightButton.setOnClickListener(l);
	}
	
	public void setSecondToRightButtonClickable(boolean b) {
		mSecondToRightButton.setClickable(b);
	}

	/**
	 * Passes 0 as the background id, which the overload below turns into the default back-button
	 * drawable.
	 */
	public void setLeftSpecialButton(String text, OnClickListener l,int visiable){
		setLeftSpecialButton(text, 0, l, visiable);
	}

	public void setLeftSpecialButton(String text,int BackgroundRid, OnClickListener l,int visiable){
		leftSpecialBtn.setText(text);
		// Any id of 0 or less selects the default background.
		leftSpecialBtn.setBackgroundResource(BackgroundRid > 0 ? BackgroundRid : R.drawable.guba_btn_bg_back_xml);
		leftSpecialBtn.setVisibility(visiable);
		leftSpecialBtn.setOnClickListener(l);
	}

	public void hideQueryStock() {
		mRightButton.setVisibility(View.GONE);
	}

	/**
	 * The last texts given to the selector are kept so setBtnTextDim can size the buttons again
	 * when the selection changes.
	 */
	String textLeft = "";
	String textRight = "";

	/**
	 * 功能：设置2个选择的按钮
	 * 
	 * @param textLeft
	 *            左边按钮文本
	 * @param textRight
	 *            右边按钮文本
	 * @param listenerLeft
	 *            左边按钮事件
	 * @param listenerRight
	 *            右边按钮事件
	 */
	public void setBtnSelectLeftRight(String textLeft, String textRight,
			OnClickListener listenerLeft, OnClickListener listenerRight) {
		this.textLeft = textLeft;
		this.textRight = textRight;
		btnSelectLeft.setText(textLeft);
		btnSelectRight.setText(textRight);
		setBtnTextDim();
		btnSelectLeft.setOnClickListener(listenerLeft);
		btnSelectRight.setOnClickListener(listenerRight);
		llSelect2in1.setVisibility(View.VISIBLE);
	}

	/**
	 * 功能：根据按钮文字长度设置按钮大小函数
	 */
	private void setBtnTextDim() {
		// Only the right-hand text's length picks the size: more than five characters gives 14,
		// otherwise 15.
		if (textRight.length() > 5) {
			btnSelectLeft.setTextSize(14);
			btnSelectRight.setTextSize(14);
		} else {
			btnSelectLeft.setTextSize(15);
			btnSelectRight.setTextSize(15);
		}

		// Both buttons get the same width: the wider text, measured with the left button's paint
		// at the size just set, plus 15dip in pixels. For example, texts measuring 60 and 80
		// pixels give both buttons 80 plus that padding, so the pair stays symmetric.
		int _15dip = Utils.dip2px(getContext(), 15f);
		TextPaint tp = btnSelectLeft.getPaint();
		float widthLeft = tp.measureText(textLeft);
		float widthRight = tp.measureText(textRight);

		if (widthRight > widthLeft) {
			btnSelectLeft.setWidth((int) widthRight + _15dip);
			btnSelectRight.setWidth((int) widthRight + _15dip);
		} else {
			btnSelectLeft.setWidth((int) widthLeft + _15dip);
			btnSelectRight.setWidth((int) widthLeft + _15dip);
		}
	}

	/**
	 * 功能：隐藏两个按钮的导航栏
	 */
	public void hide2in1Title() {
		llSelect2in1.setVisibility(View.GONE);
	}

	/**
	 * 功能：设置两个按钮的选择，被选中的按钮显示按下的背景
	 * 
	 * @param Selection
	 *            选中的按钮id
	 * @return 选择是否发生变化
	 */
	public boolean setBtnSelected(int Selection) {
		// When the selection is unchanged this returns false and leaves the backgrounds untouched;
		// since mBtnSelect starts at BTN_LEFT, a first call with BTN_LEFT changes nothing.
		if (Selection != mBtnSelect) {
			mBtnSelect = Selection;
			// Both buttons are reset to the normal background before one is pressed, so exactly
			// one shows pressed; any value other than BTN_LEFT selects the right button.
			btnSelectLeft
					.setBackgroundResource(R.drawable.btn_title_left_normal);
			btnSelectRight
					.setBackgroundResource(R.drawable.btn_title_right_normal);
			if (mBtnSelect == BTN_LEFT) {
				btnSelectLeft
						.setBackgroundResource(R.drawable.btn_title_left_pressed);
			} else {
				btnSelectRight
						.setBackgroundResource(R.drawable.btn_title_right_pressed);
			}

			setBtnTextDim();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 功能：双行设置标题名称
	 * 
	 * @param nameUp
	 *            第一行标题
	 * @param nameDown
	 *            第二行标题
	 */
	public void setTitleName2Line(String nameUp, String nameDown) {
		// Shows the two-line title block and hides the single-line title.
		txtTitleNameUp.setText(nameUp);
		txtTitleNameDown.setText(nameDown);
		llTitile2Line.setVisibility(View.VISIBLE);
		titleName.setVisibility(View.GONE);
	}

	/**
	 * 功能：设置第二行标题值
	 * 
	 * @param str
	 *            标题值
	 */
	public void setTitleDownText(String str) {
		// Changes the text only; the lower line is visible only after setTitleName2Line.
		txtTitleNameDown.setText(str);
	}

	/**
	 * 右边按钮可见性设置
	 * @param visibility
	 */
	public void setRightButtonVisibility(int visibility) {
		mRightButton.setVisibility(visibility);
	}

	/**
	 * 功能： "<--" 按钮的显示的设置
	 * 
	 * @param visibility
	 */
	public void setLeftButtonVisibility(int visibility) {
		leftButton.setVisibility(visibility);
	}

	/**
	 * 功能：设置标题名称
	 * 
	 * @param name
	 *            标题名称
	 */
	public void setTitleName(String name) {
		titleName.setText(name);
	}

	/**
	 * 功能：返回标题值
	 * 
	 */
	public String getTitleName() {
		return titleName.getText().toString();
	}

	/**
	 * 功能：设置标题名称字体大小
	 * 
	 * @param size
	 *            名称字体大小
	 */
	public void setNameSize(float size) {
		titleName.setTextSize(size);
	}

	/**
	 * 功能：设置右边按钮的背景，内容，事件注册
	 * 
	 * @param bg_resId
	 *            背景id
	 * @param text
	 *            内容
	 * @param l
	 *            事件监听器
	 */
	public void setCustomRightButton(int bg_resId, String text,
			OnClickListener l) {
		mRightButton.setBackgroundResource(bg_resId);
		// Unlike the two-argument overload below, this also replaces the background and centers
		// the text.
		mRightButton.setGravity(Gravity.CENTER);
		mRightButton.setText(text);
		mRightButton.setOnClickListener(l);

	}

	/**
	 * 功能：设置右边按钮的内容，事件注册
	 * 
	 * @param text
	 *            内容
	 * @param l
	 *            事件监听器
	 */
	public void setCustomRightButton(String text, OnClickListener l) {
		// Keeps the current background, gravity and visibility.
		mRightButton.setText(text);
		mRightButton.setOnClickListener(l);
	}

	public void performClickRightButton() {
		mRightButton.performClick();
	}

	public void setPageCount(int count) {
		// The indicator is created once and reused across calls.
		if (pageIndicator == null) {
			pageIndicator = new PageIndicator(getContext());
		}
		if (count > 0) {
			pageIndicator.setPageCount(count);
			pageIndicator.setVisibility(View.VISIBLE);
			LinearLayout centerPart = (LinearLayout) findViewById(R.id.center_part);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The top margin is 2sp converted to pixels with the display metrics, so it scales
			// with the font size setting.
			params.topMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_SP, 2, getResources()
							.getDisplayMetrics());
			pageIndicator.setLayoutParams(params);
			// With at most one child the indicator is appended as the second child; otherwise the
			// child at index 1 is removed and the indicator appended. A repeat call on a two-child
			// center part therefore takes the indicator out and puts it back instead of adding it
			// twice.
			if (centerPart.getChildCount() <= 1) {
				centerPart.addView(pageIndicator);
			} else {
				centerPart.removeViewAt(1);
				centerPart.addView(pageIndicator);
			}
		} else {
			// A count of zero or less hides the indicator but leaves it attached.
			pageIndicator.setVisibility(View.GONE);
		}
	}

	/**
	 * setPageCount must run first; before that pageIndicator is null.
	 */
	public void setCurrentPage(int page) {
		pageIndicator.setCurrentPage(page);
	}

	public void setDropDownSwitchVisibility(int per) {
	}

	/**
	 * Replaces the right button's listener without changing its visibility, unlike
	 * setCustomRightButtonListener.
	 */
	public void setSearchButtonListener(final OnClickListener iListener) {
		mRightButton.setOnClickListener(iListener);
	}

	/**
	 * Records the activity in MyApp.lastActivity, then wires the right button to open
	 * GubaProjSearchActivity and the left button to go back through GoBack.
	 */
	public void setActivity(final Activity ac) {
		MyApp.lastActivity = ac;
		mRightButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only an activity implementing GoBackable gets setGoBack called before the search
				// screen starts; any other activity just shows a toast and does not navigate.
				if (ac instanceof GoBackable) {
					((GoBackable) ac).setGoBack();
					Intent intent = new Intent(ac, GubaProjSearchActivity.class);
					ac.startActivity(intent);
				} else {
					Toast.makeText(ac, "is not Gobackable", Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		logo.setVisibility(View.GONE);
		leftButton.setVisibility(View.VISIBLE);
		// Both branches give the left button the same background, label and GoBack.goBack action;
		// only the branch for a null or empty stack also logs the click.
		if (GoBack.goBackStack != null && !GoBack.goBackStack.isEmpty()) {
			leftButton.setBackgroundResource(R.drawable.guba_btn_bg_back_xml);
			leftButton.setText("返回");
			leftButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					GoBack.goBack(ac);

				}
			});
		} else {
			leftButton.setBackgroundResource(R.drawable.guba_btn_bg_back_xml);
			leftButton.setText("返回");
			leftButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Logger.d("TITLEBAR back onclicked!!");
					GoBack.goBack(ac);

				}
			});
		}

	}

	/**
	 * Holds the second-to-right button's visibility from just before side-mode progress started,
	 * so closeTitleProgress can put it back.
	 */
	private int secondToRightVisibilityBeforeProgress = View.VISIBLE;

	/**
	 * 功能：显示进度条
	 */
	public void startTitleProgress() {
		// Center mode swaps the refresh icon for the spinner; side mode shows the progress layout
		// in place of the second-to-right button.
		if (isProgressInCenter) {
			if (title_progress_bar.getVisibility() != View.VISIBLE) {
				title_right_refresh.setVisibility(View.GONE);
				title_progress_bar.setVisibility(View.VISIBLE);
			}
		} else {
			if (titleProgressLayout != null) {
				// The visibility check keeps a second start from overwriting the saved visibility
				// with GONE, which close would then restore.
				if (titleProgressLayout.getVisibility() != View.VISIBLE) {
					secondToRightVisibilityBeforeProgress = mSecondToRightButton.getVisibility();
					setSecondToRightButtonVisibility(View.GONE);		
					titleProgressLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 功能：关闭进度条
	 */
	public void closeTitleProgress() {
		if (isProgressInCenter) {
			if (title_progress_bar.getVisibility() != View.GONE) {
				title_right_refresh.setVisibility(View.VISIBLE);
				title_progress_bar.setVisibility(View.GONE);
			}
		} else {
			if (titleProgressLayout != null) {
				// Restores only while progress is showing, so a close without a start leaves the
				// button alone.
				if (titleProgressLayout.getVisibility() != View.GONE) {
					setSecondToRightButtonVisibility(secondToRightVisibilityBeforeProgress);		
					titleProgressLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 功能：获取进度条是否不可见
	 */
	public boolean isProgressBarInvisible() {
		// Counts INVISIBLE as well as GONE as not visible.
		if (isProgressInCenter) {
			return title_progress_bar.getVisibility() != View.VISIBLE;
		} else {
			return titleProgressLayout.getVisibility() != View.VISIBLE;
		}
	}

	/**
	 * 功能：控制刷新按钮的显示消失
	 */
	public void setTitleBarProgressVisibility(int per) {
		rl_title_refresh.setVisibility(per);
	}

	/**
	 * False by default, so progress shows in the side layout until setProgressBarInTitle(true) is
	 * called.
	 */
	private boolean isProgressInCenter = false; // 是否progressBar在标题中间

	/**
	 * 功能：设置进度条的位置
	 * 
	 * @param isInCenter
	 *            进度条是否显示在标题中间
	 */
	public void setProgressBarInTitle(boolean isInCenter) {
		isProgressInCenter = isInCenter;
		// In center mode the second-to-right button is hidden, but taps on the refresh area and on
		// the title content call its performClick, so its listener still handles the refresh.
		if (isProgressInCenter) {
			titleProgressLayout.setVisibility(View.GONE);	
			setSecondToRightButtonVisibility(View.GONE);
			title_right_refresh.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mSecondToRightButton.performClick();
				}
			});
			lltitlecontent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mSecondToRightButton.performClick();
				}
			});
			rl_title_refresh.setVisibility(View.VISIBLE);
			title_right_refresh.setVisibility(View.VISIBLE);
			title_progress_bar.setVisibility(View.GONE);
		} else {
			// Side mode shows the second-to-right button again and hides every center refresh
			// view; the listeners set in center mode stay attached.
			setSecondToRightButtonVisibility(View.VISIBLE);
			titleProgressLayout.setVisibility(View.GONE);
			rl_title_refresh.setVisibility(View.GONE);
			title_right_refresh.setVisibility(View.GONE);
			title_progress_bar.setVisibility(View.GONE);
		}
	}

	/**
	 * 功能：返回自选按钮
	 * 
	 */
	public TextView getSelfSelectButton() {
		return btnSelfSelect;
	}

	/**
	 * Reads current positions and widths, so it gives a useful result only after layout; before
	 * that they are all 0.
	 */
	public void adjustTitleLayoutInDetail() {
		// leftSpace is the free width between the left button and the right group after the
		// title's own width, and the title's left margin is half of it plus the left button's
		// width. For example, llRight left 600, leftButton right 100 and width 80, and title width
		// 200 give leftSpace 300 and leftMargin 230.
		int leftSpace = llRight.getLeft() - leftButton.getRight()
				- rlTitle.getWidth();
		int leftMargin = leftSpace / 2 + leftButton.getWidth();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlTitle
				.getLayoutParams();
		layoutParams.leftMargin = leftMargin;
		// Clearing CENTER_IN_PARENT lets the left margin place the title instead of centering it;
		// the cast requires rlTitle's parent to be a RelativeLayout.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
		rlTitle.setLayoutParams(layoutParams);
	}

	public void setSecondToRightButtonVisibility(int visibility) {
		mSecondToRightButton.setVisibility(visibility);
	}

	public void setLeftSpecialButtonVisibility(int visibility) {
		leftSpecialBtn.setVisibility(visibility);
	}

}
