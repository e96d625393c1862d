package com.valbedor.callscreenos10;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.valbedor.callscreenos10.util.Preferences;

/**
 * Runs before any screen or service: stores the ad and theme service addresses once, and creates
 * the "CallScreenOS10" channel that the reminder and push notifications post to.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        if (Preferences.getADWebService(this) == null) {
            Preferences.setADWebService(this, getString(R.string.ad_web_service));
            Preferences.setADRes(this, getString(R.string.ad_res));
            Preferences.setValbeDorCallThemeWebService(this, getString(R.string.theme_web_service));
            Preferences.setValbeDorCallThemeRes(this, getString(R.string.theme_res));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("CallScreenOS10",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
