/*
 * Robolectric tests of the main screen of the name calculator. They cover start-up, the animated
 * score and its result card, the empty-name prompt, retry, sharing, the menu, the integration
 * extras, the Vungle and mediated interstitial ads, and the score arithmetic. start fills in both
 * names and presses Start. idle then steps the looper's clock, usually for 20 seconds, so the
 * score animation finishes before the results are read. sharedIntent unwraps the chooser to get
 * the send intent, which the level tests reuse to read the result text.
 */
package mobi.obvalia.android.love_name_calculator;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonRectangle;
import com.gc.materialdesign.widgets.Dialog;
import com.google.android.gms.ads.AdView;
import com.vungle.publisher.VunglePub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import com.appbrain.mediator.MediatorTest;

import mobi.obvalia.android.love_name_calculator.widget.WidgetProvider;
import mobi.obvalia.android.love_name_test.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Runs the main looper for the given time in 100 ms frames, as the device's clock would. */
    static void idle(long ms) {
        // A length that is not a multiple of 100 rounds up: 150 ms runs two frames, 200 ms in all.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Setup takes the activity through create, start and resume before the names are typed.
     */
    static MainActivity start(String first, String second) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.first_name)).setText(first);
        ((EditText) activity.findViewById(R.id.second_name)).setText(second);
        activity.findViewById(R.id.start_button).performClick();
        return activity;
    }

    private static Intent sharedIntent(MainActivity activity) {
        activity.findViewById(R.id.share_button).performClick();
        // Share opens a chooser; the actual send intent is its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void startShowsTitleNameFieldsStartButtonAndAdContainer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Love Name Test", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(activity.findViewById(R.id.first_name).isShown());
        assertTrue(activity.findViewById(R.id.second_name).isShown());
        ButtonRectangle start = activity.findViewById(R.id.start_button);
        assertTrue(start.isShown());
        assertEquals("Start", start.getTextView().getText().toString());
        ViewGroup adContainer = activity.findViewById(R.id.ad_container);
        assertTrue(adContainer.isShown());
        assertTrue(adContainer.getChildAt(0) instanceof AdView);
        // Before Start is pressed the result card is GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.result_container).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void scoreCountsToTheScoreShowsTheResultAndSavesTheWidgetImage() {
        // The fixed 360x640 dp screen from the qualifiers gives the layout real sizes for the
        // button bound checks below; lena and tom score 40%.
        MainActivity activity = start("lena", "tom");
        // Twenty seconds let the counting animation reach the final score.
        idle(20000);

        // The label has counted all the way up to the score.
        assertEquals("40%", ((TextView) activity.findViewById(R.id.progress_label)).getText().toString());
        View result = activity.findViewById(R.id.result_container);
        assertTrue(result.isShown());
        assertEquals("lena and tom\n40%\nThere is some work to do.",
                ((TextView) activity.findViewById(R.id.result_label)).getText().toString());
        int frameHeight = ((View) result.getParent()).getHeight();
        for (int id : new int[] {R.id.retry_button, R.id.share_button}) {
            View button = activity.findViewById(id);
            // Each button's top and bottom, offset by the card's top and translation, must lie
            // inside the parent frame's height, so both buttons are within the frame.
            assertTrue(result.getTop() + result.getTranslationY() + button.getTop() >= 0);
            assertTrue(result.getTop() + result.getTranslationY() + button.getBottom() <= frameHeight);
        }
        // Finishing also writes the widget image, and the first broadcast is the update sent to
        // WidgetProvider.
        assertTrue(new File(WidgetProvider.companion.getImagePath(activity)).length() > 0);
        Application app = RuntimeEnvironment.getApplication();
        Intent update = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(WidgetProvider.getUpdateAction(), update.getAction());
        assertEquals(WidgetProvider.class.getName(), update.getComponent().getClassName());
    }

    @Test
    public void emptyNameShowsThePromptForAWhileAndNothingAnimates() {
        // An empty second name is the invalid case.
        MainActivity activity = start("ann", "");
        idle(1000);

        ArrayList<View> prompts = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(prompts, "Please enter both names", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view carries the prompt, and it is shown after one second.
        assertEquals(1, prompts.size());
        assertTrue(prompts.get(0).isShown());
        assertTrue(activity.findViewById(R.id.cardview).isShown());
        // The card stays fully opaque and the progress container stays GONE, so no score animation
        // started.
        assertEquals(1F, activity.findViewById(R.id.cardview).getAlpha(), 0F);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_container).getVisibility());
        // After three more seconds, four in all, the prompt is gone.
        idle(3000);
        assertFalse(prompts.get(0).isShown());
    }

    @Test
    public void retryBringsTheCardBack() {
        MainActivity activity = start("ann", "bob");
        idle(20000);
        // Retry after a finished run brings back the input card, fully opaque, with progress and
        // result hidden.
        activity.findViewById(R.id.retry_button).performClick();
        idle(1000);

        assertTrue(activity.findViewById(R.id.cardview).isShown());
        assertEquals(1F, activity.findViewById(R.id.cardview).getAlpha(), 0F);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.result_container).getVisibility());
    }

    @Test
    public void shareSendsSubjectAndPlainResult() {
        MainActivity activity = start("ann", "bob");
        idle(20000);

        Intent send = sharedIntent(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("ann and bob", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the names, the score, the level text and the app name; 24% for ann and bob
        // falls in level 0.
        assertEquals("ann and bob: 24% - Better stay friends. (Love Name Test)", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void menuOpensMoreAppsPrivacyPolicyAndAbout() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Each menu item is checked through the intent or dialog it opens, taken in order from the
        // started-activity queue.
        shadowOf(activity).clickMenuItem(R.id.action_more_apps);
        Intent moreApps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertEquals("market://search?q=pub:Example%20Publisher", moreApps.getDataString());

        shadowOf(activity).clickMenuItem(R.id.action_privacy_policy);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://privacy.example/policy", privacy.getDataString());

        shadowOf(activity).clickMenuItem(R.id.action_about);
        Dialog about = (Dialog) ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        ArrayList<View> titles = new ArrayList<>();
        about.getWindow().getDecorView().findViewsWithText(titles, "About", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(titles.get(0).isShown());
        // The about dialog's message is the app name and the version on two lines.
        assertEquals("Love Name Test\nVersion 1.0", about.getMessageTextView().getText().toString());
    }

    @Test
    public void integrationTestExtrasMakeTheWindowFullscreenAndSwitchTheLocale() {
        // The default locale is JVM-wide, so it is saved here and restored in finally even if an
        // assert fails.
        Locale before = Locale.getDefault();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("IsIntegrationTest", true)
                .putExtra("IntegrationTestLocale", "fr");
        try {
            // The extras ask for a fullscreen window and a French locale.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

            int flags = activity.getWindow().getAttributes().flags;
            assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
            assertEquals("fr", Locale.getDefault().getLanguage());
            assertEquals("fr", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void playableVungleAdPlaysOnceOnStart() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VunglePub vungle = activity.getVungleAds();
        // Counts are compared with the play count at start, so plays during setup do not matter.
        int played = vungle.getPlayCount();
        vungle.setAdPlayable(true);
        ((EditText) activity.findViewById(R.id.first_name)).setText("ann");
        ((EditText) activity.findViewById(R.id.second_name)).setText("bob");
        activity.findViewById(R.id.start_button).performClick();
        // A playable ad plays once when Start is pressed.
        assertEquals(played + 1, vungle.getPlayCount());

        // Even with an ad playable again, a retry plays no second one: the count stays one above
        // its start value.
        vungle.setAdPlayable(true);
        idle(20000);
        activity.findViewById(R.id.retry_button).performClick();
        idle(1000);
        vungle.setAdPlayable(false);
        assertEquals(played + 1, vungle.getPlayCount());
    }

    @Test
    public void interstitialComesThroughTheMediatorAndBackAsksToo() {
        MainActivity activity = start("ann", "bob");
        assertFalse(activity.getInterstitialShown());
        // Waits in real time until the mediator logs the AppBrain interstitial load; the
        // interstitial has not been shown before the retry.
        MediatorTest.idleUntil(() -> MediatorTest.logged("loaded, track-appbrain/interstitial-0"));
        idle(20000);
        activity.findViewById(R.id.retry_button).performClick();
        idle(1000);

        // Retry shows the loaded interstitial in a dialog.
        assertTrue(activity.getInterstitialShown());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        MainActivity leaving = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The log count before Back marks where new lines start, so get(requests) is the first
        // line Back produced: the start of a new mediation request.
        int requests = ShadowLog.getLogsForTag("AppBrain").size();
        leaving.onBackPressed();
        assertTrue(leaving.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("AppBrain").get(requests).msg.endsWith(": started"));
    }

    @Test
    public void scoreIsTheSameInEitherOrderIgnoresSpacesAndPadsOneDigit() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Order and spaces do not change the score: ann and bob give counts that reduce to 24.
        assertEquals(24F, activity.calculateScore("ann", "bob"), 0F);
        assertEquals(24F, activity.calculateScore("bob", "ann"), 0F);
        assertEquals(24F, activity.calculateScore("a nn", "bo b"), 0F);
        // "aa" and "b" give the counts [2,1], which reduce to the single digit 3.
        assertEquals(30F, activity.calculateScore("aa", "b"), 0F);

        ArrayList<Integer> counts = new ArrayList<>(Arrays.asList(1, 2, 2, 1));
        // Reduction adds the outer pair and works inward: 1+1=2 and 2+2=4, giving [2,4]; the input
        // list is emptied along the way.
        assertEquals(Arrays.asList(2, 4), activity.reduceDigits(counts));
        assertEquals(0, counts.size());
        // One distinct letter gives a lone count, which is paired with 0.
        assertEquals(20F, activity.calculateScore("a", "a"), 0F);
        // Just as the lone count [2] of "a" with "a" becomes [2,0] and scores 20, a lone 4 becomes
        // [4,0].
        assertEquals(Arrays.asList(4, 0), activity.reduceDigits(new ArrayList<>(Arrays.asList(4))));
    }

    @Test
    public void levelBoundariesOfTheResultText() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The scores sit on each side of every boundary: below 25 is level 0, 25 to 49 level 1, 50
        // to 74 level 2, 75 to 85 level 3, above 85 level 4.
        float[] scores = {24F, 25F, 49F, 50F, 74F, 75F, 85F, 86F};
        int[] levels = {0, 1, 1, 2, 2, 3, 3, 4};
        int[] levelIds = {R.string.score_level_0, R.string.score_level_1, R.string.score_level_2,
                R.string.score_level_3, R.string.score_level_4};

        for (int i = 0; i < scores.length; i++) {
            // The share text holds the whole-number score followed by the level text, so each
            // score's level is read back through it.
            activity.setScore(scores[i]);
            String text = sharedIntent(activity).getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(text, text.contains((int) scores[i] + "% - " + activity.getString(levelIds[levels[i]])));
        }
    }
}
