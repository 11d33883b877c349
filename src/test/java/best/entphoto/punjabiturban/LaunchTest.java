/*
 * Robolectric check of app launch: the package's launcher intent must name the splash activity,
 * and building it must store today's "dd-MM-yyyy" date under "appdate" in "notifipref" and
 * schedule a daily 09:00 RTC_WAKEUP alarm aimed at AppReminder. After 3000 ms of main-looper time
 * the splash must have started the start screen and be finishing. The start screen is then built
 * from that exact intent to check its four buttons and the log lines written by the ad code.
 */
package best.entphoto.punjabiturban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.lanleTec.AppReminder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashSetsReminderAndOpensStartScreen() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof MyApplication);
        // The launch intent comes from the manifest's launcher entry; if none resolves, the call
        // returns null and the next line fails with a NullPointerException rather than an
        // assertion.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Best_Photo_SplashActivity.class.getName(), launch.getComponent().getClassName());
        Best_Photo_SplashActivity splash = Robolectric.buildActivity(Best_Photo_SplashActivity.class, launch).setup().get();

        // The format must match the stored string character for character, so "05-03-2024" and
        // "5-3-2024" would not compare equal.
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        assertEquals(today, context.getSharedPreferences("notifipref", Context.MODE_PRIVATE).getString("appdate", null));

        // getNextScheduledAlarm gives the earliest pending alarm on the shadowed AlarmManager, so
        // a second alarm scheduled earlier would be the one checked here.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Only hour and minute are checked, in the default time zone, so a trigger at 09:00 today
        // or tomorrow both pass.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(AppReminder.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // idleFor advances the looper clock and runs every task posted with a delay up to 3000 ms,
        // so a splash delay longer than that leaves no started activity and `next` would be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Best_Photo_AppStartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Best_Photo_AppStartActivity start = Robolectric.buildActivity(Best_Photo_AppStartActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.btncamera, R.id.btngallery, R.id.mycreation, R.id.more}) {
            assertEquals(View.VISIBLE, start.findViewById(id).getVisibility());
        }
        // ShadowLog keeps every Log call made during the test, so these checks see output from
        // both activities.
        assertTrue(ShadowLog.getLogsForTag("Full_ads").stream().anyMatch(log -> log.msg.startsWith("Network error")));
        assertTrue(ShadowLog.getLogsForTag("AppOpenManager").size() > 0);
    }
}
