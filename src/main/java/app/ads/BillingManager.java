/*
 * Wraps in-app purchasing behind one manager that picks a store backend at construction and keeps
 * a shared catalog of products keyed by SKU. The caller fills `products`, then calls `loadCatalog`
 * on the chosen provider, which connects to the store and attaches store details to those entries.
 * Only after that do `isPurchaseAvailable` and `launchPurchaseFlow` succeed. Purchase outcomes go
 * to the manager-wide `listener` with a `PurchaseRecord`, and to the per-launch
 * `PurchaseListener`. `PurchaseReport` turns a `PurchaseRecord` into request parameters for a
 * server call, branching on the record's store kind and origin.
 */
package app.ads;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.fragment.app.z_2;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.samsung.android.sdk.iap.lib.activity.PaymentActivity;

import app.support.PurchaseHandler;

import billing.SkuDetailsCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import s1.r_2;
import s1.s_2;
import s1.v_2;

import app.enums.EnumOrdinals;

/**
 * Each instance owns one provider, fixed by the constructor; the provider reads and writes the
 * manager's public `products`, `listener`, `purchaseListener` and `sandboxMode` through its
 * `manager` reference.
 */
public class BillingManager {

    /**
     * May be null; the manager's own logging paths check for null before writing.
     */
    public Logger logger;
    /**
     * Must be set before purchases arrive. The Google path casts it to `PurchaseHandler`, so there
     * it must be that type. A null value makes the callback calls throw a NullPointerException.
     */
    public BillingListener listener = null;

    public BillingProvider provider;
    /**
     * One catalog entry. `source` says which of `skuDetails` or `productDetails` has been filled
     * in by a provider.
     */
    public static class ProductInfo {
        public int providerId;
        public String sku;
        public SkuDetails skuDetails;
        public f7.c_2 productDetails;
        public PurchaseRecord purchase;

        /**
         * Stays 3 until a provider enriches the entry. Samsung enrichment sets 2. The Google
         * launch path refuses any entry whose value is not 1.
         */
        public int source = 3; // 1 - google, 2 - samsung, 3 - not found

        /**
         * For source 1 the title is cut before the first '(': "Gold Pack (My Game)" gives "Gold
         * Pack " with the trailing space kept. Because the test is `bPos > 0`, a title that starts
         * with '(' is returned whole.
         */
        public String getTitle() {
            if (skuDetails == null && productDetails == null) return "n/a";

            if (source == 1 && skuDetails != null) {
                String src = skuDetails.b.optString("title");
                int bPos = src.indexOf('(');

                return bPos > 0 ? src.substring(0, bPos) : src;
            } else if (source == 2) {
                return (String) productDetails.p;
            }
            return "n/a";
        }

        /**
         * Returns the store's formatted price string for the entry's source, or "n/a" when no
         * details are attached or the source is neither 1 nor 2.
         */
        public String getPrice() {
            if (skuDetails == null && productDetails == null) return "n/a";

            if (source == 1) {
                return skuDetails.b.optString("price");
            } else if (source == 2) {
                return (String) productDetails.r;
            }
            return "n/a";
        }

        /**
         * Entries start with no store details and source 3 until `loadCatalog` results arrive.
         */
        public ProductInfo(String sku, int providerId) {
            this.sku = sku;
            this.providerId = providerId;
        }
    }

    /**
     * Keyed by SKU. The Samsung catalog callback only updates keys already present and logs
     * unknown ones, so the caller must insert entries before loading the catalog.
     */
    public HashMap<String, ProductInfo> products = new HashMap<>();

    /**
     * Called once per processed purchase. The record is null when the store reported a failure.
     */
    public interface BillingListener {
        void onPurchaseResult(PurchaseResult result, PurchaseRecord record);
    }

    /**
     * On the Google path, Pending comes from a purchase whose raw state is 4. The Samsung path
     * only reports Success or Fail.
     */
    public enum PurchaseResult {
        Success, Fail, Pending;
    }

    /**
     * Per-launch callback that gets only the outcome, not the record.
     */
    public interface PurchaseListener {
        void onPurchaseResult(PurchaseResult pr);
    }

    /**
     * Exactly one of the four payload fields is set, chosen by the constructor. `origin` and
     * `kind` identify which one, and `getProductId` and `PurchaseReport` branch on that pair.
     */
    public static class PurchaseRecord {
        public int origin; // 2 - purchase, 1 - history / owned list
        public int kind; // 1 - google, 2 - samsung

        public Purchase purchase;
        public PurchaseHistoryRecord historyRecord;
        public f7.d_2 productItem;
        public f7.b_2 ownedItem;

        public PurchaseRecord(Purchase record) {
            origin = 2;
            kind = 1;
            purchase = record;
        }
        public PurchaseRecord(PurchaseHistoryRecord record) {
            origin = 1;
            kind = 1;
            historyRecord = record;
        }
        public PurchaseRecord(f7.b_2 record) {
            origin = 1;
            kind = 2;
            ownedItem = record;
        }
        public PurchaseRecord(f7.d_2 record) {
            origin = 2;
            kind = 2;
            productItem = record;
        }

        /**
         * Picks the payload field from `kind` and `origin`. A live Google purchase gives the first
         * SKU in its list. A history record `{"productIds":["coins_100"]}` gives "coins_100". A
         * history record with neither key leaves the list empty, and `get(0)` then throws
         * IndexOutOfBoundsException.
         */
        public String getProductId() {
            if (kind == 1) {
                if (origin == 2) {
                    return (String) purchase.a().get(0);
                } else {
                    // history records keep either a "productIds" array or a single "productId"
                    ArrayList<String> productIds = new ArrayList<>();
                    // "productIds" is tested first, so a record holding both keys is read from the
                    // array.
                    if (historyRecord.c.has("productIds")) {
                        JSONArray array = historyRecord.c.optJSONArray("productIds");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                productIds.add(array.optString(i));
                            }
                        }
                    } else if (historyRecord.c.has("productId")) {
                        productIds.add(historyRecord.c.optString("productId"));
                    }
                    return productIds.get(0);
                }
            } else {
                if (origin == 2) {
                    return (String) productItem.o;
                } else {
                    return (String) ownedItem.o;
                }
            }
        }
    }

    /**
     * Messages go under the "BMBilling" tag and are dropped when no logger is set.
     */
    public void log(String msg) {
        if (logger != null) {
            logger.logWithTag("BMBilling", msg);
        }
    }

    /**
     * Three places read this. The Samsung constructor sets the client's mode field (0 in sandbox,
     * 1 otherwise). The Google update handler acknowledges purchases only when this is true. It is
     * also passed on to `PurchaseReport` by callers.
     */
    public boolean sandboxMode;

    /**
     * `preferredProvider` is first mapped through `EnumOrdinals.ordinal`: 0 selects Google, 1
     * selects Samsung, and anything else selects the no-op provider. `sandboxMode` is assigned
     * before the switch because the Samsung constructor reads it.
     */
    public BillingManager(Logger logger, Context context, int preferredProvider, boolean useAsSandbox) {
        this.logger = logger;
        this.sandboxMode = useAsSandbox;

        switch (EnumOrdinals.ordinal(preferredProvider)) {
            case 1 /*SAMSUNG*/:
                provider = new SamsungProvider(this, context);
                break;
            case 0 /*GOOGLE*/:
                // Throws IllegalArgumentException when `context` is null, so the manager is never
                // built with a Google provider lacking a client.
                provider = new GooglePlayProvider(this, context);
                break;
            default:
                // The fallback provider ignores catalog loads and reports purchases as
                // unavailable, so callers get false instead of an exception.
                provider = new UnsupportedProvider(this);
                if (this.logger != null) this.logger.logWithTag("BMBilling", "Unknown provider");
                break;
        }
    }

    /**
     * Returns null for a SKU that was never put into `products`.
     */
    public ProductInfo getProduct(String sku) {
        return products.get(sku);
    }

    /**
     * Uses the same numbering as `ProductInfo.source` and `PurchaseRecord.kind`: 1 Google, 2
     * Samsung, 3 neither.
     */
    public int getProviderType() {
        if (provider instanceof GooglePlayProvider) {
            return 1;
        } else if (provider instanceof SamsungProvider) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Expected call order: `loadCatalog`, then `isPurchaseAvailable` returning true, then
     * `launchPurchaseFlow`. `name` doubles as the log tag.
     */
    public abstract static class BillingProvider {
        public String name = "";
        public BillingManager manager;

        public BillingProvider(String name, BillingManager manager) {
            this.name = name;
            this.manager = manager;
        }

        public abstract void loadCatalog(List<String> inAppProducts, List<String> subsProducts);

        public abstract boolean isPurchaseAvailable();

        public abstract boolean launchPurchaseFlow(Activity activity, String sku, PurchaseListener purchaseListener);

        public void logMessage(String msg) {
            if (manager.logger != null) {
                manager.logger.logWithTag(name, msg);
            }
        }
    }

    public static class UnsupportedProvider extends BillingProvider {
        public UnsupportedProvider(BillingManager manager) {
            super("Unsupported", manager);
        }

        @Override
        public void loadCatalog(List<String> inAppProducts, List<String> subsProducts) { }

        @Override
        public boolean launchPurchaseFlow(Activity activity, String sku, PurchaseListener purchaseListener) { return false; }

        @Override
        public boolean isPurchaseAvailable() { return false; }
    }

    /**
     * Passes itself to the client in the constructor, so the client's purchase-update results
     * reach `f` below.
     */
    public static class GooglePlayProvider extends BillingProvider implements s1.h_2 {
        public s1.c_2 client;
        /**
         * Set only inside the connection callback after a zero result code; never reset to false
         * here.
         */
        public boolean ready = false;

        public GooglePlayProvider(BillingManager manager, Context context) {
            super("GooBilling", manager);
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            client = new s1.d_2(null, true, context, this);
        }

        /**
         * Static, so it takes its provider explicitly. It reports through the callback without
         * scheduling when `cnv.a()` returns false or the type is empty. A blank SKU instead throws
         * IllegalArgumentException before anything is scheduled, so one bad entry aborts the whole
         * batch and the callback is never called.
         */
        public static void querySkuDetails(GooglePlayProvider googlePlayProvider, String skuType, List<String> skuCatalog) {
            // Copies the caller's list so later changes to it do not alter the request being
            // built.
            ArrayList<String> skuNames = new ArrayList<>(skuCatalog);
            SkuDetailsCallback listener = new SkuDetailsCallback(googlePlayProvider, skuType);

            s1.d_2 cnv = (s1.d_2) googlePlayProvider.client;
            if (!cnv.a()) {
                listener.a(s1.n_2.m, null);
            } else if (TextUtils.isEmpty(skuType)) {
                z3.a_2.f("BillingClient", "Please fix the input params. SKU type can't be empty.");
                listener.a(s1.n_2.f, null);
            } else {
                ArrayList<s1.p_2> skuList = new ArrayList<>();
                for (String sku : skuNames) {
                    if (TextUtils.isEmpty(sku)) {
                        throw new IllegalArgumentException("SKU must be set.");
                    }
                    skuList.add(new s1.p_2(sku));
                }

                // Scheduled with a 30000 ms (30 s) timeout and a second handler built from the
                // same callback. When no future comes back, the callback is told `cnv.d()` at
                // once.
                Future future = cnv.e(new s_2(cnv, skuType, skuList, listener), 30000L, new r_2(listener), cnv.b());

                if (future == null)
                    listener.a(cnv.d(), null);
            }
        }

        /**
         * The connection listener issues both detail queries only on result code 0, then sets
         * `ready` at once. `ready` can therefore be true before any `SkuDetails` arrive, and
         * launches in that window are rejected by the null-`skuDetails` check.
         */
        @Override
        public void loadCatalog(List<String> inAppProducts, List<String> subsProducts) {
            s1.e_2 listener = result -> {
                // A non-zero code only logs and leaves `ready` false; nothing here retries, so the
                // caller must call `loadCatalog` again.
                if (result.a != 0) {
                    logMessage("Not building catalog yet: " + result.b);
                    return;
                }

                querySkuDetails(this, "inapp", inAppProducts);
                querySkuDetails(this, "subs", subsProducts);

                ready = true;
            };

            // Connection is decided by state: if `cnv.a()` is true the listener runs
            // synchronously; if the state field is 1 or 3 it runs synchronously with a failure
            // result; otherwise a service bind is attempted.
            s1.d_2 cnv = (s1.d_2) client;
            if (cnv.a()) {
                z3.a_2.e("BillingClient", "Service connection is valid. No need to re-initialize.");
                listener.a(s1.n_2.l);
            } else if (cnv.a == 1) {
                z3.a_2.f("BillingClient", "Client is already in the process of connecting to billing service.");
                listener.a(s1.n_2.d);
            } else if (cnv.a == 3) {
                z3.a_2.f("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                listener.a(s1.n_2.m);
            } else {
                // The state is set to 1 before binding, so a second `loadCatalog` during the bind
                // takes the "already connecting" branch instead of binding twice.
                cnv.a = 1;
                z_2 broadcastManager = cnv.d;
                s1.q_2 receiver = (s1.q_2) broadcastManager.q;
                Context c = (Context) broadcastManager.p;
                IntentFilter ifi = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                // `receiver.b` guards registration, so the purchase-update receiver is registered
                // once per client even across repeated connect attempts.
                if (!receiver.b) {
                    c.registerReceiver((s1.q_2) receiver.c.q, ifi);
                    receiver.b = true;
                }
                z3.a_2.e("BillingClient", "Starting in-app billing setup.");
                // The service connection is created with the listener before `bindService`, so
                // when the bind succeeds the listener travels with `cnv.g` and is not called from
                // this method.
                cnv.g = new s1.m_2(cnv, listener);
                Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent.setPackage("com.android.vending");
                List<ResolveInfo> services = cnv.e.getPackageManager().queryIntentServices(intent, 0);
                // Only the first resolved service is considered. It must belong to
                // com.android.vending and have a non-null class name; otherwise control falls
                // through to the failure path.
                if (services != null && !services.isEmpty()) {
                    ServiceInfo serviceInfo = services.get(0).serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String serviceName = serviceInfo.name;
                        if ("com.android.vending".equals(packageName) && serviceName != null) {
                            ComponentName componentName = new ComponentName(packageName, serviceName);
                            Intent bindIntent = new Intent(intent);
                            bindIntent.setComponent(componentName);
                            bindIntent.putExtra("playBillingLibraryVersion", cnv.b);

                            if (cnv.e.bindService(bindIntent, cnv.g, 1)) {
                                z3.a_2.e("BillingClient", "Service was bonded successfully.");
                                return;
                            }
                            z3.a_2.f("BillingClient", "Connection to Billing service is blocked.");
                        } else {
                            z3.a_2.f("BillingClient", "The device doesn't have valid Play Store.");
                        }
                    }
                }
                // Reached when no service resolves, `serviceInfo` is null, the package does not
                // match, or the bind is refused. Resetting the state to 0 lets a later call try
                // again instead of being stuck in the "connecting" branch.
                cnv.a = 0;
                z3.a_2.e("BillingClient", "Billing service unavailable on device.");
                listener.a(s1.n_2.c);
            }
        }

        /**
         * Returns false only when `ready` is unset or the catalog entry is missing, not from
         * provider 1, or lacks `skuDetails`. Every later outcome returns true, with failures
         * passed to `cnv.c`. The purchase itself completes later through `f`.
         */
        @Override
        public boolean launchPurchaseFlow(Activity activity, String sku, PurchaseListener purchaseListener) {
            if (!ready) {
                if (manager.logger != null) {
                    manager.logger.logWithTag(name, "Purchases not available.");
                }
                return false;
            }

            ProductInfo details = manager.products.get(sku);

            if (details == null || details.source != 1 || details.skuDetails == null) {
                if (manager.logger != null) {
                    manager.logger.logWithTag(name, "Not found in catalog or wrong provider or null skuDetails.");
                }
                return false;
            }
            // Stored in the manager's single slot, so each launch replaces the previous listener,
            // and `f` notifies whichever was set last.
            manager.purchaseListener = purchaseListener;

            // The flow is built from this single catalog item.
            ArrayList<SkuDetails> purchaseSkuList = new ArrayList<>();
            purchaseSkuList.add(details.skuDetails);

            // validation of the billing flow parameters
            if (purchaseSkuList.isEmpty()) {
                throw new IllegalArgumentException("SkuDetails must be provided.");
            }
            int count = purchaseSkuList.size();
            for (int i = 0; i < count; i++) {
                if (purchaseSkuList.get(i) == null) {
                    throw new IllegalArgumentException("SKU cannot be null.");
                }
            }
            // With several items, all must share one type and one package name, except that any
            // pairing involving a "play_pass_subs" item is exempt.
            if (purchaseSkuList.size() > 1) {
                SkuDetails first = purchaseSkuList.get(0);
                String firstType = first.b();
                int typeCount = purchaseSkuList.size();
                for (int i = 0; i < typeCount; i++) {
                    SkuDetails other = purchaseSkuList.get(i);
                    if (!firstType.equals("play_pass_subs") && !other.b().equals("play_pass_subs")
                            && !firstType.equals(other.b())) {
                        throw new IllegalArgumentException("SKUs should have the same type.");
                    }
                }
                String firstPackage = first.c();
                int packageCount = purchaseSkuList.size();
                for (int i = 0; i < packageCount; i++) {
                    SkuDetails other = purchaseSkuList.get(i);
                    if (!firstType.equals("play_pass_subs") && !other.b().equals("play_pass_subs")
                            && !firstPackage.equals(other.c())) {
                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                    }
                }
            }

            // All optional fields are cleared, so in the extra-params check below only `params.a`
            // (true when the item's `c()` value is non-empty) can trigger the `cnv.j` requirement.
            s1.f_2 params = new s1.f_2();
            params.a = !purchaseSkuList.get(0).c().isEmpty();
            params.b = null;
            params.d = null;
            params.c = null;
            params.e = 0;
            params.f = purchaseSkuList;
            params.g = false;

            s1.d_2 cnv = (s1.d_2) client;
            s1.g_2 result;
            // Every `break flow` leaves a result in `result` that is handed to `cnv.c` after the
            // block. The success path returns from inside the block and skips that call.
            flow:
            {
                if (!cnv.a()) {
                    result = s1.n_2.m;
                    break flow;
                }
                ArrayList<SkuDetails> skuList = new ArrayList<>();
                skuList.addAll(params.f);
                SkuDetails skuDetails = skuList.get(0);
                String skuType = skuDetails.b();
                // A "subs" item is rejected up front when `cnv.h` is false.
                if (skuType.equals("subs") && !cnv.h) {
                    z3.a_2.f("BillingClient", "Current client doesn't support subscriptions.");
                    result = s1.n_2.o;
                    break flow;
                }
                if ((params.g || params.b != null || params.d != null || params.e != 0 || params.a) && !cnv.j) {
                    z3.a_2.f("BillingClient", "Current client doesn't support extra params for buy intent.");
                    result = s1.n_2.g;
                    break flow;
                }
                if (skuList.size() > 1 && !cnv.o) {
                    z3.a_2.f("BillingClient", "Current client doesn't support multi-item purchases.");
                    result = s1.n_2.p;
                    break flow;
                }
                // Joins the items' string forms with ", " for the log lines: items A and B give
                // "A, B".
                String skuNames = "";
                for (int i = 0; i < skuList.size(); i++) {
                    String prefix = String.valueOf(skuNames);
                    String item = String.valueOf(skuList.get(i));
                    skuNames = new StringBuilder(prefix.length() + item.length()).append(prefix).append(item).toString();
                    if (i < skuList.size() - 1) {
                        skuNames = String.valueOf(skuNames).concat(", ");
                    }
                }
                z3.a_2.e("BillingClient",
                        new StringBuilder(String.valueOf(skuNames).length() + 41 + skuType.length())
                                .append("Constructing buy intent for ").append(skuNames)
                                .append(", item type: ").append(skuType).toString());
                Handler handler;
                Callable callable;
                // Chooses between two request shapes: with `cnv.j` an extras bundle is built and
                // passed with a chosen API version; without it only the item and its type are
                // passed.
                if (cnv.j) {
                    Bundle bundle = new Bundle();
                    bundle.putString("playBillingLibraryVersion", cnv.b);
                    if (params.e != 0) {
                        bundle.putInt("prorationMode", params.e);
                    }
                    if (!TextUtils.isEmpty(params.b)) {
                        bundle.putString("accountId", params.b);
                    }
                    if (!TextUtils.isEmpty(params.d)) {
                        bundle.putString("obfuscatedProfileId", params.d);
                    }
                    if (params.g) {
                        bundle.putBoolean("vr", true);
                    }
                    if (!TextUtils.isEmpty(null)) {
                        bundle.putStringArrayList("skusToReplace",
                                new ArrayList<>(Arrays.asList(new String[]{null})));
                    }
                    if (!TextUtils.isEmpty(params.c)) {
                        bundle.putString("oldSkuPurchaseToken", params.c);
                    }
                    if (!TextUtils.isEmpty(null)) {
                        bundle.putString("oldSkuPurchaseId", null);
                    }
                    if (!TextUtils.isEmpty(null)) {
                        bundle.putString("paymentsPurchaseParams", null);
                    }
                    // The pending-purchases flag is added only when both `cnv.k` and `cnv.p` are
                    // set.
                    if (cnv.k && cnv.p) {
                        bundle.putBoolean("enablePendingPurchases", true);
                    }
                    ArrayList<String> detailsTokens = new ArrayList<>();
                    ArrayList<String> offerIdTokens = new ArrayList<>();
                    ArrayList<String> offerIds = new ArrayList<>();
                    ArrayList<Integer> offerTypes = new ArrayList<>();
                    ArrayList<String> serializedDocids = new ArrayList<>();
                    int skuCount = skuList.size();
                    boolean hasOfferIdToken = false;
                    boolean hasOfferId = false;
                    boolean hasOfferType = false;
                    boolean hasSerializedDocid = false;
                    // Each list gets one entry per item, even an empty one, so indexes line up
                    // across lists. The has-flags decide whether a list is added at all.
                    // `detailsTokens` is the exception and keeps only non-empty tokens. A JSON
                    // parse failure leaves the offer token as "".
                    for (int i = 0; i < skuCount; i++) {
                        SkuDetails item = skuList.get(i);
                        if (!item.b.optString("skuDetailsToken").isEmpty()) {
                            detailsTokens.add(item.b.optString("skuDetailsToken"));
                        }
                        String originalJson = item.a;
                        String offerIdToken = "";
                        try {
                            offerIdToken = new JSONObject(originalJson).optString("offer_id_token");
                        } catch (JSONException ignored) {
                        }
                        String offerId = item.b.optString("offer_id");
                        int offerType = item.b.optInt("offer_type");
                        String serializedDocid = item.b.optString("serializedDocid");
                        offerIdTokens.add(offerIdToken);
                        hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                        offerIds.add(offerId);
                        hasOfferId |= !TextUtils.isEmpty(offerId);
                        offerTypes.add(Integer.valueOf(offerType));
                        hasOfferType |= offerType != 0;
                        hasSerializedDocid |= !TextUtils.isEmpty(serializedDocid);
                        serializedDocids.add(serializedDocid);
                    }
                    if (!detailsTokens.isEmpty()) {
                        bundle.putStringArrayList("skuDetailsTokens", detailsTokens);
                    }
                    // If any item carries an offer token but `cnv.m` is false, the flow stops with
                    // an error result before anything is sent.
                    if (hasOfferIdToken) {
                        if (!cnv.m) {
                            result = s1.n_2.h;
                            break flow;
                        }
                        bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                    }
                    if (hasOfferId) {
                        bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                    }
                    if (hasOfferType) {
                        bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                    }
                    if (hasSerializedDocid) {
                        bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocids);
                    }
                    // Recorded because it decides whether API version 15 may be chosen below.
                    boolean hasPackageName;
                    if (!TextUtils.isEmpty(skuDetails.c())) {
                        bundle.putString("skuPackageName", skuDetails.c());
                        hasPackageName = true;
                    } else {
                        hasPackageName = false;
                    }
                    if (!TextUtils.isEmpty(null)) {
                        bundle.putString("accountName", null);
                    }
                    // Extra items start at index 1, because the first item is passed to the
                    // request directly.
                    if (skuList.size() > 1) {
                        ArrayList<String> additionalSkus = new ArrayList<>(skuList.size() - 1);
                        ArrayList<String> additionalSkuTypes = new ArrayList<>(skuList.size() - 1);
                        for (int i = 1; i < skuList.size(); i++) {
                            additionalSkus.add(skuList.get(i).a());
                            additionalSkuTypes.add(skuList.get(i).b());
                        }
                        bundle.putStringArrayList("additionalSkus", additionalSkus);
                        bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                    }
                    // The proxy package comes from the launching activity's own intent. Its
                    // version falls back to the text "package not found" when it is not installed.
                    if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                        String proxyPackage = activity.getIntent().getStringExtra("PROXY_PACKAGE");
                        bundle.putString("proxyPackage", proxyPackage);
                        try {
                            bundle.putString("proxyPackageVersion",
                                    cnv.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                        } catch (PackageManager.NameNotFoundException e) {
                            bundle.putString("proxyPackageVersion", "package not found");
                        }
                    }
                    // billing API version used for the buy intent request
                    int apiVersion;
                    // Example: with `cnv.n` set and a package name present the version is 15.
                    // Otherwise `cnv.k` gives 9. Otherwise it is 7 or 6 depending on `params.g`,
                    // which is false here, giving 6.
                    if (cnv.n && hasPackageName) {
                        apiVersion = 15;
                    } else if (cnv.k) {
                        apiVersion = 9;
                    } else {
                        apiVersion = params.g ? 7 : 6;
                    }
                    callable = new v_2(cnv, apiVersion, skuDetails, skuType, params, bundle);
                    handler = cnv.c;
                } else {
                    callable = new s1.i_2(cnv, skuDetails, skuType);
                    handler = cnv.c;
                }
                // The same 5000 ms bound is used for scheduling and for `future.get`, so the
                // calling thread waits up to 5 s for the buy bundle.
                Future future = cnv.e(callable, 5000L, null, handler);
                try {
                    Bundle buyBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                    int responseCode = z3.a_2.a(buyBundle, "BillingClient");
                    String debugMessage = z3.a_2.d(buyBundle, "BillingClient");
                    // A non-zero response code is wrapped with its debug message and reported
                    // through `cnv.c`. The method then returns without starting any activity.
                    if (responseCode != 0) {
                        z3.a_2.f("BillingClient",
                                new StringBuilder(52).append("Unable to buy item, Error response code: ")
                                        .append(responseCode).toString());
                        s1.g_2 errorResult = new s1.g_2();
                        errorResult.a = responseCode;
                        errorResult.b = debugMessage;
                        cnv.c(errorResult);
                        return true;
                    }
                    // On success, the returned pending intent is handed to `ProxyBillingActivity`,
                    // which is started from the caller's activity.
                    Intent intent = new Intent(activity, ProxyBillingActivity.class);
                    intent.putExtra("BUY_INTENT", (PendingIntent) buyBundle.getParcelable("BUY_INTENT"));
                    activity.startActivity(intent);
                } catch (TimeoutException | CancellationException e) {
                    z3.a_2.f("BillingClient",
                            new StringBuilder(String.valueOf(skuNames).length() + 68)
                                    .append("Time out while launching billing flow: ; for sku: ").append(skuNames)
                                    .append("; try to reconnect").toString());
                    result = s1.n_2.n;
                    break flow;
                } catch (Exception e) {
                    z3.a_2.f("BillingClient",
                            new StringBuilder(String.valueOf(skuNames).length() + 69)
                                    .append("Exception while launching billing flow: ; for sku: ").append(skuNames)
                                    .append("; try to reconnect").toString());
                    result = s1.n_2.m;
                    break flow;
                }
                s1.g_2 okResult = s1.n_2.l;
                return true;
            }
            cnv.c(result);
            return true;
        }

        /**
         * `result` starts as Fail and is overwritten per purchase, so the final per-launch
         * callback sees the last purchase's outcome. For example, [purchased, pending] yields
         * Pending. A non-zero code or null list sends Fail with a null record to
         * `manager.listener`.
         */
        @Override
        public void f(s1.g_2 billingResult, List<Purchase> purchaseList) {
            PurchaseResult result = PurchaseResult.Fail;

            if (billingResult.a == 0 && purchaseList != null) {
                logMessage("Incoming purchases: " + purchaseList.size());
                for (Purchase p : purchaseList) {
                    // raw purchase state 4 means pending, anything else counts as purchased
                    int customPurchaseState = p.c.optInt("purchaseState", 1) != 4 ? 1 : 2;
                    if (customPurchaseState == 1) {
                        logMessage(String.format("*** SKU %s is purchased", p.a().get(0)));
                        BillingListener purchaseHandler = manager.listener;
                        result = PurchaseResult.Success;
                        PurchaseRecord record = new PurchaseRecord(p);
                        ((PurchaseHandler) purchaseHandler).onPurchaseResult(result, record);

                        // Acknowledgement is attempted only in sandbox mode, and only after the
                        // listener has seen the purchase.
                        if (manager.sandboxMode) {
                            JSONObject json = p.c;
                            // Prefers the "token" key and falls back to "purchaseToken":
                            // `{"purchaseToken":"abc"}` gives "abc".
                            String token = json.optString("token", json.optString("purchaseToken"));
                            if (token == null) {
                                throw new IllegalArgumentException("Purchase token must be set");
                            }
                            s1.a_2 acknowledgePurchaseParams = new s1.a_2();
                            acknowledgePurchaseParams.a = token;

                            s1.b_2 response = ackResult -> logMessage("Google Play response on acknowledgement: " + ackResult.toString());

                            s1.d_2 cnv = (s1.d_2) client;

                            s1.g_2 result_;
                            // The checks run in order: `cnv.a()` false, an empty token, then
                            // `cnv.k` false. Each sends its result to `response` synchronously and
                            // only causes a log line.
                            if (!cnv.a()) {
                                result_ = s1.n_2.m;
                            } else if (TextUtils.isEmpty(acknowledgePurchaseParams.a)) {
                                z3.a_2.f("BillingClient", "Please provide a valid purchase token.");
                                result_ = s1.n_2.j;
                            } else if (!cnv.k) {
                                result_ = s1.n_2.b;
                            } else {
                                // Scheduled with a 30 s timeout. When a future is returned,
                                // `continue` skips the synchronous `response` call and the reply
                                // is logged later. With no future, `cnv.d()` is reported instead.
                                Future future = cnv.e(new s1.i_2(cnv, acknowledgePurchaseParams, response), 30000L, new r_2(response), cnv.b());
                                if (future != null) {
                                    continue;
                                }
                                result_ = cnv.d();
                            }
                            response.a(result_);
                        }
                    } else {
                        logMessage(String.format("*** SKU %s is pending/unspecified", p.a().get(0)));

                        BillingListener purchaseHandler = manager.listener;
                        result = PurchaseResult.Pending;
                        PurchaseRecord record = new PurchaseRecord(p);
                        ((PurchaseHandler) purchaseHandler).onPurchaseResult(result, record);
                    }
                } // for each purchase
            } else {
                ((PurchaseHandler) manager.listener).onPurchaseResult(result, null);
            }
            // Runs once per update, after every per-purchase callback. The slot is not cleared, so
            // later updates reach the last launch's listener too.
            if (manager.purchaseListener != null) {
                manager.purchaseListener.onPurchaseResult(result);
            }
        }

        @Override
        public boolean isPurchaseAvailable() { return ready; }
    }

    public static class SamsungProvider extends BillingProvider {
        /**
         * Its mode field `a` is set below from `sandboxMode` and later sent as the "OperationMode"
         * extra of each payment.
         */
        public b7.d_2 client;
        /**
         * Becomes true only when the product-details callback gets a non-null list with no error.
         */
        public boolean catalogReady = false;

        public SamsungProvider(BillingManager manager, Context context) {
            super("SamBilling", manager);
            client = b7.d_2.e(context);
            // 0 in sandbox mode, 1 otherwise; the value travels unchanged into the payment intent.
            client.a = manager.sandboxMode ? 0 : 1;
        }

        /**
         * Queues two requests: product details, then the owned list. Each is built with its
         * callback, added to `cnv.g`, and followed by `cnv.a()` and `cnv.c()`. Exceptions from the
         * first are printed and swallowed, so the second is still attempted.
         */
        @Override
        public void loadCatalog(List<String> inAppProducts, List<String> subsProducts) {
            d7.b_2 endListener = (f7.a_2 _result, ArrayList<f7.c_2> _productList) -> {
                // A null `_result` is treated as success; only a non-null result with a non-zero
                // code stops enrichment.
                if (_result != null && _result.a != 0) {
                    logMessage("getProductDetails() error: " + _result.b);
                    return;
                }

                if (_productList == null) {
                    logMessage("getProductDetails() received not _productList");
                    return;
                }

                if (manager.logger != null) {
                    manager.logger.logWithTag(name, "Enriching catalog:");
                }

                // Only SKUs already in `products` are updated, and `source` is switched to 2 so
                // `getTitle` and `getPrice` read `productDetails`.
                for (f7.c_2 product : _productList) {
                    logMessage("+++ " + (String) product.o + " - " + (String) product.r + ", type: " + (String) product.v);

                    ProductInfo info = manager.getProduct((String) product.o);

                    if (info != null) {
                        info.productDetails = product;
                        info.source = 2;
                    } else {
                        if (manager.logger != null) {
                            manager.logger.logWithTag(name, ">>> !!! Not found in local catalog !!!");
                        }
                    }
                }

                // Set even when no returned product matched the local catalog.
                catalogReady = true;
            };

            try {
                b7.d_2 cnv = client;

                e7.c_2 epg = new e7.c_2(b7.d_2.l, cnv.b, endListener);
                e7.c_2.f = "";
                cnv.g.add(epg);
                cnv.a();
                cnv.c();
            } catch (b7.d_2.b_2 e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each owned item becomes a record with kind 2 and origin 1. The whole batch is handed
            // to `startVerification` in one call, and nothing is sent when the code is non-zero.
            // `result` and `productList` are used without null checks.
            d7.a_2 releaseListener = (f7.a_2 result, ArrayList<f7.b_2> productList) -> {
                if (result.a != 0) {
                    logMessage("getOwnerList() error: " + result.b);
                    return;
                }

                ArrayList<PurchaseRecord> records = new ArrayList<>();
                for (f7.b_2 o : productList) {
                    logMessage("Owned item: " + (String) o.o);
                    records.add(new PurchaseRecord(o));
                }
                ((PurchaseHandler) manager.listener).startVerification(records, 3);
            };

            Log.i("d", "getOwnedList");
            try {
                b7.d_2 cnv = client;
                String type = "all";

                if (TextUtils.isEmpty(type)) throw new Exception("_productType is null or empty");

                e7.b_2 rps = new e7.b_2(b7.d_2.l, cnv.b, releaseListener);
                e7.b_2.f = type;
                cnv.g.add(rps);
                cnv.a();
                cnv.c();
            } catch (b7.d_2.b_2 e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Requires `catalogReady` and an entry in `products`, but not `source` 2, so an entry the
         * store never enriched still starts a payment. Returns true once those checks pass, even
         * when the steps below throw and only print a stack trace.
         */
        @Override
        public boolean launchPurchaseFlow(Activity activity, String sku, PurchaseListener purchaseListener) {
            if (!catalogReady) {
                if (manager.logger != null) {
                    manager.logger.logWithTag(name, "Purchases not available");
                }
                return false;
            }

            ProductInfo prodInfo = manager.products.get(sku);

            if (prodInfo == null) {
                logMessage("SKU " + sku + " not in catalog");
                return false;
            }

            logMessage("Initiating purchase of SKU " + sku);

            // Success requires a zero error code and a non-null purchase. The manager listener
            // gets a record only on success, and the per-launch listener is captured by this
            // callback, not stored on the manager.
            d7.c_2 purchaseCallback = new d7.c_2() {
                @Override
                public void a(f7.a_2 error, f7.d_2 purchase) {
                    PurchaseResult result = error.a == 0 && purchase != null ? PurchaseResult.Success : PurchaseResult.Fail;
                    manager.listener.onPurchaseResult(result, result == PurchaseResult.Success ? new PurchaseRecord(purchase) : null);
                    if (purchaseListener != null) purchaseListener.onPurchaseResult(result);
                }
            };

            b7.d_2 cnv = client;

                // An empty SKU throws inside the try; the exception is only printed and no payment
                // screen opens.
                try {
                    if (TextUtils.isEmpty(sku)) {
                        throw new Exception("_itemId is null or empty");
                    } else if ("".getBytes("UTF-8").length > 255) {
                        throw new Exception("PassThroughParam length exceeded (MAX 255)");
                    }

                    cnv.a();
                    // The callback goes into a single slot on the client, so a newer launch
                    // replaces an older one before it reports.
                    cnv.i.a = purchaseCallback;
                    Intent intent = new Intent(cnv.b, PaymentActivity.class);
                    intent.putExtra("ItemId", sku);

                    String devData = "";
                    // Base64 flags 0 is `Base64.DEFAULT`.
                    intent.putExtra("PassThroughParam", Base64.encodeToString(devData.getBytes("UTF-8"), 0));
                    intent.putExtra("ShowErrorDialog", cnv.k);
                    // Sends the mode set from `sandboxMode` in the constructor.
                    intent.putExtra("OperationMode", cnv.a);
                    Log.i("d", "startPayment: " + cnv.a);
                    intent.setFlags(268435456);
                    cnv.b.startActivity(intent);
                } catch (b7.d_2.b_2 e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            return true;
        }

        @Override
        public boolean isPurchaseAvailable() { return catalogReady; }
    }

    /**
     * Builds the request parameters app, sku, purchaseToken, orderId, store and token from a
     * record. The token and order id are read from whichever payload the record's `kind` and
     * `origin` select.
     */
    public static class PurchaseReport extends ServerCall {
        public PurchaseReport(String application, PurchaseRecord record, Logger logger, String pToken, boolean sandboxMode) {
            super(logger, sandboxMode);

            requester.params.put("app", application);
            // `getProductId` throws for a history record that holds no product id keys, so the
            // report is never built in that case.
            String sku = record.getProductId();
            requester.params.put("sku", sku);

            String purchToken;
            if (record.kind == 1) {
                if (record.origin == 2) {
                    JSONObject j = record.purchase.c;
                    // Same lookup as the acknowledgement step: "token" first, then
                    // "purchaseToken".
                    purchToken = j.optString("token", j.optString("purchaseToken"));
                } else {
                    JSONObject j = record.historyRecord.c;
                    purchToken = j.optString("token", j.optString("purchaseToken"));
                }
            } else {
                if (record.origin == 2) {
                    purchToken = record.productItem.x;
                } else {
                    purchToken = record.ownedItem.x;
                }
            }

            requester.params.put("purchaseToken", purchToken);

            // Only live purchases (origin 2) carry an order id; history and owned-list records
            // send "n/a".
            String oId;
            if (record.kind == 1) {
                if (record.origin == 2) {
                    oId = record.purchase.c.optString("orderId");
                } else {
                    oId = "n/a";
                }
            } else {
                if (record.origin == 2) {
                    oId = record.productItem.z;
                } else {
                    oId = "n/a";
                }
            }

            requester.params.put("orderId", oId);

            // The store parameter is `EnumOrdinals.name` applied to the record's kind, 1 or 2.
            String store = EnumOrdinals.name(record.kind);
            requester.params.put("store", store);
            // `pToken` comes from the caller and is sent separately from the store's purchase
            // token.
            requester.params.put("token", pToken);
        }

        /**
         * Writes through the inherited logger under the "Server" tag.
         */
        public void sendLog(String msg) {
            logger.logWithTag("Server", msg);
        }
    }

    /**
     * Written by each Google launch and read at the end of `f`; the Samsung path keeps its
     * listener in its own callback instead.
     */
    public PurchaseListener purchaseListener;

}
