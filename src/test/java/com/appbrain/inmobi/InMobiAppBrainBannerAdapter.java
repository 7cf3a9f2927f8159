package com.appbrain.inmobi;

import com.appbrain.mediator.ScriptedBannerAdapter;

/** The InMobi banner network as the tests script it. */
public class InMobiAppBrainBannerAdapter extends ScriptedBannerAdapter {
}
