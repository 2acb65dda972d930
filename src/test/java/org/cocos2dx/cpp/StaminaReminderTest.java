/*
 * Checks the daily stamina reminder end to end: setTiLiReminder schedules a repeating alarm, and
 * sending that alarm's PendingIntent must post a notification whose content intent opens
 * CocosActivity even after the activity is destroyed and its static reference cleared. A second
 * test sends a broadcast straight to GetTiLiReceiver with no reminder set and expects nothing
 * posted. Robolectric's shadows of AlarmManager and NotificationManager let the test read the
 * scheduled alarm and the posted notifications directly.
 */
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
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

public class StaminaReminderTest extends ProgramHost {
    private NotificationManager notifications() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The game sets the reminder and is closed; its alarm still posts the notification that opens the game. */
    @Test
    public void reminderAtItsTimePostsTheNotificationThatOpensTheGameWhenTheGameIsClosed() throws Exception {
        // The reminder is set for the current hour and minute, so the alarm must repeat every day
        // and trigger in this same minute.
        Calendar now = Calendar.getInstance();
        activity.setTiLiReminder(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(now.get(Calendar.MINUTE), at.get(Calendar.MINUTE));
        now.add(Calendar.MINUTE, 1);  // the alarm may arrive in the next minute
        // Setting the reminder again one minute later keeps a matching reminder if the broadcast
        // below is handled after the minute rolls over; the PendingIntent sent is still the one
        // from the first alarm.
        activity.setTiLiReminder(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));

        controller.pause().stop().destroy();
        // With the static field null, the notification must be built without a live activity
        // instance.
        ReflectionHelpers.setStaticField(CocosActivity.class, "activity", null);  // the game's process has ended
        alarm.operation.send();
        idle(10);

        // The first posted notification is taken; its content PendingIntent's saved intent must
        // target CocosActivity by class name.
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(CocosActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void broadcastAtATimeWithNoReminderPostsNothing() {
        // No reminder was set in this test, so the receiver has no stored time to match and must
        // post nothing.
        activity.sendBroadcast(new Intent(activity, GetTiLiReceiver.class));
        idle(10);
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }
}
