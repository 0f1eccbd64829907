package com.example.android.trivialdrivesample.util;

import java.util.HashMap;

/** Stand-in for the billing helper's inventory: product details and the player's purchases, by SKU. */
public class Inventory {
    public HashMap<String, SkuDetails> mSkuMap = new HashMap<>();
    HashMap<String, Purchase> mPurchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public boolean hasDetails(String sku) {
        return mSkuMap.containsKey(sku);
    }

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
