/*
 * Hosts the emoji input view and turns each tapped face into styled text for the posting screen.
 * onCreateView inflates frag_face, finds the GubaInputView and registers the face listener; the
 * listener looks up the face's text, covers it with an image span of the bitmap and hands it to
 * the activity recorded in onAttach, which must be a FragGubaProjPostActivity.
 */
package com.cynono.android.guba4pad.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.network.http.ResponseInterface;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.guba.FaceDataManager;
import com.cynono.android.guba4pad.activity.FragGubaProjPostActivity;
import com.cynono.android.guba4pad.activity.GubaBasefragment;
import com.cynono.android.gubaproj.R;
import com.cynono.android.ui.GubaInputView;
import com.elveza.android.util.Utils;

public class FragFace extends GubaBasefragment {

	/**
	 * Set in onAttach and cast in the face callback; any other host type there throws
	 * ClassCastException.
	 */
	Activity mActivity;

	TextView tvInputSearch;

	GubaInputView view;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_face, container, false);
		view = (GubaInputView) v.findViewById(R.id.gubaInputView);
		setOnItemFaceClickListener();
		return v;
	}

	public void setOnItemFaceClickListener() {
		view.setOnItemFaceClickListener(new GubaInputView.OnItemFaceClickListener() {
			@Override
			public void onItemClick(View itemView, Bitmap faceBitmap,
					String faceCode) {
				String text = FaceDataManager.getFaceText(faceCode);
				SpannableString spannableString = new SpannableString(text);
				Drawable d = new BitmapDrawable(faceBitmap);
				// Both sides are 24 dp converted to pixels, so faces show as fixed squares
				// whatever the bitmap size.
				d.setBounds(0, 0, Utils.dip2px(MyApp.getMyApp(), 24),
						Utils.dip2px(MyApp.getMyApp(), 24));
				ImageSpan span = new ImageSpan(d);
				// Covering the whole text makes the image stand in for all of it; exclusive ends
				// keep text typed next to it out of the span.
				spannableString.setSpan(span, 0, text.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				((FragGubaProjPostActivity) mActivity)
						.onFaceSelected(spannableString);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (!isButtonEnable()) {
			return;
		}
		int vid = v.getId();
		if (vid == R.id.tvInputSearch) {

		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void httpCompleted(ResponseInterface response) {
	}
}
