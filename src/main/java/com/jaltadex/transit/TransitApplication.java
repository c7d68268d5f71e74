/*
 * Keeps the application context in a static field when the app is created, and activates
 * YandexMetrica with a key from string resources. getFirebase builds the analytics instance from
 * that stored context. Before onCreate has run, it returns null and reports the missing context to
 * both crash services.
 */
package com.jaltadex.transit;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yandex.metrica.YandexMetrica;

public class TransitApplication extends MultiDexApplication {

    public static FirebaseAnalytics getFirebase() {
        FirebaseAnalytics analytics = null;
        if (context != null) {
            analytics = FirebaseAnalytics.getInstance(context);
        } else {
            Crashlytics.logException(new NullPointerException("Application context is null"));
            YandexMetrica.reportError("", new NullPointerException("Application context is null"));
        }
        return analytics;
    }


    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        YandexMetrica.activate(getApplicationContext(), getString(R.string.appmetrica_key));
        YandexMetrica.enableActivityAutoTracking(this);
    }

}
