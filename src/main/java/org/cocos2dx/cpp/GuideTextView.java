/*
 * Draws text a character at a time, like typing. updateText starts a timer thread that raises
 * currentLength every 50 ms and sends message 0 to the handler. The handler then invalidates the
 * view, and onDraw wraps the shown prefix into lines of fixed width. When the typing ends, the
 * view marks itself as not running and moves GuideView to its next text, showing the hand after
 * the last one.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class GuideTextView extends View
{
    int textX = 0;
    private int currentLength = 0;
    private String str;
    private int strLength;
    private float textSize = 15.0f;
    
    /**
     * The no-argument Handler binds to the looper of the thread that creates the view, so
     * invalidate runs there and not on the timer thread.
     */
    Handler handler = new Handler() 
    {
        public void handleMessage(Message msg) 
        {

            switch (msg.what) 
            {
            case 0:
                invalidate();
                break;
            }
        }
    };
    
    private TextPaint paint;
    private boolean isRunning = true;
    
    public GuideTextView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);

        // The base size of 15 is multiplied by the activity's scale, for example 15 × 2.0 = 30 px.
        textSize *= CocosActivity.getActivity().getScale();
        paint = new TextPaint();
        
        Typeface tf = CocosActivity.getActivity().getTypeface(Font.FONT_CCH);
        paint.setTypeface(tf);
    }
    
    public void setTextSize(float ts)
    {
    	// This replaces the size instead of compounding it, so the constructor's scaling is
    	// applied again to the new base.
    	textSize = CocosActivity.getActivity().getScale() * ts;
    }
    public void updateText(String str, int length)
    {
        this.str = str;
        
        // Each text is typed from its start, up to its own length.
        strLength = length;
        currentLength = 0;
       
        Timer timer = new Timer();
        TimerTask tt = new TimerTask()
        {
            @Override
            public void run() 
            {
                // This runs on the timer's own thread, and the handler message hands each redraw
                // back to the view's thread.
                while(currentLength < strLength)
                {
                    currentLength++;
                    if(currentLength > strLength)
                    {
                        currentLength = strLength;
                    }
                    handler.sendEmptyMessage(0);
                    try 
                    {
                        Thread.sleep(50);
                    } catch (InterruptedException e) 
                    {
                        e.printStackTrace();
                    }
                }
                // The running flag is cleared before isLast advances GuideView's index, so
                // anything that reads getRunning sees the text as finished first.
                setRunning(false);
                isLast();
                timer.cancel();
            }
        };
        timer.schedule(tt, 0);
    }
    
    public void setTextX(int x)
    {
    	textX = x;
    }
    
    @Override
    protected void onDraw(Canvas canvas) 
    {
        canvas.save();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(Color.WHITE);
        
        // Characters per line, estimated as width divided by text size minus one: a width of 300
        // and a size of 15 give 19.
        int num = (int) (getMeasuredWidth() / textSize - 1);
        // This is ceiling division: with 40 characters and 19 per line, 40 / 19 = 2 with a
        // remainder, so 3 lines.
        int lineNum = currentLength / num;
        if(currentLength % num != 0)
        {
        	lineNum ++;
        }
            
        for(int i = 0; i < lineNum; i ++)
        {
        	if(str != null)
        	{          
                // Line i shows characters i×num up to the smaller of (i+1)×num and currentLength.
                // Its baseline sits at (i+1) × (textSize + 4×scale).
                canvas.drawText(str.substring(i * num,
                        (currentLength > (i + 1) * num ? (i + 1) * num:currentLength)),
                        textX, (i + 1) * (textSize + 4 * CocosActivity.getActivity().getScale()), paint);
            }
        }
       
        canvas.restore();
    }

    public void setRunning(boolean isRunning) 
    {
        this.isRunning = isRunning;
    }
    
    public boolean getRunning()
    {
        return isRunning;
    }

	/**
	 * Moves GuideView to its next text. Once the index reaches the number of guide texts, the hand
	 * is shown through GuideView's handler so the view change runs on that handler's thread.
	 */
	public void isLast() 
	{
		GuideView.getInstance().guideTextIndex ++;
		if(GuideView.getInstance().guideText != null && GuideView.getInstance().guideTextIndex >= GuideView.getInstance().guideText.length)
		{
			GuideView.getInstance().handler.post(new Runnable()
	        {
				public void run()
				{
					GuideView.getInstance().setHandVisible(true);
				}
	        });
		}
	}
}
