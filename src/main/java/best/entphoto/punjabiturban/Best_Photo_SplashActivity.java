/*
 * Splash screen that starts an interstitial load, records today's date in shared preferences and
 * schedules a daily 9:00 reminder broadcast, then moves on to Best_Photo_AppStartActivity. When
 * Best_Photo_AppStartActivity.exitConfirmed is false, it waits splashDelay milliseconds, shows the
 * interstitial if it has loaded by then, and finishes. When the flag is true, it goes on at once,
 * with no delay and no ad.
 */
package best.entphoto.punjabiturban;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lanleTec.AppReminder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Best_Photo_SplashActivity extends AppCompatActivity {

    /**
     * 3000 ms, which is also all the time the interstitial gets to load before showInterstitialAd
     * is tried.
     */
    private static int splashDelay = 3000;

    String adTag = "Full_ads";


    private InterstitialAd interstitialAd;

    /**
     * Stores the ad on success and clears it on failure, logging both under adTag.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.full), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                Best_Photo_SplashActivity.this.interstitialAd = interstitialAd;
                Log.i(adTag, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(adTag, loadAdError.getMessage());
                Best_Photo_SplashActivity.this.interstitialAd = null;
            }
        });
    }


    private void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(Best_Photo_SplashActivity.this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_activity_splash_screen);

        loadInterstitialAd();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // "appdate" holds the day the splash last ran as dd-MM-yyyy text; commit writes it
        // synchronously before the code goes on.
        SharedPreferences.Editor editor = getSharedPreferences("notifipref", MODE_PRIVATE).edit();

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        String appDate = format.format(calendar.getTime());

        editor.putString("appdate", appDate);
        editor.commit();

        // Moves the same calendar to 9:00:00 today; the date preference was formatted before this
        // change. E.g. opening at 14:30 gives 9:00 today, which is already past, so a day is
        // added; opening at 08:15 keeps 9:00 today.
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_YEAR, 1); // the next nine o'clock
        }

        Intent intent = new Intent(Best_Photo_SplashActivity.this, AppReminder.class);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every launch,
        // so setRepeating replaces the earlier alarm rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(Best_Photo_SplashActivity.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires on wall-clock time and wakes the device; INTERVAL_DAY repeats every 24
        // hours from the first trigger.
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

        if (Best_Photo_AppStartActivity.exitConfirmed == false) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return; // left with back before the timer was over
                    }
                    // This method will be executed once the timer is over
                    // Start your app main activity

                    Intent i = new Intent(Best_Photo_SplashActivity.this, Best_Photo_AppStartActivity.class);
                    startActivity(i);

                    // Only logs when the ad has not loaded by the time the delay ends; the screen
                    // moves on either way.
                    showInterstitialAd();
                    // close this activity
                    finish();

                }
            }, splashDelay);
        } else {
            startActivity(new Intent(Best_Photo_SplashActivity.this, Best_Photo_AppStartActivity.class));
            finish();
        }
    }

}
