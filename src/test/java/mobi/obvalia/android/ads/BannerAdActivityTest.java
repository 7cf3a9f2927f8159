/*
 * Checks the banner that MainActivity places in its ad container: the unit id it carries, the
 * country sent in its request extras, a single load, and how the activity's pause, resume and
 * destroy reach the AdView.
 */
package mobi.obvalia.android.ads;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import mobi.obvalia.android.love_name_calculator.MainActivity;
import mobi.obvalia.android.love_name_test.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BannerAdActivityTest {

    @Test
    public void bannerCarriesTheUnitIdLoadsOnceAndFollowsTheLifecycle() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The AdView is the first child of the ad container.
        AdView adView = (AdView) ((ViewGroup) controller.get().findViewById(R.id.ad_container)).getChildAt(0);

        assertEquals("ca-app-pub-0000000000000000/0000000000", adView.getAdUnitId());
        // The gl extra carries the country of the default locale.
        assertEquals(Locale.getDefault().getCountry(),
                adView.getAdRequest().getNetworkExtras().getExtras().getString("gl"));
        assertEquals(1, adView.getLoadCount());

        controller.pause();
        assertTrue(adView.isPaused());
        controller.resume();
        assertFalse(adView.isPaused());
        // Resuming must not start a second load.
        assertEquals(1, adView.getLoadCount());

        // Running through stop to destroy leaves the AdView destroyed.
        controller.pause().stop().destroy();
        assertTrue(adView.isDestroyed());
    }
}
