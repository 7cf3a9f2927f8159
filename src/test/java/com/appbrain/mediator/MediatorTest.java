/*
 * Robolectric tests of the mediator that drive banners and interstitials end to end. Networks are
 * scripted through ScriptedBannerAdapter and MoPubAppBrainInterstitialAdapter, and listener
 * callbacks are recorded as strings in events. Results are checked against those events and
 * against the AppBrain log lines that MediationTracker writes. Main-looper time is advanced by
 * hand so timeouts and refreshes fire on demand; idleUntil and logged are also used by
 * MainActivityTest.
 */
package com.appbrain.mediator;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appbrain.AdId;
import com.appbrain.InterstitialCallback;
import com.appbrain.inmobi.InMobiAppBrainBannerAdapter;
import com.appbrain.model.Mediation.AdNetwork;
import com.appbrain.model.Mediation.AdSpec;
import com.appbrain.model.Mediation.MediationConfig;
import com.appbrain.mopub.MoPubAppBrainBannerAdapter;
import com.appbrain.mopub.MoPubAppBrainInterstitialAdapter;
import com.appbrain.protocol.ads.AdIdProto;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediatorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both listeners append here in call order, so one list shows the whole sequence; a click of
     * either kind records the same "clicked".
     */
    private final List<String> events = new ArrayList<>();

    private final MediatedBanner.BannerListener bannerListener = new MediatedBanner.BannerListener() {
        @Override
        public void onBannerEmpty() {
            events.add("empty");
        }

        @Override
        public void onBannerClicked() {
            events.add("clicked");
        }

        @Override
        public void onBannerExpanded() {
            events.add("expanded");
        }

        @Override
        public void onBannerChanged(View newBanner) {
            events.add("changed");
            changedTo = newBanner;
        }
    };
    /**
     * The view passed to the last onBannerChanged, null when the banner ended with no fill.
     */
    private View changedTo;

    private final InterstitialCallback interstitialCallback = new InterstitialCallback() {
        @Override
        public void onLoaded() {
            events.add("loaded");
        }

        @Override
        public void onPresented() {
            events.add("presented");
        }

        @Override
        public void onClicked() {
            events.add("clicked");
        }

        @Override
        public void onDismissed(boolean clicked) {
            events.add("dismissed " + clicked);
        }

        @Override
        public void onFailedToLoad(ErrorReason reason) {
            events.add("failed " + reason);
        }
    };

    @After
    public void absentNetworks() {
        // The scripts, the last adapters and the present flag are static, so clearing them keeps
        // one test's networks from reaching the next; after this every network is absent again.
        ScriptedBannerAdapter.SCRIPTS.clear();
        ScriptedBannerAdapter.LAST.clear();
        MoPubAppBrainInterstitialAdapter.present = false;
    }

    /** Runs the main looper, waiting for the background executor, until done holds. */
    public static void idleUntil(BooleanSupplier done) {
        // 500 rounds of a 10 ms sleep allow about five seconds of real time for background work
        // before the final assert fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Each round then runs whatever the background work has posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    public static boolean logged(String text) {
        // MediationTracker writes under this tag, so the search covers every mediation log line.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppBrain")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static void idle(long ms) {
        // Advances the main looper's clock and runs every task that comes due, with no real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private MediatedBanner banner() {
        MediatedBanner banner = MediatedBanner.create(app, AdId.DEFAULT, bannerListener);
        // Zero-time idling runs tasks already posted, such as the config callback that
        // ConfigLoader posts, so the first pick has started when this returns.
        idle(0);
        return banner;
    }

    private static ScriptedBannerAdapter last(Class<?> network) {
        // Null until a network of that class has been constructed.
        return ScriptedBannerAdapter.LAST.get(network);
    }

    @Test
    public void bannerPassesOverAbsentAdaptersLoadsTheHouseBannerAndRefreshes() {
        // No scripts are set, so each third-party adapter constructor throws and is reported as
        // ADAPTER_NOT_FOUND; the banner that loads is a TextView reading AppBrain.
        MediatedBanner banner = banner();

        for (String network : Arrays.asList("admob", "facebook", "chartboost", "inmobi", "mopub")) {
            assertTrue(network, logged("load failed, track-" + network + "/banner-0 ADAPTER_NOT_FOUND"));
        }
        assertEquals(Collections.singletonList("changed"), events);
        assertEquals("AppBrain", ((TextView) changedTo).getText().toString());
        assertTrue(banner.isLoaded());

        // After 60 seconds of looper time the banner reports empty.
        idle(60000);
        assertEquals(Arrays.asList("changed", "empty"), events);

        FrameLayout slot = new FrameLayout(app);
        // The slot parents the shown view so the test can check that destroy detaches it.
        slot.addView(changedTo);
        banner.pause();
        banner.resume();
        banner.destroy();
        assertEquals(0, slot.getChildCount());
        assertTrue(logged("closed"));

        // A banner destroyed before its config arrives loads nothing.
        events.clear();
        // Destroying before idling means the posted config callback finds the banner already
        // destroyed.
        MediatedBanner.create(app, AdId.DEFAULT, bannerListener).destroy();
        idle(0);
        assertTrue(events.isEmpty());
    }

    @Test
    public void bannerWithoutConfigReportsNoFill() {
        // As the asserts below show, this ad id has no banner proto, so ConfigLoader skips the
        // server and calls back with null.
        MediatedBanner.create(app, new AdId(7, false, true), bannerListener);
        idle(0);

        // No fill still reports a change, with a null view.
        assertEquals(Collections.singletonList("changed"), events);
        assertNull(changedTo);
        assertTrue(logged("no fill"));
        assertNull(AdapterFactory.toProto(new AdId(7, false, true), AdIdProto.AdType.BANNER));
        assertEquals(7, AdapterFactory.toProto(new AdId(7, false, true), AdIdProto.AdType.INTERSTITIAL).getValue());
    }

    @Test
    public void failedStartKeepsTheServerParamsAndNoFillSwitchesToTheFallback() {
        // FAIL_TO_START makes requestBanner return false, which the mediator logs as ERROR and
        // follows with the next network.
        ScriptedBannerAdapter.SCRIPTS.put(InMobiAppBrainBannerAdapter.class, ScriptedBannerAdapter.Script.FAIL_TO_START);
        ScriptedBannerAdapter.SCRIPTS.put(MoPubAppBrainBannerAdapter.class, ScriptedBannerAdapter.Script.LOAD);
        banner();
        assertTrue(logged("track-inmobi/banner-0 ERROR"));
        // calls records the server params each network was given, here mopub/banner-0.
        assertEquals(Collections.singletonList("mopub/banner-0"), last(MoPubAppBrainBannerAdapter.class).calls);

        // With a no-fill instead of a failed start, MoPub receives the /fallback params.
        ScriptedBannerAdapter.SCRIPTS.put(InMobiAppBrainBannerAdapter.class, ScriptedBannerAdapter.Script.NO_FILL);
        banner();
        assertTrue(logged("track-inmobi/banner-0 NO_FILL"));
        assertEquals(Collections.singletonList("mopub/banner-0/fallback"), last(MoPubAppBrainBannerAdapter.class).calls);
        assertSame(last(MoPubAppBrainBannerAdapter.class).view, changedTo);
    }

    @Test
    public void timedOutBannerLetsTheNextPickStartAndALateLoadIsStillTaken() {
        // Silent networks never answer on their own, so only the timeout and the test's own
        // listener calls move the request on.
        ScriptedBannerAdapter.SCRIPTS.put(InMobiAppBrainBannerAdapter.class, ScriptedBannerAdapter.Script.SILENT);
        ScriptedBannerAdapter.SCRIPTS.put(MoPubAppBrainBannerAdapter.class, ScriptedBannerAdapter.Script.SILENT);
        MediatedBanner banner = banner();
        // Only the first pick has started; MoPub has not been constructed yet.
        assertNull(last(MoPubAppBrainBannerAdapter.class));

        // After 5000 ms the InMobi load times out and MoPub is started.
        idle(5000);
        assertTrue(logged("track-inmobi/banner-0 TIMEOUT"));
        ScriptedBannerAdapter mopub = last(MoPubAppBrainBannerAdapter.class);
        assertEquals(Collections.singletonList("mopub/banner-0"), mopub.calls);

        ScriptedBannerAdapter inmobi = last(InMobiAppBrainBannerAdapter.class);
        // InMobi loads after its timeout and still wins: its view is shown and the MoPub load is
        // destroyed.
        inmobi.listener.onAdLoaded();
        assertSame(inmobi.view, changedTo);
        assertTrue(mopub.calls.contains("destroy"));

        banner.pause();
        banner.resume();
        banner.destroy();
        // Lifecycle calls reach only the winning network, in order after its params.
        assertEquals(Arrays.asList("inmobi/banner-0", "pause", "resume", "destroy"), inmobi.calls);
    }

    @Test
    public void interstitialLoadsShowsAndReportsItsDismissal() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No network is made present, so the load comes from the AppBrain interstitial, as the
        // AppBrain text in the dialog shows.
        InterstitialController controller = InterstitialController.create(activity, AdId.DEFAULT, interstitialCallback);
        controller.requestAd();
        // Loading passes through the background executor, so the test waits in real time rather
        // than idling once.
        idleUntil(() -> events.contains("loaded"));
        // Ten more seconds show that nothing else follows the load.
        idle(10000);
        assertEquals(Collections.singletonList("loaded"), events);

        assertTrue(controller.showInterstitial());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> ad = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(ad, "AppBrain", View.FIND_VIEWS_WITH_TEXT);
        // Clicking the ad's view before dismissing makes the dismissal report true.
        ad.get(0).performClick();
        dialog.dismiss();
        idle(0);
        assertEquals(Arrays.asList("loaded", "presented", "clicked", "dismissed true"), events);
        // A loaded interstitial shows once; a second show finds nothing loaded.
        assertFalse(controller.showInterstitial());

        ActivityController<Activity> finishing = Robolectric.buildActivity(Activity.class).setup();
        InterstitialController ended = InterstitialController.create(finishing.get(), AdId.DEFAULT, interstitialCallback);
        ended.requestAd();
        // Finishing and then pausing the activity destroys the controller while its request is in
        // flight; no later event arrives, so the count stays at 4.
        finishing.get().finish();
        finishing.pause();
        assertTrue(ended.destroyed);
        idle(10000);
        assertEquals(4, events.size());
    }

    @Test
    public void emptyConfigEndsTheRequestAndATimedOutLoadGetsOneRetry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialController empty = InterstitialController.create(activity, AdId.DEFAULT, interstitialCallback);
        // Feeding the callback directly skips the server; a config with no networks ends the
        // request with NO_FILL and destroys the controller.
        new ConfigCallback(empty).onConfigLoaded(new MediationConfig("token", Collections.<AdSpec>emptyList()));
        assertTrue(empty.destroyed);
        assertEquals(Collections.singletonList("failed NO_FILL"), events);

        // MoPub can now be constructed, but it answers only when the test calls its listener.
        MoPubAppBrainInterstitialAdapter.present = true;
        InterstitialController controller = InterstitialController.create(activity, AdId.DEFAULT, interstitialCallback);
        new ConfigCallback(controller).onConfigLoaded(new MediationConfig("token", Arrays.asList(
                new AdSpec(AdNetwork.MOPUB, "late", "params", null))));
        // Its single load, tracked as "late", times out after 5000 ms and a retry is scheduled.
        idle(5000);
        assertTrue(logged("late TIMEOUT"));
        assertTrue(controller.retryScheduled);

        events.clear();
        // The late load still counts and is reported as loaded.
        MoPubAppBrainInterstitialAdapter.listener.onLoaded();
        assertEquals(Collections.singletonList("loaded"), events);
        idle(10000);
        // Ten seconds later the retry is no longer scheduled.
        assertFalse(controller.retryScheduled);
        // Showing calls the adapter's showInterstitial, whose onOpened the controller reports as
        // presented.
        assertTrue(controller.showInterstitial());
        assertEquals(Arrays.asList("loaded", "presented"), events);
    }
}
