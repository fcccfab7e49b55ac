/*
 * Hosts the quiz menu: a bottom navigation bar switches between quiz, puzzle and settings
 * fragments, and TakeQuiz starts a quiz from a tapped view. TakeQuiz checks the free-quiz
 * allowance and that the chosen verb source has enough verbs, packs the stored settings into
 * QuizOptions and opens ActivityPuzzle or ActivityQuizPlayer, updating counters and analytics
 * properties first. When the allowance is used up it offers a purchase or a rewarded video
 * instead. Settings are read through getIntSetting and getStringSetting, which load prefs on
 * demand.
 */
package es.garlelor.verbes;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import analytics.Analytics;
import app.ads.AdManager;
import app.ads.PrefsStore;
import app.ads.RewardCallback;
import app.support.AddonPurchase;
import app.support.AlertFactory;
import app.support.AppUtils;
import app.support.LoggingActivity;
import support.QuizHelper;

public class ActivityQuiz extends LoggingActivity
{
    public final static int initialTab = 0;
    /**
     * Updated by showTab so onBackPressed can tell whether the settings tab is open.
     */
    public QuizTab currentTab;
    public BottomNavigationView bottomNav;
    public PrefsStore prefs;
    /**
     * Used by TakeQuiz to count the verbs in the chosen saved list.
     */
    public VerbListStore listStore;
    /**
     * Created in onCreate and shown from the dialog in TakeQuiz when the allowance is used up.
     */
    public AdManager.Rewarded rewardVideo;
    public AddonPurchase billing;

    public ActivityQuiz()
    {
        new QuizHelper();
    }

    public void TakeQuiz(View sender)
    {
        // The tapped view's tag names the quiz type; a type containing puzzle opens
        // ActivityPuzzle, any other type ActivityQuizPlayer.
        String type = sender.getTag().toString();
        Long stamp;
        Intent startDetailsActivity;
        QuizOptions options;

        // The check below lets a quiz start when verbes_quizzes is 1, hasPlus() is true, or the
        // QUIZZED_PLAYED count read from billing.store is at most 4; at a count of 4 one more quiz
        // still passes.
        logMessage(String.format("Quizzes player %s >= Max before video %s",
                prefs.getInt("QUIZZED_PLAYED"),
                4));

        // free quizzes run out unless unlimited quizzes are unlocked
        if (billing.store.getInt("verbes_quizzes") == 1 || billing.hasPlus() || billing.store.getInt("QUIZZED_PLAYED") <= 4)
        {
            // Saved verbs and saved lists need at least 10 verbs; a shorter source shows a toast
            // and returns before any counter is incremented.
            if (getStringSetting("QUIZ_SOURCE").equals("saved"))
            {
                int count = AppUtils.getPreferences(this).getStringList("SAVED_VERBS").size();
                if (count < 10)
                {
                    AppUtils.showToast(this, "At least 10 saved verbs are needed.");
                    return;
                }
            }
            else if (getStringSetting("QUIZ_SOURCE").equals("list"))
            {
                // findVerbs gets the stored QUIZ_LIST name and a null second argument; only the
                // size of the result is used.
                int count = listStore.findVerbs(getStringSetting("QUIZ_LIST"), null).size();
                if (count < 10)
                {
                    AppUtils.showToast(this, "Saved list should have at lest 10 verbs.");
                    return;
                }
            }


            // The verb list setting depends on the source: QUIZ_PREDEF for predef, QUIZ_LIST for
            // any other source, saved included.
            options = new QuizOptions(
                    getStringSetting("QUIZ_SOURCE"),
                            getIntSetting("QUIZ_MAX_QUESTIONS"),
                            type, getIntSetting("QUIZ_QUIZ_LEN"),
                            getIntSetting("QUIZ_SPEAK") == 1,
                            getIntSetting("QUIZ_IGNORE_ACCENTS") == 1,
                            getStringSetting(getStringSetting("QUIZ_SOURCE").equals("predef") ? "QUIZ_PREDEF" : "QUIZ_LIST"),
                            prefs.getStringList("TENSES_FOR_QUIZ"),
                            prefs.getStringList("QUIZ_INCLUDE_FORMS"));

            // intent to open activity based on test type
            if (type.contains("puzzle"))
            {
                startDetailsActivity = new Intent(this, ActivityPuzzle.class);
            }
            else
            {
                startDetailsActivity = new Intent(this, ActivityQuizPlayer.class);
            }

            // ActivityPuzzle reads this extra back with getSerializableExtra and closes with an
            // error when it is missing.
            startDetailsActivity.putExtra("options", options);

            // increment quizzes played
            prefs.putInt2("QUIZZED_PLAYED", prefs.getInt("QUIZZED_PLAYED") + 1);
            prefs.putInt2("TOTAL_QUIZZES_PLAYED", prefs.getInt("TOTAL_QUIZZES_PLAYED") + 1);

            // Whole seconds since the epoch, from the millisecond clock divided by 1000.
            stamp = System.currentTimeMillis() / 1000;
            Analytics.setUserProperty(this, "LastQuizPlayed", stamp.toString());
            prefs.putLong2("LAST_QUIZ_PLAYED_STAMP", stamp);

            Analytics.setUserProperty(this, "TotalQuizzesPlayed", String.format("%s", prefs.getInt("TOTAL_QUIZZES_PLAYED")));
            Analytics.setUserProperty(this, "LastQuizSource", getStringSetting("QUIZ_SOURCE"));
            prefs.putString2("LAST_QUIZ_SOURCE", getStringSetting("QUIZ_SOURCE"));
            Analytics.setUserProperty(this, "LastQuizType", type);
            prefs.putString2("LAST_QUIZ_TYPE", type);
            // LastQuizDiff and LAST_QUIZ_DIFF both hold the QUIZ_MAX_QUESTIONS value.
            Analytics.setUserProperty(this, "LastQuizDiff", String.format("%s", getIntSetting("QUIZ_MAX_QUESTIONS")));
            prefs.putString2("LAST_QUIZ_DIFF", String.format("%s", getIntSetting("QUIZ_MAX_QUESTIONS")));
            Analytics.setUserProperty(this, "LastQuizLen", String.format("%s", getIntSetting("QUIZ_QUIZ_LEN")));
            prefs.putString2("LAST_QUIZ_LEN", String.format("%s", getIntSetting("QUIZ_QUIZ_LEN")));

            startActivity(startDetailsActivity);
        }
        else
        {
            // Shown when the allowance is used up: Cancel only closes the dialog, the neutral
            // button opens the verbes_quizzes purchase, and the positive button shows the rewarded
            // video.
            androidx.appcompat.app.AlertDialog.Builder builder = AlertFactory.create(this,"Oooooppsss");
            String msg = this.getResources().getString(R.string.quiz_reward_video);

            builder.setMessage(msg);

            // Add the buttons
            builder.setNegativeButton(this.getResources().getString(R.string.cancel), null);
            builder.setNeutralButton(this.getResources().getString(R.string.buy_unlim_quiz), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    billing.showPurchaseDialog(ActivityQuiz.this, "Play as many quizzes and tests you want without having to watch ads.", "verbes_quizzes");
                }
            });
            builder.setPositiveButton(this.getResources().getString(R.string.quiz_watch), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    AdManager.Rewarded rewarded = rewardVideo;
                    w2.a_2 video = rewarded.ad;
                    // If the ad has not loaded yet the player gets a toast and nothing is shown.
                    if (video != null)
                    {
                        video.show(rewarded.activity, new RewardCallback(rewarded));
                    }
                    else
                    {
                        AppUtils.showToast(rewarded.activity, AppUtils.getString2(R.string.reward_video_not_loaded));
                    }
                }
            });

            builder.show();
        }
    }

    public void OpenTenseCard(View sender)
    {
        Intent startDetailsActivity;

        startDetailsActivity = new Intent(this, ActivityVerbCardConf.class);
        startDetailsActivity.putExtra("quizzConfig", true);

        startActivity(startDetailsActivity);
    }

    @Override
    public void onBackPressed()
    {
        // From settings, Back selects the quizzes item and the navigation listener then shows the
        // QUIZZES tab, so Back leaves the activity only from the other tabs.
        if (currentTab == QuizTab.SETTINGS)
        {
            bottomNav.setSelectedItemId(R.id.newquiz_main);
        }
        else
        {
            super.onBackPressed();
        }
    }

    public final void showTab(QuizTab section)
    {
        Fragment fragment = null;

        logMessage("Switching fragment to: " + section);

        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Each tab gets a new fragment instance that replaces whatever is in quiz_fragment;
        // currentTab is updated before the transaction is committed.
        switch (section)
        {
            case QUIZZES:
                fragment = new Frag_Quiz_ListQuizzes();
                fragmentTransaction.replace(R.id.quiz_fragment, fragment);
                break;
            case PUZZLES:
                fragment = new Frag_Quiz_ListPuzzles();
                fragmentTransaction.replace(R.id.quiz_fragment, fragment);
                break;
            case SETTINGS:
                fragment = new Frag_Quiz_Settings();
                fragmentTransaction.replace(R.id.quiz_fragment, fragment);
                break;
        }

        currentTab = section;
        fragmentTransaction.commit();
    }

    /**
     * Navigation to newquiz tabs
     */
    private class TabSelectedListener implements BottomNavigationView.OnNavigationItemSelectedListener
    {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem menuItem)
        {
            // Returning true lets the bar mark the item as selected; unknown ids return false and
            // change nothing.
            switch (menuItem.getItemId())
            {
                case R.id.newquiz_main:
                    showTab(QuizTab.QUIZZES);
                    return true;
                case R.id.newquiz_puzzle:
                    showTab(QuizTab.PUZZLES);
                    return true;
                case R.id.newquiz_settings:
                    showTab(QuizTab.SETTINGS);
                    return true;
            }
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);

        // The quizzes tab is shown directly, before the bar's listener is set further down.
        showTab(QuizTab.QUIZZES);

        listStore = new VerbListStore(this);
        prefs = AppUtils.getPreferences(this);
        new QuizHelper();
        billing = AppUtils.getBilling(this);

        // bottom navigation between tabs
        bottomNav = findViewById(R.id.quiz_bottom_nav);
        bottomNav.setSelected(false);
        bottomNav.setOnNavigationItemSelectedListener(new TabSelectedListener());

        // Set up here so the dialog in TakeQuiz can show the rewarded video.
        rewardVideo = new AdManager.Rewarded(this,
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", AppUtils.getLogger(this), AppUtils.adCallback);

        // load ads
        AdManager.Banner banner = new AdManager.Banner(this, AppUtils.createAdManager(this));

        banner.loadBanner(R.id.ads_quiznew);
    }

    public int getIntSetting(String key)
    {
        // prefs is loaded on demand from the application context in case a setting is read before
        // onCreate assigns it.
        if (prefs == null)
        {
            prefs = AppUtils.getPreferences(this.getApplicationContext());
        }

        return prefs.getInt(key);
    }

    public String getStringSetting(String key)
    {
        if (prefs == null)
        {
            prefs = AppUtils.getPreferences(this.getApplicationContext());
        }

        return prefs.getString(key);
    }

    /**
     * Tabs that showTab can display; currentTab holds the one last shown.
     */
    public enum QuizTab
    {
        QUIZZES,
        PUZZLES,
        SETTINGS
    }
}
