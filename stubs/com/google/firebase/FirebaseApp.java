package com.google.firebase;

import android.app.ActivityThread;
import android.content.Context;

import com.google.firebase.components.ComponentRuntime;

/**
 * Stand-in for Firebase's FirebaseApp: the default app of the running application and its
 * components (componentRuntime, set up by a()). On a device FirebaseInitProvider creates the default app when the
 * process starts, before any activity; getInstance() does that part here, so callers that run
 * before initializeApp (ActivityHelper in a field initializer) find it too.
 */
public class FirebaseApp {
    private static FirebaseApp defaultApp;

    public final Context context;
    public ComponentRuntime componentRuntime;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Another application context replaces the app, dropping its components; the library keeps
        // the first.
        if (defaultApp == null || defaultApp.context != app)
            defaultApp = new FirebaseApp(app);
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        Context app = ActivityThread.currentApplication();
        if (defaultApp == null || (app != null && defaultApp.context != app)) {
            if (app == null)
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
            initializeApp(app);
        }
        return defaultApp;
    }

    // Sets up the app's components on first use
    public synchronized void a() {
        if (componentRuntime == null)
            componentRuntime = new ComponentRuntime(context);
    }
}
