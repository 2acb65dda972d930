/*
 * Builds a training-point marker: the given icon with a fixed training seal over its top-right
 * corner, drawn at the activity's scale into the head ImageView of the lbs_icons layout.
 */
package org.cocos2dx.cpp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.citypet.taiwan.R;

public class POIPetTrainView extends POIBasicView{
	private String trainPath = null;	//训练图标
	private String yinzhangPath = "ui/images/iOS/QiPao/XunLian/XunLianShi.png";  //印章
	
	public POIPetTrainView(String iconPath) {
		trainPath = iconPath;
	}
	
	@Override
	public View createView(CocosActivity context) {
		
		layout = new FrameLayout(context);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(param);
		poiView = context.getLayoutInflater().inflate(R.layout.lbs_icons, layout);
		
		Bitmap icon = Utils.getBitMap(trainPath);
		Bitmap yinzhang = Utils.getBitMap(yinzhangPath);
		float scale = CocosActivity.getActivity().getScale();
		int width_icon = icon.getWidth();
		int height_icon = icon.getHeight();
		int width_yinzhang = yinzhang.getWidth();
		int height_yinzhang = yinzhang.getHeight();
		// Adds half the seal to each side so the seal can overhang. For example, icon 80x80, seal
		// 40x40 and scale 1.5 give 150x150 px, which is 100x100 canvas units.
		Bitmap bmp_result = Bitmap.createBitmap((int)((width_yinzhang / 2 + width_icon) *scale), (int)((height_yinzhang / 2 + height_icon) * scale), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp_result);
		canvas.save();
		canvas.scale(scale, scale);
		// The icon sits a quarter seal in and half a seal down. In that example the seal lands at
		// x=80-20=60, y=0 and covers the icon's top-right corner.
		canvas.drawBitmap(icon, width_yinzhang / 2 / 2, height_yinzhang / 2, null);
		canvas.drawBitmap(yinzhang, width_icon - width_yinzhang / 2, 0, null);
		canvas.restore();
		
		ImageView imgView = (ImageView) poiView.findViewById(R.id.lbs_icons_head);
		imgView.setImageBitmap(bmp_result);
		
		return poiView;
	}

}
