/*
 * Robolectric tests of the app's server calls: the thesaurus check and download at start, a form
 * post read as text and as bytes, push-token registration, and a sync that cannot reach the
 * server. The TestDevice rule's recorded(name) lists the requests the server side received under
 * each name, so counts of "check", "download" and "register" show which calls were made.
 * Background work runs on plain threads or from the launched main screen, and each test waits for
 * it with TestDevice.await on a condition rather than a fixed sleep.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static es.garlelor.verbes.TestDevice.await;

import android.app.Application;
import android.database.Cursor;

import app.support.AppUtils;
import app.support.ServiceHolder;
import app.support.ThesaurusQuery;
import app.support.ThesaurusUpdateRunnable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import es.garlelor.verbes.CloudSync;
import es.garlelor.verbes.TestDevice;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's server calls, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    Application app;
    /**
     * Rule whose recorded(name) lists are the server requests these tests count and inspect.
     */
    @Rule public final TestDevice device = new TestDevice();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Gives the app an installer package name before each test, so any code that reads the
        // installer finds one set.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
    }

    /**
     * Counts every row of the thes table; the cursor is closed before returning because this runs
     * repeatedly inside await polling.
     */
    int thesRows() {
        Cursor c = AppUtils.getDatabase(app).query("SELECT * FROM thes");
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void thesaurusIsDownloadedAtStartWhenTheStampChangesOrTheTableIsEmpty() throws Exception {
        final PrefsStore prefs = AppUtils.getPreferences(app);
        TestDevice.launchMain();
        // The start-up update writes THES_LAST_STAMP once it has finished, so a non-empty stamp
        // marks the end of the first run.
        await(() -> prefs.getString("THES_LAST_STAMP").length() > 0);
        assertEquals(1, device.recorded("download").size());
        // trabajar is not in the shipped thesaurus, the server's row is now
        List<String> syns = new ThesaurusQuery(AppUtils.getDatabase(app), AppUtils.getLogger(app), "trabajar").getSynonyms();
        assertEquals(Arrays.asList("laborar", "faenar"), syns);
        // Row count after the first download, used below as the target once the emptied table is
        // filled again.
        int rows = thesRows();

        // Same stamp and a filled table: checked, not downloaded
        final Logger logger = AppUtils.getLogger(app);
        // The logger's line count taken under its lock, so the wait below only searches lines
        // written after this point and cannot match a message left by the start-up run.
        final int lines;
        synchronized (logger) {
            lines = logger.lines.size();
        }
        // A second update run with the stamp unchanged and the table still filled.
        new Thread(new ThesaurusUpdateRunnable(new ServiceHolder(app))).start();
        await(() -> {
            synchronized (logger) {
                return logger.lines.subList(lines, logger.lines.size()).toString().contains("No update necessary");
            }
        });
        // Two checks in all, one at start and one from this run, while the download count stays at
        // one.
        assertEquals(2, device.recorded("check").size());
        assertEquals(1, device.recorded("download").size());

        // Same stamp but an empty table: downloaded again
        AppUtils.getDatabase(app).delete("DELETE FROM thes");
        new Thread(new ThesaurusUpdateRunnable(new ServiceHolder(app))).start();
        // Waits until the second download has put back as many rows as the first one gave.
        await(() -> thesRows() == rows);
        assertEquals(2, device.recorded("download").size());
    }

    @Test
    public void aFormPostWithAHeaderAndABinaryPostGetTheServersAnswer() {
        // One requester is executed twice, once with its reply read as text and once as raw bytes,
        // so the same form, parameter and header setup serves both response types.
        HttpRequester form = new HttpRequester(1, null, true);
        form.url = "https://quiz-feedback.example/s/feedback.php";
        form.params.put("cmd", "feedback");
        form.headers.put("Accept", "text/plain");
        assertEquals("OK", form.execute(HttpRequester.ResponseType.Text).text);
        assertEquals("OK", new String(form.execute(HttpRequester.ResponseType.Binary).bytes));
    }

    @Test
    public void aNewPushTokenIsStoredAndRegistered() throws Exception {
        // Robolectric creates the service so onNewToken runs as the messaging library would call
        // it; the token is stored at once, but registration happens off the test thread, hence the
        // await.
        Robolectric.setupService(PushService.class).onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", AppUtils.getToken(app));
        await(() -> device.recorded("register").size() == 1);
        assertEquals("fcm-token-1", device.recorded("register").get(0).get("token"));
    }

    @Test
    public void syncRecordsAConnectionErrorWhenTheServerCannotBeReached() throws Exception {
        // A signed-in account and verbes_plus set to 1 are put in place before the sync, and
        // serverUnreachable makes the server requests fail.
        AppUtils.signInAccount = new GoogleSignInAccount("ana@example.com");
        AppUtils.getPreferences(app).putInt2("verbes_plus", 1);
        TestDevice.serverUnreachable();
        AtomicBoolean done = new AtomicBoolean();
        // checkServerStamp takes a callback that runs when the check ends; the AtomicBoolean lets
        // the test thread see that it ran.
        CloudSync.checkServerStamp(app, () -> done.set(true));
        await(done::get);
        assertEquals("Connection error", AppUtils.getPreferences(app).getString("LAST_SYNC_RESULT"));
    }
}
