package es.garlelor.verbes;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.PrefsStore;
import app.support.AppUtils;
import app.support.LoggingActivity;
import app.verbs.SpanishVerbs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Card configurator. Without extras it sets which tenses (TENSES_NOT_TO_SHOW) and sections
 * (DONT_SHOW_*) the verb card shows; with "quizzConfig" it sets the tenses of conjugation quizzes
 * (TENSES_FOR_QUIZ). Every tick is saved at once and the card reads it again on resume.
 */
public class ActivityVerbCardConf extends LoggingActivity {
	public PrefsStore _settings;
	public boolean _quizzConfig;

	/**
	 * Paired by index with sectionViews: flag i belongs to view i, so both arrays must keep the
	 * same length and order.
	 */
	public static final String[] sectionFlags = { "DONT_SHOW_NOTES", "DONT_SHOW_MY_NOTES", "DONT_SHOW_MY_LISTS", "DONT_SHOW_MY_TAGS", "DONT_SHOW_THES" };
	public static final int[] sectionViews = { R.id.conf_notes, R.id.conf_mynotes, R.id.conf_mylists, R.id.conf_tags, R.id.conf_thes };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verb_card_conf);

		_settings = AppUtils.getPreferences(this);
		_quizzConfig = getIntent().getBooleanExtra("quizzConfig", false);
		((TextView)findViewById(R.id.conf_title)).setText(_quizzConfig ? R.string.conf_title_quiz : R.string.conf_title_card);

		// The quiz set holds the tenses asked; the card set holds the tenses hidden, under the same
		// keys as isTenseShown tests, so the card also offers Gerundio and Participio pasado.
		final String setKey = _quizzConfig ? "TENSES_FOR_QUIZ" : "TENSES_NOT_TO_SHOW";
		List<String> keys = new ArrayList<String>(Arrays.asList(SpanishVerbs.allTenses));
		if (!_quizzConfig) {
			keys.add("Gerundio");
			keys.add("Participio pasado");
		}
		List<String> stored = _settings.getStringList(setKey);
		LinearLayout tenses = (LinearLayout)findViewById(R.id.conf_tenses);
		for (final String key : keys) {
			CheckBox box = new CheckBox(this);
			// Only the label changes; the stored key keeps its "-".
			box.setText(key.replace("-", ": "));
			// A tick means "asked" for quizzes and "shown" on the card. In card mode a key stored
			// in TENSES_NOT_TO_SHOW gives true == false, so the box is unticked.
			box.setChecked(stored.contains(key) == _quizzConfig);
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Read fresh on each tick, so ticks on other boxes since the screen opened are
					// kept. Removing before adding keeps the key at most once.
					List<String> list = _settings.getStringList(setKey);
					list.remove(key);
					if (isChecked == _quizzConfig) list.add(key);
					_settings.putStringList(setKey, list);
				}
			});
			tenses.addView(box);
		}

		// Sections belong only to the card, so the quiz config hides them.
		findViewById(R.id.conf_sections).setVisibility(_quizzConfig ? View.GONE : View.VISIBLE);
		for (int i = 0; i < sectionFlags.length; i++) {
			final String flag = sectionFlags[i];
			CheckBox box = (CheckBox)findViewById(sectionViews[i]);
			// A ticked box shows the section; the flag is 1 when it is hidden.
			box.setChecked(_settings.getInt(flag) != 1);
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					_settings.putInt2(flag, isChecked ? 0 : 1);
				}
			});
		}
	}
}
