/*
 * Robolectric tests that launch the main, quiz, YouTube and test screens on a Google Play device
 * set up through TestDevice. They check the banner and interstitial, the ads-free offer, the
 * player's release and the predefined verb lists. Ownership is granted through
 * ProxyBillingActivity.completePurchaseForTest and counts once the preference under the SKU reads
 * 1. Preferences are written before each screen is launched, so each screen reads them while it
 * starts.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import app.support.ActivityHelper;
import app.support.AppUtils;

import com.android.billingclient.api.ProxyBillingActivity;
import com.google.android.youtube.player.YouTubePlayerView;

import es.garlelor.verbes.ActivityMain;
import es.garlelor.verbes.ActivityQuiz;
import es.garlelor.verbes.ActivityTest;
import es.garlelor.verbes.ActivityTube;
import es.garlelor.verbes.R;
import es.garlelor.verbes.TestDevice;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Ads through the ads stand-in, the YouTube screen, and the remote-config defaults. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    Application app;
    PrefsStore prefs;
    @Rule public final TestDevice device = new TestDevice();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // This runs before any test launches a screen, so every screen starts on the Google Play
        // setup.
        TestDevice.googlePlay();
        prefs = AppUtils.getPreferences(app);
    }

    /**
     * True only when the container has exactly one child and that child is an AdView; an empty
     * container or an extra view fails.
     */
    static boolean hasBanner(ViewGroup container) {
        return container.getChildCount() == 1 && container.getChildAt(0) instanceof com.google.android.gms.ads.AdView;
    }

    @Test
    public void mainScreenShowsABannerAndAfterTheInterstitialTheAdsFreeOffer() {
        // The welcome was closed, so a resume reaches the interstitial
        prefs.putInt2("HOLA_45", 1);
        ActivityMain main = TestDevice.launchMain().get();

        assertTrue(hasBanner((RelativeLayout) main.findViewById(R.id.ads_main)));
        // The interstitial was shown on this start, and lastShown records it.
        assertTrue(main.adManager.ad.shown);
        assertNotNull(main.adManager.lastShown);
        View root = main.getWindow().getDecorView();
        assertNotNull(TestDevice.withText(root, main.getString(R.string.offer_to_remove_ads)));
        // Its action offers the ads-free product
        assertTrue(clickButton(root, main.getString(R.string.okay)));
        TestDevice.idle();
        String message = TestDevice.message(TestDevice.dialog());
        assertTrue(message, message.startsWith("Never anymore be interrupted by ads"));
    }

    /**
     * Searches the view tree depth first and clicks each Button whose label equals text exactly,
     * returning true at the first click that performClick reports as handled. A matching button
     * without a listener gives false and the search goes on to later siblings. Views that are not
     * Buttons are never clicked.
     */
    static boolean clickButton(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString()))
            return view.performClick();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (clickButton(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    // Owned through the store stand-in's test hook, as after a payment
    void own(String sku) throws Exception {
        // getBilling is called first, so the billing holder exists before completePurchaseForTest
        // runs.
        AppUtils.getBilling(app);
        TestDevice.idle();
        ProxyBillingActivity.completePurchaseForTest(app, sku);
        TestDevice.idle();
        // The purchase counts as owned only when the preference under the SKU reads 1.
        assertEquals(1, prefs.getInt(sku));
    }

    @Test
    public void noBannerOrInterstitialForAnAdsFreeOrPlusUser() throws Exception {
        prefs.putInt2("HOLA_45", 1);
        own("verbes_ads_free");
        ActivityMain main = TestDevice.launchMain().get();
        // With ads-free owned, the banner container stays empty and no interstitial is created or
        // shown.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.ads_main)).getChildCount());
        assertNull(main.adManager.ad);
        assertNull(main.adManager.lastShown);

        // Clearing the ads-free flag leaves only the yearly Plus subscription, so the quiz screen
        // must hide its banner because of Plus alone.
        prefs.putInt2("verbes_ads_free", 0);
        own("verbes_plus_yearly");
        // setup() takes the activity through create, start and resume.
        ActivityQuiz quiz = Robolectric.buildActivity(ActivityQuiz.class).setup().get();
        assertEquals(0, ((ViewGroup) quiz.findViewById(R.id.ads_quiznew)).getChildCount());
    }

    @Test
    public void anInterstitialLoadedBeforeTheAdsFreePurchaseIsNotShown() throws Exception {
        prefs.putInt2("HOLA_45", 1);
        // A rating prompt is due on this start, so the interstitial only loads and waits
        prefs.putInt2("RATING_RUNS_COUNTER", 20);
        ActivityController<ActivityMain> controller = TestDevice.launchMain();
        ActivityMain main = controller.get();
        assertTrue(main.adManager.loaded);
        assertFalse(main.adManager.ad.shown);

        // Rated: the prompt closes
        main.starRating = 5;
        main.findViewById(R.id.button_rate).performClick();
        TestDevice.idle();

        own("verbes_ads_free");
        // Pausing and then resuming gives the main screen the resume that would show a waiting
        // interstitial. After the purchase, neither shown nor lastShown may change.
        controller.pause().resume();
        assertFalse(main.adManager.ad.shown);
        assertNull(main.adManager.lastShown);
    }

    @Test
    public void tubePlaysTheVideoOfItsIntentAndCloseOrBackReleaseIt() {
        // The video id travels in the VideoId extra and must reach the player view unchanged.
        Intent intent = new Intent(app, ActivityTube.class).putExtra("VideoId", "dQw4w9WgXcQ");
        ActivityTube tube = Robolectric.buildActivity(ActivityTube.class, intent).setup().get();
        YouTubePlayerView view = tube.findViewById(R.id.youtube_player);
        assertEquals("dQw4w9WgXcQ", view.videoId);
        assertTrue(view.playing);
        // Both ways out, the close button and back, must release the player and finish the
        // activity; a new activity is built for the back case.
        tube.findViewById(R.id.button_close_youtube_player).performClick();
        assertTrue(view.released);
        assertTrue(tube.isFinishing());

        tube = Robolectric.buildActivity(ActivityTube.class, intent).setup().get();
        view = tube.findViewById(R.id.youtube_player);
        tube.onBackPressed();
        assertTrue(view.released);
        assertTrue(tube.isFinishing());

        // Without a video it closes before setting up a player
        tube = Robolectric.buildActivity(ActivityTube.class, new Intent(app, ActivityTube.class)).setup().get();
        assertTrue(tube.isFinishing());
        // player stays null and the view never gets a developer key, so setup stopped early.
        assertNull(tube.player);
        assertNull(((YouTubePlayerView) tube.findViewById(R.id.youtube_player)).developerKey);
    }

    @Test
    public void predefinedListsComeFromTheBundledDefaultsAndNameVerbsOfTheDatabase() throws Exception {
        // It reads and parses the lists and shows nothing
        ActivityTest test = Robolectric.buildActivity(ActivityTest.class).setup().get();
        // No children under android.R.id.content means the activity set no content view.
        assertEquals(0, ((ViewGroup) test.findViewById(android.R.id.content)).getChildCount());

        Set<String> verbs = new HashSet<>();
        // Every Verb value of the verb table is collected, so each list entry can be checked
        // against it.
        Cursor c = AppUtils.getDatabase(app).query("SELECT Verb FROM verb");
        while (c.moveToNext())
            verbs.add(c.getString(0));
        c.close();

        ActivityHelper helper = new ActivityHelper();
        JSONArray lists = new JSONArray(helper.getString("predefined_lists"));
        assertTrue(lists.length() > 0);
        // Each list needs a non-empty name, and each entry must exactly match a Verb value in the
        // table, accents and case included.
        for (int i = 0; i < lists.length(); i++) {
            JSONObject list = lists.getJSONObject(i);
            assertFalse(list.getString("name").isEmpty());
            JSONArray names = list.getJSONArray("list");
            for (int j = 0; j < names.length(); j++)
                assertTrue(names.getString(j), verbs.contains(names.getString(j)));
        }
        // A key with no default gives ""
        assertEquals("", helper.getString("no_such_key"));
    }
}
