/*
 * Robolectric tests of the ColoringAndDrawing activity together with the wj.utils helpers: launch
 * and teardown, banner hiding across pause and resume, the back key, more games, and purchases.
 * Purchases run against a billing binder registered with the shadow application. buyIap starts its
 * buy intent, finishPurchase feeds that intent's answer back to onActivityResult, and
 * BuyingActivity records what reaches iapSuccess. The helpers keep static state and queue work on
 * the main looper, so tests idle the looper before acting on its results.
 */
package com.lanlevo.coloringanddrawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.vending.billing.GooglePlayBillingStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import wj.utils.WJAdmob;
import wj.utils.WJChartBoost;
import wj.utils.WJUtils;

@RunWith(RobolectricTestRunner.class)
public class ColoringAndDrawingTest {

    /** The app as it is, but noting what reaches iapSuccess. */
    public static class BuyingActivity extends ColoringAndDrawing {
        final List<String> bought = new ArrayList<String>();

        @Override
        public void iapSuccess(String iap) {
            bought.add(iap);
        }
    }

    /**
     * Runs everything now queued on the main looper, such as service connection callbacks and
     * posted view removals.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchesOverTheEngineViewAndRunsToDestroy() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ColoringAndDrawing> controller = Robolectric.buildActivity(ColoringAndDrawing.class).setup();
        ColoringAndDrawing activity = controller.get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view has two children: the one the activity set first, then the
        // AbsoluteLayout that WJUtils.start adds.
        assertEquals(2, content.getChildCount());
        assertSame(activity.getLayout(), content.getChildAt(1));
        // The single bound connection is the billing bind made at start; destroy must unbind it,
        // as the last assertion checks.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        controller.pause().stop().destroy();
        assertTrue(activity.isDestroyed());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void pauseHidesTheBannerAndResumeShowsItUnderTheLoadingCover() {
        ActivityController<ColoringAndDrawing> controller = Robolectric.buildActivity(ColoringAndDrawing.class).setup();
        ColoringAndDrawing activity = controller.get();
        idle();
        // One banner view appears in the layout; pause must remove it and remember that it was
        // showing.
        WJAdmob.showAds(activity, "1,-2,-2,0,0,banner-id,0,0");
        assertEquals(1, activity.getLayout().getChildCount());

        controller.pause();
        // hideAds took the banner out and cleared adIsShowing, which is why onPause reads the flag
        // before calling it.
        assertEquals(0, activity.getLayout().getChildCount());
        assertFalse(WJAdmob.adIsShowing);

        controller.resume();
        assertTrue(WJAdmob.adIsShowing);
        // The banner plus the loading cover added after it. Idling runs the posted removal,
        // leaving only the banner.
        assertEquals(2, activity.getLayout().getChildCount());
        assertTrue(activity.getLayout().getChildAt(1) instanceof ImageView);
        idle();
        assertEquals(1, activity.getLayout().getChildCount());
        // Drops WJAdmob's static banner so later tests start without one.
        WJAdmob.removeAds(activity);
    }

    @Test
    public void backKeyStaysWhileChartboostTakesItElseFinishes() {
        ColoringAndDrawing activity = Robolectric.buildActivity(ColoringAndDrawing.class).setup().get();
        WJChartBoost.cacheInterstitial();
        // The idle lets the interstitial cache before it is shown. The first back press then goes
        // to Chartboost, and only the second finishes the activity.
        idle();
        WJChartBoost.showInterstitial();

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreGamesOpenChartboostMoreAppsOnGooglePlay() {
        Robolectric.buildActivity(ColoringAndDrawing.class).setup();
        // "0" before and "1" after show that showMoreGames opened Chartboost's more apps instead
        // of a URL.
        assertEquals("0", WJUtils.onBackPressed());
        WJUtils.showMoreGames();
        assertEquals("1", WJUtils.onBackPressed());
    }

    private static Intent billingIntent() {
        // Must match the action and package that WJIAPGoogle.registerObserver binds, or the shadow
        // would not hand out the billing binder.
        return new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
    }

    /** Plays Google Play's purchase screen: it finishes with the answer that the service gave it. */
    private static void finishPurchase(Activity activity) {
        // The buy intent started its answer intent as an activity, and the shadow recorded it.
        // That intent is sent back as the result data under the request's code.
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, answer);
    }

    @Test
    public void boughtSkuReachesIapSuccessOnlyWhenTheStoreSells() {
        Application app = RuntimeEnvironment.getApplication();
        GooglePlayBillingStandIn billing = new GooglePlayBillingStandIn(app);
        // Robolectric returns this binder to any bind whose intent matches, so WJIAPGoogle's
        // service becomes this object.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billingIntent(),
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
        BuyingActivity activity = Robolectric.buildActivity(BuyingActivity.class).setup().get();
        // Idling delivers onServiceConnected; before it the service is null and buyIap would ask
        // nothing.
        idle();

        WJUtils.buyIap("crayon_pack");
        finishPurchase(activity);
        // Not selling: the answer carries RESPONSE_CODE 1, so onActivityResult drops it.
        assertTrue(activity.bought.isEmpty());

        billing.setSelling(true);
        WJUtils.buyIap("crayon_pack");
        finishPurchase(activity);
        // Selling: the productId crayon_pack reaches iapSuccess exactly once.
        assertEquals(List.of("crayon_pack"), activity.bought);
    }

    @Test
    public void buyingWithoutBillingServiceAsksNothing() {
        BuyingActivity activity = Robolectric.buildActivity(BuyingActivity.class).setup().get();
        idle();

        WJUtils.buyIap("crayon_pack");
        // purchaseRequest returned at its null service check, so no intent sender was ever
        // started.
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        assertTrue(activity.bought.isEmpty());
    }
}
