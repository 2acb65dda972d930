/*
 * Builds a pet marker: a background picked by quality, the pet head cut to a round mask, and
 * optionally a seal with a tilted speciality label plus a mission crosshair with a target label.
 * The constructor stores quality, name and speciality and, when asked, preloads the two mission
 * images. createView picks images from quality and speciality, composes them on one canvas at the
 * activity's scale and sets the result on the lbs_icons head ImageView. The source bitmaps are
 * then recycled.
 */
package org.cocos2dx.cpp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.citypet.taiwan.R;

public class POIPetView extends POIBasicView{
	
	int pet_id;
	/**
	 * Quality codes for pet_quality; each one selects one background image in createView.
	 */
	final int pet_grey = 1;
	final int pet_green = 2;
	final int pet_blue = 3;
	final int pet_violet = 4;
	final int pet_yellow = 5;
	final int pet_red = 6;
	
	int pet_quality = 0;												
	String petName = null;
	int appearSpeciality = -1;    //出现特质id
	/**
	 * Text written on the seal; its length picks the font size.
	 */
	String specialityName = "";
	private Typeface tf = CocosActivity.getActivity().getTypeface(Font.FONT_CCH);
	private DisplayMetrics dm = CocosActivity.getActivity().getResources().getDisplayMetrics();

	private Bitmap bmMissionCross;				// 瞄准星
	private Bitmap bmRenWuMuBiao;				// 【任务目标】图片
	
	public POIPetView(int quality, String name, int speciality, String specialityName, boolean showMissionCross){
		super();
		pet_quality = quality;
		petName = name;
		appearSpeciality = speciality;
		this.specialityName = specialityName;
		if (showMissionCross) {
			// An exception is printed rather than thrown, so the marker is still built; if
			// bmMissionCross was never set, the overlay is skipped.
			try {
				String miaoZhunPath = "resource/images/LBS/mission/MiaoZhun.png";
				String renWuMuBiaoPath = "resource/images/LBS/mission/RenWuMuBiao.png";
				bmMissionCross = Utils.getBitMap(miaoZhunPath);
				bmRenWuMuBiao = Utils.getBitMap(renWuMuBiaoPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public View createView(CocosActivity context) {
		layout = new FrameLayout(context);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(param);
		poiView = context.getLayoutInflater().inflate(R.layout.lbs_icons, layout);
		
		String iconPath = "";
		switch (pet_quality) {
		case pet_grey:
			iconPath = "ui/images/iOS/QiPao/JingLing/Hui.png";
			break;
		case pet_green:
			iconPath = "ui/images/iOS/QiPao/JingLing/Lv.png";
			break;
		case pet_blue:
			iconPath = "ui/images/iOS/QiPao/JingLing/Lan.png";
			break;
		case pet_violet:
			iconPath = "ui/images/iOS/QiPao/JingLing/Zi.png";
			break;
		case pet_yellow:
			iconPath = "ui/images/iOS/QiPao/JingLing/Huang.png";
			break;
		case pet_red:
			iconPath = "ui/images/iOS/QiPao/JingLing/Hong.png";
			break;
		default:
			break;
		}
		Bitmap imageBack = Utils.getBitMap(iconPath);
		
		float scale = CocosActivity.getActivity().getScale();
		
		ImageView imageView = (ImageView) poiView.findViewById(R.id.lbs_icons_head);
		
		// The head is loaded from icon/pet/ plus the name and scaled to the mask, so both share
		// w*h pixels.
		Bitmap bmp_head = Utils.getBitMap("icon/pet/" + petName);
		Bitmap bmp_mask = Utils.getBitMap("ui/images/iOS/QiPao/YuanXingMengBan.png");
		bmp_head = Bitmap.createScaledBitmap(bmp_head, bmp_mask.getWidth(), bmp_mask.getHeight(), true);
		int w = bmp_mask.getWidth();				
		int h = bmp_mask.getHeight();
		Bitmap bmp_result = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
		int[] maskPixls = new int[w * h];
		int[] picPixls = new int[w * h];
		bmp_mask.getPixels(maskPixls, 0, w, 0, 0, w, h);
		bmp_head.getPixels(picPixls, 0, w, 0, 0, w, h);
		// Head pixels under opaque white mask pixels become transparent, giving the round head.
		for (int i = maskPixls.length - 1; i >= 0; i--) {
		    // Only exact opaque white clears a pixel; every other mask value keeps the head pixel.
		    if (maskPixls[i] == Color.WHITE) {
		    	picPixls[i] = Color.TRANSPARENT;
		    } else if (maskPixls[i] == Color.TRANSPARENT) {
		    }
		}		
		bmp_result.setPixels(picPixls, 0, w, 0, 0, w, h);	
		
		Bitmap poi_yinZhang = null;
		Bitmap poi_tanHao = null;
		// Specialities 1 to 7 each pick a seal and a poi_tanHao image. 0 and any other value pick
		// neither, which leaves width_yinZhang at 0.
		switch (appearSpeciality) {
		case 0:
			break;
		case 1:
			poi_yinZhang = Utils.getBitMap("ui/images/iOS/QiPao/POIYinZhang.png");
			poi_tanHao = Utils.getBitMap("ui/images/iOS/QiPao/POITanHao.png");
			break;
		case 2:
			poi_yinZhang = Utils.getBitMap("ui/images/iOS/QiPao/ShengFenYinZhang.png");
			poi_tanHao = Utils.getBitMap("ui/images/iOS/QiPao/ShengFenTanHao.png");
			break;
		case 3:
			poi_yinZhang = Utils.getBitMap("ui/images/iOS/QiPao/ShengFenYinZhang.png");
			poi_tanHao = Utils.getBitMap("ui/images/iOS/QiPao/ShengFenTanHao.png");
			break;
		case 4:
			poi_yinZhang = Utils.getBitMap("ui/images/iOS/QiPao/ShengFenYinZhang.png");
			poi_tanHao = Utils.getBitMap("ui/images/iOS/QiPao/ShengFenTanHao.png");
			break;
		case 5:
			poi_yinZhang = Utils.getBitMap("ui/images/iOS/QiPao/POIYinZhang.png");
			poi_tanHao = Utils.getBitMap("ui/images/iOS/QiPao/POITanHao.png");
			break;
		case 6:
			poi_yinZhang = Utils.getBitMap("ui/images/iOS/QiPao/FeiJiPiaoYinZhang.png");
			poi_tanHao = Utils.getBitMap("ui/images/iOS/QiPao/ShengFenTanHao.png");
			break;
		case 7:
			poi_yinZhang = Utils.getBitMap("ui/images/iOS/QiPao/SaoDangQuanYinZhang.png");
			poi_tanHao = Utils.getBitMap("ui/images/iOS/QiPao/ShengFenTanHao.png");
			break;
		default:
			break;
		}
		int width_yinZhang = 0;
		if (poi_yinZhang != null) {
			width_yinZhang = poi_yinZhang.getWidth();
		}
		// Width is the head plus a full seal, and height comes from the background. For example,
		// head 100, seal 60 and scale 2 give 320 px, which is 160 canvas units; the head is offset
		// by 30 and the seal starts at 90.
		Bitmap result = Bitmap.createBitmap((int)((bmp_result.getWidth() + width_yinZhang) * scale), (int)(imageBack.getHeight() * scale), Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(result);
		Paint _paint = new Paint();
		_paint.setAntiAlias(true);
		canvas.save();
		canvas.scale(scale, scale);
		// The background goes first, then the masked head on top, both shifted right by half the
		// seal width.
		canvas.drawBitmap(imageBack, width_yinZhang / 2, 0, _paint);
		canvas.drawBitmap(bmp_result, width_yinZhang / 2, 0,  _paint);
		// image
		if (poi_yinZhang != null) {
			
			canvas.drawBitmap(poi_yinZhang, bmp_result.getWidth() -10, 0, _paint);
			// result.getWidth() is in scaled pixels while the canvas is scaled, so it is divided
			// by scale to give the right edge.
			canvas.drawBitmap(poi_tanHao, result.getWidth() / scale - poi_tanHao.getWidth()  , 0, _paint);
			
			canvas.save();
			float textSize = 18f;
			// Longer names get smaller text: 4 or more characters use 14, exactly 3 use 16, and
			// fewer keep 18.
			if (specialityName.length() > 3) {
				textSize = 14;
			} else if (specialityName.length() > 2) {
				textSize = 16;
			}
			// Rotates by -10 degrees around the same point the text is drawn from, so the label
			// tilts in place.
			canvas.rotate(-10, bmp_result.getWidth() -10, poi_yinZhang.getHeight()/2);
			TextPaint paint = new TextPaint();
			paint.setTypeface(tf);
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);
			paint.setStrokeWidth(5);
			paint.setStyle(Paint.Style.STROKE);
			// Specialities 1 and 5 get one outline colour and 2 to 4 another; the rest keep the
			// paint's default colour.
			switch (appearSpeciality) {
			case 1:
				paint.setARGB(255, 27, 71, 113);
				break;
			case 5:
				paint.setARGB(255, 27, 71, 113);
				break;
			case 2:
				paint.setARGB(255, 181, 55, 88);
				break;
			case 3:
				paint.setARGB(255, 181, 55, 88);
				break;
			case 4:
				paint.setARGB(255, 181, 55, 88);
				break;
			default:
				break;
			}
			// The text is drawn twice: a 5-px stroke pass for the outline, then a white fill pass
			// over it at the same origin.
			canvas.drawText(specialityName, bmp_result.getWidth() -10, poi_yinZhang.getHeight()/2, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(0);
			canvas.drawText(specialityName, bmp_result.getWidth() - 10, poi_yinZhang.getHeight()/2, paint);
		
			canvas.restore();
		}
		if (bmMissionCross != null) {
			canvas.drawBitmap(bmMissionCross, width_yinZhang / 2, 0, _paint);	// 瞄准星
			// The target label's top sits half its height above the crosshair's bottom, so the
			// label straddles that edge.
			canvas.drawBitmap(bmRenWuMuBiao, width_yinZhang / 2, (bmMissionCross.getHeight() - bmRenWuMuBiao.getHeight()/2), _paint); // 任务目标图片
		}
		canvas.restore();
		imageView.setImageBitmap(result);
		
		// Only the composed result stays in use by the ImageView; the source bitmaps are recycled.
		imageBack.recycle();
		bmp_head.recycle();
		bmp_mask.recycle();
		bmp_result.recycle();
		// Recycling and clearing the crosshair here means later createView calls on this instance
		// draw no mission overlay.
		if (bmMissionCross != null) {
			bmMissionCross.recycle();
			bmMissionCross = null;
		}
		if (poi_yinZhang != null) {
			poi_yinZhang.recycle();
			poi_tanHao.recycle();
		}
		
		return poiView;
	}
	

}
