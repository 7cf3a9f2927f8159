/*
 * Exercises the rate prompt that MainActivity shows at launch, steering the rater's clock through
 * the launch date kept in the appraterPreferences shared preferences. The first launch never
 * prompts, and a launch a day later shows a dialog with Later, No, thanks and Rate. Rate opens the
 * store page and No, thanks ends the prompts. Later or cancelling only puts the prompt off until a
 * launch a day later. Each test depends on the order of its launch, aDayPasses and press calls,
 * since the date carries over in the preferences from one built activity to the next.
 */
package mobi.obvalia.android.rate;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import mobi.obvalia.android.love_name_calculator.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000, kept as a long.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE. The file name and the dateLastLaunch key must match what the rater
     * uses, or moving the date would have no effect.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("appraterPreferences", 0);

    /** Launches the app and answers the rate prompt it shows, or null. */
    private AlertDialog launch() {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // Counts a dialog only if it is newer than the one seen before the launch and is showing.
        // When no dialog was ever shown, both are null and the comparison answers null without
        // touching latest.
        return latest != before && latest.isShowing() ? latest : null;
    }

    /** The next launch comes a day after the last prompt, or after the first launch. */
    private void aDayPasses() {
        // Moves the stored date back by DAY instead of changing the clock. With no stored date,
        // the value becomes -DAY.
        prefs.edit().putLong("dateLastLaunch", prefs.getLong("dateLastLaunch", 0) - DAY).commit();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idles so that any work the button's handler posts has run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void secondLaunchADayLaterPromptsAndRateOpensTheStorePage() {
        // The first launch never prompts.
        assertNull(launch());
        aDayPasses();
        AlertDialog prompt = launch();

        assertNotNull(prompt);
        assertEquals("Rate this app", shadowOf(prompt).getTitle().toString());
        ArrayList<View> message = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the phrase, ignoring case, so
        // only part of the message is checked.
        prompt.getWindow().getDecorView().findViewsWithText(message, "please take a moment", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, message.size());
        assertEquals("Later", prompt.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals("No, thanks", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Rate", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        press(prompt, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The id is the app's package, mobi.obvalia.android.love_name_test, not the Java package
        // of the classes under test.
        assertEquals("market://details?id=mobi.obvalia.android.love_name_test", store.getDataString());
        aDayPasses();
        // After Rate, even a launch a day later shows nothing.
        assertNull(launch());
    }

    @Test
    public void laterAndCancelAskAgainADayLaterAndNeverStopsAsking() {
        // This first launch only records the launch date, and its result is ignored.
        launch();
        aDayPasses();
        // press would throw if launch answered null, so this also requires the prompt to appear.
        press(launch(), DialogInterface.BUTTON_NEUTRAL);
        // Later puts the prompt off, so a launch on the same day shows nothing.
        assertNull(launch());
        aDayPasses();

        AlertDialog again = launch();
        // Cancelling acts like Later: nothing the same day, then a prompt a day later.
        again.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(launch());
        aDayPasses();

        press(launch(), DialogInterface.BUTTON_NEGATIVE);
        aDayPasses();
        // After No, thanks, the next day's launch shows nothing.
        assertNull(launch());
    }
}
