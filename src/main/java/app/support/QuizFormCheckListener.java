/*
 * Adds or removes a person form in the stored quiz list each time a form checkbox changes.
 */
package app.support;

import android.widget.CompoundButton;

import es.garlelor.verbes.Frag_Quiz_Settings;

import java.util.List;

/**
 * Updates included verb forms when form checkbox is changed.
 */
public class QuizFormCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final Frag_Quiz_Settings settings;

    public QuizFormCheckListener(Frag_Quiz_Settings settings) {
        this.settings = settings;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        List<String> included = settings.prefs.getStringList("QUIZ_INCLUDE_FORMS");
        // The checkbox tag holds the form id, for example "yo". isChecked is not read: each change
        // only flips whether the id is in the list, so "yo" is removed if present and added if
        // absent.
        String id = buttonView.getTag().toString();
        if(included.contains(id)) included.remove(id);
        else included.add(id);
        // The whole list is written back under the same key.
        settings.prefs.putStringList("QUIZ_INCLUDE_FORMS", included);
    }
}
