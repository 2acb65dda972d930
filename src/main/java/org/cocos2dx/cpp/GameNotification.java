/*
 * Builds and posts one notification as soon as the object is constructed, so creating an instance
 * is the whole call. The title and body come from the two strings, the app icon serves as both
 * small and large icon, and the default sound, vibration and lights are used. Tapping it opens
 * CocosActivity as a launcher entry in a new task.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.citypet.taiwan.R;

public class GameNotification {
	public GameNotification(Context context, String tickerText,
			String contentText) {
		NotificationManager nManager = (NotificationManager) context
				.getSystemService(context.NOTIFICATION_SERVICE);
		@SuppressWarnings("deprecation")
		Notification.Builder builder = new Notification.Builder(context);
		// 设置自动删除
		builder.setAutoCancel(true);
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon);
		builder.setLargeIcon(bitmap);

		builder.setContentTitle(tickerText);
		builder.setContentText(contentText);

		builder.setSmallIcon(R.drawable.icon);
		builder.setDefaults(Notification.DEFAULT_ALL);

		// 消息点击后跳转进应用
		Intent mIntent = new Intent(context, CocosActivity.class);
		mIntent.setAction(Intent.ACTION_MAIN);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// The request code R.string.app_name and FLAG_UPDATE_CURRENT mean that later calls reuse
		// and update the same pending intent instead of creating another one.
		PendingIntent mContentIntent = PendingIntent.getActivity(context,
				R.string.app_name, mIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(mContentIntent);
		 // The notification id is also R.string.app_name, so each new notification replaces the
		 // one already shown rather than stacking.
		 nManager.notify(R.string.app_name, builder.getNotification());
	}
}
