package s1;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Stand-in for Play Billing's PurchasesUpdatedListener (obfuscated s1.h_2): hears each purchase
 * flow's result (purchases null when nothing was bought).
 */
public interface h_2 {
    void f(g_2 result, List<Purchase> purchases);
}
