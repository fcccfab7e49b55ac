/*
 * Robolectric tests of ActivityMain driven through its views: each test launches the screen with
 * TestDevice.launchMain, acts on rows, bottom tabs, popup menus and dialogs, and checks the verb
 * list, preferences, toasts, started intents and recorded server calls. Preferences written before
 * launch give each test its starting state, such as saved verbs, verb lists, notes and run
 * counters. Work that finishes later is waited for by polling (await, shows) or by sleeping past a
 * delay, with idle() letting the main looper run what has been posted. setUp installs a default
 * uncaught-exception handler that collects errors from threads started during the test, and
 * tearDown puts the previous handler back.
 */
package es.garlelor.verbes;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static es.garlelor.verbes.TestDevice.await;
import static es.garlelor.verbes.TestDevice.idle;
import static es.garlelor.verbes.TestDevice.launchMain;
import static es.garlelor.verbes.TestDevice.text;
import static es.garlelor.verbes.TestDevice.toast;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import analytics.Analytics;
import app.ads.PrefsStore;
import app.support.AppUtils;
import app.support.Verb;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The main screen's jobs, started as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    Application app;
    @Rule public final TestDevice device = new TestDevice();
    PrefsStore prefs;
    /**
     * Synchronised because it is appended to from whichever background thread fails.
     */
    final List<Throwable> threadErrors = Collections.synchronizedList(new ArrayList<>());
    /**
     * The handler in place before setUp, restored in tearDown so later tests get the usual
     * behaviour.
     */
    Thread.UncaughtExceptionHandler handler;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestDevice.googlePlay();
        prefs = AppUtils.getPreferences(app);
        // errors of this test's threads, not of those left running by earlier tests
        Set<Thread> earlier = Thread.getAllStackTraces().keySet();
        handler = Thread.getDefaultUncaughtExceptionHandler();
        // Errors from threads alive before setUp are dropped here, not passed on to the previous
        // handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            if (!earlier.contains(t)) threadErrors.add(e);
        });
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /**
     * Row count of any query, with the cursor closed because this is polled from await.
     */
    int count(String sql) {
        Cursor c = AppUtils.getDatabase(app).query(sql);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Names of the verbs the screen currently holds, in display order.
     */
    static List<String> shown(ActivityMain a) {
        List<String> names = new ArrayList<>();
        for (Verb v : a.verbs) names.add(v.verbName);
        return names;
    }

    /** Waits for a refresh that may still be on its way. */
    static void shows(ActivityMain a, String... names) throws InterruptedException {
        // Polls up to 300 times, 10 ms apart, about three seconds in all, idling the looper each
        // time so posted refreshes land; on timeout the assertion after the loop reports the
        // actual list.
        for (int i = 0; i < 300 && !asList(names).equals(shown(a)); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(asList(names), shown(a));
    }

    /** Types, then waits out the debounce. */
    static void type(ActivityMain a, String text) throws InterruptedException {
        a.searchText.setText(text);
        // 850 ms outlasts the search debounce; nothing is idled here, so callers follow with
        // shows(), which runs the looper.
        Thread.sleep(850);
    }

    /**
     * Clicks a bottom-navigation entry and returns the menu of the latest popup, so it assumes the
     * click opened one.
     */
    static Menu tab(ActivityMain a, int id) {
        a.findViewById(id).performClick();
        idle();
        return popup();
    }

    static Menu popup() {
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    /**
     * Depth-first search by title through submenus; when a submenu holds the title it is searched
     * a second time to return the item.
     */
    static MenuItem find(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().toString().equals(title)) return item;
            if (item.hasSubMenu() && find(item.getSubMenu(), title) != null) return find(item.getSubMenu(), title);
        }
        return null;
    }

    static void pick(MenuItem item) {
        // Calls the popup's item listener directly, as a tap on the item would, then idles so the
        // screen's response runs before the next check.
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(item);
        idle();
    }

    static void verbsTab(ActivityMain a, String entry) {
        pick(find(tab(a, R.id.menu_verbs), entry));
    }

    /**
     * Measures and lays out the list 480 px wide at the given height so it binds view holders; a
     * position outside the laid-out rows has no holder and the call throws NullPointerException.
     */
    static View row(ActivityMain a, int position, int height) {
        int exactly = View.MeasureSpec.EXACTLY;
        a.verbList.measure(View.MeasureSpec.makeMeasureSpec(480, exactly), View.MeasureSpec.makeMeasureSpec(height, exactly));
        a.verbList.layout(0, 0, 480, height);
        return a.verbList.findViewHolderForAdapterPosition(position).itemView;
    }

    static View row(ActivityMain a, int position) {
        return row(a, position, 2000);
    }

    static void confirm() {
        // Presses the positive button (button1) of the latest dialog and lets the looper run its
        // handler.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
    }

    @Test
    public void startShowsAllVerbsWithTranslationsAndFinishesItsBackgroundWork() throws Exception {
        ActivityMain a = launchMain().get();
        // At start the list has one entry per distinct verb in the table, with translations on
        // each row.
        assertEquals(count("SELECT DISTINCT Verb FROM verb"), a.verbs.size());
        assertEquals("aprender", text(row(a, 0), R.id.txt_verb_header));
        assertEquals("to learn", text(row(a, 0), R.id.txt_translation));
        assertEquals("to speak", text(row(a, shown(a).indexOf("hablar")), R.id.txt_translation));
        assertEquals(GONE, a.searchBox.getVisibility());
        // The bottom navigation holds five entries.
        assertEquals(5, ((BottomNavigationView) a.findViewById(R.id.bottom_nav)).getMenu().size());
        // the thesaurus update and the all-forms index
        await(() -> prefs.getString("THES_LAST_STAMP").length() > 0 && count("SELECT * FROM verb WHERE AllForms IS NULL") == 0);
        // Any error collected from a background thread fails the test with the errors as the
        // message.
        assertTrue(threadErrors.toString(), threadErrors.isEmpty());
    }

    @Test
    public void startPingsTheServerSetsAnalyticsAndSubscribesToTopics() throws Exception {
        // The token and two saved verbs are set before launch so the ping carries them.
        prefs.putString2("TOKEN", "tok-1");
        prefs.putStringList("SAVED_VERBS", asList("ser", "ir"));
        launchMain();
        await(() -> device.recorded("ping").size() == 1);
        Map<String, String> ping = device.recorded("ping").get(0);
        assertEquals("tok-1", ping.get("token"));
        assertEquals("es.garlelor.verbes", ping.get("app"));
        // The info string starts with the installer mark and counts saved verbs out of ten, the
        // saved-verb limit the long-press test runs into.
        assertTrue(ping.get("info"), ping.get("info").startsWith("[G]") && ping.get("info").contains("Svd: 2/10"));
        assertEquals("55", Analytics.userProperties.get("Version"));
        assertEquals("[G]", Analytics.userProperties.get("PkgInstaller"));
        assertEquals(prefs.getString("LAST_RAN_STAMP"), Analytics.userProperties.get("LastRun"));
        assertEquals(new HashSet<>(asList("verbes", "wakeups", "verb-of-the-day")), FirebaseMessaging.getInstance().topics);
    }

    @Test
    public void searchFiltersByPrefixTranslationAnywhereAndAllForms() throws Exception {
        ActivityMain a = launchMain().get();
        // All-forms search needs the AllForms column filled, so the background index is awaited
        // first.
        await(() -> count("SELECT * FROM verb WHERE AllForms IS NULL") == 0);
        // a verb with no translation row must not break the translation search
        AppUtils.getDatabase(app).exec("INSERT INTO verb (Verb, AllForms) VALUES ('abrir', '|abro|')");
        // Opening search shows the box and raises the soft keyboard.
        a.findViewById(R.id.menu_search).performClick();
        InputMethodManager imm = app.getSystemService(InputMethodManager.class);
        assertEquals(VISIBLE, a.searchBox.getVisibility());
        assertTrue(shadowOf(imm).isSoftInputVisible());

        // By default the text matches only the start of a verb name, ignoring case: "Hab" finds
        // hablar, "abl" finds nothing until Search anywhere is checked, and each checkbox change
        // refilters without new typing.
        type(a, "Hab");
        shows(a, "hablar");
        type(a, "abl");
        shows(a);
        ((CheckBox) a.findViewById(R.id.chk_search_anywhere)).setChecked(true);
        shows(a, "hablar");
        ((CheckBox) a.findViewById(R.id.chk_search_anywhere)).setChecked(false);

        // A conjugated form matches only with all-forms search on; "fui" then lists both verbs
        // whose forms contain it, ir and ser.
        type(a, "hablo");
        shows(a);
        ((CheckBox) a.findViewById(R.id.chk_search_allforms)).setChecked(true);
        shows(a, "hablar");
        type(a, "fui");
        shows(a, "ir", "ser");

        // English text matches only with translation search on, and the untranslated abrir row
        // does not stop "learn" from finding aprender.
        type(a, "learn");
        shows(a);
        ((CheckBox) a.findViewById(R.id.chk_search_translation)).setChecked(true);
        shows(a, "aprender");

        a.searchText.setText("");
        // Empty text is checked right away, with no debounce wait, and shows every verb: 21, the
        // 20 of the table plus the inserted abrir.
        assertEquals(21, a.verbs.size());
        // Enter hides the keyboard but leaves the search box open.
        a.searchText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertFalse(shadowOf(imm).isSoftInputVisible());
        a.searchText.setText("ven");
        // The first clear empties the text and keeps the box; a second clear on empty text closes
        // the box.
        a.clearSearch.performClick();
        assertEquals("", a.searchText.getText().toString());
        assertEquals(VISIBLE, a.searchBox.getVisibility());
        a.clearSearch.performClick();
        assertEquals(GONE, a.searchBox.getVisibility());
    }

    @Test
    public void verbsTabShowsEachListWithItsHeader() throws Exception {
        // History entries are count|verb, listed by count from high to low: 12|ser, 3|vivir,
        // 1|comer give ser, vivir, comer.
        prefs.putStringList("SEARCH_HISTORY", asList("1|comer", "12|ser", "3|vivir"));
        prefs.putStringList("SAVED_VERBS", asList("ser", "hablar"));
        prefs.putStringList("VERB_LISTS", asList("Mis verbos"));
        prefs.putStringList("VERB_LIST_Mis verbos", asList("ir", "comer"));
        prefs.putStringList("MYNOTES_LISTS", asList("tener"));
        ActivityMain a = launchMain().get();
        TextView header = a.findViewById(R.id.main_hint_text);
        TextView clear = a.findViewById(R.id.clear_list);

        verbsTab(a, "Browsing history");
        shows(a, "ser", "vivir", "comer");
        assertEquals("Browsing history", header.getText().toString());
        assertEquals(GONE, a.findViewById(R.id.ll_index).getVisibility());
        // Clearing history asks first; confirming leaves the list empty.
        clear.performClick();
        confirm();
        shows(a);

        verbsTab(a, "Saved verbs");
        shows(a, "hablar", "ser");
        // The saved-verbs header includes the count, and that list shows the clear button.
        assertEquals("You have 2 saved verbs", header.getText().toString());
        assertEquals(VISIBLE, clear.getVisibility());
        verbsTab(a, "Verbs with my notes");
        shows(a, "tener");
        // The notes list has no clear button.
        assertEquals(GONE, clear.getVisibility());
        verbsTab(a, "Irregular verbs");
        // Twelve verbs of the table are irregular.
        assertEquals(12, a.verbs.size());
        assertTrue(shown(a).contains("ser") && !shown(a).contains("hablar"));
        verbsTab(a, "Common verbs");
        assertTrue(shown(a).contains("hablar") && !shown(a).contains("beber"));
        verbsTab(a, "First verbs");
        // First verbs come in this fixed order, not alphabetically.
        shows(a, "hablar", "comer", "vivir", "ser", "estar", "tener");
        assertEquals("First verbs", header.getText().toString());

        verbsTab(a, "Mis verbos");
        shows(a, "comer", "ir");
        // A user list shows its name in the header and turns the clear button into Delete list.
        assertEquals("Saved list: Mis verbos", header.getText().toString());
        assertEquals("Delete list", clear.getText().toString());
        clear.performClick();
        confirm();
        // Deleting the list on screen removes it from VERB_LISTS and returns to browse mode 0, all
        // 20 verbs, with the header hidden.
        assertEquals(0, a.browseMode);
        assertEquals(asList(), prefs.getStringList("VERB_LISTS"));
        assertEquals(20, a.verbs.size());
        assertEquals(GONE, a.findViewById(R.id.main_hint).getVisibility());

        // a user list with no name falls back to all verbs, with no header
        verbsTab(a, "Saved verbs");
        // Cleared by hand so setBrowseMode(3) meets a user list with no name.
        a.listName = null;
        a.setBrowseMode(3);
        assertEquals(0, a.browseMode);
        assertEquals(GONE, a.findViewById(R.id.main_hint).getVisibility());
    }

    @Test
    public void sideIndexHasOneLetterPerInitialAndScrollsToIt() throws Exception {
        ActivityMain a = launchMain().get();
        LinearLayout index = a.findViewById(R.id.ll_index);
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < index.getChildCount(); i++) letters.append(((TextView) index.getChildAt(i)).getText());
        // One letter per distinct initial of the verbs, in order; child 5 is H.
        assertEquals("ABCDEHIPQRSTV", letters.toString());
        index.getChildAt(5).performClick();
        // Lays the list out in a 300 px window so the scroll takes effect; hablar, the first H
        // verb, is then the first visible row.
        row(a, 7, 300);
        assertEquals(shown(a).indexOf("hablar"), a.layoutManager.findFirstVisibleItemPosition());
    }

    @Test
    public void longPressSavesAndListsVerbsWithinTheFreeLimits() throws Exception {
        // Nine saved verbs and a nine-verb list, one short of the free limit of ten.
        List<String> nine = asList("ser", "ir", "dar", "ver", "tener", "hacer", "poder", "decir", "venir");
        prefs.putStringList("SAVED_VERBS", nine);
        prefs.putStringList("VERB_LISTS", asList("Mis verbos"));
        prefs.putStringList("VERB_LIST_Mis verbos", nine);
        ActivityMain a = launchMain().get();

        row(a, 0).performLongClick();   // aprender
        // aprender is not saved yet, so Remove is hidden and its list entry unchecked.
        assertFalse(popup().findItem(R.id.menu_remfav).isVisible());
        assertFalse(find(popup(), "Mis verbos").isChecked());
        pick(popup().findItem(R.id.menu_addfav));
        assertEquals("Added to your saved verbs", toast());
        // Saving shows the star icon on the row.
        assertEquals(VISIBLE, row(a, 0).findViewById(R.id.img_favorite).getVisibility());
        row(a, 0).performLongClick();
        pick(find(popup(), "Mis verbos"));
        assertEquals("Verb added to list Mis verbos", toast());

        // ten saved verbs, ten in the list: the free limits
        row(a, 1).performLongClick();   // beber
        // Both at ten now: saving beber is refused with a toast and nothing is stored.
        pick(popup().findItem(R.id.menu_addfav));
        assertEquals(app.getString(R.string.too_many_saved_verbs), toast());
        assertFalse(AppUtils.isSavedVerb(app, "beber"));
        // Saved verbs reset to one, so only the list's limit blocks the next add.
        prefs.putStringList("SAVED_VERBS", asList("aprender"));
        row(a, 1).performLongClick();
        pick(find(popup(), "Mis verbos"));
        assertEquals(app.getString(R.string.list_is_full), toast());
        assertEquals(10, prefs.getStringList("VERB_LIST_Mis verbos").size());

        // Picking a list the verb is already in removes it again, so the entry toggles membership.
        row(a, 0).performLongClick();
        pick(find(popup(), "Mis verbos"));
        assertEquals("Verb removed from list Mis verbos", toast());
        row(a, 0).performLongClick();
        pick(popup().findItem(R.id.menu_remfav));
        assertFalse(AppUtils.isSavedVerb(app, "aprender"));
        row(a, 0).performLongClick();
        pick(popup().findItem(R.id.menu_openverbcard));
        // Open card starts the card screen with the verb in the Verb extra.
        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals("aprender", card.getStringExtra("Verb"));
    }

    void createList(ActivityMain a, String name) {
        // Reset so getLatestDialog only sees a dialog opened by this call.
        ShadowDialog.reset();
        verbsTab(a, "Create new list");
        // When no dialog opens, as when the list limit is reached and a toast shows instead,
        // nothing is typed or confirmed.
        if (ShadowDialog.getLatestDialog() == null) return;
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_new_list_name)).setText(name);
        confirm();
    }

    @Test
    public void newListNeedsThreeLettersAndOnlyOneIsFree() throws Exception {
        ActivityMain a = launchMain().get();
        createList(a, "ab");
        assertEquals(app.getString(R.string.list_name_short), toast());
        createList(a, "Mis verbos para el examen de junio");   // cut to its first 30 characters
        assertEquals(app.getString(R.string.list_was_created), toast());
        // The stored name is the first 30 characters of the typed one.
        String name = "Mis verbos para el examen de j";
        // The new list appears in the verbs tab menu and in a row's long-press menu.
        assertNotNull(find(tab(a, R.id.menu_verbs), name));
        row(a, 0).performLongClick();
        assertNotNull(find(popup(), name));
        // A second list is refused, since only one is free.
        createList(a, "Otra");
        assertEquals(app.getString(R.string.max_lists_created), toast());
        assertEquals(asList(name), prefs.getStringList("VERB_LISTS"));
    }

    @Test
    public void mainMenuTogglesFlipTheirSettingsAndTheRows() throws Exception {
        // dar gets a note so its row shows the note marker.
        prefs.putStringList("MYNOTES_LISTS", asList("dar"));
        prefs.putString2("MYNOTES_LIST_dar", "doy");
        ActivityMain a = launchMain().get();
        int dar = shown(a).indexOf("dar");
        View r = row(a, dar);
        assertEquals(VISIBLE, r.findViewById(R.id.txt_irregular).getVisibility());
        assertEquals(VISIBLE, r.findViewById(R.id.txt_has_mynote).getVisibility());
        // Header colour before the toggles, compared at the end once irregulars are marked.
        int plain = ((TextView) r.findViewById(R.id.txt_verb_header)).getCurrentTextColor();

        for (int id : new int[] {R.id.menu_main_anim, R.id.menu_main_shownotes, R.id.menu_main_show_irregularity,
                R.id.menu_main_mark_irregulars, R.id.menu_main_dont_show_hints}) {
            // Each toggle must flip its checked state; the menu is reopened to read the value back
            // after the pick.
            boolean was = tab(a, R.id.menu_main).findItem(id).isChecked();
            pick(popup().findItem(id));
            assertEquals(!was, tab(a, R.id.menu_main).findItem(id).isChecked());
        }
        // The animations toggle stores 0 after one flip.
        assertEquals(0, prefs.getInt("ANIMATIONS"));
        // Rows show the new settings only after a refresh.
        a.refreshVerbs();
        r = row(a, dar);
        // After the flips the irregular tag is hidden, the note text shows on the row in place of
        // its marker, and the irregular verb's header takes another colour.
        assertEquals(GONE, r.findViewById(R.id.txt_irregular).getVisibility());
        assertEquals("doy", text(r, R.id.card_my_note));
        assertEquals(GONE, r.findViewById(R.id.txt_has_mynote).getVisibility());
        assertFalse(plain == ((TextView) r.findViewById(R.id.txt_verb_header)).getCurrentTextColor());
    }

    /**
     * Picks a main-menu entry and describes the started activity as its short class name, plus the
     * Page extra when there is one.
     */
    String opened(ActivityMain a, int item) {
        pick(tab(a, R.id.menu_main).findItem(item));
        Intent i = shadowOf(app).getNextStartedActivity();
        return i.getComponent().getShortClassName() + (i.hasExtra("Page") ? " " + i.getStringExtra("Page") : "");
    }

    @Test
    public void mainMenuEntriesOpenTheirScreens() throws Exception {
        ActivityMain a = launchMain().get();
        pick(tab(a, R.id.menu_main).findItem(R.id.menu_main_welcome));
        View alert = a.findViewById(R.id.alert);
        assertEquals(VISIBLE, alert.getVisibility());
        // The welcome opens in the screen's own alert, showing the welcome asset, not as a new
        // activity.
        assertEquals("file:///android_asset/welcome.html",
                shadowOf((WebView) alert.findViewById(R.id.alert_webview)).getLastLoadedUrl());
        alert.findViewById(R.id.alert_close).performClick();
        assertEquals(GONE, alert.getVisibility());

        assertEquals(".ActivityBrowser https://vendor.example/verbes/ref/index.php", opened(a, R.id.menu_main_grammar));
        assertEquals(".ActivityBrowser https://vendor.example/forum/index.php?u=/category/verbes", opened(a, R.id.menu_main_support));
        assertEquals(".ActivityBrowser https://vendor.example/verbes/ref/speak_out_samsung.php", opened(a, R.id.menu_main_improve_speech));
        assertEquals(".ActivityVerbCardConf", opened(a, R.id.menu_main_verbcard));
        assertEquals(".ActivitySync", opened(a, R.id.menu_main_sync));
        assertEquals(".ActivityAbout", opened(a, R.id.menu_main_about));
        // The About entry's title shows the version and the installer mark.
        assertEquals("VerbES v55 [G]", tab(a, R.id.menu_main).findItem(R.id.menu_main_about).getTitle().toString());

        pick(tab(a, R.id.menu_main).findItem(R.id.menu_main_quit));
        // Quit asks first; confirming finishes the activity.
        confirm();
        assertTrue(a.isFinishing());
    }

    @Test
    public void speakerIconSaysTheVerbAndCountsTheUse() throws Exception {
        ActivityMain a = launchMain().get();
        ShadowTextToSpeech tts = shadowOf(a.speaker.tts);
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);   // the engine is ready
        row(a, 0).findViewById(R.id.img_speak).performClick();
        assertEquals("aprender", tts.getLastSpokenText());
        // Each spoken verb adds one to SPEAK_OUT_USED.
        assertEquals(1, prefs.getInt("SPEAK_OUT_USED"));
    }

    @Test
    public void voiceSearchOpensTheHeardVerbUntilTheFreeUsesRunOut() throws Exception {
        ActivityMain a = launchMain().get();
        a.findViewById(R.id.img_voice_search).performClick();
        ShadowSpeechRecognizer rec = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // Recognition is requested in Spanish (es-ES).
        assertEquals("es-ES", rec.getLastRecognizerIntent().getStringExtra("android.speech.extra.LANGUAGE"));
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(asList("Tener")));
        rec.triggerOnResults(heard);
        idle();
        // The heard word is lower-cased before lookup: "Tener" opens tener's card.
        assertEquals("tener", shadowOf(app).getNextStartedActivity().getStringExtra("Verb"));
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(asList("mesa")));
        rec.triggerOnResults(heard);
        idle();
        // A word that is not a verb shows a toast instead of opening a card.
        assertEquals("Verb not found: mesa", toast());
        // Both attempts count, found or not.
        assertEquals(2, prefs.getInt("SPEECH_REC_USED"));

        // 21 uses, set by hand, is past the free limit, so the next click starts no new
        // recognition and the last intent stays the same object.
        prefs.putInt2("SPEECH_REC_USED", 21);
        Intent last = rec.getLastRecognizerIntent();
        a.findViewById(R.id.img_voice_search).performClick();
        assertTrue(last == rec.getLastRecognizerIntent());   // the offer shows instead (PurchasesTest)
    }

    @Test
    public void resumeHintsAndTheInterstitialWaitForTheWelcomeToBeClosed() throws Exception {
        ActivityMain a = launchMain().get();
        // Waits past the 3.2 s delay; while the welcome has not been closed, neither the quiz hint
        // nor the interstitial appears.
        Thread.sleep(3200);
        idle();
        assertEquals(GONE, a.findViewById(R.id.quiz_hint_container).getVisibility());
        assertNull(a.adManager.lastShown);
        pick(tab(a, R.id.menu_main).findItem(R.id.menu_main_welcome));
        a.findViewById(R.id.alert_close).performClick();
        // Closing the welcome stores HOLA_45 as 1, which the next launch reads.
        assertEquals(1, prefs.getInt("HOLA_45"));

        ActivityController<ActivityMain> next = launchMain();
        a = next.get();
        // On the second launch, with the welcome already closed, the interstitial shows and its
        // time is recorded.
        Date shownAt = a.adManager.lastShown;
        assertNotNull(shownAt);
        next.pause().resume();
        assertTrue(shownAt == a.adManager.lastShown);   // not again within two minutes

        View hint = a.findViewById(R.id.quiz_hint_container);
        // The quiz hint appears later, holding one of the quiz_hints strings, and tapping it opens
        // the quiz.
        await(() -> hint.getVisibility() == VISIBLE);
        assertTrue(asList(app.getResources().getStringArray(R.array.quiz_hints)).contains(text(hint, R.id.tx_quiz_hint)));
        hint.performClick();
        assertEquals(ActivityQuiz.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratingPromptAfterEightRunsFromGooglePlay() throws Exception {
        // Welcome already closed and the run counter at 8, so this launch shows the rating alert.
        prefs.putInt2("HOLA_45", 1);
        prefs.putInt2("RATING_RUNS_COUNTER", 8);
        ActivityMain a = launchMain().get();
        View alert = a.findViewById(R.id.alert);
        assertEquals(VISIBLE, alert.getVisibility());
        // Stars are found by tag star_N; tapping star_4 sets the rating to 4.
        alert.findViewWithTag("star_4").performClick();
        assertEquals(4, a.starRating);
        alert.findViewById(R.id.button_rate).performClick();
        idle();
        // Rating stores GAVE_RATING as 1 and closes the alert.
        assertEquals(1, prefs.getInt("GAVE_RATING"));
        assertEquals(GONE, alert.getVisibility());
    }

    @Test
    public void backHidesTheSearchThenShowsAllVerbsThenAsksToQuit() throws Exception {
        ActivityMain a = launchMain().get();
        // Starting in Saved verbs (mode 2) gives each back press a step to undo: clear the text,
        // hide the search, return to all verbs, then ask to quit.
        verbsTab(a, "Saved verbs");
        a.findViewById(R.id.menu_search).performClick();
        a.searchText.setText("s");
        a.onBackPressed();
        assertEquals("", a.searchText.getText().toString());
        a.onBackPressed();
        assertEquals(GONE, a.searchBox.getVisibility());
        assertEquals(2, a.browseMode);
        a.onBackPressed();
        assertEquals(0, a.browseMode);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        // The app's dialogs show their buttons in the app's colour, not white on white.
        assertEquals(app.getColor(R.color.colorPrimary), TestDevice.dialog().getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());
        confirm();
        assertTrue(a.isFinishing());
    }
}
