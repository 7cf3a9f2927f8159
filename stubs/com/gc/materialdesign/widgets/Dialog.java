/*
 * Stand-in for the Material Design library's dialog: a title, a message and an accept button that
 * closes it.
 */
package com.gc.materialdesign.widgets;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Dialog extends android.app.Dialog {
    private final TextView messageTextView;
    private final Button buttonAccept;

    public Dialog(Context context, String title, String message) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 16, 32, 16);
        TextView titleTextView = new TextView(context);
        titleTextView.setText(title);
        titleTextView.setTextSize(20);
        layout.addView(titleTextView);
        messageTextView = new TextView(context);
        messageTextView.setText(message);
        buttonAccept = new Button(context);
        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(messageTextView);
        layout.addView(buttonAccept);
        setContentView(layout);
    }

    public TextView getMessageTextView() {
        return messageTextView;
    }

    public Button getButtonAccept() {
        return buttonAccept;
    }
}
