/*
 * Carries an operation code and its arguments as a Runnable, so that a billing request can be
 * queued and run later. run dispatches on func to the purchase interface of
 * JNIActivity.mJNIActivity, and does nothing when that interface is null.
 */
package com.welronia.nativemodule.gl2;

public class StringRunnable implements Runnable {
    public String param0;
    public int param1;
    public int func;
    public float fparam;
    public StringRunnable( String stringP, int intP, int function, float floatP  ) {
        this.param0 = stringP;
        this.param1 = intP;
        this.func = function;
        this.fparam = floatP;
    }
    public void run() {
        // Codes other than 100–102 do nothing; code 102 ignores param0 and passes an empty string,
        // which StartRestore treats as restore-all.
        switch (func) {
            // start purchase
            case 100:

                if(JNIActivity.mJNIActivity.mPurchaseInterface != null){
                    JNIActivity.mJNIActivity.mPurchaseInterface.StartPurchase( param0 );
                }
            break;

            // restore a single product
            case 101:

                if(JNIActivity.mJNIActivity.mPurchaseInterface != null){
                    JNIActivity.mJNIActivity.mPurchaseInterface.StartRestore( param0 );
                }
            break;

            // restore all products
            case 102:

                if(JNIActivity.mJNIActivity.mPurchaseInterface != null){
                    JNIActivity.mJNIActivity.mPurchaseInterface.StartRestore( "" );
                }
            break;
            default:
                break;
        }


    }
}
