package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

public class StaminaReminderTest extends ProgramHost {
    private NotificationManager notifications() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void reminderAtItsTimePostsTheNotificationThatOpensTheGame() throws Exception {
        Calendar now;
        do {
            now = Calendar.getInstance();
            activity.setTiLiReminder(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(now.get(Calendar.MINUTE), at.get(Calendar.MINUTE));
            alarm.operation.send();
            idle(10);
        } while (Calendar.getInstance().get(Calendar.MINUTE) != now.get(Calendar.MINUTE));

        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(CocosActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void broadcastAtATimeWithNoReminderPostsNothing() {
        activity.sendBroadcast(new Intent(activity, GetTiLiReceiver.class));
        idle(10);
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }
}
