package billing;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import app.ads.BillingManager;

import java.util.List;

/**
 * Takes the Google Play catalog answer for one SKU type and attaches each entry to its product, so
 * that the product gets its title and price from Google Play.
 */
public class SkuDetailsCallback implements SkuDetailsResponseListener {
    public final BillingManager.GooglePlayProvider provider;
    public final String skuType;

    public SkuDetailsCallback(BillingManager.GooglePlayProvider provider, String skuType) {
        this.provider = provider;
        this.skuType = skuType;
    }

    @Override
    public void a(s1.g_2 result, List<SkuDetails> list) {
        // On a non-zero result.a or a null list nothing is attached, and products keep whatever
        // they had.
        if (result.a != 0 || list == null) {
            provider.logMessage("Catalog query for " + skuType + " failed: " + result.b);
            return;
        }
        for (SkuDetails sd : list) {
            BillingManager.ProductInfo product = provider.manager.getProduct(sd.a());
            // Entries missing from the local catalog are logged and skipped; the rest of the list
            // is still handled.
            if (product == null) {
                provider.logMessage(">>> !!! Not found in local catalog: " + sd.a());
                continue;
            }
            // skuDetails and source 1 are set together, only on a matched product.
            product.skuDetails = sd;
            product.source = 1;
        }
    }
}
