/*
 * Application subclass that starts the Mobile Ads SDK once per process with a completion callback
 * that does nothing, then constructs AppOpenManager with this application without keeping a
 * reference to it.
 */
package best.entphoto.punjabiturban;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });


        new AppOpenManager(this);
    }
}
