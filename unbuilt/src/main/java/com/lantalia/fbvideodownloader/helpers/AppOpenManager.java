package com.lantalia.fbvideodownloader.helpers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.lantalia.LinternaGamesApp;

import q.p.g;
import q.p.k;
import q.p.u_2;
import q.p.y_2;

import r.a.c.a.a;
import r.h.e.d.c;

/**
 * Loads app open ads and shows one whenever the app comes to the foreground.
 */
public class AppOpenManager implements k, Application.ActivityLifecycleCallbacks {
    /**
     * Static, so it is shared by every AppOpenManager; onStart shows no ad while it is true.
     */
    public static boolean isShowingAd = false;


    public AppOpenAd appOpenAd = null;
    public Activity currentActivity;
    public final LinternaGamesApp application;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public long loadTime = 0;

    /**
     * Registers for activity callbacks so currentActivity follows the visible activity, and passes
     * itself to y_2.i.f.a so onStart can be invoked.
     */
    public AppOpenManager(LinternaGamesApp app) {
        this.application = app;
        this.application.registerActivityLifecycleCallbacks(this);
        y_2.i.f.a(this);
    }





    /**
     * Request an ad.
     */
    public void loadAd() {
        // Do not load an ad if an unexpired one is already available.
        if (isAdAvailable()) return;

        // The callback is kept in a field so it stays referenced until the load finishes.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    // Called when an app open ad has loaded.
                    @Override
                    public void onAppOpenAdLoaded(@NonNull AppOpenAd ad) {
                        appOpenAd = ad;
                        // The load time starts the four-hour window that isAdAvailable checks.
                        loadTime = a.x();
                    }

                    // Called when an app open ad has failed to load.
                    @Override
                    public void onAppOpenAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    }
                };
        AdRequest request = new AdRequest.Builder().build();
        // 1 = portrait orientation
        AppOpenAd.load(this.application, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", request,
                1, loadCallback);
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // A loaded ad is only used for four hours.
        return appOpenAd != null && a.x() - this.loadTime < 14400000L;
    }



    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Updated on both start and resume, so an ad shown from onStart uses the latest visible
        // activity.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Cleared whenever any activity is destroyed, even one that is not the current one.
        currentActivity = null;
    }

    /**
     * Runs when the app comes to the foreground.
     */
    @u_2(g.a.ON_START)
    public void onStart() {
        // Shows at most one ad at a time. If no ad is ready or one is already showing, this start
        // only requests a new ad.
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");
            c fullScreenContentCallback =
                    new c(this);
            appOpenAd.show(currentActivity, fullScreenContentCallback);
        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            loadAd();
        }
        Log.d("AppOpenManager", "onStart");
    }

}
