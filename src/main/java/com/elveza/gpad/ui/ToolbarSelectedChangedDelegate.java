/*
 * Lets a ToolbarGroup's delegate accept or refuse a tapped button id.
 */
package com.elveza.gpad.ui;

import android.view.View;

/**
 * 选择中
 *
 */
public interface ToolbarSelectedChangedDelegate {

	public boolean selectedIndexChanged(View paramToolbar, int index);
}
