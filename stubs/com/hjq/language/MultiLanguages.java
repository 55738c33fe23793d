// Stand-in for MultiLanguages (com.hjq.language, not served): keeps the app's chosen locale and applies it.
package com.hjq.language;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import java.util.Locale;

/**
 * The choice is saved in the shared preferences "multi_languages" as a language tag. init()
 * applies it to the application's resources at start; attach() gives each activity a context in
 * that locale.
 */
public class MultiLanguages {

    private static final String PREFERENCES = "multi_languages";
    private static final String KEY_LOCALE = "locale";

    private static Application sApplication;

    /** Call from Application.onCreate. */
    public static void init(Application application) {
        sApplication = application;
        Locale saved = savedLocale(application);
        if (saved != null) {
            apply(application.getResources(), saved);
        }
    }

    /** For attachBaseContext: base itself, or a context in the saved locale. */
    public static Context attach(Context base) {
        Locale saved = savedLocale(base);
        if (saved == null || saved.equals(currentLocale(base.getResources()))) {
            return base;
        }
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocales(new LocaleList(saved));
        return base.createConfigurationContext(configuration);
    }

    /** The device's own first locale, whatever the app uses. */
    public static Locale getSystemLanguage() {
        return currentLocale(Resources.getSystem());
    }

    /**
     * Saves the locale and applies it to the context's and the application's resources. Returns
     * whether it differs from the locale in use, i.e. whether screens must be rebuilt.
     */
    public static boolean setAppLanguage(Context context, Locale locale) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        app.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(KEY_LOCALE, locale.toLanguageTag()).apply();
        if (locale.equals(currentLocale(context.getResources()))) {
            return false;
        }
        apply(context.getResources(), locale);
        apply(app.getResources(), locale);
        if (sApplication != null && sApplication != app) {
            apply(sApplication.getResources(), locale);
        }
        return true;
    }

    private static Locale savedLocale(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String tag = app.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_LOCALE, null);
        return tag == null ? null : Locale.forLanguageTag(tag);
    }

    private static Locale currentLocale(Resources resources) {
        return resources.getConfiguration().getLocales().get(0);
    }

    @SuppressWarnings("deprecation")
    private static void apply(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocales(new LocaleList(locale));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
