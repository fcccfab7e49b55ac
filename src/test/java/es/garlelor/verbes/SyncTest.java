/*
 * Tests cloud sync on ActivitySync and the About screen under Robolectric, against a server whose
 * requests TestDevice records by name. Each test starts with the install marked as from Google
 * Play and reads results from the shared PrefsStore. Sync work finishes after a click returns, so
 * the helpers note a count or a preference before acting and then poll with await until it
 * changes. Sign-in needs a push token first, and sync and restore need Plus, so tokenAndPlus runs
 * before openSync in the tests that upload. The About tests wait for billing product details
 * before building the screen.
 */
package es.garlelor.verbes;

import static es.garlelor.verbes.TestDevice.await;
import static es.garlelor.verbes.TestDevice.idle;
import static es.garlelor.verbes.TestDevice.text;
import static es.garlelor.verbes.TestDevice.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.FeedbackTask;
import app.ads.PrefsStore;
import app.ads.PushService;
import app.support.AppUtils;

import com.android.billingclient.api.ProxyBillingActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Cloud sync (ActivitySync, CloudSync) and the About screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /**
     * Main test account; a second address is used later to show that the server keeps data per
     * account.
     */
    static final String ANA = "ana@example.com";
    Application app;
    /**
     * device.recorded(name) gives the parameter maps of the requests of that name in the order
     * they were sent, so get(0) is the first and size() counts them.
     */
    @Rule public final TestDevice device = new TestDevice();
    PrefsStore prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Called for its effect: serverSaid and the hidden log test read AppUtils.logger directly.
        AppUtils.getLogger(app);
        TestDevice.googlePlay();
        prefs = AppUtils.getPreferences(app);
    }

    /** The messaging service hands the app its token, then the test pays for Plus. */
    void tokenAndPlus() throws Exception {
        // This token is what the later sign-in request carries, as checked in the first test.
        Robolectric.setupService(PushService.class).onNewToken("token-1");
        AppUtils.getBilling(app);
        // Runs pending work so the billing client is connected before the purchase is completed.
        idle();
        ProxyBillingActivity.completePurchaseForTest(app, "verbes_plus");
        // hasPlus turns true only once the purchase is processed, so it is polled.
        await(() -> AppUtils.getBilling(app).hasPlus());
    }

    ActivitySync openSync() {
        // setup() takes the activity through create, start and resume, so its views exist and are
        // laid out.
        return Robolectric.buildActivity(ActivitySync.class, new Intent(app, ActivitySync.class)).setup().get();
    }

    int serverSaid() {
        // Holds the logger's lock while iterating, so lines added by other threads during the loop
        // don't disturb it.
        synchronized (AppUtils.logger) {
            int n = 0;
            for (String line : AppUtils.logger.lines) if (line.contains("ActivitySync: Server said: ")) n++;
            return n;
        }
    }

    /** Signs in on the sync screen and waits for the server's answer. */
    void signIn(ActivitySync sync, String email) throws Exception {
        // Counting before the click makes the wait below need a new answer. In the first test the
        // second sign-in starts with one answer already logged, so it waits for the count to reach
        // two.
        int said = serverSaid();
        ((EditText) sync.findViewById(R.id.sync_account)).setText(email);
        sync.findViewById(R.id.sync_sign_in).performClick();
        await(() -> serverSaid() > said);
    }

    void signOut(ActivitySync sync) throws Exception {
        // Same before-and-after count as signIn, applied to the signout requests.
        int sent = device.recorded("signout").size();
        sync.findViewById(R.id.sync_sign_out).performClick();
        await(() -> device.recorded("signout").size() > sent);
    }

    void awaitResult(String result) throws InterruptedException {
        // Calling equals on the expected text keeps a missing preference from throwing; the wait
        // simply continues.
        await(() -> result.equals(prefs.getString("LAST_SYNC_RESULT")));
    }

    /**
     * Writes one saved-verbs list, one verb list named viaje and one notes list named ir. The keys
     * for a list's content are built from its name: VERB_LIST_viaje and MYNOTES_LIST_ir.
     */
    void setLocalData(List<String> saved, List<String> list, String note) {
        prefs.putStringList("SAVED_VERBS", saved);
        prefs.putStringList("VERB_LISTS", Arrays.asList("viaje"));
        prefs.putStringList("VERB_LIST_viaje", list);
        prefs.putStringList("MYNOTES_LISTS", Arrays.asList("ir"));
        prefs.putString2("MYNOTES_LIST_ir", note);
    }

    void assertLocalData(List<String> saved, List<String> list, String note) {
        // Compared as sets, so the order after a restore doesn't matter and duplicates are not
        // counted.
        assertEquals(new HashSet<>(saved), new HashSet<>(prefs.getStringList("SAVED_VERBS")));
        assertEquals(Arrays.asList("viaje"), prefs.getStringList("VERB_LISTS"));
        assertEquals(new HashSet<>(list), new HashSet<>(prefs.getStringList("VERB_LIST_viaje")));
        assertEquals(note, prefs.getString("MYNOTES_LIST_ir"));
    }

    @Test
    public void signInAndOutWithTheServerShowTheStateAndTheSyncUsesTheAccount() throws Exception {
        tokenAndPlus();
        ActivitySync sync = openSync();
        assertEquals("Not signed in", text(sync, R.id.txt_sync_state));

        signIn(sync, ANA);
        Map<String, String> signin = device.recorded("signin").get(0);
        assertEquals(ANA, signin.get("user"));
        assertEquals("token-1", signin.get("token"));
        assertTrue(AppUtils.isSignedIn());
        assertEquals("Signed in as " + ANA, text(sync, R.id.txt_sync_state));
        assertEquals(View.VISIBLE, sync.findViewById(R.id.sync_sign_out).getVisibility());
        assertEquals(ANA, GoogleSignIn.getLastSignedInAccount(app).getEmail());

        // the server keeps the upload under the signed-in account
        setLocalData(Arrays.asList("ser"), Arrays.asList("ir"), "to go");
        // The upload goes under ANA, which is signed in at this point.
        sync.findViewById(R.id.sync_now).performClick();
        awaitResult("Successful upload to server");

        signOut(sync);
        assertEquals(ANA, device.recorded("signout").get(0).get("user"));
        assertFalse(AppUtils.isSignedIn());
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
        assertEquals("Not signed in", text(sync, R.id.txt_sync_state));
        // Signing out resets the server stamp kept on the device to 0.
        assertEquals(0, prefs.getInt("STAMP_OF_DATA_ON_SERVER"));

        // another account has nothing on the server
        signIn(sync, "bea@example.com");
        sync.findViewById(R.id.sync_restore).performClick();
        awaitResult("Synchronization wasn't necessary");
    }

    @Test
    public void aSignInTheServerRefusesSignsOutOfGoogle() throws Exception {
        ActivitySync sync = openSync();   // no push token yet: the server can't tell the user apart
        signIn(sync, ANA);
        // A refused sign-in also clears the Google account, as the next line checks.
        assertFalse(AppUtils.isSignedIn());
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
        assertEquals("Not signed in", text(sync, R.id.txt_sync_state));
    }

    @Test
    public void withPlusSyncNowSendsTheDataPlainAndCompressedAndRestoreBringsThemBack() throws Exception {
        tokenAndPlus();
        ActivitySync sync = openSync();
        signIn(sync, ANA);
        // Two passes over one signed-in session, first plain and then compressed; each pass makes
        // exactly one restore, which is why the get_sync index below is 0 and then 1.
        for (boolean compress : new boolean[] {false, true}) {
            ((CheckBox) sync.findViewById(R.id.chk_sync_compress)).setChecked(compress);
            // The checkbox writes its state to SYNC_COMPRESS as 1 or 0.
            assertEquals(compress ? 1 : 0, prefs.getInt("SYNC_COMPRESS"));
            String note = compress ? "to go (irregular)" : "to go";
            setLocalData(Arrays.asList("ser", "ir"), Arrays.asList("ir", "estar"), note);
            // The count before the click is also the index of the new record, because records are
            // kept in order.
            int sent = device.recorded("send_sync").size();
            sync.findViewById(R.id.sync_now).performClick();
            awaitResult("Successful upload to server");
            assertEquals(sent + 1, device.recorded("send_sync").size());
            Map<String, String> send = device.recorded("send_sync").get(sent);
            assertEquals(compress ? "yes" : null, send.get("compress"));
            assertEquals(compress, send.get("data").startsWith("H4sI"));   // gzip in Base64
            // Only the plain upload can be parsed as JSON; with this data the array holds 6
            // entries.
            if (!compress) assertEquals(6, new JSONArray(send.get("data")).length());
            assertTrue(text(sync, R.id.txt_sync_result).startsWith("Last sync: Successful upload to server"));

            // local data changed, then signed out and in again: restore takes the server's copy
            setLocalData(Arrays.asList("tener"), Arrays.asList(), "");
            // Signing out resets the stamp, so after signing in again the restore fetches the
            // server's copy and does not keep the changed local data.
            signOut(sync);
            signIn(sync, ANA);
            sync.findViewById(R.id.sync_restore).performClick();
            awaitResult("Successfully restored data from server.");
            assertEquals(compress ? "yes" : null, device.recorded("get_sync").get(compress ? 1 : 0).get("compress"));
            assertLocalData(Arrays.asList("ser", "ir"), Arrays.asList("ir", "estar"), note);
            assertTrue(text(sync, R.id.txt_sync_result).startsWith("Last sync: Successfully restored"));
        }
    }

    @Test
    public void withoutPlusSyncRefuses() throws Exception {
        // A token but no Plus: sign-in succeeds, while sending and fetching are refused.
        Robolectric.setupService(PushService.class).onNewToken("token-1");
        ActivitySync sync = openSync();
        signIn(sync, ANA);
        assertTrue(AppUtils.isSignedIn());
        sync.findViewById(R.id.sync_now).performClick();
        awaitResult("VerbES Plus is needed to send to server.");
        assertTrue(text(sync, R.id.txt_sync_result).startsWith("Last sync: VerbES Plus is needed to send"));
        sync.findViewById(R.id.sync_restore).performClick();
        awaitResult("VerbES Plus is needed to fetch from server.");
        // Neither refusal reaches the server: no upload and no stamp request is recorded.
        assertEquals(0, device.recorded("send_sync").size());
        assertEquals(0, device.recorded("sync_stamp").size());
    }

    @Test
    public void autoSyncUploadsOnLeavingMainAndRestoresNewerDataOnReturning() throws Exception {
        tokenAndPlus();
        signIn(openSync(), ANA);
        // A newly opened sync screen shows auto sync on after sign-in without the test ticking it.
        assertTrue(((CheckBox) openSync().findViewById(R.id.chk_auto_sync)).isChecked());
        setLocalData(Arrays.asList("ser"), Arrays.asList("ir"), "to go");
        ActivityController<ActivityMain> main = TestDevice.launchMain();
        // Launching the main screen asks the server for its stamp once.
        await(() -> device.recorded("sync_stamp").size() == 1);

        // Leaving the main screen uploads, and the stamp of the server's data becomes 1.
        main.pause();
        await(() -> prefs.getInt("STAMP_OF_DATA_ON_SERVER") == 1);
        assertEquals(1, device.recorded("send_sync").size());

        // the same account on another device sends newer data
        DataSerializer ser = new DataSerializer(app);
        JSONArray other = new JSONArray();
        ser.addEntry(other, "saved", "SavedList", Arrays.asList("hacer"));
        FeedbackTask.ResultCallback ignore = r -> { };
        new SyncApi.SignInRequest(AppUtils.logger, "es.garlelor.verbes", "token-2", ANA, ignore);
        await(() -> device.recorded("signin").size() == 2);
        new SyncApi.SendSyncRequest(AppUtils.logger, "es.garlelor.verbes", "token-2", other.toString(), false, ignore);
        await(() -> device.recorded("send_sync").size() == 2);

        // On return the server's stamp is 2, newer than the local 1, so its data replaces
        // SAVED_VERBS.
        main.resume();
        await(() -> prefs.getStringList("SAVED_VERBS").equals(Arrays.asList("hacer")));
        assertEquals(2, prefs.getInt("STAMP_OF_DATA_ON_SERVER"));

        // auto sync gives no callback: a connection error is recorded, nothing throws
        TestDevice.serverUnreachable();
        main.pause();
        awaitResult("EXCEPTION");
        main.resume();
        awaitResult("Connection error");
    }

    ActivityAbout openAbout() throws Exception {
        AppUtils.getBilling(app);
        // The add-on rows show prices only once product details have arrived, so the screen is
        // built after that.
        await(() -> AppUtils.getBilling(app).products.get("verbes_ads_free").skuDetails != null);
        return Robolectric.buildActivity(ActivityAbout.class, new Intent(app, ActivityAbout.class)).setup().get();
    }

    @Test
    public void aboutShowsTheVersionAndARowPerAddOnWithPriceAndBuy() throws Exception {
        AppUtils.getBilling(app);
        idle();
        ProxyBillingActivity.completePurchaseForTest(app, "verbes_speak_out");
        // Owning an add-on stores 1 under its product id.
        await(() -> prefs.getInt("verbes_speak_out") == 1);
        ActivityAbout about = openAbout();
        assertEquals("VerbES version 55", text(about, R.id.txt_version));
        assertEquals(View.GONE, about.findViewById(R.id.layout_debug).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.plus_section).getVisibility());

        LinearLayout rows = about.findViewById(R.id.addons_status);
        // Six add-on rows, each priced €1.99 here. Only the owned speak_out row shows its active
        // mark, and every other row shows a buy button.
        assertEquals(6, rows.getChildCount());
        View buy = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.addon_name)).getText().toString();
            assertEquals("€1.99", ((TextView) row.findViewById(R.id.addon_price)).getText().toString());
            boolean owned = name.startsWith("verbes_speak_out");
            assertEquals(owned ? View.VISIBLE : View.GONE, row.findViewById(R.id.addon_active).getVisibility());
            assertEquals(owned ? View.GONE : View.VISIBLE, row.findViewById(R.id.addon_buy).getVisibility());
            // The quizzes buy button is kept so it can be clicked after the loop.
            if (name.startsWith("verbes_quizzes")) buy = row.findViewById(R.id.addon_buy);
        }
        buy.performClick();
        // Buying a single add-on first offers Plus in a dialog.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertNotNull(withText(offer.getWindow().getDecorView(), "I WANT PLUS!"));

        // A yearly Plus purchase also counts as Plus. The About screen is built again, because the
        // old one keeps the layout it had when created.
        ProxyBillingActivity.completePurchaseForTest(app, "verbes_plus_yearly");
        await(() -> AppUtils.getBilling(app).hasPlus());
        about = Robolectric.buildActivity(ActivityAbout.class, new Intent(app, ActivityAbout.class)).setup().get();
        assertEquals(View.VISIBLE, about.findViewById(R.id.plus_section).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.addons_section).getVisibility());
    }

    @Test
    public void aboutVerbOfTheDayShareRateAndTheHiddenLog() throws Exception {
        ActivityAbout about = openAbout();
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        CheckBox vod = about.findViewById(R.id.chk_vodd);
        // Each click toggles both the messaging topic and the VERB_OF_THE_DAY preference.
        vod.performClick();
        assertTrue(messaging.topics.contains("verb-of-the-day"));
        assertEquals(1, prefs.getInt("VERB_OF_THE_DAY"));
        vod.performClick();
        assertFalse(messaging.topics.contains("verb-of-the-day"));
        assertEquals(0, prefs.getInt("VERB_OF_THE_DAY"));

        View root = about.getWindow().getDecorView();
        withText(root, "Share VerbES").performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the app's store page path.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=es.garlelor.verbes"));
        withText(root, "Rate us").performClick();
        Intent rate = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=es.garlelor.verbes", rate.getDataString());

        View version = about.findViewById(R.id.txt_version);
        // Five taps on the version start nothing; the sixth opens the log viewer.
        for (int i = 0; i < 5; i++) version.performClick();
        assertNull(shadowOf(about).getNextStartedActivity());
        version.performClick();
        Intent log = shadowOf(about).getNextStartedActivity();
        assertEquals(ActivityLogView.class.getName(), log.getComponent().getClassName());
        ActivityLogView view = Robolectric.buildActivity(ActivityLogView.class, log).setup().get();
        // The viewer shows logger lines, including those the About screen wrote while inflating
        // its rows.
        assertTrue(text(view, R.id.log_text).contains("ActivityAbout: Inflating addon: verbes_thesaurus"));
    }
}
