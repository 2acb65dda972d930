/*
 * Builds a mall marker: the ShenMiShangRen icon shifted right by a quarter of the yinZhang width,
 * the yinZhang near the right side, and the tanHao flush with the right edge. The layers are
 * composed into one bitmap scaled by the activity scale and shown in the lbs_icons head image,
 * after which the sources are recycled.
 */
package org.cocos2dx.cpp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.citypet.taiwan.R;

public class POIMallView extends POIBasicView {
    @Override
    public View createView(CocosActivity context) {

        layout = new FrameLayout(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(lp);
        poiView = context.getLayoutInflater().inflate(R.layout.lbs_icons, layout);
        ImageView head = (ImageView) poiView.findViewById(R.id.lbs_icons_head);
        Bitmap icon = Utils.getBitMap("ui/images/iOS/QiPao/ShenMiShangRen.png");
        Bitmap yinzhang = Utils.getBitMap("ui/images/iOS/QiPao/ShenMiShangRenYinZhang.png");
        Bitmap tanhao = Utils.getBitMap("ui/images/iOS/QiPao/ShenMiShangRenTanHao.png");

        float scale = CocosActivity.getActivity().getScale();
        int width_icon = icon.getWidth();
        int height_icon = icon.getHeight();
        int width_yinzhang = yinzhang.getWidth();
        int height_yinzhang = yinzhang.getHeight();

        // Width is the icon plus half the yinZhang; an icon 100 wide and a yinZhang 40 wide give
        // 120 units, so the icon at x = 10 ends at 110 and the yinZhang starts at 120 − 40 − 5 =
        // 75.
        Bitmap result = Bitmap.createBitmap((int) ((width_yinzhang / 2 + width_icon) * scale),
                (int) (height_icon * scale), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        canvas.save();
        canvas.scale(scale, scale);

        canvas.drawBitmap(
                icon,
                width_yinzhang / 4,
                0, null);
        // result.getWidth() is in scaled pixels and the canvas is scaled, so it is divided by scale.
        canvas.drawBitmap(yinzhang,
                result.getWidth() / scale - width_yinzhang - 5,
                0, null);
        // Placed flush with the right edge, again converting the scaled width back to canvas
        // units.
        canvas.drawBitmap(tanhao,result.getWidth() / scale - tanhao.getWidth(),0,null);


        canvas.restore();
        // Only icon is checked, but all three sources are recycled together once result holds the
        // drawing.
        if (icon != null) {
            icon.recycle();
            yinzhang.recycle();
            tanhao.recycle();
        }
        head.setImageBitmap(result);
        return poiView;
    }
}
