/*
 * Fills the verb table's AllForms column with every conjugated form of each verb, which loadVerbs
 * later reads for form matching. It first looks for any row whose AllForms is NULL and does
 * nothing if there is none. Otherwise it rebuilds the column for all verbs, not only the empty
 * ones. For each verb it gets the forms for each mood and tense through VerbForms, joins them with
 * pipes, normalizes the text and writes it back in one UPDATE.
 */
package app.support;

import android.content.Context;
import android.database.Cursor;

import app.split.VerbForms;
import text.TextNormalizer;

import java.util.ArrayList;

public class AllFormsUpdater implements Runnable {

    public final AppServices services;

    public AllFormsUpdater(AppServices services) {
        this.services = services;
    }

    @Override
    public void run() {

        services.logger.logWithTag("AllFormsUpdater", "<<<< STARTING >>>>");

        // This NULL check only decides whether to run at all, so a single missing value triggers a
        // full rebuild.
        Cursor check = services.database.query("SELECT * FROM verb WHERE AllForms IS NULL");
        if (check.getCount() == 0) {
            check.close();
            services.logger.logWithTag("AllFormsUpdater", "AllForms no update needed");

        } else {
            check.close();
            Cursor cur = services.database.query("SELECT Verb FROM verb");
            // This branch runs only after a NULL row was found, so the table has at least one row
            // and the do/while can read the first row before it tests moveToNext.
            cur.moveToFirst();
            do {
                String verbName = cur.getString(cur.getColumnIndex("Verb"));
                Verb verb = new Verb(services.database, services.context, verbName);

                Context context = services.context;
                ArrayList<ConjugationRow> conjugationsList = new ArrayList<>();
                for (String mood: AppUtils.moods) {
                    // Imperative forms are left out of AllForms, so only the Indicativo and
                    // Subjuntivo tenses are walked.
                    if (mood.equals("Imperativo")) continue;
                    String[] tenses = null;
                    switch (mood) {
                        case "Indicativo": tenses = AppUtils.indicativeTenses; break;
                        case "Imperativo": tenses = AppUtils.polarities; break;
                        case "Subjuntivo": tenses = AppUtils.subjunctiveTenses; break;
                    }
                    for (String tense: tenses) {
                        VerbForms forms = new VerbForms(context, verb, mood, tense);
                        // Each tense adds eight entries, because Usted repeats the El form and
                        // Ustedes repeats the Ellos form. With 11 indicative and 6 subjunctive
                        // tenses that is 17 × 8 = 136 forms per verb.
                        conjugationsList.add(new ConjugationRow(verb.verbName, mood, tense, "Yo", (String) forms.yo));
                        conjugationsList.add(new ConjugationRow(verb.verbName, mood, tense, "Tu", (String) forms.tu));
                        conjugationsList.add(new ConjugationRow(verb.verbName, mood, tense, "El", (String) forms.el));
                        conjugationsList.add(new ConjugationRow(verb.verbName, mood, tense, "Usted", (String) forms.el));
                        conjugationsList.add(new ConjugationRow(verb.verbName, mood, tense, "Nosotros", (String) forms.nosotros));
                        conjugationsList.add(new ConjugationRow(verb.verbName, mood, tense, "Vosotros", (String) forms.vosotros));
                        conjugationsList.add(new ConjugationRow(verb.verbName, mood, tense, "Ellos", (String) forms.ellos));
                        conjugationsList.add(new ConjugationRow(verb.verbName, mood, tense, "Ustedes", (String) forms.ellos));
                    }
                }


                // Each form is closed by a pipe after a leading one, so forms "hablo" and "hablas"
                // give "|hablo|hablas|" and every form sits between two delimiters.
                String queryString = "|";
                for (ConjugationRow row : conjugationsList) {
                    queryString += row.form + "|";
                }

                // Normalization is applied to the whole joined string before it is stored.
                services.database.exec(String.format("UPDATE verb SET AllForms='%s' WHERE verb = '%s'", TextNormalizer
                                .normalize(queryString), verbName));
                services.logger.logWithTag("AllFormsUpdater", "AllForms updated for: " +  verbName);

            } while (cur.moveToNext());
            cur.close();
        }

        services.logger.logWithTag("AllFormsUpdater", "<<<< COMPLETE >>>>");

    }
}
