/*
 * A speech-bubble view next to the scan tip button that lists mission names on the map, pops open,
 * stays briefly and shrinks away. The constructor builds a frame holding a padded vertical list
 * with the bubble background, and a title image laid over its top edge. Callers add one row per
 * mission, either directly or posted through the view's handler, then call runAnimation.
 * runAnimation measures the view so onMeasure can put the scale pivot near the bottom-right
 * corner. When the animation ends or is cancelled, the view removes itself from the map layout.
 */
package org.cocos2dx.cpp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.citypet.taiwan.R;

public class MissionQiPao extends FrameLayout{

	/**
	 * Rows go into this vertical list; its 20*scale top margin leaves room for the title image
	 * above it.
	 */
	private LinearLayout mLinearLayout;
	/**
	 * Handler bound to the looper of the thread that builds the view, used by the ByHandler
	 * methods.
	 */
	private Handler handler = new Handler();
	/**
	 * Number of rows actually added; null or empty names are skipped and not counted.
	 */
	private int missionCount = 0;
	/**
	 * Screen scale factor applied to every pixel size here; with a scale of 1.5, a size of 20
	 * becomes 30 pixels.
	 */
	private float scale = CocosActivity.getActivity().getScale();
	/**
	 * Outer set played by runAnimation; it is set to null once it ends, so stopAnimation then does
	 * nothing.
	 */
	private AnimatorSet as = new AnimatorSet();
	public MissionQiPao(Context context) {
		super(context);
		
		RelativeLayout.LayoutParams frame_lp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// These rules place the bubble left of btn_scanTip with bottoms aligned, and take effect
		// only when the parent is a RelativeLayout holding that button.
		frame_lp.addRule(RelativeLayout.LEFT_OF, R.id.btn_scanTip);
		frame_lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.btn_scanTip);
		setLayoutParams(frame_lp);
		
		mLinearLayout = new LinearLayout(context);
		FrameLayout.LayoutParams linear_lp = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		linear_lp.topMargin = (int) (scale*20);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLinearLayout.setLayoutParams(linear_lp);
		mLinearLayout.setBackgroundResource(R.drawable.xiaoqipao);
		mLinearLayout.setPadding((int)(scale*20), (int)(scale*20), (int)(scale*20), (int)(scale*20));
		
		addView(mLinearLayout);
		
		ImageView iv = new ImageView(context);
		FrameLayout.LayoutParams iv_lp = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// The title image sits at the top of the frame over the list's top margin, 50*scale from
		// the left.
		iv_lp.gravity = Gravity.TOP;
		iv_lp.leftMargin = (int)(50*scale);
		iv.setLayoutParams(iv_lp);
		iv.setBackgroundResource(R.drawable.xiaoqipao_title);
		addView(iv);
	}
	
	/**
	 * Adds one row: the name in a 200 by 20 box (scaled), with a can_make icon at the right edge
	 * 20*scale in from it. It changes views, so it belongs on the UI thread; addTextViewByHandler
	 * posts it to the handler's thread.
	 */
	public void addTextView(final String name) {
		if(name != null && !name.equals("")) {
			missionCount++;
			FrameLayout row = new FrameLayout(CocosActivity.getActivity());
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			row.setLayoutParams(lp);
			
			TextViewStroke tv = new TextViewStroke(CocosActivity.getActivity());
			FrameLayout.LayoutParams tv_lp = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			tv_lp.width = (int)(200*scale);
			tv_lp.height = (int)(20*scale);
			tv.setLayoutParams(tv_lp);
			tv.setTextSize(17);
			tv.setFillColor(Color.argb(255, 7, 55, 120));
			tv.setText(name);
			row.addView(tv);
			
			ImageView iv = new ImageView(CocosActivity.getActivity());
			FrameLayout.LayoutParams iv_lp = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			iv_lp.gravity = Gravity.RIGHT;
			iv_lp.rightMargin = (int)(20*scale);
			iv.setLayoutParams(iv_lp);
			iv.setBackgroundResource(R.drawable.can_make);
			row.addView(iv);
	
			mLinearLayout.addView(row);
		}
	}
	
	/**
	 * Builds the same row, except that a right-aligned distance text 100*scale wide replaces the
	 * icon.
	 */
	public void addTextView(final String name, final String distance) {
		if(name != null && !name.equals("")) {
			missionCount++;
			FrameLayout row = new FrameLayout(CocosActivity.getActivity());
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			row.setLayoutParams(lp);
			
			TextViewStroke tv = new TextViewStroke(CocosActivity.getActivity());
			FrameLayout.LayoutParams tv_lp = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			tv_lp.width = (int)(200*scale);
			tv_lp.height = (int)(20*scale);
			tv.setLayoutParams(tv_lp);
			tv.setTextSize(17);
			tv.setFillColor(Color.argb(255, 7, 55, 120));
			tv.setText(name);
			row.addView(tv);
			
			TextViewStroke tv_distance = new TextViewStroke(CocosActivity.getActivity());
			FrameLayout.LayoutParams distance_lp = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			distance_lp.width = (int)(100*scale);
			distance_lp.height = (int)(20*scale);
			distance_lp.gravity = Gravity.RIGHT;
			distance_lp.rightMargin = (int)(20*scale);
			tv_distance.setLayoutParams(distance_lp);
			tv_distance.setTextSize(17);
			tv_distance.setGravity(TextViewStroke.RIGHT);
			tv_distance.setFillColor(Color.argb(255, 7, 55, 120));
			tv_distance.setText(distance);
			row.addView(tv_distance);
	
			mLinearLayout.addView(row);
		}
	}
	
	/**
	 * Defers the row to the handler's looper, so callers on other threads can add rows.
	 */
	public void addTextViewByHandler(final String name) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				addTextView(name);
			}
		});
	}
	
	public void addTextViewByHandler(final String name, final String distance) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				addTextView(name, distance);
			}
		});
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		setMeasuredDimension(width,height);
		// The pivot sits at the right edge and 90% down, so scaling grows from and shrinks toward
		// a point near the bottom-right; for a 300 by 200 view the pivot is (300, 180).
		setPivotX(width);
		setPivotY(height*0.9f);
	}
	
	/**
	 * Runs three phases in order: grow from 0 to full size in 500 ms, hold at full size for 2000
	 * ms, then shrink back to 0 in 500 ms, three seconds in all.
	 */
	public void runAnimation() {
		// Measuring first runs onMeasure, so the pivot is set before the first frame scales the
		// view.
		measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		ObjectAnimator oa_scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0f,1f);
		ObjectAnimator oa_scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0f,1f);
		AnimatorSet as1 = new AnimatorSet();
		as1.playTogether(oa_scaleX,oa_scaleY);
		as1.setDuration(500);
		
		// A 1-to-1 animation serves as a pause that keeps the bubble fully shown.
		oa_scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f,1f);
		oa_scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f,1f);
		AnimatorSet as2 = new AnimatorSet();
		as2.playTogether(oa_scaleX,oa_scaleY);
		as2.setDuration(2000);
		
		oa_scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f,0f);
		oa_scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f,0f);
		AnimatorSet as3 = new AnimatorSet();
		as3.playTogether(oa_scaleX,oa_scaleY);
		as3.setDuration(500);
		
		as.setInterpolator(new AccelerateInterpolator());
		as.playSequentially(as1, as2,as3);
		as.start();
		
		// Also fires when stopAnimation cancels the set, so the bubble is removed either way.
		as.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				as = null;
				MapViewNormal.getInstance().getMapViewLayout().removeView(MissionQiPao.this);
			}
		});
	}
	
	public void stopAnimation() {
		if(as != null) {
			as.cancel();
		}
	}
	
	public int getMissionCount() {
		return missionCount;
	}
}
