/*
 * Lists stored quiz records and lets the player select and delete them. refreshList reads every
 * file in the quiz directory as QuizResults, in reverse file-name order, and binds their stats to
 * a PlayedQuizAdapter that shares selectedNames. When the selection changes,
 * updateActionsVisibility slides the delete action bar in or out and, through a timer task, sets
 * its visibility once the 200 ms animation is over. Deletion is confirmed in a dialog whose YES
 * button is handled by ClearHistoryConfirmListener.
 */
package es.garlelor.verbes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.ads.AdManager;
import app.support.AlertFactory;
import app.support.AppUtils;
import app.support.ClearHistoryConfirmListener;
import app.support.LoggingActivity;
import app.support.SavedQuizState;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

public class ActivityQuizHistory extends LoggingActivity
{
    public ListView listView;
    /**
     * Passed to the adapter; when it is empty the action bar slides away and is hidden.
     */
    public List<String> selectedNames = new ArrayList<>();
    /**
     * Runs the delayed visibility changes; cancelled in onDestroy so no queued task fires after
     * the activity is gone.
     */
    public Timer actionsTimer = new Timer();

    public final void refreshList()
    {
        ArrayList<SavedQuizState> stats = new ArrayList<>();
        PlayedQuizAdapter.QuizHistoryListener clickHandler = new PlayedQuizAdapter.QuizHistoryListener()
        {
            @Override
            public void removeSelected()
            {
                updateActionsVisibility();
            }
        };

        File[] files = listRecordFiles(this);

        if (files != null)
        {
            // newest records first
            for (int i = files.length - 1; i > -1; i--)
            {
                File f = files[i];
                String fileName;
                QuizResults results;

                // A file that cannot be read as QuizResults is skipped, so one bad record does not
                // stop the rest of the list from loading.
                try
                {
                    fileName = f.getName();
                    results = new QuizResults(this, fileName);
                    stats.add(results.stats);
                }
                catch(Exception ex)
                {
                    continue;
                }
            }
        }

        PlayedQuizAdapter listAdapter = new PlayedQuizAdapter(this, stats, selectedNames, clickHandler);

        listView.setAdapter(listAdapter);
        this.updateActionsVisibility();
    }

    public final void updateActionsVisibility()
    {
        final LinearLayout linearLayout;
        final int visibility;

        linearLayout = findViewById(R.id.played_actions);

        // A non-empty selection slides the bar back to its resting place; an empty one slides it
        // right by its own width.
        if (selectedNames.size() > 0)
        {
            linearLayout.animate().translationX(0).setDuration(200);
            visibility = View.VISIBLE;
        }
        else
        {
            linearLayout.animate().translationX(linearLayout.getWidth()).setDuration(200);
            visibility = View.GONE;
        }

        // 205 ms is just past the 200 ms animation, so VISIBLE or GONE is applied after the slide
        // ends instead of cutting it short.
        actionsTimer.schedule(new ActionsVisibilityTask(this, linearLayout, visibility), 205);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        actionsTimer.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_history);

        listView = findViewById(R.id.lv_played);
        this.refreshList();

        findViewById(R.id.btn_played_delete).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                final Context context = ActivityQuizHistory.this;
                final android.content.DialogInterface.OnClickListener listener = new ClearHistoryConfirmListener(ActivityQuizHistory.this);

                androidx.appcompat.app.AlertDialog.Builder builder = AlertFactory.create(context, "Do you want to delete selected records?");

                builder.setNegativeButton("NO", null);
                builder.setPositiveButton("YES", listener);

                builder.show();
            }
        });

        AdManager.Banner banner = new AdManager.Banner(this, AppUtils.createAdManager(this));

        banner.loadBanner(R.id.ads_played);
    }

    public static File[] listRecordFiles(Context context)
    {
        File directory = new File(AppUtils.getQuizDirectory(context));

        // listFiles returns null when the directory is missing or unreadable, and refreshList
        // checks for that; sorting is by path name.
        File[] recordFiles = directory.listFiles();
        if (recordFiles != null)
        {
            Arrays.sort(recordFiles);
        }

        return recordFiles;
    }
}
