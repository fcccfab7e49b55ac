package es.garlelor.verbes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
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
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import analytics.Analytics;
import app.ads.PrefsStore;
import app.support.AppUtils;
import app.support.Verb;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import common.AdapterHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The main screen's jobs, started as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    Application app;
    StandInServer server;
    PrefsStore prefs;
    final List<Throwable> threadErrors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // AppUtils keeps these for the process; each test has a fresh app
        AppUtils.preferences = null;
        AppUtils.database = null;
        AppUtils.billing = null;
        AppUtils.signInAccount = null;
        AppUtils.translationCache = null;
        AdapterHolder.adapter = null;
        // installed from Google Play, whose store app has the billing service
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), new Binder());
        server = StandInServer.start();
        prefs = AppUtils.getPreferences(app);
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> threadErrors.add(e));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    ActivityMain startMain() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityMain a = Robolectric.buildActivity(ActivityMain.class, launch).setup().get();
        idle();
        return a;
    }

    int count(String sql) {
        Cursor c = AppUtils.getDatabase(app).query(sql);
        int n = c.getCount();
        c.close();
        return n;
    }

    static List<String> shown(ActivityMain a) {
        List<String> names = new ArrayList<>();
        for (Verb v : a.verbs) names.add(v.verbName);
        return names;
    }

    /** Waits for the debounce timer and the refresh it posts. */
    static void type(ActivityMain a, String text) throws InterruptedException {
        a.searchText.setText(text);
        Thread.sleep(900);
        idle();
    }

    static Menu tab(ActivityMain a, int id) {
        a.findViewById(id).performClick();
        idle();
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    static MenuItem find(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().toString().equals(title)) return item;
            if (item.hasSubMenu() && find(item.getSubMenu(), title) != null) return find(item.getSubMenu(), title);
        }
        return null;
    }

    static void pick(MenuItem item) {
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(item);
        idle();
    }

    static View row(ActivityMain a, int position) {
        a.verbList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        a.verbList.layout(0, 0, 480, 2000);
        return a.verbList.findViewHolderForAdapterPosition(position).itemView;
    }

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    static void confirm() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog) ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void startShowsAllVerbsWithTranslationsAndFinishesItsBackgroundWork() throws Exception {
        ActivityMain a = startMain();
        assertEquals(count("SELECT DISTINCT Verb FROM verb"), a.verbs.size());
        assertEquals("aprender", ((TextView) row(a, 0).findViewById(R.id.txt_verb_header)).getText().toString());
        assertEquals("to learn", ((TextView) row(a, 0).findViewById(R.id.txt_translation)).getText().toString());
        assertEquals("to speak", ((TextView) row(a, shown(a).indexOf("hablar")).findViewById(R.id.txt_translation)).getText().toString());
        assertEquals(View.GONE, a.searchBox.getVisibility());
        assertEquals(5, ((BottomNavigationView) a.findViewById(R.id.bottom_nav)).getMenu().size());
        // the thesaurus update and the all-forms index
        await(() -> prefs.getString("THES_LAST_STAMP").length() > 0 && count("SELECT * FROM verb WHERE AllForms IS NULL") == 0);
        assertTrue(threadErrors.toString(), threadErrors.isEmpty());
    }

    @Test
    public void startPingsTheServerSetsAnalyticsAndSubscribesToTopics() throws Exception {
        prefs.putString2("TOKEN", "tok-1");
        prefs.putStringList("SAVED_VERBS", Arrays.asList("ser", "ir"));
        startMain();
        await(() -> server.recorded("ping").size() == 1);
        Map<String, String> ping = server.recorded("ping").get(0);
        assertEquals("tok-1", ping.get("token"));
        assertEquals("55", ping.get("version"));
        assertTrue(ping.get("info"), ping.get("info").contains("Svd: 2/10"));
        assertEquals("55", Analytics.userProperties.get("Version"));
        assertEquals("[G]", Analytics.userProperties.get("PkgInstaller"));
        assertEquals(prefs.getString("LAST_RAN_STAMP"), Analytics.userProperties.get("LastRun"));
        assertEquals(new HashSet<>(Arrays.asList("verbes", "wakeups", "verb-of-the-day")), FirebaseMessaging.getInstance().topics);
        assertEquals(1, prefs.getInt("VERB_OF_THE_DAY"));
    }

    @Test
    public void searchFiltersByPrefixTranslationAnywhereAndAllForms() throws Exception {
        ActivityMain a = startMain();
        await(() -> count("SELECT * FROM verb WHERE AllForms IS NULL") == 0);
        // a verb with no translation row must not break the translation search
        AppUtils.getDatabase(app).exec("INSERT INTO verb (Verb, AllForms) VALUES ('abrir', '|abro|')");
        a.findViewById(R.id.menu_search).performClick();
        InputMethodManager imm = (InputMethodManager) app.getSystemService(InputMethodManager.class);
        assertEquals(View.VISIBLE, a.searchBox.getVisibility());
        assertTrue(shadowOf(imm).isSoftInputVisible());

        type(a, "Hab");
        assertEquals(Arrays.asList("hablar"), shown(a));
        type(a, "abl");
        assertEquals(Arrays.asList(), shown(a));
        ((CheckBox) a.findViewById(R.id.chk_search_anywhere)).setChecked(true);
        assertEquals(Arrays.asList("hablar"), shown(a));
        ((CheckBox) a.findViewById(R.id.chk_search_anywhere)).setChecked(false);

        type(a, "hablo");
        assertEquals(Arrays.asList(), shown(a));
        ((CheckBox) a.findViewById(R.id.chk_search_allforms)).setChecked(true);
        assertEquals(1, prefs.getInt("SEARCH_ALLFORMS"));
        assertEquals(Arrays.asList("hablar"), shown(a));
        type(a, "fui");
        assertEquals(Arrays.asList("ir", "ser"), shown(a));

        type(a, "learn");
        assertEquals(Arrays.asList(), shown(a));
        ((CheckBox) a.findViewById(R.id.chk_search_translation)).setChecked(true);
        assertEquals(Arrays.asList("aprender"), shown(a));

        a.searchText.setText("");
        idle();
        assertEquals(21, a.verbs.size());

        a.searchText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertFalse(shadowOf(imm).isSoftInputVisible());
        a.searchText.setText("ven");
        a.clearSearch.performClick();
        assertEquals("", a.searchText.getText().toString());
        assertEquals(View.VISIBLE, a.searchBox.getVisibility());
        a.clearSearch.performClick();
        assertEquals(View.GONE, a.searchBox.getVisibility());
    }

    @Test
    public void verbsTabShowsEachListWithItsHeader() throws Exception {
        prefs.putStringList("SEARCH_HISTORY", Arrays.asList("1|comer", "12|ser", "3|vivir"));
        prefs.putStringList("SAVED_VERBS", Arrays.asList("ser", "hablar"));
        prefs.putStringList("VERB_LISTS", Arrays.asList("Mis verbos"));
        prefs.putStringList("VERB_LIST_Mis verbos", Arrays.asList("ir", "comer"));
        prefs.putStringList("MYNOTES_LISTS", Arrays.asList("tener"));
        prefs.putString2("MYNOTES_LIST_tener", "tengo");
        ActivityMain a = startMain();
        TextView header = a.findViewById(R.id.main_hint_text);
        TextView clear = a.findViewById(R.id.clear_list);

        pick(find(tab(a, R.id.menu_verbs), "Browsing history"));
        assertEquals(Arrays.asList("ser", "vivir", "comer"), shown(a));
        assertEquals("Browsing history", header.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.ll_index).getVisibility());
        clear.performClick();
        confirm();
        assertEquals(Arrays.asList(), shown(a));

        pick(find(tab(a, R.id.menu_verbs), "Saved verbs"));
        assertEquals(Arrays.asList("hablar", "ser"), shown(a));
        assertEquals("You have 2 saved verbs", header.getText().toString());
        assertEquals(View.VISIBLE, clear.getVisibility());

        pick(find(tab(a, R.id.menu_verbs), "Verbs with my notes"));
        assertEquals(Arrays.asList("tener"), shown(a));
        assertEquals(View.GONE, clear.getVisibility());

        pick(find(tab(a, R.id.menu_verbs), "Irregular verbs"));
        assertEquals(12, a.verbs.size());
        assertTrue(shown(a).contains("ser") && !shown(a).contains("hablar"));
        pick(find(tab(a, R.id.menu_verbs), "Common verbs"));
        assertTrue(shown(a).contains("hablar") && !shown(a).contains("beber"));
        pick(find(tab(a, R.id.menu_verbs), "First verbs"));
        assertEquals(Arrays.asList("hablar", "comer", "vivir", "ser", "estar", "tener"), shown(a));
        assertEquals("First verbs", header.getText().toString());

        pick(find(tab(a, R.id.menu_verbs), "Mis verbos"));
        assertEquals(Arrays.asList("comer", "ir"), shown(a));
        assertEquals("Saved list: Mis verbos", header.getText().toString());
        assertEquals("Delete list", clear.getText().toString());
        clear.performClick();
        confirm();
        assertEquals(0, a.browseMode);
        assertEquals(Arrays.asList(), prefs.getStringList("VERB_LISTS"));

        pick(find(tab(a, R.id.menu_verbs), "All verbs"));
        assertEquals(20, a.verbs.size());
        assertEquals(View.GONE, a.findViewById(R.id.main_hint).getVisibility());

        // a user list with no name falls back to all verbs without a header
        a.listName = null;
        a.setBrowseMode(3);
        assertEquals(0, a.browseMode);
        assertEquals(View.GONE, a.findViewById(R.id.main_hint).getVisibility());
    }

    @Test
    public void sideIndexHasOneLetterPerInitialAndScrollsToIt() throws Exception {
        ActivityMain a = startMain();
        LinearLayout index = a.findViewById(R.id.ll_index);
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < index.getChildCount(); i++) letters.append(((TextView) index.getChildAt(i)).getText());
        assertEquals("ABCDEHIPQRSTV", letters.toString());
        index.getChildAt(5).performClick();
        a.verbList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        a.verbList.layout(0, 0, 480, 300);
        assertEquals(shown(a).indexOf("hablar"), a.layoutManager.findFirstVisibleItemPosition());
    }

    @Test
    public void longPressSavesAndListsVerbsWithinTheFreeLimits() throws Exception {
        List<String> nine = Arrays.asList("ser", "ir", "dar", "ver", "tener", "hacer", "poder", "decir", "venir");
        prefs.putStringList("SAVED_VERBS", nine);
        prefs.putStringList("VERB_LISTS", Arrays.asList("Mis verbos"));
        prefs.putStringList("VERB_LIST_Mis verbos", nine);
        ActivityMain a = startMain();

        row(a, 0).performLongClick();   // aprender
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertFalse(menu.findItem(R.id.menu_remfav).isVisible());
        assertFalse(find(menu, "Mis verbos").isChecked());
        pick(menu.findItem(R.id.menu_addfav));
        assertEquals("Added to your saved verbs", toast());
        assertTrue(AppUtils.isSavedVerb(app, "aprender"));
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.img_favorite).getVisibility());
        row(a, 0).performLongClick();
        pick(find(ShadowPopupMenu.getLatestPopupMenu().getMenu(), "Mis verbos"));
        assertEquals("Verb added to list Mis verbos", toast());

        // ten saved verbs and ten in the list: the free limits
        row(a, 1).performLongClick();   // beber
        pick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.menu_addfav));
        assertEquals(app.getString(R.string.too_many_saved_verbs), toast());
        assertFalse(AppUtils.isSavedVerb(app, "beber"));
        prefs.putStringList("SAVED_VERBS", new ArrayList<>());
        row(a, 1).performLongClick();
        pick(find(ShadowPopupMenu.getLatestPopupMenu().getMenu(), "Mis verbos"));
        assertEquals(app.getString(R.string.list_is_full), toast());
        assertEquals(10, prefs.getStringList("VERB_LIST_Mis verbos").size());

        row(a, 0).performLongClick();
        pick(find(ShadowPopupMenu.getLatestPopupMenu().getMenu(), "Mis verbos"));
        assertEquals("Verb removed from list Mis verbos", toast());
        prefs.putStringList("SAVED_VERBS", Arrays.asList("aprender"));
        row(a, 0).performLongClick();
        pick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.menu_remfav));
        assertFalse(AppUtils.isSavedVerb(app, "aprender"));

        row(a, 0).performLongClick();
        pick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.menu_openverbcard));
        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityVerbCard.class.getName(), card.getComponent().getClassName());
        assertEquals("aprender", card.getStringExtra("Verb"));
    }

    void createList(ActivityMain a, String name) {
        pick(find(tab(a, R.id.menu_verbs), "Create new list"));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return;
        ((TextView) d.findViewById(R.id.txt_new_list_name)).setText(name);
        confirm();
    }

    @Test
    public void newListNeedsThreeLettersAndOnlyOneIsFree() throws Exception {
        ActivityMain a = startMain();
        createList(a, "ab");
        assertEquals(app.getString(R.string.list_name_short), toast());
        createList(a, "Mis verbos");
        assertEquals(app.getString(R.string.list_was_created), toast());
        assertNotNull(find(tab(a, R.id.menu_verbs), "Mis verbos"));
        row(a, 0).performLongClick();
        assertNotNull(find(ShadowPopupMenu.getLatestPopupMenu().getMenu(), "Mis verbos"));
        ShadowDialog.reset();
        createList(a, "Otra");
        assertEquals(app.getString(R.string.max_lists_created), toast());
        assertEquals(Arrays.asList("Mis verbos"), prefs.getStringList("VERB_LISTS"));
    }

    @Test
    public void mainMenuTogglesFlipTheirSettingsAndTheRows() throws Exception {
        prefs.putStringList("MYNOTES_LISTS", Arrays.asList("dar"));
        prefs.putString2("MYNOTES_LIST_dar", "doy");
        ActivityMain a = startMain();
        int dar = shown(a).indexOf("dar");
        assertEquals(View.VISIBLE, row(a, dar).findViewById(R.id.txt_irregular).getVisibility());
        assertEquals(View.VISIBLE, row(a, dar).findViewById(R.id.txt_has_mynote).getVisibility());
        int plain = ((TextView) row(a, dar).findViewById(R.id.txt_verb_header)).getCurrentTextColor();

        for (int id : new int[] {R.id.menu_main_anim, R.id.menu_main_shownotes, R.id.menu_main_show_irregularity,
                R.id.menu_main_mark_irregulars, R.id.menu_main_dont_show_hints}) {
            Menu menu = tab(a, R.id.menu_main);
            boolean was = menu.findItem(id).isChecked();
            pick(menu.findItem(id));
            assertEquals(!was, tab(a, R.id.menu_main).findItem(id).isChecked());
        }
        assertEquals(0, prefs.getInt("ANIMATIONS"));
        assertEquals(1, prefs.getInt("DONT_SHOW_START_HINTS"));
        a.refreshVerbs();
        View r = row(a, dar);
        assertEquals(View.GONE, r.findViewById(R.id.txt_irregular).getVisibility());
        assertEquals("doy", ((TextView) r.findViewById(R.id.card_my_note)).getText().toString());
        assertEquals(View.GONE, r.findViewById(R.id.txt_has_mynote).getVisibility());
        assertFalse(plain == ((TextView) r.findViewById(R.id.txt_verb_header)).getCurrentTextColor());
    }

    String opened(ActivityMain a, int item) {
        pick(tab(a, R.id.menu_main).findItem(item));
        Intent i = shadowOf(app).getNextStartedActivity();
        return i.getComponent().getShortClassName() + (i.hasExtra("Page") ? " " + i.getStringExtra("Page") : "");
    }

    @Test
    public void mainMenuEntriesOpenTheirScreens() throws Exception {
        ActivityMain a = startMain();
        pick(tab(a, R.id.menu_main).findItem(R.id.menu_main_welcome));
        View alert = a.findViewById(R.id.alert);
        assertEquals(View.VISIBLE, alert.getVisibility());
        assertEquals("file:///android_asset/welcome.html", shadowOf((WebView) alert.findViewById(R.id.alert_webview)).getLastLoadedUrl());
        alert.findViewById(R.id.alert_close).performClick();
        assertEquals(View.GONE, alert.getVisibility());
        assertEquals(1, prefs.getInt("HOLA_45"));

        assertTrue(opened(a, R.id.menu_main_grammar).endsWith("ActivityBrowser https://vendor.example/verbes/ref/index.php"));
        assertTrue(opened(a, R.id.menu_main_support).endsWith("ActivityBrowser https://vendor.example/forum/index.php?u=/category/verbes"));
        assertTrue(opened(a, R.id.menu_main_improve_speech).endsWith("ActivityBrowser https://vendor.example/verbes/ref/speak_out_samsung.php"));
        assertTrue(opened(a, R.id.menu_main_verbcard).endsWith("ActivityVerbCardConf"));
        assertTrue(opened(a, R.id.menu_main_sync).endsWith("ActivitySync"));
        assertTrue(opened(a, R.id.menu_main_about).endsWith("ActivityAbout"));
        assertTrue(tab(a, R.id.menu_main).findItem(R.id.menu_main_about).getTitle().toString().startsWith("VerbES v55"));

        pick(tab(a, R.id.menu_main).findItem(R.id.menu_main_quit));
        confirm();
        assertTrue(a.isFinishing());
    }

    @Test
    public void speakingAVerbIsFreeFortyFiveTimes() throws Exception {
        prefs.putInt2("SPEAK_OUT_USED", 45);
        ActivityMain a = startMain();
        ShadowTextToSpeech tts = shadowOf(a.searchHelper.tts);
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);   // the engine is ready
        row(a, 0).findViewById(R.id.img_speak).performClick();
        assertEquals("aprender", tts.getLastSpokenText());
        assertEquals(46, prefs.getInt("SPEAK_OUT_USED"));
        tts.clearLastSpokenText();
        row(a, 0).findViewById(R.id.img_speak).performClick();
        assertNull(tts.getLastSpokenText());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void voiceSearchOpensTheHeardVerbUntilTheFreeUsesRunOut() throws Exception {
        ActivityMain a = startMain();
        a.findViewById(R.id.img_voice_search).performClick();
        ShadowSpeechRecognizer rec = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals("es-ES", rec.getLastRecognizerIntent().getStringExtra("android.speech.extra.LANGUAGE"));
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("Tener")));
        rec.triggerOnResults(heard);
        idle();
        assertEquals("tener", shadowOf(app).getNextStartedActivity().getStringExtra("Verb"));
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("mesa")));
        rec.triggerOnResults(heard);
        idle();
        assertEquals("Verb not found: mesa", toast());
        assertEquals(2, prefs.getInt("SPEECH_REC_USED"));

        prefs.putInt2("SPEECH_REC_USED", 21);
        Intent last = rec.getLastRecognizerIntent();
        a.findViewById(R.id.img_voice_search).performClick();
        assertTrue(last == rec.getLastRecognizerIntent());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    static boolean showsText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                if (showsText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void resumeHintsAndTheInterstitialWaitForTheWelcomeToBeClosed() throws Exception {
        ActivityMain a = startMain();
        Thread.sleep(3200);
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.quiz_hint_container).getVisibility());
        assertNull(a.adManager.lastShown);
        pick(tab(a, R.id.menu_main).findItem(R.id.menu_main_welcome));
        a.findViewById(R.id.alert_close).performClick();

        ActivityController<ActivityMain> next = Robolectric.buildActivity(ActivityMain.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        a = next.get();
        idle();
        Date shownAt = a.adManager.lastShown;
        assertNotNull(shownAt);
        assertTrue(showsText(a.getWindow().getDecorView(), app.getString(R.string.offer_to_remove_ads)));
        next.pause().resume();
        assertTrue(shownAt == a.adManager.lastShown);

        Thread.sleep(3200);
        idle();
        View hint = a.findViewById(R.id.quiz_hint_container);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.quiz_hints))
                .contains(((TextView) a.findViewById(R.id.tx_quiz_hint)).getText().toString()));
        hint.performClick();
        assertEquals(ActivityQuiz.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratingPromptAfterEightRunsFromGooglePlay() throws Exception {
        prefs.putInt2("HOLA_45", 1);
        prefs.putInt2("RATING_RUNS_COUNTER", 8);
        ActivityMain a = startMain();
        View alert = a.findViewById(R.id.alert);
        assertEquals(View.VISIBLE, alert.getVisibility());
        alert.findViewWithTag("star_4").performClick();
        assertEquals(4, a.starRating);
        alert.findViewById(R.id.button_rate).performClick();
        idle();
        assertEquals(1, prefs.getInt("GAVE_RATING"));
        assertEquals(View.GONE, alert.getVisibility());
    }

    @Test
    public void backHidesTheSearchThenShowsAllVerbsThenAsksToQuit() throws Exception {
        prefs.putStringList("SAVED_VERBS", Arrays.asList("ser"));
        ActivityMain a = startMain();
        pick(find(tab(a, R.id.menu_verbs), "Saved verbs"));
        a.findViewById(R.id.menu_search).performClick();
        a.searchText.setText("s");
        a.onBackPressed();
        assertEquals("", a.searchText.getText().toString());
        a.onBackPressed();
        assertEquals(View.GONE, a.searchBox.getVisibility());
        assertEquals(2, a.browseMode);
        a.onBackPressed();
        assertEquals(0, a.browseMode);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        confirm();
        assertTrue(a.isFinishing());
    }
}
