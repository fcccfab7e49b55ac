/*
 * Exercises ActivityPuzzle, reached by opening the quizzes screen, switching to the puzzles tab
 * and tapping a puzzle type, using helpers from QuizTest. setUp limits each run to three questions
 * from a saved list named ten, with one tense and one form, so every expected answer ends in á.
 * type() clicks on-screen keys found by their tag, with PuzzleLayout.arrowKey deleting and
 * enterKey submitting, and sound() reads which raw resource the puzzle's media player was given.
 * Results are read either from the ActivityQuizResults screen the puzzle starts or by loading the
 * saved file named in its LoadFrom extra.
 */
package es.garlelor.verbes;

import static es.garlelor.verbes.TestDevice.await;
import static es.garlelor.verbes.QuizTest.click;
import static es.garlelor.verbes.TestDevice.dialog;
import static es.garlelor.verbes.QuizTest.follow;
import static es.garlelor.verbes.TestDevice.idle;
import static es.garlelor.verbes.QuizTest.openQuizzes;
import static es.garlelor.verbes.TestDevice.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ads.PrefsStore;
import app.support.AppUtils;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The puzzle game (issue 9), started from the puzzles tab. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleTest {

    Application app;
    @Rule public final TestDevice device = new TestDevice();
    PrefsStore prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = AppUtils.getPreferences(app);
        // Three questions per run give the progress texts 1 of 3, 2 of 3 and so on, and three
        // result rows.
        prefs.putInt2("QUIZ_QUIZ_LEN", 3);
        // each answer is the él form of the future, which ends in á
        prefs.putString2("QUIZ_SOURCE", "list");
        prefs.putString2("QUIZ_LIST", "ten");
        // The list name goes in VERB_LISTS and its verbs under VERB_LIST_ plus that name.
        prefs.putStringList("VERB_LISTS", Arrays.asList("ten"));
        prefs.putStringList("VERB_LIST_ten", QuizTest.TEN);
        prefs.putStringList("TENSES_FOR_QUIZ", Arrays.asList("Indicativo-Futuro"));
        prefs.putStringList("QUIZ_INCLUDE_FORMS", Arrays.asList("el"));
        // Every media source is given a 100 ms duration, since the shadow MediaPlayer needs media
        // info for each data source it is handed.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    static ActivityPuzzle start(String type) {
        ActivityQuiz q = openQuizzes();
        // The puzzle types are only listed on the puzzle tab, so it is selected before take looks
        // for the tile.
        q.bottomNav.setSelectedItemId(R.id.newquiz_puzzle);
        idle();
        QuizTest.take(q, type);
        // follow builds the puzzle from the intent the quiz screen sent, so the options it carries
        // reach it.
        return follow(q, ActivityPuzzle.class);
    }

    static void type(ActivityPuzzle p, String keys) {
        for (char c : keys.toCharArray()) {
            // Each character, including those of arrowKey and enterKey, is looked up as the tag of
            // one key in the keyboard container.
            View key = p.findViewById(R.id.container_keyboard).findViewWithTag(String.valueOf(c));
            // The failure message names the character that has no key.
            assertNotNull("no key " + c, key);
            key.performClick();
        }
        // One idle after all keys lets the work the clicks queued run before checks.
        idle();
    }

    static int sound(ActivityPuzzle p) {
        // getSourceResId gives the raw resource last set on the shadow player, such as
        // R.raw.correct or R.raw.wrong.
        return shadowOf(p.mediaPlayer).getSourceResId();
    }

    @Test
    public void keyboardFillsTheAnswerInPortraitAndLandscapeShowsOnlyTheTurnMessage() {
        ActivityPuzzle p = start("puzzle_infinitive");
        int[] rows = {R.id.r1, R.id.r2, R.id.r3, R.id.r4};
        // The four keyboard rows hold 10, 9, 7 and 10 keys.
        int[] keys = {10, 9, 7, 10};
        for (int i = 0; i < 4; i++) assertEquals(keys[i], ((ViewGroup) p.findViewById(rows[i])).getChildCount());
        ViewGroup word = p.findViewById(R.id.container_word);
        // Typing the five characters "háñ ü" gives six children in the word container, and the
        // last one shows ü, so one child sits before the letters.
        type(p, "háñ ü");
        assertEquals("háñ ü", p.typedText);
        assertEquals(6, word.getChildCount());
        assertEquals("ü", ((TextView) word.getChildAt(5)).getText().toString());
        // Two deletes remove ü and the space, leaving "háñ" with four children.
        type(p, PuzzleLayout.arrowKey + PuzzleLayout.arrowKey);
        assertEquals("háñ", p.typedText);
        assertEquals(4, word.getChildCount());
        // Four deletes on three characters empty the text, and the extra one changes nothing:
        // typedText is "" and the one leading child stays.
        type(p, PuzzleLayout.arrowKey + PuzzleLayout.arrowKey + PuzzleLayout.arrowKey + PuzzleLayout.arrowKey);
        assertEquals("", p.typedText);
        assertEquals(1, word.getChildCount());

        // In landscape the same intent builds a layout with no word container, only the
        // turn-device message.
        RuntimeEnvironment.setQualifiers("+land");
        ActivityPuzzle land = Robolectric.buildActivity(ActivityPuzzle.class, p.getIntent()).setup().get();
        assertNull(land.findViewById(R.id.container_word));
        assertNotNull(TestDevice.withText(land.getWindow().getDecorView(), app.getString(R.string.puzzle_turn_device)));
    }

    @Test
    public void enterChecksTheAnswerAndTheLastOneIsSavedUploadedAndShown() throws Exception {
        ActivityPuzzle p = start("puzzle_conjugated");
        assertEquals("1 of 3", text(p, R.id.puzzle_progress));
        // The first entry of answers is the one typed as the right answer.
        String answer = p.currentQuestion.answers.get(0);
        assertTrue(answer, answer.endsWith("á"));
        type(p, answer + PuzzleLayout.enterKey);
        assertEquals(R.raw.correct, sound(p));
        assertEquals("Correct: 1", text(p, R.id.puzzle_correct));
        assertEquals("2 of 3", text(p, R.id.puzzle_progress));
        // Enter clears the typed text for the next question.
        assertEquals("", p.typedText);
        // another letter where the accent belongs, and the accent left out, are wrong
        answer = p.currentQuestion.answers.get(0);
        // Putting ñ where á belongs is counted wrong and plays the wrong sound.
        type(p, answer.replace('á', 'ñ') + PuzzleLayout.enterKey);
        assertEquals(R.raw.wrong, sound(p));
        answer = p.currentQuestion.answers.get(0);
        // Leaving the accent out also counts wrong, so the correct count stays 1 after three
        // questions and the results screen is started.
        type(p, answer.replace('á', 'a') + PuzzleLayout.enterKey);
        assertEquals("Correct: 1", text(p, R.id.puzzle_correct));

        Intent shown = shadowOf(p).getNextStartedActivity();
        String file = shown.getStringExtra("LoadFrom");
        // A finished puzzle asks the results screen to play sounds; opening from history asks the
        // opposite.
        assertTrue(shown.getBooleanExtra("PlaySounds", false));
        // The results file name is used as a preference key, set above 0 once the result is saved.
        await(() -> prefs.getInt(file) > 0);
        assertEquals("puzzle_conjugated", new org.json.JSONObject(device.recorded("q_uploader").get(0).get("bundle")).getJSONObject("Options").getString("Type"));
        ActivityQuizResults r = Robolectric.buildActivity(ActivityQuizResults.class, shown).setup().get();
        assertEquals("Type Conjugated Form", text(r, R.id.quiz_name));
        ViewGroup rows = r.findViewById(R.id.quiz_results_container);
        assertEquals(3, rows.getChildCount());
        // Row 2 is the third question, answered without the accent, shown as what was said.
        assertEquals("You said " + answer.replace('á', 'a'), ((TextView) rows.getChildAt(2).findViewById(R.id.result_answer)).getText().toString());
        TextView hint = rows.getChildAt(0).findViewById(R.id.result_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        // The first row's hint names the infinitive of that question's verb.
        assertEquals("Infinitive: " + r.result.stats.entries.get(0).verb, hint.getText().toString());

        // with accents ignored, the plain letters count
        prefs.putInt2("QUIZ_IGNORE_ACCENTS", 1);
        // One question is enough to check the accent setting: the info text reports it and the
        // plain answer is stored as typedCorrect.
        prefs.putInt2("QUIZ_QUIZ_LEN", 1);
        p = start("puzzle_conjugated");
        assertEquals("Accents are not considered", text(p, R.id.puzzle_info));
        type(p, p.currentQuestion.answers.get(0).replace('á', 'a') + PuzzleLayout.enterKey);
        assertTrue(new QuizResults(app, shadowOf(p).getNextStartedActivity().getStringExtra("LoadFrom")).stats.entries.get(0).typedCorrect);
    }

    @Test
    public void finishingEarlyAndBackBehaveAsTheCodeSays() throws Exception {
        ActivityPuzzle p = start("puzzle_infinitive");
        // The dialog count is taken so the next back press can be shown to open none while nothing
        // is answered.
        int dialogs = ShadowDialog.getShownDialogs().size();
        p.onBackPressed();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(p.isFinishing());

        p = start("puzzle_infinitive");
        // "x" then enter answers one question wrongly, so back now asks before leaving.
        type(p, "x" + PuzzleLayout.enterKey);
        p.onBackPressed();
        assertFalse(p.isFinishing());
        // The negative button keeps the puzzle open; finishing from the menu saves the run marked
        // aborted with one answer.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        click(p, R.string.quiz_finish);
        QuizResults r = new QuizResults(app, shadowOf(p).getNextStartedActivity().getStringExtra("LoadFrom"));
        assertTrue(r.stats.config.wasAborted);
        assertEquals(1, r.answeredCount);
        p.onBackPressed();
        // A second back with the positive button does close the puzzle.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(p.isFinishing());

        // started without options it only tells and closes
        ActivityPuzzle broken = Robolectric.buildActivity(ActivityPuzzle.class, new Intent(app, ActivityPuzzle.class)).setup().get();
        // The one dialog shown by a puzzle with no options closes it when confirmed.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(broken.isFinishing());
    }
}
