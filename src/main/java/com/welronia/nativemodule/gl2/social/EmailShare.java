/*
 * Sends a share intent typed message/rfc822, which mail apps answer, through
 * JNIActivity.MyStartActivity, with msg as the subject and text as the body. Whether an activity
 * opened is not checked.
 */
package com.welronia.nativemodule.gl2.social;

import android.content.Context;
import android.content.Intent;

import com.welronia.nativemodule.gl2.JNIActivity;

/** Starts an e-mail with the given subject and body. */
public class EmailShare {
    public EmailShare(Context context) {
    }

    public void share(String msg, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, msg);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        JNIActivity.mJNIActivity.MyStartActivity(intent);
    }
}
