package es.garlelor.verbes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.support.AppUtils;

import common.AdapterHolder;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/**
 * The device and app state the tests start from, and the waits and look-ups they share. As a rule
 * ({@code @Rule public final TestDevice device = new TestDevice();}) each test starts on a fresh app
 * with the server stand-in running, stopped after the test.
 */
public class TestDevice extends ExternalResource {

    StandInServer server;

    @Override
    protected void before() throws Exception {
        server = freshApp();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** The requests the server stand-in recorded for a command. */
    public List<Map<String, String>> recorded(String command) {
        return server.recorded(command);
    }

    /** Points the app's hosts at a port where nothing listens (until the test ends). */
    public static void serverUnreachable() throws IOException {
        // Port 0 lets the system pick a free port, and closing the socket right away leaves
        // nothing listening there, so requests fail at once instead of hanging. Nothing here
        // clears the property afterwards.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("verbes.server", "http://127.0.0.1:" + closed.getLocalPort());
    }

    /** AppUtils keeps these for the process; each test starts on a fresh app, with the server stand-in running. */
    public static StandInServer freshApp() throws Exception {
        // Robolectric gives each test a new Application, so anything AppUtils still held would
        // belong to the previous test's app and data. Clearing it makes the getters build new
        // ones.
        AppUtils.preferences = null;
        AppUtils.database = null;
        AppUtils.billing = null;
        AppUtils.signInAccount = null;
        AppUtils.translationCache = null;
        AppUtils.logger = null;
        AdapterHolder.adapter = null;
        return StandInServer.start();
    }

    /** Installed from Google Play, whose store app has the billing service. */
    public static void googlePlay() {
        Application app = RuntimeEnvironment.getApplication();
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        // A ResolveInfo is registered for the "<service>.BIND" intent with the store package set,
        // so a lookup of that intent finds the store's service. Without it, nothing resolves.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(info.serviceInfo.name + ".BIND").setPackage(info.serviceInfo.packageName), info);
        // Binding to that component hands back a plain Binder, so the connection is reported as
        // made.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), new Binder());
    }

    /** Starts ActivityMain with the intent the launcher sends. */
    public static ActivityController<ActivityMain> launchMain() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class, launch).setup();
        // Runs what setup() posted to the main looper before the caller looks at the views.
        idle();
        return c;
    }

    public static void idle() {
        // Runs the main-looper tasks that are due now. Tasks posted with a later time stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the background work is done, for at most 10 seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Background threads run in real time, but their results posted to the main looper only
        // run on idle(). So each pass sleeps and then idles. 1000 passes × 10 ms of sleep gives
        // the 10-second bound.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // One last check after the loop, so work that finished on the final pass still passes.
        // Otherwise the test fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The view under root that shows exactly this text, or null. */
    public static View withText(View root, String text) {
        // Matches exactly, not by substring, and searches depth-first in child order, so the first
        // match wins. Buttons count, since they are TextViews.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    public static String text(View root, int id) {
        // Throws if the id is missing or the view is not a TextView; it never returns null.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The text of the latest toast (the app's toasts have their own layout), or null. */
    public static String toast() {
        return ShadowToast.getLatestToast() == null ? null : text(ShadowToast.getLatestToast().getView(), R.id.text);
    }

    /** The latest dialog while it shows, or null. */
    public static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // ShadowDialog keeps the latest dialog even after it is dismissed. The isShowing check
        // turns a dismissed dialog into null. A dialog that is not this AlertDialog class also
        // gives null.
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    public static String message(AlertDialog d) {
        return text(d.getWindow().getDecorView(), android.R.id.message);
    }
}
