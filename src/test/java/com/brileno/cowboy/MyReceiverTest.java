/*
 * Schedules notifications through MainActivity, inspects the shadow alarm manager, fires an alarm
 * so MyReceiver runs, then checks the posted notification. JUnit makes a new instance per test, so
 * each test gets fresh managers and activity fields.
 */
package com.brileno.cowboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** Unity schedules a notification, the alarm fires MyReceiver, and the notification opens the game. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void firedAlarmPostsNotificationThatOpensTheGame() throws Exception {
        long before = System.currentTimeMillis();
        // The second call for id 8 replaces the first, leaving two alarms; the 60 is seconds, read
        // as now plus 60000 ms.
        MainActivityTest.call(activity, "internalSetNotification", 8, 30L, "Soon");
        MainActivityTest.call(activity, "internalSetNotification", 8, 60L, "Come back");
        MainActivityTest.call(activity, "internalSetNotification", 9, 60L, "Other");

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // Alarm order is not fixed, so the alarm whose PendingIntent request code is 8 is chosen.
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(shadowOf(scheduled.get(0).operation).getRequestCode() == 8 ? 0 : 1);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);

        // Firing delivers the broadcast; idling lets the receiver post.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // The notification id matches the id given when scheduling, and tapping it targets
        // MainActivity.
        Notification notification = notifications.getNotification(8);
        assertEquals("Cowboy", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // The fired alarm is gone, leaving 9; cancelling 9 removes the last one.
        assertEquals(1, alarms.getScheduledAlarms().size());
        MainActivityTest.call(activity, "internalCancelNotification", 9);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void broadcastMissingAnExtraPostsNothing() {
        // Carries class, title and id but no message text, and the receiver posts nothing.
        Intent intent = new Intent(app, MyReceiver.class).putExtra("unityClass", MainActivity.ActivityName)
                .putExtra("title", "Cowboy").putExtra("id", 3);
        new MyReceiver().onReceive(app, intent);
        assertNull(notifications.getNotification(3));
        assertEquals(0, notifications.size());
    }
}
