/*
 * Drives the quiz screens under Robolectric: ActivityQuiz with its tabs, ActivityQuizPlayer, the
 * results, history and ratings screens, and QuizEngine directly. The static helpers follow, click,
 * openQuizzes, tab and take are shared with PuzzleTest; follow takes the intent the last screen
 * started and builds that activity from it, which is how each test moves between screens. play
 * answers every question right or wrong and waits until the saved result file is marked in
 * preferences before building its results screen. setUp sets a Google Play install source,
 * three-question quizzes and a media info provider that also records each sound source, which
 * played checks.
 */
package es.garlelor.verbes;

import static es.garlelor.verbes.TestDevice.await;
import static es.garlelor.verbes.TestDevice.dialog;
import static es.garlelor.verbes.TestDevice.idle;
import static es.garlelor.verbes.TestDevice.message;
import static es.garlelor.verbes.TestDevice.text;
import static es.garlelor.verbes.TestDevice.toast;
import static es.garlelor.verbes.TestDevice.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.ads.PrefsStore;
import app.support.AppUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

/** The quizzes (issue 8), started from the quizzes tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /**
     * Ten verbs meet the minimum size for saved verbs and personal lists; subList(0, 9) gives the
     * nine that are refused.
     */
    static final List<String> TEN = Arrays.asList("hablar", "trabajar", "estudiar", "comer", "beber", "aprender", "vivir", "recibir", "ser", "estar");
    /**
     * Maps an answer index, such as correctIndex, to its button.
     */
    static final int[] ANSWERS = {R.id.answer_1, R.id.answer_2, R.id.answer_3, R.id.answer_4, R.id.answer_5};

    Application app;
    @Rule public final TestDevice device = new TestDevice();
    PrefsStore prefs;
    /**
     * Static because the static media info provider adds to it; cleared in each setUp so played
     * sees only the current test's sounds.
     */
    static final List<DataSource> sounds = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The installer and initiating package are both the Google Play store package.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
        prefs = AppUtils.getPreferences(app);
        prefs.putInt2("QUIZ_QUIZ_LEN", 3);
        sounds.clear();
        // Each source the players are given is recorded and given a 100 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> { sounds.add(ds); return new ShadowMediaPlayer.MediaInfo(100, 0); });
    }

    static boolean played(int raw) {
        // A raw resource is matched by its android.resource URI built from this package and the
        // resource id.
        return sounds.contains(DataSource.toDataSource("android.resource://es.garlelor.verbes/" + raw));
    }

    /** Starts the screen that the given activity asked for, with the intent it sent. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each started screen is
        // followed at most once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The class name is checked first, then the activity is built from the same intent so its
        // extras are read.
        T a = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return a;
    }

    static void click(Activity a, int text) {
        withText(a.getWindow().getDecorView(), a.getString(text)).performClick();
        idle();
    }

    static ActivityQuiz openQuizzes() {
        ActivityMain main = TestDevice.launchMain().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.menu_quizzes);
        idle();
        return follow(main, ActivityQuiz.class);
    }

    static Fragment tab(ActivityQuiz q) {
        // The fragment in the quiz_fragment container is the tab currently shown.
        return q.getSupportFragmentManager().findFragmentById(R.id.quiz_fragment);
    }

    static void take(ActivityQuiz q, String type) {
        // Each quiz or puzzle tile carries its type string as tag.
        q.findViewById(R.id.quiz_fragment).findViewWithTag(type).performClick();
        idle();
    }

    /** Answers each question (the right answer when right is true) and returns the results screen. */
    ActivityQuizResults play(ActivityQuiz q, String type, boolean right) throws Exception {
        take(q, type);
        ActivityQuizPlayer p = follow(q, ActivityQuizPlayer.class);
        for (int i = 0; i < p.options.maxQuestions; i++) {
            assertEquals((i + 1) + " of " + p.options.maxQuestions, text(p, R.id.progress));
            // A wrong pick is (correctIndex + 1) % 3, which always differs from correctIndex; for
            // example correctIndex 2 picks button 0.
            int pick = right ? p.currentQuestion.correctIndex : (p.currentQuestion.correctIndex + 1) % 3;
            p.findViewById(ANSWERS[pick]).performClick();
            click(p, R.string.quiz_next);
        }
        // After the last Next the player has started the results screen, whose intent names the
        // saved file in LoadFrom.
        Intent results = shadowOf(p).getNextStartedActivity();
        String file = results.getStringExtra("LoadFrom");
        // The results screen is only built once the file's preference key is above 0, so it reads
        // a saved record.
        await(() -> prefs.getInt(file) > 0);
        return Robolectric.buildActivity(ActivityQuizResults.class, results).setup().get();
    }

    @Test
    public void quizMenuSwitchesTabsAndOpensTheTenseChoiceHistoryAndRatings() {
        ActivityQuiz q = openQuizzes();
        assertTrue(tab(q) instanceof Frag_Quiz_ListQuizzes);
        for (String type : new String[] {"translate_from_spanish", "translate_from_english", "translate_conjugated", "tense_training"})
            assertNotNull(type, q.findViewById(R.id.quiz_fragment).findViewWithTag(type));
        click(q, R.string.quiz_choose_tenses);
        // The tense choice is opened with quizzConfig set to true.
        assertTrue(shadowOf(q).getNextStartedActivity().getBooleanExtra("quizzConfig", false));
        click(q, R.string.quiz_history);
        follow(q, ActivityQuizHistory.class);
        click(q, R.string.quiz_ratings);
        follow(q, ActivityQuizRatings.class);

        q.bottomNav.setSelectedItemId(R.id.newquiz_puzzle);
        idle();
        assertTrue(tab(q) instanceof Frag_Quiz_ListPuzzles);
        assertNotNull(q.findViewById(R.id.quiz_fragment).findViewWithTag("puzzle_conjugated"));
        q.bottomNav.setSelectedItemId(R.id.newquiz_settings);
        idle();
        assertTrue(tab(q) instanceof Frag_Quiz_Settings);
        // Back from the settings tab returns to the quiz list instead of leaving the screen.
        q.onBackPressed();
        idle();
        assertTrue(tab(q) instanceof Frag_Quiz_ListQuizzes);
        assertFalse(q.isFinishing());
    }

    @Test
    public void settingsAreKeptAndUsedByTheNextQuiz() {
        // One personal list exists so the personal-list spinner has an entry to pick.
        prefs.putStringList("VERB_LISTS", Arrays.asList("mine"));
        ActivityQuiz q = openQuizzes();
        q.bottomNav.setSelectedItemId(R.id.newquiz_settings);
        idle();
        ((RadioGroup) q.findViewById(R.id.rg_source)).check(R.id.src_predef);
        Spinner predefs = q.findViewById(R.id.spinner_predefs);
        predefs.setSelection(1);
        idle();
        assertEquals(View.VISIBLE, q.findViewById(R.id.quiz_predefs_container).getVisibility());
        // a personal list picked on the way must not replace the predefined list
        ((RadioGroup) q.findViewById(R.id.rg_source)).check(R.id.src_list);
        ((Spinner) q.findViewById(R.id.spinner_mylists)).setSelection(1);
        idle();
        ((RadioGroup) q.findViewById(R.id.rg_source)).check(R.id.src_predef);
        ((RadioGroup) q.findViewById(R.id.rg_difficulty)).check(R.id.diff_5);
        assertEquals(View.VISIBLE, q.findViewById(R.id.quiz_predefs_container).getVisibility());
        ((RadioGroup) q.findViewById(R.id.rg_length)).check(R.id.len_20);
        ((CheckBox) q.findViewById(R.id.chk_say_verb)).setChecked(true);
        ((CheckBox) q.findViewById(R.id.chk_ignore_accents)).setChecked(true);
        ((CheckBox) q.findViewById(R.id.chk_quiz_notifications)).setChecked(false);
        ((CheckBox) q.findViewById(R.id.verbforms_container).findViewWithTag("vos")).setChecked(false);

        q.bottomNav.setSelectedItemId(R.id.newquiz_main);
        idle();
        take(q, "tense_training");
        // The started player carries the kept settings as a QuizOptions in the options extra.
        QuizOptions o = (QuizOptions) shadowOf(q).getNextStartedActivity().getSerializableExtra("options");
        assertEquals(QuizEngine.VerbSource.PREDEF, o.getSource());
        assertEquals(predefs.getItemAtPosition(1), o.verbList);
        assertEquals(5, o.difficulty);
        assertEquals(20, o.maxQuestions);
        assertTrue(o.speakIt && o.ignoreAccents);
        assertFalse(o.allowedForms.contains("vos"));
        // Unchecking vos leaves five allowed forms.
        assertEquals(5, o.allowedForms.size());
        // The unchecked notification box is stored as 0.
        assertEquals(0, prefs.getInt("NOTIFY_QUIZ_SCORE_CHANGE"));

        // the settings tab shows what was kept
        q.bottomNav.setSelectedItemId(R.id.newquiz_settings);
        idle();
        // Returning to the settings tab rebuilds it from the kept values.
        assertEquals(R.id.len_20, ((RadioGroup) q.findViewById(R.id.rg_length)).getCheckedRadioButtonId());
        assertEquals(1, ((Spinner) q.findViewById(R.id.spinner_predefs)).getSelectedItemPosition());
        assertFalse(((CheckBox) q.findViewById(R.id.verbforms_container).findViewWithTag("vos")).isChecked());
    }

    @Test
    public void eachTypePlaysFromEachSourceWithItsQuestionsSoundsAndButtons() throws Exception {
        prefs.putStringList("SAVED_VERBS", TEN);
        prefs.putStringList("VERB_LISTS", Arrays.asList("ten"));
        prefs.putStringList("VERB_LIST_ten", TEN);
        prefs.putString2("QUIZ_LIST", "ten");
        prefs.putString2("QUIZ_PREDEF", "Everyday verbs");
        // The quizzes add-on flag is set so the free-quiz limit does not block the eight runs.
        prefs.putInt2("verbes_quizzes", 1);
        ActivityQuiz q = openQuizzes();
        String[] sources = {"all", "saved", "common", "irreg", "predef", "list"};
        String[] types = {"translate_from_spanish", "translate_from_english", "translate_conjugated", "tense_training"};
        // With k % 6 and k % 4 the eight runs cover all six sources and all four types; k = 7, for
        // example, gives saved with tense_training.
        for (int k = 0; k < 8; k++) {
            String source = sources[k % 6], type = types[k % 4];
            prefs.putString2("QUIZ_SOURCE", source);
            take(q, type);
            ActivityQuizPlayer p = follow(q, ActivityQuizPlayer.class);
            // Every source must give the session at least ten verbs, and every question's verb
            // comes from them.
            assertTrue(source, p.session.verbs.size() >= 10);
            // The clock sound is loaded and already playing when the player opens.
            assertEquals(R.raw.the_clock, shadowOf(p.clockPlayer).getSourceResId());
            assertTrue(p.clockPlayer.isPlaying());
            for (int i = 0; i < 3; i++) {
                Question qn = p.currentQuestion;
                assertTrue(source + type, p.session.verbs.contains(qn.verb));
                assertEquals(qn.prompt, text(p, R.id.player_question));
                assertEquals(qn.question, text(p, R.id.player_extra));
                assertEquals(qn.answers.get(qn.correctIndex), text(p, ANSWERS[qn.correctIndex]));
                // Next with no answer picked shows a toast and stays on the question.
                click(p, R.string.quiz_next); // nothing picked yet
                assertEquals("Select an answer please", toast());
                // Picks (correctIndex + i) % 3: the right answer for i = 0 and a wrong one for i =
                // 1, whose feedback sounds are checked; the third answer ends the run.
                p.findViewById(ANSWERS[(qn.correctIndex + i) % 3]).performClick();
                click(p, R.string.quiz_next);
                if (i < 2) assertEquals(i == 0 ? R.raw.correct : R.raw.wrong, shadowOf(p.feedbackPlayer).getSourceResId());
            }
            assertEquals(ActivityQuizResults.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        }

        // Back asks once something was answered; finishing early keeps what was answered
        take(q, "translate_from_spanish");
        ActivityQuizPlayer p = follow(q, ActivityQuizPlayer.class);
        // With nothing answered, back closes the player without asking.
        p.onBackPressed();
        assertTrue(p.isFinishing());
        take(q, "translate_from_spanish");
        p = follow(q, ActivityQuizPlayer.class);
        p.findViewById(R.id.answer_1).performClick();
        click(p, R.string.quiz_next);
        // Once an answer was given, back shows a dialog; the negative button keeps the player
        // open.
        p.onBackPressed();
        assertFalse(p.isFinishing());
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        click(p, R.string.quiz_finish);
        QuizResults r = new QuizResults(app, shadowOf(p).getNextStartedActivity().getStringExtra("LoadFrom"));
        assertTrue(r.stats.config.wasAborted);
        // Finishing early saves the run marked aborted with the one answered question.
        assertEquals(1, r.answeredCount);

        // saved verbs and lists need 10 verbs
        prefs.putStringList("SAVED_VERBS", TEN.subList(0, 9));
        prefs.putString2("QUIZ_SOURCE", "saved");
        take(q, "translate_from_spanish");
        // Nine saved verbs are refused: no player is started and a toast tells why.
        assertNull(shadowOf(q).getNextStartedActivity());
        assertEquals("At least 10 saved verbs are needed.", toast());
        prefs.putStringList("VERB_LIST_ten", TEN.subList(0, 9));
        prefs.putString2("QUIZ_SOURCE", "list");
        take(q, "translate_from_spanish");
        assertNull(shadowOf(q).getNextStartedActivity());
        assertEquals("Saved list should have at lest 10 verbs.", toast());
    }

    @Test
    public void freeQuizzesRunOutAndAWatchedVideoGivesOneMore() {
        // With 5 quizzes counted as played, a new free quiz is refused and the reward-video dialog
        // shows.
        prefs.putInt2("QUIZZED_PLAYED", 5);
        ActivityQuiz q = openQuizzes();
        ViewGroup banner = q.findViewById(R.id.ads_quiznew);
        // The quiz screen's banner holds exactly one AdView.
        assertTrue(banner.getChildCount() == 1 && banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        take(q, "translate_from_spanish");
        assertNull(shadowOf(q).getNextStartedActivity());
        assertEquals(q.getString(R.string.quiz_reward_video), message(dialog()));
        // The neutral button buys the add-on; the purchase ends unpaid, so the limit stays.
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // buy: the stand-in answers unpaid
        idle();
        // Any result dialog left by that purchase is closed so the next dialog() call finds the
        // offer.
        if (dialog() != null) dialog().dismiss();
        take(q, "translate_from_spanish");
        assertNull(shadowOf(q).getNextStartedActivity());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // watch the video
        idle();
        // Watching the video lowers the count from 5 to 4, so one quiz starts and raises it back
        // to 5, after which the next is refused again.
        assertEquals(4, prefs.getInt("QUIZZED_PLAYED"));
        assertNull(q.rewardVideo.ad);   // the watched ad is used up
        take(q, "translate_from_spanish");
        follow(q, ActivityQuizPlayer.class);
        assertEquals(5, prefs.getInt("QUIZZED_PLAYED"));
        take(q, "translate_from_spanish");
        assertNull(shadowOf(q).getNextStartedActivity());
        // Owning the quizzes add-on lets quizzes start even at the limit.
        prefs.putInt2("verbes_quizzes", 1);
        take(q, "translate_from_spanish");
        follow(q, ActivityQuizPlayer.class);
    }

    @Test
    public void spokenQuestionsAreSpokenOnlyWhenTheAnswersAreEnglish() throws Exception {
        prefs.putInt2("QUIZ_SPEAK", 1);
        ActivityQuiz q = openQuizzes();
        take(q, "translate_from_spanish");
        ActivityQuizPlayer p = follow(q, ActivityQuizPlayer.class);
        assertEquals(View.VISIBLE, p.findViewById(R.id.image_speak).getVisibility());
        // When questions are spoken, the spoken-question icon replaces the question text.
        assertEquals(View.GONE, p.findViewById(R.id.player_question).getVisibility());
        ShadowTextToSpeech tts = shadowOf(p.speaker.tts);
        // The shadow TextToSpeech does not call its init listener by itself, so SUCCESS is passed
        // by hand.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Real time is let pass before idle so the delayed speaking runs and the prompt is spoken.
        Thread.sleep(1100);
        idle();
        assertEquals(p.currentQuestion.prompt, tts.getLastSpokenText());
        // Each spoken question adds to the SPEAK_OUT_USED count, here 1.
        assertEquals(1, prefs.getInt("SPEAK_OUT_USED"));
        // never spoken when the answers are Spanish
        take(q, "translate_from_english");
        // A quiz whose answers are Spanish hides the icon.
        assertEquals(View.GONE, follow(q, ActivityQuizPlayer.class).findViewById(R.id.image_speak).getVisibility());
    }

    @Test
    public void resultsShowVerdictPointsReviewAndTheServersPercentile() throws Exception {
        ActivityQuiz q = openQuizzes();
        ActivityQuizResults r = play(q, "translate_from_spanish", true);
        // All three right answers give the well_done image and the applause sound.
        assertEquals(R.drawable.well_done, shadowOf(((ImageView) r.findViewById(R.id.finish_image)).getDrawable()).getCreatedFromResId());
        assertTrue(played(R.raw.applause));
        assertEquals("Translator", text(r, R.id.quiz_name));
        assertEquals("You get " + r.result.calculatePoints() + " points", text(r, R.id.quiz_points));
        // Three right answers at 3 points each give the first log line, 9 points.
        assertTrue(text(r, R.id.quiz_log).startsWith("3 correct x 3 pts = 9 pts\n"));
        ViewGroup rows = r.findViewById(R.id.quiz_results_container);
        assertEquals(3, rows.getChildCount());
        // Clicking a result row opens that row's verb, passed in the Verb extra.
        rows.getChildAt(0).performClick();
        assertEquals(r.result.stats.entries.get(0).verb, shadowOf(r).getNextStartedActivity().getStringExtra("Verb"));
        String file = r.getIntent().getStringExtra("LoadFrom");
        // The LoadFrom name is a file in the quiz directory, and its bundle was uploaded with the
        // quiz type under Options.
        assertTrue(new File(AppUtils.getQuizDirectory(app), file).exists());
        JSONObject uploaded = new JSONObject(device.recorded("q_uploader").get(0).get("bundle"));
        assertEquals("translate_from_spanish", uploaded.getJSONObject("Options").getString("Type"));
        // The percentile gauge is shown only after the server's answer arrives, hence await.
        await(() -> r.findViewById(R.id.percentile_gauge).getVisibility() == View.VISIBLE);
        assertEquals("You are a top player!", text(r, R.id.gauge_info));

        ActivityQuizResults worse = play(q, "translate_from_spanish", false);
        assertEquals(R.drawable.failed, shadowOf(((ImageView) worse.findViewById(R.id.finish_image)).getDrawable()).getCreatedFromResId());
        assertTrue(played(R.raw.boo));
        assertEquals("You get 0 points", text(worse, R.id.quiz_points));
        await(() -> worse.findViewById(R.id.percentile_gauge).getVisibility() == View.VISIBLE);
        // With 0 points the gauge shows 0% and says all others did better.
        assertEquals("0%", text(worse, R.id.gauge_value));
        assertEquals("All others have better results", text(worse, R.id.gauge_info));
    }

    @Test
    public void historyListsNewestFirstOpensResultsAndDeletesSelected() throws Exception {
        ActivityQuiz q = openQuizzes();
        String older = play(q, "translate_from_spanish", true).getIntent().getStringExtra("LoadFrom");
        String newer = play(q, "tense_training", true).getIntent().getStringExtra("LoadFrom");
        // a record that does not read back whole is left out, not listed half restored
        File dir = new File(AppUtils.getQuizDirectory(app));
        // A copy of the older record with the Verb removed from its second question is written as
        // 1.txt; the history still lists two entries, so that copy is left out.
        JSONObject broken = new JSONObject(new String(Files.readAllBytes(new File(dir, older).toPath())));
        broken.getJSONArray("Questions").getJSONObject(1).remove("Verb");
        Files.write(new File(dir, "1.txt").toPath(), broken.toString().getBytes());
        click(q, R.string.quiz_history);
        ActivityQuizHistory h = follow(q, ActivityQuizHistory.class);
        ListView list = h.findViewById(R.id.lv_played);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // The newest result, the tense training run, is listed first.
        assertEquals("Tense Training", ((TextView) first.findViewById(R.id.played_title)).getText().toString());
        assertEquals("Using: All verbs in base", ((TextView) first.findViewById(R.id.played_source)).getText().toString());
        first.performClick();
        Intent open = shadowOf(h).getNextStartedActivity();
        assertEquals(newer, open.getStringExtra("LoadFrom"));
        // Results opened from history are told not to play sounds.
        assertFalse(open.getBooleanExtra("PlaySounds", true));

        ((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.played_check)).setChecked(true);
        await(() -> h.findViewById(R.id.played_actions).getVisibility() == View.VISIBLE);
        h.findViewById(R.id.btn_played_delete).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(AppUtils.getQuizDirectory(app), older).exists());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void ratingsShowTheBestResultPerTypeForThisWeekMonthAndLifetime() throws Exception {
        ActivityQuiz q = openQuizzes();
        String best = play(q, "translate_from_spanish", true).getIntent().getStringExtra("LoadFrom");
        play(q, "translate_from_spanish", false);
        // Three runs are played: a right and a wrong translate_from_spanish, and a wrong
        // tense_training.
        String other = play(q, "tense_training", false).getIntent().getStringExtra("LoadFrom");
        // a better result of the same week a year ago counts only for lifetime
        File dir = new File(AppUtils.getQuizDirectory(app));
        JSONObject old = new JSONObject(new String(Files.readAllBytes(new File(dir, best).toPath())));
        // 364 days is exactly 52 weeks, 31,449,600,000 ms back, so the copy falls on the same
        // weekday a year earlier.
        long yearAgo = System.currentTimeMillis() - 364L * 24 * 3600 * 1000;
        // Difficulty 5 makes the old copy rank above the week's best for its type.
        old.getJSONObject("Options").put("startedAtStamp", yearAgo).put("finishedAtStamp", yearAgo + 2000).put("Difficulty", 5);
        String oldFile = yearAgo + ".txt";
        Files.write(new File(dir, oldFile).toPath(), old.toString().getBytes());

        click(q, R.string.quiz_ratings);
        ActivityQuizRatings r = follow(q, ActivityQuizRatings.class);
        ListView list = r.findViewById(R.id.lv_ratings);
        // One header row plus one row for each of the two played types gives three entries.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Your ratings this week", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
        // Each row is tagged with the file name of its best result: the right answer for
        // translate_from_spanish and the only run for tense_training.
        assertEquals(best, list.getAdapter().getView(1, null, list).getTag());
        assertEquals(other, list.getAdapter().getView(2, null, list).getTag());
        View box = list.getAdapter().getView(1, null, list);
        await(() -> box.findViewById(R.id.percentile_gauge).getVisibility() == View.VISIBLE);
        // The best weekly result rates 100% in the gauge.
        assertEquals("100%", ((TextView) box.findViewById(R.id.gauge_value)).getText().toString());
        assertEquals("This week rating", ((TextView) box.findViewById(R.id.gauge_period)).getText().toString());
        // Clicking the row opens the results file it is tagged with.
        list.performItemClick(box, 1, 1);
        assertEquals(best, shadowOf(r).getNextStartedActivity().getStringExtra("LoadFrom"));

        ((BottomNavigationView) r.findViewById(R.id.nav_ratings)).setSelectedItemId(R.id.lifetime);
        idle();
        // For lifetime the year-old copy with difficulty 5 wins its type's row.
        assertEquals(oldFile, list.getAdapter().getView(1, null, list).getTag());
    }

    @Test
    public void brokenStartsCloseWithOneDialogAndSmallStacksStillPickAVerb() {
        ActivityQuizPlayer p = Robolectric.buildActivity(ActivityQuizPlayer.class, new Intent(app, ActivityQuizPlayer.class)).setup().get();
        // A player started without options shows one dialog, and its positive button closes it.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(p.isFinishing());
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(ActivityQuizResults.class, new Intent(app, ActivityQuizResults.class)).setup();
        // A results screen without a file adds exactly one dialog.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());

        QuizEngine engine = new QuizEngine(app, AppUtils.getDatabase(app), null, new QuizOptions());
        List<String> stack = Arrays.asList("ser", "ir", "dar");
        // Every verb of the stack is already recent, yet chooseVerb still returns one of them.
        engine.recentVerbs.addAll(stack);
        assertTrue(stack.contains(engine.chooseVerb(stack)));
    }
}
