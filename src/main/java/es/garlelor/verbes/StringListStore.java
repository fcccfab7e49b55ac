/*
 * Stores a named list of items under one preference key and, for each item, a sub-list under the
 * prefix plus the item's name. Lists are read back sorted, add keeps items unique, and remove
 * drops an item and empties its sub-list.
 */
package es.garlelor.verbes;

import android.content.Context;

import app.ads.PrefsStore;
import app.support.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StringListStore {

    public PrefsStore  prefs;
    public String      key;
    public String      prefix;

    public StringListStore(Context context, String storageKey, String prefix) {

        key      = storageKey;
        this.prefix   = prefix;
        prefs    = AppUtils.getPreferences(context);
    }

    public interface DoneCallback {
        void onDone();
    }

    public boolean add(String item) {

        // Saves the sorted list with the new item appended last; a duplicate leaves storage
        // unchanged and returns false.
        List<String> list = getList();
        if (!list.contains(item)) {
            list.add(item);
            prefs.putStringList(key, list);
            return true;
        }
        return false;
    }

    public List<String> getList() {
        List<String> list = prefs.getStringList(key);
        Collections.sort(list);
        return list;
    }

    public List<String> getSubList(String itemKey) {
        List<String> list = prefs.getStringList(prefix + itemKey);
        Collections.sort(list);
        return list;
    }

    public boolean contains2(String itemKey /* container */,
                               String element) {
        return getSubList(itemKey).contains(element);
    }

    public void remove(String itemKey) {
        List<String> list = getList();
        if (list.contains(itemKey)) {
            list.remove(itemKey);
            prefs.putStringList(key, list);
            // The sub-list is replaced by an empty one rather than deleted.
            prefs.putStringList(prefix + itemKey, new ArrayList<String>());
        }
    }


}
