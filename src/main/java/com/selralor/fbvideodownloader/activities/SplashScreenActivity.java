/*
 * Shows a splash image while two SplashInitTask jobs run on a background pool, then routes the
 * launch to HelpActivity. A TimeoutRunnable is posted to the main handler on resume and removed on
 * pause, stop and destroy, with the paused flag tracking that state. handleIntent turns a launcher
 * start or a shared plain-text link into an onboarding intent with shouldStartActivity set.
 * onResume calls it at once when AdConsent says initialization is over and the app-open ad has
 * already been shown.
 */
package com.selralor.fbvideodownloader.activities;

import app.runner.TimeoutRunnable;

import app.player.SplashInitTask;

import app.ads.AdConsent;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class SplashScreenActivity extends Activity {

    public Handler mainHandler;

    public final AtomicInteger timeoutChecks = new AtomicInteger(0);

    // Set while the activity is paused, stopped or destroyed
    public volatile boolean paused = false;

    /**
     * Built once in onCreate; the same instance is posted and removed because
     * Handler.removeCallbacks matches by object identity.
     */
    public TimeoutRunnable splashRunnable;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131558430);

        Log.i("SelraLorAppTAG", "SplashScreenActivity.onCreate()");

        ImageView splashImage = findViewById(2131362161);
        Glide.with(SplashScreenActivity.this).load(2131755009).
                into(splashImage);

        Log.i("SelraLorAppTAG", "SplashScreenActivity.onCreate() -> Runtime.getRuntime().availableProcessors() = " + Runtime.getRuntime().availableProcessors());

        // The pool is sized to the core count, though only two tasks are submitted here. It is
        // shut down at once, so its threads end when the two tasks are done.
        ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        executor.execute(new SplashInitTask(this, 0));
        executor.execute(new SplashInitTask(this, 1));
        executor.shutdown();

        splashRunnable = new TimeoutRunnable(10, this);

        // Created in onCreate, before the first onResume posts to it; every lifecycle override
        // below dereferences it.
        mainHandler = new Handler(Looper.getMainLooper());

    }

    @Override
    public final void onBackPressed() {
        // No back press action
    }

    public final void handleIntent() {
        Log.i("SelraLorAppTAG", "SplashScreenActivity.handleIntent()");
        Intent intent = getIntent();

        // Launcher start goes to onboarding with forwarding on. Any other action, or a SEND
        // without a type, falls through and leaves the splash on screen.
        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            Intent onboardingIntent = new Intent();
            onboardingIntent.setClass(SplashScreenActivity.this, HelpActivity.class);
            onboardingIntent.putExtra("shouldStartActivity", true);
            onboardingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SplashScreenActivity.this.startActivity(onboardingIntent);
            finish();
        } else if (Intent.ACTION_SEND.equals(intent.getAction()) && intent.getType() != null) {
            if ("text/plain".equals(intent.getType())) {
                String incomingVideoLink = intent.getStringExtra(Intent.EXTRA_TEXT);
                Log.i("SelraLorAppTAG", "SplashScreenActivity.onCreate() -> splashScreenRunnable.run() incomingVideoLink = " + incomingVideoLink);
                Intent onboardingIntent = new Intent();
                onboardingIntent.setClass(SplashScreenActivity.this, HelpActivity.class);
                if (incomingVideoLink != null) {
                    // A text that is itself a valid URL is passed unchanged under the link extra
                    // key.
                    if (URLUtil.isValidUrl(incomingVideoLink)) {
                        Log.i("SelraLorAppTAG", "SplashScreenActivity.onCreate() -> splashScreenRunnable.run() URLUtil.isValidUrl(incomingVideoLink) = " + 1);
                        onboardingIntent.putExtra(getString(2131951836), incomingVideoLink);
                        onboardingIntent.putExtra("shouldStartActivity", true);
                        onboardingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SplashScreenActivity.this.startActivity(onboardingIntent);
                        finish();
                    } else {
                        Log.i("SelraLorAppTAG", "SplashScreenActivity.onCreate() -> splashScreenRunnable.run() URLUtil.isValidUrl(incomingVideoLink) = " + 0);
                        Pattern pattern = Pattern.compile("https://\\S+");
                        Matcher matcher = pattern.matcher(incomingVideoLink);
                        if (matcher.find()) {
                            String url = matcher.group();
                            Log.i("SelraLorAppTAG", "SplashScreenActivity.onCreate() -> splashScreenRunnable.run() -> matcher.group() -> url = " + url);
                            onboardingIntent.putExtra(getString(2131951836), url);
                        } else {
                            System.out.println("No URL found in the input string.");
                        }
                        onboardingIntent.putExtra("shouldStartActivity", true);
                        onboardingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SplashScreenActivity.this.startActivity(onboardingIntent);
                        finish();
                    }
                } else {
                    // Shared text with no EXTRA_TEXT still opens onboarding, with no link
                    // attached.
                    onboardingIntent.putExtra("shouldStartActivity", true);
                    onboardingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    SplashScreenActivity.this.startActivity(onboardingIntent);
                    finish();
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        paused = true;
        mainHandler.removeCallbacks(splashRunnable);
        // Null as the token removes every callback and message posted through this handler, not
        // only the timeout, so nothing queued here runs after destruction.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        Log.i("SelraLorAppTAG", "SplashScreenActivity.onPause()");
        paused = true;
        // Pausing only removes the timeout; onResume posts it again unless it routes straight
        // away.
        mainHandler.removeCallbacks(splashRunnable);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.i("SelraLorAppTAG", "SplashScreenActivity.onResume()");
        paused = false;
        // While consent initialization is running, or before the app-open ad has shown, the
        // timeout is posted instead of routing now.
        if (!AdConsent.initializing) {
            if (AdConsent.appOpenShown) {
                mainHandler.removeCallbacks(splashRunnable);
                handleIntent();
            } else {
                // Handler.hasCallbacks exists only from API 29, so older devices post without the
                // duplicate check that newer ones use.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    mainHandler.post(splashRunnable);
                } else {
                    if (!mainHandler.hasCallbacks(splashRunnable)) {
                        mainHandler.post(splashRunnable);
                    }
                }
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                mainHandler.post(splashRunnable);
            } else {
                if (!mainHandler.hasCallbacks(splashRunnable)) {
                    mainHandler.post(splashRunnable);
                }
            }
        }
    }

    @Override
    public final void onStop() {
        Log.i("SelraLorAppTAG", "SplashScreenActivity.onStop()");
        paused = true;
        mainHandler.removeCallbacks(splashRunnable);
        mainHandler.removeCallbacksAndMessages(null);
        super.onStop();
    }
}
