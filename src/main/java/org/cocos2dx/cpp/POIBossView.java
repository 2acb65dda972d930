/*
 * Builds a boss marker image from a quality frame, an icon cut round by a mask, a fixed BOSSJingPo
 * image, and the yinZhang overlay. The layers are drawn in that order into one bitmap scaled by
 * the activity scale, which is then shown in the inflated lbs_icons head image. The constructor
 * only stores the three asset paths.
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

public class POIBossView extends POIBasicView {
    private String iconPath = null;
    private String yinZhangPath = "";
    private String qualityPath = null;

    public POIBossView(String icon, String quality, String yinZhang) {
        iconPath = icon;
        qualityPath = quality;
        yinZhangPath = yinZhang;
    }

    @Override
    public View createView(CocosActivity context) {
        layout = new FrameLayout(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(lp);
        // With a non-null root, inflate attaches the layout and returns the root, so poiView here
        // is layout itself.
        poiView = context.getLayoutInflater().inflate(R.layout.lbs_icons, layout);
        ImageView head = (ImageView) poiView.findViewById(R.id.lbs_icons_head);

        float scale = CocosActivity.getActivity().getScale();

        Bitmap bmIcon = Utils.getBitMap(iconPath);
        Bitmap bmQuality = Utils.getBitMap(qualityPath);
        Bitmap bossJingPo = Utils.getBitMap("resource/images/LBS/boss/BOSSJingPo.png");
        Bitmap yinZhang = Utils.getBitMap(yinZhangPath);
        Bitmap bmMask = Utils.getBitMap("ui/images/iOS/QiPao/YuanXingMengBan.png");
        // Resizing the icon to the mask's size makes both pixel arrays line up index by index.
        bmIcon = Bitmap.createScaledBitmap(bmIcon, bmMask.getWidth(), bmMask.getHeight(), true);
        // The result is the quality image times scale, and the canvas is scaled to match, so the
        // draw coordinates below are in unscaled units; for example, scale 2 turns a 100×120 frame
        // into 200×240.
        Bitmap bmResult = Bitmap.createBitmap((int) (bmQuality.getWidth() * scale),
                (int) (bmQuality.getHeight() * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmResult);
        canvas.save();
        canvas.scale(scale, scale);

        int[] iconPixels = new int[bmIcon.getWidth() * bmIcon.getHeight()];
        int[] MaskPixels = new int[bmMask.getWidth() * bmMask.getHeight()];

        bmIcon.getPixels(iconPixels, 0, bmIcon.getWidth(), 0, 0, bmIcon.getWidth(),
                bmIcon.getHeight());
        bmMask.getPixels(MaskPixels, 0, bmMask.getWidth(), 0, 0, bmMask.getWidth(),
                bmMask.getHeight());

        // Pure white mask pixels are cleared in iconPixels, which is written back to bmIcon
        // so that the icon is drawn round.
        for (int i = 0; i < MaskPixels.length; i++) {
            // Only pixels exactly equal to opaque white are cleared; any other mask value keeps
            // the icon pixel.
            if (MaskPixels[i] == Color.WHITE) {
                iconPixels[i] = Color.TRANSPARENT;
            }
        }
        bmIcon.setPixels(iconPixels, 0, bmIcon.getWidth(), 0, 0, bmIcon.getWidth(),
                bmIcon.getHeight());
        canvas.drawBitmap(bmQuality, 0, 0, null);
        canvas.drawBitmap(bmIcon, 0, 0, null);
        // Centred horizontally and placed 20 units above the frame's bottom; for example, a frame
        // width of 100 and an image width of 60 give x = 20.
        canvas.drawBitmap(bossJingPo, (bmQuality.getWidth() - bossJingPo.getWidth()) / 2,
                bmQuality.getHeight() - bossJingPo.getHeight() - 20, null);
        // Drawn last, so yinZhang sits on top of every other layer.
        canvas.drawBitmap(yinZhang, 0, 0, null);
        canvas.restore();
        head.setImageBitmap(bmResult);

        return poiView;
    }
}
