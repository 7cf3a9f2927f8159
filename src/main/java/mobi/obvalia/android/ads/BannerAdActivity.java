/*
 * Adds a smart-sized AdMob banner to the container that the base activity looks up, with the ad
 * unit id read from the properties asset and the device's country sent as a network extra. The
 * first resume loads the ad and later resumes only resume the view.
 */
package mobi.obvalia.android.ads;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.Locale;

public class BannerAdActivity extends BaseActivity {
    private AdView adView;
    private AdRequest adRequest;
    private AdRequest.Builder adRequestBuilder;

    @Override
    public void initLayout(int container_id, String property_asset) {
        super.initLayout(container_id, property_asset);

        adView = new AdView(this);
        // An absent key gives an empty ad unit id.
        adView.setAdUnitId(getProperties().getProperty("publisher.admob.id", ""));
        adView.setAdSize(AdSize.SMART_BANNER);
        getContainer().addView(adView);

        adRequestBuilder = new AdRequest.Builder();
        Bundle extras = new Bundle();
        extras.putString("gl", Locale.getDefault().getCountry());
        adRequestBuilder.addNetworkExtras(new AdMobExtras(extras));
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            try {
                adView.pause();
            } catch (Exception ignore) {

            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null adRequest means no ad has been loaded yet. initLayout must have run first,
        // because it sets adRequestBuilder and adView.
        if (adRequest == null) {
            adRequest = adRequestBuilder.build();
            adView.loadAd(adRequest);
        } else {
            adView.resume();
        }
    }
}
