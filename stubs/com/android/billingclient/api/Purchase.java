/*
 * Stand-in for the Google Play Billing client, which is not rebuilt here, under the names the store
 * calls: only those members. It never takes a payment; see X0.c_2 for how it answers.
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A purchase read from its signed JSON: productIds, purchaseState (1 purchased, 2 pending, 0
 * unspecified), purchaseToken and acknowledged.
 */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public List<String> b() {
        List<String> products = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            products.add(ids.optString(i));
        }
        return products;
    }

    public int c() {
        return json.optInt("purchaseState", 0);
    }

    public String a() {
        return originalJson;
    }

    public String e() {
        return signature;
    }

    public String d() {
        return json.optString("purchaseToken");
    }

    public boolean f() {
        return json.optBoolean("acknowledged", false);
    }
}
