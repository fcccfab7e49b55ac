/*
 * Wraps Android TextToSpeech for Spanish (Spain) speech inside an activity and caps free use with
 * a counter unless the speak-out addon or plus is owned. The engine initializes asynchronously:
 * speak shows a "not available" toast until onInit reports success. release stops the engine and
 * shuts it down.
 */
package app.support;

import android.app.Activity;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

import app.ads.PrefsStore;

public class Speaker implements TextToSpeech.OnInitListener {

    public TextToSpeech tts;
    /**
     * Becomes true only when onInit reports success and stays false if initialization fails.
     */
    public boolean ready = false;
    public Activity activity;

    public AddonPurchase settings;

    public Speaker(Activity act) {
        activity = act;
        settings = AppUtils.getBilling(activity);
        tts = new TextToSpeech(act, this);
    }

    public void release() {
        if (this.tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {

            Locale locSpanish = new Locale("es", "ES");
            tts.setLanguage(locSpanish);

            this.ready = true;
        }
    }

    public void speak(String text) {

        PrefsStore prefs = AppUtils.getPreferences(activity);

        if (this.tts != null && this.ready) {
            // Without the addon or plus, only a limited number of free speaks is allowed
            int allow = (!settings.isAddonEnabled("verbes_speak_out")
                    && !settings.hasPlus()
                    && (settings.store.getInt("SPEAK_OUT_USED") > 45) ? 0 : 1);
            if (allow == 0) {
                settings.showPurchaseDialog(activity, "Looks like you are out of free speaks, but"
                        + " you can get unlimited for a small fee.", "verbes_speak_out");
            } else {
                prefs
                        .putInt2("SPEAK_OUT_USED", prefs.getInt("SPEAK_OUT_USED") + 1);
                // QUEUE_ADD queues the text after any speech already in progress instead of
                // interrupting it.
                tts.speak(text, TextToSpeech.QUEUE_ADD, null);
            }
        } else {
            AppUtils.showToast(this.activity, "Speak is not available - check device config.");
        }
    }
}
