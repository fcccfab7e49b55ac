/*
 * Shows each saved quiz state as a row with its type, word source, age, points and percent
 * correct. A checkbox per row adds or removes the state's label in the shared selected list and
 * tells the QuizHistoryListener, and tapping the row opens ActivityQuizResults loaded from that
 * label.
 */
package es.garlelor.verbes;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.support.SavedQuizState;

import java.util.List;

public class PlayedQuizAdapter extends ArrayAdapter<SavedQuizState>
{
  public LayoutInflater inflater;
  public Context context;
  /**
   * Kept by reference, so ticks made in rows change the caller's own list.
   */
  public List<String> selected;
  public List<SavedQuizState> items;
  public QuizHistoryListener listener;

  public PlayedQuizAdapter(
    Context context,
    List<SavedQuizState> items,
    List<String> selected,
    QuizHistoryListener listener)
    {
    super(context, R.layout.played_quiz, items);

    this.context  = context;
    this.items    = items;
    this.inflater = LayoutInflater.from(context);
    this.listener = listener;
    this.selected = selected;
    }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    View v = inflater.inflate(R.layout.played_quiz, null);

    final SavedQuizState entry = items.get(position);
    // QuizResults wraps the entry to compute the points and percent correct shown in this row.
    QuizResults results        = new QuizResults(entry);

    java.text.DateFormat dateFormat = DateFormat.getMediumDateFormat(context);
    java.text.DateFormat timeFormat = DateFormat.getTimeFormat(context);

    final CheckBox checkBox    = (CheckBox) v.findViewById(R.id.played_check);
    TextView     title       = (TextView) v.findViewById(R.id.played_title);
    TextView     source      = (TextView) v.findViewById(R.id.played_source);
    TextView     on          = (TextView) v.findViewById(R.id.played_on);
    TextView     score       = (TextView) v.findViewById(R.id.played_score);
    TextView     correct     = (TextView) v.findViewById(R.id.played_correctness);

    // Type and source are turned into display text through the label maps in QuizOptions.
    title.setText(QuizOptions.TYPE_LABELS.get(entry.config.getType()));
    String descr = "Using: ";
    descr += QuizOptions.SOURCE_LABELS.get(entry.config.getSource());
    // Only list-based sources add the name of the verb list after the source label.
    if (entry.config.getSource() == QuizEngine.VerbSource.LIST ||
        entry.config.getSource() == QuizEngine.VerbSource.PREDEF) {
        descr += entry.config.verbList;
    }
    source.setText(descr);
    // The state is set before the listener is attached, so restoring it neither adds the label
    // again nor notifies the listener.
    checkBox.setChecked(selected.contains(entry.label));

    checkBox.setOnCheckedChangeListener(new CompoundButton.
                                        OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                    boolean isChecked) {

            List<String> list = selected;

            if (isChecked) {
                list.add(entry.label);
            } else {
                list.remove(entry.label);
            }
            // let the history screen react to the changed selection
            listener.removeSelected();
        }
    });

    v.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View view) {
                           // show the results of the played quiz
                           Intent intent =
                           new Intent(context, ActivityQuizResults.class);
                           // The results screen receives only the label, not the state object.
                           intent.putExtra("LoadFrom", entry.label);
                           intent.putExtra("PlaySounds", false);
                           // open new activity with the history item on it
                           context.startActivity(intent); }
                         });

    // The start time goes in as milliseconds since the epoch.
    on.setText(QuizResults.describeTimeAgo(context, entry.config.startDate.getTime()));
    score.setText(String.format("%s pts", results.calculatePoints()));
    // %1.0f rounds to a whole percent: 66.7 shows as Correct 67%.
    correct.setText(String.format("Correct %1.0f%%", results.getPercentCorrect()));

    return (v);

  }

  public interface QuizHistoryListener {
    void removeSelected();
  }
}
