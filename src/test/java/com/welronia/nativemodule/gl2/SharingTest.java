/*
 * Checks the JNIActivity calls that lead out of the game: sharing and following through web and
 * mail intents, full-screen and video ads in the main layout, the store page and links, update and
 * other dialogs, and device information. Started intents are read from the activity's shadow, and
 * dialogs from ShadowAlertDialog and ShadowDialog. Outcomes that native must hear about arrive as
 * userEvent calls on the next frame.
 */
package com.welronia.nativemodule.gl2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

public class SharingTest extends GameTestBase {
    private String nextStartedUrl() {
        // Removes and returns the oldest started intent not yet read, so successive calls walk
        // through them in order. Gives null once none are left.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    private void noActivityTakesIntents() {
        // With this on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, which drives the failure paths.
        shadowOf(activity.getApplication()).checkActivities(true);
    }

    @Test
    public void shareAndFollowTellNative() {
        launch();
        ready();
        JNIActivity.Share(1, "Hi", "there");
        // Title and text are joined by a space and percent-encoded into the query.
        assertEquals("https://twitter.com/intent/tweet?text=Hi%20there", nextStartedUrl());
        JNIActivity.FollowTwitter();
        assertEquals("https://twitter.com/intent/follow?screen_name=ExampleStudio", nextStartedUrl());
        JNIActivity.Share(2, "Subject", "Body");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
        // From here on the same share has no activity to go to.
        noActivityTakesIntents();
        JNIActivity.Share(1, "Hi", "there");
        frame();
        // The outcomes of the earlier calls were queued, and they reach native together on this
        // frame in call order.
        assertEquals("[userEvent 1, userEvent 3, userEvent 2]", calls("userEvent").toString());
    }

    @Test
    public void adsShowAfterTheirLatencyAndClose() {
        launch();
        ready();
        RelativeLayout main = activity.findViewById(R.id.mainLayout);
        int views = main.getChildCount();
        JNIActivity.ShowFullScreenAd("pause");
        // Nothing is added after 349 ms, but by 499 ms the ad view is in the layout, so the
        // latency lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(349));
        assertEquals(views, main.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(views + 1, main.getChildCount());
        // Back closes the full-screen ad and removes its view.
        activity.onBackPressed();
        assertEquals(views, main.getChildCount());
        assertEquals(1, JNIActivity.IsVideoAdReady());
        JNIActivity.ShowVideoAd();
        idle();
        // Showing the video ad uses it up. The view added for it sits at index views.
        assertEquals(0, JNIActivity.IsVideoAdReady());
        main.getChildAt(views).performClick();
        frame();
        // Clicking that view sends 401 on the next frame.
        assertEquals("[userEvent 401]", calls("userEvent").toString());
    }

    @Test
    public void userPicturePlacedInTheMainLayout() {
        launch();
        JNIActivity.fbShowUserPicture(10, 20, 64, 48, "fb1");
        // The tag given as the last argument is how the picture is found again.
        View picture = activity.findViewById(R.id.mainLayout).findViewWithTag("fb1");
        RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) picture.getLayoutParams();
        // The four numbers become left margin, top margin, width and height, in that order.
        assertEquals("10 20 64 48", at.leftMargin + " " + at.topMargin + " " + at.width + " " + at.height);
    }

    @Test
    public void storePageAndLinksOpen() {
        launch();
        ready();
        String page = "details?id=" + JNIActivity.mJNIActivity.config.APPNAME_IN_STORE;
        JNIActivity.StartReview();
        // The market scheme is tried first.
        assertEquals("market://" + page, nextStartedUrl());
        noActivityTakesIntents();
        JNIActivity.StartReview();
        // With no activity for the market intent and no browser registered, nothing starts.
        assertNull(nextStartedUrl());
        String web = "https://play.google.com/store/apps/" + page;
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registering a browser for the web page lets the fallback address resolve while
        // checkActivities stays on.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        JNIActivity.StartReview();
        assertEquals(web, nextStartedUrl());
        frame();
        // Three events are expected, one for each StartReview: opened, not opened, and opened
        // through the web.
        assertEquals("[userEvent 11, userEvent 12, userEvent 11]", calls("userEvent").toString());
        shadowOf(activity.getApplication()).checkActivities(false);
        JNIActivity.OpenUrl("example.com/news");
        assertEquals("http://example.com/news", nextStartedUrl());
    }

    @Test
    public void updateAlertIsForcedOrSkippable() {
        JNIActivity jni = launch();
        // A last argument of false makes the alert forced: no Later button, not cancelable, and
        // the positive button opens the store page.
        JNIActivity.UpdateAlert("New version", "Please update", "Update", false);
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version|Please update", shadowOf(forced).getTitle() + "|" + shadowOf(forced).getMessage());
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=" + jni.config.APPNAME_IN_STORE, nextStartedUrl());
        // The flag is cleared here so that the next UpdateAlert is shown again.
        jni.updatePopupShowed = false;
        JNIActivity.UpdateAlert("New version", "Please update", "Update", true);
        AlertDialog skippable = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Later", skippable.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        assertTrue(shadowOf(skippable).isCancelable());
        skippable.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Both the Later button and back on the dialog end with alertScreen cleared.
        assertNull(jni.alertScreen);
        jni.updatePopupShowed = false;
        JNIActivity.UpdateAlert("New version", "Please update", "Update", true);
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        idle();
        assertNull(jni.alertScreen);
    }

    @Test
    public void dialogsShowAndClose() {
        launch();
        JNIActivity.CustomAlert("First", "One", "Ok");
        JNIActivity.CustomAlert("Second", "Two", "Ok");
        // The latest dialog is still the first one, so the second alert does not replace it while
        // it is open.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("First", shadowOf(alert).getTitle());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(alert.isShowing());
        JNIActivity.ShowLoadingScreen("Loading");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // HideLoadingScreen dismisses the same dialog that ShowLoadingScreen showed.
        JNIActivity.HideLoadingScreen();
        assertFalse(loading.isShowing());
        JNIActivity.NetworkStatusAlert();
        assertEquals("No data connection!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        JNIActivity.RequestExit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deviceCalls() {
        launch();
        // Without an Android id the result is a fixed prefix followed by NULL.
        assertEquals("ANDNULL", JNIActivity.GetHWID());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        ShadowBuild.setManufacturer("Amazon");
        ShadowBuild.setModel("KFTT");
        // Once the manufacturer is set, the prefix follows it, and the Android id comes after.
        assertEquals("AMZNa1b2", JNIActivity.GetHWID());
        // Manufacturer and model are joined by two underscores.
        assertEquals("Amazon__KFTT", JNIActivity.GetSysName());
        assertTrue(JNIActivity.isKindleFire());
        ShadowBuild.setModel("Fire Phone");
        // The model alone decides isKindleFire; this model gives false.
        assertFalse(JNIActivity.isKindleFire());
        Locale.setDefault(Locale.FRANCE);
        assertEquals("fr", JNIActivity.GetPreferredLanguage());
        // The default locale is set back so later tests in the same JVM do not see French.
        Locale.setDefault(Locale.US);
        assertEquals(1, JNIActivity.HasNetwork());
        shadowOf((ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network info, HasNetwork reports 0.
        assertEquals(0, JNIActivity.HasNetwork());
    }
}
