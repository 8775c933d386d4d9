package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Chartboost SDK's Chartboost (not served by any registry; the ad service is not
 * rebuilt): a cache request, when the delegate allows it, is cached on the main thread's next turn,
 * as a fetched ad would be; a cached interstitial can be shown once; the back key closes what is
 * showing.
 */
public class Chartboost {

    private static final String DEFAULT_LOCATION = "Default";

    private static Chartboost sharedChartboost = null;

    private ChartboostDelegate delegate;
    private boolean interstitialCached = false;
    private boolean interstitialShowing = false;
    private boolean moreAppsShowing = false;

    public static Chartboost sharedChartboost() {
        if (sharedChartboost == null)
            sharedChartboost = new Chartboost();
        return sharedChartboost;
    }

    /**
     * The SDK uses appId and appSignature to identify the app, but this stub ignores both.
     */
    public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
        this.delegate = delegate;
    }

    public void startSession() {
    }

    public void cacheInterstitial() {
        cacheInterstitial(DEFAULT_LOCATION);
    }

    public void cacheInterstitial(final String location) {
        if (delegate.shouldRequestInterstitial(location)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    interstitialCached = true;
                    delegate.didCacheInterstitial(location);
                }
            });
        }
    }

    public boolean hasCachedInterstitial() {
        return interstitialCached;
    }

    public void showInterstitial() {
        if (interstitialCached && delegate.shouldDisplayInterstitial(DEFAULT_LOCATION)) {
            interstitialCached = false;
            interstitialShowing = true;
            delegate.didShowInterstitial(DEFAULT_LOCATION);
        }
    }

    public void cacheMoreApps() {
        // This stub caches at once within the same call, while the SDK reports the cache only
        // after a network fetch.
        if (delegate.shouldRequestMoreApps())
            delegate.didCacheMoreApps();
    }

    public void showMoreApps() {
        if (delegate.shouldDisplayMoreApps()) {
            moreAppsShowing = true;
            delegate.didShowMoreApps();
        }
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public boolean onBackPressed() {
        if (interstitialShowing) {
            interstitialShowing = false;
            delegate.didDismissInterstitial(DEFAULT_LOCATION);
            return true;
        }
        if (moreAppsShowing) {
            moreAppsShowing = false;
            delegate.didDismissMoreApps();
            return true;
        }
        return false;
    }
}
