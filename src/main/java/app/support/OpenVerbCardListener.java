/*
 * Opens the verb card screen for the verb of one quiz results question.
 */
package app.support;

import android.content.Intent;
import android.view.View;

import es.garlelor.verbes.ActivityQuizResults;
import es.garlelor.verbes.ActivityVerbCard;
import es.garlelor.verbes.Question;

public class OpenVerbCardListener implements View.OnClickListener {
    public final ActivityQuizResults results;
    public final Question verb;

    public OpenVerbCardListener(ActivityQuizResults results, Question verb) {
        this.results = results;
        this.verb = verb;
    }

    public void onClick(View v) {
        // The intent is built with the application context but started from the results activity.
        Intent viewCardIntent = new Intent(results.getApplicationContext(), ActivityVerbCard.class);
        // The receiving screen gets the verb under the extra key "Verb".
        viewCardIntent.putExtra("Verb", verb.verb);
        results.startActivity(viewCardIntent);
    }
}
