/*
 * Supplies a RecyclerView with one header row per Verb from the given list. onCreateViewHolder
 * inflates each row and attaches the shared click and long-click listeners. onBindViewHolder tags
 * the row with the verb name and fills it from the Verb, the database and the preferences on every
 * bind: favourite icon, shortened translation, note marker, the user's own note, irregularity text
 * and title style. A translation missing on the Verb is looked up and stored on it, so later binds
 * skip that query. Each row's speak button uses the adapter's Speaker through SpeakVerbListener.
 */
package app.support;

import android.app.Activity;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.PrefsStore;

import es.garlelor.verbes.R;

import java.util.Collections;
import java.util.List;

public class VerbListAdapter extends RecyclerView.Adapter {
    public Activity activity;
    public View.OnClickListener clickListener;
    public View.OnLongClickListener longClickListener;
    public PrefsStore settings;
    public Speaker speaker;
    /**
     * Used as given: getItemCount and onBindViewHolder read this list directly.
     */
    public List<Verb> verbs;

    /**
     * Holds a row's sub-views, found once at creation, so binding does not search the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView headerText;
        public TextView irregularText;
        public TextView translationText;
        public ImageView speakButton;
        public ImageView favoriteIcon;
        public TextView hasNoteText;
        public TextView hasMyNoteText;
        public TextView myNoteText;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            this.headerText = (TextView) view.findViewById(R.id.txt_verb_header);
            this.irregularText = (TextView) view.findViewById(R.id.txt_irregular);
            this.translationText = (TextView) view.findViewById(R.id.txt_translation);
            this.speakButton = (ImageView) view.findViewById(R.id.img_speak);
            this.favoriteIcon = (ImageView) view.findViewById(R.id.img_favorite);
            this.hasNoteText = (TextView) view.findViewById(R.id.txt_has_note);
            this.hasMyNoteText = (TextView) view.findViewById(R.id.txt_has_mynote);
            this.myNoteText = (TextView) view.findViewById(R.id.card_my_note);
        }
    }

    public VerbListAdapter(Activity activity, Speaker verbSpeaker, List<Verb> list, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
        this.verbs = list;
        this.activity = activity;
        this.clickListener = onClickListener;
        this.longClickListener = onLongClickListener;
        this.settings = AppUtils.getPreferences(activity);
        this.speaker = verbSpeaker;
    }

    @Override
    public int getItemCount() {
        return this.verbs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Verb verb = this.verbs.get(i);
        String myNote = "";
        // The tag is set again on every bind because holders are reused for other verbs.
        viewHolder.view.setTag(verb.verbName);
        // Visibility is set in both cases so that a recycled row does not keep the previous verb's
        // icon.
        viewHolder.favoriteIcon.setVisibility(AppUtils.isSavedVerb(this.activity, verb.verbName) ? View.VISIBLE : View.GONE);
        viewHolder.headerText.setText(verb.verbName);
        String shortTranslation;
        // Shows the translation up to its first comma or semicolon, loading it first when missing
        translationLookup:
        {
            // Runs only when no translation is cached: it finds the verb's row id, then reads the
            // translation and stores it on the Verb.
            if (verb.translation == null || verb.translation.length() < 1) {
                Cursor rawQuery = verb.database.query(String.format("SELECT rowid AS VerbID, * FROM verb WHERE Verb LIKE '%s'", String.valueOf(verb.verbName).replace("'", "''")));
                int verbId = -1;
                if (rawQuery.getCount() >= 1) {
                    rawQuery.moveToFirst();
                    verb.verbId = rawQuery.getInt(rawQuery.getColumnIndex("VerbID"));
                    verbId = verb.verbId;
                }
                rawQuery.close();
                // verbId stays -1 when the verb has no row, and the row then shows an empty
                // translation.
                if (verbId < 0) {
                    shortTranslation = "";
                    break translationLookup;
                }
                Cursor rawQuery2 = verb.database.query("SELECT English FROM conjugated WHERE VerbID = " + verbId + " AND TenseID = 21");
                // A verb without that row stays uncached and is queried again on the next bind.
                if (rawQuery2.getCount() < 1) {
                    rawQuery2.close();
                    shortTranslation = "";
                    break translationLookup;
                }
                rawQuery2.moveToFirst();
                verb.translation = rawQuery2.getString(0);
                rawQuery2.close();
            }
            // 44 and 59 are the character codes of ',' and ';'.
            int commaIndex = verb.translation.indexOf(44);
            int semicolonIndex = verb.translation.indexOf(59);
            if (commaIndex >= 0 || semicolonIndex >= 0) {
                try {
                    // The text is cut at whichever separator comes first: "to speak, to talk; to
                    // say" gives "to speak", and "to be; to exist, to lie" gives "to be".
                    shortTranslation = commaIndex < 0 ? verb.translation.substring(0, semicolonIndex) : (semicolonIndex >= 0 && commaIndex > semicolonIndex) ? verb.translation.substring(0, semicolonIndex) : verb.translation.substring(0, commaIndex);
                } catch (Exception e) {
                    verb.logError(String.format("Cut of '%s' failed: " + e.toString(), verb.translation));
                    shortTranslation = "";
                }
            } else {
                shortTranslation = verb.translation;
            }
        }
        viewHolder.translationText.setText(shortTranslation);
        viewHolder.speakButton.setOnClickListener(new SpeakVerbListener(this, verb));
        Cursor noteCursor = verb.database.query("SELECT * FROM notes WHERE Verb = '" + String.valueOf(verb.verbName).replace("'", "''") + "'");
        String note = null;
        // The note marker shows only when a notes row exists with non-empty Note text.
        if (noteCursor.getCount() == 0) {
            noteCursor.close();
        } else {
            noteCursor.moveToFirst();
            String noteText = noteCursor.getString(noteCursor.getColumnIndex("Note"));
            noteCursor.close();
            if (noteText.length() > 0) {
                note = noteText;
            }
        }
        viewHolder.hasNoteText.setVisibility(note == null ? View.GONE : View.VISIBLE);
        PrefsStore preferences = AppUtils.getPreferences(this.activity);
        // A verb has its own note when its name is in the MYNOTES_LISTS string list; the text is
        // stored under "MYNOTES_LIST_" plus the name. Sorting does not change the contains result.
        List stringList = preferences.getStringList("MYNOTES_LISTS");
        Collections.sort(stringList);
        if (stringList.contains(verb.verbName)) {
            // With SHOW_NOTES set to 1 the note text is shown inline; otherwise only the marker is
            // shown.
            if (this.settings.getInt("SHOW_NOTES") != 1) {
                viewHolder.hasMyNoteText.setVisibility(View.VISIBLE);
                viewHolder.myNoteText.setVisibility(View.GONE);
            } else {
                viewHolder.hasMyNoteText.setVisibility(View.GONE);
                viewHolder.myNoteText.setVisibility(View.VISIBLE);
                List stringList2 = preferences.getStringList("MYNOTES_LISTS");
                Collections.sort(stringList2);
                if (stringList2.contains(verb.verbName)) {
                    // myNote stays "" when the key lookup does not run.
                    myNote = preferences.getString("MYNOTES_LIST_" + verb.verbName);
                }
                viewHolder.myNoteText.setText(myNote);
            }
        } else {
            viewHolder.myNoteText.setVisibility(View.GONE);
            viewHolder.hasMyNoteText.setVisibility(View.GONE);
        }
        // Hidden first; shown only when SHOW_IRREGULARITY is 1 and the text is non-empty, so a
        // verb that is flagged but has no description ("") stays hidden.
        viewHolder.irregularText.setVisibility(View.GONE);
        if (this.settings.getInt("SHOW_IRREGULARITY") == 1) {
            String irregularity = verb.getIrregularity();
            if (irregularity != null && irregularity.length() != 0) {
                viewHolder.irregularText.setVisibility(View.VISIBLE);
                viewHolder.irregularText.setText(irregularity);
            }
        }
        // Any non-null irregularity, including "", gives the irregular title style.
        if (this.settings.getInt("MARK_IRREGULARS") == 1 && verb.getIrregularity() != null) {
            viewHolder.headerText.setTextAppearance(this.activity, R.style.VerbTitleIrregular);
        } else {
            // Both styles are applied explicitly so that a recycled row does not keep the
            // irregular style.
            viewHolder.headerText.setTextAppearance(this.activity, R.style.VerbTitle);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching it, so the parent's layout parameters
        // apply and RecyclerView adds the view itself.
        View inflate = LayoutInflater.from(this.activity).inflate(R.layout.inflate_verb_header_for_list, viewGroup, false);
        inflate.setOnClickListener(this.clickListener);
        inflate.setOnLongClickListener(this.longClickListener);
        return new ViewHolder(inflate);
    }
}
