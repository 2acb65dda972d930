/*
 * Base for map markers. A subclass's createView builds the FrameLayout held in layout and the
 * poiView drawn from it. setPosition anchors poiView by its bottom centre at a screen point and
 * stores its top-left in x and y. viewToBitmap renders poiView into an ARGB bitmap and registers
 * guide anchors at those stored coordinates, so it relies on setPosition having run first.
 * runActions pulses layout, and releaseAll drops it.
 */
package org.cocos2dx.cpp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 传入一个该类的子类在地图上画出
 */
public abstract class POIBasicView {
    /**
     * Set by createView; setPosition and viewToBitmap both measure it, so they need createView to
     * have run.
     */
    public View poiView;
    public FrameLayout layout;
    /**
     * Top-left of poiView in screen pixels, recorded by setPosition; until then it is zero, and
     * viewToBitmap passes these values on as guide coordinates.
     */
    float x = 0;
    float y = 0;

    /**
     * 设置显示到地图上的坐标点
     *
     * @param x 屏幕横坐标
     * @param y 屏幕纵坐标
     */
    public void setPosition(float x, float y) {
        // UNSPECIFIED specs measure the view at its natural content size.
        poiView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // Example: a 100×80 view anchored at (300, 500) gets its top-left at (250, 420), so the
        // point sits at its bottom centre.
        poiView.setX(x - poiView.getMeasuredWidth() / 2);
        poiView.setY(y - poiView.getMeasuredHeight());
        this.x = x - poiView.getMeasuredWidth() / 2;
        this.y = y - poiView.getMeasuredHeight();
    }

    public Bitmap viewToBitmap(POIModelType poiMt) {
        // Measuring and then laying out at the natural size gives the view bounds, so draw below
        // renders its full content.
        poiView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int measureWidth = poiView.getMeasuredWidth();
        int measureHeight = poiView.getMeasuredHeight();

        poiView.layout(0, 0, measureWidth, measureHeight);

        // Stays null when either measured dimension is zero, and that null is returned to the
        // caller.
        Bitmap mBitmap = null;

        if (measureWidth > 0 && measureHeight > 0) {
            mBitmap = Bitmap.createBitmap(measureWidth, measureHeight, Bitmap.Config.ARGB_8888);

            Canvas mCanvas = new Canvas(mBitmap);
            poiView.draw(mCanvas);
        }

        // Registers guide entries for the marker type, each with a fixed id, poiView and the
        // stored top-left; the default case registers none.
        switch (poiMt) {
            case Pet:
                GuideView.getInstance().setGuide(CocosActivity.getActivity(), UIFragment.getInstance().map_view_normal, "103", poiView, (int) x, (int) y, false);
                GuideView.getInstance().setGuide(CocosActivity.getActivity(), UIFragment.getInstance().map_view_normal, "107", poiView, (int) x, (int) y, false);
                GuideView.getInstance().setGuide(CocosActivity.getActivity(), UIFragment.getInstance().map_view_normal, "310", poiView, (int) x, (int) y, false);
                GuideView.getInstance().setGuide(CocosActivity.getActivity(), UIFragment.getInstance().map_view_normal, "306", poiView, (int) x, (int) y, false);
                GuideView.getInstance().setGuide(CocosActivity.getActivity(), UIFragment.getInstance().map_view_normal, "1512", poiView, (int) x, (int) y, false);
                break;
            case Event:
                GuideView.getInstance().setGuide(CocosActivity.getActivity(), CocosActivity.getActivity().getUIFragment().map_view_normal, "1509", poiView, (int) x, (int) y, false);
                break;
            case Resource:
                GuideView.getInstance().setGuide(CocosActivity.getActivity(), CocosActivity.getActivity().getUIFragment().map_view_normal, "3202", poiView, (int) x, (int) y, false);
                break;
            case Mission:
                GuideView.getInstance().setGuide(CocosActivity.getActivity(), CocosActivity.getActivity().getUIFragment().map_view_normal, "3051", poiView, (int) x, (int) y, false);
                GuideView.getInstance().setGuide(CocosActivity.getActivity(), CocosActivity.getActivity().getUIFragment().map_view_normal, "15081", poiView, (int) x, (int) y, false);
                break;
            default:
                break;
        }

        return mBitmap;
    }

    public abstract View createView(CocosActivity context);

    /**
     * 画在地图上之后开启的动画
     */
    public void runActions() {
        // Scales layout between full and half size every 500 ms, reversing forever; the end
        // listener below does nothing.
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.5f);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.5f);
        ObjectAnimator obAnim = ObjectAnimator.ofPropertyValuesHolder(layout, pvhScaleX,
                pvhScaleY);
        obAnim.setDuration(500);
        obAnim.setRepeatCount(ObjectAnimator.INFINITE);
        obAnim.setRepeatMode(ObjectAnimator.REVERSE);
        obAnim.start();

        obAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

            }
        });

    }

    /**
     * The explicit width and height replace WRAP_CONTENT; the same view is returned so the call
     * can be chained.
     */
    public View setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
        return view;
    }


    /**
     * 释放引用
     */
    public void releaseAll() {
        // Only layout is dropped; poiView keeps its reference.
        layout = null;


    }

}
