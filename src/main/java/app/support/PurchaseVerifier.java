/*
 * Checks each owned purchase with the server, updates its unlock flag in preferences, then clears
 * flags for products with no purchase. The first loop attaches each record to its catalog product,
 * builds a verify_purchase request with the store token and order id, and maps the reply to valid,
 * invalid or check failed. Only valid and invalid change the stored value. The second loop depends
 * on those attachments: a product flagged 1 with no attached purchase is reset to 0. That reset
 * covers only products of provider verifyMode, unless verifyMode is 3.
 */
package app.support;

import android.content.Context;

import app.ads.BillingManager;
import app.ads.HttpRequester;
import app.ads.Logger;
import app.ads.PrefsStore;
import app.enums.EnumOrdinals;

import org.json.JSONObject;

import java.util.List;

public final class PurchaseVerifier implements Runnable {

    public final PurchaseHandler billing;
    public final List purchases;
    public final Context context;
    public final PrefsStore preferences;
    public final int verifyMode;

    public PurchaseVerifier(
            PurchaseHandler billing,
            List purchases,
            Context context,
            PrefsStore prefsStore,
            int verifyMode) {

        this.billing = billing;
        this.purchases = purchases;
        this.context = context;
        this.preferences = prefsStore;
        this.verifyMode = verifyMode;
    }

    @Override public final void run() {

        for (BillingManager.PurchaseRecord record : (List<BillingManager.PurchaseRecord>) purchases) {
            BillingManager.ProductInfo product = billing.billing.getProduct(record.getProductId());
            // Records whose product id is not in the catalog are skipped and leave no attachment.
            if (product == null) {
                billing.billing.log("Bought SKU " + record.getProductId() + " not found in catalog -- skipping.");
                continue;
            }

            // Attaching the record marks the product as owned for the clean-up loop below,
            // whatever the server answers.
            product.purchase = record;
            Logger logger = billing.billing.logger;
            String token = AppUtils.getToken(context);
            HttpRequester request = new HttpRequester(1, logger, false);
            request.sendJson = true;
            request.params.put("debug", "false");
            request.url = "https://server.example/j/";
            request.params.put("app", "es.garlelor.verbes");
            request.params.put("sku", record.getProductId());

            // 1 = valid, 2 = invalid, 3 = check failed
            int status = 2;

            String purchaseToken;
            // For kind 1 the token comes from the JSON under "token", falling back to
            // "purchaseToken". Origin 2 reads the live purchase and other origins read the history
            // record. Other kinds read field x of the product item or the owned item.
            if (record.kind == 1) {
                if (record.origin == 2) {
                    JSONObject json = record.purchase.c;
                    purchaseToken = json.optString("token", json.optString("purchaseToken"));
                } else {
                    JSONObject json = record.historyRecord.c;
                    purchaseToken = json.optString("token", json.optString("purchaseToken"));
                }
            } else {
                purchaseToken = record.origin == 2 ? record.productItem.x : record.ownedItem.x;
            }
            request.params.put("purchaseToken", purchaseToken);

            String orderId;
            // An order id is sent only for origin 2; every other origin sends "n/a".
            if (record.kind == 1) {
                if (record.origin == 2) {
                    orderId = record.purchase.c.optString("orderId");
                } else {
                    orderId = "n/a";
                }
            } else if (record.origin == 2) {
                orderId = record.productItem.z;
            } else {
                orderId = "n/a";
            }
            request.params.put("orderId", orderId);
            request.params.put("store", EnumOrdinals.name(record.kind));
            request.params.put("token", token);
            request.params.put("command", "verify_purchase");

            // The request runs synchronously on this worker thread.
            HttpRequester.Response response = request.execute(HttpRequester.ResponseType.Text);
            logger.logWithTag("Server", "Verify (sync): " + response.text);
            if (response.errorKind == HttpRequester.Response.ErrorKind.None) {
                String body = response.text;
                try {
                    JSONObject object = new JSONObject(body);
                    // Status starts as invalid, so a parsed reply such as
                    // {"result":"ok","valid":false}, or any result other than "ok", counts as
                    // invalid. Unparseable JSON, a missing field or a transport error becomes
                    // check failed.
                    if (object.getString("result").equals("ok") && object.getBoolean("valid")) {
                        status = 1;
                    }
                } catch (Exception e) {
                    logger.logWithTag("Server", "JSON parse failed: " + e.toString());
                    logger.logWithTag("Server", "JSON was: " + body);
                    status = 3;
                }
            } else {
                status = 3;
            }

            int result = EnumOrdinals.ordinal(status);
            if (result == 0) {
                billing.billing.log("+++ Confirmed validity for: " + record.getProductId());
                preferences.putInt2(record.getProductId(), 1);
                continue;
            }
            if (result == 1) {
                billing.billing.log("--- Negative validity for: " + record.getProductId());
                preferences.putInt2(record.getProductId(), 0);
                continue;
            }
            // A failed check keeps whatever flag was stored before, so a network outage neither
            // grants nor revokes access.
            billing.billing.log("=== Check failed, doing nothing for: " + record.getProductId());
        }

        for (String s : billing.billing.products.keySet()) {
            BillingManager.ProductInfo product = billing.billing.getProduct(s);
            // verifyMode 3 checks all products; otherwise, for example, verifyMode 1 skips a
            // product whose providerId is 2.
            if (product.providerId != verifyMode && verifyMode != 3) continue;
            if (AppUtils.getPreferences(context).getInt(product.sku) == 1
                    && product.purchase == null) {

                billing.billing.log("!!! Disabling " + s + " because there is no purchase.");
                AppUtils.getPreferences(context).putInt2(product.sku, 0);
            }
        }
    }
}
