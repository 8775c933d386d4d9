/*
 * Tests in one method how WJChartBoost starts from the manifest's meta-data and how its
 * interstitial falls back to WJAdmob's. It first removes CHART_BOOST_APPID to see the
 * missing-settings dialog and a showInterstitial that does nothing. It then restores the settings
 * and starts Chartboost by hand.
 */
package wj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.lanlevo.coloringanddrawing.ColoringAndDrawing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Its one test starts Chartboost first in its JVM: WJChartBoost keeps a started Chartboost for good. */
@RunWith(RobolectricTestRunner.class)
public class WJChartBoostTest {

    @Test
    public void startsFromTheManifestAndShowsItsInterstitialOrFallsBackToAdmob() {
        Application app = RuntimeEnvironment.getApplication();
        // The package's live meta-data bundle, so edits made to it are what the app reads when it
        // starts.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        // A copy kept for restoring the settings after the removal.
        Bundle settings = new Bundle(metaData);
        metaData.remove("CHART_BOOST_APPID");

        ColoringAndDrawing activity = Robolectric.buildActivity(ColoringAndDrawing.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please put chartboost settings in meta-data.", shadowOf(dialog).getTitle().toString());
        WJChartBoost.showInterstitial();
        // With Chartboost not started nothing is shown, so the back key is not taken.
        assertEquals("0", WJUtils.onBackPressed());

        metaData.putAll(settings);
        WJChartBoost.start(activity);
        WJAdmob.prepareInterstitialAd(activity, "interstitial-id");
        // Idling lets both interstitials load.
        shadowOf(Looper.getMainLooper()).idle();

        // a cached Chartboost interstitial shows, and the AdMob one stays for later
        WJChartBoost.showInterstitial();
        assertTrue(WJAdmob.showInterstitialAd());
        assertEquals("1", WJUtils.onBackPressed());

        // Idling caches another Chartboost interstitial, which the next show uses.
        shadowOf(Looper.getMainLooper()).idle();
        WJChartBoost.showInterstitial();
        assertEquals("1", WJUtils.onBackPressed());
        // nothing cached: the AdMob interstitial shows instead
        WJChartBoost.showInterstitial();
        assertEquals("0", WJUtils.onBackPressed());
        // The fallback used up the AdMob interstitial, so none is left to show.
        assertFalse(WJAdmob.showInterstitialAd());
    }
}
