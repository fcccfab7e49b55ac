/*
 * A speech callback that shows each message from the voice recognizer as a toast over the main
 * activity.
 */
package es.garlelor.verbes;

import app.support.AppUtils;

public class ToastListener implements VoiceRecognizer.SpeechCallback {
    public final ActivityMain activity;

    public ToastListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void showMessage(String message) {
        AppUtils.showToast(activity, message);
    }
}
