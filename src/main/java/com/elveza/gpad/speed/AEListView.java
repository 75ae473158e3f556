/*
 * An ExpandableListView with no behaviour of its own. Its three constructors pass straight to the
 * parent's, so it can be created in code or from a layout, with or without a style.
 */
package com.elveza.gpad.speed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 服务器测速列表，按服务器类型分组
 */
public class AEListView extends ExpandableListView {

	public AEListView(Context context) {
		super(context);
	}

	public AEListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AEListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
