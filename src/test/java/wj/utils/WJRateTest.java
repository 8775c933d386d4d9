/*
 * Tests WJRate's rating prompt, which counts app starts from a base day kept in the shared
 * preferences. It prompts on the tenth start once five days have passed and the device is online,
 * and its buttons decide whether it asks again. The tests write preference keys directly to fake
 * the base day and the rated state, and close any prompt after each test.
 */
package wj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.lanlevo.coloringanddrawing.ColoringAndDrawing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class WJRateTest {

    /**
     * TITLE picks WJRate's dialog out among alert dialogs; URL is what the rate button must open.
     */
    private static final String TITLE = "Rate Coloring";
    private static final String URL = "market://details?id=com.lanlevo.coloringanddrawing";

    private ColoringAndDrawing activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(ColoringAndDrawing.class).setup().get();
    }

    @After
    public void closePrompt() {
        WJRate.hidePromptDialog();
    }

    /** The app's version is 1.0; the uses are counted from a base day that many days ago. */
    private static void usedSince(String version, int daysAgo) {
        // 24L keeps the product in long: 5 days is 432,000,000 ms. In int the product would
        // overflow from 25 days on (2,160,000,000 ms).
        Date base = new Date(System.currentTimeMillis() - daysAgo * 24L * 3600 * 1000);
        // Keyed per version, e.g. rateBaseUsesDay1.0, and written in yyyy-MM-dd HH:mm:ss.
        WJUtils.writeSharedPreferences("rateBaseUsesDay" + version, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(base));
    }

    /** Starts the app that many times; true when the last start prompted for a rating. */
    private static boolean startsPrompt(WJRate rate, int starts) {
        for (int i = 0; i < starts; i++)
            rate.checkRatingOnStartup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A prompt counts only while it is showing and has TITLE, so closed dialogs and other
        // alerts do not count.
        return dialog != null && dialog.isShowing() && TITLE.equals(String.valueOf(shadowOf(dialog).getTitle()));
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling runs the work the click queued, such as starting the store activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promptsOnTheTenthUseAfterFiveDaysAndRateOpensTheStore() {
        usedSince("1.0", 5);
        WJRate rate = WJRate.sharedRate(activity, TITLE, "Do you like it?", URL, false);
        // Nine starts five days on are not enough; the tenth start prompts.
        assertFalse(startsPrompt(rate, 9));
        assertTrue(startsPrompt(rate, 1));

        press(DialogInterface.BUTTON_POSITIVE);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(URL, opened.getDataString());
        // After the rate button, a further start does not prompt.
        assertFalse(startsPrompt(rate, 1));
    }

    @Test
    public void noPromptTooEarlyOfflineAfterRemindLaterOrAfterDecline() {
        usedSince("1.0", 4);
        WJRate rate = WJRate.sharedRate(activity, TITLE, "Do you like it?", URL, false);
        // With only four days passed, ten starts do not prompt.
        assertFalse(startsPrompt(rate, 10));

        usedSince("1.0", 5);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Enough uses are already counted, so only the missing network keeps this start from
        // prompting.
        assertFalse(startsPrompt(rate, 1));
        shadowOf(cm).setActiveNetworkInfo(online);
        assertTrue(startsPrompt(rate, 1));

        // remind later counts afresh from today
        press(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(startsPrompt(rate, 10));
        // Backdating the base day again makes the next start prompt, because the ten uses since
        // the reminder are counted.
        usedSince("1.0", 5);
        assertTrue(startsPrompt(rate, 1));

        press(DialogInterface.BUTTON_NEGATIVE);
        // After declining, no prompt comes even with enough days and uses.
        assertFalse(startsPrompt(rate, 10));
    }

    @Test
    public void aNewVersionAsksAgainOnlyWhenToldTo() {
        // Version 0.9 was rated. For 1.0 the prompt comes back only when sharedRate's last
        // argument is true.
        WJUtils.writeSharedPreferences("rateVersion", "0.9");
        WJUtils.writeSharedPreferences("rated0.9", "1");
        usedSince("0.9", 5);
        usedSince("1.0", 5);
        assertFalse(startsPrompt(WJRate.sharedRate(activity, TITLE, "Do you like it?", URL, false), 10));
        assertTrue(startsPrompt(WJRate.sharedRate(activity, TITLE, "Do you like it?", URL, true), 10));
    }
}
