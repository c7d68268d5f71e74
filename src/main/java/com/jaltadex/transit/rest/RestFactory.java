/*
 * Builds Retrofit service proxies for the flight backend and for Uber's API and login hosts. Each
 * getter picks a base address and passes it to create, which makes sure it ends in a slash, then
 * attaches one shared OkHttp client, a callback executor and a Gson converter. The Uber addresses
 * sit in static fields that are read only at creation, so services built before a setUberUrls call
 * keep the old hosts. The flight address is read from the config file again on every
 * getFlightService call.
 */
package com.jaltadex.transit.rest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaltadex.transit.utils.FileUtils;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services. The backend address comes from transit.ini's "url" when it gives
 * one; the Uber addresses can be pointed elsewhere with setUberUrls. Callbacks run on the main
 * thread, as they do on a device.
 */
public class RestFactory {

    public static final String BASE_URL = "https://flight.api.transit.example/";

    private static String uberApiUrl = "https://api.uber.com/";
    private static String uberLoginUrl = "https://login.uber.com/";

    /**
     * One client for every service, so all of them share its connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Each command gets a new Handler bound to the main looper; commands posted from one thread
     * run in the order they were posted.
     */
    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    public static void setUberUrls(String apiUrl, String loginUrl) {
        uberApiUrl = apiUrl;
        uberLoginUrl = loginUrl;
    }

    public static FlightService getFlightService(Context context) {
        String url = FileUtils.getConfigUrl(context);
        // TextUtils.isEmpty covers both results getConfigUrl gives when there is no usable
        // address, "" with no file and null with no url key, so either one falls back to BASE_URL.
        return create(TextUtils.isEmpty(url) ? BASE_URL : url, FlightService.class);
    }

    public static UberService getUberService() {
        return create(uberApiUrl, UberService.class);
    }

    public static UberService getUberLoginService() {
        return create(uberLoginUrl, UberService.class);
    }

    private static <T> T create(String url, Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(url.endsWith("/") ? url : url + "/")
                .client(CLIENT)
                .callbackExecutor(MAIN_THREAD)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }
}
