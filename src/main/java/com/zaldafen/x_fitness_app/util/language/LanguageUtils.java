package com.zaldafen.x_fitness_app.util.language;

import android.content.res.Resources;

import java.util.Locale;

public class LanguageUtils {

    /**
     * The system's language and country, e.g. "en_US" or "zh_CN".
     */
    public static String getCurrentLanguage() {
        Locale locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        return locale.getLanguage() + "_" + locale.getCountry();
    }
}
