/*
 * Builds a map marker for a mission point: a head icon cut to a round mask, laid over a background
 * and topped by a seal image chosen from the type string. The constructor only records the image
 * paths. createView loads them, composes them on one canvas at the activity's scale and sets the
 * result on the head ImageView of the inflated lbs_icons layout.
 */
package org.cocos2dx.cpp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.citypet.taiwan.R;

/**
 * 任务
 */
public class POIMissionView extends POIBasicView {

	private String iconPath = null;	//头像
	private String yinzhangPath = "resource/images/LBS/mission/mission.png";  //印章
	private String iconBgPath;

	public POIMissionView(String type, String path, String iconBgImg) {
		iconPath = path;
		// matches needs the whole string to equal the pattern, so any other type keeps the default
		// mission seal.
		if(type.matches("任务")) {
			yinzhangPath = "resource/images/LBS/mission/mission.png";
		} else if(type.matches("任务目标")) {
			yinzhangPath = "resource/images/LBS/mission/RenWuMuBiao.png";
		}
		iconBgPath = iconBgImg + ".png";
	}

	@Override
	public View createView(CocosActivity context) {
		layout = new FrameLayout(context);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(param);
		poiView = context.getLayoutInflater().inflate(R.layout.lbs_icons, layout);
		
		float scale = CocosActivity.getActivity().getScale();
		Bitmap icon = Utils.getBitMap(iconPath);
		Bitmap iconBg = Utils.getBitMap(iconBgPath);
		Bitmap bmp_mask = Utils.getBitMap("ui/images/iOS/QiPao/YuanXingMengBan.png");
		Bitmap  yinzhang = Utils.getBitMap(yinzhangPath);
		
		// 1. icon 2. iconBg 3. mask 4. yinzhang
		icon = Bitmap.createScaledBitmap(icon, bmp_mask.getWidth(), bmp_mask.getHeight(), true);
		
		// The icon was just scaled to the mask size, so both arrays hold w*h pixels and index i is
		// the same point in each.
		int w = bmp_mask.getWidth();
		int h = bmp_mask.getHeight();
		int[] iconPixls = new int[w * h];
		int[] maskPixls = new int[w * h];
		icon.getPixels(iconPixls, 0, w, 0, 0, w, h);
		bmp_mask.getPixels(maskPixls, 0, w, 0, 0, w, h);
		// Mask pixels that are opaque white clear the icon pixel.
		for (int i = maskPixls.length - 1; i >= 0; i--) {
		    // The test is exact equality, so grey or semi-transparent mask edges keep the icon
		    // pixel.
		    if (maskPixls[i] == Color.WHITE) {
		    	iconPixls[i] = Color.TRANSPARENT;
		    } else if (maskPixls[i] == Color.BLACK) {

		    }
		}		
		icon.setPixels(iconPixls, 0, w, 0, 0, w, h);
		// Width adds half the seal so the seal can stick out to the right. For example, background
		// 100, seal 40 and scale 2 give 240 px, which is 120 canvas units; background and icon
		// start at x=10 and the seal at 120-40=80.
		Bitmap result = Bitmap.createBitmap((int)((iconBg.getWidth() + yinzhang.getWidth() / 2) * scale),(int)(iconBg.getHeight() * scale), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		
		canvas.save();
		canvas.scale(scale, scale);
		canvas.drawBitmap(iconBg, yinzhang.getWidth() / 4,0, null);
		canvas.drawBitmap(icon, yinzhang.getWidth() / 4,0, null);
		canvas.drawBitmap(yinzhang, result.getWidth() / scale -yinzhang.getWidth(), 0, null);
		canvas.restore();
		ImageView iv_head = (ImageView) poiView.findViewById(R.id.lbs_icons_head);
		iv_head.setImageBitmap(result);
		
		if(icon != null) {
			icon.recycle();
			iconBg.recycle();
			bmp_mask.recycle();
			yinzhang.recycle();
		}
		return poiView;
	}

}
