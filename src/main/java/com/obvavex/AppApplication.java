/*
 * Prepares process-wide state before any activity runs. onCreate publishes the application context
 * and the main SharedPreferences in static fields, initialises the networking library, and makes
 * sure a device id exists. It then records the version code and uses debugMode to pick the log
 * level and the ad switch. Finally it starts the Facebook Audience Network SDK and, until a
 * subscription has succeeded, subscribes to a Firebase Messaging topic.
 */
package com.obvavex;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.interceptors.HttpLoggingInterceptor;
import com.obvavex.utils.DeviceIds;
import com.obvavex.utils.PrefsHelper;
import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.messaging.FirebaseMessaging;

public class AppApplication extends Application {
    /**
     * When true, networking logs full request and response bodies and ads are switched off at
     * every start; when false, logging is off and ads are switched on.
     */
    public static boolean debugMode = false;
    public static int sessionCount = 0;
    /**
     * The details screen reads and flips this value to alternate its large ad format. Because it
     * is static, the alternation lasts for the life of the process, not for one screen.
     */
    public static String bannerType = "MediumRectangle";
    public static SharedPreferences prefs;
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    private static final String TAG = AppApplication.class.getSimpleName();

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to install here, before onCreate, so that classes in secondary dex files
        // can be loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before AndroidNetworking.initialize, which reads this static field as its
        // context.
        appContext = getApplicationContext();
        prefs = getApplicationContext().getSharedPreferences("my_app_preference", MODE_PRIVATE);
        getApplicationContext().getSharedPreferences("my_other_preference", MODE_PRIVATE);

        AndroidNetworking.initialize(AppApplication.appContext);

        // Purgeable bitmap decode options
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        AndroidNetworking.setBitmapDecodeOptions(options);

        // A device id is generated only when the stored one is empty, so the id stays the same
        // across launches.
        if (PrefsHelper.getDeviceId().equals(""))
            PrefsHelper.setDeviceId(DeviceIds.generateDeviceId());

        // The version code is rewritten at every start, so the stored value follows app updates.
        PrefsHelper.setAppVersionCode(DeviceIds.getAppVersionCode());

        if (debugMode) {
            AndroidNetworking.enableLogging(HttpLoggingInterceptor.Level.BODY);
            // The ad switch is reset at every start and overrides any value stored earlier.
            PrefsHelper.setAdOpen(false);
        } else {
            AndroidNetworking.enableLogging(HttpLoggingInterceptor.Level.NONE);
            PrefsHelper.setAdOpen(true);
        }

        // If the Audience Network SDK fails to start, the error is printed and startup continues
        // without it.
        try {
            AudienceNetworkAds.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!PrefsHelper.getIsSubscribe()) {
            FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
            // The subscribed flag is set only in the success callback, so a failed subscription is
            // tried again at the next start. The log line below runs as soon as the request is
            // sent, before its outcome is known.
            firebaseMessaging.subscribeToTopic("coin_master_rewards").addOnCompleteListener(task -> {
                if (task.isSuccessful())
                    PrefsHelper.setIsSubscribe(true);
            });
            Log.e(TAG, "Subscribed to topic");
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
