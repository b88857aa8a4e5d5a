/*
 * Uses the same app font as the other custom text views but leaves the text color to the layout or
 * theme.
 */
package com.example.cakemakergame.customView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class NoColorTextView extends AppCompatTextView {

    public NoColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "appFont.ttf");
        setTypeface(typeface);
    }
}
