/*
 * Adds a grey view of the given size and position to the main RelativeLayout, tagged with the id.
 * It touches views, so it must run on the UI thread, and each run adds one more view without
 * removing earlier ones.
 */
package com.welronia.nativemodule.gl2;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Places a user's picture, w x h at x, y, in the main layout, tagged with the Facebook id. The
 * picture itself would come from Facebook, which is not part of this build: a grey placeholder shows.
 */
public class ShowRunnable implements Runnable {
    private final float x, y, w, h;
    private final String fbId;

    public ShowRunnable(float x, float y, float w, float h, String fbId) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.fbId = fbId;
    }

    public void run() {
        View picture = new View(JNIActivity.mActivity);
        picture.setBackgroundColor(Color.GRAY);
        picture.setTag(fbId);
        // The casts truncate, so 40.7 becomes 40; size and margins are in pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) w, (int) h);
        params.leftMargin = (int) x;
        // The left and top margins place the view relative to the layout's top-left corner.
        params.topMargin = (int) y;
        ((RelativeLayout) JNIActivity.mActivity.findViewById(R.id.mainLayout)).addView(picture, params);
    }
}
