/*
 * Wraps an XML view animation for one view: start shows the view and runs the animation, and a
 * listener hides the view again. The listener lets the animation run at most two cycles by
 * clearing it on its second repeat.
 */
package org.cocos2dx.cpp;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * 旋轉動畫類
 *
 */
public class AnimationRotate {
	Animation anim; // 動畫
	View view;  //動畫的View
	MapViewNormal mapView; //主地圖頁面
	
	public AnimationRotate(CocosActivity activity, View view, int animResId, MapViewNormal mapView) {
		anim = AnimationUtils.loadAnimation(activity, animResId);
		AnimationRotateListener myAnimationListener = new AnimationRotateListener();
		anim.setAnimationListener(myAnimationListener);
		this.view = view;
		this.mapView = mapView;
	}
	
	/**
	 * 开始動畫
	 */
	public void start() {
		view.setVisibility(View.VISIBLE);
		view.startAnimation(anim);
	}
	
	private class AnimationRotateListener implements Animation.AnimationListener {
		int repeatNum = 0;
		@Override
		public void onAnimationStart(Animation animation) {
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			// The count is reset so a later start gets the full two cycles again.
			view.setVisibility(View.INVISIBLE);
			repeatNum = 0;
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
			// The first repeat callback moves repeatNum from 0 to 1. The next one finds it above 0
			// and clears the animation, so at most two cycles play.
			if (repeatNum > 0) {
				view.clearAnimation();
				view.setVisibility(View.INVISIBLE);
				repeatNum = 0;
			} else {
				repeatNum++;
			}
		}
	}
}
