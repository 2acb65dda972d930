/*
 * Animates a reward image: it appears at screen centre, grows from nothing, flies to the on-screen
 * position of MapViewNormal's layout_sprite, then shrinks away. The constructor creates and
 * centres the ImageView; the caller adds getImageView() to a layout before calling runAction. When
 * the sequence ends, MapViewNormal.removeNestAnimation is called, and releaseAll frees the bitmap.
 */
package org.cocos2dx.cpp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Bitmap;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

public class AnimationNest {

	/**
	 * 获得精灵资源后，将图片从指定位置移动到地图上的指定位置
	 */
	private ImageView imgView;
	private Bitmap bmp;

	public AnimationNest(String imgPath) {
		// An empty path leaves imgView and bmp null, and runAction and releaseAll dereference
		// both, so they require a non-empty path.
		if (!imgPath.equals("") && !imgPath.equals(null)) {
			imgView = new ImageView(CocosActivity.getContext());
			bmp = Utils.getBitMap(imgPath);
			imgView.setImageBitmap(bmp);
			// Centres the image by subtracting half the bitmap size from half the screen size;
			// runAction recomputes the same start point.
			imgView.setX(CocosActivity.getActivity().getWidth() / 2
					- bmp.getWidth() / 2);
			imgView.setY(CocosActivity.getActivity().getHeight() / 2
					- bmp.getHeight() / 2);
		}
	}

	public ImageView getImageView() {
		return this.imgView;
	}

	/**
	 * 三个动画作为组合动画的构成元素，依次执行
	 */
	public void runAction() {
		//动画1，从0放大到1.5倍
		float scale = CocosActivity.getActivity().getScale();
		// The peak size is 1.5 times the activity's scale factor, and the shrink step starts from
		// that same value.
		PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX",0f,1.5f * scale);
		PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY",0f,1.5f * scale);
		ObjectAnimator oa_scale =ObjectAnimator.ofPropertyValuesHolder(imgView,scaleX,scaleY);
		oa_scale.setInterpolator(new AccelerateInterpolator());
		oa_scale.setDuration(500);

		final int from_x = CocosActivity.getActivity().getWidth() / 2
				- bmp.getWidth() / 2;
		final int from_y = CocosActivity.getActivity().getHeight() / 2
				- bmp.getHeight() / 2;

		int[] position = new int[2];
		// The target is read in screen coordinates at the moment runAction is called, so
		// layout_sprite must already be laid out.
		MapViewNormal.getInstance().layout_sprite.getLocationOnScreen(position);
		//动画2，移动到屏幕底部 精灵位置
		PropertyValuesHolder translateX = PropertyValuesHolder.ofFloat("x",from_x,position[0]);
		PropertyValuesHolder translateY = PropertyValuesHolder.ofFloat("y",from_y,position[1]);
		ObjectAnimator oa_translate =ObjectAnimator.ofPropertyValuesHolder(imgView,translateX,translateY);
		oa_translate.setInterpolator(new AccelerateInterpolator());
		oa_translate.setDuration(500);

		//动画3，到达底部指定位置时，缩小到0
		PropertyValuesHolder scaleX_1 = PropertyValuesHolder.ofFloat("scaleX",1.5f * scale,0f);
		PropertyValuesHolder scaleY_1 = PropertyValuesHolder.ofFloat("scaleY",1.5f * scale,0f);
		ObjectAnimator oa_scale_1 =ObjectAnimator.ofPropertyValuesHolder(imgView,scaleX_1,scaleY_1);
		oa_scale_1.setDuration(300);

		AnimatorSet as = new AnimatorSet();
		// The three steps run back to back for 500 + 500 + 300 = 1300 ms in total.
		as.playSequentially(oa_scale,oa_translate,oa_scale_1);
		as.start();
		as.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				MapViewNormal.getInstance().removeNestAnimation();

			}
		});
	}

	/**
	 * Clears the ImageView's bitmap before recycling it so the view no longer draws a recycled
	 * bitmap; imgView and bmp are null afterwards.
	 */
	public void releaseAll() {
		this.imgView.setImageBitmap(null);
		this.imgView = null;
		this.bmp.recycle();  //同样释放位图
		this.bmp = null;
	}
}
