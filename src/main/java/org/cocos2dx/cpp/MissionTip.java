/*
 * A banner view that slides in from the left to announce a mission event, showing a player head,
 * the mission name and a badge, then slides out and removes itself. setMessage chooses the badge
 * by event type, stores the name and head path, and calls updateRes to load all bitmaps. onDraw
 * paints them scaled by the activity's scale, and runAnimation needs tipBar already loaded. On
 * detach every bitmap is recycled and the fields are nulled.
 */
package org.cocos2dx.cpp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class MissionTip  extends View {
	/**
	 * Badge image path set by setMessage; types other than Mission and MissionFinish keep the
	 * previous value.
	 */
	private String bmTipPath = "";
	private String tipBarPath = "resource/images/LBS/mission/RenWuWanChengTiao.png";
	private String missionName = "";
	private String headPath = "";
	/**
	 * Text size in bitmap pixels, applied before the canvas scale in onDraw.
	 */
	private int fontSize = 28;
	
	private TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	
	private Bitmap tipBar;
	private Bitmap head;
	private Bitmap headBg;
	private Bitmap tip;
	
	private Typeface tf;
	
	public MissionTip(Context context) {
		super(context);
	}
	
	public void setMessage(POIModelType type, String missionName, String headPath) {
		switch (type) {
		case Mission:
			bmTipPath = "resource/images/LBS/mission/RenWuJieQu.png";
			break;
		case MissionFinish:
			bmTipPath = "resource/images/LBS/mission/RenWuWanCheng1.png";;
			break;
		default:
			break;
		}
		
		// A null or empty name keeps the previous name and head path, so only the badge changes.
		if(missionName != null && !missionName.equals("")) {
			this.missionName = missionName;
			this.headPath = headPath;
		}
		
		updateRes();
	}
	
	/**
	 * Reloads all four bitmaps from their paths. headBg must load, since its size is used for
	 * scaling here and for layout in onDraw.
	 */
	public void updateRes(){
		tipBar = Utils.getBitMap(tipBarPath);
		tip = Utils.getBitMap(bmTipPath);
		headBg = Utils.getBitMap("resource/images/share/WanJiaTouXiangKuang.png");
		head =  Utils.getBitMap(headPath);

		// Scales the head image to the frame size so they line up at 0,0. A head that could not be
		// loaded is left out.
		if (head != null) {
			head = Bitmap.createScaledBitmap(head, headBg.getWidth(), headBg.getHeight(), true);
		}
		
		tf = CocosActivity.getActivity().getTypeface(Font.FONT_CCH);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		 // Draws nothing without a bar, as before updateRes or after detach.
		 if(tipBar != null) {
			 canvas.save();
			 float scale = CocosActivity.getActivity().getScale();
			 canvas.scale(scale, scale);
			 canvas.drawBitmap(tipBar, 0, 0,null);
			 canvas.drawBitmap(headBg, 0, 0,null);
			 if (head != null) {
				 canvas.drawBitmap(head, 0, 0,null);
			 }
			 
			 paint.setTypeface(tf);
			 paint.setStyle(Paint.Style.STROKE);
			 paint.setColor(Color.BLACK);
			 paint.setStrokeWidth(2);
			 paint.setTextSize(fontSize);
			 // The outline pass is drawn first and the white fill pass on top, giving outlined
			 // text. The baseline (barHeight - textSize)/2 + textSize centers the text box, so a
			 // 60-pixel bar and size 28 give 16 + 28 = 44; x starts 10 pixels right of the head
			 // frame.
			 canvas.drawText(missionName, headBg.getWidth()+10, (tipBar.getHeight()-paint.getTextSize())/2 + paint.getTextSize(), paint);
			 paint.setStyle(Paint.Style.FILL);
			 paint.setColor(Color.WHITE);
			 canvas.drawText(missionName, headBg.getWidth()+10, (tipBar.getHeight()-paint.getTextSize())/2 + paint.getTextSize(), paint);
			 
			 if (tip != null) {
				 // The badge is aligned to the bar's right end.
				 canvas.drawBitmap(tip, tipBar.getWidth()-tip.getWidth(), 0, null);
			 }
			 canvas.restore();
		 }
	}
	
	/**
	 * Slides in from one bar width left of its place over 500 ms, stays 1000 ms, then slides back
	 * out over 500 ms.
	 */
	public void runAnimation() {
		ObjectAnimator moveIn = ObjectAnimator.ofFloat(this, "translationX", -tipBar.getWidth(),0);
		moveIn.setDuration(500);
		moveIn.setInterpolator(new AccelerateInterpolator(1f));
		
		ObjectAnimator moveOut = ObjectAnimator.ofFloat(this, "translationX", 0,-tipBar.getWidth());
		moveOut.setDuration(500);
		moveOut.setStartDelay(1000);
		moveOut.setInterpolator(new AccelerateInterpolator(1f));
		
		AnimatorSet as = new AnimatorSet();
		as.playSequentially(moveIn, moveOut);
		as.start();
		
		as.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				MissionTip.this.clearAnimation();
				// Removes the view held in MapViewNormal.missionTip and clears that field.
				MapViewNormal.getInstance().getMapViewLayout().removeView(MapViewNormal.getInstance().missionTip);
				MapViewNormal.getInstance().missionTip = null;
			}
		});
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(tip != null) {
			tip.recycle();
			tip = null;
		}
		
		if(tipBar != null) {
			tipBar.recycle();
			tipBar = null;
		}
		
		if(headBg != null) {
			headBg.recycle();
			headBg = null;
		}
		
		if(head != null) {
			head.recycle();
			head = null;
		}
		tipBarPath = null;
		bmTipPath = null;
		missionName = null;
		headPath = null;
		paint = null;
	}


}
