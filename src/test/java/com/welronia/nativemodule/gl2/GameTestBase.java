/*
 * Base for the Robolectric tests. It drives GameActivity through its lifecycle with an
 * ActivityController and draws frames by calling the GL view directly. Results are read back from
 * the calls ShadowJNILib records for each native method name. Tests call create() and start(), or
 * launch() for both, then ready() before native work, then frame() to deliver queued work.
 */
package com.welronia.nativemodule.gl2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.flurry.android.FlurryAgent;
import com.gameanalytics.sdk.GameAnalytics;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.ShadowJNILib;

/** Starts the app as Android does and reads what the engine stand-in was handed. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;

    @Before
    public void resetStandIns() {
        // All of these are static, so without this reset one test's values would carry into the
        // next. loadLibraryWasSuccessfull is set back to true rather than cleared.
        ShadowJNILib.reset();
        FlurryAgent.session = null;
        FlurryAgent.events.clear();
        GameAnalytics.build = null;
        GameAnalytics.gameKey = null;
        GameAnalytics.events.clear();
        IabHelper.catalog.clear();
        IabHelper.owned.clear();
        IabHelper.nextPurchaseGoesThrough = false;
        JNIActivity.loadLibraryWasSuccessfull = true;
        JNIActivity.obbLoaded = false;
        JNIActivity.obbResourceFile = null;
        JNIActivity.assetFileName = null;
        JNIActivity.debugAssetFileName = null;
    }

    /** Creates the activity; a test may change the settings before start(). */
    protected JNIActivity create() {
        // Stops before onStart, so a test can change JNIActivity.mJNIActivity.config before
        // start(). ServicesTest does this to set SERVER_URL before the first user id request.
        controller = Robolectric.buildActivity(GameActivity.class).create();
        activity = controller.get();
        return JNIActivity.mJNIActivity;
    }

    protected void start() {
        controller.start().postCreate(null).resume().visible();
    }

    protected JNIActivity launch() {
        create();
        start();
        return JNIActivity.mJNIActivity;
    }

    /** The surface appears and frames are drawn until native is ready, then one more. */
    protected void ready() {
        // The surface is 800 by 480 pixels. NativeBridgeTest passes its own size when it checks
        // what init receives.
        JNIActivity.mView.onSurfaceChanged(null, 800, 480);
        frame();
        frame();
        frame();
    }

    protected void frame() {
        JNIActivity.mView.onDrawFrame(null);
    }

    protected static List<String> calls(String name) {
        return ShadowJNILib.calls(name);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what the main thread is handed until the condition holds, for at most five seconds. */
    protected static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 10 ms make the five seconds. On timeout it returns without failing, so the
        // test's own assertions report the problem. Each round idles the main looper so that
        // results posted there from background threads run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }
}
