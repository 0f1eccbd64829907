/*
 * Robolectric tests that drive GameActivity through launch, frames, the back key, the options menu
 * and destroy, and check the calls recorded as reaching JNILib.
 */
package com.welronia.nativemodule.gl2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.gameanalytics.sdk.GameAnalytics;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import standin.ShadowJNILib;

public class AppTest extends GameTestBase {
    /** The launch: create, start and resume, then frames; prints what the engine stand-in was handed. */
    @Test
    public void appStarts() {
        launch();
        ImageView splash = activity.findViewById(R.id.imageView);
        assertNotNull(activity.findViewById(R.id.mainLayout));
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertNotNull(splash.getDrawable());
        assertNotNull(JNILib.mStatic);
        // The build is set during a normal start; the failed-load case below leaves it null.
        assertEquals("1.15", GameAnalytics.build);
        assertEquals("", GameAnalytics.gameKey);
        ready();
        float dpi = activity.getResources().getDisplayMetrics().xdpi;
        // Matches the arguments JNIView.onSurfaceChanged passes for an 800 by 480 surface: width,
        // height, dpi and language, then the fixed numbers.
        assertEquals("init 800 480 " + dpi + " en 0 1 1 0 0 0", calls("init").get(0));
        // The splash is hidden once initStep has reported ready.
        assertEquals(View.GONE, splash.getVisibility());
        System.out.println("engine stand-in was handed: " + ShadowJNILib.calls);
    }

    @Test
    public void missingLibraryAsksForAnOsUpdate() {
        // The static flag is set before create, so startup takes the failure path.
        JNIActivity.loadLibraryWasSuccessfull = false;
        create();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("OS Update required!", shadowOf(dialog).getTitle());
        assertNull(GameAnalytics.build);
    }

    @Test
    public void backKeySendsEvent100() {
        launch();
        ready();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frame();
        // The back key reaches native as user event 100, delivered on the next frame.
        assertEquals("[userEvent 100]", calls("userEvent").toString());
        // GameActivity.onBackPressed skips super, so back does not finish the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void menuItemFinishesTheActivity() {
        launch();
        RoboMenu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        activity.onOptionsItemSelected(menu.getItem(0));
        // The first menu item finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyTellsNativeAndEndsTheProcess() {
        launch();
        controller.pause().stop().destroy();
        assertEquals(1, calls("appDie").size());
        // Destroy sends appDie exactly once and kills the process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
