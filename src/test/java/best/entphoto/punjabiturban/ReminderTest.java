/*
 * Fires the daily reminder alarm that launching the start screen schedules, by sending its
 * PendingIntent directly rather than advancing the clock. The first send must post nothing while
 * the stored "appdate" is current. After "appdate" is backdated, the second send must post exactly
 * one notification, whose channel, title, text and tap target are then checked.
 */
package best.entphoto.punjabiturban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Test
    public void dailyAlarmNotifiesOnlyWhenAppWasNotOpenedToday() throws Exception {
        Best_Photo_AppStartActivity start = AppFlow.startScreen();
        Context context = start.getApplicationContext();
        // Its operation is the PendingIntent the alarm would fire, and sending it twice below runs
        // the same receiver twice.
        PendingIntent alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().operation;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);

        // The splash wrote today's date: no reminder.
        alarm.send();
        AppFlow.idle(0);
        assertEquals(0, notifications.size());

        // Any past date that differs from today should trigger the reminder; commit() writes
        // synchronously, so the receiver run by the next send already sees it.
        context.getSharedPreferences("notifipref", Context.MODE_PRIVATE).edit().putString("appdate", "01-01-2000").commit();
        alarm.send();
        AppFlow.idle(0);
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertEquals(context.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(context.getString(R.string.reminder_text), notification.extras.getString(Notification.EXTRA_TEXT));
        // Only the component is compared, so tapping the notification must open the app's launcher
        // activity; extras and flags are not checked.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(launch.getComponent(), open.getComponent());
    }
}
