/*
 * Stand-in for the AppBrain SDK's own banner: a plain labelled view that loads at once and
 * reports its clicks.
 */
package com.appbrain.mediation;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appbrain.util.UiThread;

public class HouseBannerAdapter implements BannerAdapter {
    private TextView view;

    @Override
    public boolean requestBanner(Context context, String serverParams, final Listener listener) {
        view = label(context);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded();
            }
        });
        return true;
    }

    /** The house ad's look, shared with the house interstitial. */
    static TextView label(Context context) {
        TextView label = new TextView(context);
        label.setText("AppBrain");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.rgb(0, 121, 107));
        return label;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
