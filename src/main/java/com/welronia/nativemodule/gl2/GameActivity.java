/*
 * Creates one JNIActivity and forwards each lifecycle callback to it after the framework's own
 * step, so JNIActivity always sees an activity that is already started, resumed or stopped. Back,
 * key, menu and result callbacks let JNIActivity answer first, and fall back to the framework only
 * where the code below does so.
 */
package com.welronia.nativemodule.gl2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

/** The launcher: hands its lifecycle and callbacks to JNIActivity, which runs the native game. */
public class GameActivity extends Activity {
    private JNIActivity mJNIActivity;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        mJNIActivity = new JNIActivity();
        // The config is built here with its defaults; InitAd and InitInAppBilling run only after
        // JNIActivity has received it.
        mJNIActivity.onCreate(this, icicle, new AppConfig());
        mJNIActivity.InitAd();
        mJNIActivity.InitInAppBilling();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mJNIActivity.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mJNIActivity.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mJNIActivity.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mJNIActivity.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mJNIActivity.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity by itself; what happens is up
        // to JNIActivity.
        mJNIActivity.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mJNIActivity.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The framework's handler runs only for results that JNIActivity did not claim.
        if (!mJNIActivity.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Short-circuit: super sees the key only when JNIActivity returns false.
        return mJNIActivity.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // JNIActivity's answer alone decides whether the menu shows; super is not consulted.
        return mJNIActivity.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return mJNIActivity.onOptionsItemSelected(item);
    }
}
