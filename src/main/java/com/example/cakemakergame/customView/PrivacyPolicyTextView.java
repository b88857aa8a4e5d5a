/*
 * Text view that uses the app font from assets and the privacy policy text color, both set after
 * the layout attributes are applied, so this color overrides any given in the layout.
 */
package com.example.cakemakergame.customView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.example.cakemakergame.R;

public class PrivacyPolicyTextView extends AppCompatTextView {

    public PrivacyPolicyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "appFont.ttf");
        setTypeface(typeface);
        setTextColor(context.getResources().getColor(R.color.privacy_policy_text));
    }
}
