/*
 * Abstract table-adapter base adding setReset, a no-op here that subclasses override to store the
 * reset flag.
 */
package com.elveza.gpad.adapter.stocktable;

import com.elveza.gpad.ui.TableView;

import java.util.List;

public abstract class RankingAdapter extends TableView.TableAdapter {

	public RankingAdapter(List<?> leftList, List<?> rightList) {
		super(leftList, rightList);
	}

	public void setReset(boolean paramBoolean) {
	}
}
