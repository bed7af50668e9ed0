/*
 * Button subclass that paints its own face and ignores the default button background. The face is
 * a gradient-filled rounded rectangle, pill or circle, followed by one or two lines of centred
 * text with a gray drop shadow, and an optional white flash ring. onDraw takes the shader from
 * mGradType and the shape from mType. It then picks the text from getText or mTitle1/mTitle2 and
 * calls adjustTextSize to fit that text before measuring it for placement. flash sets mClicked so
 * that the next draw adds the ring and then clears it. The public fields are read on every draw,
 * so a change to them shows after the next invalidate.
 */
package com.brinelix.generalaviationa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * Silences the lint warning about the shaders, RectF and Rect objects that onDraw allocates on
 * every draw.
 */
@SuppressLint("DrawAllocation")
public class myGradientButton extends Button
{
	static final String TAG="myGradientButton"; 
	public Paint mGradientPaint = new Paint();
	public Paint mTextPaint = new Paint();
	/**
	 * Shared by the black border or outline and the white flash ring, so its colour, style and
	 * stroke width are set again before each use.
	 */
	public Paint paint = new Paint();
	public String mType = "Square"; //Square, Rounded, anything else draws a circle
	public String mGradType = "MainButton"; // MainButton, AirportId, Radial, Linear
	private String mText = "";
	/**
	 * Written only by adjustTextScale; onDraw does not read it.
	 */
	public float mTextBaseline = 0.0f;
	/**
	 * When mTitle2 is non-empty, onDraw draws mTitle1 and mTitle2 on two lines instead of the
	 * button text.
	 */
	public String mTitle1 = "";
	public String mTitle2 = "";
	public int mGradientColor = Color.BLUE;
	public int mBackColor = Color.WHITE;
	public int mTextColor = Color.BLACK;
	/**
	 * Set by flash and cleared by the next onDraw once it has drawn the ring.
	 */
	public boolean mClicked = false;

	public myGradientButton(Context context) 
	{
		super(context);
		commonInit();
	}
	
	public myGradientButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		commonInit();
		
	}
	
	public myGradientButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		commonInit();
	}
	
	/**
	 * Called by every constructor. The transparent background leaves only what onDraw paints
	 * visible. The text size set here is only a starting value, because onDraw replaces it through
	 * adjustTextSize.
	 */
	public void commonInit()
	{
		setBackgroundColor(Color.TRANSPARENT);
		paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        mGradientPaint.setAntiAlias(true);
	    mTextPaint.setAntiAlias(true);
	    // In the layout editor preview a fixed size of 20 is used instead of the resource value.
	    if (isInEditMode())
	    {
	    	mTextPaint.setTextSize(20);
	    }
	    else
	    {
	    	mTextPaint.setTextSize((float) getResources().getInteger(R.integer.max_button_text_fontsz));
	    }
	    mClicked = false;
	}

	public void flash()
	{
		mClicked = true;
		invalidate();
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
	
		float lHeight = 0;
		float lWidth  = 0;
		
		// The shader is rebuilt from the current view size on every draw. For example, MainButton
		// on a 200x80 view centres the sweep at (194, 72). An mGradType matching none of the four
		// cases leaves whatever shader was set before.
		if (mGradType.equals("MainButton"))
		{
			lWidth = (float) ((float)getWidth() * 0.97);
			lHeight = (float) ((float)getHeight() * 0.9);
		    mGradientPaint.setShader(new SweepGradient(lWidth,lHeight, mGradientColor, mBackColor));
		}
		else if (mGradType.equals("AirportId"))
		{
			lWidth = (float) ((float)getWidth() * 0.9);
			lHeight = (float) ((float)getHeight() * 0.9);
		    mGradientPaint.setShader(new SweepGradient(lWidth,lHeight, mGradientColor, mBackColor));
		}
		else if (mGradType.equals("Radial"))
		{
			lWidth = (float) ((float)getWidth() * 0.99);
			lHeight = (float) ((float)getHeight() * 0.99);
		    // Centred near the bottom-right corner with a radius of the full view height;
		    // mBackColor sits at the centre, fades to mGradientColor, and is clamped beyond the
		    // radius.
		    mGradientPaint.setShader(new RadialGradient(lWidth, lHeight, getHeight(), mBackColor, mGradientColor, Shader.TileMode.CLAMP));
		}
		else if (mGradType.equals("Linear"))
		{
			lWidth = (float) ((float)getWidth() * 0.99);
			lHeight = (float) ((float)getHeight() * 0.99);
		    mGradientPaint.setShader(new LinearGradient(0, 0, lWidth, lHeight, mGradientColor, mBackColor, Shader.TileMode.CLAMP));
		}

		// Corners use 8% of the height. Rounded uses half the height, which makes the short sides
		// semicircles: an 80 px tall view gets a radius of 40.
		float cornerXRadius = getHeight() * 0.08f;
		float corneryRadius = getHeight() * 0.08f;
		if (mType.equals("Rounded"))
		{
			cornerXRadius = getHeight() * .5f;	
			corneryRadius = getHeight() * .5f;	
		}
		// The outer rectangle is filled black and the inner one, inset by 1 px, gets the gradient,
		// which leaves a 1 px black border.
		RectF btnbRect = new RectF(0,0,getWidth(),getHeight());
		RectF btnRect = new RectF(1,1,getWidth() - 1,getHeight() - 1);
		if (mType.equals("Square") || mType.equals("Rounded"))
		{
				paint.setColor(Color.BLACK);
				paint.setStyle(Paint.Style.FILL);
		        canvas.drawRoundRect(btnbRect, cornerXRadius, corneryRadius, paint);
		        canvas.drawRoundRect(btnRect, cornerXRadius, corneryRadius, mGradientPaint);
		}
		else
		{
			// Integer division applies here: a height of 81 gives 40 - 2 = 38. A 2 px black stroke
			// is then drawn over the circle's edge.
			float radius = getHeight()/2 - 2;
			canvas.drawCircle(getWidth()/2, getHeight()/2, radius, mGradientPaint);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			canvas.drawCircle(getWidth()/2, getHeight()/2, radius, paint);
		}

			
		// The button text is the default. A non-empty mTitle1 replaces it. When mTitle2 is set,
		// mText becomes the longer of the two titles, with ties going to mTitle1, so sizing is
		// based on the longer line.
		mText = getText().toString();
        if (mTitle1.length() > 0)
        {
        	mText = mTitle1;
        }
        if (mTitle2.length() > 0)
        {
        	if (mTitle2.length() > mTitle1.length()) 
        		{ mText = mTitle2; } 
        	else 
        		{ mText = mTitle1; }
        }
        
        // Sizing must come before getTextBounds, because the measured bounds depend on the text
        // size.
        adjustTextSize();
    	Rect bounds = new Rect();
    	mTextPaint.getTextBounds(mText, 0, mText.length(), bounds);
        // Centres the text horizontally: a 200 px view with 120 px of text gives a column of 40.
        int textCol = (getWidth() - bounds.width())/2;
        if (mTitle2.length() > 0)
        {
        	// The first baseline sits half a text height above the centre and the second one full
        	// text height below it. A height of 80 with 20 px text gives rows 30 and 60.
        	int textRow1 = (int) ((getHeight()*.5) - (bounds.height()* 0.5f)) ;
        	int textRow2 = (int) ((getHeight()*.5) + (bounds.height()* 1.f)) ;
            // A gray copy drawn 1 px up and to the left goes first, and the real colour is drawn
            // over it, giving a shadow.
            mTextPaint.setColor(Color.GRAY);
            canvas.drawText(mTitle1, textCol - 1, textRow1 - 1, mTextPaint); 
            canvas.drawText(mTitle2, textCol - 1, textRow2 - 1, mTextPaint); 
            mTextPaint.setColor(mTextColor);
            canvas.drawText(mTitle1, textCol     , textRow1    , mTextPaint); 
            canvas.drawText(mTitle2, textCol     , textRow2    , mTextPaint); 
        }
        else
        {
        	// The baseline is the centre plus half the text height, which centres the glyphs
        	// vertically: a height of 80 with 20 px text gives 50.
        	int textRow = (int) ((getHeight()*.5) + (bounds.height()* 0.5f)) ;
            mTextPaint.setColor(Color.GRAY);
            canvas.drawText(mText, textCol - 1, textRow - 1, mTextPaint); 
            mTextPaint.setColor(mTextColor);
            canvas.drawText(mText, textCol, textRow, mTextPaint); 
        }
        if (mClicked)
        {
			// Cleared before drawing, so the ring appears only on this draw and the next redraw
			// paints without it.
			mClicked = false;
			float lFlashWidth = (float) ((float)getWidth() * 0.11);
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.STROKE);
			// The stroke is 11% of the width and is centred on the outer rectangle's edge, so half
			// of it lies outside the view.
			paint.setStrokeWidth(lFlashWidth);
	        canvas.drawRoundRect(btnbRect, cornerXRadius, corneryRadius, paint);
        }
	}

	/**
	 * Measures mText at size 100 and scales linearly to fit 80% of the width and 75% of the
	 * height, taking the tighter ratio. On a 200x80 view, text measuring 400x70 gives ratios 0.4
	 * and 0.857, so the size is 40 before clamping.
	 */
	void adjustTextSize()
	{
	    mTextPaint.setTextSize(100.f);
	    mTextPaint.setTextScaleX(1.0f);
	    Rect bounds = new Rect();
	    mTextPaint.getTextBounds(mText, 0, mText.length(), bounds);
		float targetw = getWidth() * .8f;
		float targeth = getHeight() * .75f;
		float pctWidth = targetw / bounds.width();
		float pctHeight = targeth / bounds.height();
		float textPct = pctWidth;
		if (textPct > pctHeight) { textPct = pctHeight; }
		float textSz = 100.0f * textPct;
		float minTextSz = (float) 12.f;
		float maxTextSz = (float) 20.f;
		// The minimum of 12 is applied first and the maximum second, so a maximum below 12 wins.
		if (! isInEditMode())
		{
		     maxTextSz = (float) getResources().getInteger(R.integer.max_button_text_fontsz);
		}
		if (textSz < minTextSz)
		{
			textSz = minTextSz;
		}
		if (textSz > maxTextSz)
		{
			textSz = maxTextSz;
		}
		mTextPaint.setTextSize(textSz);  
	}


	/**
	 * Measures at scale 1.2 and sets mTextBaseline to bounds.bottom plus half the leftover height.
	 * It then sets the horizontal scale to twice the height minus left and right padding, divided
	 * by the measured width: a height of 80 with no padding and a width of 100 gives 1.6.
	 */
	void adjustTextScale()
	{
        mTextPaint.setTextScaleX(1.2f);
    	Rect bounds = new Rect();
    	mTextPaint.getTextBounds(mText, 0, mText.length(), bounds);
        int w = bounds.right - bounds.left;
        int text_h = bounds.bottom - bounds.top;
        mTextBaseline = (int)((float) (bounds.bottom) + (getHeight() - text_h) / 2);
        float xscale = (((float) (getHeight() - getPaddingLeft() - getPaddingRight())) / ((float) (w))) * 2.0f;
        mTextPaint.setTextScaleX(xscale);
	}

	/**
	 * The LayoutParams constructor takes width then height, so the arguments are passed here as
	 * width, height.
	 */
	public static RelativeLayout.LayoutParams GetRelativeParam(int iLeft, int iTop, int iWidth, int iHeight)
	{
		RelativeLayout.LayoutParams	params;
		
		params = new 	RelativeLayout.LayoutParams(iWidth, iHeight);
		// No layout rules are added, so these margins offset the child from the parent's top-left
		// corner.
		params.leftMargin = iLeft;
		params.topMargin = iTop;
		
		return params;
	}
}
