/*
 * Shows a full-size overlay with a guide arrow and an animated hand at a given point. addGuideView
 * places both images at (x, y), then plays the hand's animation in a loop. The hand first shrinks
 * from 1.2 to 1.0 scale over one second, then slides 250 px to the right over 1.5 seconds. The
 * loop keeps restarting until the overlay leaves the window.
 */
package org.cocos2dx.cpp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.citypet.taiwan.R;

public class GuideTranslation extends FrameLayout {

	
	public GuideTranslation(Context context) {
		super(context);
		// The parameters are RelativeLayout ones, so the overlay fills a RelativeLayout parent.
		RelativeLayout.LayoutParams  rl_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(rl_lp);
	}

	public int moveCount = 0;
	public void addGuideView(final int x,final int y)
	{
		ImageView iv_arrow = new ImageView(CocosActivity.getActivity());
		LayoutParams arrow_lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		iv_arrow.setLayoutParams(arrow_lp);
		iv_arrow.setBackgroundResource(R.drawable.guide_arrow);
		iv_arrow.setX(x);
		iv_arrow.setY(y);
		final ImageView iv_hand = new ImageView(CocosActivity.getActivity());
		LayoutParams hand_lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		iv_hand.setLayoutParams(hand_lp);
		iv_hand.setBackgroundResource(R.drawable.guide_hand);
		iv_hand.setX(x);
		iv_hand.setY(y);
	    
	    PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.2f, 1.0f);  
	    PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.2f, 1.0f);  
	    ObjectAnimator oa_scale = ObjectAnimator.ofPropertyValuesHolder(iv_hand, scaleX, scaleY);
	    oa_scale.setDuration(1000);
	    
	    // The move goes to absolute x positions, from x to x+250, which is why the end listener
	    // resets the hand to x before restarting.
	    ObjectAnimator oa_translateX = ObjectAnimator.ofFloat(iv_hand, "x",new float[]{x,x+250});  
	    oa_translateX.setDuration(1500);
	    
		final AnimatorSet as = new AnimatorSet();
		as.playSequentially(oa_scale, oa_translateX);
		as.start();
		// When the sequence ends the hand jumps back to x and the set starts again while the
		// overlay is on screen. The listener is added after start but before the first run ends,
		// so the first end is still seen.
		as.addListener(new AnimatorListenerAdapter() 
		{  
            @Override  
            public void onAnimationEnd(Animator animation) {  
                super.onAnimationEnd(animation);  
                iv_hand.setX(x);
                // Once the view is detached its window token is null, and then the animation is
                // not restarted.
                if (iv_hand.getWindowToken() != null) {
                    as.start();
                }
                
            }  
        });
		// The arrow is added first, so the hand is drawn above it.
		addView(iv_arrow);
		addView(iv_hand);
	}
}
