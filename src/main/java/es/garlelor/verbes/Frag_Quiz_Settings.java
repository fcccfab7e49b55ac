/*
 * Builds the quiz settings screen and saves changes straight to the preference store, so there is
 * no separate save step. onCreate must run before onCreateView, because it sets the context and
 * preference fields that the view code reads. The three radio groups share one listener; check
 * boxes and spinners have their own. Listeners are attached first and the saved values are
 * restored afterwards. Restoring through the widgets can therefore fire the listeners, which write
 * the same values back and also set the visibility of the list containers.
 */
package es.garlelor.verbes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import app.ads.PrefsStore;
import app.support.ActivityHelper;
import app.support.AppUtils;
import app.support.PredefinedLists;
import app.support.QuizFormCheckListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Frag_Quiz_Settings extends Fragment {

    public Context context;
    public View rootView;
    public ActivityQuiz quizActivity;
    public PrefsStore prefs;

    /**
     * One listener serves all three radio groups. The group's tag selects the preference key and
     * the checked button's tag is the value, so the layout tags must match these strings.
     */
    public RadioGroup.OnCheckedChangeListener settingChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup rg, int checkedId) {
           final String settingType = rg.getTag().toString();
           // Example: in the group tagged "length", a button tagged "20" stores 20 under
           // QUIZ_QUIZ_LEN. A non-numeric tag in the length or difficulty group makes parseInt
           // throw. A group tag that matches no case writes nothing, but the change is still
           // logged.
           final String settingValue = ((RadioButton)rootView.findViewById(checkedId)).getTag().toString();
           switch (settingType) {
                case "length":
                    prefs.putInt2("QUIZ_QUIZ_LEN",Integer.parseInt(settingValue));
                    break;
               case "source":
                   prefs.putString2("QUIZ_SOURCE", settingValue);
                   break;
               case "difficulty":
                   prefs.putInt2("QUIZ_MAX_QUESTIONS",Integer.parseInt(settingValue));
                   break;
            }
            AppUtils.logDebug("Frag_Quiz_Settings: " + settingType + " set to " + settingValue);
            // Only a source change shows or hides the personal list and predefined list containers.
            if (!settingType.equals("source")) return;
            // With source "list" the personal list container shows and the predefined one hides;
            // "predef" does the reverse; any other source hides both.
            if (settingType.equals("source") && settingValue.equals("list")) rootView.findViewById(R.id.quiz_personal_list_container).setVisibility(View.VISIBLE);
            else rootView.findViewById(R.id.quiz_personal_list_container).setVisibility(View.GONE);
            if (settingType.equals("source") && settingValue.equals("predef")) rootView.findViewById(R.id.quiz_predefs_container).setVisibility(View.VISIBLE);
            else rootView.findViewById(R.id.quiz_predefs_container).setVisibility(View.GONE);
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_quiz_settings,container,false);
        // Declared final so the predefined spinner's listener below can reuse the same names.
        final PredefinedLists predefs = new PredefinedLists(new ActivityHelper());
        RadioGroup rgSource = (RadioGroup) rootView.findViewById(R.id.rg_source);
        RadioGroup rgDifficulty = (RadioGroup) rootView.findViewById(R.id.rg_difficulty);
        RadioGroup rgQuizLen = (RadioGroup) rootView.findViewById(R.id.rg_length);

        CheckBox sayVerb = (CheckBox) rootView.findViewById(R.id.chk_say_verb);
        sayVerb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
                prefs.putInt2("QUIZ_SPEAK",isChecked?1:0);
            }
        });
        CheckBox ignoreAccents = (CheckBox) rootView.findViewById(R.id.chk_ignore_accents);
        ignoreAccents.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
                prefs.putInt2("QUIZ_IGNORE_ACCENTS",isChecked?1:0);
            }
        });

        CheckBox notifyOnChange = (CheckBox) rootView.findViewById(R.id.chk_quiz_notifications);
        notifyOnChange.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
                prefs.putInt2("NOTIFY_QUIZ_SCORE_CHANGE",isChecked?1:0);
            }
        });

        rgSource.setOnCheckedChangeListener(settingChangeListener);
        rgDifficulty.setOnCheckedChangeListener(settingChangeListener);
        rgQuizLen.setOnCheckedChangeListener(settingChangeListener);

        Spinner listSpinner = (Spinner) rootView.findViewById(R.id.spinner_mylists);
        // The item listener calls getVerbLists() again, so a position maps to the same name only
        // while the stored lists are unchanged. Index 0 is the placeholder entry.
        ArrayAdapter<String> listSpinnerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, getVerbLists());
        listSpinner.setAdapter(listSpinnerAdapter);
        listSpinner.setOnItemSelectedListener(
            new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    String selected = getVerbLists().get(position);
                    prefs.putString2("QUIZ_LIST", selected);
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {}
            }
        );
        Spinner predefsSpinner = (Spinner) rootView.findViewById(R.id.spinner_predefs);
        ArrayAdapter<String> predefSpinnerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, predefs.names());
        predefsSpinner.setAdapter(predefSpinnerAdapter);
        predefsSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        String selected = predefs.names().get(position);
                        // Kept apart from the personal list in QUIZ_LIST, so switching spinners
                        // cannot leave a personal list name under the predef source.
                        prefs.putString2("QUIZ_PREDEF", selected);
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {}
                }
        );
        View vf = rootView.findViewById(R.id.verbforms_container);
        // These pronoun tags must match the tags of the check boxes inside the verb forms
        // container. A box is checked when its tag appears in the saved QUIZ_INCLUDE_FORMS list.
        String[] forms = {"yo", "tu", "el", "nos", "vos", "ellos"};

        List<String> activeForms = prefs.getStringList("QUIZ_INCLUDE_FORMS");
        for (int i = 0; i < forms.length; i++) {
            CheckBox v;
            if((v = (CheckBox) vf.findViewWithTag(forms[i])) != null) {
                v.setChecked(activeForms.contains(forms[i]));
            }
            // The listener is attached after setChecked, so restoring the saved forms does not
            // trigger it.
            v.setOnCheckedChangeListener(new QuizFormCheckListener(this));
        }
        // Now set the persisted values from prefs
        selectRadioButton(rgDifficulty, String.format("%s",prefs.getInt("QUIZ_MAX_QUESTIONS")));
        selectRadioButton(rgQuizLen,String.format("%s",prefs.getInt("QUIZ_QUIZ_LEN")));
        selectRadioButton(rgSource,prefs.getString("QUIZ_SOURCE"));
        // A saved list name that is no longer present keeps the first entry selected.
        listSpinner.setSelection(Math.max(0, getVerbLists().indexOf(prefs.getString("QUIZ_LIST"))));
        // Predefined names have no placeholder entry, so a missing or unknown saved name falls
        // back to the first real list.
        predefsSpinner.setSelection(Math.max(0, predefs.names().indexOf(prefs.getString("QUIZ_PREDEF"))));

        // Only a stored 1 shows as checked. When setChecked changes a box's state, that box's
        // listener writes 0 or 1 back.
        sayVerb.setChecked(prefs.getInt("QUIZ_SPEAK")==1);
        ignoreAccents.setChecked(prefs.getInt("QUIZ_IGNORE_ACCENTS")==1);
        notifyOnChange.setChecked(prefs.getInt("NOTIFY_QUIZ_SCORE_CHANGE")==1);
        return rootView;
    }
    /**
     * Checks the button whose tag equals the given text, or the group's first child when none
     * matches. Any failure, such as an empty group or a child that is not a RadioButton, is
     * swallowed and leaves the group as it was.
     */
    public final void selectRadioButton(RadioGroup g, String tag) {
        try {
            RadioButton b = (RadioButton) g.findViewWithTag(tag);
            if (b == null) b = (RadioButton) g.getChildAt(0);
            g.check(b.getId());
        } catch (Exception ignored) {
        }
    }
    /**
     * Reads the saved list names afresh on each call and sorts them. An empty result gets a single
     * hint entry. Otherwise a header entry goes in front, so the name at sorted index i appears at
     * position i+1; e.g. ["a","b"] becomes header, "a", "b".
     */
    public final List<String> getVerbLists() {
        List<String> v  = AppUtils.getPreferences(context).getStringList("VERB_LISTS");
        Collections.sort(v);
        if (v.size() == 0) v.add("Create lists to use them");
        else v.add(0,"- Select a list -");
        return v;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView in the fragment lifecycle, so these fields are set by
        // the time the view is built. The cast requires the host to be an ActivityQuiz.
        context = requireContext();
        quizActivity = (ActivityQuiz) getActivity();
        prefs = AppUtils.getPreferences(requireContext());
    }
}
