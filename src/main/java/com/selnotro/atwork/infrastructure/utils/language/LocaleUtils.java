package com.selnotro.atwork.infrastructure.utils.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.selnotro.atwork.infrastructure.shared.KeyboardHelper;

import java.util.Locale;

/**
 * The app's language: the one chosen in the settings (KeyboardHelper.getLanguage), or the
 * system's while none is.
 */
public class LocaleUtils {

    /** The language codes of the settings, in their order; -1 follows the system. */
    public static final int FOLLOW_SYSTEM = -1;
    public static final int SIMPLIFIED_CHINESE = 0;
    public static final int TRADITIONAL_CHINESE = 1;
    public static final int ENGLISH = 2;

    public static Locale getLocale(Context context) {
        switch (KeyboardHelper.getLanguage(context)) {
            case SIMPLIFIED_CHINESE:
                return Locale.SIMPLIFIED_CHINESE;
            case TRADITIONAL_CHINESE:
                return Locale.TRADITIONAL_CHINESE;
            case ENGLISH:
                return Locale.ENGLISH;
            default:
                return Resources.getSystem().getConfiguration().locale;
        }
    }

    /**
     * Applies the locale to the context's resources and to the application's.
     */
    public static void setLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        for (Context c : new Context[]{context, context.getApplicationContext()}) {
            Resources resources = c.getResources();
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    public static boolean isChineseLocale(Context context) {
        return Locale.CHINESE.getLanguage().equals(context.getResources().getConfiguration().locale.getLanguage());
    }
}
