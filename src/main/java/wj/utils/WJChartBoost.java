/*
 * Wraps a single Chartboost instance for interstitials and the more-apps page, falling back to
 * WJAdmob's interstitial when Chartboost has nothing cached or never started. start must run
 * first: it reads the app id and signature from manifest meta-data. Until that succeeds, cb stays
 * null and every other method here skips Chartboost. The delegate records cache and click times
 * that cacheInterstitial and showInterstitial read, and it re-caches after a dismissal.
 */
package wj.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

public abstract class WJChartBoost {

    /**
     * Milliseconds during which interstitials are suppressed after an ad click. At zero, the guard
     * in showInterstitial blocks only when the clock reads earlier than the last click.
     */
    private static final long CHARTBOOST_INTERVAL_TIME = 0*1000; //interval time between click ad and auto-showing ad

    private static Chartboost cb = null;

    /**
     * Both times are epoch milliseconds written by the delegate; zero means the event has not
     * happened yet.
     */
    private static long lastCacheTime = 0; //last time for cache success
    private static long chartboostClickedLastTime = 0; //time to click to download

    /**
     * Every should* callback returns true, so Chartboost may request and display without
     * restriction.
     */
    private static ChartboostDelegate chartBoostDelegate = new ChartboostDelegate() {
        @Override
        public boolean shouldDisplayInterstitial(String location) {
            return true;
        }

        @Override
        public boolean shouldRequestInterstitial(String location) {
            return true;
        }

        @Override
        public void didCacheInterstitial(String location) {
            lastCacheTime = System.currentTimeMillis();
        }

        @Override
        public void didFailToLoadInterstitial(String location) {
        }

        @Override
        public void didDismissInterstitial(String location) {
            // Queues the next ad for the same location as soon as one is dismissed.
            cb.cacheInterstitial(location);
        }

        @Override
        public void didCloseInterstitial(String location) {
        }

        @Override
        public void didClickInterstitial(String location) {
            chartboostClickedLastTime = System.currentTimeMillis();
        }

        @Override
        public void didShowInterstitial(String location) {
        }

        @Override
        public boolean shouldDisplayLoadingViewForMoreApps() {
            return true;
        }

        @Override
        public boolean shouldRequestMoreApps() {
            return true;
        }

        @Override
        public boolean shouldDisplayMoreApps() {
            return true;
        }

        @Override
        public void didFailToLoadMoreApps() {
        }

        @Override
        public void didCacheMoreApps() {
        }

        @Override
        public void didDismissMoreApps() {
        }

        @Override
        public void didCloseMoreApps() {
        }

        @Override
        public void didClickMoreApps() {
        }

        @Override
        public void didShowMoreApps() {
        }

        @Override
        public boolean shouldRequestInterstitialsInFirstSession() {
            return true;
        }
    };

    public static void start(Activity activity){
        if (cb == null) {
            //载入参数
            String APP_ID = null;
            String APP_SIGNATURE = null;
            ApplicationInfo info = null;
            try {
                // A lookup failure leaves info null, which leads to the settings dialog below.
                info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (info != null && info.metaData != null){
                APP_ID = info.metaData.getString("CHART_BOOST_APPID");
                APP_SIGNATURE = info.metaData.getString("CHART_BOOST_SIGNATURE");
            }

            //验证参数
            if (APP_ID == null || APP_ID.equals("") || APP_SIGNATURE == null || APP_SIGNATURE.equals("")){
                // If either value is missing or empty, only a dialog appears and cb stays null, so
                // a later start call can try again.
                new AlertDialog.Builder(activity)
                        .setTitle("Please put chartboost settings in meta-data.")
                        .setPositiveButton("OK",null).create().show();
            }else{
                //启动
                cb = Chartboost.sharedChartboost();
                cb.onCreate(activity, APP_ID, APP_SIGNATURE, chartBoostDelegate);
                cb.startSession();
                // Both caches are primed right after the session starts, so the first show can
                // succeed.
                cacheInterstitial();    //缓存一张广告
                cacheMoreApps();        //缓存更多游戏
            }
        }
    }

    //缓存 More Apps
    public static void cacheMoreApps(){
        if (cb != null)
            cb.cacheMoreApps();
    }

    //缓存 Interstitial
    public static void cacheInterstitial(){
        if (cb != null) {
            long curtime = System.currentTimeMillis();
            // A new request is skipped while an interstitial is cached and less than 30 * 1000 *
            // 60 = 1800000 ms old; an older cache is refreshed.
            if (cb.hasCachedInterstitial() && (curtime - lastCacheTime) < 30*1000*60)
                WJLog.LOGD("chartBoost hasCachedInterstitial and less than 30m.");
            else
                cb.cacheInterstitial(); //chartboost 缓存广告
        }
    }

    //显示广告
    public static void showInterstitial(){
        long curtime = System.currentTimeMillis();

        // A recent click suppresses every ad, AdMob included, because the fallback sits in the
        // else branch.
        if((curtime - chartboostClickedLastTime) < CHARTBOOST_INTERVAL_TIME){
            WJLog.LOGD("chartBoost less than "+CHARTBOOST_INTERVAL_TIME);
        }else{
            if (cb != null) {
                if (cb.hasCachedInterstitial()) {
                    cb.showInterstitial();  //chartboost 显示广告
                    //show后再catch
                    cacheInterstitial();    //chartboost 缓存广告
                    // Returning here keeps AdMob from also being shown.
                    return;
                }else{
                    // With nothing cached, one is requested for next time and this call falls
                    // through to AdMob; a null cb falls through as well.
                    cacheInterstitial();    //chartboost 缓存广告
                }
            }

            //如果chartboost没有缓存成功, 就显示admob广告
            WJAdmob.showInterstitialAd();
        }
    }

    //显示更多游戏
    public static void showMoreApps() {
        if (cb != null) {
            cb.showMoreApps();
            cacheMoreApps();    //缓存更多游戏
        }
    }

    public static void onStart(Activity activity) {
        if (cb != null)
            cb.onStart(activity);
    }

    public static void onStop(Activity activity){
        if (cb != null)
            cb.onStop(activity);
    }

    /**
     * Returns false when Chartboost never started, otherwise whatever cb.onBackPressed reports.
     */
    public static boolean onBackPressed(){
        if (cb == null)
            return false;
        else
            return cb.onBackPressed();
    }
}
