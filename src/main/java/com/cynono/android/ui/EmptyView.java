/*
 * Wraps an empty-state area inside a caller's container: a RelativeLayout holding a ProgressBar
 * and a TextView. The constructor finds the three views by id, sets the message and sends taps on
 * the message to the supplied callback. setEmptyStatus then shows the spinner, shows the message,
 * or hides the whole area.
 */
package com.cynono.android.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynono.android.gubaproj.R;

public class EmptyView {
	public static final int EMPTY_STATUS_LOADING = 0;
	public static final int EMPTY_STATUS_EXCEPTION = 1;
	public static final int EMPTY_STATUS_COMPLETE = 2;
	public RelativeLayout rlEmpty;
	public ProgressBar pbEmpty;
	public TextView tvEmpty;
	private interfaceEmptyView intertvEmpty;

	public EmptyView(View container, String strEmpty,
			interfaceEmptyView tvEmptyOnclick) {
		rlEmpty = (RelativeLayout) container.findViewById(R.id.rlEmpty);
		pbEmpty = (ProgressBar) container.findViewById(R.id.pbEmpty);
		tvEmpty = (TextView) container.findViewById(R.id.tvEmpty);
		tvEmpty.setText(strEmpty);
		intertvEmpty = tvEmptyOnclick;
		tvEmpty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The callback passed to the constructor must be non-null, because it is called on
				// every tap of the message text.
				intertvEmpty.onEmptyViewClicked();
			}
		});
	}

	/**
	 * 设置empty 的状态
	 * 
	 * @param status
	 *            EMPTY_STATUS_LOADING,EMPTY_STATUS_EXCEPTION,EMPTY_STATUS_COMPLETE
	 */
	public void setEmptyStatus(int status) {
		if (status == EmptyView.EMPTY_STATUS_LOADING) {
			rlEmpty.setVisibility(View.VISIBLE);
			tvEmpty.setVisibility(View.GONE);
			pbEmpty.setVisibility(View.VISIBLE);
		} else if (status == EmptyView.EMPTY_STATUS_EXCEPTION) {
			rlEmpty.setVisibility(View.VISIBLE);
			tvEmpty.setVisibility(View.VISIBLE);
			pbEmpty.setVisibility(View.GONE);
		} else if (status == EmptyView.EMPTY_STATUS_COMPLETE) {
			// COMPLETE uses INVISIBLE rather than GONE, so the area keeps its layout space. A
			// status outside the three constants leaves every view as it was.
			rlEmpty.setVisibility(View.INVISIBLE);
		}
	}

	public interface interfaceEmptyView {
		public abstract void onEmptyViewClicked();
	}
}
