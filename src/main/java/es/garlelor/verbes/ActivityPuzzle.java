/*
 * Runs a typing quiz: each question shows a prompt, the player types letters on an on-screen
 * keyboard, and Enter submits the answer. onCreate reads the QuizOptions extra, builds four
 * keyboard rows that all report to keyListener, loads verbs into the QuizEngine and shows the
 * first question. Typed letters build up in typedText; NextQuestion grades them against the
 * question's first answer, records the question in answeredQuestions and calls showNextQuestion.
 * showNextQuestion either builds the next puzzle or, once questionCount reaches maxQuestions,
 * calls FinishQuiz to store results and open the results screen. The finished flag, set on
 * finishing or pausing, makes onResume close the activity, so a quiz cannot be picked up again
 * after leaving it.
 */
package es.garlelor.verbes;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.flexbox.FlexboxLayout;

import analytics.Analytics;
import app.ads.PrefsStore;
import app.support.AlertFactory;
import app.support.AppUtils;
import app.support.LoggingActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityPuzzle extends LoggingActivity {

    /**
     * Created in onCreate; stays null when the screen is landscape or the options extra is
     * missing.
     */
    public QuizEngine quizPlayer;
    public FlexboxLayout wordContainer;
    public LinearLayout keyboardContainer;
    /**
     * Builds the key rows and owns wordLayout, the row that shows typed letters; showNextQuestion
     * clears that row for each question.
     */
    public PuzzleLayout keyboard;
    /**
     * At most one player is held at a time; playSound, onPause and FinishQuiz stop and release it
     * before dropping it.
     */
    public MediaPlayer mediaPlayer;
    public PrefsStore prefs;

    public Question currentQuestion;
    /**
     * Letters typed for the current question; it is reset to empty together with wordLayout in
     * showNextQuestion.
     */
    public String typedText = "";
    public List<Question> answeredQuestions = new ArrayList<>();
    /**
     * Set by FinishQuiz and onPause; onResume finishes the activity whenever it is true.
     */
    public boolean finished = false;
    /**
     * questionCount counts questions shown and grows only after a puzzle is built; correctCount
     * counts correct answers and drives the Correct label.
     */
    public int correctCount = 0, questionCount = 0;

    public PuzzleLayout.PuzzleListener keyListener = new PuzzleLayout.PuzzleListener() {
        @Override
        public boolean onCharacter(char c, String rawValue, View v) {
            // The key's raw value is appended, not the char c.
            typedText += rawValue;
            return true;
        }

        @Override
        public boolean onBeforeRemove(char viewTag, View v) {
            // Removing from an empty answer leaves it empty instead of failing in substring.
            if (typedText.length() > 0) {
                typedText = typedText.substring(0, typedText.length() - 1);
            }

            return true;
        }

        @Override
        public void onEnter(String enteredValue) {
            // Enter grades the answer through NextQuestion; the null view is not read there.
            NextQuestion(null);
        }
    };

    // ends the quiz and opens the results screen
    public void FinishQuiz(View v) {
        // The sound started for the last answer is stopped and released here, before the results
        // screen opens.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // Marks the quiz done, so coming back to this activity from the results screen closes it
        // in onResume.
        finished = true;
        // The ignore-accents preference is copied into ignoreAccents, the same flag NextQuestion uses
        // to strip accents.
        quizPlayer.options.ignoreAccents = prefs.getInt("QUIZ_IGNORE_ACCENTS") == 1;
        // wasAborted is true only when called from a view; showNextQuestion passes null when the
        // question limit is reached.
        quizPlayer.options.wasAborted = v != null;
        // endDate pairs with the startDate set in onCreate.
        quizPlayer.options.endDate = new Date();

        QuizResults results = new QuizResults(answeredQuestions, quizPlayer.options);
        // storeAndUpload returns the record id; the same id is saved as LAST_QUIZ_ID and handed to
        // the results screen in the LoadFrom extra.
        String id = results.storeAndUpload(this);

        // Points come from the answered questions and options; calculatePoints is called a second
        // time for the analytics property.
        prefs.putInt2("POINTS_FROM_LAST_QUIZ", results.calculatePoints());
        prefs.putString2("LAST_QUIZ_ID", id);
        Analytics.setUserProperty(this, "PointsFromLastQuiz", String.format("%s", results.calculatePoints()));

        Intent intent = new Intent(this, ActivityQuizResults.class);
        intent.putExtra("LoadFrom", id);
        intent.putExtra("PlaySounds", true);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The quit dialog appears only after the first question; on the first question Back goes
        // straight to super.onBackPressed().
        if (questionCount > 1) {
            // The positive button closes the activity without calling FinishQuiz, so a quiz quit
            // this way is not stored; the negative button only dismisses the dialog.
            AlertDialog.Builder builder = AlertFactory.create(this, "Quit or delete?");

            builder.setMessage("If you want to delete the last letter use the left arrow on the keyboard located on your bottom right side.");
            builder.setPositiveButton("GET ME OUTTA HERE", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            builder.setNegativeButton("OKAAAY, CONTINUE QUIZ", null);
            builder.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        logMessage("onDestroy() called");

        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // In landscape only a notice layout is shown and nothing else is set up, so quizPlayer,
        // keyboard and prefs stay null.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.activity_puzzle_wrong_orientation);
            return;
        }

        setContentView(R.layout.activity_puzzle);
        prefs = AppUtils.getPreferences(this);

        // define containers
        wordContainer = (FlexboxLayout) findViewById(R.id.container_word);
        keyboardContainer = (LinearLayout) findViewById(R.id.container_keyboard);

        // QuizOptions arrives as the serializable options extra put by ActivityQuiz.TakeQuiz.
        final QuizOptions options = (QuizOptions) getIntent().getSerializableExtra("options");
        // Without options nothing else can be built, so the activity shows an error and closes
        // when OK is tapped.
        if (options == null) {
            logMessage("Options deserialization failed");
            AlertDialog.Builder builder = AlertFactory.create(this, "Error ocurred");

            builder.setMessage("We need to close due to internal error, sorry about that");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });

            builder.show();
            return;
        }

        keyboard = new PuzzleLayout(this, this.getWindowManager().getDefaultDisplay(), wordContainer);

        // build the on-screen keyboard row by row
        FlexboxLayout row1 = (FlexboxLayout) keyboardContainer.findViewById(R.id.r1);
        FlexboxLayout row2 = (FlexboxLayout) keyboardContainer.findViewById(R.id.r2);
        FlexboxLayout row3 = (FlexboxLayout) keyboardContainer.findViewById(R.id.r3);
        FlexboxLayout row4 = (FlexboxLayout) keyboardContainer.findViewById(R.id.r4);
        // Each row gets its letters and the shared keyListener, which keeps typedText;
        // PuzzleLayout.bottomRowKeys supplies the last row.
        keyboard.addKeyRow(row1, "qwertyuiop", keyboard.wordLayout, keyListener);
        keyboard.addKeyRow(row2, "asdfghjkl", keyboard.wordLayout, keyListener);
        keyboard.addKeyRow(row3, "zxcvbnm", keyboard.wordLayout, keyListener);
        keyboard.addKeyRow(row4, PuzzleLayout.bottomRowKeys, keyboard.wordLayout, keyListener);

        quizPlayer = new QuizEngine(this, AppUtils.getDatabase(this), AppUtils.getLogger(this), options);
        // Verbs are loaded from the options' source and verbList before the first question is
        // built.
        quizPlayer.loadVerbs(options.getSource(), options.verbList);

        if (quizPlayer.options != null) {
            quizPlayer.options.startDate = new Date();
        }

        // Reset here so that onResume, which follows onCreate, does not close the new activity.
        finished = false;

        // load first question
        showNextQuestion();
    }

    @Override
    public void onPause() {
        logMessage("onPause() called");

        super.onPause();

        // Any pause, including opening the results screen or leaving the app, marks the quiz
        // finished; the activity then closes on resume, and a quiz left this way never reaches
        // FinishQuiz.
        finished = true;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void playSound(int sound) {
        // Releasing the earlier player first means a quick next answer cuts off the previous sound
        // instead of keeping two players alive.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        mediaPlayer = MediaPlayer.create(this, sound);
        mediaPlayer.start();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (finished) {
            // either finished test or went to another activity, return back
            this.finish();
        }
    }

    public void NextQuestion(View v) {
        // store the typed answer
        currentQuestion.typedAnswer = typedText;
        currentQuestion.answeredDate = new Date();

        logMessage(String.format("Typed = %s, Correct = %s", typedText, currentQuestion.answers.get(0)));

        // compare question answer with correct answer
        String typed = typedText;
        // Only the first entry of answers counts as correct; the log line above and the comparison
        // both use it.
        String expected = currentQuestion.answers.get(0);

        // Both typed and expected are stripped, so an answer typed without accents can match an
        // accented form.
        if (quizPlayer.options.ignoreAccents) {
            typed = QuizEngine.removeAccents(typed);
            expected = QuizEngine.removeAccents(expected);

            Log.d("Verbes", "Disregarding accents");
        }

        Log.d("Verbes", "Comparing entered '" + typed + "' vs '" + expected + "': ");
        // The match is decided by QuizEngine.matchesForm on the possibly stripped strings, while
        // typedAnswer above keeps the raw text.
        if (QuizEngine.matchesForm(typed, expected)) {
            // correct answer
            logMessage("CORRECT!");
            currentQuestion.typedCorrect = true;

            correctCount++;

            playSound(R.raw.correct);
        } else {
            // wrong answer
            logMessage("WROOOOONG!!!");
            currentQuestion.typedCorrect = false;

            playSound(R.raw.wrong);
        }

        // Added after grading so that FinishQuiz, reached through showNextQuestion on the last
        // question, sees every answered question.
        answeredQuestions.add(currentQuestion);

        // get next question
        showNextQuestion();
    }

    public final void showNextQuestion() {
        // With maxQuestions 10, answering the tenth question calls this with questionCount 10, so
        // 10 >= 10 ends the quiz with a null view, which FinishQuiz records as not aborted.
        if (questionCount >= quizPlayer.options.maxQuestions) {
            FinishQuiz(null);
            return;
        }

        // If building fails the player is asked to change options and the activity closes on OK;
        // questionCount is not incremented and currentQuestion keeps the previous question.
        try {
            // generate question data for the current puzzle
            currentQuestion = quizPlayer.buildPuzzle();
            currentQuestion.createdDate = new Date();
        } catch (Exception e) {
            String msg = "We can't generate questions based on your current options, please change them and try again.";

            AlertDialog.Builder builder = AlertFactory.create(this, "Modify your options");

            builder.setMessage(msg);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });

            builder.show();

            logMessage("Exception: " + e.toString());

            return;
        }

        // Counted only after a puzzle is built, so the label below reads 1 of N for the first
        // question.
        questionCount++;

        TextView questionText = findViewById(R.id.puzzle_question);
        TextView questionExtraText = findViewById(R.id.puzzle_extraquestion);
        TextView helpText = findViewById(R.id.puzzle_hint);
        TextView progressText = findViewById(R.id.puzzle_progress);
        TextView correctText = findViewById(R.id.puzzle_correct);
        TextView infoText = findViewById(R.id.puzzle_info);

        // show question in TextView
        questionText.setText(currentQuestion.prompt);

        questionExtraText.setText(currentQuestion.question);

        progressText.setText(String.format("%s of %s", questionCount, quizPlayer.options.maxQuestions));
        // The correct count stays hidden until the first correct answer.
        if (correctCount > 0) {
            correctText.setVisibility(TextView.VISIBLE);
            correctText.setText(String.format("Correct: %s", correctCount));
        } else {
            correctText.setVisibility(TextView.GONE);
        }

        // The hint sits behind a tap; a null or empty hint hides the row entirely.
        if (currentQuestion.hint != null && currentQuestion.hint.length() > 0) {
            helpText.setVisibility(TextView.VISIBLE);
            helpText.setText("Tap here for a hint");
            helpText.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     ((TextView) view).setText(currentQuestion.hint);
                     // Opening the hint flags the question as hint used.
                     currentQuestion.hintUsed = true;
                 }
             });
        } else {
            helpText.setVisibility(TextView.GONE);
        }

        // Tells the player when accents are ignored, matching the stripping done in NextQuestion.
        if (quizPlayer.options.ignoreAccents) {
            infoText.setVisibility(TextView.VISIBLE);
            infoText.setText("Accents are not considered");
        } else {
            infoText.setVisibility(TextView.GONE);
        }

        // clear the typed letters and show an empty placeholder
        keyboard.wordLayout.removeAllViews();
        TextView placeholder = new TextView(new ContextThemeWrapper(keyboard.context, R.style.EnteredKeyIndex));
        placeholder.setText(" ");
        placeholder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        keyboard.wordLayout.addView(placeholder);

        // reset edit text
        typedText = "";
    }
}
