/*
 * A singleton that places button frames, keyed by integer level, into two rows of three in a
 * RelativeLayout, then reveals them against the level reported by MapViewNormal. setPosition sorts
 * the keys, puts the first at top-left with a 10 px margin, chains the next two to its right, puts
 * the fourth below the first and chains the last two after that. At least six keys, each present
 * in the map, are needed, or the list or map lookups fail.
 */
package org.cocos2dx.cpp;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;

public class TopLeftButtonsManager {

    //单例实现
    private static TopLeftButtonsManager manager = new TopLeftButtonsManager();

    //单例获取
    public static TopLeftButtonsManager getInstance(){
        return manager;
    }

    public void setPosition(ArrayList<Integer> list, SparseArray<FrameLayout> map){
        // The caller's list is sorted in place, so positions follow ascending key order.
        Collections.sort(list);
        RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        lp0.leftMargin = 10;
        lp0.topMargin = 10;
        map.get(list.get(0)).setLayoutParams(lp0);

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        // Each frame is anchored by the id of the one before it, so every frame needs a distinct
        // id set.
        lp1.addRule(RelativeLayout.RIGHT_OF, map.get(list.get(0)).getId());
        lp1.addRule(RelativeLayout.ALIGN_TOP, map.get(list.get(0)).getId());
        lp1.leftMargin = 5;
        map.get(list.get(1)).setLayoutParams(lp1);

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        lp2.addRule(RelativeLayout.RIGHT_OF, map.get(list.get(1)).getId());
        lp2.addRule(RelativeLayout.ALIGN_TOP, map.get(list.get(1)).getId());
        lp2.leftMargin = 5;
        map.get(list.get(2)).setLayoutParams(lp2);

        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        // The second row hangs off the first frame, 10 px below it and left-aligned with it.
        lp3.addRule(RelativeLayout.BELOW, map.get(list.get(0)).getId());
        lp3.addRule(RelativeLayout.ALIGN_LEFT, map.get(list.get(0)).getId());
        lp3.topMargin = 10;
        map.get(list.get(3)).setLayoutParams(lp3);

        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        lp4.addRule(RelativeLayout.RIGHT_OF, map.get(list.get(3)).getId());
        lp4.addRule(RelativeLayout.ALIGN_TOP, map.get(list.get(3)).getId());
        lp4.leftMargin = 5;
        map.get(list.get(4)).setLayoutParams(lp4);

        RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        lp5.addRule(RelativeLayout.RIGHT_OF, map.get(list.get(4)).getId());
        lp5.addRule(RelativeLayout.ALIGN_TOP, map.get(list.get(4)).getId());
        lp5.leftMargin = 5;
        map.get(list.get(5)).setLayoutParams(lp5);

        // Every key up to and including the first one above the level is made visible. With keys 1
        // to 6 and level 3, keys 1 to 4 are shown, and 5 and 6 keep whatever visibility they had.
        int maxLevel = MapViewNormal.getInstance().nativeGetLevel();
        for (int index = 0; index < list.size(); index++) {
            if (maxLevel < list.get(index)) {
                map.get(list.get(index)).setVisibility(View.VISIBLE);
                break;
            }else{
                map.get(list.get(index)).setVisibility(View.VISIBLE);
            }
        }
    }

}
