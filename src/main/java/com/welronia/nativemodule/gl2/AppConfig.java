/*
 * Holds the game's settings as public fields with built-in defaults, which callers may change
 * before handing the object on. ProductConfig maps the game's own product ids to store SKUs and
 * marks which products are consumable.
 */
package com.welronia.nativemodule.gl2;

import java.util.ArrayList;

/** The game's settings, read by JNIActivity and GooglePlay. */
public class AppConfig {
    public String TAG = "gl2";
    public boolean ISLANDSCAPE = true;
    public int splashScreenResID = R.drawable.splash;
    public boolean USEFLURRY = true;
    public String FLURRY_ID = "";
    public boolean DEBUGRESOURCE = false;
    public boolean KINDLEVERSION = false;
    public boolean USE_GA = true;
    public String GA_GAME_KEY = "";
    public String GA_SECRET_KEY = "";
    public boolean INAPPPURCHASE = true;
    // The game's own store key goes here; while it is empty no store is joined.
    public String GOOGLEPLAY_LICENSEKEY = "";
    public String APPNAME_IN_STORE = "com.welronia.nativemodule.gl2";
    public ProductConfig products = new ProductConfig();
    public String SERVER_URL = "http://localhost:8080/";
    // The news feed that GetRssContent serves; empty means none.
    public String RSS_URL = "";

    public static class ProductConfig {
        /**
         * Searched front to back, so when an id appears twice the first entry wins.
         */
        public ArrayList<OneProduct> products = new ArrayList<>();

        /**
         * Looks up by store SKU, not by internal id; a SKU that is not listed counts as not
         * consumable.
         */
        public boolean isConsumable(String storeSku) {
            for (OneProduct op : products) {
                if (op.storeSKU.equals(storeSku)) return op.isConsumable;
            }
            return false;
        }

        // An id that is not configured is sold under the same name in the store.
        public String getStoreSKU(String internalSku) {
            // Example: with ("gems", "store.gems", true) listed, "gems" gives "store.gems", while
            // an unlisted "coins" gives "coins".
            for (OneProduct op : products) {
                if (op.internalSku.equals(internalSku)) return op.storeSKU;
            }
            return internalSku;
        }

        public static class OneProduct {
            public String internalSku;
            public String storeSKU;
            public boolean isConsumable;

            public OneProduct(String internalSku, String storeSKU, boolean isConsumable) {
                this.internalSku = internalSku;
                this.storeSKU = storeSKU;
                this.isConsumable = isConsumable;
            }
        }
    }
}
