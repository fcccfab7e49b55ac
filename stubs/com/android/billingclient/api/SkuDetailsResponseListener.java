package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing's SkuDetailsResponseListener: hears the catalog answer (list null on
 * an error).
 */
public interface SkuDetailsResponseListener {
    void a(s1.g_2 result, List<SkuDetails> list);
}
