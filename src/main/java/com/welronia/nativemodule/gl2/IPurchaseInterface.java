/*
 * Declares a store's calls: start and resume hooks, a product list request, purchase and restore
 * by identifier, and an activity-result hook that answers with a boolean.
 */
package com.welronia.nativemodule.gl2;

import android.content.Intent;

/** A store that JNIActivity sells through (GooglePlay). */
public interface IPurchaseInterface {
    void OnStart();

    void OnResume();

    void GetProductList();

    void StartPurchase(String identifier);

    void StartRestore(String identifier);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
