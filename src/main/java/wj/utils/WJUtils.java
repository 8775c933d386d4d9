/*
 * Gives the game's activity one shared helper. start stores the activity and its interface in
 * statics and makes this instance sharedUtils. It then lays a full-screen AbsoluteLayout over the
 * content and lets the subclass register purchases and handle expansion files. The static helpers
 * (screen size, preferences, network, URLs, dialogs) all read activityObj, so start must run
 * before any of them; buyIap and showMoreGames also need sharedUtils. The activity forwards its
 * lifecycle here, and it is passed on to WJChartBoost and WJAdmob.
 */
package wj.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import java.io.File;

/**
 * The helper the game's activity starts: it keeps the activity for the static helpers, lays an
 * AbsoluteLayout over the game for ads, and forwards the activity's lifecycle. Each store has its
 * own subclass for purchase, expansion files and more games.
 */
public abstract class WJUtils {

    private static final String PREFERENCES_NAME = "wj_utils";

    /**
     * Set by start and shared with subclasses and every static helper; it is null until start
     * runs.
     */
    protected static WJUtilsInterface activityInterface = null;
    protected static Activity activityObj = null;
    /**
     * The instance started last; buyIap and showMoreGames dispatch to its abstract methods, so
     * they need start to have run.
     */
    private static WJUtils sharedUtils = null;

    private AbsoluteLayout absLayout = null;
    private boolean adShowingBeforePause = false;

    public void start(WJUtilsInterface activityInterface) {
        WJUtils.activityInterface = activityInterface;
        activityObj = activityInterface.getActivity();
        sharedUtils = this;

        absLayout = new AbsoluteLayout(activityObj);
        // addContentView puts the layout after the content already set, so views placed in it,
        // such as banners, draw over the game.
        activityObj.addContentView(absLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Runs only after activityObj and absLayout are set, so the subclass hooks already find
        // them filled.
        registerIap();
        extractObbFile();
    }

    public AbsoluteLayout getAbsLayout() {
        return absLayout;
    }

    public void startChartBoost() {
        WJChartBoost.start(activityObj);
    }

    public void onStart() {
        WJChartBoost.onStart(activityObj);
    }

    public void onStop() {
        WJChartBoost.onStop(activityObj);
    }

    public void onPause() {
        // hideAds clears adIsShowing, so it is read first.
        adShowingBeforePause = WJAdmob.adIsShowing;
        WJAdmob.hideAds(activityInterface, true);
    }

    /**
     * Shows again a banner that the pause hid, and covers the game with loadingDrawable until the
     * activity has resumed.
     */
    public void onResume(int loadingDrawable) {
        if (adShowingBeforePause)
            WJAdmob.showAds(activityInterface);

        final ImageView loadingView = new ImageView(activityObj);
        loadingView.setImageResource(loadingDrawable);
        loadingView.setScaleType(ImageView.ScaleType.FIT_XY);
        // showAds ran just before, so the cover is added after the banner and draws above it.
        absLayout.addView(loadingView, new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
        // The removal is posted to the main looper, so it runs only after the current resume work
        // returns. Until then the cover stays: two children right after resume, one once the queue
        // is idled.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                absLayout.removeView(loadingView);
            }
        });
    }

    /**
     * Does nothing in this class, so a result reaches no handler unless a subclass overrides this.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * "1" when Chartboost took the back press, else "0".
     */
    public static String onBackPressed() {
        return WJChartBoost.onBackPressed() ? "1" : "0";
    }

    /**
     * Called by the game to buy an item.
     */
    public static void buyIap(String sku) {
        sharedUtils.requestIap(sku);
    }

    /**
     * Called by the game to open more games: the platform's page, or Chartboost's more apps where
     * the platform has none.
     */
    public static void showMoreGames() {
        String url = sharedUtils.getPlatformMoreGameUrl();
        // A null URL and an empty URL both fall back to Chartboost's more apps.
        if (url == null || url.length() == 0)
            WJChartBoost.showMoreApps();
        else
            openURL(url);
    }

    public abstract void registerIap();

    public abstract void unRegisterIap();

    public abstract void extractObbFile();

    protected abstract void requestIap(String sku);

    protected abstract String getPlatformMoreGameUrl();

    public static Point getScreenSize() {
        Point size = new Point();
        activityObj.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values: 728 dp at
        // density 1.5 is 1092.0 + 0.5, giving 1092; 90 dp gives 135.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getPackageName() {
        return activityObj.getPackageName();
    }

    public static String getThisAppVersionName() {
        try {
            // Any lookup failure gives an empty string instead of throwing.
            return activityObj.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String readSharedPreferences(String key) {
        return readSharedPreferences(key, "");
    }

    public static String readSharedPreferences(String key, String defValue) {
        // All reads and writes use one private preferences file, so keys from different helpers
        // share one namespace.
        return activityObj.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void writeSharedPreferences(String key, String value) {
        SharedPreferences.Editor editor = activityObj.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks until the change is stored; its boolean result is
        // not checked.
        editor.commit();
    }

    public static boolean isInternetConnected() {
        ConnectivityManager cm = (ConnectivityManager) activityObj.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network at all counts as not connected.
        return info != null && info.isConnected();
    }

    public static void openURL(String url) {
        // Uri.parse accepts any string. If no activity handles the URI, startActivity throws
        // ActivityNotFoundException.
        activityObj.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void deleteDir(File dir) {
        // Depth first: a folder's children are deleted before the folder itself, because
        // File.delete only removes empty directories. listFiles gives null for a plain file, which
        // ends the recursion there.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children)
                deleteDir(child);
        }
        dir.delete();
    }

    /**
     * msg is "Title|Message"; the dialog is shown on the UI thread, so any thread may call this.
     */
    public static void showMsgDialog(final String msg) {
        activityObj.runOnUiThread(new Runnable() {
            public void run() {
                // Splits at the first bar only. "Error|a|b" gives the title "Error" and the
                // message "a|b"; text with no bar becomes the whole title, with an empty message.
                String[] parts = msg.split("\\|", 2);
                new AlertDialog.Builder(activityObj)
                        .setTitle(parts[0])
                        .setMessage(parts.length > 1 ? parts[1] : "")
                        .setPositiveButton("OK", null).create().show();
            }
        });
    }

    /**
     * Call into the game's C++ code.
     */
    protected static native void cpp_actionvoid(int action, String msg);
}
