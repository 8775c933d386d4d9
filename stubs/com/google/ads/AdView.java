package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the legacy AdMob SDK's AdView (not served by any registry; the ad service is not
 * rebuilt): a plain coloured view where the banner would show.
 */
public class AdView extends View {

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        setBackgroundColor(Color.YELLOW);
    }

    /**
     * Ignores the request, so no ad is fetched.
     */
    public void loadAd(AdRequest request) {
    }
}
