/*
 * On each broadcast, builds a key from the current hour and minute and looks it up in the "tixing"
 * preferences. A fixed notification is posted only if that key has a stored value.
 */
package org.cocos2dx.cpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

public class GetTiLiReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int mintue = Calendar.getInstance().get(Calendar.MINUTE);
		SharedPreferences spf = context.getSharedPreferences("tixing",
				context.MODE_PRIVATE);
		// The numbers are not zero-padded, so 09:05 gives the key "9:5", and stored keys must use
		// the same form.
		String value = spf.getString(hour + ":" + mintue, null);
		
		if (value != null) {
			new GameNotification(context, "城市精灵", "快来喝一杯浓浓的香咖啡，缓解一下疲惫的身心");
		}
	}

}
