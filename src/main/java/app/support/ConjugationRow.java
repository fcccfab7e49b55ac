/*
 * Holds one conjugated form string, which AllFormsUpdater joins into AllForms.
 */
package app.support;

public class ConjugationRow {
    public String form;
    public ConjugationRow(String verbName, String mood, String tense, String person, String form) {
        this.form = form;
    }
}
