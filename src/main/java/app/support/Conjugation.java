/*
 * Holds one conjugation entry, formats it as text, and picks one alternative out of a
 * comma-separated form.
 */
package app.support;

import java.util.Random;

public class Conjugation {

    public String form;
    public String mode;
    public String tense;
    public String conjugation;

    public Conjugation(String form, String mode, String tense, String conjugation) {
        this.form = form;
        this.mode = mode;
        this.tense = tense;
        this.conjugation = conjugation;
    }

    public static String describe(Conjugation item){
        return String.format("Form: %s, Mode: %s, Tense: %s, Conjugation: %s",item.form, item.mode, item.tense, item.conjugation);
    }

    public String pickRandomForm(){
        // A form such as "tú,vos" splits into two options and one is picked at random; a form
        // without a comma returns itself, and spaces after a comma are kept.
        String[] forms = form.split("\\,");
        return forms[new Random().nextInt(forms.length)];
    }
}
