/*
 * Sets up Firebase Remote Config when constructed and serves string parameters from it. The
 * constructor applies settings, copies key/value pairs from the bundled defaults XML into the
 * defaults cache, and then starts an asynchronous fetch followed by activation. It returns without
 * waiting for any of these tasks. getString looks in the activated config first, then in the
 * stored defaults, and finally falls back to an empty string. Until activation completes, callers
 * therefore get the XML defaults.
 */
package app.support;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.common.util.BiConsumer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.ActivateContinuation;
import com.google.firebase.remoteconfig.ApplySettingsCallable;
import com.google.firebase.remoteconfig.DefaultsStoredContinuation;
import com.google.firebase.remoteconfig.FetchDoneContinuation;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.RemoteConfigComponent;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler;
import com.google.firebase.remoteconfig.internal.FetchTask;

import es.garlelor.verbes.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActivityHelper {

    /**
     * Shared by the constructor, which fills its caches, and by getString, which reads them.
     */
    public FirebaseRemoteConfig remoteConfig;

    public ActivityHelper() {


        com.google.firebase.FirebaseApp firebaseApp = com.google.firebase.FirebaseApp.getInstance();
        firebaseApp.a();
        // Obtains the app's default FirebaseRemoteConfig instance through the Firebase component
        // runtime.
        remoteConfig = firebaseApp.componentRuntime.get(RemoteConfigComponent.class).getDefaultConfig();

        // Define Firebase Remote Config Settings.
        FirebaseRemoteConfigSettings.Builder firebaseRemoteConfigSettings =
                new FirebaseRemoteConfigSettings.Builder();

        // Set firebaseRemoteConfigSettings from above to Firebase Remote Config.
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings(firebaseRemoteConfigSettings, null);

        // The builder is never changed, so these are the builder's default settings. They are
        // applied on remoteConfig's executor and the resulting task is not awaited.
        Tasks.call(remoteConfig.executor, new ApplySettingsCallable(remoteConfig, remoteConfigSettings));

        // Read the default values from the bundled XML.
        Context context = remoteConfig.context;
        // Duplicate keys in the XML resolve to the last entry read, because HashMap.put
        // overwrites.
        Map<String, String> defaults = new HashMap<>();

        XmlResourceParser parser;
        try {
            Resources resources = context.getResources();
            // With no resources the map stays empty, and an empty default config is still stored
            // below.
            if (resources == null) {
                Log.e(
                        "FirebaseRemoteConfig",
                        "Could not find the resources of the current context while trying to set "
                                + "defaults from an XML.");
            } else {
                parser =
                        resources.getXml(R.xml.defaults_remote_config);

                String tag = null;
                String key = null;
                String value = null;

                // This is a small state machine. tag holds the element whose text is being read,
                // and key and value collect text until the closing entry tag. For example,
                // <entry><key>a</key><value>b</value></entry> sets key="a" and then value="b", and
                // at </entry> it puts a→b and resets all three.
                for (int eventType = parser.getEventType();
                     eventType != XmlPullParser.END_DOCUMENT;
                     eventType = parser.next()) {

                    if (eventType == XmlPullParser.START_TAG) {
                        tag = parser.getName();
                    } else if (eventType == XmlPullParser.END_TAG) {
                        String parsedTag = parser.getName();

                        if (parsedTag.equals("entry")) {
                            // An entry missing its key or its value is skipped with a warning. The
                            // reset that follows keeps a half-read entry from carrying over into
                            // the next one.
                            if (key == null || value == null) {
                                Log.w(
                                        "FirebaseRemoteConfig",
                                        "An entry in the defaults XML has an invalid key and/or value tag.");
                            } else {
                                defaults.put(key, value);
                            }

                            tag = null;
                            key = null;
                            value = null;
                        } else {
                            // Clearing tag on any other end tag stops text between elements from
                            // overwriting a key or value that was already read.
                            tag = null;
                        }
                    } else if (eventType == XmlPullParser.TEXT && tag != null) {
                        // Text under any tag other than key or value only logs a warning and is
                        // otherwise ignored.
                        switch (tag) {
                            case "key":
                                key = parser.getText();
                                break;
                            case "value":
                                value = parser.getText();
                                break;
                            default:
                                Log.w(
                                        "FirebaseRemoteConfig",
                                        "Encountered an unexpected tag while parsing the defaults XML.");
                                break;
                        }
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // After a parse error, the entries read so far remain in the map and are still stored
            // below.
            Log.e(
                    "FirebaseRemoteConfig",
                    "Encountered an error while parsing the defaults XML file.",
                    e);
        }

        ConfigContainer defaultConfig = null;
        try {
            // Wraps the map as a config container using the default fetch time and empty JSON
            // array and object arguments.
            defaultConfig = new ConfigContainer(new JSONObject(defaults),
                    ConfigContainer.DEFAULT_FETCH_TIME,
                    new JSONArray(),
                    new JSONObject());
        } catch (JSONException e) {
            // When this fails, defaultConfig stays null and the defaults cache is left untouched.
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
            Tasks.forResult(null);
        }
        if (defaultConfig != null) {
            // Stores the defaults and then runs DefaultsStoredContinuation. Neither step is
            // awaited.
            remoteConfig.defaultsCache.put(defaultConfig).onSuccessTask(DefaultsStoredContinuation.INSTANCE);
        }

        // Fetch remote config, then activate it.
        com.google.firebase.remoteconfig.internal.ConfigFetchHandler cfg = remoteConfig.fetchHandler;
        // Reads the fetch interval saved in the fetch handler's metadata preferences, falling back
        // to the handler's default constant. The value is handed to FetchTask.
        long minimumFetchIntervalInSeconds =
                cfg.metadataClient.prefs.getLong(
                        "minimum_fetch_interval_in_seconds",
                        com.google.firebase.remoteconfig.internal.ConfigFetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS);

        // The fetch, then activation on remoteConfig's executor. The chain's final result is not
        // inspected here.
        cfg.fetchedConfigsCache
                .get()
                .continueWithTask(cfg.executor, new FetchTask(cfg, minimumFetchIntervalInSeconds))
                .onSuccessTask(FetchDoneContinuation.INSTANCE)
                .onSuccessTask(remoteConfig.executor, new ActivateContinuation(remoteConfig))
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        // (Optional) Configure error handling here.
                    }
                });
    }

    /**
     * Resolves a key in this order: activated config, then stored defaults, then "". For example,
     * if "x" is absent from the activated config and the defaults hold "x"="10", the method
     * returns "10" and no listeners run.
     */
    public String getString(String key) {

        ConfigGetParameterHandler remoteConfig2 = remoteConfig.getHandler;
        String defaultValue = null;
        String value = null;

        // The value is null when nothing has been activated yet, which sends the lookup straight
        // to the defaults.
        ConfigContainer activated2 = ConfigGetParameterHandler.readCache(remoteConfig2.activatedCache);
        if (activated2 != null) {

            try {
                // A key missing from the activated JSON throws, leaving value null and triggering
                // the fallback.
                value = activated2.configs.getString(key);
            } catch (JSONException unused) {
            }
        }
        if (value != null) {

            // Re-reads the activated cache so listeners receive the same container the value came
            // from.
            ConfigContainer fetched = ConfigGetParameterHandler.readCache(remoteConfig2.activatedCache);
            if (fetched != null) {
                // Call all listeners on their executor threads.
                synchronized (remoteConfig2.listeners) {
                    for (BiConsumer<String, ConfigContainer> listener : remoteConfig2.listeners) {
                        // Listeners are notified only when the value came from the activated
                        // config. Each one runs asynchronously on the handler's executor with the
                        // key and the container.
                        remoteConfig2.executor.execute(() -> listener.accept(key, fetched));
                    }
                }
            }
        } else {
            // Starts from "" so a key missing from both sources still yields a non-null result.
            value = "";

            ConfigContainer defaults = ConfigGetParameterHandler.readCache(remoteConfig2.defaultsCache);
            if (defaults != null) {
                try {
                    defaultValue = defaults.configs.getString(key);
                } catch (JSONException unused) {
                }
            }
            if (defaultValue != null) {
                value = defaultValue;
            } else {
                // Reached only when neither the activated config nor the defaults contain the key.
                // The method then returns "".
                Log.w("FirebaseRemoteConfig", String.format("No value of type '%s' exists for parameter key '%s'.", "String", key));
            }
        }

        AppUtils.logDebug(String.format("Remote config for '%s': %s", key, value));

        return value;
    }

}
