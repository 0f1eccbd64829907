/*
 * Checks in-app billing against the billing helper's static catalog and owned map: listing
 * products, purchases that go through or not, restoring owned items, and activity results.
 * openStore registers two products, sets billing up and makes native ready. Results reach native
 * on the next frame, and a purchase also logs a GameAnalytics business event.
 */
package com.welronia.nativemodule.gl2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;
import com.gameanalytics.sdk.GameAnalytics;

import org.junit.Before;
import org.junit.Test;

public class StoreTest extends GameTestBase {
    private JNIActivity jni;

    @Before
    public void fillCatalog() {
        // SkuDetails takes title, currency and price in cents, so 99 shows as $0.99 and 250 as
        // €2.50.
        IabHelper.catalog.put("store.gold", new SkuDetails("Gold", "USD", 99));
        IabHelper.catalog.put("store.sword", new SkuDetails("Sword", "EUR", 250));
    }

    /** Starts the app with a store key, gold (consumable) and sword for sale, and native ready. */
    private void openStore() {
        jni = launch();
        // The licence key and products are set after launch but before InitInAppBilling.
        jni.config.GOOGLEPLAY_LICENSEKEY = "key";
        jni.config.products.products.add(new AppConfig.ProductConfig.OneProduct("gold", "store.gold", true));
        jni.config.products.products.add(new AppConfig.ProductConfig.OneProduct("sword", "store.sword", false));
        jni.InitInAppBilling();
        ready();
    }

    @Test
    public void productListReachesNative() {
        openStore();
        JNIActivity.GetProducts();
        frame();
        // Setting billing up already sends one list, so the list GetProducts asked for is the
        // second.
        assertEquals(2, calls("getProductsFinished").size());
        String products = calls("getProductsFinished").get(1);
        String gold = "STORE.GOLD, Gold, $0.99, ", sword = "STORE.SWORD, Sword, €2.50, ";
        // Both orders are accepted because the product order is not fixed. Ids reach native
        // upper-cased.
        assertTrue(products, products.equals("getProductsFinished [" + gold + ", " + sword + "]")
                || products.equals("getProductsFinished [" + sword + ", " + gold + "]"));
    }

    @Test
    public void unpaidPurchaseGivesNothing() {
        openStore();
        JNIActivity.PurchaseItem("gold");
        frame();
        assertTrue(IabHelper.owned.isEmpty());
        // Without nextPurchaseGoesThrough the purchase leaves nothing owned and sends no callback.
        assertTrue(calls("purchaseFinished").isEmpty());
    }

    @Test
    public void paidPurchasesReachNative() {
        openStore();
        IabHelper.nextPurchaseGoesThrough = true;
        JNIActivity.PurchaseItem("gold");
        // The flag is set again before the second purchase.
        IabHelper.nextPurchaseGoesThrough = true;
        JNIActivity.PurchaseItem("sword");
        frame();
        assertEquals("[purchaseFinished gold 0, purchaseFinished sword 0]", calls("purchaseFinished").toString());
        // Gold is consumable, so it does not stay in owned; sword does.
        assertEquals("[store.sword]", IabHelper.owned.keySet().toString());
        // The event carries currency, amount in cents, item type, store id, cart and store.
        assertEquals("business|USD|99|inapp|store.gold|shop|google_play", GameAnalytics.events.get(0));
    }

    @Test
    public void restoreHandsOwnedProductsBack() {
        // Owned purchases are put in before openStore so billing setup finds them.
        IabHelper.owned.put("store.sword", new Purchase("inapp", "store.sword", ""));
        IabHelper.owned.put("store.gold", new Purchase("inapp", "store.gold", ""));
        openStore();
        JNIActivity.RestoreItem("sword");
        JNIActivity.RestoreItem("");
        IabHelper.owned.clear();
        // Billing is set up again with nothing owned; restoring everything still answers.
        jni.InitInAppBilling();
        JNIActivity.RestoreItem("");
        frame();
        assertEquals("[restoreFinished sword 8, restoreFinished sword 4, restoreFinished  8, restoreFinished  8]", calls("restoreFinished").toString());
    }

    @Test
    public void activityResultReachesTheHelper() {
        openStore();
        JNIActivity.PurchaseItem("gold");
        // Only request code 10001 is handled here, and code 1 gives false.
        assertTrue(jni.onActivityResult(10001, Activity.RESULT_OK, null));
        assertFalse(jni.onActivityResult(1, Activity.RESULT_OK, null));
    }
}
