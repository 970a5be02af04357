package c.b.b.b.g.a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.provider.Settings;

import androidx.preference.PreferenceManager;

import app.model.Language;

import java.util.Locale;

/**
 * The app's locale helper: the language the user picked is kept in the default preferences and
 * applied to every Activity's base context.
 */
public class we1 {

    private static final String KEY = "language";
    private static final String[] CODES = {"en", "hi", "kn", "ta", "bn", "mr", "ml", "te"};

    /** Keeps lang (an ISO 639-1 code) as the app's language and makes it the default locale. */
    public static void a(Context context, String lang) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY, lang).apply();
        Locale.setDefault(new Locale(lang));
    }

    /** context in the kept language; context itself while none has been picked. */
    public static Context b(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String lang = preferences.getString(KEY, null);
        if (lang == null) {
            return context;
        }
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /** The language of the default locale. */
    public static Language c() {
        String lang = Locale.getDefault().getLanguage();
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i].equals(lang)) {
                return Language.values()[i];
            }
        }
        return Language.UNKNOWN;
    }

    /** This device's id. */
    @SuppressLint("HardwareIds")
    public static String a(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
