package sdk;

import android.util.Log;

/**
 * Debug log of the SDK classes; cclog writes under the engine's "cocos2d-x debug info" tag.
 */
public class MyLog {
    final static String TAG = "cocos2d-x debug info";

    /**
     * The fixed tag lets these lines show alongside the engine's own debug output.
     */
    public static void cclog(String msg){
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg){
        Log.d(tag, msg);
    }
}
