package sync;

import common.AdapterHolder;

/**
 * Tells the main screen's verb list that SAVED_VERBS changed, so its rows show the new stars.
 */
public class ChangeNotifier {
    public static void notifyChanged() {
        // A no-op when no adapter is registered.
        AdapterHolder.refresh();
    }
}
