/*
 * Builds a bottom bar of menu items in a GridView plus a popup grid of further items, both fed by
 * MenuAdapter from parallel arrays of names, image resources, clickable flags and optional tags.
 * The constructors run init2 to inflate both grids and the popup. setBottomMenu and setMoreMenu
 * must then be called before setSingleState, the click callbacks or getView can use the adapters.
 * A clickable value of 0 lets a click through to the caller's listener, while 1 greys the item's
 * text and swallows the click. clickMoreMenu toggles the popup above the bar, and dismiss or a
 * menu-key press closes it.
 */
package com.cynono.android.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynono.android.gubaproj.R;

public class BottomMenu extends LinearLayout{
	
	private MenuAdapter bottoMenuAdapter;
	private MenuAdapter moreMenuAdapter;
	
	private GridView menuBar;
	private GridView menuGrid;
	
	private PopupWindow pw;
	
	/**
	 * A fresh int array is all zeros, so every item starts enabled.
	 */
	public void setBottomMenu(String[] bottomMenuName, int[] bottomMenuImage) {
		setBottomMenu(bottomMenuName, bottomMenuImage, new int[bottomMenuName.length]);
	}
	
	public void setBottomMenu(String[] bottomMenuName, int[] bottomMenuImage, int[] clickable) {
		setBottomMenu(bottomMenuName, bottomMenuImage, clickable, null);
	}
	
	/**
	 * One column per name puts every item in a single row. bottomMenuImage, clickable and tag
	 * (when given) must be at least as long as bottomMenuName, because the adapter counts items by
	 * names only.
	 */
	public void setBottomMenu(String[] bottomMenuName, int[] bottomMenuImage, int[] clickable, int[] tag) {
		final int numColumns = bottomMenuName.length;
		menuBar.setNumColumns(numColumns);
		bottoMenuAdapter = getMenuAdapter(bottomMenuName, bottomMenuImage, clickable, tag);
		menuBar.setAdapter(bottoMenuAdapter);
	}
	
	public void setMoreMenu(String[] moreMenuName, int[] moreMenuImage) {
		setMoreMenu(moreMenuName, moreMenuImage, new int[moreMenuName.length]);
	}
	
	public void setMoreMenu(String[] moreMenuName, int[] moreMenuImage, int[] clickable) {
		setMoreMenu(moreMenuName, moreMenuImage, clickable, null);
	}
	
	public void setMoreMenu(String[] moreMenuName, int[] moreMenuImage, int[] clickable, int[] tag) {
		menuGrid.setBackgroundResource(R.drawable.bottombg);
		moreMenuAdapter = getMenuAdapter(moreMenuName, moreMenuImage, clickable, tag);
		menuGrid.setAdapter(moreMenuAdapter);	    			
	}
	
	/**
	 * Writes into the arrays passed to setBottomMenu, since the adapter keeps those arrays
	 * themselves rather than copies. Setting the adapter again makes the grid rebuild every item
	 * view with the new values.
	 */
	public void setSingleState(int position, int img, int clickAble) {
		bottoMenuAdapter.imageResourceArray[position] = img;
		bottoMenuAdapter.clickable[position] = clickAble;
		menuBar.setAdapter(bottoMenuAdapter);
	}
	
	public void setSingleState(int position, String name, int img, int clickAble) {
		bottoMenuAdapter.menuNameArray[position] = name;
		bottoMenuAdapter.imageResourceArray[position] = img;
		bottoMenuAdapter.clickable[position] = clickAble;
		
		menuBar.setAdapter(bottoMenuAdapter);
	}
	
	public void setBottomMenuListener( final AdapterView.OnItemClickListener listener) {
		menuBar.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(bottoMenuAdapter.clickable[position] == 0)
					listener.onItemClick(parent, view, position, id);
			}
		});		
	}
	
	/**
	 * The popup closes on every item click, including disabled ones; only the forwarding to
	 * listener depends on the flag.
	 */
	public void setMoreMenuListener(final AdapterView.OnItemClickListener listener) {	
    	menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if(moreMenuAdapter.clickable[position] == 0)
					listener.onItemClick(parent, view, position, id);
			}
		});		
	}
	
	private void init2(Context mContext)
	{
		menuGrid = (GridView)View.inflate(mContext, R.layout.guba_moremenu, null); 	
		// Because the popup is focusable, key presses reach this grid; a menu-key press closes the
		// popup and is consumed.
		menuGrid.setOnKeyListener(new OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean bRet=false;
				if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction()==KeyEvent.ACTION_DOWN)
				{
					dismiss();
					bRet=true;
				}
				return bRet;
			}
		});
    	    	

		// The final true makes the popup focusable, which is what routes key events to menuGrid.
		pw = new PopupWindow(menuGrid, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw.setOutsideTouchable(true); // 设置非pop区域可触摸
        
		// An empty drawable as background lets the popup close on touches outside it and on the
		// back key.
		BitmapDrawable drawable = new BitmapDrawable();
		pw.setBackgroundDrawable(drawable);
		
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) mContext.getSystemService(infService);
		// Inflating with this as root attaches the bar layout to this view, so menubar can be
		// found right after.
		li.inflate(R.layout.guba_bottommenu, this);
		
		menuBar = (GridView) findViewById(R.id.menubar);	
		menuBar.setPadding(0,0,0,0);
		menuBar.setDrawSelectorOnTop(false);
		menuBar.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		menuBar.setFocusable(true);		
	}
	
	public BottomMenu(Context mContext) {
		super(mContext);
		init2(mContext);
	}
	
	public BottomMenu(Context mContext, AttributeSet attrs) {
		super(mContext, attrs);
		init2(mContext);
	}
	
	/**
	 * Returns true only when a showing popup was closed, so callers can tell whether the event was
	 * handled.
	 */
	public boolean dismiss() {
		boolean retValue = false;
		if(pw != null && pw.isShowing()) {
			pw.dismiss();
			retValue = true;
		}
		return retValue;
	}

	/**
	 * Opens with the popup's bottom edge lifted by the bar's height above the window bottom, so a
	 * 60-pixel bar puts the popup just above it.
	 */
	public void clickMoreMenu() {
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
		} else {
			pw.showAtLocation((View) this.findViewById(R.id.menubar), Gravity.BOTTOM, 0, menuBar.getHeight()); //设置layout在PopupWindow中显示的位置			
		}
	}
	
	private MenuAdapter getMenuAdapter(String[] menuNameArray, int[] imageResourceArray ,int[] colorArr, int[] tag)
    {
	    return new MenuAdapter(menuNameArray, imageResourceArray, colorArr, tag);
    }
	
	private class MenuAdapter extends BaseAdapter
	{
		private final LayoutInflater mInflater;

		public final int[] imageResourceArray;
		public final String[] menuNameArray;
		public final int[] clickable;
		private final int[] tags;
		
		public MenuAdapter(String[] menuNameArray,
				int[] imageResourceArray, int[] clickable,int[] iTags)
		{
			super();
			mInflater = LayoutInflater.from(getContext());
			this.menuNameArray = menuNameArray;
			this.imageResourceArray = imageResourceArray;
			this.clickable = clickable;
			this.tags = iTags;
		}

		public int getCount()
		{
			return menuNameArray.length;
		}

		public Object getItem(int position)
		{
			return menuNameArray[position];
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.guba_item_menu,
						parent, false);
			}

			TextView tv = (TextView) convertView.findViewById(R.id.item_text);
			ImageView iv = (ImageView) convertView.findViewById(R.id.item_image);
			
			// With exactly three items, the middle label gets -3 pixel side margins, widening it
			// by 3 pixels on each side.
			if(this.getCount() == 3 && position == 1) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)tv.getLayoutParams();  
				lp.setMargins(-3, 0, -3, 0);  
				tv.setLayoutParams(lp);
			}
						
			// The tag is attached only when a tag array was given.
			if(this.tags != null) {
				convertView.setTag(new Integer(tags[position]));
			}
			tv.setText(menuNameArray[position]);
			// Only value 1 greys the text; the same flag decides in the listeners whether clicks
			// pass.
			if(clickable[position] == 1) {
				int color = BottomMenu.this.getResources().getColor(R.color.gray2);
				tv.setTextColor(color);
				convertView.setFocusable(true);
				convertView.setFocusableInTouchMode(true);
			}
			iv.setImageResource(imageResourceArray[position]);
			// A null name leaves an icon-only item: the label is hidden and the image centred in
			// its RelativeLayout parent.
			if(menuNameArray[position] == null) {
				tv.setVisibility(View.GONE);	
			    
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)iv.getLayoutParams();
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				iv.setLayoutParams(params);
			}
			return convertView;
		}

	}
	
}
