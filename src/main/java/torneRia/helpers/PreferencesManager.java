package torneRia.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the app's shared preferences, such as the stored birth dates.
 */
public class PreferencesManager {
    private SharedPreferences prefs;

    private PreferencesManager(Context context) {
        // This file name is the one Android's default shared preferences use, so both see the same
        // values.
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Cheap to call: each call wraps the given context's preferences, so no stale context is kept.
     */
    public static PreferencesManager getInstance(Context context) {
        return new PreferencesManager(context);
    }

    public String getStringValue(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void setStringValue(String key, String value) {
        // apply() updates memory at once and writes to disk later, so a read right after sees the
        // new value.
        prefs.edit().putString(key, value).apply();
    }
}
