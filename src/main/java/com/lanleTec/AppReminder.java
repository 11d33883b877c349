/*
 * Compares today's date with the stored 'appdate' string and, unless they match, makes sure the
 * notification channel exists and posts one notification that opens the splash screen.
 */
package com.lanleTec;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import best.entphoto.punjabiturban.Best_Photo_SplashActivity;
import best.entphoto.punjabiturban.R;

// Daily reminder set by the splash screen: a notification that opens the app,
// unless the app was already opened today (prefs "notifipref"/"appdate").
public class AppReminder extends BroadcastReceiver {
    static final String CHANNEL_ID = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        String today = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());
        // The empty default never equals a formatted date, so with nothing stored the notification
        // is posted; a stored value only matches if it uses the same dd-MM-yyyy pattern.
        String appDate = context.getSharedPreferences("notifipref", Context.MODE_PRIVATE).getString("appdate", "");
        if (today.equals(appDate)) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels are needed from Android 8.0 (API 26) on; creating one that already exists does
        // not add a second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(context, Best_Photo_SplashActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.crown)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The fixed id 1 replaces an earlier reminder still on screen rather than stacking.
        manager.notify(1, builder.build());
    }
}
