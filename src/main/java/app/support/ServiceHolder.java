package app.support;

import android.content.Context;

import app.ads.DatabaseHelper;
import app.ads.Logger;
import app.ads.PrefsStore;

/**
 * Bundles the logger, preferences and database obtained from AppUtils for one context.
 */
public class ServiceHolder {
    public DatabaseHelper database;
    public Logger logger;
    public PrefsStore settings;

    public ServiceHolder(Context context) {
        this.logger = AppUtils.getLogger(context);
        this.settings = AppUtils.getPreferences(context);
        this.database = AppUtils.getDatabase(context);
    }
}
