/*
 * Logs the server's reply once a feedback request completes.
 */
package app.support;

public class FeedbackCallback implements app.ads.FeedbackTask.ResultCallback {
    @Override
    public void onResult(String data) {
        AppUtils.logDebug("Feedback sent. Response: " + data);
    }
}
