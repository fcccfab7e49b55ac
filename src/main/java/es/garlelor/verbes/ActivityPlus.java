/*
 * Fills the Plus screen from the billing holder. The status mark shows only when Plus is owned,
 * and each of the three buttons puts its subscription's price into its label. The monthly and
 * yearly tabs get PlusTabClickListener with positions 0 and 1, and the quarterly button gets
 * PlusButtonListener. startPurchase hands a SKU to the billing provider with a callback that shows
 * the result dialog in this activity.
 */
package es.garlelor.verbes;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.billing.PurchaseLaunchCallback;
import app.support.AddonPurchase;
import app.support.AppUtils;
import app.support.LoggingActivity;
import app.support.PlusButtonListener;
import app.support.PlusTabClickListener;

/**
 * The add-ons tab for Plus, and the "I want Plus!" screen: the monthly and yearly tabs and the
 * quarterly button each start the purchase of that Plus subscription.
 */
public class ActivityPlus extends LoggingActivity {

    /**
     * These are the SKUs the billing holder knows the Plus subscriptions by; getProduct is called
     * with each one for its price.
     */
    public String monthlySku = "verbes_plus";
    public String quarterlySku = "verbes_plus_quarterly";
    public String yearlySku = "verbes_plus_yearly";

    public AddonPurchase billing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plus);
        billing = AppUtils.getBilling(this);

        findViewById(R.id.plus_status).setVisibility(billing.hasPlus() ? View.VISIBLE : View.GONE);

        Button monthly = findViewById(R.id.plus_tab_monthly);
        monthly.setText(getString(R.string.plus_monthly, billing.getProduct(monthlySku).getPrice()));
        monthly.setOnClickListener(new PlusTabClickListener(this, 0));

        Button yearly = findViewById(R.id.plus_tab_yearly);
        yearly.setText(getString(R.string.plus_yearly, billing.getProduct(yearlySku).getPrice()));
        yearly.setOnClickListener(new PlusTabClickListener(this, 1));

        Button quarterly = findViewById(R.id.plus_quarterly);
        quarterly.setText(getString(R.string.plus_quarterly, billing.getProduct(quarterlySku).getPrice()));
        quarterly.setOnClickListener(new PlusButtonListener(this));
    }

    public void startPurchase(String sku) {
        // The product is looked up again here, so the result callback gets the entry for the SKU
        // being bought.
        billing.provider.launchPurchaseFlow(this, sku, new PurchaseLaunchCallback(billing, this, billing.getProduct(sku)));
    }
}
