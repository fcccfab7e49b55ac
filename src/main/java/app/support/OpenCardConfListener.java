/*
 * Opens ActivityVerbCardConf from the verb card through an explicit intent built on the
 * application context, then calls setMenuVisible(2) on the card.
 */
package app.support;

import android.content.Intent;
import android.view.View;

import es.garlelor.verbes.ActivityVerbCard;
import es.garlelor.verbes.ActivityVerbCardConf;

public class OpenCardConfListener implements View.OnClickListener {
	public final ActivityVerbCard card;

	public OpenCardConfListener(ActivityVerbCard activityVerbCard) {
		this.card = activityVerbCard;
	}

	@Override
	public void onClick(View view) {
		this.card.startActivity(new Intent(this.card.getApplicationContext(), ActivityVerbCardConf.class));
		this.card.setMenuVisible(2);
	}
}
