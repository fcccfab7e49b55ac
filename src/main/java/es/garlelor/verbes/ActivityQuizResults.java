/*
 * Shows one stored quiz result. The record named by the LoadFrom extra is loaded into QuizResults,
 * and the screen is filled with a verdict image and sound, the quiz name, points, summary, timing
 * and one review row per question. A missing extra, or a record that fails to load, shows a dialog
 * that closes the activity. Sounds play only when the PlaySounds extra is true. One second after
 * setup a timer adds a percentile gauge, using the result id stored in preferences under the
 * record name and the period in which the quiz was played.
 */
package es.garlelor.verbes;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ads.AdManager;
import app.ads.PrefsStore;
import app.support.AlertFactory;
import app.support.AppUtils;
import app.support.LoggingActivity;
import app.support.OpenVerbCardListener;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityQuizResults extends LoggingActivity {
    public QuizResults result;
    /**
     * Stays false unless the caller passes PlaySounds. ActivityQuizPlayer passes true; the ratings
     * screen passes nothing.
     */
    public boolean playSounds = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_results);

        Intent intent = getIntent();
        String recordFileName = intent.getStringExtra("LoadFrom");
        playSounds = intent.getBooleanExtra("PlaySounds", false);
        if (recordFileName == null) {
            logMessage("LoadFrom not passed correctly");
            AlertDialog.Builder error = AlertFactory.create(this, "Incorrect invocation");
            error.setMessage("We are not able to display your results right now, aplogies!");
            error.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            error.show();
            return;
        }

        try {
            result = new QuizResults(this, recordFileName);
        }
        catch (Exception ex) {
            logMessage("Restorating of " + recordFileName + " failed due to: " + ex.getMessage());
            AlertDialog.Builder error = AlertFactory.create(this, "Error while loading this result");
            error.setMessage("Please delete it to avoid further problems. We apologize, looks like something internal does not work as expected.");
            error.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            error.show();

            return;
        }
        if (result.stats.config.allowedTenses != null) {
            logMessage("Tenses " + result.stats.config.allowedTenses.toString());
        }
        if (result.stats.config.allowedForms != null) {
            logMessage("Forms " + result.stats.config.allowedForms.toString());
        }

        ImageView logo = findViewById(R.id.finish_image);
        // The percentage is truncated before the comparisons: 90 or more gives applause, but 89.9
        // becomes 89 and does not. Below 31 gives boo, and 30.9 counts as 30. An aborted quiz
        // always gets the neutral sound and image.
        if ((int)result.getPercentCorrect() > 89 && !result.stats.config.wasAborted) {
            playSound(R.raw.applause);
            logo.setImageDrawable(this.getResources().getDrawable(R.drawable.well_done));
        }
        else if ((int)result.getPercentCorrect() < 31 && !result.stats.config.wasAborted) {
            playSound(R.raw.boo);
            logo.setImageDrawable(this.getResources().getDrawable(R.drawable.failed));
        }
        else {
            playSound(R.raw.complete);
            logo.setImageDrawable(this.getResources().getDrawable(R.drawable.finish));
        }

        TextView quizname = findViewById(R.id.quiz_name);
        quizname.setText(QuizOptions.TYPE_LABELS.get(result.stats.config.getType()));

        TextView points = findViewById(R.id.quiz_points);
        points.setText(String.format("You get %s points", result.calculatePoints()));

        TextView stats = findViewById(R.id.quiz_log);
        stats.setText(result.summary);

        java.text.DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(this);
        java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(this);
        stats = findViewById(R.id.quiz_stats);
        // Shows total seconds, seconds per question and the quiz start date and time, formatted
        // with the device's medium date and time formats.
        stats.setText(String.format("%s seconds, %s sec/qst\nPlayed on: %s %s",
                                    result.totalSeconds, result.getSecondsPerQuestion(),
                                    dateFormat.format(result.stats.config.startDate), timeFormat.format(result.stats.config.startDate)));

        final QuizEngine.QuizType puzzleInfinitive = QuizEngine.QuizType.PUZZLE_INFINITIVE;
        final QuizEngine.QuizType puzzleConjugated = QuizEngine.QuizType.PUZZLE_CONJUGATED;

        //remove all children
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout resultsContainer = findViewById(R.id.quiz_results_container);
        // The container is emptied first so that only this result's rows appear.
        resultsContainer.removeAllViews();

        // Adds one review row per stored question, in stored order.
        for (Question question : result.stats.entries) {

            RelativeLayout resultItem = (RelativeLayout) inflater.inflate(R.layout.inflate_new_quiz_question_review, null);

            ImageView image = resultItem.findViewById(R.id.result_img);
            TextView number = resultItem.findViewById(R.id.result_question);
            TextView extra = resultItem.findViewById(R.id.result_extraquestion);
            TextView answer = resultItem.findViewById(R.id.result_answer);
            TextView correct = resultItem.findViewById(R.id.result_correct);
            TextView hint = resultItem.findViewById(R.id.result_hint);

            // Only wrong answers show the extra "Correct is" line.
            if (question.isCorrect(result.stats.config.getType())) {
                image.setImageDrawable(this.getResources().getDrawable(R.drawable.check));
                correct.setVisibility(View.GONE);
            } else {
                image.setImageDrawable(this.getResources().getDrawable(R.drawable.cross));
                correct.setVisibility(View.VISIBLE);
            }

            // The extra question text is shown only for tense training and the two puzzle types.
            if (result.stats.config.getType() == QuizEngine.QuizType.TENSE_TRAINING ||
                    result.stats.config.getType() == puzzleConjugated ||
                    result.stats.config.getType() == puzzleInfinitive) {
                extra.setVisibility(View.VISIBLE);
                extra.setText(question.question);
            }
            else {
                extra.setVisibility(View.GONE);
            }
            number.setText(question.prompt);
            // Puzzle types show the answer stored in typedAnswer; other types show the text at
            // chosenIndex.
            answer.setText("You said " + ((result.stats.config.getType() == puzzleConjugated || result.stats.config.getType() == puzzleInfinitive) ? question.typedAnswer : question.answers.get(question.chosenIndex)));
            // The correct answer is looked up by correctIndex in the same answers list.
            correct.setText("Correct is " + question.answers.get(question.correctIndex));

            // The explanation line appears only when the explanation is non-empty.
            if (question.explanation != null && question.explanation.length() > 0) {
                hint.setVisibility(View.VISIBLE);
                hint.setText(question.explanation);
            }
            else {
                hint.setVisibility(View.GONE);
            }

            // A tap on a row is handled by OpenVerbCardListener for that row's question.
            resultItem.setOnClickListener(new OpenVerbCardListener(this, question));
            resultsContainer.addView(resultItem);
        }

        //add the results percentile - but load lazily, a bit slower
        final Timer timer = new Timer();
        // TimerTask runs off the main thread, so the gauge is built through runOnUiThread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelled once it has run, which ends the timer's thread.
                timer.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        PrefsStore prefs = AppUtils.getPreferences(getApplicationContext());
                        Calendar played = Calendar.getInstance();
                        Calendar now = Calendar.getInstance();
                        played.setTime(result.stats.config.startDate);
                        // Uses the same period codes as the ratings screen, with the week tested
                        // before the month. A quiz played in the current week gives 1; an earlier
                        // week of the current month gives 2; an earlier month or an earlier year
                        // gives 3.
                        int periodType = 3;
                        if (played.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                            if (played.get(Calendar.WEEK_OF_YEAR) == now.get(Calendar.WEEK_OF_YEAR)) {
                                periodType = 1;
                            }
                            else if (played.get(Calendar.MONTH) == now.get(Calendar.MONTH)){
                                periodType = 2;
                            }
                        }

                        int resultId = prefs.getInt(recordFileName);
                        // The gauge appears only for a positive result id stored under this
                        // record name.
                        if (resultId > 0) {
                            RelativeLayout gaugeContainer = findViewById(R.id.percentile_gauge);
                            new GaugeRenderer(getApplicationContext()).showGauge(gaugeContainer, resultId, periodType);
                        }
                    }
                });
            }
        }, 1000);

        AdManager.Banner banner = new AdManager.Banner(this, AppUtils.createAdManager(this));
        banner.loadBanner(R.id.ads_quiznewresults);
    }

    /**
     * Does nothing unless playSounds is set. Each call creates its own player, which releases
     * itself when the sound completes.
     */
    public void playSound(int id) {
        if (playSounds) {
            MediaPlayer player = MediaPlayer.create(this, id);
            // Released once the sound has played.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        }
    }
}
