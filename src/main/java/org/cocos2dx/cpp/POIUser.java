/*
 * Represents another user on the map. It keeps the user's id and a Google Maps LatLng for
 * placement, and createView draws the user's picture over a background chosen by sex. The picture
 * is shrunk to 80% and placed at a fixed offset inside the background, all drawn at the activity's
 * scale.
 */
package org.cocos2dx.cpp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.citypet.taiwan.R;

import com.google.android.gms.maps.model.LatLng;

public class POIUser extends POIBasicView{

	private LatLng pos;

	private String userId = null;
	private String imagePath = null;	//图标
	private boolean isMale;
	/**
	 * The position is fixed at construction; getPosition returns this same LatLng object.
	 */
	public POIUser (String path, boolean sex, String ID, double latitude, double longitude) {
		imagePath = path;
		isMale = sex;
		userId = ID;
		 pos = new LatLng(latitude, longitude);;
	}
	public LatLng getPosition()  {
		return pos;
	}
	public String getId() {
		return userId;
	}
	@Override
	public View createView(CocosActivity context) {
		layout = new FrameLayout(context);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(param);
		poiView = context.getLayoutInflater().inflate(R.layout.lbs_icons, layout);
		Bitmap backgound;
		if (isMale) {
			backgound = Utils.getBitMap("ui/images/iOS/ditu/nandi.png");
		}
		else {
			backgound = Utils.getBitMap("ui/images/iOS/ditu/nvdi.png");
		}
		// Unlike the other markers, this picture is read through Utils.getBitmapFromSDCard using
		// the stored path.
		Bitmap icon = Utils.getBitmapFromSDCard(imagePath);
		
		float scale = CocosActivity.getActivity().getScale();
		Bitmap result = Bitmap.createBitmap((int)(backgound.getWidth() * scale), (int)(backgound.getHeight() *scale), Bitmap.Config.ARGB_8888);
		 icon = Bitmap.createScaledBitmap(icon, (int)(icon.getWidth() * 0.8f) , (int)(icon.getHeight() * 0.8f), true);
	
		Canvas canvas = new Canvas(result);
		canvas.save();
		canvas.scale(scale, scale);
		// 图片抗锯齿处理
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.FILTER_BITMAP_FLAG|Paint.ANTI_ALIAS_FLAG)); 
		canvas.drawBitmap(backgound,0,0, null);
		// Offsets 8 and 5 are in unscaled background units, because the canvas scale is still
		// applied.
		canvas.drawBitmap(icon, 8, 5, null);
		canvas.restore();		
		ImageView imageView = (ImageView) poiView.findViewById(R.id.lbs_icons_head);
		imageView.setImageBitmap(result);
		return poiView;
	}

}
