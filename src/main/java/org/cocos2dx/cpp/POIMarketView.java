/*
 * Builds a market marker by drawing an icon, cut round by a shared mask, at the top-left of a
 * qipao background bitmap. The result is scaled by the activity scale and shown in the lbs_icons
 * head image. The source bitmaps are then recycled and the icon path cleared.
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

public class POIMarketView extends POIBasicView {

    private String iconPath = "";
    private String qipaoPath = null;

    public POIMarketView(String icon, String qipaoName) {
        iconPath = icon;
        // The constructor takes the qipao name without its extension and appends ".png".
        qipaoPath = qipaoName + ".png";
    }

    @Override
    public View createView(CocosActivity context) {

        layout = new FrameLayout(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(lp);
        poiView = context.getLayoutInflater().inflate(R.layout.lbs_icons, layout);
        Bitmap icon = Utils.getBitMap(iconPath);
        Bitmap mask = Utils.getBitMap("ui/images/iOS/QiPao/YuanXingMengBan.png");
        Bitmap qipao = Utils.getBitMap(qipaoPath);

        float scale = CocosActivity.getActivity().getScale();

        int w_mask = mask.getWidth();
        int h_mask = mask.getHeight();

        // Resizing to the mask lets both pixel arrays use w_mask as their stride and share
        // indexes.
        icon = Bitmap.createScaledBitmap(icon, w_mask, h_mask, true);

        int iconPixls[] = new int[w_mask * h_mask];
        int maskPixls[] = new int[iconPixls.length];

        icon.getPixels(iconPixls, 0, w_mask, 0, 0, w_mask, h_mask);
        mask.getPixels(maskPixls, 0, w_mask, 0, 0, w_mask, h_mask);

        // Each pixel is handled on its own, so the loop direction has no effect; white mask pixels
        // clear the icon pixel, and any other value leaves it.
        for (int i = maskPixls.length - 1; i >= 0; i--) {
            if (maskPixls[i] == Color.WHITE) {
                iconPixls[i] = Color.TRANSPARENT;
            } else if (maskPixls[i] == Color.BLACK) {
            }
        }
        icon.setPixels(iconPixls, 0, w_mask, 0, 0, w_mask, h_mask);

        // Sized from qipao times scale, with the canvas scaled so qipao and icon are drawn in
        // unscaled units from (0, 0).
        Bitmap result = Bitmap.createBitmap((int) (qipao.getWidth() * scale),
                (int) (qipao.getHeight() * scale), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        canvas.save();
        canvas.scale(scale, scale);

        canvas.drawBitmap(qipao, 0, 0, null);
        canvas.drawBitmap(icon, 0, 0, null);

        canvas.restore();

        ImageView iv_head = (ImageView) poiView.findViewById(R.id.lbs_icons_head);

        iv_head.setImageBitmap(result);

        if (icon != null) {
            icon.recycle();
            mask.recycle();
            qipao.recycle();
        }
        // Cleared after use, so the icon path is only available to the first createView call.
        iconPath = null;

        return poiView;
    }

}
