/*
 * Keeps note names in the MYNOTES_LISTS list and each note's text as a string under MYNOTES_LIST_
 * plus its name.
 */
package es.garlelor.verbes;

import android.content.Context;

public class NoteListStore extends StringListStore {

    public NoteListStore(Context context) {
        super(context, "MYNOTES_LISTS", "MYNOTES_LIST_");
    }

    public String getNote(String key) {
        // An unlisted name gives an empty string even if text is stored for it.
        if (getList().contains(key))
            return prefs.getString("MYNOTES_LIST_" + key);
        return "";
    }

    public void storeNote(String key, String note) {
        prefs.putString2("MYNOTES_LIST_" + key, note);
        add(key);
    }

    public void removeNote(String key) {
        if (getList().contains(key))
            remove(key);
    }

}
