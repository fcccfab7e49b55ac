/*
 * Shows a rating list whose rows are all inflated in the constructor: a header for the rating
 * period, then one box per history entry, each cached in rowViews. Each box shows the quiz type
 * label, how long ago it was played (via QuizResults.describeTimeAgo), the score, a result image
 * and a percentile gauge for the entry's result id and period. getCount and getView serve only
 * from that cache, so the list has one more row than there are entries, and later changes to the
 * entries are not reflected.
 */
package es.garlelor.verbes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import enums.RatingPeriod;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RatingsAdapter extends ArrayAdapter<QuizHistory.HistoryEntry>
{
    public Context context;
    /**
     * Index 0 is the header and index i+1 is the box for entry i.
     */
    public List<View> rowViews; // used for caching row's views
    public List<QuizHistory.HistoryEntry> ratings;
    /**
     * Mapped through RatingPeriod.ordinal for the header text and passed to each row's gauge.
     */
    public int period;

    public RatingsAdapter (Context context, int period, List objects)
    {
        super(context, R.layout.quiz_rating_box, objects);
        ratings = objects;
        this.context = context;
        this.period = period;
        rowViews = new ArrayList<>();

        //
        // Adding header
        //
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout rowView = (RelativeLayout) inflater.inflate(R.layout.quiz_rating_header, null);

        TextView title = rowView.findViewById(R.id.title);
        TextView dsc = rowView.findViewById(R.id.desc);

        // Any ordinal other than 0, 1 or 2 leaves the header texts as inflated from the layout.
        switch (RatingPeriod.ordinal(this.period))
        {
            case 0: // weekly
                title.setText("Your ratings this week");
                dsc.setText("Ratings for results that you have aquired during the current week. We have selected your top result for each type of quiz/puzzle and compared it against other users.");
                break;
            case 1: // monthly
                String[] months = new String[] {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
                Calendar cal = Calendar.getInstance();
                // Calendar.MONTH is zero-based, so it indexes the names array directly, e.g. 0
                // gives January.
                title.setText("Your " + months[cal.get(Calendar.MONTH)] + " ratings");
                dsc.setText("Ratings for results that were aquired during the current month. We have selected your top result for each type of quiz/puzzle and compared it against other users.");
                break;

            case 2: // lifetime
                title.setText("Lifetime ratings");
                dsc.setText("Ratings for your best results ever achieved. We have selected your top result for each type of quiz/puzzle and compared it against other users.");
                break;
        }
        rowViews.add (rowView);

        //
        // Adding rest of ratings
        //
        for (QuizHistory.HistoryEntry entry : ratings)
        {
            LayoutInflater inf = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout box = (RelativeLayout) inf.inflate(R.layout.quiz_rating_box, null);

            TextView tvTitle = box.findViewById(R.id.quiz_name);
            TextView tvStats = box.findViewById(R.id.quiz_stats);
            TextView tvPoints = box.findViewById(R.id.quiz_points);

            ImageView imageMode = box.findViewById(R.id.finish_image);
            // Aborted quizzes always get the neutral image. Otherwise a score above 89% shows
            // well_done and one below 31% shows failed. The percent is truncated to int before it
            // is compared.
            if ((int) entry.percent > 89 && !entry.wasAborted)
                imageMode.setImageDrawable(this.context.getResources().getDrawable(R.drawable.well_done));
            else if ((int) entry.percent < 31 && !entry.wasAborted)
                imageMode.setImageDrawable(this.context.getResources().getDrawable(R.drawable.failed));
            else
                imageMode.setImageDrawable(this.context.getResources().getDrawable(R.drawable.finish));

            tvTitle.setText(QuizOptions.TYPE_LABELS.get(entry.type));
            tvStats.setText("Played: " + QuizResults.describeTimeAgo(this.context, entry.date.getTime()));
            tvPoints.setText(String.format ("%s pts", entry.score));

            RelativeLayout gaugePanel = box.findViewById(R.id.percentile_gauge);
            // Each row's gauge is drawn for the entry's result id under the same period as the
            // header.
            new GaugeRenderer(this.context).showGauge(gaugePanel, entry.resultId, this.period);

            // The tag holds the entry's record label, so click handlers can read it back from the
            // row.
            box.setTag(entry.label);

            rowViews.add(box);
        }
    }

    @Override
    public int getCount ()
    {
        // Counts the cached views, header included, rather than the adapter's underlying list.
        return rowViews.size();
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent)
    {
        // convertView is ignored; each position always returns its prebuilt view, so rows are not
        // recycled.
        return rowViews.get(position);
    }
}
