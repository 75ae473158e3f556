/*
 * Shows one picture in a transparent dialog that fills the screen width, from either a URL or a
 * Bitmap that the two factory methods place in the fragment arguments. onCreate reads both
 * arguments. onCreateDialog then builds the dialog, measures the display and status bar in
 * setDialogWidth, and uses those sizes in setDialogContentView to bound a DragImageView inside a
 * padded layout. Clicking the image dismisses the dialog.
 */
package com.cynono.android.guba4pad.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cynono.android.gubaproj.R;
import com.cynono.android.list.DragImageView;
import com.cynono.android.list.pic.AsynImageLoader;

/**
 * 点击图片
 */
public class FragImageDialog extends DialogFragment implements View.OnClickListener {
	/**
	 * Argument keys. A fragment holds at most one of them, depending on which newInstance built
	 * it.
	 */
	private static final String TAG_URL = "url";
	private static final String TAG_BITMAP = "bitmap";

	private Dialog mDialog_detail;
	/**
	 * Pixel padding on every side of the outer layout. It is subtracted twice from each screen
	 * dimension when sizing the image view.
	 */
	private final int DIALOG_PADING = 100;
	private int window_width, window_height, state_height;
	private String mUrl;
	private Bitmap mBitmap;

	public static FragImageDialog newInstance(String url) {
		FragImageDialog dialogFragment = new FragImageDialog();
		Bundle bundle = new Bundle();
		bundle.putString(TAG_URL, url);
		dialogFragment.setArguments(bundle);
		return dialogFragment;
	}

	public static FragImageDialog newInstance(Bitmap bitmap) {
		FragImageDialog dialogFragment = new FragImageDialog();
		Bundle bundle = new Bundle();
		bundle.putParcelable(TAG_BITMAP, bitmap);
		dialogFragment.setArguments(bundle);
		return dialogFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUrl = getArguments().getString(TAG_URL);
		// Only one factory was used, so one of mUrl and mBitmap is null here.
		mBitmap = getArguments().getParcelable(TAG_BITMAP);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mDialog_detail = new Dialog(getActivity(), R.style.Transparent);
		// Must run first, because it fills window_width, window_height and state_height, which
		// setDialogContentView uses to size the image view.
		setDialogWidth();
		setDialogContentView();
		return mDialog_detail;
	}

	private void setDialogWidth() {
		WindowManager wm = getActivity().getWindowManager();
		window_width = wm.getDefaultDisplay().getWidth();
		window_height = wm.getDefaultDisplay().getHeight();
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame is the status bar height. With an 800 px display and a top
		// of 25, the image view gets 800 - 25 - 200 = 575 px.
		state_height = frame.top;
		WindowManager.LayoutParams layoutParams = mDialog_detail.getWindow().getAttributes();
		layoutParams.width = window_width;
		mDialog_detail.getWindow().setAttributes(layoutParams);
	}

	private void setDialogContentView() {
		LinearLayout mQuotation = new LinearLayout(getActivity());
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mQuotation.setLayoutParams(layoutParams);
		mQuotation.setPadding(DIALOG_PADING, DIALOG_PADING, DIALOG_PADING,
				DIALOG_PADING);

		LinearLayout layout = new LinearLayout(getActivity());
		// Alpha 0 makes the inner layout fully transparent, so only the picture shows over the
		// transparent dialog style.
		layout.setBackgroundColor(Color.argb(0, 0, 0, 0));

		DragImageView dialogImageView = new DragImageView(getActivity());
		dialogImageView.setScreen_H(window_height - state_height
				- DIALOG_PADING * 2);
		dialogImageView.setScreen_W(window_width - DIALOG_PADING * 2);
		dialogImageView.setmActivity(getActivity());
		setImageView(dialogImageView);
		dialogImageView.setOnClickListener(this);
		layout.addView(dialogImageView, layoutParams);

		mQuotation.addView(layout, layoutParams);
		mDialog_detail.setContentView(mQuotation);
	}

	private void setImageView(ImageView mImageView) {
		// A URL takes priority and loads asynchronously with a default placeholder. If neither
		// value is set, the view stays empty.
		if (mUrl != null) {
			AsynImageLoader asynImageLoader = AsynImageLoader
					.getInstance(getActivity());
			asynImageLoader.showImageAsyn(mImageView, mUrl,
					R.drawable.guba_icon_default_pic);
		} else if (mBitmap != null) {
			mImageView.setImageBitmap(mBitmap);
		}
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
