/*
 * Keeps named verb lists as string lists in preferences under "VERB_LIST_" plus the list name, via
 * StringListStore. It adds and removes verbs with a toast for each change, and turns a list into
 * Verb objects loaded from the database.
 */
package es.garlelor.verbes;

import android.content.Context;

import app.support.AppUtils;
import app.support.Verb;

import java.util.ArrayList;
import java.util.List;

public class VerbListStore extends StringListStore {
	private static final int MAX_ITEMS_PER_LIST = 10;
	public final Context context;

	public VerbListStore(Context context) {
		super(context, "VERB_LISTS", "VERB_LIST_");
		this.context = context;
	}

	public void addVerb(Context context, String listName, String verb, DoneCallback listener) {
		List<String> list = getSubList(listName);
		if (!list.contains(verb)) {
			// A verb not already present is refused once the list holds 10 entries, unless billing
			// reports Plus; duplicates are silently ignored.
			if (list.size() >= MAX_ITEMS_PER_LIST && (!AppUtils.getBilling(context).hasPlus())) {
				AppUtils.showToast(context, AppUtils.getString2(R.string.list_is_full));
				return;
			}
			list.add(verb);
			prefs.putStringList("VERB_LIST_" + listName, list);
			AppUtils.showToast(context, String.format(AppUtils.getString2(R.string.verb_added_to_list), listName));
		}
	}

	public List<Verb> findVerbs(String listName, String filter) {
		List<String> list = getSubList(listName);
		List<Verb> verbs = new ArrayList<Verb>();

		for (String v : list) {
			// A null or empty filter keeps every verb; otherwise this is a plain substring match,
			// so "ar" keeps "hablar".
			if ((filter == null) || (filter.length() == 0) || (v.contains(filter))) {
				Verb verb = new Verb(AppUtils.getDatabase(context), v, null);
				verbs.add(verb);
			}
		}
		return verbs;
	}

	public void removeVerb(Context context, String listName, String verb, DoneCallback listener) {
		List<String> list = getSubList(listName);
		if (list.contains(verb)) {
			list.remove(verb);
			prefs.putStringList("VERB_LIST_" + listName, list);
			AppUtils.showToast(context, String.format(AppUtils.getString2(R.string.verb_removed_from_list), listName));
		}
	}
}
