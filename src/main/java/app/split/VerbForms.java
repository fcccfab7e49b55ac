/*
 * Computes the six person forms, and sometimes an English gloss, for one verb in one mode and
 * tense, all in the constructor. The progressive present is built from the gerund with forms of
 * "estar". Regular verbs combine the verb's stem or past participle with a row from the
 * verbendings table, while irregular verbs read a whole row from full_verb_list. Fields left
 * unfilled stay null, as does every person field when no row is found.
 */
package app.split;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.support.AppUtils;
import app.support.Verb;

/**
 * Holds the conjugated strings of one verb, mode and tense. (The fields are Objects from a factory
 * form of this class that is left out.)
 */
public class VerbForms {
    /**
     * Set in the constructor to Strings; isCompoundTense casts mode and tense back to String.
     */
    public Object mode;
    public Object tense;
    public Object verb;
    /**
     * Each person field holds a String once filled; which fields get filled depends on the path
     * the constructor takes.
     */
    public Object yo;
    public Object tu;
    public Object el;
    public Object ellos;
    public Object nosotros;
    public Object vosotros;
    /**
     * Filled only for irregular verbs, and for the progressive when the verb has an English
     * gerund.
     */
    public Object english;

    public VerbForms(Context context, Verb verb, String mode, String tense) {
        boolean isReflexive;

        this.verb = verb;
        // Mode and tense must be set before isCompoundTense is called below, since it reads these
        // fields.
        this.mode = mode;
        this.tense = tense;
        if (mode.equals("Indicativo") && tense.equals("Presente Progresivo")) {
            // !!!! First, handle the special case of "progressive" tense !!!!
            String gerund = verb.gerund;
            isReflexive = false;
            // A reflexive gerund has its trailing "se" removed and the matching pronoun appended
            // instead, e.g. "lavándose" gives "estoy lavándome" and "están lavándose".
            if (gerund.endsWith("se")) {
                isReflexive = true;
                gerund = gerund.substring(0, gerund.length() - 2);
            }
            yo = String.format("estoy %s%s", gerund, isReflexive ? "me" : "");
            tu = String.format("estás %s%s", gerund, isReflexive ? "te" : "");
            el = String.format("está %s%s", gerund, isReflexive ? "se" : "");
            nosotros = String.format("estamos %s%s", gerund, isReflexive ? "nos" : "");
            vosotros = String.format("estáis %s%s", gerund, isReflexive ? "os" : "");
            ellos = String.format("están %s%s", gerund, isReflexive ? "se" : "");
            if (verb.gerundEnglish != null) {
                english = "am/are/is " + verb.gerundEnglish;
            }
        } else {
            // !!!! Non-progressive tense, handle as normal !!!!
            Cursor cursor;
            if (verb.isRegular()) {
                // !!!! Regular verb conjugation !!!!
                String end = verb.verbName.substring(verb.verbName.length() - 2);
                // The last two letters pick the ending set, e.g. "hablar" gives "ar"; the Tense
                // column is matched against mode and tense joined by a dash, e.g.
                // "Indicativo-Presente".
                String query = String.format("SELECT * FROM verbendings WHERE VerbType='%s' AND Tense='%s'", end, mode + "-" + tense);
                cursor = AppUtils.getDatabase(context).query(query);
                // With no row, the cursor is closed and the constructor returns with the person
                // fields still null.
                if (cursor.getCount() < 1) {
                    logTense("Can't find verb endings for " + verb.verbName + " tense " + mode + "-" + tense);
                    cursor.close();
                    return;
                }
                cursor.moveToFirst();
                String formatString;
                if (isCompoundTense()) {
                    // A compound tense puts the row's value, a space, then the past participle; a
                    // simple tense appends the row's value to the stem, e.g. "habl" for "hablar".
                    formatString = "%s " + verb.pastParticiple;
                } else {
                    end = verb.verbName.substring(0, verb.verbName.length() - 2);
                    formatString = end + "%s";
                }
                // Imperative rows fill only tu, el, vosotros and ellos, so yo and nosotros stay
                // null; the negative form starts each builder with "no ".
                if (mode.equals("Imperativo")) {
                    String negative = "";
                    if (tense.equals("Negativo")) {
                        negative = "no ";
                    }
                    tu = TextFormatter.appendFormatted(
                            formatString, new Object[]{cursor.getString(cursor.getColumnIndex("Tu"))}, new StringBuilder(negative)
                    );
                    el = TextFormatter.appendFormatted(
                            formatString, new Object[]{cursor.getString(cursor.getColumnIndex("El"))}, new StringBuilder(negative)
                    );
                    vosotros = TextFormatter.appendFormatted(
                            formatString, new Object[]{cursor.getString(cursor.getColumnIndex("Vos"))}, new StringBuilder(negative)
                    );
                    ellos = TextFormatter.appendFormatted(
                            formatString, new Object[]{cursor.getString(cursor.getColumnIndex("Ellos"))}, new StringBuilder(negative)
                    );
                } else {
                    yo = String.format(formatString, cursor.getString(cursor.getColumnIndex("Yo")));
                    tu = String.format(formatString, cursor.getString(cursor.getColumnIndex("Tu")));
                    el = String.format(formatString, cursor.getString(cursor.getColumnIndex("El")));
                    nosotros = String.format(formatString, cursor.getString(cursor.getColumnIndex("Nos")));
                    vosotros = String.format(formatString, cursor.getString(cursor.getColumnIndex("Vos")));
                    ellos = String.format(formatString, cursor.getString(cursor.getColumnIndex("Ellos")));
                }
            } else {
                // !!!! Irregular verb conjugation !!!!
                String query = String.format("SELECT * FROM full_verb_list WHERE VerbID = %s AND Mode = '%s' AND Tense = '%s'", Integer.valueOf(verb.verbId), mode, tense);
                cursor = AppUtils.getDatabase(context).query(query);
                if (cursor.getCount() < 1) {
                    logTense("Can't find forms for verb " + verb.verbName + " mode " + mode + " tense " + tense);
                    cursor.close();
                    return;
                }
                cursor.moveToFirst();
                // Irregular rows use different column names from verbendings ("El/Usted",
                // "Nosotros", "Vosotros" rather than "El", "Nos", "Vos") and add an English
                // column; each value is trimmed.
                yo = cursor.getString(cursor.getColumnIndex("Yo")).trim();
                tu = cursor.getString(cursor.getColumnIndex("Tu")).trim();
                el = cursor.getString(cursor.getColumnIndex("El/Usted")).trim();
                nosotros = cursor.getString(cursor.getColumnIndex("Nosotros")).trim();
                vosotros = cursor.getString(cursor.getColumnIndex("Vosotros")).trim();
                ellos = cursor.getString(cursor.getColumnIndex("Ellos")).trim();
                english = cursor.getString(cursor.getColumnIndex("English")).trim();
            }
            // Reached by both the regular and irregular paths; each early return above closes its
            // own cursor first.
            cursor.close();
        }
    }

    public void logTense(String s) {
        AppUtils.logDebug("Tense: " + s);
    }

    /**
     * Return true, for compound tenses, false for simple
     */
    public boolean isCompoundTense() {
        // mode and tense hold Strings.
        String modeTense = (String) mode + "-" + (String) tense;
        // Compound tenses
        List<String> compoundTense = new ArrayList<>(Arrays.asList(
                "Indicativo-Presente\u00a0perfecto",
                "Indicativo-Futuro\u00a0perfecto",
                "Indicativo-Pluscuamperfecto",
                "Indicativo-Pret\u00e9rito\u00a0anterior",
                "Indicativo-Condicional perfecto",
                "Subjuntivo-Presente\u00a0perfecto",
                "Subjuntivo-Futuro\u00a0perfecto",
                "Subjuntivo-Pluscuamperfecto"
        ));
        return compoundTense.contains(modeTense);
    }
}
