/*
 * Runs one multiple-choice verb quiz. onCreate reads the QuizOptions from the launching intent,
 * builds a QuizEngine and shows the first question. Each NextQuestion call records the picked
 * answer, plays a right or wrong sound, and then either shows the next question or ends the quiz.
 * The radio group listener keeps selectedAnswer in step with the checked button, and NextQuestion
 * reads it as an answer index. FinishQuiz wraps the answered questions in QuizResults, stores
 * them, saves the points and record id in preferences, and opens the results screen with that id.
 * Pausing marks the quiz finished and frees its sounds and speaker, so returning to the activity
 * closes it rather than resuming it.
 */
package es.garlelor.verbes;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ads.AdManager;
import app.ads.PrefsStore;
import analytics.Analytics;
import app.support.AlertFactory;
import app.support.AppUtils;
import app.support.LoggingActivity;
import app.support.Speaker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityQuizPlayer extends LoggingActivity {

    /**
     * Answer index taken from the tag of the checked radio button; empty means nothing is picked.
     * showQuestion resets it, and NextQuestion will not go on while it is empty.
     */
    public String selectedAnswer = "";
    /**
     * Set by onPause and FinishQuiz. When it is true, onResume closes the activity, because by
     * then the clock player, the feedback player and the speaker have been released.
     */
    public boolean finished = false;

    public PrefsStore preferences;
    public QuizOptions options;
    public QuizEngine session;
    /**
     * Questions answered so far, in answer order. Its size drives the progress text and the
     * end-of-quiz test against options.maxQuestions, and FinishQuiz hands the list to QuizResults.
     */
    public List<Question> answeredQuestions = new ArrayList<>();

    /**
     * Question on screen. NextQuestion fills its chosenIndex before adding it to
     * answeredQuestions.
     */
    public Question currentQuestion;

    public RadioButton answerButton1;
    public RadioButton answerButton2;
    public RadioButton answerButton3;
    public RadioButton answerButton4;
    public RadioButton answerButton5;
    public RadioGroup answerGroup;

    public ImageView speakImage;
    public TextView questionText;
    public TextView extraText;
    public TextView progressText;

    public Speaker speaker;

    public MediaPlayer feedbackPlayer; //for correct/wrong
    /**
     * Plays the ticking clip for the whole quiz. stopSounds releases it and sets it to null.
     */
    public MediaPlayer clockPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quiz_player);

        // Without options no engine can be built, so an error dialog is shown and onCreate returns
        // before any view or sound is set up; OK closes the activity.
        options = (QuizOptions)getIntent().getSerializableExtra("options");
        if (options == null) {
            logMessage("Options deserialization failed");
            AlertDialog.Builder error = AlertFactory.create(this, "Error ocurred");
            error.setMessage("We need to close due to internal error, sorry about that");
            error.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            error.show();
            return;
        }

        logMessage(String.format("quiz = %s, length = %s, difficulty = %s, source = %s, list = %s",
                options.getType(), options.maxQuestions, options.difficulty,
                options.getSource(), options.verbList));

        preferences = AppUtils.getPreferences(this);

        answerButton1 = findViewById(R.id.answer_1);
        answerButton2 = findViewById(R.id.answer_2);
        answerButton3 = findViewById(R.id.answer_3);
        answerButton4 = findViewById(R.id.answer_4);
        answerButton5 = findViewById(R.id.answer_5);
        speakImage = findViewById(R.id.image_speak);
        questionText = findViewById(R.id.player_question);
        extraText = findViewById(R.id.player_extra);
        progressText = findViewById(R.id.progress);
        answerGroup = findViewById(R.id.player_answers);
        // Registered before any question is shown, so the clearCheck call in showQuestion also
        // resets selectedAnswer through this listener.
        answerGroup.setOnCheckedChangeListener(answerListener);

        clockPlayer = MediaPlayer.create(this, R.raw.the_clock);
        // Restarting the player when it completes makes the clip loop until stopSounds stops it.
        clockPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.start();
            }
        });

        session = new QuizEngine(this, AppUtils.getDatabase(this), AppUtils.getLogger(this), options);
        // Difficulty sets how many answer buttons stay visible: 3 hides buttons four and five, 4
        // hides only button five, and any other value leaves all five. showQuestion fills buttons
        // four and five only when the question has that many answers.
        switch (session.options.difficulty) {
            case 3:
                answerButton4.setVisibility(View.GONE);
                // fall through: the fifth answer is hidden as well
            case 4:
                answerButton5.setVisibility(View.GONE);
        }

        // In spoken mode the prompt text is hidden and read aloud by the Speaker instead, and the
        // speak image is shown so the user can replay it.
        if (session.options.speakIt) {
            speakImage.setVisibility(View.VISIBLE);
            questionText.setVisibility(View.GONE);

            speaker = new Speaker(this);
        } else {
            speakImage.setVisibility(View.GONE);
            questionText.setVisibility(View.VISIBLE);
        }

        answeredQuestions = new ArrayList<Question>();

        // A count under 10 only raises a warning toast and the quiz still starts. If no question
        // can be built, showQuestion reports that with its own dialog.
        int amountWithQuestions = session.loadVerbs(options.getSource(), options.verbList);
        if (amountWithQuestions < 10) {
            AppUtils.showToast(this, "We could not load enough verbs");
        }

        finished = false;
        clockPlayer.start();
        // startDate set here and endDate set in FinishQuiz travel in the options that FinishQuiz
        // passes to QuizResults.
        if (session.options != null) {
            session.options.startDate = new Date();
        }
        showQuestion();

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AppUtils.showToast(this, "Turn device to portrait for better experience.");
        }

        AdManager.Banner banner = new AdManager.Banner(this, AppUtils.createAdManager(this));
        banner.loadBanner(R.id.ads_quiznewplayer);
    }

    /**
     * Asks the engine for a new question and fills the prompt (as text or speech), the optional
     * extra line and the answer buttons. If building fails, a dialog closes the activity and the
     * previous question stays on screen.
     */
    public void showQuestion() {
        try {
            currentQuestion = session.buildQuestion();
            currentQuestion.createdDate = new Date();
        } catch (Exception ex) {
            AlertDialog.Builder error = AlertFactory.create(this, "Modify your options");
            error.setMessage("We can't generate questions based on your current options, please change them and try again.");
            error.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            error.show();
            logMessage("Exception: " + ex.toString());
            return;
        }

        // Progress counts the question being shown. With 2 answered and maxQuestions 10 it reads
        // "3 of 10".
        progressText.setText(String.format("%s of %s",answeredQuestions.size()+1, options.maxQuestions));
        if (options.speakIt) {
            // Speaking starts one second after the question appears. A non-empty hint is spoken in
            // place of the prompt. The timer is cancelled once it has run, which ends its thread.
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            speaker.speak((currentQuestion.hint != null && currentQuestion.hint.length() > 0) ? currentQuestion.hint : currentQuestion.prompt);
                        }
                    });
                }
            };
            timer.schedule(task, 1000);

            //also, allow for the listening when clicking the speak image
            speakImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    speaker.speak((currentQuestion.hint != null && currentQuestion.hint.length() > 0) ? currentQuestion.hint : currentQuestion.prompt);
                }
            });
        }
        else {
            questionText.setText(currentQuestion.prompt);
        }

        // The extra line is shown only for non-empty question text and is hidden otherwise, so
        // text from the previous question does not linger.
        if (currentQuestion.question != null && currentQuestion.question.length() > 0) {
            extraText.setVisibility(View.VISIBLE);
            extraText.setText(currentQuestion.question);
        }
        else {
            extraText.setVisibility(View.GONE);
        }

        // The first three buttons are always filled, so answers must hold at least three entries.
        answerButton1.setText(currentQuestion.answers.get(0));
        answerButton2.setText(currentQuestion.answers.get(1));
        answerButton3.setText(currentQuestion.answers.get(2));

        if (currentQuestion.answers.size() > 3) {
            answerButton4.setText(currentQuestion.answers.get(3));
        }
        if (currentQuestion.answers.size() > 4) {
            answerButton5.setText(currentQuestion.answers.get(4));
        }

        // Reset after the buttons are filled so the previous pick cannot carry over. clearCheck
        // also fires answerListener with no checked view, which empties selectedAnswer again.
        selectedAnswer = "";
        answerGroup.clearCheck();
    }

    @Override
    public void onPause(){
        super.onPause();

        // Leaving the screen ends the quiz for good: sounds and speech are released here, and
        // onResume then finishes the activity.
        finished = true;
        stopSounds();

        if (speaker != null) {
            speaker.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (finished) {
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        // The confirmation dialog appears only once at least one question has been answered; with
        // none answered, back leaves at once. Confirming calls finish without FinishQuiz, so
        // nothing is stored.
        if (answeredQuestions.size() > 0) {
            AlertDialog.Builder error = AlertFactory.create(this, "You have just started");
            error.setMessage("Do you really want to abort this test right now?");
            error.setPositiveButton("GET ME OUTTA HERE", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            error.setNegativeButton("PLEASE CONTINUE", null);
            error.show();
        }
        else {

            super.onBackPressed();
        }
    }

    /**
     * Stops, releases and nulls both players, so a second call does nothing. The next playSound
     * call creates a fresh feedback player.
     */
    public void stopSounds() {
        if (clockPlayer != null) {
            clockPlayer.stop();
            clockPlayer.release();
            clockPlayer = null;
        }
        if (feedbackPlayer != null) {
            feedbackPlayer.stop();
            feedbackPlayer.release();
            feedbackPlayer = null;
        }
    }

    /**
     * Any feedback sound still playing is released before a new one is created, so at most one
     * feedback player exists.
     */
    public void playSound(int id) {
        if (feedbackPlayer != null) {
            feedbackPlayer.stop();
            feedbackPlayer.release();
            feedbackPlayer = null;
        }
        feedbackPlayer = MediaPlayer.create(this, id);
        feedbackPlayer.start();
    }

    /**
     * A non-null view marks the quiz as aborted. NextQuestion passes null when the last question
     * is answered, which counts as a normal end.
     */
    public void FinishQuiz(View view) {
        stopSounds();
        finished = true;
        if (speaker != null) {
            speaker.release();
        }

        if (session.options != null) {
            session.options.endDate = new Date();
        }
        session.options.wasAborted = (view != null); //manual or automatic stop
        QuizResults result = new QuizResults(answeredQuestions, session.options);
        // The id returned by storeAndUpload is saved as LAST_QUIZ_ID and also passed as LoadFrom.
        // ActivityQuizResults uses it as the record file name to load and as the preferences key
        // for the gauge's result id.
        String savedId = result.storeAndUpload(this);
        preferences.putInt2("POINTS_FROM_LAST_QUIZ", result.calculatePoints());
        preferences.putString2("LAST_QUIZ_ID", savedId);

        //Analytics.
        Analytics.logEvent(this, "PointsFromLastQuiz", String.format("%s", result.calculatePoints()));

        Intent intent = new Intent(this, ActivityQuizResults.class);
        intent.putExtra("LoadFrom", savedId);
        // PlaySounds lets the results screen play its verdict sound. The ratings screen opens
        // results without this extra, so they stay silent there.
        intent.putExtra("PlaySounds", true);
        startActivity(intent);
    }

    /**
     * Maps the checked button to its tag, which NextQuestion parses as the answer index. A cleared
     * group, or a button without a tag, empties selectedAnswer.
     */
    public RadioGroup.OnCheckedChangeListener answerListener = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (findViewById(checkedId) != null && findViewById(checkedId).getTag() != null) {
                selectedAnswer = findViewById(checkedId).getTag().toString();
                logMessage("Picked answer: " + selectedAnswer);
            } else {
                selectedAnswer = "";
                logMessage("Resetting answer");
            }
        }
    };

    public void NextQuestion(View view) {
        // With nothing picked the user is prompted and the question stays on screen.
        if (selectedAnswer == null || selectedAnswer.length() < 1) {
            AppUtils.showToast(this, "Select an answer please");
            return;
        }

        // The button tag must hold an integer string, or parseInt throws here.
        currentQuestion.chosenIndex = Integer.parseInt(selectedAnswer);
        answeredQuestions.add(currentQuestion);

        int soundId = 0;
        if (currentQuestion.isCorrect(session.options.getType())) {
            soundId = R.raw.correct;
        }
        else {
            logMessage(currentQuestion.chosenIndex + " wrong, correct is " + currentQuestion.correctIndex);
            soundId = R.raw.wrong;
        }
        playSound(soundId);

        // Equality with maxQuestions ends the quiz. With maxQuestions 10, the tenth answer calls
        // FinishQuiz(null), which records the quiz as not aborted.
        if (answeredQuestions.size() == options.maxQuestions) {
            FinishQuiz(null);
        }
        else {
            //clear the question UI and answers, answer group
            showQuestion();
        }
    }
}
