/*
 * Shows an app-open ad when an activity of the app starts. The constructor registers the manager
 * for lifecycle callbacks of every activity, so one instance tied to the Application drives it,
 * and only onActivityStarted acts. That callback either shows the ad kept in appOpenAd or, when
 * none is kept, starts a load whose result a later start will show. The loading and showing flags
 * are shared between these callbacks and the ad SDK's callbacks so that no second load starts
 * while one runs and no ad is shown over another.
 */
package best.entphoto.punjabiturban;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

// App-open ad: when an activity starts, shows the ad loaded before, else loads one; none while one shows.
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    private final Application application;
    private AppOpenAd appOpenAd;
    /**
     * True from the start of a request until its load callback runs, whether it succeeds or fails.
     */
    private boolean loading;
    private boolean showing;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    private void loadAd() {
        if (loading) {
            return;
        }
        loading = true;
        AppOpenAd.load(application, application.getString(R.string.app_open_id), new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        loading = false;
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        loading = false;
                        // After a failure nothing is kept, so the next activity start requests
                        // again.
                        Log.i("AppOpenManager", loadAdError.getMessage());
                    }
                });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (showing) {
            return;
        }
        if (appOpenAd == null) {
            loadAd();
            return;
        }
        AppOpenAd ad = appOpenAd;
        // The ad is taken out before showing so it is shown at most once; a new one is only
        // requested on a later start that finds none.
        appOpenAd = null;
        showing = true;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                showing = false;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                showing = false;
            }
        });
        ad.show(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
