/*
 * On a click, builds and shows a dialog for adding the current card's verb to the user's lists. It
 * inflates a container, reads the list names from a VerbListStore and shows either a notice when
 * no list exists or one checkbox per list. A box starts checked when its list already contains the
 * verb's infinitive. All checkboxes share the same store through their VerbCardCheckListener, so
 * toggling one works on the store that drew the dialog. The dialog offers only a Close button.
 */
package app.support;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import es.garlelor.verbes.ActivityVerbCard;
import es.garlelor.verbes.R;
import es.garlelor.verbes.VerbCardCheckListener;
import es.garlelor.verbes.VerbListStore;

import java.util.List;

public class MyListsDialogListener implements View.OnClickListener {
        public final ActivityVerbCard card;

        public MyListsDialogListener(ActivityVerbCard activityVerbCard) {
                this.card = activityVerbCard;
        }

        @Override
        public void onClick(View view) {
                this.card.setMenuVisible(2);
                // Inflated without a parent because the layout is handed to the dialog through
                // setView further down.
                RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this.card).inflate(R.layout.inflate_my_lists, null);
                LinearLayout linearLayout = (LinearLayout) relativeLayout.findViewById(R.id.mylists_container);
                // One store instance serves both the membership checks here and every checkbox
                // listener.
                VerbListStore verbListStore = new VerbListStore(this.card);
                List<String> list = verbListStore.getList();
                if (list.size() == 0) {
                        TextView textView = new TextView(this.card);
                        textView.setText("You have no lists, please create some");
                        // The dimension is fetched in pixels, so COMPLEX_UNIT_PX applies it as is
                        // rather than scaling it a second time.
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.card.getResources().getDimensionPixelSize(R.dimen.text_size));
                        linearLayout.addView(textView);
                } else {
                        for (String next : list) {
                                CheckBox checkBox = new CheckBox(this.card);
                                checkBox.setText(next);
                                // Both the visible text and the tag hold the list name.
                                checkBox.setTag(next);
                                checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.card.getResources().getDimensionPixelSize(R.dimen.text_size));
                                // Membership is checked by the verb's infinitive, not by the
                                // card's displayed name.
                                if (verbListStore.contains2(next, this.card._verb.infinitive)) {
                                        checkBox.setChecked(true);
                                }
                                // The listener is attached after setChecked, so the initial check
                                // does not fire it.
                                checkBox.setOnCheckedChangeListener(new VerbCardCheckListener(this.card, verbListStore));
                                linearLayout.addView(checkBox);
                        }
                }
                AlertDialog.Builder builder = AlertFactory.create(this.card, "Add this verb to lists");
                builder.setIcon(R.drawable.verblists);
                builder.setPositiveButton("Close", null);
                builder.setView(relativeLayout);
                builder.show();
        }
}
