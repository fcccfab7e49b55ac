/*
 * When a row's speak button is clicked, says the verb's name through the adapter's shared Speaker.
 */
package app.support;

import android.view.View;

public class SpeakVerbListener implements View.OnClickListener {
	public final VerbListAdapter adapter;
	public final Verb verb;

	public SpeakVerbListener(VerbListAdapter verbListAdapter, Verb verb) {
		this.adapter = verbListAdapter;
		this.verb = verb;
	}

	@Override
	public void onClick(View view) {
		this.adapter.speaker.speak(this.verb.verbName);
	}
}
