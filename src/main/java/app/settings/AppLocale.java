package app.settings;

import java.util.Locale;

/**
 * The locale that sites ask for; null when the user chose none.
 */
public final class AppLocale {
    public static Locale locale;
}
