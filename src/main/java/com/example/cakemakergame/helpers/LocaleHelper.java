package com.example.cakemakergame.helpers;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Wraps a context so that its resources are read in the language the player picked.
 */
public class LocaleHelper {

    public static Context init(Context base, String languageCode) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(new Locale(languageCode));
        // Returns a new context and leaves base in its own language. Only resources read through
        // the returned context follow languageCode.
        return base.createConfigurationContext(configuration);
    }
}
