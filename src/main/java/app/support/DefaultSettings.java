/*
 * Holds the default values for app preferences, plus titles and texts for three notification
 * channels, and checks whether auto sync is on.
 */
package app.support;

import android.content.Context;

import app.ads.PrefsStore;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class DefaultSettings {
    /**
     * Keyed by channel id; the text map below uses the same three ids.
     */
    private static final Map<String, String> notifChTitles = new HashMap<String, String>(){{
        put("CHANNEL_VODD", "Verb of the day");
        put("CHANNEL_QUIZ", "Quizzes and puzzles");
        put("CHANNEL_GENERAL", "General topics");
    }};
    private static final Map<String, String> notifChTexts = new HashMap<String, String>(){{
        put("CHANNEL_VODD", "We'll send you a new verb day each day to help you learn.");
        put("CHANNEL_QUIZ", "Quiz and puzzle scores, recommendations and related communication");
        put("CHANNEL_GENERAL", "General communication channel with interesting information.");
    }};
    /**
     * Filled in an instance initializer that writes into the cache's stringSetDefaults,
     * intDefaults and stringDefaults maps.
     */
    public static final PrefsStore.PrefsCache defaults = new PrefsStore.PrefsCache(){{
        // Each AppUtils array is copied into a HashSet, so every listed tense is shown by default
        // and duplicates collapse.
        stringSetDefaults.put("INDICATIVO_TOSHOW",new HashSet<>(Arrays.asList(AppUtils.indicativeTenses)));
        stringSetDefaults.put("SUBJUNTIVO_TOSHOW",new HashSet<>(Arrays.asList(AppUtils.subjunctiveTenses)));
        stringSetDefaults.put("IMPERATIVO_TOSHOW",new HashSet<>(Arrays.asList(AppUtils.polarities)));
        intDefaults.put("SHOW_INTERADS",1);
        intDefaults.put("VERB_OF_THE_DAY",-1);
        intDefaults.put("QUIZ_SOUND",1);
        intDefaults.put("SAMSUNG_SPEECH_IMPROVE",0);
        intDefaults.put("ANIMATIONS", 1);
        intDefaults.put("SHOW_IRREGULARITY", 1);
        intDefaults.put("NOTIFY_QUIZ_SCORE_CHANGE",1);
        // All six persons are included in quizzes by default.
        stringSetDefaults.put("QUIZ_INCLUDE_FORMS", new HashSet<String>(){{
            add("yo");
            add("tu");
            add("el");
            add("nos");
            add("vos");
            add("ellos");
        }});
        // Quiz length 10 and 3 for QUIZ_MAX_QUESTIONS; QUIZ_SPEAK is 0.
        intDefaults.put("QUIZ_QUIZ_LEN", 10);
        intDefaults.put("QUIZ_MAX_QUESTIONS", 3);
        intDefaults.put("QUIZ_SPEAK", 0);
        stringDefaults.put("QUIZ_SOURCE", "all");
        // By default quizzes use only these three indicative tenses.
        stringSetDefaults.put("TENSES_FOR_QUIZ", new HashSet<String>(){{
            add("Indicativo-Presente");
            add("Indicativo-Futuro");
            add("Indicativo-Pretérito");
        }});
    }};

    public static boolean isAutoSyncEnabled(Context context){
        PrefsStore settings = AppUtils.getPreferences(context);
        // Auto sync is on unless NO_AUTO_SYNC is exactly 1; 0 or any other value leaves it on.
        return settings.getInt("NO_AUTO_SYNC") != 1;
    }
}
