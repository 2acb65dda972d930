/*
 * Scrolls a line of mixed-colour text from right to left, drawing each segment with a black
 * outline under its coloured fill. setColorText parses bracketed markup into the parallel strList
 * and colorList, estimates the total width, and starts a linear ValueAnimator that moves offsetX
 * from layoutWidth to -strWidth. Each frame invalidates the view, and onDraw lays the segments
 * side by side starting at offsetX. When the animation ends, the lists are cleared and the view
 * removes itself from MapViewNormal's broadcast layout, decrementing broadcastCount and hiding the
 * broadcast once the count reaches zero.
 */
package org.cocos2dx.cpp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

public class MyTextView extends View {
    /**
     * Parallel to colorList: entry i is drawn in colorList[i], and both lists are appended and
     * cleared together.
     */
    private ArrayList<String> strList = new ArrayList<String>();
    private ArrayList<Integer> colorList = new ArrayList<Integer>();
    private TextPaint tp = new TextPaint();
    private int startX = 0;
    /**
     * Left edge of the first segment, written by the animator on every frame; it goes negative as
     * the text leaves the left side.
     */
    private int offsetX = 0;
    private int speed = 10;//速度
    private int strWidth = 0;
    private int textCount = 0;
    private float textSize = 25f;
    private TextPaint strokePaint = new TextPaint();//描边画笔
    /**
     * Start point of the scroll; it stays zero until setLayoutWidth is called, so that call must
     * come before setColorText.
     */
    private int layoutWidth = 0;

    public MyTextView(Context context) {
        super(context);
        this.initTextPaint();
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initTextPaint();
    }

    /**
     * Both paints get the same typeface and scaled size so the stroke outline lines up with the
     * filled glyphs.
     */
    public void initTextPaint() {
        tp.setAntiAlias(true);
        tp.setTypeface(CocosActivity.getActivity().getTypeface(Font.FONT_CCH));
        tp.setTextSize(textSize * CocosActivity.getActivity().getScale());
        strokePaint.setAntiAlias(true);
        strokePaint.setTextSize(textSize * CocosActivity.getActivity().getScale());
        strokePaint.setTypeface(CocosActivity.getActivity().getTypeface(Font.FONT_CCH));
    }

    /**
     * Parses text such as "a[c:255,0,0#b]c" into segments "a", "b", "c"; only bracketed segments
     * get a colour, the rest get white. Segments are appended, so calling this again before
     * releaseAll keeps the earlier ones.
     */
    public void setColorText(String str) {
        //匹配出 []位置
        final char[] charArray = str.toCharArray();
        ArrayList<Integer> openBrackets = new ArrayList<Integer>();//存[的位置
        ArrayList<Integer> closeBrackets = new ArrayList<Integer>();//存]的位置
        for (int i = 0; i < charArray.length; i++) {
            if (charArray[i] == '[')
                openBrackets.add(i);
            else if (charArray[i] == ']')
                closeBrackets.add(i);
        }
        // Needs at least one '['; with none, get(0) on the empty list throws
        // IndexOutOfBoundsException. The text before the first '[', possibly empty, becomes a
        // white segment.
        String prefix = str.substring(0, openBrackets.get(0));
        strList.add(prefix);
        colorList.add(Color.WHITE);
        //这里是根据[]获取指令
        for (int i = 0; i < openBrackets.size(); i++) {
            // The i-th '[' is paired with the i-th ']'; the command keeps the '[' and drops the
            // ']', for example "[c:255,0,0#b".
            String command = str.substring(openBrackets.get(i), closeBrackets.get(i));
            setCommandString(command);//分析指令
            //添加的界面上内容
            if (i + 1 < openBrackets.size()) {
                String plainText = str.substring(closeBrackets.get(i) + 1, openBrackets.get(i + 1));
                strList.add(plainText);
                colorList.add(Color.WHITE);
            } else {
                //这里是后缀
                String plainText = str.substring(closeBrackets.get(i) + 1, str.length());
                strList.add(plainText);
                colorList.add(Color.WHITE);
            }
        }
        // Width is estimated as character count times text size, not measured, so it assumes
        // roughly square glyphs; onDraw uses the same estimate so segments do not overlap. It is
        // summed again over all segments, earlier ones included.
        strWidth = 0;
        for (String ss : strList) {
            strWidth +=  ss.length() * tp.getTextSize();
        }
        // Each call starts another animator, which uses the layoutWidth and strWidth in effect at
        // this moment.
        this.startAnimator();
        textCount++;
    }

    /**
     * Takes the colour from between "c:" and the first '#', and everything after the '#' as the
     * segment text. A comma list is parsed as decimal RGB, so "255,0,0" gives red; any other value
     * goes to nativeGetTextColors, whose result must hold at least three components. Appends one
     * segment and one colour.
     */
    public void setCommandString(String command) {
        int colorStart = command.indexOf("c:");
        int colorEnd = command.indexOf("#");
        String color = command.substring(colorStart + 2, colorEnd);
        int colors[] = null;
        if (color.contains(",")) {
            String strColors[] = color.split(",");
            colors = new int[strColors.length];
            for (int i = 0; i < strColors.length; i++) {
                colors[i] = Integer.parseInt(strColors[i]);
            }
        } else {
            colors = nativeGetTextColors(color);
        }
        String coloredText = command.substring(colorEnd + 1, command.length());
        strList.add(coloredText);
        colorList.add(Color.rgb(colors[0], colors[1], colors[2]));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This local shadows the field; segment i starts at offsetX plus the estimated widths of
        // segments 0 to i-1. With text size 30, segments "ab" and "c" draw at offsetX and offsetX
        // + 60.
        int startX = 0;
        for (int i = 0; i < strList.size(); i++) {
            if (i > 0) {
                startX += strList.get(i - 1).length() * tp.getTextSize();
            }
            // The black stroke is drawn first and the fill over it, which leaves an outline; the
            // baseline sits one text size below the top.
            strokePaint.setColor(Color.BLACK);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(3);
            canvas.drawText(strList.get(i), offsetX + startX, tp.getTextSize(), strokePaint);
            tp.setColor(colorList.get(i));
            canvas.drawText(strList.get(i), offsetX + startX, tp.getTextSize(), tp);
        }
    }

    public void releaseAll() {

        strList.clear();
        colorList.clear();
        startX = 0;
        offsetX = 0;
        layoutWidth = 0;
        strWidth = 0;

    }
     public  void setLayoutWidth(int width ){
        layoutWidth = width;
     }
    //开始表演动画
    public void startAnimator() {
        // Runs from layoutWidth to -strWidth, so the text enters from the right edge and ends
        // fully past the left edge.
        ValueAnimator va = ValueAnimator.ofInt(layoutWidth, -strWidth);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offsetX = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                releaseAll();
                MapViewNormal.getInstance().broadcastCount--;
                MapViewNormal.getInstance().getLayoutBroadcast().removeView(MyTextView.this);
                if (MapViewNormal.getInstance().broadcastCount <= 0) {
                    MapViewNormal.getInstance().broadcastCount = 0;
                    MapViewNormal.getInstance().setBroadcastVisible(false);
                }
            }
        });

        // Uses integer division, then 70 ms per unit. For example, layoutWidth 720 and strWidth
        // 480 give 1200 / 10 = 120, so the scroll lasts 8400 ms.
        int duration = (layoutWidth + strWidth) / speed;
        va.setInterpolator(new LinearInterpolator());
        va.setDuration(duration * 70);
        va.start();
    }

    native public int[] nativeGetTextColors(String colorText);

}
