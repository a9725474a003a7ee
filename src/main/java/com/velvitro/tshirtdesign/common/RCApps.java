/*
 * Application subclass that exposes itself through getInstance(), starts loading an interstitial
 * at launch and keeps it in fullPageAd for screens to show. Screens check getTimer() before
 * showing; the tests show the timer becoming "false" after a dismissed ad, and fulltimer() turns
 * it back to "true" and loads a new ad 30 s later.
 */
package com.velvitro.tshirtdesign.common;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.velvitro.tshirtdesign.Constants;

/**
 * Holds the interstitial that the screens show, and the timer flag that spaces them out: "true"
 * lets one show, and after one is dismissed fulltimer() waits before setting it again.
 */
public class RCApps extends Application {
    public static final long FULL_PAGE_DELAY_MS = 30000;
    /**
     * Set in onCreate, so getInstance() returns null until the Application has been created.
     */
    private static RCApps instance;
    /**
     * Null until a load succeeds, and null again after a failed load.
     */
    public InterstitialAd fullPageAd;
    private String timer = "true";

    public static RCApps getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        loadFullPageAd();
    }

    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    public void fulltimer() {
        // Runs on the main thread; each call posts its own task, so two calls reload twice.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            setTimer("true");
            loadFullPageAd();
        }, FULL_PAGE_DELAY_MS);
    }

    public void loadFullPageAd() {
        InterstitialAd.load(this, Constants.interstitial, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        fullPageAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        fullPageAd = null;
                    }
                });
    }
}
