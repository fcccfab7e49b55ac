/*
 * Handles taps on the main activity's bottom navigation bar. The main and verbs items build a
 * fresh popup menu on every tap, reading check marks and list entries from storage at that moment.
 * Each popup gets a click listener that changes settings, opens screens, browser pages or dialogs,
 * or sets a list name on the activity before switching its browse mode. The search item toggles
 * the search box, and the quizzes and add-ons items start other screens. All of this works through
 * fields of the activity passed in, such as its settings store, list manager and purchase manager.
 */
package es.garlelor.verbes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.support.InstallSourceUtil;
import app.support.ListNameDialogListener;
import app.support.AppUtils;
import app.support.MainMenuClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainMenuListener implements BottomNavigationView.OnNavigationItemSelectedListener {

    public final ActivityMain activity;

    public MainMenuListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The application context is used to open browser pages and to build the sync and about
        // intents.
        final Context context = activity.getApplicationContext();

        switch (item.getItemId()) {
            case R.id.menu_main:
                // The popup is anchored to the tapped navigation item's view and themed through a
                // ContextThemeWrapper. Because it is rebuilt on each tap, its check marks reflect
                // the values stored at that moment.
                PopupMenu pMain = new PopupMenu(new ContextThemeWrapper(activity, R.style.PopupMenu),activity.findViewById(R.id.menu_main));
                pMain.getMenuInflater().inflate(R.menu.menu_main, pMain.getMenu());
                // The about entry's title combines a fixed version text with the installer tag.
                pMain.getMenu().findItem(R.id.menu_main_about).setTitle(String.format("VerbES v%s %s","55",InstallSourceUtil.getInstallerTag(activity)));
                pMain.getMenu().findItem(R.id.menu_main_anim).setChecked(AppUtils.getPreferences(activity.getApplicationContext()).getInt("ANIMATIONS")==1);
                // Each toggle entry is checked only when its stored flag equals 1.
                pMain.getMenu().findItem(R.id.menu_main_shownotes).setChecked(activity.settings.getInt("SHOW_NOTES")==1);
                pMain.getMenu().findItem(R.id.menu_main_show_irregularity).setChecked(activity.settings.getInt("SHOW_IRREGULARITY")==1);
                pMain.getMenu().findItem(R.id.menu_main_mark_irregulars).setChecked(activity.settings.getInt("MARK_IRREGULARS")==1);
                pMain.getMenu().findItem(R.id.menu_main_dont_show_hints).setChecked(activity.settings.getInt("DONT_SHOW_START_HINTS")==1);
                pMain.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            // Shows the welcome page in the shared alert container. The container
                            // is emptied before the new view is added, so only one alert is shown,
                            // and the web view takes the place of the plain text view.
                            case R.id.menu_main_welcome: {
                                RelativeLayout alertLayout = (RelativeLayout) activity.findViewById(R.id.alert);
                                View alertView = LayoutInflater.from(activity).inflate(R.layout.alert, null);
                                Button closeButton = (Button) alertView.findViewById(R.id.alert_close);
                                TextView alertTitle = (TextView) alertView.findViewById(R.id.alert_title);
                                TextView alertText = (TextView) alertView.findViewById(R.id.alert_text);
                                WebView alertWebView = (WebView) alertView.findViewById(R.id.alert_webview);
                                alertTitle.setText("\u00a1Hola!");
                                alertText.setVisibility(View.GONE);
                                alertWebView.setVisibility(View.VISIBLE);
                                alertWebView.loadUrl("file:///android_asset/welcome.html");
                                // On close, the callback runs after the alert is removed and
                                // stores 1 under HOLA_45.
                                closeButton.setOnClickListener(new AlertCloseListener(activity, alertLayout, () -> activity.settings.putInt2("HOLA_45", 1)));
                                alertLayout.removeAllViews();
                                alertLayout.addView(alertView);
                                alertLayout.setVisibility(View.VISIBLE);
                                return true;
                            }
                            case R.id.menu_main_verbcard:
                                // Opens main-activity screen 6 through the static starter.
                                ActivityMain.startScreen(activity,6);
                                return true;
                            case R.id.menu_main_quit:
                                activity.confirmQuit();
                                return true;
                            case R.id.menu_main_improve_speech:
                                AppUtils.openBrowser(context, "https://vendor.example/verbes/ref/speak_out_samsung.php");
                                return true;
                            case R.id.menu_main_grammar:
                                AppUtils.openBrowser(context, "https://vendor.example/verbes/ref/index.php");
                                return true;
                            case R.id.menu_main_anim:
                                // Flips a 0/1 flag: a stored 1 becomes 0, and any other value,
                                // including 0, becomes 1. The new check mark appears the next time
                                // the popup is built.
                                activity.settings.putInt2("ANIMATIONS", activity.settings.getInt("ANIMATIONS") != 1 ? 1 : 0);
                                return true;
                            case R.id.menu_main_shownotes:
                                activity.settings.putInt2("SHOW_NOTES", activity.settings.getInt("SHOW_NOTES") != 1 ? 1 : 0);
                                return true;
                            case R.id.menu_main_show_irregularity:
                                activity.settings.putInt2("SHOW_IRREGULARITY", activity.settings.getInt("SHOW_IRREGULARITY") != 1 ? 1 : 0);
                                return true;
                            case R.id.menu_main_mark_irregulars:
                                activity.settings.putInt2("MARK_IRREGULARS", activity.settings.getInt("MARK_IRREGULARS") != 1 ? 1 : 0);
                                return true;
                            case R.id.menu_main_dont_show_hints:
                                activity.settings.putInt2("DONT_SHOW_START_HINTS", activity.settings.getInt("DONT_SHOW_START_HINTS") != 1 ? 1 : 0);
                                return true;
                            case R.id.menu_main_support:
                                AppUtils.openBrowser(context, "https://vendor.example/forum/index.php?u=/category/verbes");
                                return true;
                            case R.id.menu_main_sync:
                                Intent syncIntent = new Intent(context, ActivitySync.class);
                                activity.startActivity(syncIntent);
                                return true;
                            case R.id.menu_main_about:
                                activity.startActivity(new Intent(context, ActivityAbout.class));
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                pMain.show();
                return true;
            case R.id.menu_verbs:
                PopupMenu pVerbs = new PopupMenu(new ContextThemeWrapper(activity, R.style.PopupMenu),activity.findViewById(R.id.menu_verbs));
                pVerbs.getMenuInflater().inflate(R.menu.menu_verbs, pVerbs.getMenu());
                // In the user-lists submenu, the create entry comes first, then one item for each
                // stored list name.
                SubMenu listMenu = pVerbs.getMenu().addSubMenu(AppUtils.getString2(R.string.menu_verb_lists));
                listMenu.add(AppUtils.getString2(R.string.create_new_list));
                // All user lists share one generated id, so the click handler cannot tell them
                // apart by id and takes the list name from the item's title instead.
                final int verbListId = View.generateViewId();
                final List<String> listNames = activity.verbListManager.getList();
                for (String listName : listNames) {
                    listMenu.add(Menu.NONE, verbListId, Menu.NONE,listName);
                }
                // Parses the predefined_lists string as a JSON array of objects, each with a name
                // and a list of verbs. A parse error stops the loop and is swallowed, keeping
                // whatever entries were read before it, possibly none.
                final HashMap<String,ArrayList<String>> allLists = new HashMap<>();
                try {
                    final String listsString = activity.helper.getString("predefined_lists");
                    final JSONArray jLists = new JSONArray(listsString);
                    for (int n = 0; n < jLists.length(); n++) {
                        JSONObject object = jLists.getJSONObject(n);
                        String listName = object.getString("name");
                        JSONArray array = object.getJSONArray("list");
                        ArrayList<String> listData = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            listData.add(array.getString(i));
                        }
                        allLists.put(listName,listData);
                    }
                } catch (Exception ignored) {}
                // These ids are generated anew on every build, so they are only compared inside
                // this popup's own listener.
                final int predefListId = View.generateViewId();
                final int commonListId = View.generateViewId();
                final int irregularListId = View.generateViewId();
                SubMenu predefMenu = pVerbs.getMenu().addSubMenu("Predefined Lists");
                // The common and irregular entries have their own ids and are handled through
                // browse modes rather than by name.
                predefMenu.add(Menu.NONE, commonListId, Menu.NONE,"Common verbs");
                predefMenu.add(Menu.NONE, irregularListId, Menu.NONE,"Irregular verbs");
                List<String> allKeys = new ArrayList<>();
                // The names come from the HashMap's key set, so the predefined entries follow hash
                // order, not the JSON order.
                for (String e : allLists.keySet()) allKeys.add(e);
                for (String listName : allKeys) {
                    predefMenu.add(Menu.NONE, predefListId, Menu.NONE,listName);
                }
                pVerbs.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Generated ids are tested first, then menu resource ids, then titles. The
                        // title checks catch the create entry, which was added without an id.
                        if (item.getItemId() == predefListId) {
                            // The title is stored on the activity first, and then the browse mode
                            // is switched.
                            activity.predefinedListName = item.getTitle().toString();
                            activity.setBrowseMode(7);
                            return true;
                        }
                        if (item.getItemId() == verbListId) {
                            activity.listName = item.getTitle().toString();
                            activity.setBrowseMode(3);
                            return true;
                        }
                        if (item.getItemId() == commonListId) {
                            activity.setBrowseMode(6);
                            return true;
                        }
                        if (item.getItemId() == irregularListId) {
                            activity.setBrowseMode(5);
                            return true;
                        }
                        switch (item.getItemId()) {
                            case R.id.menu_verbs_all:
                                activity.setBrowseMode(0);
                                return true;
                            case R.id.menu_verbs_history:
                                activity.setBrowseMode(1);
                                return true;
                            case R.id.menu_verbs_saved:
                                activity.setBrowseMode(2);
                                return true;
                            case R.id.menu_verbs_mynotes:
                                activity.setBrowseMode(4);
                                return true;
                        }
                        // The submenu header's own item carries the lists title and falls through.
                        // Only the create entry, matched by its title, reaches the dialog.
                        if (!item.getTitle().equals(AppUtils.getString2(R.string.menu_verb_lists))) {
                            if (item.getTitle().equals(AppUtils.getString2(R.string.create_new_list))) {
                                VerbListStore listManager = activity.verbListManager;
                                // Without an unlocked license only one list may be created
                                if (listManager.getList().size() >= 1 && !AppUtils.getBilling(listManager.context).hasPlus()) {
                                    // With one or more lists and no Plus purchase, a toast is
                                    // shown instead of the dialog; with zero lists the dialog
                                    // always opens.
                                    AppUtils.showToast(listManager.context, AppUtils.getString2(R.string.max_lists_created));
                                } else {
                                    // The dialog view holds the name field. The positive button
                                    // passes that field to ListNameDialogListener, and the cancel
                                    // button just dismisses the dialog.
                                    LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(listManager.context).inflate(R.layout.inflate_create_new_list, null);
                                    EditText nameInput = (EditText) dialogLayout.findViewById(R.id.txt_new_list_name);
                                    InputMethodManager imm = (InputMethodManager) listManager.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(listManager.context, R.style.MyAlertDialog));
                                    builder.setIcon(R.drawable.verblists);
                                    builder.setTitle("Enter name for your list:");
                                    builder.setView(dialogLayout);
                                    builder.setPositiveButton(AppUtils.getString2(R.string.create_list), new ListNameDialogListener(listManager, nameInput));
                                    builder.setNegativeButton(AppUtils.getString2(R.string.cancel_list), null);
                                    builder.show();
                                    // Focus is requested after show(), so the name field has focus
                                    // when the dialog appears.
                                    nameInput.requestFocus();
                                }
                            }
                        }
                        return false;
                    }
                });
                pVerbs.show();
                return true;
            case R.id.menu_search:
                // Toggles the search box: if it is shown, hide it. Otherwise show it, focus it,
                // open the soft keyboard for the search text and set the clear button's listener,
                // which is replaced each time the box opens.
                if (activity.isSearchBoxVisible()) {
                    activity.searchBox.setVisibility(View.GONE);
                } else {
                    activity.searchBox.setVisibility(View.VISIBLE);
                    activity.searchBox.requestFocus();
                    ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(activity.searchText, 0);
                    activity.clearSearch.setOnClickListener(new MainMenuClickListener(activity));
                }
                return true;
            case R.id.menu_quizzes:
                ActivityMain.startScreen(activity,7);
                // Returning false leaves the quizzes item unselected in the navigation bar.
                return false;
            case R.id.menu_addons:
                // Plus owners go to the Plus screen, all others to the add-ons screen.
                if (activity.plusManager.hasPlus()) {
                    activity.startActivity(new Intent(activity.getApplicationContext(), ActivityPlus.class));
                } else activity.startActivity(new Intent(activity,ActivityAddons.class));
                return true;
        }
        // Item ids not handled above still return true.
        return true;
    }
}
