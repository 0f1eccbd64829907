/*
 * Connects the in-app billing helper to the native game, reporting every outcome through
 * JNIActivity callbacks. OnStart, OnResume and GetProductList all go through
 * DownloadInventoryIfNeeded, which builds a new IabHelper, runs its setup and then queries the
 * store SKUs listed in productConfig. mGotInventoryListener caches the returned Inventory and
 * sends a flat product list to native code. StartPurchase and StartRestore check that cached
 * inventory first and launch a purchase flow only when no owned purchase is found. Results come
 * back through mPurchaseFinishedListener and, for consumables, mConsumeFinishedListener. The flags
 * inventoryDownloadInProcess and isPurchaseOngoing are shared by all these callbacks and limit the
 * class to one download and one purchase at a time.
 */
package com.welronia.nativemodule.gl2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;
import com.gameanalytics.sdk.GameAnalytics;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Vector;

public class GooglePlay implements IPurchaseInterface {

    Activity activity = null;
    String TAG = "GPLAYINAPP";

    /**
     * The game's own product identifier from the last StartPurchase or StartRestore; the listeners
     * report results under this name, not under the store SKU.
     */
    String originalSku;
    /**
     * Store SKU passed to the last _StartPurchase; the purchase listener looks up details and
     * owned purchases under this key.
     */
    String encodedSku;

    IabHelper mHelper;
    /**
     * Null until an inventory query succeeds, and reset to null when a new download starts;
     * StartPurchase and StartRestore ignore calls while it is null.
     */
    Inventory downloadedInventory = null;

    /**
     * Request code given to launchPurchaseFlow; handleActivityResult uses it to recognise the
     * purchase result when onActivityResult forwards it.
     */
    static final int RC_REQUEST = 10001;

    boolean isTransactionOngoing;
    String base64EncodedPublicKey;

    /**
     * Compared with Purchase.getPurchaseState() and also passed as the result value to
     * JNIActivity.PurchaseFinished.
     */
    private static final int PURCHASE_PURCHASED = 0;
    private static final int PURCHASE_CANCELLED = 1;
    private static final int PURCHASE_REFUNDED = 2;

    /**
     * Set just before setup starts and cleared on every exit path of the setup and inventory
     * listeners; OnResume and the wait loop in DownloadInventoryIfNeeded read it.
     */
    boolean inventoryDownloadInProcess = false;
    /**
     * Random nonce from the last _StartPurchase, checked against the payload returned with the
     * purchase; it stays empty until the first purchase flow.
     */
    private String developerPayload = "";
    boolean isPurchaseOngoing;
    /**
     * Chooses whether an owned non-consumable is reported through RestoreFinished or
     * PurchaseFinished when the purchase listener runs.
     */
    boolean isRestoreHappening;
    AppConfig.ProductConfig productConfig;


    /**
     * Only stores its arguments; no billing work starts until OnStart or another entry point calls
     * DownloadInventoryIfNeeded.
     */
    public GooglePlay(Activity activity, String base64EncodedPublicKey, AppConfig.ProductConfig productConfig) {
        this.productConfig = productConfig;
        TAG = "GPLAY";
        this.base64EncodedPublicKey = base64EncodedPublicKey;
        this.activity = activity;
    }

    void complain(String message) {
        return;
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(activity);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    public void OnStart() {

        Log.d(TAG, "Creating IAB helper.");


        // Clearing the flag first means DownloadInventoryIfNeeded will not wait on a download that
        // is still marked as running.
        inventoryDownloadInProcess = false;
        Log.d(TAG, "Starting setup.");
        DownloadInventoryIfNeeded();
    }

    // Waits for a running download, then recreates the helper and starts a fresh inventory query
    boolean DownloadInventoryIfNeeded() {
        // Becomes true only if the loop runs at least once, meaning another download was already
        // in progress when this call began.
        boolean downloadFailed = false;
        // Blocks the calling thread in 10 ms sleeps until a listener clears the flag; any
        // exception from sleep is ignored.
        while (inventoryDownloadInProcess) {
            downloadFailed = true;
            try {
                Thread.sleep(10, 0);
            } catch (Exception e) { }

        }
        if (mHelper == null) {
            isPurchaseOngoing = false;
            mHelper = new com.example.android.trivialdrivesample.util.IabHelper(activity, base64EncodedPublicKey);
            mHelper.enableDebugLogging(true);
        } else {
            // After waiting on a download that still left no inventory, give up instead of
            // starting another one straight away.
            if (downloadedInventory == null && downloadFailed) {

                Log.i("inapp", "inventory dl failed");

                return false;
            }
            isPurchaseOngoing = false;

            // Each later call replaces the existing helper with a new one, so setup always runs
            // again before the inventory query.
            mHelper = new com.example.android.trivialdrivesample.util.IabHelper(activity, base64EncodedPublicKey);
            mHelper.enableDebugLogging(true);
        }
        // The flag is set and the cache cleared before setup, so StartPurchase and StartRestore
        // reject calls until the new inventory arrives.
        inventoryDownloadInProcess = true;
        downloadedInventory = null;
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.i(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    Log.i("inapp", "inventory setup failed 1");
                    complain("Problem setting up in-app billing: " + result);
                    inventoryDownloadInProcess = false;
                    return;
                }

                if (mHelper == null) {
                    Log.i("inapp", "inventory setup failed 2");
                    inventoryDownloadInProcess = false;
                    return;
                }
                Log.i(TAG, "Setup successful. Querying inventory.");
                // Collects the storeSKU of every configured product so that the query returns
                // SkuDetails for each one.
                Vector<String> combo = new Vector<>();
                for (AppConfig.ProductConfig.OneProduct op : productConfig.products) {
                    combo.add(op.storeSKU);
                }

                mHelper.queryInventoryAsync(true, combo, mGotInventoryListener);

                Log.i("inapp", "async query called");
            }
        });

        // Always returns false, before the asynchronous setup and query finish; the inventory
        // arrives later through mGotInventoryListener.
        return false;
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.i(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) {
                inventoryDownloadInProcess = false;
                return;
            }

            // Is it a failure?
            if (result.isFailure()) {
                inventoryDownloadInProcess = false;
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.i(TAG, "Query inventory was successful.");

            downloadedInventory = inventory;
            // Four slots per SKU, filled by _AddProduct; with 2 SKUs the array has 8 entries, the
            // first product at indexes 0–3 and the second at 4–7.
            Object[] productList = new Object[downloadedInventory.mSkuMap.size() * 4];
            int i = 0;

            for (String k : downloadedInventory.mSkuMap.keySet()) {
                SkuDetails details = downloadedInventory.getSkuDetails(k);
                // The key is upper-cased before it is sent; the price is the store's formatted
                // price string, not a number.
                i = _AddProduct(productList, i, k.toUpperCase(), details.getTitle(), details.getPrice());

            }

            // The product list is handed to native code before the in-progress flag is cleared.
            JNIActivity.ProductListReceived(productList);
            inventoryDownloadInProcess = false;
            setWaitScreen(false);
            Log.i(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    // Called when purchase finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.i(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // The analytics event is logged before the result is checked, and only when a purchase
            // came back and its SKU has details in the cached inventory.
            if (purchase != null && downloadedInventory != null && downloadedInventory.hasDetails(purchase.getSku())) {
                Log.i(TAG, "Loggin GA business event.... ");
                SkuDetails skuDetails = downloadedInventory.getSkuDetails(encodedSku);
                GameAnalytics.addBusinessEventWithCurrency(skuDetails.getCurrencyCode(), skuDetails.getPriceInCents(), purchase.getItemType(), purchase.getSku(), "shop", purchase.getOriginalJson(), "google_play", purchase.getSignature());
            }

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) {
                isPurchaseOngoing = false;
                return;
            }

            if (result.isFailure()) {

                // Response 7: the item is already owned
                if (result.getResponse() == 7 && downloadedInventory != null &&
                        downloadedInventory.hasPurchase(encodedSku) && downloadedInventory.getPurchase(encodedSku).getPurchaseState() == PURCHASE_PURCHASED) {
                    // An owned consumable is consumed so that it can be bought again; its result
                    // is reported later by mConsumeFinishedListener.
                    Purchase tempPurchase = downloadedInventory.getPurchase(encodedSku);
                    if (productConfig.isConsumable(tempPurchase.getSku())) {
                        //this is a consumable type
                        Log.i(TAG, "already purchased item, lets consume it");
                        mHelper.consumeAsync(tempPurchase, mConsumeFinishedListener);
                    } else {
                        isPurchaseOngoing = false;
                        Log.i(TAG, "A non-consumable product is already bought...");
                        if (isRestoreHappening) {
                            JNIActivity.RestoreFinished(originalSku, JNILib.RESTORE_SUCCESSFUL_LAST);
                        } else {
                            JNIActivity.PurchaseFinished(originalSku, PURCHASE_PURCHASED);
                        }
                        setWaitScreen(false);
                    }
                } else {
                    isPurchaseOngoing = false;
                    setWaitScreen(false);
                    complain("Error purchasing: " + result);

                }
                return;
            }
            // Compares the returned payload with the nonce from _StartPurchase; on a mismatch the
            // purchase is not reported to the game at all.
            if (!verifyDeveloperPayload(purchase)) {
                isPurchaseOngoing = false;
                complain("Error purchasing. Authenticity verification failed.");
                setWaitScreen(false);
                return;
            }

            Log.i(TAG, "Purchase successful.");

            // For a consumable, reporting is deferred until consumption completes; a
            // non-consumable is reported straight away.
            if (productConfig.isConsumable(purchase.getSku())) {
                Log.i(TAG, "consumable moka");
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            } else {
                isPurchaseOngoing = false;
                Log.d(TAG, "A non-consumable product is already bought...");
                if (isRestoreHappening) {
                    JNIActivity.RestoreFinished(originalSku, JNILib.RESTORE_SUCCESSFUL_LAST);
                } else {
                    JNIActivity.PurchaseFinished(originalSku, PURCHASE_PURCHASED);
                }
                setWaitScreen(false);
            }
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
            // Both outcomes report to the game, hide the wait screen and clear isPurchaseOngoing,
            // so a failed consume does not block later purchases.
            if (result.isSuccess()) {
                JNIActivity.PurchaseFinished(originalSku, PURCHASE_PURCHASED);
            } else {
                JNIActivity.PurchaseFinished(originalSku, PURCHASE_CANCELLED);
                complain("Error while consuming: " + result);
            }
            setWaitScreen(false);
            isPurchaseOngoing = false;
            Log.d(TAG, "End consumption flow.");
        }
    };


    boolean verifyDeveloperPayload(Purchase p) {
        // Calls equals on the stored string, so a purchase with a null payload returns false
        // rather than throwing.
        return developerPayload.equals(p.getDeveloperPayload());
    }

    /**
     * The host activity must forward its onActivityResult here for the purchase listener to fire;
     * returns false when there is no helper yet.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHelper != null) {
            return mHelper.handleActivityResult(requestCode, resultCode, data);
        } else {
            return false;
        }
    }

    public void OnResume() {
        // Retries the download on resume only when none is running and no inventory has been
        // cached.
        if (!inventoryDownloadInProcess) {
            if (downloadedInventory == null)
                DownloadInventoryIfNeeded();
        }


    }

    /**
     * Writes four consecutive slots starting at productListIndex and returns the next free index,
     * so the caller must size the array as a multiple of four.
     */
    private int _AddProduct(Object[] productList, int productListIndex, String sku, String title, String price) {

        productList[productListIndex] = sku;
        productListIndex++;
        productList[productListIndex] = title;
        productListIndex++;
        productList[productListIndex] = price;
        productListIndex++;
        productList[productListIndex] = "";
        productListIndex++;
        return productListIndex;
    }

    public void GetProductList() {
        Log.d( "inapp", "getproductlist called");
        DownloadInventoryIfNeeded();
    }

    void _StartPurchase(String sku) {


        // The flag is set before launching, so further StartPurchase and StartRestore calls are
        // ignored until a listener clears it.
        isPurchaseOngoing = true;

        setWaitScreen(true);
        Log.d(TAG, "Launching purchase flow .");
        SecureRandom random = new SecureRandom();
        // 130 random bits written in base 32 give at most 26 characters (130 / 5).
        String payload = new BigInteger(130, random).toString(32);
        developerPayload = payload;
        String encodedSkuz = sku;
        encodedSku = encodedSkuz;
        mHelper.launchPurchaseFlow(activity, encodedSkuz, RC_REQUEST, mPurchaseFinishedListener, payload);
    }


    public void StartPurchase(String identifier) {
        // Calls are ignored without any report unless the inventory is loaded and no purchase is
        // running.
        if (downloadedInventory != null && !isTransactionOngoing && !isPurchaseOngoing) {
            isRestoreHappening = false;

            originalSku = identifier;
            // Maps the game identifier to the store SKU that the inventory is keyed by.
            final String encodedSku = productConfig.getStoreSKU(originalSku);

            Log.d(TAG, "StartPurchase " + originalSku + "[store:" + encodedSku);
            if (downloadedInventory != null) {
                Log.d(TAG, "Checking previously fetched purchases");


                if (downloadedInventory.hasPurchase(encodedSku)) {

                    if (downloadedInventory.getPurchase(encodedSku).getPurchaseState() == PURCHASE_PURCHASED) {
                        // An owned non-consumable is reported as purchased without contacting the
                        // store; an owned consumable is consumed first.
                        if (!productConfig.isConsumable(encodedSku)) {
                            Log.d(TAG, "Purchase already fetched, and available, so restoring");
                            JNIActivity.PurchaseFinished(originalSku, PURCHASE_PURCHASED);
                        } else {
                            Purchase tempPurchase = downloadedInventory.getPurchase(encodedSku);

                            if (tempPurchase != null) {
                                mHelper.consumeAsync(tempPurchase, mConsumeFinishedListener);
                                Log.d(TAG, "A consumable product that is already bought, starting to consume...");
                            } else {
                                _StartPurchase(encodedSku);
                            }
                        }
                    } else {
                        Log.d(TAG, "No purchase available for the given sku / account");
                        _StartPurchase(encodedSku);
                    }

                } else {
                    Log.d(TAG, "No purchase available for the given sku / account");
                    _StartPurchase(encodedSku);
                }

            } else {
                _StartPurchase(encodedSku);
            }
        }
    }


    public void StartRestore(String identifier) {
        Log.d(TAG, "StartRestore0");
        // An empty identifier means restore everything owned; any other value restores one
        // product.
        if (identifier.isEmpty()) {
            Log.d(TAG, "Restoring all purchases");
            if (downloadedInventory != null && !isTransactionOngoing && !isPurchaseOngoing) {
                if (downloadedInventory != null) {
                    // Only non-consumables are restored; each owned one is reported with
                    // RESTORE_SUCCESSFUL, then an empty identifier with RESTORE_SUCCESSFUL_LAST
                    // marks the end, even when nothing was found.
                    for (AppConfig.ProductConfig.OneProduct op : productConfig.products) {
                        if (!op.isConsumable) {
                            if (downloadedInventory.hasPurchase(op.storeSKU)) {

                                if (downloadedInventory.getPurchase(op.storeSKU).getPurchaseState() == PURCHASE_PURCHASED) {
                                    Log.d(TAG, "Restoring: " + op.internalSku);
                                    JNIActivity.RestoreFinished(op.internalSku, JNILib.RESTORE_SUCCESSFUL);
                                }
                            }
                        }
                    }
                    JNIActivity.RestoreFinished("", JNILib.RESTORE_SUCCESSFUL_LAST);
                }
            }
            return;
        }
        if (downloadedInventory != null && !isTransactionOngoing && !isPurchaseOngoing) {
            Log.d(TAG, "StartRestore " + identifier);
            originalSku = identifier;
            String sku = productConfig.getStoreSKU(originalSku);
            // Set so that, if a purchase flow starts below, its listener reports through
            // RestoreFinished instead of PurchaseFinished.
            isRestoreHappening = true;
            if (downloadedInventory != null) {
                Log.d(TAG, "Checking previously fetched purchases");


                if (downloadedInventory.hasPurchase(sku)) {

                    if (downloadedInventory.getPurchase(sku).getPurchaseState() == PURCHASE_PURCHASED) {
                        Log.d(TAG, "Purchase already fetched, and available, so restoring");
                        JNIActivity.RestoreFinished(originalSku, JNILib.RESTORE_SUCCESSFUL_LAST);
                    } else {
                        Log.d(TAG, "No purchase available for the given sku / account");
                        // A single-product restore with no owned purchase falls through to a
                        // normal purchase flow.
                        _StartPurchase(sku);
                    }

                } else {
                    Log.d(TAG, "No purchase available for the given sku / account");
                    _StartPurchase(sku);
                }

            } else {
                _StartPurchase(sku);
            }
        }
    }

    /**
     * Only logs the requested state; no screen is shown or hidden.
     */
    void setWaitScreen(boolean set) {
        Log.d(TAG, "setWaitScreen "+set);
    }

}
