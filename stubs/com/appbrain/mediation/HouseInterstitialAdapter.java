/*
 * Stand-in for the AppBrain SDK's own interstitial: a plain dialog that loads at once, reports
 * when it opens, is clicked and is closed.
 */
package com.appbrain.mediation;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appbrain.util.UiThread;

public class HouseInterstitialAdapter implements InterstitialAdapter {
    private Context context;
    private Listener listener;
    private Dialog dialog;

    @Override
    public void requestInterstitial(Context context, String serverParams, final Listener listener) {
        this.context = context;
        this.listener = listener;
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoaded();
            }
        });
    }

    @Override
    public boolean showInterstitial() {
        dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView ad = HouseBannerAdapter.label(context);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClicked();
            }
        });
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.addView(ad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onClosed();
            }
        });
        dialog.show();
        listener.onOpened();
        return true;
    }

    @Override
    public void destroy() {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }
}
