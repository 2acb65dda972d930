/*
 * Formats a remaining time in milliseconds as H:MM:SS, or as M:SS when it is under an hour.
 */
package org.cocos2dx.cpp;

import android.text.SpannableStringBuilder;

public class TextViewTool {

    //获取用于时间显示的SpannableStringBuilder
    public SpannableStringBuilder getTimerFormat(long remainTime){
        // For example, 3725000 ms gives hour 1, minute 2 and second 5, which is "1:02:05", and
        // 65000 ms gives "1:05".
        int hour = (int)((remainTime / 1000) / 60 / 60);
        int minute = (int)((remainTime / 1000) / 60 - hour * 60);
        int second = (int)(remainTime / 1000 - hour * 60 * 60 - minute * 60);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (hour > 0){
            ssb.append(hour + ":");
        }
        if (minute < 10 && hour > 0){
            ssb.append( "0" + minute + ":");
        }else{
            ssb.append(minute + ":");
        }

        if (second < 10){
            ssb.append("0" + second);
        }else{
            ssb.append(String.valueOf(second));
        }
        return ssb;
    }

}
