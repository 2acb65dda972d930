package sdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.cocos2dx.cpp.CocosActivity;

/**
 * String settings of the SDK classes, kept in the activity's "sdk" preferences; a missing key
 * reads as "".
 */
public class PreferencesHelper {
    final static String NAME = "sdk";

    private static SharedPreferences preferences(){
        // This needs CocosActivity created, since getActivity is null before its onCreate.
        return CocosActivity.getActivity().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getSharedString(String key){
        return preferences().getString(key, "");
    }

    public static void putSharedString(String key, String value){
        // apply writes to disk in the background, but a following getSharedString already sees the
        // value.
        preferences().edit().putString(key, value).apply();
    }
}
