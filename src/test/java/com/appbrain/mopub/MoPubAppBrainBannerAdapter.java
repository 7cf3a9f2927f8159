package com.appbrain.mopub;

import com.appbrain.mediator.ScriptedBannerAdapter;

/** The MoPub banner network as the tests script it. */
public class MoPubAppBrainBannerAdapter extends ScriptedBannerAdapter {
}
