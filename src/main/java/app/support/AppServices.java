/*
 * Bundles the logger, context and database that workers such as AllFormsUpdater read from one
 * object. Building it also records the application context through AppUtils.getLogger.
 */
package app.support;

import android.content.Context;

import app.ads.DatabaseHelper;
import app.ads.Logger;

public class AppServices {
    public Logger logger;
    public Context context;
    public DatabaseHelper database;
    public AppServices(DatabaseHelper database, Context context) {
        this.logger = AppUtils.getLogger(context);
        this.context = context;
        this.database = database;
    }
}
