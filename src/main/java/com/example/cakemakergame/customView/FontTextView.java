/*
 * Text view that loads the app font from the assets file appFont.ttf on each construction and sets
 * the app text color; its only constructor takes attributes, as layout inflation uses.
 */
package com.example.cakemakergame.customView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.example.cakemakergame.R;

public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "appFont.ttf");
        setTypeface(typeface);
        setTextColor(ContextCompat.getColor(context, R.color.textColorApp));
    }
}
