/*
 * Runs the info window shown for a long-pressed map point, bound to one Marker and a layout
 * holding its text views and buttons. The constructor looks up and styles the fields, wires the
 * more-info and browse buttons, and 500 ms later asks GuideView for two guide ids pointing at the
 * browse button. setAdressInfo and setAroundInfo fill in data that arrives later and call flush
 * after each change, which re-shows the marker's info window so the new text appears.
 */
package org.cocos2dx.cpp;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.citypet.taiwan.R;

import com.google.android.gms.maps.model.Marker;

public class MapLongClick{

    private FrameLayout layout_browse;        // 漫游的按钮的layout
    private TextViewStroke tvs_title;         // "长按点的地址名"的textView
    private TextViewStroke tvs_distance;      // "距离"的textView
    private TextViewStroke tvs_message;       // "该点附近的其他数据"的textView
    private TextViewStroke tvs_cost;          // "漫游费用"的textView
    private ImageView iv_cost;              // "漫游费用"前的图片
    private TextViewStroke tvs_manYou;        // 漫游几个文字

    Marker marker;

    /**
     * Google Maps draws an info window as a snapshot, so it must be shown again for text changes
     * to appear; a null marker skips this.
     */
    public void flush() {
        if (marker != null) {
            marker.showInfoWindow();
        }
    }

    /**
     * 该类用作长按某点后显示的界面的逻辑
     * @param layout :转换自xml
     */
    public MapLongClick(final View layout, Marker marker) {
        this.marker = marker;

        // 标题
        tvs_title = (TextViewStroke) layout.findViewById(R.id.tvs_browseDialogTitle);
        // 距离
        tvs_distance = (TextViewStroke) layout.findViewById(R.id.tvs_browseDialogDistance);
        // 周围信息
        tvs_message = (TextViewStroke) layout.findViewById(R.id.tvs_browseDialogMessage);
        // 漫游费用
        tvs_cost = (TextViewStroke) layout.findViewById(R.id.tvs_browseDialogCost);
        iv_cost = (ImageView) layout.findViewById(R.id.iv_browseDialogCost);
        // 漫游按钮
        layout_browse = (FrameLayout) layout.findViewById(R.id.layout_browseButton);

        tvs_manYou = (TextViewStroke) layout.findViewById(R.id.tvs_manYou);

        Typeface tf =  CocosActivity.getActivity().getTypeface(Font.FONT_CCH);
        tvs_title.setTextSize(20);
        tvs_title.setTypeface(tf);
        tvs_distance.setTextSize(22);
        tvs_distance.setTypeface(tf);
        tvs_distance.setGravity(TextViewStroke.RIGHT);
        tvs_message.setTextSize(20);
        tvs_message.setTypeface(CocosActivity.getActivity().getTypeface(Font.FONT_FZZYJT));
        tvs_message.setFillColor(Color.BLACK);
        tvs_cost.setTextSize(22);
        tvs_cost.setTypeface(tf);
        tvs_cost.setFillColor(Color.BLACK);
        tvs_cost.setGravity(TextViewStroke.RIGHT);
        tvs_manYou.setTextSize(25);
        tvs_manYou.setTypeface(tf);
        tvs_manYou.setFillColor(Color.rgb(75, 39, 5));
        tvs_manYou.setGravity(TextViewStroke.CENTER);
        tvs_manYou.setText("漫游");


        // Sends the long-pressed point's latitude and longitude to native code on the GL thread,
        // read from UIFragment when the click runs.
        ImageButton moreInfo = (ImageButton)layout.findViewById(R.id.btn_moreInfo);
        moreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //向c++发送扫描tip的event
                CocosActivity.getActivity().mGLSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        UIFragment.getInstance().nativeScanTipWithParams(UIFragment.getInstance().getLongClickCity().getLocation().latitude,
                                UIFragment.getInstance().getLongClickCity().getLocation().longitude);
                    }
                });
            }
        });

        // 点击漫游按钮时触发
        final Button btn_browse = (Button) layout.findViewById(R.id.btn_browse);
        btn_browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts browse mode at the long-pressed location held by UIFragment.
                UIFragment.getInstance().toBrowse(UIFragment.getInstance().getLongClickCity().getLocation());
            }
        });

        // Delayed so the browse button is laid out first; both ids are tried, and setGuide ignores
        // any id the native model rejects.
        MapViewNormal.getInstance().handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] point = new int[2];
                // Screen center is the fallback anchor, used only if the button's screen location
                // is still (0,0).
                point[0] = CocosActivity.getActivity().getWidth() / 2;
                point[1] = CocosActivity.getActivity().getHeight() / 2;
                GuideView.getInstance().setGuide(CocosActivity.getActivity(), MapViewNormal.getInstance().getMapViewLayout(), "2606", btn_browse, point[0], point[1], false);
                // If the first id built an overlay, this call finds it already present and only
                // repositions or re-adds it.
                GuideView.getInstance().setGuide(CocosActivity.getActivity(), MapViewNormal.getInstance().getMapViewLayout(), "2613", btn_browse, point[0], point[1], false);
            }
        }, 500);
    }

    /**
     * 该方法用于"长按"后通过异步加载出的地址情况
     * @param adress :长按点的地址
     * @param distance :长按点距离人物的距离
     * @param browseCost :长按点漫游的费用, 如果小于0, 就是机票
     */
    public void setAdressInfo(String adress, int distance, int browseCost) {
        // Keeps at most 10 characters; e.g. a 12-character address becomes its first 10 plus
        // "...".
        if (adress.length() > 10) {
            adress = adress.substring(0, 10) + "...";
        }

        String str_browseCost = "";
        // Zero means out of range: the cost icon is cleared, the browse button hidden, and the
        // message shown in a smaller size.
        if (browseCost == 0) {
            // 当漫游的费用是0的时候, 即不能到达
            str_browseCost = "超出范围, 无法传送";
            iv_cost.setImageDrawable(null);
            tvs_cost.setTextSize(18);
            layout_browse.setVisibility(View.INVISIBLE);
            // The icon's params object is given center gravity and then set on the cost text too,
            // so both views share the same instance.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) iv_cost.getLayoutParams();
            lp.gravity = Gravity.CENTER;
            tvs_cost.setLayoutParams(lp);
        } else {
            // Any negative cost shows a count of 1 with the ticket image; a positive cost shows
            // the amount with the gold image.
            if (browseCost < 0) {
                str_browseCost = "1";
                iv_cost.setImageResource(R.drawable.plane_ticket);
            } else if (browseCost > 0) {
                str_browseCost = browseCost + "";
                iv_cost.setImageResource(R.drawable.gold);
            }
        }

        String str_distance = "";
        // Below 1000 shows meters, e.g. 999m; below a million shows one decimal, e.g. 1500 becomes
        // 1.5km; above that uses integer division, e.g. 2500000 becomes 2500km.
        if (distance < 1000) {
            str_distance = distance + "m";
        } else if (distance < 1000000) {
            str_distance =  String.format("%.1fkm", distance / 1000.0f);
        } else {
            str_distance = distance / 1000 + "km";
        }

        tvs_title.setText(adress);
        tvs_distance.setText(str_distance);
        tvs_cost.setText(str_browseCost);
        flush();
    }

    /**
     * 该方法用于"长按"后通过异步加载出的地点周围的其他数据
     * @param aroundInfo :周围的其他数据
     */
    public void setAroundInfo(final String aroundInfo) {
        // Posted to MapViewNormal's handler so the view update runs on that handler's thread even
        // when the data arrives from another thread.
        MapViewNormal.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                String info = aroundInfo;
                // Keeps at most 18 characters, then adds "...".
                if (info.length() > 18) {
                    info = info.substring(0, 18) + "...";
                }
                tvs_message.setText(info);
                flush();

                UIFragment.getInstance().addMissionQiPao();
            }
        });
    }
}
