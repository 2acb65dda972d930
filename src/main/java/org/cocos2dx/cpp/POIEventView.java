/*
 * Builds an event marker from an event image, a yinZhang image straddling the event's right edge,
 * and a tanHao image drawn over the right part of the yinZhang. They are composed into one bitmap
 * scaled by the activity scale and shown in the inflated lbs_icons head image, after which the
 * three source bitmaps are recycled.
 */
package org.cocos2dx.cpp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.citypet.taiwan.R;

public class POIEventView extends POIBasicView {



    @Override
    public View createView(CocosActivity context) {
        layout = new FrameLayout(context);

        poiView = context.getLayoutInflater().inflate(R.layout.lbs_icons, layout);
        ImageView head = (ImageView) poiView.findViewById(R.id.lbs_icons_head);
        Bitmap event_yinZhang = Utils.getBitMap("ui/images/iOS/QiPao/ShenMiShiJianYinZhang.png");
        Bitmap event_tanHao = Utils.getBitMap("ui/images/iOS/QiPao/ShenMiShiJianTanHao.png");
        Bitmap event = Utils.getBitMap("ui/images/iOS/QiPao/ShenMiShiJian.png");

        int width_poiView = event.getWidth();
        int height_poiView = event.getHeight();

        float scale = CocosActivity.getActivity().getScale();
        // Width is the event plus the stamp, in unscaled units, multiplied by scale.
        Bitmap resoult = Bitmap.createBitmap((int) ((width_poiView + event_yinZhang.getWidth()) * scale),
                (int) (height_poiView * scale), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resoult);
        canvas.save();
        canvas.scale(scale, scale);

        canvas.drawBitmap(
                event,
                0,
                0, null);
        // Centred on the event's right edge and 20 units down; an event 100 wide with a yinZhang
        // 40 wide gives x = 80.
        canvas.drawBitmap(event_yinZhang,
                event.getWidth() - event_yinZhang.getWidth() / 2,
                20, null);
        // Continuing that example, a tanHao 20 wide gets x = 100 + 20 − 10 = 110 and spans 110 to
        // 130, inside the result's 140.
        canvas.drawBitmap(event_tanHao, event.getWidth() + event_yinZhang.getWidth()/2 - event_tanHao.getWidth()/2, 20, null);

        head.setImageBitmap(resoult);
        canvas.restore();
        // The sources are no longer needed once drawn into resoult, which keeps its own pixels.
        event_yinZhang.recycle();
        event_tanHao.recycle();
        event.recycle();
        return poiView;
    }

}
