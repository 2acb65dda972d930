/*
 * Builds a treasure marker by loading one fixed annotation image, scaling it by the activity's
 * scale and setting it on the head ImageView of the inflated lbs_icons layout.
 */
package org.cocos2dx.cpp;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.citypet.taiwan.R;

public class POITreasure extends POIBasicView {

	@Override
	public View createView(CocosActivity context) {
		
		layout = new FrameLayout(context);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(param);
		poiView = context.getLayoutInflater().inflate(R.layout.lbs_icons, layout);
		ImageView imageView = (ImageView) poiView.findViewById(R.id.lbs_icons_head);
		float scale = CocosActivity.getActivity().getScale();
		Bitmap bmp = Utils.getBitMap("resource/images/guild/Treasure/annotation.png");
		// Both sides are multiplied by scale and truncated to int. For example, 60x80 at scale 1.5
		// becomes 90x120.
		Bitmap newmap = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth() * scale), (int)(bmp.getHeight() * scale), true);
		imageView.setImageBitmap(newmap);
		return poiView;
	}

}
