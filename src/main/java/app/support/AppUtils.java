/*
 * Holds process-wide helpers and shared state. The logger, preferences, billing and database are
 * built lazily on first request and then reused from static fields. getLogger also stores the
 * application context that getString2 reads, so getString2 needs a getLogger call to have run
 * first. loadVerbs reads the verb table and applies the search filter, using a translation cache
 * that is loaded from the database on first need. The remaining methods open screens, show toasts,
 * and handle store links and topic subscriptions.
 */
package app.support;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.AdManager;
import app.ads.DatabaseHelper;
import app.ads.Logger;
import app.ads.PrefsStore;
import app.enums.EnumOrdinals;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import es.garlelor.verbes.ActivityBrowser;
import es.garlelor.verbes.ActivityVerbCard;
import es.garlelor.verbes.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppUtils {

    public static List<String> allVerbs;
    public static GoogleSignInAccount signInAccount;
    public static AdManager.AdCallback adCallback;
    public static AddonPurchase billing;
    public static PrefsStore preferences;
    /**
     * Order matters here: AllFormsUpdater walks the moods in this order, and the switch there
     * matches these exact strings.
     */
    public static final String[] moods = {"Indicativo","Subjuntivo","Imperativo"};
    public static Logger logger;
    // Shows the About screen's debug panel; only ActivityAbout.setDebugVisible sets it.
    public static boolean debugEnabled = false;

    static {
        new ArrayList<>(Arrays.asList(moods));
        signInAccount = null;
        adCallback = new AdManager.AdCallback() {};
    }

    public static final String[] indicativeTenses = {
            "Presente",
            "Presente Progresivo",
            "Futuro",
            "Imperfecto",
            "Pretérito",
            "Condicional",
            "Presente\u00a0perfecto",
            "Futuro\u00a0perfecto",
            "Pluscuamperfecto",
            "Pretérito\u00a0anterior",
            "Condicional perfecto"
    };

    public static final String[] subjunctiveTenses = {
            "Presente",
            "Imperfecto",
            "Futuro",
            "Presente\u00a0perfecto",
            "Futuro\u00a0perfecto",
            "Pluscuamperfecto"
    };

    /**
     * These are used in place of tenses for the Imperativo mood.
     */
    public static final String[] polarities = {"Afirmativo","Negativo"};

    public static DatabaseHelper database;
    public static Context appContext;
    /**
     * Maps a verb name to its English translation. It is filled by loadTranslations and stays null
     * until first needed.
     */
    public static Map<String, String> translationCache;

    /**
     * Each call refreshes appContext from the given context, even when the logger already exists.
     */
    public static Logger getLogger(Context context) {
        appContext = context.getApplicationContext();
        if (logger == null) {
            logger = new Logger("Verbes", null);
        }
        return logger;
    }

    public static PrefsStore getPreferences(Context context) {
        if (preferences == null) {
            preferences = new PrefsStore(context, "es.garlelor.verbes", null, DefaultSettings.defaults);
        }
        return preferences;
    }

    /**
     * Returns, in alphabetical order, the verbs that pass every active filter; any test that fails
     * skips the verb.
     */
    public static List<Verb> loadVerbs(DatabaseHelper db, Context context, SearchFilter filter) {
        ArrayList<Verb> vList = new ArrayList<Verb>();
        Cursor cur = db.query("SELECT DISTINCT Verb,AllForms FROM verb ORDER BY Verb ASC");

        cur.moveToFirst();
        // A continue inside this do/while jumps to the moveToNext test, so skipped verbs still
        // advance the cursor.
        do {

            final Verb verb = new Verb(db, cur.getString(cur.getColumnIndex("Verb")), cur.getString(cur.getColumnIndex("AllForms")));

            if (filter.query.length() > 0) {
                // With translation search on, a verb that matches neither by prefix nor by
                // AllForms can still pass if its translation contains the query. For example,
                // query "speak" keeps a verb whose cached translation is "to speak".
                if (filter.searchTranslations) {
                    if (!verb.matchesPrefix(filter.query) && !verb.matchesAllForms(filter.query)) {
                        // getTranslation returns null for a verb missing from the cache.
                        String translation = getTranslation(context, verb.verbName);
                        if (translation == null || !translation.contains(filter.query)) {
                            continue;
                        }
                    }
                } else {
                    if (!verb.matchesPrefix(filter.query) && !verb.matchesAllForms(filter.query)) continue;
                }
            }

            // The saved, irregular and common filters apply even when the query is empty.
            if (filter.savedOnly && !isSavedVerb(context, verb.verbName)) continue;
            if (filter.irregularOnly && verb.getIrregularity() == null) continue;

            if (filter.commonOnly) {
                // A verb counts as common only with at least one row in irregulars where Common =
                // '1'.
                Cursor comCur = verb.database.query("SELECT * FROM irregulars WHERE Verb = '" + verb.verbName + "' AND Common = '1'");
                int com = comCur.getCount();
                comCur.close();
                if (com <= 0) continue;
            }

            vList.add(verb);

        } while (cur.moveToNext());
        cur.close();

        return vList;
    }

    public static AdManager.AdConfig createAdManager(Context context) {
        return new AdManager.AdConfig(
                getLogger(context), new AdPolicy(context),
                "YOUR_AD_UNIT_ID");
    }

    /**
     * Adds the verb to the stored SAVED_VERBS list only if it is absent, then writes the whole
     * list back.
     */
    public static void saveVerb(Context context, String verb) {
        PrefsStore pre = getPreferences(context);
        ArrayList<String> vList = (ArrayList<String>) pre.getStringList("SAVED_VERBS");
        if (!vList.contains(verb)) vList.add(verb);
        pre.putStringList("SAVED_VERBS", vList);
    }

    /**
     * Does nothing until getLogger has created the logger, and drops any message that contains
     * "BeneSQL".
     */
    public static void logDebug(String message) {
        if (logger == null) return;
        if (message.contains("BeneSQL")) return;
        logger.log(message);
    }

    /**
     * Built once. The installer code's ordinal picks provider 1 for ordinal 0, 2 for ordinal 1,
     * and 3 for any other value.
     */
    public static AddonPurchase getBilling(Context context) {
        if (billing == null) {
            switch (EnumOrdinals.ordinal(InstallSourceUtil.getInstallerCode(context))) {
                case 0:
                    billing = new AddonPurchase(getLogger(context), context, 1, true);
                    break;
                case 1:
                    billing = new AddonPurchase(getLogger(context), context, 2, true);
                    break;
                default:
                    billing = new AddonPurchase(getLogger(context), context, 3, true);
            }
        }
        return billing;
    }

    public static DatabaseHelper getDatabase(Context context) {
        if (database == null) {
            initDatabase(context);
        }
        return database;
    }

    public static String getQuizDirectory(Context context) {
        return context.getFilesDir().getParent()+"/quiz/";
    }

    public static String getToken(Context context) {
        return getPreferences(context).getString("TOKEN");
    }

    /**
     * The file verbs.db lives in a databases folder beside the app's files directory, with
     * verbs_master.db passed alongside it.
     */
    public static void initDatabase(Context context) {
        String dbDirectory = context.getFilesDir().getParent()+"/databases/";
        database = new DatabaseHelper(context, null, dbDirectory,  "verbs.db", "verbs_master.db");
    }

    /**
     * Rebuilds the cache from scratch with one entry per verb name; when a verb name repeats, the
     * last row read wins.
     */
    public static void loadTranslations(Context context) {
        translationCache = new HashMap<String, String>();
        DatabaseHelper db = AppUtils.getDatabase(context);
        Cursor cur = db.query("SELECT DISTINCT v.Verb AS Verb, cj.English AS Trans FROM verb v LEFT JOIN conjugated cj ON cj.VerbID = v.rowid WHERE TenseID = 21");
        cur.moveToFirst();
        do {
            translationCache.put(cur.getString(cur.getColumnIndex("Verb")), cur.getString(cur.getColumnIndex("Trans")));
        } while (cur.moveToNext());
        cur.close();
    }

    public static boolean isSavedVerb(Context context, String verb) {
        return ((ArrayList<String>) getPreferences(context).getStringList("SAVED_VERBS")).contains(verb);
    }

    public static boolean isSignedIn() {
        return signInAccount != null;
    }

    /**
     * Shows a long toast that uses the app's own toast layout, with the message placed in its text
     * view.
     */
    public static void showToast(Context context, String message) {

        View v = LayoutInflater.from(context).inflate(R.layout.toast, null);
        ((TextView) v.findViewById(R.id.text)).setText(message);

        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(v);
        toast.show();

    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing card activity and delivers the new verb to it
     * instead of stacking another one. NEW_TASK lets a non-activity context start it.
     */
    public static void openVerbCard(Context context, String verbName) {
        Intent i = new Intent(context, ActivityVerbCard.class);
        i.putExtra("Verb", verbName);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public static void openBrowser(Context context, String page) {
        Intent i = new Intent(context, ActivityBrowser.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("Page", page);
        context.startActivity(i);
    }

    /**
     * Reads from appContext, which only getLogger sets.
     */
    public static String getString2(int stringId) {
        return appContext.getResources().getString(stringId);
    }

    /**
     * Subscribes to or unsubscribes from the messaging topic, then stores the choice as 1 or 0
     * under VERB_OF_THE_DAY.
     */
    public static void setVerbOfTheDay(Context context, boolean enabled) {
        if (enabled) com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("verb-of-the-day");
        else com.google.firebase.messaging.FirebaseMessaging.getInstance().unsubscribeFromTopic("verb-of-the-day");
        getPreferences(context).putInt2("VERB_OF_THE_DAY", enabled ? 1 : 0);
    }

    public static void openStorePage(android.app.Activity activity) {
        String page = InstallSourceUtil.getInstallerCode(activity) == 2
                ? "samsungapps://ProductDetail/" + activity.getPackageName()
                : "market://details?id=" + activity.getPackageName();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(page)));
    }

    // Helpers

    private static String getTranslation(Context context, String verb) {
        // An empty cache counts as not loaded and triggers loadTranslations, the same as a null
        // one.
        if (translationCache == null || translationCache.size() < 1) {
            AppUtils.logDebug("Initalizing translation cache");
            loadTranslations(context);
        }
        return translationCache.get(verb);
    }
}
