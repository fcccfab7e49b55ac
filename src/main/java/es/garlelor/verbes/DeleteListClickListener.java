/*
 * Dialog button handler that deletes one named verb list from the store, shows a confirmation
 * toast using the store's context, then notifies the optional callback.
 */
package es.garlelor.verbes;

import android.content.DialogInterface;

import app.support.AppUtils;

public class DeleteListClickListener implements DialogInterface.OnClickListener {

	private final VerbListStore store;
	private final String listName;
	private final StringListStore.DoneCallback listener;

	public DeleteListClickListener(VerbListStore store, String listName, StringListStore.DoneCallback listener) {
		this.store = store;
		this.listName = listName;
		this.listener = listener;
	}

	@Override public void onClick(DialogInterface dialog, int which) {
		store.remove(listName);
		AppUtils.showToast(store.context, AppUtils.getString2(R.string.list_deleted));
		// The callback may be null; it runs only after the removal and the toast.
		if (listener != null) listener.onDone();
	}

}
