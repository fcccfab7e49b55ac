/*
 * Shows, for each quiz type, the best stored result within the week, the month or the lifetime
 * chosen in the bottom navigation. onCreate loads every saved record file into a QuizHistory,
 * pairs each one with the result id kept in preferences, skips files that fail to load, and then
 * shows the weekly view. loadRatings keeps one entry per quiz type and hands them to
 * RatingsAdapter. Tapping a row opens ActivityQuizResults for the record id held in the row's tag.
 */
package es.garlelor.verbes;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.ads.AdManager;
import app.support.AppUtils;
import app.support.LoggingActivity;
import support.RatingsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ActivityQuizRatings extends LoggingActivity {

    public QuizHistory history;
    public ListView ratingsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quiz_ratings);

        ratingsList = findViewById(R.id.lv_ratings);
        ratingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Rows without a tag are ignored. Results opened from here get no PlaySounds
                // extra, so they stay silent.
                String recordId = (view.getTag() != null) ? view.getTag().toString() : null;
                if (recordId != null) {
                    Intent intent = new Intent(getApplicationContext(), ActivityQuizResults.class);
                    intent.putExtra("LoadFrom", recordId);
                    startActivity(intent);
                }
            }
        });

        BottomNavigationView bnv = findViewById(R.id.nav_ratings);
        bnv.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Menu items map to the period codes that loadRatings and RatingsAdapter use: 1
                // week, 2 month, 3 lifetime. Returning true shows the tapped item as selected.
                switch (item.getItemId()) {
                    case R.id.weekly:
                        loadRatings(1);
                        break;
                    case R.id.monthly:
                        loadRatings(2);
                        break;
                    case R.id.lifetime:
                        loadRatings(3);
                        break;
                }
                return true;
            }
        });

        history = new QuizHistory(this, AppUtils.getPreferences(this));
        // A null array leaves the history empty, which loadRatings then shows as the no-ratings
        // view.
        File[] files = ActivityQuizHistory.listRecordFiles(this);
        if (files != null) {
            for (int i = 0; i < files.length; ++i) {
                try {
                    QuizResults result = new QuizResults(this, files[i].getName());
                    // The server's id of the result is kept in preferences under the record name.
                    int resultId = history.prefs.getInt(result.stats.label);
                    history.entries.add(history.new HistoryEntry(result, resultId));
                } catch (Exception ex) {
                    logMessage("Ignoring file " + files[i].getName() + " due to restorating error: " + ex.getMessage());
                }
            }
        }

        // The weekly view is shown first.
        loadRatings(1);

        AdManager.Banner banner = new AdManager.Banner(this, AppUtils.createAdManager(this));
        banner.loadBanner(R.id.ads_ratings);
    }

    /**
     * Rebuilds the list from history.entries without rereading files. The list holds at most one
     * entry per QuizType, in enum order.
     */
    public void loadRatings(int periodType) {

        ArrayList<QuizHistory.HistoryEntry> entries = new ArrayList();
        QuizEngine.QuizType[] types = QuizEngine.QuizType.values();
        for (int k = 0; k < types.length; ++k) {
            // best entry of this quiz type within the chosen period (1 = week, 2 = month)
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
            int currentMonth = calendar.get(Calendar.MONTH);
            int currentYear = calendar.get(Calendar.YEAR);
            // Index into history.entries of the best match so far; -1 means none yet. For the
            // lifetime code 3 every date test passes and only the score decides. With two entries
            // of one type this week scoring 70 and then 80, best ends on the second.
            int best = -1;
            for (int i = 0; i < history.entries.size(); i++) {
                if (types[k] == history.entries.get(i).type) {
                    calendar.setTime(history.entries.get(i).date);
                    // The week and the month must be of this year. The strict > keeps the earlier
                    // entry on equal scores.
                    if ((periodType > 2 || currentYear == calendar.get(Calendar.YEAR))
                            && (periodType != 1 || currentWeek == calendar.get(Calendar.WEEK_OF_YEAR))
                            && (periodType != 2 || currentMonth == calendar.get(Calendar.MONTH))
                            && (best == -1 || history.entries.get(i).score > history.entries.get(best).score)) {
                        best = i;
                    }
                }
            }
            QuizHistory.HistoryEntry entry = (best == -1) ? null : history.entries.get(best);
            if (entry != null) {
                entries.add(entry);
            }
        }

        View noRatings = findViewById(R.id.no_ratings);
        // When no type has an entry in the period, the no_ratings view replaces the list.
        if (entries.size() == 0) {
            noRatings.setVisibility(View.VISIBLE);
            ratingsList.setVisibility(View.GONE);
        }
        else {
            noRatings.setVisibility(View.GONE);
            ratingsList.setVisibility(View.VISIBLE);

            RatingsAdapter adapter = new RatingsAdapter(this, periodType, entries);
            ratingsList.setAdapter(adapter);
        }
    }

    public ActivityQuizRatings() {
        new RatingsHelper();
    }
}
