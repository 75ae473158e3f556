/*
 * Gives views pressed feedback by putting a colour filter on the view's background and greying
 * Button text, then removing the filter and restoring the text colour recorded for that view.
 * setButtonFocusChanged records a Button's colours in a weak map and attaches the touch listener.
 * The touch and focus listeners both apply the filter on press or focus. They revert it on
 * release, cancel, a move outside the bounds, or loss of focus.
 */
package com.cynono.android.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.util.Map;
import java.util.WeakHashMap;

public class ButtonSelector{
	
	public static final float BT_SELECTED[] = new float[] { 
		 2, 0, 0, 0, 2,
			0, 2, 0, 0, 2, 0, 0, 2, 0, 2, 0, 0, 0, 1, 0 };
	/**
	 * A 4x5 ColorMatrix with ones on its diagonal, which leaves colours unchanged; applying it is
	 * how the press effect is removed.
	 */
	public static final float BT_NOT_SELECTED[]= new float[] {1, 0, 0, 0, 0,0, 1,0,0,0, 0,0, 1,0,0,0, 0, 0, 1, 0};
	
	/**
	 * The colour of the last view given to setButtonFocusChanged; orgColors keeps each view's own
	 * colour, which is the one restored.
	 */
	ColorStateList orgColor = null;
	
	/**
	 * Weak keys mean an entry does not keep its view alive once nothing else refers to it.
	 */
	private final Map<View, ColorStateList> orgColors = new WeakHashMap<View, ColorStateList>();
	
	public View.OnFocusChangeListener buttonOnFocusChangeListener = new View.OnFocusChangeListener(){
		public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			ColorMatrix cm = new ColorMatrix();
			cm.setSaturation(-1);
			// mutate gives this view its own drawable state, so the filter does not spread to
			// other views sharing the same background resource.
			Drawable dd = v.getBackground().mutate();
			dd.setColorFilter(new ColorMatrixColorFilter(cm));
			v.setBackgroundDrawable(dd);
			
			if (v instanceof Button)
			{
				((Button)v).setTextColor(Color.rgb(99,99,99)); 
			}				
		}else{					
			Drawable dd = v.getBackground().mutate();
			dd.setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED));
			v.setBackgroundDrawable(dd);
			
			if (v instanceof Button)
			{
				// Text colour is restored only for views recorded by setButtonFocusChanged; other
				// Buttons keep the grey.
				if (null!=orgColors.get(v))
					((Button)v).setTextColor(orgColors.get(v));
			}
		}}
	};
	
	public View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener(){
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()== MotionEvent.ACTION_DOWN){
				ColorMatrix cm = new ColorMatrix();
				cm.setSaturation(-1);
				Drawable dd = v.getBackground().mutate();
				dd.setColorFilter(new ColorMatrixColorFilter(cm));
				v.setBackgroundDrawable(dd);
				
				if (v instanceof Button)
				{
					((Button)v).setTextColor(Color.rgb(99,99,99));
				}					
			}else if (event.getAction() == MotionEvent.ACTION_UP){					
				Drawable dd = v.getBackground().mutate();
				dd.setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED));
				v.setBackgroundDrawable(dd);
				
				if (v instanceof Button)
				{
					if (null!=orgColors.get(v))
						((Button)v).setTextColor(orgColors.get(v));
				}
			}else if (event.getAction() == MotionEvent.ACTION_CANCEL){
				Drawable dd = v.getBackground().mutate();
				dd.setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED));
				v.setBackgroundDrawable(dd);
				
				if (v instanceof Button)
				{
					if (null!=orgColors.get(v))
						((Button)v).setTextColor(orgColors.get(v));
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE && (event.getX() < 0 || event.getY() < 0
					|| event.getX() > v.getWidth() || event.getY() > v.getHeight())){
				// A finger dragged past any edge of the view drops the pressed look before it is
				// lifted.
				Drawable dd = v.getBackground().mutate();
				dd.setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED));
				v.setBackgroundDrawable(dd);
				
				if (v instanceof Button)
				{
					if (null!=orgColors.get(v))
						((Button)v).setTextColor(orgColors.get(v));
				}
			}
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// runs.
		return false;
		}
	};	
	
	public void setButtonFocusChanged(View inView)
	{
		// Exact class comparison means Button subclasses get the touch listener but no recorded
		// colour.
		if (inView.getClass().equals(Button.class) )
		{
			orgColor = ((Button)inView).getTextColors();
			orgColors.put(inView, orgColor);
		}
		
		inView.setOnTouchListener(buttonOnTouchListener);			
	}
}
