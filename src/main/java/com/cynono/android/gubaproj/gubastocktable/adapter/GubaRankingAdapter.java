/*
 * Binds RankingStockInfo items into the two-part table. The left row shows the name, formatted
 * together with the item's announcement flag, and the code without its first two characters. The
 * name turns yellow when MyApp reports the code. The right row fills col1 to col8 in order from
 * the item's indices 1 to 8, setting text color, background and text for each. The mReset flag,
 * true by default, replaces all column backgrounds with transparent.
 */
package com.cynono.android.gubaproj.gubastocktable.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynono.android.app.Drawer;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.gubaproj.R;
import com.cynono.android.stocktable.bean.RankingStockInfo;
import com.cynono.android.ui.GubaTableView;

import java.util.List;

public class GubaRankingAdapter extends GubaTableView.TableAdapter {
	private final LayoutInflater mInflater;
	
	/**
	 * The default of true means backgrounds stay transparent until setReset(false) is called.
	 * After that, rows bound later take getBackgroundColor for each column.
	 */
	private boolean mReset = true;

	public GubaRankingAdapter(Context cx, List topRowList, List normalList) {
		super(topRowList, normalList);
		this.mInflater = LayoutInflater.from(cx);
	}
	
	public void setReset(boolean reset) {
		this.mReset = reset;
	}

	@Override
	public View getLeftView(List list, int position, View view, ViewGroup parent) {
		// When a row is reused, both the name color and the text are rewritten below, so no value
		// from an earlier item remains.
		if (view == null) {
			view = this.mInflater.inflate(R.layout.guba_leftpartrow, parent, false);
		}

		RankingStockInfo rankingStockInfo = (RankingStockInfo) this.getItem(list, position);

		TextView nameTV = ((TextView) view.findViewById(R.id.name));
		TextView codeTV = ((TextView) view.findViewById(R.id.code));
		
		String code = rankingStockInfo.getCode();
		String name = rankingStockInfo.getName();
		boolean isInMyStock = MyApp.getMyApp().isVecFreeStockHasStock(code);
		nameTV.setTextColor(isInMyStock ? Color.YELLOW : Color.WHITE);
		
		nameTV.setText(Drawer.formatStockName(name, rankingStockInfo.hasAnnouncement()));
		// Dropping two characters requires a code of at least that length. For example, "xy000001"
		// displays as "000001".
		codeTV.setText(code.substring(2));
		
		return view;
	}

	@Override
	public View getRightView(List list, int position, View view, ViewGroup parent) {
		if (view == null) {
			view = this.mInflater.inflate(R.layout.guba_rightpartrow, parent, false);
		}

		RankingStockInfo rankingStockInfo = (RankingStockInfo) this.getItem(list, position);

        // columns start at info index 1
        int counter = 1;
        // Because counter starts at 1, col1 reads index 1 and col8 reads index 8. Index 0 is never
        // read here, unlike the sector adapter's loop over 0 to 7.
        TextView tv = (TextView) view.findViewById(R.id.col1);
        tv.setTextColor(rankingStockInfo.getColor(counter));
        tv.setBackgroundColor(this.mReset ? Color.TRANSPARENT : rankingStockInfo.getBackgroundColor(counter));
        // The post-increment takes effect only after getInfo has read the value. Color, background
        // and text in each block therefore share one index, and the next block reads the index
        // after it.
        tv.setText(rankingStockInfo.getInfo(counter++));
        
        tv = (TextView) view.findViewById(R.id.col2);
        tv.setTextColor(rankingStockInfo.getColor(counter));
        tv.setBackgroundColor(this.mReset ? Color.TRANSPARENT : rankingStockInfo.getBackgroundColor(counter));
        tv.setText(rankingStockInfo.getInfo(counter++));
        
        tv = (TextView) view.findViewById(R.id.col3);
        tv.setTextColor(rankingStockInfo.getColor(counter));
        tv.setBackgroundColor(this.mReset ? Color.TRANSPARENT : rankingStockInfo.getBackgroundColor(counter));
        tv.setText(rankingStockInfo.getInfo(counter++));
        
        tv = (TextView) view.findViewById(R.id.col4);
        tv.setTextColor(rankingStockInfo.getColor(counter));
        tv.setBackgroundColor(this.mReset ? Color.TRANSPARENT : rankingStockInfo.getBackgroundColor(counter));
        tv.setText(rankingStockInfo.getInfo(counter++));
        
        // Each block repeats the same three steps. Reordering the blocks or moving an increment
        // would shift every later column onto a different index.
        tv = (TextView) view.findViewById(R.id.col5);
        tv.setTextColor(rankingStockInfo.getColor(counter));
        tv.setBackgroundColor(this.mReset ? Color.TRANSPARENT : rankingStockInfo.getBackgroundColor(counter));
        tv.setText(rankingStockInfo.getInfo(counter++));
        
        tv = (TextView) view.findViewById(R.id.col6);
        tv.setTextColor(rankingStockInfo.getColor(counter));
        tv.setBackgroundColor(this.mReset ? Color.TRANSPARENT : rankingStockInfo.getBackgroundColor(counter));
        tv.setText(rankingStockInfo.getInfo(counter++));
        
        tv = (TextView) view.findViewById(R.id.col7);
        tv.setTextColor(rankingStockInfo.getColor(counter));
        tv.setBackgroundColor(this.mReset ? Color.TRANSPARENT : rankingStockInfo.getBackgroundColor(counter));
        tv.setText(rankingStockInfo.getInfo(counter++));
        
        tv = (TextView) view.findViewById(R.id.col8);
        tv.setTextColor(rankingStockInfo.getColor(counter));
        tv.setBackgroundColor(this.mReset ? Color.TRANSPARENT : rankingStockInfo.getBackgroundColor(counter));
        tv.setText(rankingStockInfo.getInfo(counter++));

		return view;
	}
}
