/*
 * Models one verb and loads its data from the database. The lookup constructor first maps mode and
 * tense names to ids from the modes table, then finds the verb's row id; isRegular needs both of
 * these. The result of isRegular decides whether the gerund and participle are built from the
 * ending or read through loadConjugation, and the translation is loaded in both cases. The other
 * constructor only stores a name and its all-forms text for list searching. matchesPrefix and
 * matchesAllForms apply the search preferences, and compareTo orders verbs by name.
 */
package app.support;

import android.content.Context;
import android.database.Cursor;

import app.ads.DatabaseHelper;

import java.util.HashMap;
import java.util.Map;

import text.TextNormalizer;

public class Verb implements Comparable {
    /**
     * In start-of-form search, a term matches only right after a '|' in this text.
     */
    public String allFormsText;
    public Context context;
    public DatabaseHelper database;
    public String gerund;
    public String gerundEnglish;
    public String pastParticiple;
    public String translation;
    public String verbName;
    public int verbId;
    /**
     * Maps "Mode" or "Mode-Tense" names to the rowid of the matching modes row.
     */
    public Map<String, Integer> tenseIds = new HashMap();

    /**
     * Only name, all-forms text and database are set here; context stays null, verbId stays 0 and
     * tenseIds stays empty.
     */
    public Verb(DatabaseHelper databaseHelper, String name, String allForms) {
        this.verbName = null;
        this.verbName = name;
        this.allFormsText = allForms;
        this.database = databaseHelper;
    }

    public final void logError(String message) {
        AppUtils.logDebug("Verb: " + message);
    }

    @Override
    public int compareTo(Object obj) {
        // The argument must be a Verb, and both names must be non-null.
        return this.verbName.compareTo(((Verb) obj).verbName);
    }

    public Verb(DatabaseHelper databaseHelper, Context context, String name) {
        this.verbName = null;
        this.allFormsText = "";
        this.context = context;
        this.database = databaseHelper;
        this.tenseIds = new HashMap();
        // The do-while reads a row right after moveToFirst, so the modes table must hold at least
        // one row.
        Cursor rawQuery = this.database.query("SELECT rowid AS ModeID, Mode, Tense FROM modes");
        rawQuery.moveToFirst();
        do {
            int modeId = rawQuery.getInt(0);
            String key = rawQuery.getString(1);
            // A null tense becomes "", so the key is the mode alone; mode "Type" with tense
            // "regular" gives "Type-regular", the key isRegular looks up.
            String tense = rawQuery.getString(2) == null ? "" : rawQuery.getString(2);
            if (tense == null) {
                tense = "";
            }
            if (tense.length() > 0) {
                key = key + "-" + tense;
            }
            this.tenseIds.put(key, Integer.valueOf(modeId));
        } while (rawQuery.moveToNext());
        rawQuery.close();
        // Names shorter than two characters skip the lookup and leave verbName null; the stem
        // split below needs two characters.
        if (name != null && name.length() >= 2) {
            // LIKE with no wildcard works as a case-insensitive equality test for ASCII letters in
            // SQLite, while a '%' or '_' in the name would act as a wildcard; single quotes are
            // doubled for the SQL literal.
            Cursor rawQuery2 = this.database.query(String.format("SELECT rowid AS VerbID, * FROM verb WHERE Verb LIKE '%s'", name.replace("'", "''")));
            // When no row matches, verbName stays null and verbId stays 0.
            if (rawQuery2.getCount() < 1) {
                rawQuery2.close();
                return;
            }
            rawQuery2.moveToFirst();
            this.verbId = rawQuery2.getInt(rawQuery2.getColumnIndex("VerbID"));
            rawQuery2.close();
            if (this.verbId < 1) {
                logError("Missing VerbID");
                return;
            }
            if (isRegular()) {
                // Regular verbs build gerund and participle from the stem and the ending group
                String stem = name.substring(0, name.length() - 2);
                String ending = name.substring(name.length() - 2);
                int group = -1;
                // Switching on hashCode and then confirming with equals gives group 0, 1 or 2 for
                // "ar", "er" and "ir", and -1 for any other ending.
                switch (ending.hashCode()) {
                    case 3121:
                        if (ending.equals("ar")) {
                            group = 0;
                            break;
                        }
                        break;
                    case 3245:
                        if (ending.equals("er")) {
                            group = 1;
                            break;
                        }
                        break;
                    case 3369:
                        if (ending.equals("ir")) {
                            group = 2;
                            break;
                        }
                        break;
                }
                String gerundSuffix = "";
                String participleSuffix;
                // Group -1 (for instance an ending "ír") leaves both suffixes empty, so the gerund
                // and the participle both equal the stem.
                if (group != 0) {
                    if (group == 1 || group == 2) {
                        gerundSuffix = "iendo";
                        participleSuffix = "ido";
                    } else {
                        participleSuffix = "";
                    }
                } else {
                    gerundSuffix = "ando";
                    participleSuffix = "ado";
                }
                this.gerund = stem + gerundSuffix;
                this.pastParticiple = stem + participleSuffix;
            } else {
                // Only this branch sets gerundEnglish; for regular verbs it stays null.
                this.gerund = loadConjugation("Gerundio", "Yo");
                this.gerundEnglish = loadConjugation("Gerundio", "English");
                this.pastParticiple = loadConjugation("Participio pasado", "Yo");
                loadConjugation("Participio pasado", "English");
            }
            this.translation = loadConjugation("Translation", "English");
            // verbName is set only on this complete path, so a non-null name means the lookup
            // succeeded.
            this.verbName = name;
        }
    }

    /**
     * Returns the Irregularity text when it is non-empty, "" when only the Irregular flag is "1",
     * and null when there is no row or the verb is not flagged. Callers use non-null to mark a
     * verb as irregular and non-empty to show the text.
     */
    public String getIrregularity() {
        Cursor rawQuery = this.database.query("SELECT * FROM irregulars WHERE Verb = '" + String.valueOf(this.verbName).replace("'", "''") + "'");
        if (rawQuery.getCount() == 0) {
            rawQuery.close();
            return null;
        }
        rawQuery.moveToFirst();
        String irregularity = rawQuery.getString(rawQuery.getColumnIndex("Irregularity"));
        String irregular = rawQuery.getString(rawQuery.getColumnIndex("Irregular"));
        rawQuery.close();
        if (irregularity != null && irregularity.length() > 0) {
            return irregularity;
        }
        if (irregular == null || !irregular.equals("1")) {
            return null;
        }
        return "";
    }

    public boolean isRegular() {
        // The verb counts as regular when any conjugated row exists for its id under the
        // "Type-regular" tense id.
        Cursor rawQuery = this.database.query(String.format("SELECT rowid AS VerbID FROM conjugated WHERE VerbID = %s AND TenseID = %s", Integer.valueOf(this.verbId), this.tenseIds.get("Type-regular")));
        int count = rawQuery.getCount();
        rawQuery.close();
        return count > 0;
    }

    public boolean matchesAllForms(String str) {
        // Returns false when the all-forms text is null or SEARCH_ALLFORMS is 0. With
        // SEARCH_ANYWHERE set to 1, any substring matches; otherwise the term must directly follow
        // a '|'. For "|hablo|hablas", "habl" matches in both modes, while "ablo" matches only in
        // anywhere mode.
        return this.allFormsText != null && AppUtils.getPreferences(this.context).getInt("SEARCH_ALLFORMS") != 0 && (AppUtils.getPreferences(this.context).getInt("SEARCH_ANYWHERE") == 1 ? this.allFormsText.contains(str) : this.allFormsText.contains("|" + str));
    }

    public boolean matchesPrefix(String str) {
        if (AppUtils.getPreferences(this.context).getInt("SEARCH_ANYWHERE") == 1) {
            // Only the verb name is normalized here, so the caller must pass a term that is
            // already normalized.
            return TextNormalizer.normalize(this.verbName).contains(str);
        }
        return TextNormalizer.normalize(this.verbName).startsWith(str);
    }

    public final String loadConjugation(String mode, String column) {
        // The column and mode are placed into the SQL unescaped, so both must be fixed names such
        // as "English" and "Gerundio".
        Cursor rawQuery = this.database.query(String.format("SELECT %s FROM full_verb_list WHERE VerbID = %s AND Mode = '%s'", column, Integer.valueOf(this.verbId), mode));
        if (rawQuery.getCount() < 1) {
            logError("Can't load " + mode + " in column " + column + " for verb " + this.verbName + " ID " + this.verbId);
            rawQuery.close();
            return null;
        }
        rawQuery.moveToFirst();
        // Returns the first row's value trimmed; a missing row has already been logged and
        // returned as null.
        String value = rawQuery.getString(rawQuery.getColumnIndex(column)).trim();
        rawQuery.close();
        return value;
    }
}
