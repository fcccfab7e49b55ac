/*
 * Sells six one-time addons and three subscription products through the inherited billing
 * machinery, and answers entitlement questions from a preferences store. The constructor registers
 * every product id in the inherited products map with a kind code, installs a purchase handler as
 * the listener, and then asks the provider to load the catalog. showPurchaseDialog depends on that
 * catalog having filled in product details for the requested id. The entitlement checks treat a
 * stored int of exactly 1 under a product id as owned, and hasPlus counts any of the three
 * subscription ids as Plus.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import app.ads.BillingManager;
import app.ads.Logger;
import app.ads.PrefsStore;

import es.garlelor.verbes.ActivityPlus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddonPurchase extends BillingManager {

    /**
     * Preferences store from AppUtils.getPreferences; VoiceInputClickListener also reads it
     * directly for entitlement and usage keys.
     */
    public PrefsStore store;

    public AddonPurchase(Logger logger, Context context, int provider,boolean canConsumeBilling) {
        super(logger,context, provider,canConsumeBilling);
        store = AppUtils.getPreferences(context);
        ArrayList<String> free = new ArrayList<>();
        free.add("verbes_ads_free");
        free.add("verbes_speak_out");
        free.add("verbes_voice_recognition");
        free.add("verbes_quizzes");
        free.add("verbes_unlimited_saved_verbs");
        free.add("verbes_thesaurus");
        ArrayList<String> subscripton = new ArrayList<>();
        subscripton.add("verbes_plus");
        subscripton.add("verbes_plus_quarterly");
        subscripton.add("verbes_plus_yearly");
        listener = new PurchaseHandler(this, context);
        // A fresh map keyed by product id, so each id has one entry; kind 1 marks the addons and
        // kind 2 the subscriptions.
        products = new HashMap<>();
        // 1: one-time addon, 2: subscription
        for (String item :free) {
            products.put(item, new ProductInfo(item, 1));
        }
        for (String item :subscripton) {
            products.put(item, new ProductInfo(item, 2));
        }
        // Runs only after both loops, so every id the catalog is requested for already has an
        // entry in products.
        this.provider.loadCatalog(free, subscripton);
    }


    /**
     * Builds the dialog but does not show it; any result other than Success gets the failure text,
     * and the OK button has no listener so it just dismisses.
     */
    public AlertDialog.Builder buildResultDialog(Context context, final PurchaseResult result){
        AlertDialog.Builder alert;
        if (result==PurchaseResult.Success){
            alert = AlertFactory.create(context, "Successful!");
            alert.setMessage("Thank you for supporting us! Your purchase was successful and you can immediately take advantage of the activated addon.");
        }
        else{
            alert = AlertFactory.create(context, "Not completed");
            alert.setMessage("Your purchase could not be completed. We really sorry about that, you might wish to try again later. Get in touch with us if help needed.");
        }
        alert.setPositiveButton("OK", null);
        return alert;
    }


    public void showPurchaseDialog(final Activity activity, String addonTitle, String productId){
        boolean canBuy = true;
        ProductInfo item = products.get(productId);
        // The product is buyable only if its entry exists and at least one of skuDetails or
        // productDetails has been filled; otherwise the method logs and returns without showing
        // any dialog.
        if( item == null || !(item.skuDetails !=null || item.productDetails !=null) ) {
            canBuy =false;
        }
        if( !canBuy ) {
            log("Can't find item: "+ productId);
            return;
        }
        AlertDialog.Builder alert = AlertFactory.create(activity, item.getTitle());
        // With addonTitle "Quizzes" and a price string "1,99 €", the message reads "Quizzes Costs
        // 1,99 € and will be instantly available...".
        alert.setMessage(String.format("%s Costs %s and will be instantly available. Would you like to continue?", addonTitle,item.getPrice()));
        // YES hands the activity and the product entry to PurchaseFlowClickListener; the NO button
        // below only dismisses.
        alert.setPositiveButton("YES", new PurchaseFlowClickListener(this, activity, item));
        alert.setNeutralButton("I WANT PLUS!",new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The neutral button skips this addon and opens the Plus screen instead.
                Intent c = new Intent(activity, ActivityPlus.class);
                activity.startActivity(c);
            }
        });
        alert.setNegativeButton("NO", null);
        AlertDialog ad = alert.create();
        ad.show();
    }


    /**
     * With no add-on and no Plus, saving is allowed while the list holds fewer than 10 verbs.
     */
    public boolean canSaveMoreVerbs(){
        // The unlimited addon or any Plus subscription bypasses the count; otherwise 9 saved verbs
        // gives true and 10 gives false.
        if(store.getInt("verbes_unlimited_saved_verbs") == 1 || hasPlus() ) return true;
        List<String> verbs = store.getStringList("SAVED_VERBS");
        return verbs.size() < 10;
    }

    public boolean isAddonEnabled(String sku){
        // Any stored value other than 1, including whatever the store returns for a missing key,
        // counts as not enabled.
        return store.getInt(sku) == 1;
    }

    public boolean hasPlus(){
        return store.getInt("verbes_plus") == 1 || store.getInt("verbes_plus_quarterly") == 1 || store.getInt("verbes_plus_yearly") == 1;
    }
}
