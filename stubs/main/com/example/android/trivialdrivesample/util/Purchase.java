package com.example.android.trivialdrivesample.util;

import org.json.JSONObject;

/** Stand-in for the billing helper's purchase: an owned product. The stand-in store signs nothing. */
public class Purchase {
    public static final int PURCHASE_STATE_PURCHASED = 0;

    private final String mItemType;
    private final String mSku;
    private final String mDeveloperPayload;

    public Purchase(String itemType, String sku, String developerPayload) {
        mItemType = itemType;
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getItemType() {
        return mItemType;
    }

    public String getSku() {
        return mSku;
    }

    public int getPurchaseState() {
        return PURCHASE_STATE_PURCHASED;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getOriginalJson() {
        return "{\"productId\":" + JSONObject.quote(mSku) + ",\"purchaseState\":" + PURCHASE_STATE_PURCHASED
                + ",\"developerPayload\":" + JSONObject.quote(mDeveloperPayload) + "}";
    }

    /**
     * Always empty here, unlike the library, where it is the store's signature over
     * getOriginalJson.
     */
    public String getSignature() {
        return "";
    }
}
