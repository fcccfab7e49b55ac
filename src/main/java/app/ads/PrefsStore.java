/*
 * Reads and writes typed values in a private SharedPreferences file named by storeId. Each getter
 * looks up a per-key default in the PrefsCache maps and falls back to 0, 0L, 0f, an empty string
 * or an empty set when the key has none, so a missing key never yields null. Writers use apply(),
 * and most calls log through the optional logger while logEnabled is true.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PrefsStore {

    // ---------------------------------------------------------------------------------------------
    // Fields
    // ---------------------------------------------------------------------------------------------
    public SharedPreferences prefs;
    public PrefsCache cache = new PrefsCache();
    public boolean logEnabled = true;
    public Logger logger = null;

    public PrefsStore(Context context, String storeId, Logger logger, PrefsCache cache) {
        // The given cache replaces the one built by the field initializer, so defaults registered
        // in it elsewhere apply here too.
        this.cache = cache;
        this.logger = logger;
        this.prefs = context.getSharedPreferences(storeId, Context.MODE_PRIVATE);
    }

    public static class PrefsCache {
        // ---------------------------------------------------------------------------------------------
        // Defaults
        // ---------------------------------------------------------------------------------------------
        public Map<String, Integer> intDefaults = new HashMap<>();
        public Map<String, Long> longDefaults = new HashMap<>();
        public Map<String, HashSet<String>> stringSetDefaults = new HashMap<>();
        public Map<String, String> stringDefaults = new HashMap<>();
        public Map<String, Float> floatDefaults = new HashMap<>();

        public PrefsCache() {
        }
    }

    public List<String> getStringList(String key) {
        Set<String> defVal = cache.stringSetDefaults.get(key);
        if (defVal == null) defVal = Collections.emptySet();
        // Copying into a new ArrayList keeps callers from changing the set SharedPreferences
        // returned; the list order is that set's iteration order.
        Set<String> set = prefs.getStringSet(key, defVal);
        List<String> list = new ArrayList<>(set);
        log(String.format("Loaded %s = [%s elements]", key, set.size()));
        return list;
    }

    public void putStringList(String key, List<String> list) {
        Set<String> set = new HashSet<>();
        // Duplicates collapse in the set: ['a', 'a', 'b'] is stored as two elements and read back
        // in set order.
        for (String element : list) set.add(element);
        // apply() updates memory at once and writes to disk later, so the next get already sees
        // the value.
        prefs.edit().putStringSet(key, set).apply();
        log(String.format("Setting %s to [%s elements]", key, set.size()));
    }

    public float getFloat(String key) {
        Float defVal = cache.floatDefaults.get(key);
        if (defVal == null) defVal = 0f;
        float val = prefs.getFloat(key, defVal);
        log(String.format("Loaded float %s = %s", key, val));
        return val;
    }

    public int getInt(String key) {
        Integer defVal = cache.intDefaults.get(key);
        if (defVal == null) defVal = 0;
        // Unlike the float and string getters, the int and long getters do not log.
        return prefs.getInt(key, defVal);
    }

    public long getLong(String key) {
        Long defVal = cache.longDefaults.get(key);
        if (defVal == null) defVal = 0L;
        return prefs.getLong(key, defVal);
    }

    public String getString(String key) {
        String defVal = cache.stringDefaults.get(key);
        if (defVal == null) defVal = "";
        String val = prefs.getString(key, defVal);
        log(String.format("Loaded %s = [%s chars]", key, val.length()));
        return val;
    }

    public void putInt2(String key, int value) {
        prefs.edit().putInt(key, value).apply();
        log(String.format("Setting %s to %s", key, value));
    }

    public void putLong2(String key, long value) {
        prefs.edit().putLong(key, value).apply();
        log(String.format("Setting long %s to %s", key, value));
    }

    public void putString2(String key, String value) {
        prefs.edit().putString(key, value).apply();
        // The value is stored before its length is checked; strings over 100 chars are logged as a
        // count, e.g. '[250 chars]'.
        if (value.length() > 100)
            log(String.format(Locale.US, "Setting string %s to [%d chars]", key, value.length()));
        else
            log(String.format("Setting string %s to %s", key, value));
    }

    public final void log(String message) {
        // logEnabled silences logging without removing the logger; messages get the 'BeneConf: '
        // prefix.
        if (logger != null && logEnabled) {
            logger.log("BeneConf: " + message);
        }
    }
}
