package app.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Sends one command to the app's server as a form POST. The request runs on its own thread and
 * the reply is handed to the callback on the main thread; a failed request answers "EXCEPTION".
 */
public class FeedbackTask {

    //----------------------------------------------------------------------------------------------
    // Fields
    //----------------------------------------------------------------------------------------------
    public Logger logger;
    public String url;
    public String cmd;
    public String token;
    public String prod;
    /**
     * These are extra form fields. send writes cmd, token and prod after them, so those three
     * names always win over entries here.
     */
    public HashMap<String, String> params = new HashMap<>();

    public interface ResultCallback {
        void onResult(String response);
    }

    /**
     * A message from the app itself, sent to the feedback script.
     */
    public class AppRequest extends FeedbackTask {
        public AppRequest(Logger logger, String prod, String token, String buildType) {
            this.logger = logger;
            this.prod = prod;
            this.token = token;
            this.url = "https://quiz-feedback.example/s/feedback.php";
            params.put("buildType", buildType);
        }
    }

    public void logMessage(String msg) {
        if (logger != null) logger.log("FeedbackTask: " + msg);
    }

    public void send(final ResultCallback callback) {
        // Created on the calling thread but bound to the main looper, so the callback always runs
        // on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // urlEncode = true, a null value (token, prod) is left out of the form
                HttpRequester requester = new HttpRequester(1, logger, true);
                requester.url = url;
                requester.params.putAll(params);
                requester.params.put("cmd", cmd);
                requester.params.put("token", token);
                requester.params.put("prod", prod);
                HttpRequester.Response response = requester.execute(HttpRequester.ResponseType.Text);
                // Any request error becomes the text "EXCEPTION", which callers can't tell apart
                // from a reply of that same word.
                final String result = response.error == null ? response.text : "EXCEPTION";
                // Replies over 60 characters are logged by length only: a 200-character reply logs
                // as "200 chrs".
                logMessage(cmd + " answered: " + (result.length() > 60 ? result.length() + " chrs" : result));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }
}
