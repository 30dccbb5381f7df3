/*
 * Starts ad setup on a new thread when the application is created, and its callback posts
 * loadAppOpenAd to the main looper. The load callback stores the ad in the AdHolder singleton with
 * the current time, then runs pendingTask, which MainActivity sets while it is resumed and no ad
 * is cached yet.
 */
package com.dornenix.usbspeaker;

import a1.f_2;
import a1.l_2;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import c1.a_2;

import com.google.android.gms.ads.MobileAds;

import core.Strings;

import g1.b_2;
import g1.c_2;

public class App extends Application {

    /**
     * Shared with MainActivity: showAppOpenAd sets it when AdHolder is empty and clears it once an
     * ad is found, and onPause clears it too, so it is non-null only while a resumed activity
     * waits.
     */
    public Runnable pendingTask;

    @Override
    public void onCreate() {
        super.onCreate();
        initAds();
    }

    private void initAds() {

        // MobileAds.a runs on a background thread; the ad is loaded once it calls back.
        new Thread() {
            @Override
            public void run() {
                MobileAds.a(App.this, new c_2() {
                    @Override
                    public void a(b_2 initializationStatus) {
                        // A handler is used to run loadAppOpenAd() on the UI thread.
                        new Handler(Looper.getMainLooper()).post(() -> loadAppOpenAd());
                    }
                });
            }
        }.start();
    }

    private void loadAppOpenAd() {
        a_2.c(
                this, getString(Strings.adUnitId),
                new f_2.a_2().c(),
                createLoadCallback());
    }

    private a_2.a_3 createLoadCallback() {
        return new a_2.a_3() {
            @Override
            public void b(a_2 appOpenAd) {
                handleAd(appOpenAd);
            }

            @Override
            public void a(l_2 loadAdError) {
            }

            public void handleAd(a_2 ad) {
                // The stored time starts as the load time; MainActivity replaces it through
                // setTime later.
                cache.AdHolder.getInstance().set(new ads.LoadedAd(ad, System.currentTimeMillis()));

                // Null when no activity is waiting, so the ad just stays cached until the next
                // onResume reads it.
                if (pendingTask != null) {
                    pendingTask.run();
                }
            }
        };
    }

}
