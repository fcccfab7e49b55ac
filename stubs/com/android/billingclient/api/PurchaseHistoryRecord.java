package com.android.billingclient.api;

import org.json.JSONObject;

/**
 * Stand-in for Play Billing's PurchaseHistoryRecord: c = the record's JSON. Nothing here queries
 * the purchase history, so no record is ever made.
 */
public class PurchaseHistoryRecord {
    public JSONObject c;
}
