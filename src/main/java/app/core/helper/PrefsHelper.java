package app.core.helper;

import android.content.Context;
import android.content.SharedPreferences;

/** Saves small app settings (e.g. "NOT_RATE_APP") into the "prefs_helper" preferences. */
public class PrefsHelper {
    private final SharedPreferences prefs;

    public PrefsHelper(Context context) {
        prefs = context.getSharedPreferences("prefs_helper", Context.MODE_PRIVATE);
    }

    public void save(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
