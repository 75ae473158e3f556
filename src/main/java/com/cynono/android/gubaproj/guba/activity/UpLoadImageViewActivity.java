/*
 * Previews the bitmap held in FragGubaProjPostActivity.photo under a title bar, or shows no image
 * when it is null. The right "删除" button sets RESULT_OK with an empty intent and then leaves
 * through GoBack. The back key also leaves through GoBack but sets no result.
 */
package com.cynono.android.gubaproj.guba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.elveza.android.global.GoBack;
import com.elveza.android.global.GoBackable;
import com.elveza.android.network.http.ResponseInterface;
import com.cynono.android.activity.GubaBaseActivity;
import com.cynono.android.guba4pad.activity.FragGubaProjPostActivity;
import com.cynono.android.gubaproj.R;
import com.cynono.android.ui.GubaTitleBar;

public class UpLoadImageViewActivity extends GubaBaseActivity implements GoBackable{
	private GubaTitleBar titleBar;
	ImageView imgViewShow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_image_view_activity);
		titleBar = (GubaTitleBar) this.findViewById(R.id.titleBar);
		titleBar.setTitleName("图片预览");
		titleBar.setActivity(this);
		titleBar.setLeftButtonVisibility(View.VISIBLE);
		titleBar.setCustomRightButton(R.drawable.guba_btn_titlebar_xml, "删除", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The result is set before leaving, so the caller receives OK only from this
				// button.
				setResult(RESULT_OK, new Intent());
				GoBack.goBack(UpLoadImageViewActivity.this);
			}
		});
		imgViewShow = (ImageView) findViewById(R.id.imgViewShow);
		if(FragGubaProjPostActivity.photo!=null)
		imgViewShow.setImageBitmap(FragGubaProjPostActivity.photo);
	}
	/**
	 * Pushes this class name under "back2" onto the GoBack stack.
	 */
	public void setGoBack() {
		Bundle mBundle = new Bundle();
		mBundle.putString("back2", getClass().getName().toString());
		GoBack.push(mBundle);
	}

	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean result = true;
		if (!isFinishing()) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				GoBack.goBack(this);
				break;
			default:
				result = super.onKeyDown(keyCode, keyEvent);
			}
		}
		return result;
	}

	/**
	 * This screen sends no requests, so there are no replies to handle.
	 */
	public void httpCompleted(ResponseInterface ri) {
		
	}

}
