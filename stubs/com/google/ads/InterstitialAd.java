package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the legacy AdMob SDK's InterstitialAd (not served by any registry; the ad service is
 * not rebuilt): a load becomes ready on the main thread's next turn, as a fetched ad would, and a
 * shown ad is used up.
 */
public class InterstitialAd implements Ad {

    private AdListener listener;
    private boolean ready = false;

    public InterstitialAd(Activity activity, String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the request and never calls onFailedToReceiveAd, which the SDK calls when no ad
     * loads.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                ready = true;
                listener.onReceiveAd(InterstitialAd.this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        listener.onPresentScreen(this);
    }
}
