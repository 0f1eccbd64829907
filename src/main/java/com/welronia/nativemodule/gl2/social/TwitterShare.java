/*
 * Opens the tweet and follow web pages with a view intent and sends native a success or failure
 * event.
 */
package com.welronia.nativemodule.gl2.social;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welronia.nativemodule.gl2.JNIActivity;
import com.welronia.nativemodule.gl2.JNILib;

/** Tweets and follows through Twitter's web intents, telling native whether an activity took them. */
public class TwitterShare {
    public TwitterShare(Context context) {
    }

    public void share(String msg, String text) {
        // msg and text are joined with a space and encoded: "Hi" and "all" give text=Hi%20all.
        Uri uri = Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(msg + " " + text));
        boolean opened = JNIActivity.mJNIActivity.MyStartActivity(new Intent(Intent.ACTION_VIEW, uri));
        // Success means an activity opened the link, not that a tweet was posted.
        JNIActivity.SendUserEvent(opened ? JNILib.USEREVENT_TWITTER_POST_SUCC : JNILib.USEREVENT_TWITTER_POST_FAIL);
    }

    public void Follow(String name) {
        Uri uri = Uri.parse("https://twitter.com/intent/follow?screen_name=" + Uri.encode(name));
        boolean opened = JNIActivity.mJNIActivity.MyStartActivity(new Intent(Intent.ACTION_VIEW, uri));
        JNIActivity.SendUserEvent(opened ? JNILib.USEREVENT_TWITTER_FOLLOW_SUCC : JNILib.USEREVENT_TWITTER_FOLLOW_FAIL);
    }
}
