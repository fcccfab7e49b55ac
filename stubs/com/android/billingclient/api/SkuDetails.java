package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play Billing's SkuDetails: one catalog entry, kept as the JSON the store sent.
 * a = that JSON as text, b = it parsed; a() = product id, b() = type ("inapp"/"subs"),
 * c() = package name.
 */
public class SkuDetails {
    public String a;
    public JSONObject b;

    public SkuDetails(String json) throws JSONException {
        a = json;
        b = new JSONObject(json);
    }

    public String a() {
        return b.optString("productId");
    }

    public String b() {
        return b.optString("type");
    }

    public String c() {
        return b.optString("packageName");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + a;
    }
}
