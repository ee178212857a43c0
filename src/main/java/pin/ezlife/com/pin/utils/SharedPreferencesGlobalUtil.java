package pin.ezlife.com.pin.utils;

import android.content.Context;

/**
 * The app's settings, kept as text under their keys.
 */
public class SharedPreferencesGlobalUtil {
    private static final String PREFS = "settings";

    /**
     * The stored text for the key, or null when none is stored.
     */
    public static String getValue(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }
}
