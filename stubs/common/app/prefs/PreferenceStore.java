// Stand-in for a preferences helper: typed get/put/contains over the named SharedPreferences.
package common.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private final String name;

    public PreferenceStore(Context context, String name) {
        this.name = name;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }

    /** Reads the value with the type of the default. */
    public Object get(Context context, String key, Object defaultValue) {
        SharedPreferences p = prefs(context);
        if (defaultValue instanceof Integer) return p.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Boolean) return p.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Long) return p.getLong(key, (Long) defaultValue);
        if (defaultValue instanceof Float) return p.getFloat(key, (Float) defaultValue);
        return p.getString(key, (String) defaultValue);
    }

    /** Writes the value with its own type. */
    public void put(Context context, String key, Object value) {
        SharedPreferences.Editor edit = prefs(context).edit();
        if (value instanceof Integer) edit.putInt(key, (Integer) value);
        else if (value instanceof Boolean) edit.putBoolean(key, (Boolean) value);
        else if (value instanceof Long) edit.putLong(key, (Long) value);
        else if (value instanceof Float) edit.putFloat(key, (Float) value);
        else edit.putString(key, (String) value);
        edit.apply();
    }
}
