/*
 * Stores every user property and event in memory and writes each one to the debug log. Both
 * methods lock on the class, so calls from several threads add their entries one at a time.
 */
package analytics;

import android.content.Context;

import app.support.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records the user properties and events the app reports, and logs each one.
 */
public class Analytics {
    /**
     * A later value under the same property name replaces the earlier one.
     */
    public static final Map<String, String> userProperties = new HashMap<>();
    /**
     * Events are kept in call order as "name=value" strings, and repeats are all kept.
     */
    public static final List<String> events = new ArrayList<>();

    public static synchronized void setUserProperty(Context context, String name, String value) {
        userProperties.put(name, value);
        AppUtils.logDebug("Analytics: property " + name + " = " + value);
    }

    public static synchronized void logEvent(Context context, String name, String value) {
        events.add(name + "=" + value);
        AppUtils.logDebug("Analytics: event " + name + " = " + value);
    }
}
