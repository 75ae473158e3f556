/*
 * Draws a horizontal row of equal-width buttons from nine-patch images, with text centred on each,
 * dividers between them and an optional triangle after the last label, and tracks which button is
 * selected. The button images are decoded once into static fields shared by every instance; init
 * counts instances and destroy frees the images when that count returns to zero. onMeasure fixes
 * the width per button, which both drawing and hit-testing use. Touches arrive through
 * handleTouchEvent, called from outside, which selects a button on down and reports a click to the
 * OnIndexClickListener on up; static press state lets cancelPress undo a press from anywhere.
 */
package com.elveza.gpad.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cynono.android.util.log.Logger;
import com.elveza.gpad.mocha.R;

/**
 * 移动行情图表上方的 分时-5日-日K... 
 * 
 */
public class IndexBar extends View{
	private final int DEFAULT_BUTTON_COUNT = 5;
	private final float DEFAULT_TEXT_SIZE = 20F;
	
	/**
	 * Number of init calls not yet matched by destroy; the shared bitmaps are released only when
	 * it falls back to zero.
	 */
	private static int iInstanceCount = 0; //静态内部实例计数器
	
	/**
	 * Decoded once and shared by all instances; getBitmap fills only the ones still null, so an
	 * instance created after destroy loads them again.
	 */
	private static Bitmap mBitmap_left_unpressed;
	private static Bitmap mBitmap_left_pressed;
	private static Bitmap mBitmap_middle_unpressed;
	private static Bitmap mBitmap_middle_pressed;
	private static Bitmap mBitmap_right_unpressed;
	private static Bitmap mBitmap_right_pressed;
	private static Bitmap mBitmap_divider;
	private static Bitmap mBitmap_triangle;
	
	/**
	 * Nine-patch wrappers over the button bitmaps, stretched to each button's rectangle in
	 * drawButton.
	 */
	private static NinePatch mPatch_left_unpressed;
	private static NinePatch mPatch_left_pressed;
	private static NinePatch mPatch_mid_unpressed;
	private static NinePatch mPatch_mid_pressed;
	private static NinePatch mPatch_right_unpressed;
	private static NinePatch mPatch_right_pressed;
	
	private CharSequence[] mTextArr;
	
	private int iButtonCount = DEFAULT_BUTTON_COUNT;
	private float fTextSize = DEFAULT_TEXT_SIZE;
	/**
	 * Width of one button in pixels, iWidth / iButtonCount; it stays 0 until calculateButtonWidth
	 * runs.
	 */
	private float fButtonWidth;
	private int iDividerWidth;
	private int iTriangleHeight;
	
	private int iWidth = -1;
	private int iHeight;
	private int iColor = Color.WHITE;
	
	private Paint mPaint;
	
	private boolean bDrawTriangle = true;
	/**
	 * Index of the selected button; init sets it to -1 at once, and any value outside
	 * 0..iButtonCount-1 leaves every button drawn unpressed.
	 */
	private int iIndex = -999;
	private OnIndexClickListener mListener;
	
	/**
	 * Shared by all instances: true between an in-bounds ACTION_DOWN and the matching ACTION_UP or
	 * cancelPress.
	 */
	public static boolean bClickAction = false;
	
	private static int iLastIndex; //暂时记录区域中最后按下的 index
	private static IndexBar mark; //暂时记录区域中最后按下的控件
	
	public IndexBar(Context context) {
		super(context);
		init(context);
	}
	
	public IndexBar(Context context,AttributeSet attrs){
		super(context,attrs);
		// Attributes are read by position 0 to 3 of the IndexBar styleable, so count, text size,
		// colour and labels depend on the order of that declaration; recycle comes only after all
		// reads.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndexBar);
		iButtonCount = typedArray.getInteger(0, DEFAULT_BUTTON_COUNT);
		fTextSize = typedArray.getDimension(1, DEFAULT_TEXT_SIZE);
		iColor = typedArray.getColor(2, Color.WHITE);
		mTextArr = typedArray.getTextArray(3);
		typedArray.recycle();
		
		init(context);
	}
	
	/**
	 * Runs in both constructors: counts the instance, loads the shared images before their sizes
	 * are read below, and builds the text paint from the size and colour already set.
	 */
	private void init(Context context){
		//at the very first:
		iInstanceCount++;
		
		//先用纯黑色代替，之后自定义
		setBackgroundColor(Color.BLACK);
		
		//载入用于绘制分割线、按钮、三角形的图片
		getBitmap(context.getResources());
		
		iDividerWidth = mBitmap_divider.getWidth();
		iTriangleHeight = mBitmap_triangle.getHeight();
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(fTextSize);
		mPaint.setColor(iColor);
		
		setPressed(-1);
	}
	
	/**
	 * Each bitmap is decoded only when null, and each NinePatch is built from its bitmap's
	 * nine-patch chunk, so the bitmaps must be loaded before the patches.
	 */
	private static void getBitmap(Resources r){
		if(mBitmap_left_unpressed == null)
			mBitmap_left_unpressed = BitmapFactory.decodeResource(r, R.drawable.stock_detail_btn_left_unpressed);
		if(mBitmap_left_pressed == null)
			mBitmap_left_pressed = BitmapFactory.decodeResource(r, R.drawable.stock_detail_btn_left_pressed);
		if(mBitmap_middle_unpressed == null)
			mBitmap_middle_unpressed = BitmapFactory.decodeResource(r, R.drawable.stock_detail_btn_middle_unpressed);
		if(mBitmap_middle_pressed == null)
			mBitmap_middle_pressed = BitmapFactory.decodeResource(r, R.drawable.stock_detail_btn_middle_pressed);
		if(mBitmap_right_unpressed == null)
			mBitmap_right_unpressed = BitmapFactory.decodeResource(r, R.drawable.stock_detail_btn_right_unpressed);
		if(mBitmap_right_pressed == null)
			mBitmap_right_pressed = BitmapFactory.decodeResource(r, R.drawable.stock_detail_btn_right_pressed);
		if(mBitmap_divider == null)
			mBitmap_divider = BitmapFactory.decodeResource(r, R.drawable.stock_top_btn_divide);
		if(mBitmap_triangle == null)
			mBitmap_triangle = BitmapFactory.decodeResource(r, R.drawable.kcycle_select_arrow);
		
		if (mPatch_left_unpressed == null) {
			mPatch_left_unpressed = new NinePatch(
					mBitmap_left_unpressed, mBitmap_left_unpressed.getNinePatchChunk(),
					null);
		}
		if (mPatch_left_pressed == null) {
			mPatch_left_pressed = new NinePatch(
					mBitmap_left_pressed, mBitmap_left_pressed.getNinePatchChunk(), null);
		}
		if (mPatch_mid_unpressed == null) {
			mPatch_mid_unpressed = new NinePatch(
					mBitmap_middle_unpressed, mBitmap_middle_unpressed.getNinePatchChunk(),
					null);
		}
		if (mPatch_mid_pressed == null) {
			mPatch_mid_pressed = new NinePatch(
					mBitmap_middle_pressed, mBitmap_middle_pressed.getNinePatchChunk(), null);
		}
		if (mPatch_right_unpressed == null) {
			mPatch_right_unpressed = new NinePatch(
					mBitmap_right_unpressed, mBitmap_right_unpressed.getNinePatchChunk(),
					null);
		}
		if (mPatch_right_pressed == null) {
			mPatch_right_pressed = new NinePatch(
					mBitmap_right_pressed, mBitmap_right_pressed.getNinePatchChunk(), null);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// The measured size feeds drawing and hit-testing alike; for example a width of 500 with 5
		// buttons gives 100 pixels per button.
		iWidth = getMeasuredWidth();
		iHeight = getMeasuredHeight();
		
		calculateButtonWidth();
	}
	
	private void calculateButtonWidth(){
		fButtonWidth = (float)iWidth / iButtonCount;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		for(int i=0;i < iButtonCount;++i){
			drawButton(i,canvas);
		}
		
		// 分割线在按钮之后绘制，覆盖在按钮之上
		for(int i=0;i < iButtonCount;++i){
			drawDivider(i,canvas);
		}
		
		super.onDraw(canvas);
	}

	private void drawButton(int index,Canvas canvas){
		boolean pressed = index == iIndex;
		NinePatch ninePatch;
		if(index == 0){
			ninePatch = pressed ? mPatch_left_pressed : mPatch_left_unpressed;
		}else if(index == iButtonCount - 1){
			ninePatch = pressed ? mPatch_right_pressed : mPatch_right_unpressed;
		}else{
			ninePatch = pressed ? mPatch_mid_pressed : mPatch_mid_unpressed;
		}
		
		// Button i spans i*w to (i+1)*w; with w = 100, index 2 covers 200 to 300.
		float left = index*fButtonWidth;
		float right = left + fButtonWidth;
		
		RectF location = new RectF(left, 0, right, iHeight);
		ninePatch.draw(canvas, location);
		
		/**
		 * 此处假设按钮上的文字不会超过一行，且每个按钮的字号都一样
		 */
		float textWidth = 0;
		float posX = 0;
		if(mTextArr != null && index < mTextArr.length){
			String text = mTextArr[index].toString();
			textWidth = mPaint.measureText(text);
			// Text is centred horizontally in its button; the baseline is iHeight - (iHeight -
			// fTextSize)/2 - 2, so with height 60 and text size 20 it sits at 38.
			posX = left + (right - left - textWidth)/2;
			canvas.drawText(text, posX, iHeight - (iHeight - fTextSize)/2 - 2, mPaint);
		}
		
		// The triangle sits just right of the last button's text and is centred vertically; if
		// that button has no text, posX and textWidth stay 0 and it is drawn at x = 0.
		if(bDrawTriangle && index == iButtonCount - 1)
			canvas.drawBitmap(mBitmap_triangle, posX + textWidth, (iHeight - iTriangleHeight)/2f, mPaint);
	}
	
	private void drawDivider(int index,Canvas canvas){
		if(index != 0){
			// The divider is drawn half its bitmap width wide and ends exactly on the button
			// boundary: width 4 at index 1 with w = 100 gives 98 to 100. Index 0 gets none, so n
			// buttons get n-1 dividers.
			float subLeft = iDividerWidth / 2f;
			float left = index*fButtonWidth - subLeft;
			float right = left + subLeft;
			RectF dst = new RectF(left, 0, right, iHeight);
			canvas.drawBitmap(mBitmap_divider, null, dst, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	/**
	 * 处理触摸事件: 需要放在外部调用
	 * <p> 函数写返回值是因为Activity在引用此类时必须随时监听触摸事件，但又不能在类内部继承Activity
	 * <p> ACTION_DOWN 或 ACTION_UP 落在控件范围内时返回true，标示“事件已被处理不再传递”
	 */
	public boolean handleTouchEvent(MotionEvent event) {
		// A hidden or gone bar never consumes a touch.
		if(getVisibility() != View.VISIBLE)
			return false;
		int action = event.getAction();
		if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP){
			int[] location = new int[2];
			getLocationOnScreen(location);
			int StartX = location[0];
			int StartY = location[1];
			float eventX = event.getX();
			float eventY = event.getY();
			// Only ACTION_DOWN and ACTION_UP inside the bar's bounds are handled and return true;
			// every other action or position returns false so the caller can pass the event on.
			if(eventX >= StartX && eventX <= StartX + iWidth){
				if(eventY >= StartY && eventY <= StartY + iHeight){
					action = event.getAction();
					// Button index from the horizontal offset: an offset of 250 with 100-pixel
					// buttons gives index 2.
					int index = (int)((eventX - StartX)/fButtonWidth);
					
					if(action ==  MotionEvent.ACTION_DOWN){
						bClickAction = true;
						// Down saves the selection that was current and this bar, so a release
						// elsewhere or cancelPress can restore it, then selects the touched
						// button.
						iLastIndex = iIndex;
						mark = this;
						setPressed(index);
					}
					else if(action == MotionEvent.ACTION_UP) {
						// 按下与抬起落在同一按钮上才算一次点击，否则恢复之前选中的按钮
						if(bClickAction && iIndex == index){
							bClickAction = false;
							if(mListener != null)
								mListener.onIndexClicked(index, true);
						}else{
							if(mark != null)
								mark.setPressed(iLastIndex);
						}
						// Either way the press ends here: the static state is cleared so
						// cancelPress has nothing left to undo.
						iLastIndex = iIndex;
						mark = null;
						bClickAction = false;
					}
					return true;
				}else{
					return false;
				}
			}else{
				return false;
			}
		}
		return false;
	}
	
	// 取消当前的按下状态，恢复之前选中的按钮
	public static void cancelPress(){
		// Acts only while a press is open, restoring the saved selection on the bar that received
		// the down.
		if(bClickAction){
			bClickAction = false;
			if(mark != null) {
				mark.setPressed(iLastIndex);
				mark = null;
			}
		}
	}
	
	/**
	 * 设置选中的按钮
	 */
	public void setPressed(int index){
		iIndex = index;
		// postInvalidate can be called off the UI thread; the redraw happens later.
		postInvalidate();
	}
	
	public void setDrawTriangle(boolean bDrawTriangle){
		this.bDrawTriangle = bDrawTriangle;
		postInvalidate();
	}
	
	/**
	 * 设置按钮上的文字
	 */
	public void setButtonText(int index,CharSequence text){
		// Grows the label array to hold index: with 3 labels and index 5, a new length-6 array
		// keeps entries 0 to 2, leaves 3 and 4 null and stores the text at 5. No redraw is
		// requested here.
		if(mTextArr == null){
			mTextArr = new CharSequence[index + 1];
		}else if(mTextArr.length <= index){
			CharSequence[] textArr = new CharSequence[index + 1];
			for(int i=0;i<mTextArr.length;++i){
				textArr[i] = mTextArr[i];
			}
			mTextArr = textArr;
		}
		mTextArr[index] = text;
	}
	
	/**
	 *设置按钮文字的颜色
	 *@param color 可使用Color.parseColor()生成color对象
	 */
	public void setTextColor(int color){
		mPaint.setColor(color);
		postInvalidate();
	}
	
	/**
	 * Recomputes the button width from the last measured width and clears the selection, since an
	 * old index may not fit the new count.
	 */
	public void setButtonCount(int buttonCount){
		iButtonCount = buttonCount; 
		calculateButtonWidth();
		setPressed(-1);
	}
	
	/**
	 * 设置按钮上的文字
	 */
	public void setButtonTextArray(CharSequence[] textArr){
		// The array is kept as given, not copied; buttons past its length draw without text.
		mTextArr = textArr;
		postInvalidate();
	}
	
	/**
	 * 设置指标按钮的点击事件
	 * @param listener
	 */
	public void setOnIndexClickListener(OnIndexClickListener listener){
		mListener = listener;
	}
	
	public static interface OnIndexClickListener {
		public void onIndexClicked(int index,boolean isCurrentView);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public void destroy() {
		// Each destroy undoes one init; only the call that brings the count to zero recycles the
		// shared bitmaps and nulls the static fields, so the next instance decodes them again.
		--iInstanceCount;
		if(iInstanceCount > 0)	return ;
		/**
		 * 当所有IndexBar控件都执行到此行时，iInstanceCount == 0，接下来
		 *  mBitmap_xxx.recycle();
		 *  相当于 全部IndexBar控件 全体共同执行 程序员手动编写的 资源释放语句
		 */
		iInstanceCount = 0; //将计数器置空
		
		printLog("IndexBar destroy");
		
		mBitmap_left_unpressed.recycle();
		mBitmap_left_pressed.recycle();
		mBitmap_middle_unpressed.recycle();
		mBitmap_middle_pressed.recycle();
		mBitmap_right_unpressed.recycle();
		mBitmap_right_pressed.recycle();
		mBitmap_divider.recycle();

		mBitmap_left_unpressed = null;
		mBitmap_left_pressed = null;
		mBitmap_middle_unpressed = null;
		mBitmap_middle_pressed = null;
		mBitmap_right_unpressed = null;
		mBitmap_right_pressed = null;
		mBitmap_divider = null;
		
		mPatch_left_pressed = null;
		mPatch_left_unpressed = null;
		mPatch_mid_unpressed = null;
		mPatch_mid_pressed = null;
		mPatch_right_unpressed = null;
		mPatch_right_pressed = null;
	}
	
	private static void printLog(String msg){
		Logger.d("!StockActivity_IndexBar", msg);
	}
}
