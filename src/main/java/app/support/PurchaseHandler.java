/*
 * Receives purchase results from the billing manager and starts background checks of owned
 * purchases. A successful purchase is unlocked at once by storing 1 under its product id, then
 * reported to the server on a separate thread. startVerification runs a PurchaseVerifier on its
 * own thread against a list of existing purchases.
 */
package app.support;

import android.content.Context;

import app.ads.BillingManager;
import app.ads.ServerTask;

import java.util.List;

public class PurchaseHandler implements BillingManager.BillingListener {

    public final AddonPurchase billing;
    public final Context context;

    @Override
    public void onPurchaseResult(BillingManager.PurchaseResult result, BillingManager.PurchaseRecord record) {

        if (billing.logger != null) billing.logger.logWithTag("BMBilling", "New purchase handler called");

        if (result == BillingManager.PurchaseResult.Success) {

            billing.log("New purchase enabled: " + record.getProductId());
            // The flag is written before the server report, so the unlock does not wait on that
            // network call.
            AppUtils.getPreferences(context).putInt2(record.getProductId(), 1);

            BillingManager.PurchaseReport report = new BillingManager.PurchaseReport(
                    "es.garlelor.verbes", record, billing.logger, AppUtils.getToken(context), false);
            report.requester.params.put("command", "new_purchase");
            Thread t = new Thread(new ServerTask(report));
            t.start();

        } else {
            billing.log("Unsuccessful purchase: " + result);
        }
    }

    public PurchaseHandler(AddonPurchase billing, Context context) {
        this.billing = billing;
        this.context = context;
    }

    public void startVerification(List purchases, int verifyMode) {
        PurchaseVerifier verifier = new PurchaseVerifier(
                this,
                purchases,
                this.context,
                AppUtils.getPreferences(this.context),
                verifyMode);

        // PurchaseVerifier makes its network requests synchronously, so it runs on a new thread
        // instead of the caller's.
        Thread verThread = new Thread(verifier);
        verThread.start();
    }
}
