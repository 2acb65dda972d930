/*
 * A view that draws one line of outlined text: a stroke pass in the stroke ARGB colour, then a
 * fill pass on top. A non-empty colour string picks out a substring with its own fill and stroke
 * colours. The setters only store values, and only setText asks for a redraw, which it posts
 * through a Handler. onDraw picks the plain or highlighted path, and both paths share the same
 * baseline and gravity arithmetic.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class TextViewStroke extends View {

	private TextPaint textPaint;
	/**
	 * The Handler is created in init, so it is bound to the looper of the thread that builds the
	 * view, and update posts invalidate to that thread.
	 */
	private Handler handler;

	/**
	 * The stroke colour defaults to all zeros, which is fully transparent, so no outline shows
	 * until setStrokeColor is called.
	 */
	private int alpha = 0, red = 0, green = 0, blue = 0;
	private int colorString_color = Color.WHITE;
	private int colorString_strokeColor = Color.WHITE;
	private String text;
	private float textSize = 20f;
	private int fillColor = Color.WHITE;
	public static int LEFT = 0;
	public static int CENTER = 1;
	public static int RIGHT = 2;
	/**
	 * Only LEFT, CENTER and RIGHT are recognised, and any other value leaves x at 0.
	 */
	public int gravity = LEFT;
	private Typeface typeFace;
	private String colorString = "";

	public TextViewStroke(Context context, AttributeSet attrs) {  
		super(context, attrs);  
		init();  
	}           
	
	public TextViewStroke(Context context) {
		super(context);
		init();
	}

	public void init() {
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		handler = new Handler();
	}

	public void setStrokeColor(int alpha, int red, int green, int blue) {
		this.alpha = alpha;
		this.red = red;
		this.green = green;
		this.blue = blue;

	}

	public void setFillColor(int color) {
		this.fillColor = color;
	}

	public void setColorString(String string, int color, int strokeColor) {
		colorString = string;
		colorString_color = color;
		colorString_strokeColor = strokeColor;
	}

	public void setText(String text) {
		this.text = text;
		update();
	}

	public void update() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				invalidate();
			}
		});
	}

	public void setTextSize(float size) {
		// The size is multiplied by the activity scale, so size 20 at scale 1.5 draws at 30 px.
		this.textSize = CocosActivity.getActivity().getScale() * size;

	}

	public void setTypeface(Typeface typeFace) {
		this.typeFace = typeFace;
	}

	protected void onDraw(Canvas canvas) {
		canvas.save();
		if (text != null && !text.equals("")) {
			// When a colour string is set but the text does not contain it, nothing is drawn at
			// all.
			if (colorString != null && !colorString.equals("")) {
				if (text.contains(colorString)) {
					drawColorString(canvas, text);
				}
			} else {
				drawString(canvas, text);
			}

		}
		canvas.restore();
	}

	public void drawString(Canvas canvas, String text) {
		/********************* 描边 ********************/
		if (typeFace != null)
			this.textPaint.setTypeface(typeFace);
		this.textPaint.setTextSize(textSize);
		// The average character width w stands in for the glyph height, and the baseline h + w
		// comes to (height + w) / 2. For example, height 60 and a 5-character text 100 px wide
		// give w 20, h 20 and a baseline of 40.
		int w = (int) (textPaint.measureText(text) / text.length());
		int h = (getHeight() - w) / 2;
		int x = 0;
		if (gravity == LEFT) {
			x = 0;
		} else if (gravity == CENTER) {
			// Width 200 and text width 100 give x 50 when centred, or x 100 when right-aligned.
			x = (getWidth() - (int) textPaint.measureText(text)) / 2;
		} else if (gravity == RIGHT) {
			x = getWidth() - (int) textPaint.measureText(text);
		}
		// The 3 px stroke is drawn first so that the fill drawn afterwards covers its inner half,
		// which leaves an outline around the letters.
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setARGB(alpha, red, green, blue);

		textPaint.setStrokeWidth(3);
		canvas.drawText(text, x, h + w, textPaint);

		/********************* 填充 ********************/

		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(fillColor);
		textPaint.setStrokeWidth(0);
		canvas.drawText(text, x, h + w, textPaint);
	}

	public void drawColorString(Canvas canvas, String text) {

		/********************* 描边 ********************/
		if (typeFace != null)
			this.textPaint.setTypeface(typeFace);
		this.textPaint.setTextSize(textSize);
		int w = (int) (textPaint.measureText(text) / text.length());
		int h = (getHeight() - w) / 2;
		int x = 0;
		if (gravity == LEFT) {
			x = 0;
		} else if (gravity == CENTER) {
			x = (getWidth() - (int) textPaint.measureText(text)) / 2;
		} else if (gravity == RIGHT) {
			x = getWidth() - (int) textPaint.measureText(text);
		}

		// The text is split around the first occurrence of the colour string.
		int index_left = text.indexOf(colorString);
		int index_right = text.indexOf(colorString) + colorString.length();
		String left = text.substring(0, index_left);
		String mid = colorString;
		String right = text.substring(index_right, text.length());

		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setARGB(alpha, red, green, blue);
		textPaint.setStrokeWidth(3);
		canvas.drawText(left, x, h + w, textPaint);

		// Here setColor replaces the stroke ARGB for the middle part, and it is restored before
		// the right part is drawn.
		textPaint.setColor(colorString_strokeColor);
		// The x offsets come from character index times textSize, not from measured widths. With
		// textSize 20 and index_left 3, the middle part starts at x + 50.
		canvas.drawText(mid, x + index_left * textSize - textSize / 2, h + w,
				textPaint);

		textPaint.setARGB(alpha, red, green, blue);
		canvas.drawText(right, x + index_right * this.textSize, h + w,
				textPaint);

		/********************* 填充 ********************/
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(fillColor);
		textPaint.setStrokeWidth(0);
		canvas.drawText(left, x, h + w, textPaint);

		textPaint.setColor(colorString_color);
		canvas.drawText(mid, x + index_left * textSize - textSize / 2, h + w,
				textPaint);

		textPaint.setColor(fillColor);
		canvas.drawText(right, x + index_right * this.textSize, h + w,
				textPaint);
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}
}
