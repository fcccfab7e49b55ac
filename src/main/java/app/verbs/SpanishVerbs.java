/*
 * Conjugates Spanish verbs from a SQLite database into per-person forms for each mood and tense.
 * Verb.load resolves the infinitive to a row id, walks the moods in order and builds one
 * ConjugatedTense per mood-tense pair, keyed "Mode-Tense" or by the mood alone for Gerundio and
 * Participio pasado. A ConjugatedTense reads stored forms from the conjugated table when
 * isIrregular reports the verb irregular, and otherwise has ConjugationBuilder join the stem to
 * endings or auxiliaries from verbendings. Presente Progresivo is always built, from the Gerundio
 * already loaded, so moods lists Gerundio first.
 */
package app.verbs;

import android.database.Cursor;

import app.ads.DatabaseHelper;
import app.ads.Logger;

import java.util.HashMap;
import java.util.Map;

import util.ArrayUtil;

public class SpanishVerbs {

    /**
     * The six persons used as keys by every form map here; Gerundio and Participio pasado maps
     * hold only YO.
     */
    public enum Person {
        YO, TU, EL, NOS, VOS, ELLOS
    }

    /**
     * Display labels for each person, with third-person forms grouped as El/Ella/Ud and
     * Ellos/Ellas/Uds.
     */
    public static Map<Person, String> subjectPronouns = new HashMap<Person, String>() {{
        put(Person.YO, "Yo");
        put(Person.TU, "Tu");
        put(Person.EL, "El/Ella/Ud");
        put(Person.NOS, "Nosotros");
        put(Person.VOS, "Vosotros");
        put(Person.ELLOS, "Ellos/Ellas/Uds");
    }};

    public static Map<Person, String> lowercasePronouns = new HashMap<Person, String>() {{
        put(Person.YO, "yo");
        put(Person.TU, "tu");
        put(Person.EL, "el");
        put(Person.NOS, "nos");
        put(Person.VOS, "vos");
        put(Person.ELLOS, "ellos");
    }};

    /**
     * Returns the reflexive pronoun for the person when owns is true, else "". ConjugationBuilder
     * appends it directly after the gerundio, so for YO "lavando" becomes "lavandome".
     */
    public static String reflexivePronoun(boolean owns, Person person) {
        String pronoun = "";
        if (owns) {
            pronoun = new HashMap<Person, String>(){{
                put(Person.YO, "me");
                put(Person.TU, "te");
                put(Person.EL, "se");
                put(Person.NOS, "nos");
                put(Person.VOS, "os");
                put(Person.ELLOS, "se");
            }}.get(person);
        }
        return pronoun;
    }

    /**
     * Verb.load iterates these in this order. Gerundio must precede Indicativo, because an
     * irregular verb's Presente Progresivo reads the already loaded Gerundio form.
     */
    public static String[] moods = new String[]{
            "Gerundio", "Participio pasado",
            "Indicativo", "Subjuntivo", "Imperativo"
    };

    /**
     * Joined to "Indicativo-" to form the keys in Verb.tenses and the Tense values queried.
     * Several names contain a non-breaking space, which must match the stored strings and the case
     * labels in ConjugationBuilder exactly; an ordinary space would find no row.
     */
    public static String[] indicativeTenses = new String[] {
            "Presente", "Presente Progresivo", "Futuro", "Imperfecto", "Pretérito", "Condicional",
            "Presente\u00a0perfecto", "Futuro\u00a0perfecto", "Pluscuamperfecto", "Pretérito\u00a0anterior", "Condicional perfecto"
    };

    /**
     * Full "Mode-Tense" keys for the one-word indicative tenses, in the same form as the keys
     * Verb.load stores.
     */
    public static String[] indicativeSimpleTenses =
            new String[] {"Indicativo-Presente", "Indicativo-Futuro", "Indicativo-Imperfecto",
                          "Indicativo-Pretérito", "Indicativo-Condicional"};
    /**
     * Keys for the indicative tenses built from an auxiliary plus a participle or gerundio.
     */
    public static String[] indicativeCompoundTenses =
            new String[] {"Indicativo-Presente Progresivo",
                          "Indicativo-Presente\u00a0perfecto", "Indicativo-Futuro\u00a0perfecto",
                          "Indicativo-Pluscuamperfecto", "Indicativo-Pretérito\u00a0anterior",
                          "Indicativo-Condicional perfecto"};

    /**
     * subjunctiveTenses and polarities are the tense lists Verb.load uses for Subjuntivo and
     * Imperativo. The other arrays hold full keys, and allTenses is built by ArrayUtil.concat from
     * the five key arrays in the order listed.
     */
    public static String[] subjunctiveTenses = new String[] {"Presente", "Imperfecto", "Futuro", "Presente\u00a0perfecto", "Futuro\u00a0perfecto", "Pluscuamperfecto"},
                            subjunctiveSimpleTenses =
                                    new String[] {"Subjuntivo-Presente", "Subjuntivo-Imperfecto", "Subjuntivo-Futuro"},
                            subjunctiveCompoundTenses =
                                    new String[] {"Subjuntivo-Presente\u00a0perfecto", "Subjuntivo-Futuro\u00a0perfecto", "Subjuntivo-Pluscuamperfecto"},
            imperativeTenses = new String[]{"Imperativo-Afirmativo", "Imperativo-Negativo"}, polarities = new String[] {"Afirmativo", "Negativo"},
            allTenses = ArrayUtil.concat(
            new String[][] {
                    indicativeSimpleTenses,
                    indicativeCompoundTenses,
                    subjunctiveSimpleTenses,
                    subjunctiveCompoundTenses,
                    imperativeTenses
            }
    );

    static {
        String[] nonImperativeTenses = ArrayUtil.concat(
                new String[][] {
                        indicativeSimpleTenses,
                        indicativeCompoundTenses,
                        subjunctiveSimpleTenses,
                        subjunctiveCompoundTenses
                }
        );
    }

    /**
     * A verb counts as regular only when conjugated holds exactly one row for it under the
     * Type/regular tense; zero rows or several rows both return true. The cursor is closed before
     * returning.
     */
    public static boolean isIrregular(int verbID, DatabaseHelper db) {
        String query = "select *\n" +
                "from conjugated\n" +
                "where conjugated.TenseID = (select rowid FROM modes where Mode = 'Type' and Tense = 'regular') and VerbID = "
                + verbID;
        Cursor cursor = db.query(query);
        boolean irregular = cursor.getCount() != 1;
        cursor.close();
        return irregular;
    }

    /**
     * Builds forms from the infinitive's spelling plus rows of the verbendings table; the logger
     * argument is not kept.
     */
    public static class ConjugationBuilder {

        public DatabaseHelper database;

        public ConjugationBuilder(DatabaseHelper db, Logger logger) {
            database = db;
        }

        /**
         * For Gerundio and Participio pasado only YO is filled. Other modes fill all six persons,
         * with Imperativo leaving YO and NOS empty. A null gerundForm keeps the regular gerundio.
         */
        public Map<Person, Conjugation> buildForms(String infinitive, String mode, String tense, String gerundForm) {
            Map<Person, Conjugation> forms = new HashMap<>();
            String linfinitive, gerundio, pp;
            boolean reflexive = false;

            // A trailing "se" marks a reflexive infinitive: "lavarse" gives linfinitive "lavar"
            // and reflexive = true.
            if (infinitive.endsWith("se")) {
                linfinitive = infinitive.substring(0, infinitive.length() - 2);
                reflexive = true;
            } else
                linfinitive = infinitive;

            // The last two letters pick the ending set and the rest is the stem: "lavar" gives
            // type "ar" and verb "lav". linfinitive must have at least two characters, or
            // substring throws StringIndexOutOfBoundsException.
            String type = linfinitive.substring(linfinitive.length() - 2);
            String verb = linfinitive.substring(0, linfinitive.length() - 2);
            switch (type) {
                case "er":
                case "ir":
                    gerundio = verb + "iendo";
                    pp = verb + "ido";
                    break;
                // Any type other than er or ir, including ar, takes -ando/-ado, so "lav" becomes
                // "lavando" and "lavado".
                default:
                    gerundio = verb + "ando";
                    pp = verb + "ado";
                    break;
            }
            // irregular verbs pass their stored gerundio, which replaces the built one
            if (gerundForm != null)
                gerundio = gerundForm.endsWith("se") ? gerundForm.substring(0, gerundForm.length() - 2) : gerundForm;

            // A trailing "se" is stripped from the stored gerundio above because the Presente
            // Progresivo branch appends the reflexive pronoun itself.
            switch(mode) {
                case "Gerundio":
                    forms.put(Person.YO, new Conjugation(Person.YO, gerundio));
                    break;
                case "Participio pasado":
                    forms.put(Person.YO, new Conjugation(Person.YO, pp));
                    break;
                default:
                    // caseFlag is "Mode-Tense", e.g. "Indicativo-Presente". Each reflexive prefix
                    // ends in a space so it sits before the verb, as in "me " + stem + ending.
                    String caseFlag = mode + "-" + tense, perso, tuPerso, ustedPerso, nosPerso, vosPerso, ustedesPerso,
                    reflexiveYo = reflexive ? "me " : "",
                    reflexiveTu = reflexive ? "te " : "",
                    reflexiveEl = reflexive ? "se " : "",
                    reflexiveNos = reflexive ? "nos " : "",
                    reflexiveVos = reflexive ? "os " : "",
                    reflexiveElla = reflexive ? "se " : "";

                    // Progressive forms need no database row: each is a fixed form of estar, then
                    // the gerundio with the pronoun appended, e.g. "estoy lavandome".
                    if (mode.equals("Indicativo") && tense.equals("Presente Progresivo")) {
                        perso = String.format("estoy %s%s", gerundio, reflexivePronoun(reflexive, Person.YO));
                        tuPerso = String.format("estás %s%s", gerundio, reflexivePronoun(reflexive, Person.TU));
                        ustedPerso = String.format("está %s%s", gerundio, reflexivePronoun(reflexive, Person.EL));
                        nosPerso = String.format("estamos %s%s", gerundio, reflexivePronoun(reflexive, Person.NOS));
                        vosPerso = String.format("estáis %s%s", gerundio, reflexivePronoun(reflexive, Person.VOS));
                        ustedesPerso = String.format("están %s%s", gerundio, reflexivePronoun(reflexive, Person.ELLOS));
                    } else {
                        // The ending row is looked up by verb type and "mode-tense". A missing row
                        // closes the cursor, so it shows up as a failure when the columns are read.
                        String query = String.format(
                                "SELECT * FROM verbendings WHERE VerbType = '%s' AND Tense = '%s-%s'",
                                type.toLowerCase(),
                                mode,
                                tense);
                        // The tense string is placed into the SQL text as given, so it must equal
                        // the stored Tense value, including any non-breaking space.
                        Cursor c = database.query(query);
                        if (!c.moveToFirst()) c.close();
                        // Compound tenses use the row's text as an auxiliary; every other tense
                        // uses it as an ending joined to the stem.
                        switch (caseFlag) {
                            case "Indicativo-Presente\u00a0perfecto":
                            case "Indicativo-Pluscuamperfecto":
                            case "Indicativo-Pretérito\u00a0anterior":
                            case "Indicativo-Futuro\u00a0perfecto":
                            case "Indicativo-Condicional perfecto":
                            case "Indicativo-Presente Progresivo":
                            case "Subjuntivo-Presente\u00a0perfecto":
                            case "Subjuntivo-Futuro\u00a0perfecto":
                            case "Subjuntivo-Pluscuamperfecto":
                                // For compound tenses the row holds the auxiliary, not an ending,
                                // so the participle follows a space, with any pronoun in front:
                                // "me " + "he" + " " + "lavado".
                                perso = reflexiveYo + c.getString(c.getColumnIndex("Yo")) + " " + pp;
                                tuPerso = reflexiveTu + c.getString(c.getColumnIndex("Tu")) + " " + pp;
                                ustedPerso = reflexiveEl + c.getString(c.getColumnIndex("El")) + " " + pp;
                                nosPerso = reflexiveNos + c.getString(c.getColumnIndex("Nos")) + " " + pp;
                                vosPerso = reflexiveVos + c.getString(c.getColumnIndex("Vos")) + " " + pp;
                                ustedesPerso = reflexiveElla + c.getString(c.getColumnIndex("Ellos")) + " " + pp;
                                break;

                            // Simple tenses and the imperative join the pronoun prefix, the stem
                            // (linfinitive minus its last two letters) and the row's ending for
                            // each person.
                            default:
                                // Imperativo has no YO or NOS form here; both are left as empty
                                // strings.
                                if (mode.equals("Imperativo")) {
                                    perso = "";
                                    tuPerso = String.format("%s%s%s", (reflexive ? reflexiveTu : ""), linfinitive.substring(0, linfinitive.length() - 2), c.getString(c.getColumnIndex("Tu")));
                                    ustedPerso = String.format("%s%s%s", reflexiveEl, linfinitive.substring(0, linfinitive.length() - 2), c.getString(c.getColumnIndex("El")));
                                    nosPerso = "";
                                    vosPerso = String.format("%s%s%s", reflexiveVos, linfinitive.substring(0, linfinitive.length() - 2), c.getString(c.getColumnIndex("Vos")));
                                    ustedesPerso = String.format("%s%s%s", reflexiveElla, linfinitive.substring(0, linfinitive.length() - 2), c.getString(c.getColumnIndex("Ellos")));
                                    // For Afirmativo this break leaves the switch with the forms
                                    // just built; Negativo rebuilds the four forms with a leading
                                    // "no ".
                                    if (tense.equals("Afirmativo"))
                                        break;
                                    tuPerso = String.format("no %s%s%s", (reflexive ? reflexiveTu : ""), linfinitive.substring(0, linfinitive.length() - 2), c.getString(c.getColumnIndex("Tu")));
                                    ustedPerso = String.format("no %s%s%s", reflexiveEl, linfinitive.substring(0, linfinitive.length() - 2), c.getString(c.getColumnIndex("El")));
                                    vosPerso = String.format("no %s%s%s", reflexiveVos, linfinitive.substring(0, linfinitive.length() - 2), c.getString(c.getColumnIndex("Vos")));
                                    ustedesPerso = String.format("no %s%s%s", reflexiveElla, linfinitive.substring(0, linfinitive.length() - 2), c.getString(c.getColumnIndex("Ellos")));
                                } else {
                                    // For example, "lavarse" with a Yo ending of "o" gives "me " +
                                    // "lav" + "o" = "me lavo".
                                    perso = String.format("%s%s%s", reflexiveYo, linfinitive.substring(0, linfinitive.length() - 2), c.getString(c.getColumnIndex("Yo")));
                                    tuPerso = String.format("%s%s%s", (reflexive ? reflexiveTu : ""), linfinitive.substring(0, linfinitive.length() - 2), c.getString(c.getColumnIndex("Tu")));
                                    ustedPerso = String.format("%s%s%s", reflexiveEl, linfinitive.substring(0, linfinitive.length() - 2), c.getString(c.getColumnIndex("El")));
                                    nosPerso = String.format("%s%s%s", reflexiveNos, linfinitive.substring(0, linfinitive.length() - 2), c.getString(c.getColumnIndex("Nos")));
                                    vosPerso = String.format("%s%s%s", reflexiveVos, linfinitive.substring(0, linfinitive.length() - 2), c.getString(c.getColumnIndex("Vos")));
                                    ustedesPerso = String.format("%s%s%s", reflexiveElla, linfinitive.substring(0, linfinitive.length() - 2), c.getString(c.getColumnIndex("Ellos")));
                                }
                        }
                        // Closed here on the normal path; when no row matched, the cursor was
                        // already closed after moveToFirst.
                        c.close();
                    }
                    // All six persons are put, even those whose form is empty.
                    forms.put(Person.YO, new Conjugation(Person.YO, perso));
                    forms.put(Person.TU, new Conjugation(Person.TU, tuPerso));
                    forms.put(Person.EL, new Conjugation(Person.EL, ustedPerso));
                    forms.put(Person.NOS, new Conjugation(Person.NOS, nosPerso));
                    forms.put(Person.VOS, new Conjugation(Person.VOS, vosPerso));
                    forms.put(Person.ELLOS, new Conjugation(Person.ELLOS, ustedesPerso));
                    break;
            }

            return forms;
        }
    }

    /**
     * One person's form, stored with surrounding whitespace trimmed; f must not be null, since
     * trim is called on it.
     */
    public static class Conjugation {
        public String form = "";

        public Conjugation(Person number, String f) {
            form = f.trim();
            String pronoun = subjectPronouns.get(number);
        }
    }

    /**
     * One mood and tense of a Verb, resolved in the constructor. It either fills forms from stored
     * rows or builds them, and throws when neither works, so a constructed instance holds its
     * forms.
     */
    public static class ConjugatedTense {

        public Map<Person, Conjugation> forms = new HashMap<>();
        /**
         * Filled only from a stored irregular row; built forms leave it "".
         */
        public String english = "";

        public String mode, tense;
        public Verb verb;
        public DatabaseHelper database;
        public Logger logger;

        public ConjugatedTense(Verb verb, DatabaseHelper database, Logger logger, String mode, String tense) throws Exception {
            this.database = database;
            this.logger = logger;
            this.verb = verb;
            this.mode = mode;
            this.tense = tense;
            // Irregular verbs first resolve the tense's rowid in modes. TenseID stays -1 when mode
            // or tense is null or no row matches, and both cases are logged before the exception
            // below.
            if (isIrregular(verb.verbId, database)) {
                int TenseID = -1;

                if (mode != null && this.tense != null) {
                    if (mode.equals("Indicativo") && this.tense.equals("Presente Progresivo"))
                        TenseID = 999;
                    else {
                        String query = String.format("SELECT rowid AS TenseID FROM modes WHERE Mode = '%s' AND Tense = '%s'", mode, this.tense);
                        Cursor c = database.query(query);
                        if (c.getCount() < 1) {
                            logger.log("TheTense: " + "Couldn't find TenseID for mode = " + mode + " and tense = " + this.tense);
                            c.close();
                        } else {
                            c.moveToFirst();
                            TenseID = c.getInt(c.getColumnIndex("TenseID"));
                            c.close();
                        }
                    }
                } else {
                    logger.log("TheTense: Mode and/or Tense not initialized");
                }

                // Indicativo Presente Progresivo gets the placeholder TenseID 999
                // and is built from the verb's stored gerundio
                if (TenseID == 999) {
                    ConjugationBuilder builder = new ConjugationBuilder(database, logger);
                    forms = builder.buildForms(verb.infinitive, mode, this.tense, verb.getGerundForm());
                } else if (TenseID < 0) {
                    // Verb.load catches this and leaves the tense out of its map.
                    throw new Exception("Failed to fetch TenseID from base -- see log.");
                } else {
                    String query =
                            String.format("SELECT * FROM conjugated WHERE VerbID = %s AND TenseID = %s",
                                    verb.verbId, TenseID);
                    Cursor c = database.query(query);
                    if (c.getCount() < 1) {
                        c.close();
                        throw new Exception("Verb conjugations not in base.");
                    } else {
                        c.moveToFirst();
                        // The conjugated table names its person columns differently from
                        // verbendings (El/Usted, Nosotros, Vosotros), and only the first matching
                        // row is read.
                        forms.put(Person.YO, new Conjugation(Person.YO, c.getString(c.getColumnIndex("Yo"))));
                        forms.put(Person.TU, new Conjugation(Person.TU, c.getString(c.getColumnIndex("Tu"))));
                        forms.put(Person.EL, new Conjugation(Person.EL, c.getString(c.getColumnIndex("El/Usted"))));
                        forms.put(Person.NOS, new Conjugation(Person.NOS, c.getString(c.getColumnIndex("Nosotros"))));
                        forms.put(Person.VOS, new Conjugation(Person.VOS, c.getString(c.getColumnIndex("Vosotros"))));
                        forms.put(Person.ELLOS, new Conjugation(Person.ELLOS, c.getString(c.getColumnIndex("Ellos"))));
                        String englishText = c.getString(c.getColumnIndex("English"));
                        // A null or empty English column leaves english as "".
                        english = englishText != null && englishText.length() > 0 ? englishText : "";

                        c.close();
                    }
                }
            } else {
                // Regular verbs are built without a stored gerundio; any failure is rethrown
                // wrapped in a checked Exception so Verb.load can log it.
                ConjugationBuilder builder = new ConjugationBuilder(database, logger);
                try {
                    forms = builder.buildForms(verb.infinitive, mode, this.tense, null);
                } catch (Exception e) {
                    throw new Exception(e);
                }
            }
        }

        /**
         * Returns "" for a person with no entry, such as any person other than YO for Gerundio.
         */
        public String getForm(Person p) {
            Conjugation conjugation = forms.get(p);
            return conjugation != null ? conjugation.form : "";
        }
    }

    /**
     * Filled by load after construction; database must be set first.
     */
    public static class Verb {
        public DatabaseHelper database;
        public Logger logger;

        public String infinitive, translation;
        public int verbId;
        /**
         * Keyed by the mood alone for Gerundio and Participio pasado, and by "Mode-Tense"
         * otherwise, e.g. "Imperativo-Negativo".
         */
        public Map<String, ConjugatedTense> tenses = new HashMap<>();

        /**
         * Returns false and logs when database is null or the infinitive has no row. Otherwise it
         * returns true even if some tenses failed: each failure is only logged, and its key is
         * left out of tenses.
         */
        public boolean load(String infinitive) {
            String fail = null;
            if (database == null)
                fail = "Initialize db first.";
            else {
                verbId = findVerbId(infinitive);
                if (verbId >= 0) {
                    // Replaced before any tense is built, so a second load keeps none of the
                    // previous verb's entries; the infinitive is stored lowercased.
                    tenses = new HashMap<>();
                    this.infinitive = infinitive.toLowerCase();
                    boolean irregular = isIrregular(verbId, database);
                    translation = getEnglishTranslation(infinitive);
                    String linkV = getLinkTranslation(infinitive);

                    // Gerundio and Participio pasado match no case and keep the array null. They
                    // are built once with an empty tense string and stored under the mood name.
                    for (String mode : moods) {
                        // This local shadows the field, which is why the map is reached as
                        // this.tenses.
                        String[] tenses = null;
                        switch (mode) {
                            case "Indicativo":
                                tenses = indicativeTenses;
                                break;
                            case "Subjuntivo":
                                tenses = subjunctiveTenses;
                                break;
                            case "Imperativo":
                                tenses = polarities;
                        }
                        // The outer catch reports failures for moods built without a tense list.
                        // The inner catch handles one tense at a time, so a missing tense does not
                        // stop the rest.
                        try {
                            if (tenses == null) {
                                ConjugatedTense newT = new ConjugatedTense(this, database, logger, mode, "");
                                this.tenses.put(mode, newT);
                            } else {
                                for (String tense : tenses) {
                                    String tenseCode = mode + "-" + tense;
                                    try {
                                        ConjugatedTense newT = new ConjugatedTense(this, database, logger, mode, tense);
                                        this.tenses.put(tenseCode, newT);
                                    } catch (Exception e) {
                                        log(String.format("Mode %s, Tense %s, Exception: %s", mode, tense, e));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            log("Gerundio/PP Exception: " + e);
                        }
                    }
                    return true;
                } else fail = "We don't have: " + infinitive;
            }
            log(fail);
            return false;
        }

        public Verb(DatabaseHelper database, Logger logger) {
            this.database = database;
            this.logger = logger;
        }

        /**
         * Prefixes messages with "TheVerb: " and drops them when no logger was given.
         */
        public final void log(String s) {
            if (logger != null)
                logger.log("TheVerb: " + s);
        }

        /**
         * Returns null when the verb has no row or its Irregular column is not "1"; otherwise
         * returns the Irregularity text, or "" when that column is null. Single quotes are doubled
         * to keep the value inside the SQL literal, and a null verb is searched as the text
         * "null".
         */
        public String getIrregularity(String verb) {
            String query = "SELECT Irregular,Irregularity FROM irregulars WHERE Verb = '" + String.valueOf(verb).replace("'", "''") + "'";
            Cursor c = database.query(query);
            if (c.getCount() < 1) {
                c.close();
                return null;
            } else {
                c.moveToFirst();
                String irregular = c.getString(c.getColumnIndex("Irregular")),
                        irregularity = c.getString(c.getColumnIndex("Irregularity"));
                c.close();
                return irregular != null && irregular.equals("1") ?
                        (irregularity != null ? irregularity : "")
                        : null;
            }
        }

        /**
         * Returns the English column of the verb's row under the Link mode, or "" when there is
         * none.
         */
        public String getLinkTranslation(String infinitive) {
            Cursor c = database.query("SELECT English FROM conjugated WHERE VerbID = " + findVerbId(infinitive) +
                    " AND TenseID = (SELECT rowid FROM modes WHERE Mode = \'Link\')");
            String s = "";
            if (c.getCount() > 0) {
                c.moveToFirst();
                s = c.getString(c.getColumnIndex("English"));
            }
            c.close();
            return s;
        }

        /**
         * Same lookup under Translation/en; besides returning the text, it also stores it in
         * translation.
         */
        public String getEnglishTranslation(String infinitive) {
            Cursor c = database.query("SELECT English FROM conjugated WHERE VerbID = " + findVerbId(infinitive) +
                    " AND TenseID = (SELECT rowid FROM modes WHERE Mode = \'Translation\' AND Tense = \'en\')");
            String s = "";
            if (c.getCount() > 0) {
                c.moveToFirst();
                s = c.getString(c.getColumnIndex("English"));
            }
            translation = s;
            c.close();
            return s;
        }

        /**
         * Lowercases the input and doubles its quotes, matches with LIKE so % and _ act as
         * wildcards, and returns the first matching rowid, or -1 when nothing matches.
         */
        public int findVerbId(String infinitive) {
            String query = "SELECT rowid AS VerbID FROM verb WHERE Verb LIKE \'" + infinitive.toLowerCase().replace("'", "''") + "\'";
            Cursor c = database.query(query);
            if (c.getCount() < 1)
                c.close();
            else {
                c.moveToFirst();
                int result = c.getInt(c.getColumnIndex("VerbID"));
                c.close();
                return result;
            }
            return -1;
        }

        /**
         * The Gerundio entry must already be loaded; without it the lookup returns null and the
         * next line throws NullPointerException.
         */
        public String getGerundForm() {
            ConjugatedTense gerund = tenses.get("Gerundio");
            return gerund.forms.get(Person.YO).form;
        }

        /**
         * True only for an infinitive longer than three characters ending in "rse": "lavarse" is
         * true, while "rse" and "lavar" are false.
         */
        public boolean isReflexive() {
            return infinitive != null && infinitive.length() > 3 && infinitive.startsWith("rse", infinitive.length() - 3);
        }
    }
}
