/*
 * Starts speech recognition on click, or offers the recognition addon once free use is exhausted.
 */
package app.support;

import android.view.View;

import es.garlelor.verbes.ActivityMain;
import es.garlelor.verbes.VoiceRecognizer;

public class VoiceInputClickListener implements View.OnClickListener {
    public final ActivityMain activity;
    public final VoiceRecognizer recognizer;

    public VoiceInputClickListener(ActivityMain activity, VoiceRecognizer recognizer) {
        this.activity = activity;
        this.recognizer = recognizer;
    }

    public void onClick(View v)	{
        AddonPurchase plusManager = activity.plusManager;
        // without the addon or Plus, recognition is allowed until SPEECH_REC_USED exceeds 20
        if(plusManager.store.getInt("verbes_voice_recognition") != 1 && !plusManager.hasPlus() && plusManager.store.getInt("SPEECH_REC_USED") > 20){
            // Recognition is blocked only when all three conditions hold; for example,
            // SPEECH_REC_USED of 20 still starts and 21 blocks. Nothing here increments the
            // counter. If catalog details for the addon have not loaded, showPurchaseDialog shows
            // nothing.
            activity.plusManager.showPurchaseDialog(activity, "You need to activate speech recognition addon.","verbes_voice_recognition");
            return;
        }
        activity.logMessage("Starting speech recognition");
        recognizer.startRecognition();
    }
}
