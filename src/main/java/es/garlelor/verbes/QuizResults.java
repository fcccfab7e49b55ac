/*
 * Scores a finished verb quiz and stores it as JSON. Two constructors fill the counters through
 * initStats, and calculatePoints turns them into a point total while it rebuilds `summary` as one
 * text line per bonus or penalty step. toJson and restoreFromJson map the options and questions to
 * and from an "Options" object and a "Questions" array. The file constructor reads such a document
 * and then reruns initStats. storeAndUpload writes the JSON under a timestamp name and starts a
 * ResultUploadTask, whose callback saves the returned result id in preferences under that file
 * name.
 */
package es.garlelor.verbes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import app.ads.FeedbackTask;
import app.ads.Logger;
import app.split.TextFormatter;
import app.support.FeedbackCallback;
import app.support.SavedQuizState;
import app.support.AppUtils;
import app.verbs.SpanishVerbs;

import enums.RatingPeriod;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuizResults extends Object
{
    /**
     * Holds the quiz config and question entries; initStats replaces it with a new SavedQuizState
     * built from the options it is given.
     */
    public SavedQuizState stats;
    /**
     * Taken from options.maxQuestions, not from the number of entries, so it can differ from
     * answeredCount when a quiz is left early.
     */
    public int totalQuestions = 0;
    public int answeredCount  = 0;
    public int correctCount   = 0;
    public int wrongCount     = 0;
    /**
     * Whole seconds between the config's start and end dates, set by initStats.
     */
    public int totalSeconds   = 0;
    /**
     * Rewritten on every calculatePoints call and never read by initStats.
     */
    public String summary     = "";

    public QuizResults (List<Question> questions, QuizOptions options)
    {
        // The boolean from initStats is not checked here, so a failure leaves whatever counts were
        // reached before the exception.
        initStats(questions, options);
    }

    public QuizResults (SavedQuizState st)
    {
        // Reuses the saved entries and config, but initStats wraps them in a new SavedQuizState,
        // so fields of `st` outside those two, such as its label, are not carried over.
        initStats(st.entries, st.config);
    }

    /**
     * Counts every entry as answered and splits it into correct or wrong using the quiz type, e.g.
     * 10 entries with 7 correct give answered 10, correct 7, wrong 3. Returns false on any
     * exception, such as null options, a null list or null dates, and counters incremented before
     * the failure keep their values.
     */
    public final boolean initStats (List<Question> questions, QuizOptions options)
    {
        try {
            stats = new SavedQuizState(options);
            stats.entries = questions;
            totalQuestions = options.maxQuestions;

            for (Question q : questions)
            {
                answeredCount++;
                if (q.isCorrect(stats.config.getType()))
                    correctCount++;
                else
                    wrongCount++;
            }

            // The cast applies to the millisecond difference before the division, e.g. 95,400 ms
            // becomes 95 seconds.
            totalSeconds = (int)(options.endDate.getTime() - options.startDate.getTime())/1000;
        }
        catch (Exception ex)
        {
            return false;
        }

        return true;
    }

    /**
     * Starts from correct answers times a rate chosen by quiz type, then applies each bonus and
     * penalty in a fixed order to the running total. Percentage steps therefore compound on the
     * results of the earlier steps. Each applied step appends one line to `summary`, and the
     * result is clamped to a minimum of 0.
     */
    public int calculatePoints()
    {
        int pointsPerCorrect = 0;

        // points per correct answer, chosen by the quiz type's ordinal
        switch (stats.config.getType().ordinal())
        {
            // Ordinals 5 and 6 pay 5 per correct answer and 0, 1, 3 and 4 pay 3; any other ordinal
            // leaves 0, so only the flat difficulty bonus can add points for those types.
            case 5:
            case 6:
                pointsPerCorrect = 5;
                break;
            case 0:
            case 1:
            case 3:
            case 4:
                pointsPerCorrect = 3;
                break;
        }

        // With no answers the method returns before any bonus or penalty is applied, and `summary`
        // holds only this text.
        if (answeredCount < 1)
        {
            summary = "You get no points";
            return 0;
        }

        // Assigning rather than appending discards the summary left by an earlier call, e.g. 8
        // correct at 3 pts starts with "8 correct x 3 pts = 24 pts".
        summary  = String.format("%s correct x %s pts = %s pts\n", correctCount, pointsPerCorrect, correctCount * pointsPerCorrect);
        int totalPoints = correctCount * pointsPerCorrect;

        // multipliers for time used during quiz
        float bonusMultiplier = 0f;
        QuizEngine.QuizType qType = stats.config.getType();

        // Seconds per question are truncated to whole seconds, and only small values earn a
        // multiplier: 1 to 5 for the conjugated puzzle, 1 to 3 for the infinitive puzzle, 0 to 3
        // for other types; slower runs get none.
        if (qType == QuizEngine.QuizType.PUZZLE_CONJUGATED) {
            switch (getSecondsPerQuestion()) {
                case 1:
                    bonusMultiplier = 2.75f; break;
                case 2:
                    bonusMultiplier = 2.40f; break;
                case 3:
                    bonusMultiplier = 2.0f; break;
                case 4:
                    bonusMultiplier = 1.65f; break;
                case 5:
                    bonusMultiplier = 1.3f; break;
            }
        } else if (stats.config.getType() == QuizEngine.QuizType.PUZZLE_INFINITIVE) {
            switch (getSecondsPerQuestion()) {
                case 1:
                    bonusMultiplier = 2.0f; break;
                case 2:
                    bonusMultiplier = 1.65f; break;
                case 3:
                    bonusMultiplier = 1.3f; break;
            }
        } else {
            switch (getSecondsPerQuestion()) {
                case 0:
                    bonusMultiplier = 2.5f; break;
                case 1:
                    bonusMultiplier = 2.2f; break;
                case 2:
                    bonusMultiplier = 1.8f; break;
                case 3:
                    bonusMultiplier = 1.3f; break;
            }
        }

        // The multiplier adds totalPoints times itself on top of the base, so x2.0 on 24 pts adds
        // 48 for 72. It applies only when every counted question was answered.
        if (bonusMultiplier > 0f && answeredCount == totalQuestions) {
            summary = TextFormatter.appendFormatted("x%1.1f bonus for time performance: +%s pts\n", new Object[] {bonusMultiplier, (int)(totalPoints*bonusMultiplier)}, new StringBuilder().append(summary));
            totalPoints += (int)(totalPoints*bonusMultiplier);
        }

        // Bonus for difficulty
        if (correctCount > 0) {
            // A flat amount independent of the per-answer rate, e.g. 8 correct at difficulty 2
            // adds 16.
            summary = TextFormatter.appendFormatted("Difficulty bonus for %s correct: +%s pts\n", new Object[] {correctCount, correctCount*stats.config.difficulty}, new StringBuilder().append(summary));
            totalPoints += correctCount*stats.config.difficulty;
        }

        // Penalty for using predefined list
        if (stats.config.getSource() == QuizEngine.VerbSource.PREDEF) {
            // The source checks exclude each other because the source has a single value. Each
            // percentage is truncated by the int cast, e.g. 88 pts loses (int)26.4 = 26 and
            // becomes 62.
            int penalty = (int)(totalPoints*0.3f);
            summary = TextFormatter.appendFormatted("30%% penalty for using a predefined list: -%s pts\n", new Object[] {penalty}, new StringBuilder().append(summary));
            totalPoints -= penalty;
        }

        // Penalty for using user's list
        if (stats.config.getSource() == QuizEngine.VerbSource.LIST) {
            int penalty = (int)(totalPoints*0.15f);
            summary = TextFormatter.appendFormatted("15%% penalty for using a personal list: -%s pts\n", new Object[] {penalty}, new StringBuilder().append(summary));
            totalPoints -= penalty;
        }
        // Penalty for using common verbs
        if (stats.config.getSource() == QuizEngine.VerbSource.COMMON) {
            int penalty = (int)(totalPoints*0.1f);
            summary = TextFormatter.appendFormatted("10%% penalty for using common verbs only: -%s pts\n", new Object[] {penalty}, new StringBuilder().append(summary));
            totalPoints -= penalty;
        }
        // Bonus for using irregulars
        if (stats.config.getSource() == QuizEngine.VerbSource.IRREGULAR) {
            int bonus = (int)(totalPoints*0.2f);
            summary = TextFormatter.appendFormatted("20%% bonus for irregulars only: +%s pts\n", new Object[] {bonus}, new StringBuilder().append(summary));
            totalPoints += bonus;
        }
        // Bonus for using Text-to-Speech
        if (stats.config.speakIt) {
            // Computed after the source step, so it compounds on the already penalised or boosted
            // total.
            int bonus = (int)(totalPoints*0.15f);
            summary = TextFormatter.appendFormatted("15%% bonus for spoken questions: +%s pts\n", new Object[] {bonus}, new StringBuilder().append(summary));
            totalPoints += bonus;
        }
        // If verb forms were limited or not all verb forms were given
        if (stats.config.getType() == QuizEngine.QuizType.TRANSLATE_CONJUGATED ||
            stats.config.getType() == QuizEngine.QuizType.TENSE_TRAINING ||
            stats.config.getType() == QuizEngine.QuizType.PUZZLE_CONJUGATED)
        {
            float tensePenalty = 0f;
            float personPenalty = 0f;

            // Each of the six forms left out costs 1/12 of the total, e.g. 4 allowed forms give
            // (6-4)/6/2 ≈ 0.167, and an empty list gives one half.
            if (stats.config.allowedForms != null && stats.config.allowedForms.size() != 6)
                personPenalty = (6-stats.config.allowedForms.size())*(1f/6f)/2f;

            // Works the same way over the full tense list: each tense left out costs 1/(2 × number
            // of tenses) of the total.
            if (stats.config.allowedTenses != null && stats.config.allowedTenses.size() != SpanishVerbs.allTenses.length)
                tensePenalty = (SpanishVerbs.allTenses.length-stats.config.allowedTenses.size())*(1f/ SpanishVerbs.allTenses.length)/2f;

            // The forms penalty is taken first, so the tense penalty applies to the already
            // reduced total.
            if (personPenalty != 0) {
                int penalty = (int)(totalPoints*personPenalty);
                summary = TextFormatter.appendFormatted("Penalty for not using all forms: -%s pts\n", new Object[] {penalty}, new StringBuilder().append(summary));
                totalPoints -= penalty;
            }
            if (tensePenalty != 0) {
                int penalty = (int)(totalPoints*tensePenalty);
                summary = TextFormatter.appendFormatted("Penalty for not using all tenses: -%s pts\n", new Object[] {penalty}, new StringBuilder().append(summary));
                totalPoints -= penalty;
            }
        }

        // Bonus for all done
        if (totalQuestions > 0 && totalQuestions == answeredCount && correctCount == answeredCount) {
            summary = TextFormatter.appendFormatted("Doubling points for all done: +%s pts\n", new Object[] {totalPoints}, new StringBuilder().append(summary));
            totalPoints += totalPoints;
        }

        // Quiz aborted penalty
        if (totalQuestions != answeredCount) {
            summary = TextFormatter.appendFormatted("Points in half for abandonment\n", new Object[] {}, new StringBuilder().append(summary));
            totalPoints /= 2;
        }

        // Final result
        summary = summary + ((totalPoints > 0) ? String.format("Total: %s pts", totalPoints) : "You get no points!!");
        // The summary line and the return value treat any total of zero or below as no points.
        return totalPoints < 1 ? 0 : totalPoints;
    }

    /**
     * Integer division truncates, e.g. 95 seconds over 30 answers gives 3. Zero answers give 0,
     * which the time bonus in calculatePoints treats as the fastest case for non-puzzle types.
     */
    public int getSecondsPerQuestion()
    {
        if (answeredCount == 0)
            return 0;

        return totalSeconds/answeredCount;
    }

    public float getPercentCorrect()
    {
        if (answeredCount == 0)
            return 0f;

        // The float divisor keeps the fraction, e.g. 2 of 3 correct gives 66.666…, not 66.
        return 100*correctCount/(float)answeredCount;
    }

    /**
     * Overwrites stats.config and stats.entries from JSON. stats and stats.config must already
     * exist. Any parse error is logged and thrown again, so a half-restored state is not used.
     */
    public void restoreFromJson (String json) throws Exception {
        // A fixed US locale lets month abbreviations written by toJson parse back the same way
        // whatever the device locale is.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf2 = new SimpleDateFormat("MMM dd, yyyy H:mm:ss", Locale.US);

        try
        {
            JSONObject root            = new JSONObject(json);
            JSONObject jsonOptions     = root.getJSONObject("Options");
            // Each getInt, getBoolean and getString here throws when its key is missing, so every
            // option key except the paired date keys is required.
            stats.config.maxQuestions = jsonOptions.getInt("TotalQuestions");
            stats.config.difficulty   = jsonOptions.getInt("Difficulty");
            stats.config.speakIt      = jsonOptions.getBoolean("SpeakIt");
            stats.config.verbList     = jsonOptions.getString("List");
            stats.config.wasAborted   = jsonOptions.getBoolean("wasAborted");
            stats.config.ignoreAccents = jsonOptions.getBoolean("DisregardAccents");
            stats.config.type         = jsonOptions.getString("Type");
            stats.config.source       = jsonOptions.getString("Source");
            stats.config.allowedTenses= toStringList (jsonOptions.getJSONArray("Tenses"));
            stats.config.allowedForms = toStringList (jsonOptions.getJSONArray("Forms"));
            // Datetime values will support old (pre-timestamps) and new (with timestamps) formats
            if (jsonOptions.has("startedAtStamp"))
                stats.config.startDate = new Date(jsonOptions.getLong("startedAtStamp"));
            else
                stats.config.startDate    = sdf2.parse(jsonOptions.getString("startedAt"));
            if (jsonOptions.has("finishedAtStamp"))
                stats.config.endDate   = new Date(jsonOptions.getLong("finishedAtStamp"));
            else
                stats.config.endDate   = sdf2.parse(jsonOptions.getString("finishedAt"));

            // Entries are replaced before the questions are parsed, so a failure partway leaves a
            // partly filled list in stats.entries even though the exception is rethrown.
            stats.entries = new ArrayList<>();
            JSONArray jsonQuestions = root.getJSONArray("Questions");

            for (int i=0; i<jsonQuestions.length(); i++) {
                JSONObject jQuestion = jsonQuestions.getJSONObject(i);
                Question q = new Question();

                q.verb           = jQuestion.getString("Verb");
                q.prompt         = jQuestion.getString("Question");
                q.question       = jQuestion.getString("ExtraQuestion");
                // The optional keys fall back to an empty string or false; Verb, Question,
                // ExtraQuestion, Answers, CorrectAnswer and ChosenAnswer are required.
                q.hint           = jQuestion.has("SpeakOut") ? jQuestion.getString("SpeakOut") : "";
                q.answers         = toStringList (jQuestion.getJSONArray("Answers"));
                q.correctIndex   = jQuestion.getInt("CorrectAnswer");
                q.chosenIndex      = jQuestion.getInt("ChosenAnswer");
                q.typedAnswer    = jQuestion.has("TypedInAnswer") ? jQuestion.getString("TypedInAnswer") : "";
                q.explanation    = jQuestion.has("QuestionHint") ? jQuestion.getString("QuestionHint") : "";
                q.typedCorrect   = jQuestion.has("PuzzleIsCorrect") ? jQuestion.getBoolean("PuzzleIsCorrect") : false;
                q.hintUsed       = jQuestion.has("HintUsed") ? jQuestion.getBoolean("HintUsed") : false;

                // Datetime values will support old (pre-timestamps) and new (with timestamps) formats
                q.createdDate  = jQuestion.has("askedAtStamp") ? new Date(jQuestion.getLong("askedAtStamp")) : sdf2.parse (jQuestion.getString("askedAt"));
                // An answered time may be absent and then stays null, which matches toJson
                // omitting both answered keys for a null date.
                if (jQuestion.has("answeredAtStamp"))
                    q.answeredDate = new Date(jQuestion.getLong("answeredAtStamp"));
                else if (jQuestion.has("answeredAt"))
                    q.answeredDate = sdf2.parse (jQuestion.getString("answeredAt"));
                else
                    q.answeredDate = null;

                stats.entries.add(q);
            }
        }
        catch (Exception ex)
        {
            AppUtils.logDebug("RestoreFromJSON() exception: " + ex.toString());
            throw ex;
        }
    }

    /**
     * Elements that cannot be read as strings are skipped, so the list can be shorter than the
     * array.
     */
    public final List<String> toStringList (JSONArray array)
    {
        List<String> sList = new ArrayList<>();
        for (int i=0; i<array.length(); i++)
        {
            try
            {
                sList.add(array.getString(i));
            }
            catch (Exception ex)
            {
                // silently swallow
            }
        }
        return sList;
    }

    /**
     * A null list throws inside the try and is swallowed, giving an empty array rather than an
     * exception.
     */
    public final JSONArray toJsonArray (List<String> in)
    {
        JSONArray array = new JSONArray ();
        try
        {
            for (String s : in)
                array.put(s);
        }
        catch (Exception ex)
        {
            // silently swallow
        }
        return array;
    }

    /**
     * Writes each date both as formatted text and as a millisecond stamp, so restoreFromJson can
     * read either form. Returns null after logging when any step throws, e.g. when a null start
     * date breaks the formatter.
     */
    public final String toJson()
    {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf2 = new SimpleDateFormat("MMM dd, yyyy H:mm:ss", Locale.US);

        try
        {
            JSONObject root = new JSONObject ();

            JSONObject jsonOptions = new JSONObject ();
            jsonOptions.put("TotalQuestions", stats.config.maxQuestions);
            jsonOptions.put("Difficulty", stats.config.difficulty);
            jsonOptions.put("SpeakIt", stats.config.speakIt);
            jsonOptions.put("List", stats.config.verbList);
            jsonOptions.put("wasAborted", stats.config.wasAborted);
            jsonOptions.put("DisregardAccents", stats.config.ignoreAccents);
            jsonOptions.put("Type", stats.config.type);
            jsonOptions.put("Source", stats.config.source);
            jsonOptions.put("Tenses", toJsonArray (stats.config.allowedTenses));
            jsonOptions.put("Forms", toJsonArray(stats.config.allowedForms));
            jsonOptions.put("startedAt", sdf2.format(stats.config.startDate));
            jsonOptions.put("startedAtStamp", stats.config.startDate.getTime());
            jsonOptions.put("finishedAt", sdf2.format(stats.config.endDate));
            jsonOptions.put("finishedAtStamp", stats.config.endDate.getTime());
            root.put("Options", jsonOptions);

            JSONArray jsonQuestions = new JSONArray ();
            for (Question q : stats.entries)
            {
                JSONObject jQuestion = new JSONObject ();
                jQuestion.put("Verb", q.verb);
                jQuestion.put("Question", q.prompt);
                jQuestion.put("ExtraQuestion", q.question);
                jQuestion.put("SpeakOut", q.hint);
                jQuestion.put("Answers", toJsonArray (q.answers));
                jQuestion.put("CorrectAnswer", q.correctIndex);
                jQuestion.put("ChosenAnswer", q.chosenIndex);
                jQuestion.put("TypedInAnswer", q.typedAnswer);
                jQuestion.put("QuestionHint", q.explanation);
                jQuestion.put("PuzzleIsCorrect", q.typedCorrect);
                jQuestion.put("HintUsed", q.hintUsed);
                // Question times are written only when set; a question with no asked time
                // therefore produces neither asked key.
                if (q.createdDate != null)
                {
                    jQuestion.put("askedAt", sdf2.format(q.createdDate));
                    jQuestion.put("askedAtStamp", q.createdDate.getTime());
                }
                if (q.answeredDate != null)
                {
                    jQuestion.put("answeredAt", sdf2.format(q.answeredDate));
                    jQuestion.put("answeredAtStamp", q.answeredDate.getTime());
                }
                jsonQuestions.put(jQuestion);
            }

            root.put("Questions", jsonQuestions);

            return root.toString();
        }
        catch (Exception ex)
        {
            AppUtils.logDebug("getStoreJson() JSON exception: " + ex.toString());
        }

        return null;
    }

    /**
     * Loads a stored quiz file from the quiz directory, creating the directory if needed. Any
     * failure throws, and a read or parse error is also sent as feedback before it is rethrown as
     * a generic error.
     */
    public QuizResults (Context ctx, String fileName) throws Exception
    {
        // Lines are joined without separators, which JSON parsing does not need.
        String jsonString = "";
        boolean inited = false;
        // restoreFromJson writes into stats and stats.config, so stats must exist before it is
        // called.
        stats = new SavedQuizState();

        try
        {
            File file = new File (AppUtils.getQuizDirectory(ctx));
            if (!file.exists())
                file.mkdir();

            // The file name is appended directly to the directory string returned by AppUtils.
            file = new File (AppUtils.getQuizDirectory(ctx) + fileName);

            BufferedReader buf = new BufferedReader(new FileReader(file));
            String line;
            while ((line = buf.readLine()) != null)
            {
                jsonString +=line;
            }
            buf.close();

            restoreFromJson(jsonString);
            inited = true;
        }
        catch (Exception ex)
        {
            // The report carries the file name and exception text; afterwards control falls
            // through to the `inited` check, which throws.
            String message = String.format("Q_Stats->Restore(%s) exception: %s", fileName, ex.toString());
            FeedbackTask feedback = new FeedbackTask().new AppRequest(null, "es.garlelor.verbes", "n/a", "release");
            String lang = AppUtils.getString2(R.string.locale);
            FeedbackCallback callback = new FeedbackCallback();
            feedback.cmd = "feedback";
            feedback.params.put("lang", lang);
            feedback.params.put("message_text", message);
            feedback.send(callback);
            Log.d("Verbes", ex.toString());
        }

        if (!inited)
            throw  new Exception("Error restoring from file.");

        if (stats.entries == null || stats.config == null)
            throw new Exception("NULL values after restoration.");

        // Recomputes the counters from the restored data. initStats replaces `stats`, so the label
        // is set only after this call; setting it earlier would lose it.
        if (!initStats(stats.entries, stats.config))
            throw  new Exception ("InitStats() failed due to a null value in Questions or Options");

        stats.label = fileName;
    }

    /**
     * Buckets elapsed time: under one hour gives "Minutes ago", one hour "Last hour", 2 to 23
     * hours "N hours ago", one day "A day ago", 2 to 6 days "Last 7 days", 7 to 29 days "N days
     * ago", and 30 days or more the formatted date. For example, 50 hours elapsed gives days = 2
     * and "Last 7 days". A future timestamp yields non-positive days and hours and falls into
     * "Minutes ago".
     */
    public static String describeTimeAgo (Context context, long initTimestamp)
    {
        // The medium date format follows the device's date settings and is used only for the
        // 30-days-or-more case.
        DateFormat usDateFormat = android.text.format.DateFormat.getMediumDateFormat(context);

        Calendar startTime = Calendar.getInstance();
        startTime.setTime(new Date(initTimestamp));

        Calendar endTime = Calendar.getInstance();
        endTime.setTime(new Date());

        long dateDiff = System.currentTimeMillis() - initTimestamp;

        // 1000×60×60×24 = 86,400,000, which fits in an int before the long division.
        long days = dateDiff / (1000 * 60 * 60 * 24);
        long diff = dateDiff % (1000 * 60 * 60 * 24);
        long hours = diff / (1000 * 60 * 60);
        diff = diff % (1000 * 60 * 60);
        long minutes = diff / (1000 * 60);
        diff = diff % (1000 * 60);
        long seconds = diff / 1000;

        if (days < 1)
        {
            if (hours < 1)
                return "Minutes ago";
            if (hours == 1)
                return "Last hour";
            return hours + " hours ago";
        }

        if (days == 1)
            return "A day ago";

        if (days > 1 && days < 7)
        {
            return "Last 7 days";
        }

        if (days >= 7 && days < 30)
            return days + " days ago";

        return "On " + usDateFormat.format(new Date(initTimestamp));
    }

    /**
     * Returns the millisecond-stamp file name even when writing failed, and the upload starts
     * regardless of the write result.
     */
    public String storeAndUpload (final Context ctx)
    {
        // output filename is a current time stamp
        String fName = String.format ("%s.txt", new Date().getTime());
        String log;

        try
        {
            File file = new File (AppUtils.getQuizDirectory(ctx));
            if (!file.exists())
                file.mkdir();

            file = new File (AppUtils.getQuizDirectory(ctx) + fName);
            file.createNewFile();

            FileWriter writer = new FileWriter(file);
            // If toJson returned null, the write throws and the failure is only logged.
            writer.write(toJson());
            writer.close();
            log = "Stored to: " + AppUtils.getQuizDirectory(ctx) + fName;
        }
        catch (Exception ex)
        {
            log = "Store(" + AppUtils.getQuizDirectory(ctx) + fName + ") exception: " + ex.toString();
        }

        Log.d("Verbes", log);

        // Saving of data is one thing. Another thing is preparation for uploading results
        new ResultUploadTask (
                    AppUtils.getLogger(ctx),
                    AppUtils.getToken(ctx),
                    this,
                    new FeedbackTask.ResultCallback ()
                    {
                        @Override
                        public void onResult(String result)
                        {
                            // The server reply is expected to be a numeric result id; it is stored
                            // under the file name so the saved quiz can be matched to its uploaded
                            // result later, and a non-numeric reply is ignored.
                            AppUtils.logDebug("Uploading of results: " + result);
                            int resultId = 0;
                            try
                            {
                                resultId = Integer.parseInt(result);
                                AppUtils.getPreferences(ctx).putInt2(fName, resultId);
                            }
                            catch (Exception ex)
                            {
                                // silent swallow
                            }
                        }
                    }
                );


        return fName;
    }

    /**
     * The constructor builds the parameters and sends at once. Its call to calculatePoints also
     * rewrites the results' summary, and the percent is formatted without decimals, e.g. 66.7
     * becomes "67".
     */
    public static class ResultUploadTask extends FeedbackTask
    {
        public ResultUploadTask (Logger logger, String token, QuizResults results, FeedbackTask.ResultCallback cb)
        {
            this.logger = logger;
            cmd = "q_uploader";
            this.token = token;

            params.put("bundle", results.toJson());
            params.put("Points", String.format("%s", results.calculatePoints()));
            params.put("Percent", String.format("%1.0f", results.getPercentCorrect()));
            url = "https://quiz-feedback.example/s/feedback.php";
            send (cb);
        }
    }

    /**
     * Sends at construction. The period's ordinal is mapped in reverse: 0 sends "2", 1 sends "1",
     * 2 sends "0", and any other ordinal keeps the default "0".
     */
    public static class PercentileFeedbackTask extends FeedbackTask
    {
        public PercentileFeedbackTask (Logger logger, String token, int ResultID, int type, FeedbackTask.ResultCallback cb)
        {
            this.logger = logger;
            cmd = "q_percentile";
            this.token = token;
            params.put("ResultID", String.format("%s", ResultID));
            String percentileType = "0";
            switch (RatingPeriod.ordinal(type))
            {
                case 0:
                    percentileType = "2"; break;
                case 1:
                    percentileType = "1"; break;
                case 2:
                    percentileType = "0"; break;
            }
            params.put("Type", percentileType);

            url = "https://quiz-feedback.example/s/feedback.php";
            send (cb);
        }
    }
}
