package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import app.support.AppUtils;
import app.support.ServiceHolder;
import app.support.ThesaurusQuery;
import app.support.ThesaurusUpdateRunnable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import common.AdapterHolder;

import es.garlelor.verbes.ActivityMain;
import es.garlelor.verbes.CloudSync;

import java.net.ServerSocket;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** The app's server calls, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    Application app;
    StandInServer server;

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
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the background requests have answered. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    ActivityMain startMain() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(ActivityMain.class, launch).setup().get();
    }

    int thesRows() {
        Cursor c = AppUtils.getDatabase(app).query("SELECT * FROM thes");
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void thesaurusIsDownloadedAtStartWhenTheStampChangesOrTheTableIsEmpty() throws Exception {
        final PrefsStore prefs = AppUtils.getPreferences(app);
        startMain();
        await(() -> prefs.getString("THES_LAST_STAMP").length() > 0);
        assertEquals(1, server.recorded("download").size());
        // trabajar is not in the shipped thesaurus, the server's row is now
        List<String> syns = new ThesaurusQuery(AppUtils.getDatabase(app), AppUtils.getLogger(app), "trabajar").getSynonyms();
        assertEquals(Arrays.asList("laborar", "faenar"), syns);
        int rows = thesRows();

        // Same stamp and a filled table: checked, not downloaded
        final Logger logger = AppUtils.getLogger(app);
        final int lines = logger.lines.size();
        new Thread(new ThesaurusUpdateRunnable(new ServiceHolder(app))).start();
        await(() -> {
            synchronized (logger) {
                return logger.lines.subList(lines, logger.lines.size()).toString().contains("No update necessary");
            }
        });
        assertEquals(2, server.recorded("check").size());
        assertEquals(1, server.recorded("download").size());

        // Same stamp but an empty table: downloaded again
        AppUtils.getDatabase(app).delete("DELETE FROM thes");
        new Thread(new ThesaurusUpdateRunnable(new ServiceHolder(app))).start();
        await(() -> thesRows() == rows);
        assertEquals(2, server.recorded("download").size());
    }

    @Test
    public void aNewPushTokenIsStoredRegisteredAndCarriedByTheNextStartPing() throws Exception {
        Robolectric.setupService(PushService.class).onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", AppUtils.getToken(app));
        await(() -> server.recorded("register").size() == 1);
        assertEquals("fcm-token-1", server.recorded("register").get(0).get("token"));

        startMain();
        await(() -> server.recorded("ping").size() == 1);
        Map<String, String> ping = server.recorded("ping").get(0);
        assertEquals("fcm-token-1", ping.get("token"));
        assertEquals("es.garlelor.verbes", ping.get("app"));
        assertTrue(ping.get("info"), ping.get("info").startsWith("[G]"));
    }

    @Test
    public void syncRecordsAConnectionErrorWhenTheServerCannotBeReached() throws Exception {
        AppUtils.signInAccount = new GoogleSignInAccount("ana@example.com");
        AppUtils.getPreferences(app).putInt2("verbes_plus", 1);
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("verbes.server", "http://127.0.0.1:" + closed.getLocalPort());
        final boolean[] done = {false};
        CloudSync.checkServerStamp(app, () -> done[0] = true);
        await(() -> done[0]);
        assertEquals("Connection error", AppUtils.getPreferences(app).getString("LAST_SYNC_RESULT"));
    }
}
