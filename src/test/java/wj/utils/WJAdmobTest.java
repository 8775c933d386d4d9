/*
 * Tests WJAdmob's banner placement, ad sizes and interstitial flow on a fixed hdpi screen, so
 * pixel values can be checked exactly. Each test launches the activity and removes any banner
 * afterwards, since WJAdmob keeps its banner in static state.
 */
package wj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AbsoluteLayout;

import com.lanlevo.coloringanddrawing.ColoringAndDrawing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** On a 1440x810 px screen at 1.5 px a dp. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-hdpi")
public class WJAdmobTest {

    private ColoringAndDrawing activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(ColoringAndDrawing.class).setup().get();
    }

    @After
    public void dropBanner() {
        WJAdmob.removeAds(activity);
    }

    private AbsoluteLayout.LayoutParams bannerPlace() {
        // Exactly one child, the banner; its LayoutParams carry the placed size and position.
        assertEquals(1, activity.getLayout().getChildCount());
        return (AbsoluteLayout.LayoutParams) activity.getLayout().getChildAt(0).getLayoutParams();
    }

    @Test
    public void bannerIsPlacedFromItsConfig() {
        // leaderboard 728x90 dp, centred and at the bottom, then moved by the offsets
        WJAdmob.showAds(activity, "4,-2,-2,0,0,banner-id,10,-5");
        AbsoluteLayout.LayoutParams place = bannerPlace();
        // 728x90 dp times 1.5 gives 1092x135 px. Centring gives x = (1440-1092)/2 = 174, and the
        // offset of 10 makes 184. At the bottom y = 810-135 = 675, and the offset of -5 makes 670.
        assertEquals(1092, place.width);
        assertEquals(135, place.height);
        assertEquals((1440 - 1092) / 2 + 10, place.x);
        assertEquals(810 - 135 - 5, place.y);

        WJAdmob.removeAds(activity);
        // This config gives a banner covering the whole screen: 1440x810 at the origin.
        WJAdmob.showAds(activity, "2,-1,-1,-1,-1,banner-id,0,0");
        place = bannerPlace();
        assertEquals(1440, place.width);
        assertEquals(810, place.height);
        assertEquals(0, place.x);
        assertEquals(0, place.y);
    }

    @Test
    public void adsSizeIsInPixelsAndAutoTakesTheWidestThatFits() {
        // Size 5 gives 1092x135 px, which is 728x90 dp. Size 9 gives 480x75 px, which is 320x50 dp
        // at density 1.5.
        assertEquals("{1092,135}", WJAdmob.getAdsSize(activity, "5"));
        assertEquals("{480,75}", WJAdmob.getAdsSize(activity, "9"));
    }

    @Test
    public void interstitialIsPreparedOnceAndShownWhenReady() {
        // Nothing shows before preparing, or after preparing with an empty id. With an id, the ad
        // is ready only after idling. Each show uses up the loaded ad, and idling again loads
        // another.
        assertFalse(WJAdmob.showInterstitialAd());
        WJAdmob.prepareInterstitialAd(activity, "");
        assertFalse(WJAdmob.showInterstitialAd());

        WJAdmob.prepareInterstitialAd(activity, "interstitial-id");
        assertFalse(WJAdmob.showInterstitialAd());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WJAdmob.showInterstitialAd());
        assertFalse(WJAdmob.showInterstitialAd());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WJAdmob.showInterstitialAd());
    }
}
