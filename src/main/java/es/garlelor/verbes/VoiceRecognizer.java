/*
 * Wraps Android's SpeechRecognizer to turn a spoken Spanish word into an opened verb card. The
 * constructor creates the recognizer and attaches a listener; startRecognition then starts
 * listening, and the platform calls back into that listener. Ready and error events become
 * messages through the SpeechCallback, and a permission error also triggers a permission request.
 * A final result is looked up among the known verbs, counted in settings and either opened or
 * reported as not found.
 */
package es.garlelor.verbes;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.support.AppUtils;
import app.support.Verb;

import java.util.ArrayList;
import java.util.Arrays;

public class VoiceRecognizer {
	public interface SpeechCallback {
		void showMessage(String message);
	}

	public SpeechRecognizer recognizer;
	public Activity activity;
	/**
	 * These are the permissions checked by requestSpeechPermission; only those not yet granted are
	 * requested.
	 */
	public static final String[] permissions = {Manifest.permission.RECORD_AUDIO};

	public VoiceRecognizer(Activity activity, final SpeechCallback callback) {
		this.activity = activity;
		recognizer = SpeechRecognizer.createSpeechRecognizer(activity);

		// onResults casts the callback to ToastListener to reach the main activity, so it must be
		// one.
		RecognitionListener listener = new RecognitionListener() {
			public void onReadyForSpeech(Bundle params) {
				String msg = AppUtils.getString2(R.string.speak_now);
				callback.showMessage(msg);
			}

			public void onBeginningOfSpeech() {
			}

			public void onRmsChanged(float rmsdB) {
			}

			public void onBufferReceived(byte[] buffer) {
			}

			public void onEndOfSpeech() {
			}

			public void onError(int error) {
				log("onError called, code: " + error);
				String msg = "";
				// Every listed error code except missing permission shows the same generic
				// speak_error text; unlisted codes fall through to the recognition error message.
				switch (error) {
					case SpeechRecognizer.ERROR_AUDIO:
						msg = AppUtils.getString2(R.string.speak_error);
						break;
					case SpeechRecognizer.ERROR_SERVER:
						msg = AppUtils.getString2(R.string.speak_error);
						break;
					case SpeechRecognizer.ERROR_CLIENT:
						msg = AppUtils.getString2(R.string.speak_error);
						break;
					case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
						msg = AppUtils.getString2(R.string.speak_error);
						break;
					case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
						msg = AppUtils.getString2(R.string.speak_error);
						break;
					case SpeechRecognizer.ERROR_NETWORK:
						msg = AppUtils.getString2(R.string.speak_error);
						break;
					case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
						msg = AppUtils.getString2(R.string.speak_error);
						break;
					case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
						msg = AppUtils.getString2(R.string.speak_permission);
						callback.showMessage(msg);
						requestSpeechPermission();
						// Returns here because the message was already shown; the shared
						// showMessage below would repeat it.
						return;
					default:
						msg = AppUtils.getString2(R.string.speak_recgonition_error);
						break;
				}
				callback.showMessage(msg);
			}

			public void onResults(Bundle results) {
				ArrayList<String> data = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
				log("Speech matches: " + data.toString());
				// Only the first match is used; the rest of the list is logged and ignored.
				final String word = data.get(0);
				ToastListener toastListener = (ToastListener) callback;
				toastListener.activity.logMessage("Speech heard word thru voice recognition: " + word);
				// Count how often speech recognition has been used
				int usedCount = toastListener.activity.settings.getInt("SPEECH_REC_USED") + 1;
				// Increments the stored counter, so a stored 4 becomes 5.
				toastListener.activity.settings.putInt2("SPEECH_REC_USED", usedCount);
				// Lowercased before lookup so "Hablar" matches the entry "hablar"; the not-found
				// toast still shows the word as heard.
				String lowerWord = word.toLowerCase();
				if (AppUtils.allVerbs.contains(lowerWord)) {
					// Membership in allVerbs is not enough to open a card; the verb must also load
					// with a non-null verbName from the database, otherwise a generic error toast is
					// shown.
					boolean found = new Verb(AppUtils.getDatabase(toastListener.activity.getApplicationContext()),
							toastListener.activity.getApplicationContext(), lowerWord).verbName != null;
					Activity mainActivity = toastListener.activity;
					if (found) {
						AppUtils.openVerbCard(mainActivity.getApplicationContext(), lowerWord);
						toastListener.activity.logMessage("Opening verb card from speech recogn: " + lowerWord);
					} else {
						AppUtils.showToast(mainActivity, AppUtils.getString2(R.string.error));
					}
				} else {
					ActivityMain mainActivity = toastListener.activity;
					AppUtils.showToast(mainActivity, String.format(AppUtils.getString2(R.string.verb_not_found), word));
				}
			}

			public void onPartialResults(Bundle partialResults) {
			}

			public void onEvent(int eventType, Bundle params) {
			}
		};
		recognizer.setRecognitionListener(listener);
	}

	/**
	 * Must be called after the constructor has attached the listener. It asks for free-form
	 * Spanish (Spain) recognition, and results arrive asynchronously in onResults or onError.
	 */
	public void startRecognition() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "es-ES");
		recognizer.startListening(intent);
	}

	/**
	 * Collects each permission from the list that is not yet granted and asks the activity for
	 * them with request code 1; if all are granted, nothing is requested.
	 */
	private void requestSpeechPermission() {
		ArrayList<String> toRequest = new ArrayList<String>();

		for (String perm : permissions) {
			if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) toRequest.add(perm);
		}
		int[] results = new int[permissions.length];
		Arrays.fill(results, 0);

		if (!toRequest.isEmpty()) {
			String[] requestArray = toRequest.toArray(new String[toRequest.size()]);
			ActivityCompat.requestPermissions(activity, requestArray, 1);
		}
	}

	/**
	 * Prefixes debug log lines so that messages from the listener can be told apart.
	 */
	private static void log(String msg) {
		AppUtils.logDebug("SpeechRecognizer: " + msg);
	}
}
