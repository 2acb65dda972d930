/*
 * Marker whose constructor stores a head image path, a gender flag, an id and a LatLng, which
 * getLocation and getId return. createView draws the annotation image and, when a head image
 * loads, a gender-specific background with the head scaled to 80% on top of it. Everything is
 * composed into one bitmap scaled by the activity scale and shown in the lbs_icons head image.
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

public class POIDaoGuan extends POIBasicView {

    private String headIconPath;
    private boolean isMale;
    private String id;
    private LatLng location;
    public POIDaoGuan(String head,boolean male,String daoGuanId,double lat,double lng)
    {
        headIconPath=head;
        isMale=male;
        id=daoGuanId;
        location=new LatLng(lat,lng);

    }
    public LatLng getLocation()
    {
        return this.location;
    }
    public String getId()
    {
        return this.id;
    }
    @Override
    public View createView(CocosActivity context) {
        layout = new FrameLayout(context);
        android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(lp);
        poiView = context.getLayoutInflater().inflate(R.layout.lbs_icons, layout);


        Bitmap backgound;
        if(isMale)
        {
            backgound=Utils.getBitMap("ui/images/iOS/ditu/nandi.png");
        }
        else
        {
            backgound=Utils.getBitMap("ui/images/iOS/ditu/nvdi.png");
        }
        Bitmap headIcon=null;
        // The literal text "null" means no head image; headIconPath itself must not be null, or
        // equals throws.
        if(!headIconPath.equals("null")) {
            headIcon = Utils.getBitmapFromSDCard(headIconPath);
        }
        Bitmap DaoGuanIcon=Utils.getBitMap("resource/images/LBS/daoguan/annotation.png");

        float scale = CocosActivity.getActivity().getScale();
        int _width=DaoGuanIcon.getWidth();
        // The height stacks the annotation and the background, minus 10 units where they overlap.
        int _height=DaoGuanIcon.getHeight()+backgound.getHeight() - 10;
        Bitmap result = Bitmap.createBitmap((int) (_width * scale),
                (int) (_height * scale), Bitmap.Config.ARGB_8888);
        if(headIcon!=null) {
            headIcon = Bitmap.createScaledBitmap(headIcon, (int) (headIcon.getWidth()*0.8f), (int) (headIcon.getHeight()*0.8f), true);
        }
        Canvas canvas = new Canvas(result);
        canvas.save();
        canvas.scale(scale,scale);
        // Turns on anti-aliasing and bitmap filtering for the scaled draws.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The annotation starts at background height − 30, while the background spans from 10 to
        // its height + 10, so they overlap by 40 units; the annotation is drawn first and ends up
        // underneath.
        canvas.drawBitmap(DaoGuanIcon,0,backgound.getHeight() - 30,null);
        if(headIcon!=null) {
            // The background is centred horizontally, and the head is offset 7 right and 5 down
            // from its top-left. Without a head, neither is drawn, yet the background still sets
            // the result's size.
            canvas.drawBitmap(backgound, _width / 2 - backgound.getWidth() / 2, 10, null);
            canvas.drawBitmap(headIcon, _width / 2 - backgound.getWidth() / 2 + 7, 15, null);
        }
        canvas.restore();
        ImageView imageView = (ImageView) poiView.findViewById(R.id.lbs_icons_head);
        imageView.setImageBitmap(result);
        return poiView;

    }
}
