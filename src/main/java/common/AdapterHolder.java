package common;

import app.support.VerbListAdapter;

/**
 * Holds the adapter of the verb list currently on the main screen, so rows can be redrawn after a
 * verb is saved or removed.
 */
public class AdapterHolder {
    public static VerbListAdapter adapter;

    public static void refresh() {
        // Does nothing when no screen has set an adapter. Call it on the UI thread, as
        // notifyDataSetChanged requires.
        if (adapter != null) adapter.notifyDataSetChanged();
    }
}
