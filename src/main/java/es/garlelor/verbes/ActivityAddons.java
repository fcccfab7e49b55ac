package es.garlelor.verbes;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.BillingManager;
import app.support.AddonPurchase;
import app.support.AddonPurchaseListener;
import app.support.AppUtils;
import app.support.LoggingActivity;

import java.util.TreeMap;

/**
 * The add-ons tab for users without Plus: one row per one-time add-on with its title and price
 * from the store, and either the "active" mark (owned) or a buy button.
 */
public class ActivityAddons extends LoggingActivity {

    public AddonPurchase billingHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addons);
        billingHolder = AppUtils.getBilling(this);
        populateAddons();
    }

    public void populateAddons() {
        LinearLayout list = findViewById(R.id.addons_list);
        // Cleared first, so a second call redraws the rows instead of adding them again.
        list.removeAllViews();
        // 1: one-time addon; the subscriptions are sold on ActivityPlus
        for (BillingManager.ProductInfo addon : new TreeMap<>(billingHolder.products).values()) {
            if (addon.providerId != 1) continue;
            View v = getLayoutInflater().inflate(R.layout.addon, list, false);
            ((TextView) v.findViewById(R.id.addon_name)).setText(addon.getTitle());
            ((TextView) v.findViewById(R.id.addon_price)).setText(addon.getPrice());
            ImageView active = v.findViewById(R.id.addon_active);
            Button buy = v.findViewById(R.id.addon_buy);
            // Owned add-ons get no click listener. Only an unowned add-on's buy button starts a
            // purchase.
            if (billingHolder.isAddonEnabled(addon.sku)) {
                active.setVisibility(View.VISIBLE);
                buy.setVisibility(View.GONE);
            } else {
                active.setVisibility(View.GONE);
                buy.setVisibility(View.VISIBLE);
                buy.setOnClickListener(new AddonPurchaseListener(this, addon));
            }
            list.addView(v);
        }
    }
}
