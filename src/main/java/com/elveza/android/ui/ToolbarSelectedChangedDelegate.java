/*
 * ToolbarGroup calls this when an item is tapped; returning true lets that index become selected.
 */
package com.elveza.android.ui;

import android.view.View;

public interface ToolbarSelectedChangedDelegate {
    public boolean selectedIndexChanged(View sender, int newIndex);
}
