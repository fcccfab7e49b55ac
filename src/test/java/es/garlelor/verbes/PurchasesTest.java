/*
 * Drives the add-on and Plus purchase screens under Robolectric against three install sources:
 * Google Play through TestDevice.googlePlay, the Samsung store set up by samsungDevice, and no
 * installer at all. Each test builds the billing object with startBilling before opening a screen,
 * clicks through the confirm dialog, then uses runStarted to create the store activity the app
 * launched, so the outcome dialog it leads to can be checked. The paid case instead calls
 * ProxyBillingActivity.completePurchaseForTest and then reads preferences, the redrawn row and the
 * server calls kept by the device rule. Verification is started directly on the billing listener
 * to see which preference flags it resets.
 */
package es.garlelor.verbes;

import static es.garlelor.verbes.TestDevice.await;
import static es.garlelor.verbes.TestDevice.dialog;
import static es.garlelor.verbes.TestDevice.idle;
import static es.garlelor.verbes.TestDevice.message;
import static es.garlelor.verbes.TestDevice.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ads.BillingManager;
import app.support.AddonPurchase;
import app.support.AppUtils;
import app.support.PurchaseHandler;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.samsung.android.sdk.iap.lib.activity.PaymentActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Add-ons, Plus and purchases through the billing stand-ins (unpaid) and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

    Application app;
    /**
     * JUnit rule instance; tests read back the server calls it recorded by name, such as
     * new_purchase and verify_purchase, each as a map from parameter name to value.
     */
    @Rule public final TestDevice device = new TestDevice();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    // The device: installed from Samsung's store, which is on it
    void samsungDevice() {
        // Both the installer name of the app's own package and an installed package for that store
        // are set, and the test using this expects billing.provider to be a SamsungProvider, so it
        // must run before startBilling.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.sec.android.app.samsungapps");
        PackageInfo store = new PackageInfo();
        store.packageName = "com.sec.android.app.samsungapps";
        shadowOf(app.getPackageManager()).installPackage(store);
    }

    // The billing singleton as ActivityMain.onCreate makes it, with the store's answers in
    AddonPurchase startBilling() {
        AddonPurchase billing = AppUtils.getBilling(app);
        // Settling queued work before returning lets callers check the provider and the prices
        // right away.
        idle();
        return billing;
    }

    /**
     * Reads the title through the AppCompat alertTitle view; if the dialog has no such view the
     * cast gives null and getText throws a NullPointerException.
     */
    static String title(AlertDialog d) {
        return ((TextView) d.findViewById(R.id.alertTitle)).getText().toString();
    }

    /**
     * getChildAt returns null for an index outside 0 to childCount minus one, so a later call on
     * the row would throw.
     */
    static View row(ActivityAddons addons, int i) {
        return ((LinearLayout) addons.findViewById(R.id.addons_list)).getChildAt(i);
    }

    // The store screen the app started (ProxyBillingActivity / PaymentActivity) runs, as Android would
    void runStarted(Activity from, Class<? extends Activity> expected) {
        // The store screen may be started from the activity or from the application context, so
        // the activity's queue is read first and the application's second; if neither holds one,
        // started stays null and the next line throws.
        Intent started = shadowOf(from).getNextStartedActivity();
        if (started == null) started = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // The store activity is built from the exact intent the app sent, so its extras reach it,
        // and only create() is driven before idle lets the result come back.
        Robolectric.buildActivity(expected, started).create();
        idle();
    }

    ActivityAddons openAddons() {
        // setup() takes the activity through create, start, resume and visible, so the add-on rows
        // exist before tests read them.
        return Robolectric.buildActivity(ActivityAddons.class, new Intent(app, ActivityAddons.class)).setup().get();
    }

    // Job 1, Google Play: the catalog lists each add-on with its price; buying ends unpaid
    @Test
    public void googleAddonsShowCatalogAndBuyingEndsUnpaid() {
        TestDevice.googlePlay();
        startBilling();
        ActivityAddons addons = openAddons();

        LinearLayout list = addons.findViewById(R.id.addons_list);
        // Six add-on rows are expected; row 0 is verbes_ads_free and row 4 is
        // verbes_unlimited_saved_verbs.
        assertEquals(6, list.getChildCount());
        View first = row(addons, 0);
        // The name text ends in a space, hence trim here, while the confirm message keeps it
        // inside the quotes as 'verbes_ads_free '.
        assertEquals("verbes_ads_free", text(first, R.id.addon_name).trim());
        assertEquals("€1.99", text(first, R.id.addon_price));
        assertEquals(View.VISIBLE, first.findViewById(R.id.addon_buy).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.addon_active).getVisibility());

        first.findViewById(R.id.addon_buy).performClick();
        AlertDialog confirm = dialog();
        assertEquals("Purchase addon", title(confirm));
        // The message is also passed as the assertion message so a failure shows the whole text.
        assertTrue(message(confirm), message(confirm).contains("'verbes_ads_free ' for the one-time fee of €1.99"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        runStarted(addons, ProxyBillingActivity.class);
        assertEquals("Not completed", title(dialog()));
        // The unpaid result leaves the stored flag for verbes_ads_free at 0.
        assertEquals(0, AppUtils.getPreferences(app).getInt("verbes_ads_free"));
    }

    // Job 1, Samsung's store: no catalog entries come; a payment ends unpaid
    @Test
    public void samsungAddonsBuyingEndsUnpaid() {
        samsungDevice();
        AddonPurchase billing = startBilling();
        // With the Samsung store set as installer and present, the billing object picks
        // SamsungProvider.
        assertTrue(billing.provider instanceof BillingManager.SamsungProvider);
        ActivityAddons addons = openAddons();

        View first = row(addons, 0);
        // No catalog entries come from this store, so the price shows n/a.
        assertEquals("n/a", text(first, R.id.addon_price));
        first.findViewById(R.id.addon_buy).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // This provider launches PaymentActivity instead of ProxyBillingActivity.
        runStarted(addons, PaymentActivity.class);
        assertEquals("Not completed", title(dialog()));
        assertFalse(billing.isAddonEnabled("verbes_ads_free"));
    }

    // Job 1, installed from elsewhere: no store, nothing to buy with
    @Test
    public void noStoreAddonsCannotBuy() {
        AddonPurchase billing = startBilling();
        // With no installer set in this test, the provider is UnsupportedProvider.
        assertTrue(billing.provider instanceof BillingManager.UnsupportedProvider);
        ActivityAddons addons = openAddons();

        View first = row(addons, 0);
        assertEquals("n/a", text(first, R.id.addon_price));
        first.findViewById(R.id.addon_buy).performClick();
        AlertDialog confirm = dialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Both the activity's and the application's queues are empty, so confirming launched no
        // store screen.
        assertNull(shadowOf(addons).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedActivity());
        // dialog() may be null here; the check passes when no dialog is showing or when the
        // showing one is not the unpaid-result dialog.
        assertFalse(dialog() != null && "Not completed".equals(title(dialog())));
    }

    // Jobs 1 and 3: a paid purchase (the test's own call) sets the flag, unlocks, shows owned,
    // and is reported to the server
    @Test
    public void paidPurchaseUnlocksAndIsReported() throws Exception {
        TestDevice.googlePlay();
        AddonPurchase billing = startBilling();
        // Ten saved verbs make canSaveMoreVerbs false before buying; after the purchase the same
        // ten give true.
        AppUtils.getPreferences(app).putStringList("SAVED_VERBS",
                Arrays.asList("ser", "ir", "estar", "tener", "hacer", "hablar", "comer", "vivir", "decir", "poder"));
        assertFalse(billing.canSaveMoreVerbs());
        ActivityAddons addons = openAddons();
        View savedRow = row(addons, 4);
        assertEquals("verbes_unlimited_saved_verbs", text(savedRow, R.id.addon_name).trim());
        savedRow.findViewById(R.id.addon_buy).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // Completes the purchase for this one sku as the store's answer, without creating the
        // store activity.
        ProxyBillingActivity.completePurchaseForTest(app, "verbes_unlimited_saved_verbs");
        idle();

        assertEquals("Successful!", title(dialog()));
        // The purchase sets the sku's flag in preferences to 1.
        assertEquals(1, AppUtils.getPreferences(app).getInt("verbes_unlimited_saved_verbs"));
        assertTrue(billing.canSaveMoreVerbs());
        // The row is looked up again instead of reusing the earlier reference, then its active
        // badge is shown and its buy button hidden.
        savedRow = row(addons, 4);
        assertEquals(View.VISIBLE, savedRow.findViewById(R.id.addon_active).getVisibility());
        assertEquals(View.GONE, savedRow.findViewById(R.id.addon_buy).getVisibility());

        // await waits until exactly one new_purchase call is recorded rather than asserting at
        // once.
        await(() -> device.recorded("new_purchase").size() == 1);
        Map<String, String> report = device.recorded("new_purchase").get(0);
        assertEquals("verbes_unlimited_saved_verbs", report.get("sku"));
        // The report names the store as GOOGLE and the app by its package name, with a non-empty
        // purchase token.
        assertEquals("GOOGLE", report.get("store"));
        assertEquals("es.garlelor.verbes", report.get("app"));
        assertFalse(report.get("purchaseToken").isEmpty());
    }

    // Job 3: verification follows the server, which never confirms: the flag is taken back, and a
    // flag with no purchase behind it is swept
    @Test
    public void verificationNeverConfirms() throws Exception {
        TestDevice.googlePlay();
        AddonPurchase billing = startBilling();
        // Three flags are set on: verbes_quizzes has a purchase record below, verbes_thesaurus has
        // none, and verbes_plus is not a one-time add-on.
        AppUtils.getPreferences(app).putInt2("verbes_quizzes", 1);
        AppUtils.getPreferences(app).putInt2("verbes_thesaurus", 1);
        AppUtils.getPreferences(app).putInt2("verbes_plus", 1);
        // The Purchase is built from JSON holding only productId, purchaseToken t1 and orderId,
        // which is all the record needs here.
        Purchase bought = new Purchase("{\"productId\":\"verbes_quizzes\",\"purchaseToken\":\"t1\",\"orderId\":\"GPA.1\"}");
        List<BillingManager.PurchaseRecord> records = Collections.singletonList(new BillingManager.PurchaseRecord(bought));

        ((PurchaseHandler) billing.listener).startVerification(records, 1);

        // The thesaurus flag, which has no purchase behind it, going to 0 marks the sweep as done.
        await(() -> AppUtils.getPreferences(app).getInt("verbes_thesaurus") == 0);
        // One record was passed, so exactly one verify_purchase call is sent, carrying its token
        // t1.
        assertEquals(1, device.recorded("verify_purchase").size());
        assertEquals("t1", device.recorded("verify_purchase").get(0).get("purchaseToken"));
        // The server never confirms, so the flag of the one purchased add-on is taken back as
        // well.
        assertEquals(0, AppUtils.getPreferences(app).getInt("verbes_quizzes"));
        // mode 1 sweeps the one-time add-ons only
        assertEquals(1, AppUtils.getPreferences(app).getInt("verbes_plus"));
    }

    // Job 2: a limit's offer shows the product and price; Yes starts the flow, which ends unpaid;
    // "I want Plus!" opens ActivityPlus, whose subscriptions start their own flows
    @Test
    public void purchaseOfferAndPlus() {
        TestDevice.googlePlay();
        // With speech recognition recorded as used 21 times, tapping voice search shows the
        // purchase offer.
        AppUtils.getPreferences(app).putInt2("SPEECH_REC_USED", 21);
        ActivityMain host = TestDevice.launchMain().get();
        // plusManager is the billing object the main screen holds; hasPlus is read from it at the
        // end.
        AddonPurchase billing = host.plusManager;

        host.findViewById(R.id.img_voice_search).performClick();
        AlertDialog offer = dialog();
        // The offer's title is the product id, trimmed of its trailing space.
        assertEquals("verbes_voice_recognition", title(offer).trim());
        assertTrue(message(offer).startsWith("You need to activate speech recognition addon. Costs €1.99"));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        runStarted(host, ProxyBillingActivity.class);
        assertEquals("Not completed", title(dialog()));

        host.findViewById(R.id.img_voice_search).performClick();
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        Intent plusIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityPlus.class.getName(), plusIntent.getComponent().getClassName());
        ActivityPlus plus = Robolectric.buildActivity(ActivityPlus.class, plusIntent).setup().get();
        // plus_status is hidden because no subscription is owned.
        assertEquals(View.GONE, plus.findViewById(R.id.plus_status).getVisibility());
        assertEquals("Yearly €2.99", ((TextView) plus.findViewById(R.id.plus_tab_yearly)).getText().toString());

        plus.findViewById(R.id.plus_tab_yearly).performClick();
        // peek leaves the intent queued, so runStarted can still take it after the extra is
        // checked.
        Intent proxy = shadowOf(plus).peekNextStartedActivity();
        // The BUY_INTENT extra is a PendingIntent; its saved intent carries a DEBUG_MESSAGE that
        // must name verbes_plus_yearly, showing the yearly tab asked for that product.
        Intent ended = shadowOf((android.app.PendingIntent) proxy.getParcelableExtra("BUY_INTENT")).getSavedIntent();
        assertTrue(ended.getStringExtra("DEBUG_MESSAGE").contains("verbes_plus_yearly"));
        runStarted(plus, ProxyBillingActivity.class);
        assertEquals("Not completed", title(dialog()));
        // The unpaid subscription flow leaves hasPlus false.
        assertFalse(billing.hasPlus());
    }
}
