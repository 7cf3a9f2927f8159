/*
 * Stand-in for the Material Design library's rectangular button: a clickable box that shows the
 * label given by android:text in a centred TextView.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ButtonRectangle extends FrameLayout {
    private final TextView textView;

    public ButtonRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
        textView = new TextView(context);
        textView.setText(a.getText(0));
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        a.recycle();
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setClickable(true);
    }

    public TextView getTextView() {
        return textView;
    }
}
