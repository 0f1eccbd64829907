/*
 * Shows a full-screen grey TextView over the main layout as an ad, and removes it on a tap or the
 * back key; the lifecycle hooks do nothing. Both show paths post to a main-looper handler, because
 * the overlay is a view and must be added on the UI thread. Interstitials appear after the given
 * delay and video ads at once. Only one overlay exists at a time, tracked in mAd. Closing one that
 * was opened as a video ad sends the reward event to native.
 */
package com.welronia.nativemodule.gl2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A plain stand-in for the ad networks, which are not part of this build: an ad is a placeholder
 * over the game that a tap or the back key closes. Closing a video ad rewards the player.
 */
public class AdManager {
    /**
     * Bound to the main looper, so posted shows run on the UI thread whichever thread calls in.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by init and used by show to build and place the overlay, so init must run before any ad
     * is requested.
     */
    private Activity mActivity;
    private View mAd;
    private boolean mRewarded;

    public void init(JNIActivity jniActivity, Activity activity, AppConfig config) {
        mActivity = activity;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * latency is a delay in milliseconds; 0 shows the ad on the next pass of the UI loop.
     */
    public void showInterstitial(int latency) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                show("Ad", false);
            }
        }, latency);
    }

    public int IsVideoAdReady() {
        // Answers 1 when no overlay is up. While one shows it answers 0, since show would drop a
        // second request anyway.
        return mAd == null ? 1 : 0;
    }

    public void ShowVideoAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                show("Video ad", true);
            }
        });
    }

    // Closes a showing ad; false when none shows.
    public boolean onBackPressed() {
        if (mAd == null) return false;
        close();
        return true;
    }

    private void show(String label, boolean rewarded) {
        // A request while an overlay shows is dropped, not queued, so at most one overlay and one
        // reward are ever pending.
        if (mAd != null) return;
        TextView ad = new TextView(mActivity);
        ad.setText(label);
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.DKGRAY);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        ((ViewGroup) mActivity.findViewById(R.id.mainLayout)).addView(ad, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mAd = ad;
        // Kept until the next show overwrites it; close reads it to decide on the reward.
        mRewarded = rewarded;
    }

    private void close() {
        ((ViewGroup) mAd.getParent()).removeView(mAd);
        mAd = null;
        // mAd is cleared first, so IsVideoAdReady already answers 1 when the reward event goes
        // out.
        if (mRewarded) JNIActivity.SendUserEvent(JNILib.USEREVENT_VIDEOFINISHEDWITHREWARD);
    }
}
