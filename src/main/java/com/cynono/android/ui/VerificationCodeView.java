/*
 * Shows a random four-digit code in a random light colour, overlaid with 18 random light lines,
 * and checks typed input against it. resetVerification rebuilds everything in a fixed order (noise
 * lines, digit table, code) and invalidates. onDraw reads the view's current size, scales the text
 * to it and draws the code, then the lines. The line coordinates are picked at reset time, so
 * before the first draw they use the default 75x38 size and not the view's real size.
 */
package com.cynono.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.Random;

//自定义View，生成并显示数字验证码，通过isCorrect判断用户输入的验证码是否和显示的一致
public class VerificationCodeView extends View implements View.OnClickListener{

	private char[] randomArr =new char[10];//存放0到9的数字字符
	private String mVerificationCode;
	private final static int VERIFICATION_SIZE=4;
	private final static int RANDOMNUM=10;
	private final static int NOISE_LINE_NUM=18;
	private Random random=new Random();
	private int mTextColor;
	private int width=75;
	private int height=38;
	private int textSize=35;
	/**
	 * One row per noise line: colour, then x1, y1, x2, y2.
	 */
	private int[][] noiseLineArr = new int[NOISE_LINE_NUM][5];
	/**
	 * This constructor calls resetVerification, so the code and the noise lines are set before
	 * the first draw.
	 */
	public VerificationCodeView(Context context) {
		super(context);
		resetVerification();
	}
	
	public VerificationCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		resetVerification();
	}
	
	//初始化干扰线的颜色和端点
	public void initNoiseLine(){
		for (int i = 0; i < noiseLineArr.length; i++) {
			noiseLineArr[i][0]=getRandColor(160, 200);
			// Each coordinate falls in 1..width or 1..height, using the size known when this runs.
			noiseLineArr[i][1]=(int) (Math.random() * width) + 1;
			noiseLineArr[i][2]=(int) (Math.random() * height) + 1;
			noiseLineArr[i][3]=(int) (Math.random() * width) + 1;
			noiseLineArr[i][4]=(int) (Math.random() * height) + 1;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		DisplayMetrics dm = new DisplayMetrics();
		width=this.getWidth();
		height=this.getHeight();
		// Example: a view 150 px wide gets text size 53.
		textSize=width/3+3;//文字大小随view的宽度变化
		drawCode(canvas, 0);
	}
	
	//初始化0到9的数字字符
	public void initVerificationArr(){
		for (int i=0;i<RANDOMNUM;i++){
			randomArr[i]=(char) ('0'+i);	
		}
	}

	/**
	 * Needs randomArr filled by initVerificationArr first. Each index is 0..9, so draws of 3, 0,
	 * 7, 7 give "3077".
	 */
	public void getVerificationCode() {
		String verificationString= new String();
		for (int i=0;i<VERIFICATION_SIZE;i++){
			int randomI= (int) Math.floor(Math.random()* RANDOMNUM);
			verificationString=verificationString+randomArr[randomI];
		}
		mTextColor=getRandColor(160, 200);
		mVerificationCode=verificationString;
	}

	//绘图函数
	public void drawCode(Canvas canvas,int offset) {
		Paint mPaint = new Paint();
		mPaint.setColor(mTextColor);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setTextAlign(Paint.Align.CENTER);//使文字居中
		mPaint.setTextSize(textSize);

		//为了文字垂直居中
		Paint.FontMetrics fm =  mPaint.getFontMetrics();
		float me = fm.bottom - fm.top;
		// Puts the baseline so the box from fm.top to fm.bottom is centred: with height 60, top
		// -30 and bottom 8, me is 38 and my is 60 - 11 - 8 = 41.
		float my = height-(height-me)/2-fm.bottom;
		mPaint.setTypeface(Typeface.SANS_SERIF);

		mPaint.setStrokeWidth(2);
		canvas.drawText(mVerificationCode, width / 2, my, mPaint);
		// Drawn after the text so the lines lie over the digits.
		drawNoise(canvas, NOISE_LINE_NUM);
	}
	
	public void drawNoise(Canvas canvas,int lineNumber){
		for (int i = 0; i < lineNumber; i++) {
			Paint linePaint = new Paint();
			linePaint.setColor(Color.BLACK);
			linePaint.setColor(noiseLineArr[i][0]);
			int pointX1 = noiseLineArr[i][1];
			int pointY1 = noiseLineArr[i][2];
			int pointX2 = noiseLineArr[i][3];
			int pointY2 = noiseLineArr[i][4];
			canvas.drawLine(pointX1, pointY1, pointX2, pointY2, linePaint);
		}
	}
	
	//实现随机颜色
	public int getRandColor(int fc, int bc) {
		Random random = new Random();
		if (fc > 255) {
			fc = 255;
		}
		if (bc > 255) {
			bc = 255;
		}
		// Each channel falls in fc..bc-1, which is 160..199 for the calls here. After clamping, bc
		// must be greater than fc, because nextInt needs a positive bound.
		int r = fc + random.nextInt(bc - fc);
		int g = fc + random.nextInt(bc - fc);
		int b = fc + random.nextInt(bc - fc);
		return Color.rgb(r, g, b);
	}

	//判断输入的验证码是否正确
	public boolean isCorrect(String inputString){
		boolean ret=false;
		// inputString must not be null; since the code holds only digits, ignoring case changes
		// nothing.
		ret=inputString.equalsIgnoreCase(mVerificationCode);
		return ret;
	}
	
	public void resetVerification(){
		initNoiseLine();
		initVerificationArr();
		getVerificationCode();
		invalidate();	
	}
	
	@Override
	//点击View时，验证码刷新
	public void onClick(View v) {
			resetVerification();
	}

}
