/*
 * Robolectric tests that drive the verb card, its configurator and the browser screen the way the
 * app starts them, then check views, toasts, dialogs and PrefsStore keys. The TestDevice rule
 * gives every test a fresh app, and setUp then fetches the application, preferences and logger.
 * The open helper sends the request through AppUtils, takes the intent the app fired, builds the
 * activity from it and keeps its controller, so later steps act on the card opened last. Tests
 * that touch paid features call googleDevice before opening a card, so the card is built with
 * billing in place.
 */
package es.garlelor.verbes;

import static es.garlelor.verbes.TestDevice.dialog;
import static es.garlelor.verbes.TestDevice.message;
import static es.garlelor.verbes.TestDevice.text;
import static es.garlelor.verbes.TestDevice.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.ProxyBillingActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.ads.PrefsStore;
import app.support.AppUtils;
import app.verbs.SpanishVerbs;

/**
 * The verb card, opened as the program opens it (AppUtils.openVerbCard with the "Verb" extra),
 * its menu, dialogs and listeners, the card configurator and the browser screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VerbCardTest {
    Application app;
    PrefsStore prefs;
    @Rule public final TestDevice device = new TestDevice();

    /**
     * The logger is fetched only for its side effect; the returned object is not kept.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = AppUtils.getPreferences(app);
        // The result is discarded on purpose: only the call's effect on AppUtils matters here.
        AppUtils.getLogger(app);
    }

    // Installed from Google Play, whose store app has the billing service: the add-on catalog loads.
    void googleDevice() {
        TestDevice.googlePlay();
        AppUtils.getBilling(app);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Overwritten by each open call, so pause and resume in the configurator test reach the most
     * recently opened card.
     */
    ActivityController<ActivityVerbCard> controller;

    /**
     * Opens a card through AppUtils.openVerbCard instead of a hand-built intent, so it carries the
     * same extras as in the app; setup runs create, start and resume, and idling runs work the
     * card posted.
     */
    ActivityVerbCard open(String verb) {
        AppUtils.openVerbCard(app, verb);
        // getNextStartedActivity also removes the intent from the shadow's queue, so a later
        // nextStarted call sees only newer starts.
        Intent sent = shadowOf(app).getNextStartedActivity();
        // Fails early if openVerbCard started some other screen instead of the card.
        assertEquals(ActivityVerbCard.class.getName(), sent.getComponent().getClassName());
        controller = Robolectric.buildActivity(ActivityVerbCard.class, sent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Reads every child as a TextView, so it suits the tag, list and thesaurus containers, whose
     * children are all text; any other child type would throw ClassCastException.
     */
    static List<String> texts(ViewGroup group) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++)
            out.add(((TextView) group.getChildAt(i)).getText().toString());
        return out;
    }

    /** Titles of the tense columns of a wide-layout block (child 0 is the header column). */
    static List<String> columnTitles(LinearLayout block) {
        // For an indicative block of 6 children, indexes 1 to 5 give the 5 tense titles.
        List<String> out = new ArrayList<>();
        for (int i = 1; i < block.getChildCount(); i++)
            out.add(text(block.getChildAt(i), R.id.tense_tense));
        return out;
    }

    /**
     * Returns null when nothing was started since the last call, which the grammar and list tests
     * rely on.
     */
    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void cardShowsVerbTranslationIrregularityTagsNoteListsAndAddsHistory() {
        VerbListStore lists = new VerbListStore(app);
        lists.add("Favourites");
        lists.addVerb(app, "Favourites", "ser", null);

        // Voice search or a typed word may come in another letter case; the card uses the verb.
        ActivityVerbCard card = open("SER");
        assertEquals("ser", text(card, R.id.card_verb));
        assertEquals("soy", card._verb.tenses.get("Indicativo-Presente").getForm(SpanishVerbs.Person.YO));
        assertEquals("to be", text(card, R.id.card_translation));
        assertEquals(View.VISIBLE, card.findViewById(R.id.card_irregularity).getVisibility());
        assertEquals("Completely irregular", text(card, R.id.card_irregularity));
        assertEquals(Arrays.asList("Irregular", "Common"), texts(card.findViewById(R.id.verbtags_container)));
        assertEquals(View.VISIBLE, card.findViewById(R.id.note_container).getVisibility());
        assertTrue(text(card, R.id.card_note).startsWith("Ser is used"));
        assertEquals(Arrays.asList("Favourites"), texts(card.findViewById(R.id.mylists_container)));
        // One history entry per card opened; the stored entry is the literal "0|ser", with the
        // verb lowercased as on the card.
        assertEquals(Arrays.asList("0|ser"), prefs.getStringList("SEARCH_HISTORY"));

        // A regular verb: no irregularity, no built-in note, only the Common tag.
        card = open("hablar");
        assertEquals(View.GONE, card.findViewById(R.id.card_irregularity).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.note_container).getVisibility());
        assertEquals(Arrays.asList("Common"), texts(card.findViewById(R.id.verbtags_container)));
        // Opening a second card adds an entry instead of replacing the first, so the history holds
        // 2.
        assertEquals(2, prefs.getStringList("SEARCH_HISTORY").size());
    }

    @Test
    public void cardWithoutAKnownVerbCloses() {
        // Only create is run: with no "Verb" extra the card finishes there, and isFinishing shows
        // it.
        ActivityVerbCard card = Robolectric.buildActivity(ActivityVerbCard.class,
                new Intent(app, ActivityVerbCard.class)).create().get();
        assertTrue(card.isFinishing());
        // A verb the card does not know, as the asserts below show, closes it the same way.
        Intent i = new Intent(app, ActivityVerbCard.class).putExtra("Verb", "nadar");
        card = Robolectric.buildActivity(ActivityVerbCard.class, i).create().get();
        assertTrue(card.isFinishing());
        // Neither failed open writes to the search history.
        assertTrue(prefs.getStringList("SEARCH_HISTORY").isEmpty());
    }

    @Test
    public void tablesInWideAndStructuredLayoutsAndTheMenuSwitchIsKept() {
        ActivityVerbCard card = open("hablar");
        assertEquals(View.VISIBLE, card.findViewById(R.id.wide_layout).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.structured_layout).getVisibility());
        LinearLayout ind = card.findViewById(R.id.layout_indicativos);
        // The wide layout shows five indicative tenses in this order, after the header column.
        assertEquals(Arrays.asList("Presente", "Futuro", "Imperfecto", "Pretérito", "Condicional"), columnTitles(ind));
        View presente = ind.getChildAt(1);
        assertEquals("hablo", text(presente, R.id.tense_yo));
        assertEquals("hablan", text(presente, R.id.tense_ellos));
        LinearLayout imp = card.findViewById(R.id.layout_imperativo);
        assertEquals("Usted", text(imp.getChildAt(0), R.id.tense_el));
        // In the imperative block the first tense column hides its yo cell, while the header
        // column labels the el row "Usted".
        assertEquals(View.GONE, imp.getChildAt(1).findViewById(R.id.tense_yo).getVisibility());
        assertEquals("hablando", text(card.findViewById(R.id.layout_gerundio), R.id.ger_part_value));
        assertEquals("hablado", text(card.findViewById(R.id.layout_participio), R.id.ger_part_value));

        card.findViewById(R.id.image_verbcardmenu).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.menu_verbcard).getVisibility());
        card.findViewById(R.id.link_switchcard).performClick();
        assertEquals("Card is now structured", toast());
        assertEquals(View.GONE, card.findViewById(R.id.menu_verbcard).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.structured_layout).getVisibility());
        // CARD_TYPE 2 is stored for the structured card, and 1 for the wide one, as the end of
        // this test shows.
        assertEquals(2, prefs.getInt("CARD_TYPE"));
        TabLayout tabs = card.findViewById(R.id.tab);
        assertEquals(7, tabs.getTabCount());
        assertEquals(View.VISIBLE, card.findViewById(R.id.all_container).getVisibility());
        // The Imperativo tab is found by its text, not its index, so the test does not depend on
        // where it sits among the 7 tabs.
        for (int t = 0; t < tabs.getTabCount(); t++) {
            if (!"Imperativo".equals(tabs.getTabAt(t).getText().toString())) continue;
            tabs.getTabAt(t).select();
        }
        // Picking one tab swaps the all-tenses container for that tense's container.
        assertEquals(View.VISIBLE, card.findViewById(R.id.imperative_container).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.all_container).getVisibility());
        assertEquals(2, ((ViewGroup) card.findViewById(R.id.imperative_container)).getChildCount());

        // The layout is kept for the next card.
        card = open("comer");
        assertEquals(View.VISIBLE, card.findViewById(R.id.structured_layout).getVisibility());
        card.findViewById(R.id.link_switchcard).performClick();
        assertEquals("Card is now flat and wide", toast());
        assertEquals(1, prefs.getInt("CARD_TYPE"));
        assertEquals(View.VISIBLE, card.findViewById(R.id.wide_layout).getVisibility());
    }

    @Test
    public void speakingStopsAfterTheFreeLimitAndLongPressCopies() {
        googleDevice();
        ActivityVerbCard card = open("hablar");
        ShadowTextToSpeech tts = shadowOf(card._speaker.tts);
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine is ready
        card.findViewById(R.id.image_sayverb).performClick();
        assertEquals("hablar", tts.getLastSpokenText());
        View yo = ((LinearLayout) card.findViewById(R.id.layout_indicativos)).getChildAt(1).findViewById(R.id.tense_yo);
        yo.performClick();
        assertEquals("hablo", tts.getLastSpokenText());
        // Each spoken item adds one to SPEAK_OUT_USED: the verb and one cell make 2.
        assertEquals(2, prefs.getInt("SPEAK_OUT_USED"));

        // Worked case: from 45 the next click still speaks and gives 46; the click after that
        // speaks nothing and leaves 46.
        prefs.putInt2("SPEAK_OUT_USED", 45);
        yo.performClick();
        assertEquals(46, prefs.getInt("SPEAK_OUT_USED"));
        // Clearing first means a null below proves the refused click spoke nothing.
        tts.clearLastSpokenText();
        yo.performClick();
        assertNull(tts.getLastSpokenText());
        assertEquals(46, prefs.getInt("SPEAK_OUT_USED"));
        // The refused click shows the offer dialog instead of speaking.
        AlertDialog offer = dialog();
        assertTrue(offer.isShowing());
        assertTrue(message(offer).startsWith("Looks like you are out of free speaks"));

        // The long press is consumed (it returns true) and copies the cell text, even once
        // speaking is refused.
        assertTrue(yo.performLongClick());
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hablo", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", toast());
    }

    @Test
    public void tenseTitleOpensItsGrammarPageAndVerbLinkItsAssetPage() {
        ActivityVerbCard card = open("ser");
        LinearLayout ind = card.findViewById(R.id.layout_indicativos);
        ind.getChildAt(1).findViewById(R.id.tense_tense).performClick();
        // The Presente column title opens ActivityBrowser with the page address in the "Page"
        // extra.
        Intent page = nextStarted();
        assertEquals(ActivityBrowser.class.getName(), page.getComponent().getClassName());
        assertEquals("https://grammar.example/ref/present_tense.php", page.getStringExtra("Page"));

        LinearLayout subj = card.findViewById(R.id.layout_subjuntivos);
        subj.getChildAt(1).findViewById(R.id.tense_tense).performClick();
        // The first subjunctive column has no grammar page: no screen starts and a toast says so.
        assertNull(nextStarted());
        assertEquals("We don't have grammar for this tense, sorry.", toast());

        // "ser" has a bundled asset page, so its link shows and opens that page in the browser;
        // "hablar" has none and the link is gone.
        View link = card.findViewById(R.id.verb_link_container);
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        page = nextStarted();
        assertEquals(ActivityBrowser.class.getName(), page.getComponent().getClassName());
        assertEquals("file:///android_asset/verbs/ser.html", page.getStringExtra("Page"));

        assertEquals(View.GONE, open("hablar").findViewById(R.id.verb_link_container).getVisibility());
    }

    @Test
    public void starSavesAndUnsavesTheVerb() {
        ActivityVerbCard card = open("comer");
        ImageView star = card.findViewById(R.id.image_starred);
        // getCreatedFromResId shows which drawable the star holds, empty before saving and filled
        // after.
        assertEquals(R.drawable.star, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        // Saving and unsaving only add and remove the verb in SAVED_VERBS; the second click leaves
        // the list empty.
        assertEquals(Arrays.asList("comer"), prefs.getStringList("SAVED_VERBS"));
        assertEquals(R.drawable.star_filled, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals("Added to your saved verbs", toast());
        star.performClick();
        assertTrue(prefs.getStringList("SAVED_VERBS").isEmpty());
        assertEquals(R.drawable.star, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals("Removed from your saved verbs", toast());
    }

    /**
     * Returns the showing AlertDialog the note link opened, or null if none shows.
     */
    AlertDialog openNoteDialog(ActivityVerbCard card) {
        card.findViewById(R.id.link_mynote).performClick();
        return dialog();
    }

    @Test
    public void myNoteIsAddedEditedAndDeleted() {
        ActivityVerbCard card = open("vivir");
        assertEquals(View.GONE, card.findViewById(R.id.mynote_container).getVisibility());

        AlertDialog dialog = openNoteDialog(card);
        ((EditText) dialog.findViewById(R.id.txt_my_note)).setText("Vivo en Madrid");
        // Saves the typed note; idling lets work the click posted reach the card before it is
        // checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, card.findViewById(R.id.mynote_container).getVisibility());
        assertEquals("Vivo en Madrid", text(card, R.id.card_mynote));
        // The main list's notes mode lists the verbs of MYNOTES_LISTS.
        assertEquals(Arrays.asList("vivir"), new NoteListStore(app).getList());

        dialog = openNoteDialog(card);
        EditText input = dialog.findViewById(R.id.txt_my_note);
        // The dialog opens filled with the saved note, so editing replaces it rather than adding a
        // second one.
        assertEquals("Vivo en Madrid", input.getText().toString());
        input.setText("Vivimos aquí");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Vivimos aquí", text(card, R.id.card_mynote));

        dialog = openNoteDialog(card);
        // The neutral button does not delete at once: it opens a second confirmation dialog.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = dialog();
        // The confirmation must be a new dialog, not the note dialog still showing.
        assertTrue(confirm != dialog && confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, card.findViewById(R.id.mynote_container).getVisibility());
        // Deleting the note also takes the verb out of NoteListStore.
        assertTrue(new NoteListStore(app).getList().isEmpty());
    }

    @Test
    public void myListsDialogAddsAndRemovesWithinTheListLimit() {
        VerbListStore lists = new VerbListStore(app);
        lists.add("Mine");
        lists.add("Top");
        // Ten verbs put into Top beforehand.
        for (String v : new String[] {"hablar", "comer", "vivir", "ser", "estar", "ir", "tener", "hacer", "poder", "decir"})
            lists.addVerb(app, "Top", v, null);
        ActivityVerbCard card = open("venir");

        card.findViewById(R.id.link_mylists).performClick();
        LinearLayout boxes = dialog().findViewById(R.id.mylists_container);
        // The boxes follow the order the lists were created in: Mine, then Top.
        CheckBox mine = (CheckBox) boxes.getChildAt(0), top = (CheckBox) boxes.getChildAt(1);
        assertEquals("Mine", mine.getText().toString());
        assertFalse(mine.isChecked());
        // Ticking a box adds the verb at once, with no OK press, and the card's own list container
        // updates to match.
        mine.setChecked(true);
        assertEquals("Verb added to list Mine", toast());
        assertTrue(lists.contains2("Mine", "venir"));
        assertEquals(Arrays.asList("Mine"), texts(card.findViewById(R.id.mylists_container)));

        // The free limit is 10 verbs a list: the full list refuses it and the box is unticked.
        top.setChecked(true);
        assertEquals(app.getString(R.string.list_is_full), toast());
        assertFalse(lists.contains2("Top", "venir"));
        assertFalse(top.isChecked());

        // Unticking removes the verb from Mine; with Top refused, the card then lists no lists at
        // all.
        mine.setChecked(false);
        assertEquals("Verb removed from list Mine", toast());
        assertFalse(lists.contains2("Mine", "venir"));
        assertEquals(0, ((ViewGroup) card.findViewById(R.id.mylists_container)).getChildCount());
    }

    @Test
    public void zoomChangesEveryCellAndIsKept() {
        ActivityVerbCard card = open("hablar");
        TextView yo = ((LinearLayout) card.findViewById(R.id.layout_indicativos)).getChildAt(1).findViewById(R.id.tense_yo);
        TextView label = ((LinearLayout) card.findViewById(R.id.layout_indicativos)).getChildAt(0).findViewById(R.id.tense_yo);
        // Base size, read before any zoom, for the offsets below.
        float size = yo.getTextSize();
        ZoomControls zoom = card.findViewById(R.id.zoom);
        zoom.getChildAt(1).performClick(); // zoom in
        zoom.getChildAt(1).performClick();
        // Each zoom-in click adds 3 to the text size: two clicks give size + 6, on data cells and
        // header labels alike.
        assertEquals(size + 6, yo.getTextSize(), 0.01);
        assertEquals(size + 6, label.getTextSize(), 0.01);
        zoom.getChildAt(0).performClick(); // zoom out
        // One zoom-out takes 3 off, leaving size + 3, and that value is stored in TEXT_SIZE.
        assertEquals(size + 3, yo.getTextSize(), 0.01);
        assertEquals(size + 3, prefs.getFloat("TEXT_SIZE"), 0.01);

        card = open("comer");
        TextView gerund = card.findViewById(R.id.layout_gerundio).findViewById(R.id.ger_part_value);
        // A new card applies the stored size to every cell, the gerund included.
        assertEquals(size + 3, gerund.getTextSize(), 0.01);
    }

    @Test
    public void thesaurusIsSummarizedForFreeUsersAndFullForOwners() throws Exception {
        googleDevice();
        ActivityVerbCard card = open("hablar");
        LinearLayout thes = card.findViewById(R.id.thes_container_layout);
        // Without the add-on, the thesaurus shows one summary line, and tapping it opens an offer
        // dialog.
        assertEquals(Arrays.asList("Verb has 3 synonyms and 1 antonym"), texts(thes));
        thes.getChildAt(0).performClick();
        assertTrue(message(dialog()).startsWith("You can see all synonyms and antonyms"));

        // After the thesaurus add-on purchase completes and the looper idles, a reopened card
        // shows the full lists.
        ProxyBillingActivity.completePurchaseForTest(app, "verbes_thesaurus");
        ShadowLooper.idleMainLooper();
        card = open("hablar");
        thes = card.findViewById(R.id.thes_container_layout);
        // Labels and verbs share the container: child 1 is the first synonym, "decir", and child 2
        // is "conversar".
        assertEquals(Arrays.asList("Syn:", "decir", "conversar", "charlar", "Ant:", "callar"), texts(thes));
        thes.getChildAt(2).performClick();
        // "conversar" has no card, so a toast appears instead of a new card.
        assertEquals("We do not have this verb, sorry.", toast());
        thes.getChildAt(1).performClick();
        Intent next = nextStarted();
        assertEquals(ActivityVerbCard.class.getName(), next.getComponent().getClassName());
        // A known synonym opens another card, with the verb in the "Verb" extra.
        assertEquals("decir", next.getStringExtra("Verb"));
    }

    @Test
    public void configuratorSetsCardTensesAndSectionsAndQuizTenses() {
        ActivityVerbCard card = open("hablar");
        card.findViewById(R.id.link_configure).performClick();
        Intent sent = nextStarted();
        assertEquals(ActivityVerbCardConf.class.getName(), sent.getComponent().getClassName());
        ActivityVerbCardConf conf = Robolectric.buildActivity(ActivityVerbCardConf.class, sent).setup().get();
        assertEquals(View.VISIBLE, conf.findViewById(R.id.conf_sections).getVisibility());
        LinearLayout tenses = conf.findViewById(R.id.conf_tenses);
        // From the card, the configurator lists 21 tense boxes and shows the section options.
        assertEquals(21, tenses.getChildCount());
        ((CheckBox) tenses.getChildAt(0)).setChecked(false); // Indicativo-Presente
        ((CheckBox) tenses.getChildAt(20)).setChecked(false); // Participio pasado
        ((CheckBox) conf.findViewById(R.id.conf_thes)).setChecked(false);
        ((CheckBox) conf.findViewById(R.id.conf_tags)).setChecked(false);

        // Pausing and resuming the card makes it apply the settings changed in the configurator.
        controller.pause().resume();
        // With Indicativo-Presente unticked, only four indicative columns are left.
        assertEquals(Arrays.asList("Futuro", "Imperfecto", "Pretérito", "Condicional"),
                columnTitles((LinearLayout) card.findViewById(R.id.layout_indicativos)));
        assertEquals(View.GONE, card.findViewById(R.id.layout_participio).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.thes_container).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.verbtags_container).getVisibility());
        // Switching to the structured card shows its "Others" section.
        card.findViewById(R.id.link_switchcard).performClick();
        // The structured "Others" section shows only the gerund.
        assertEquals(1, ((ViewGroup) card.findViewById(R.id.otherforms_container)).getChildCount());

        // From the quiz settings: the tenses of conjugation quizzes.
        conf = Robolectric.buildActivity(ActivityVerbCardConf.class,
                new Intent(app, ActivityVerbCardConf.class).putExtra("quizzConfig", true)).setup().get();
        // Opened with "quizzConfig", the configurator hides the sections and lists only 19 tenses.
        assertEquals(View.GONE, conf.findViewById(R.id.conf_sections).getVisibility());
        tenses = conf.findViewById(R.id.conf_tenses);
        assertEquals(19, tenses.getChildCount());
        assertTrue(((CheckBox) tenses.getChildAt(0)).isChecked());
        ((CheckBox) tenses.getChildAt(0)).setChecked(false);
        ((CheckBox) tenses.getChildAt(11)).setChecked(true); // Subjuntivo-Presente
        // Worked case: the quiz list starts as Indicativo-Presente, Futuro and Pretérito;
        // unticking box 0 drops Presente and ticking box 11 adds Subjuntivo-Presente, giving these
        // three.
        assertEquals(Arrays.asList("Indicativo-Futuro", "Indicativo-Pretérito", "Subjuntivo-Presente"),
                sorted(prefs.getStringList("TENSES_FOR_QUIZ")));
        // The quiz changes leave TENSES_NOT_TO_SHOW as the card configurator set it.
        assertEquals(Arrays.asList("Indicativo-Presente", "Participio pasado"), sorted(prefs.getStringList("TENSES_NOT_TO_SHOW")));
    }

    /**
     * Sorts the list in place and returns it, so the asserts do not depend on the stored order.
     */
    static List<String> sorted(List<String> l) {
        Collections.sort(l);
        return l;
    }

    @Test
    public void browserLoadsThePage() {
        // openBrowser passes the address on, and the browser screen loads it into its WebView; the
        // shadow records the last address loaded.
        AppUtils.openBrowser(app, "file:///android_asset/verbs/ser.html");
        ActivityBrowser browser = Robolectric.buildActivity(ActivityBrowser.class, nextStarted()).setup().get();
        WebView web = browser.findViewById(R.id.browser);
        assertEquals("file:///android_asset/verbs/ser.html", shadowOf(web).getLastLoadedUrl());
    }
}
