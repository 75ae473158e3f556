/*
 * Replaces the system keyboard for a bound EditText with an on-screen key grid that switches
 * between a digit layout and a letter layout. Text keys edit the field at its selection; special
 * keys delete, clear, hide the board, or send message 0 to the query handler. Text keys only act
 * once setInputArea has bound a field; the board starts hidden and appears on a touch-up in that
 * field.
 */
package com.cynono.android.ui.keyboard;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 股票查询用的数字/字母组合键盘。点输入框时弹出，代替系统输入法；"查询"键发消息给查询Handler。
 */
public class CombineKeyBoard extends LinearLayout {

	private static final String KEY_ABC = "ABC";
	private static final String KEY_123 = "123";
	private static final String KEY_DEL = "删除";
	private static final String KEY_CLEAR = "清空";
	private static final String KEY_QUERY = "查询";
	private static final String KEY_HIDE = "隐藏";

	/**
	 * Multi-character keys such as "600" insert all their characters in one press.
	 */
	private static final String[][] DIGIT_ROWS = {
			{ "1", "2", "3", "600", KEY_DEL },
			{ "4", "5", "6", "000", KEY_CLEAR },
			{ "7", "8", "9", "002", KEY_HIDE },
			{ KEY_ABC, "0", "300", "601", KEY_QUERY } };

	private static final String[][] LETTER_ROWS = {
			{ "A", "B", "C", "D", "E", "F", "G", KEY_DEL },
			{ "H", "I", "J", "K", "L", "M", "N", KEY_CLEAR },
			{ "O", "P", "Q", "R", "S", "T", "U", KEY_HIDE },
			{ KEY_123, "V", "W", "X", "Y", "Z", KEY_QUERY } };

	private EditText mInput;
	/**
	 * No length limit until setMaxLength is called.
	 */
	private int mMaxLength = Integer.MAX_VALUE;
	private Handler mQueryHandler;

	public CombineKeyBoard(Context context) {
		super(context);
		init();
	}

	public CombineKeyBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setBackgroundColor(0xff2b2b2b);
		buildKeys(DIGIT_ROWS);
		setVisibility(GONE);
	}

	private void buildKeys(String[][] rows) {
		// Clearing first means a layout switch leaves only one grid of rows.
		removeAllViews();
		for (String[] row : rows) {
			LinearLayout line = new LinearLayout(getContext());
			line.setOrientation(HORIZONTAL);
			for (final String key : row) {
				Button btn = new Button(getContext());
				btn.setText(key);
				btn.setGravity(Gravity.CENTER);
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onKey(key);
					}
				});
				// Width 0 with weight 1 splits each row evenly: five keys per digit row, eight per
				// letter row.
				line.addView(btn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private void onKey(String key) {
		// Special keys are matched first, so their labels are never typed into the field.
		if (KEY_ABC.equals(key)) {
			buildKeys(LETTER_ROWS);
		} else if (KEY_123.equals(key)) {
			buildKeys(DIGIT_ROWS);
		} else if (KEY_HIDE.equals(key)) {
			hide();
		} else if (KEY_QUERY.equals(key)) {
			if (mQueryHandler != null) {
				mQueryHandler.sendEmptyMessage(0);
			}
		} else if (mInput != null) {
			Editable text = mInput.getText();
			// A missing cursor reports -1, clamped to 0; the swap handles a selection dragged
			// backwards.
			int start = Math.max(0, mInput.getSelectionStart());
			int end = Math.max(0, mInput.getSelectionEnd());
			if (start > end) {
				int t = start;
				start = end;
				end = t;
			}
			if (KEY_DEL.equals(key)) {
				// Deletes the selection, else the character before the cursor; at position 0 with
				// no selection nothing changes.
				if (start != end) {
					text.delete(start, end);
				} else if (start > 0) {
					text.delete(start - 1, start);
				}
			} else if (KEY_CLEAR.equals(key)) {
				text.clear();
			} else if (text.length() - (end - start) + key.length() <= mMaxLength) {
				text.replace(start, end, key);
			}
		}
	}

	/**
	 * 绑定输入框：屏蔽系统输入法，触摸输入框时弹出本键盘
	 */
	public void setInputArea(EditText edit) {
		mInput = edit;
		// TYPE_NULL keeps the system keyboard from attaching to this field.
		mInput.setInputType(InputType.TYPE_NULL);
		mInput.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					show();
				}
				// Returning false lets the field still handle the touch, such as placing the
				// cursor.
				return false;
			}
		});
	}

	public void setMaxLength(int maxLength) {
		mMaxLength = maxLength;
	}

	public void setQueryHandler(Handler handler) {
		mQueryHandler = handler;
	}

	private void show() {
		if (mInput != null) {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// Hides any system keyboard already open before this board appears.
			imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
		}
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
