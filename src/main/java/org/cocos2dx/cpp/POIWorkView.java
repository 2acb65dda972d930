/*
 * Builds a work-point marker: the given icon with the bmZhaoGong badge over its top-right corner,
 * drawn at the activity's scale into the lbs_icons head ImageView.
 */
package org.cocos2dx.cpp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.citypet.taiwan.R;

public class POIWorkView extends POIBasicView {
	
	private String filePath = null;
	private Bitmap bmZhaoGong = null;
	public POIWorkView(String path) {
		filePath = path;
		// The badge is loaded once here and recycled and cleared at the end of createView, so
		// createView can run only once per instance.
		bmZhaoGong = Utils.getBitMap("resource/images/LBS/work/ZhaoGong.png");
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
		Bitmap icon = Utils.getBitMap(filePath);
		ImageView iv_head = (ImageView) poiView.findViewById(R.id.lbs_icons_head);
		// Height adds half the badge. For example, icon 80x80, badge 30x30 and scale 2 give
		// 160x190 px, with the icon drawn at y=15 and the badge at x=50, y=0.
		Bitmap result = Bitmap.createBitmap((int)(icon.getWidth() * scale), (int)((icon.getHeight() + bmZhaoGong.getHeight()/2) * scale), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.save();
		canvas.scale(scale, scale);
		canvas.drawBitmap(icon, 0, bmZhaoGong.getHeight() / 2, null);
		canvas.drawBitmap(bmZhaoGong, icon.getWidth() - bmZhaoGong.getWidth(), 0, null);
		canvas.restore();
		iv_head.setImageBitmap(result);
		
		
		icon.recycle();
		bmZhaoGong.recycle();
		bmZhaoGong = null;
		
		
		return poiView;
	}
}
