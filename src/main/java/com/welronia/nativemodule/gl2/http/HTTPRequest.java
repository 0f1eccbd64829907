/*
 * Runs the connection in doInBackground and leaves the outcome in fields. GoroidServer polls mDone
 * and mResponse from another thread, while executeGetUserId overrides onPostExecute to deliver the
 * result on the UI thread. The whole body is held in memory.
 */
package com.welronia.nativemodule.gl2.http;

import android.os.AsyncTask;

import com.welronia.nativemodule.gl2.JNIActivity;
import com.welronia.nativemodule.gl2.JNILib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** One request to the game's server, made off the UI thread: a POST of data when there is any, else a GET. */
public class HTTPRequest extends AsyncTask<Void, Void, byte[]> {
    private final String mUrl;
    private final byte[] mData;
    // Set once the request has ended: the answer, or null and the error.
    volatile boolean mDone;
    volatile byte[] mResponse;
    String mError;

    public HTTPRequest(String url, byte[] data) {
        mUrl = url;
        mData = data;
    }

    /** Asks the server for this device's user id and hands the answer, or the error, to native. */
    public static void executeGetUserId() {
        new HTTPRequest(JNIActivity.mJNIActivity.config.SERVER_URL + "getuserid?hwid=" + JNIActivity.GetHWID(), null) {
            @Override
            protected void onPostExecute(byte[] body) {
                // The body is decoded as UTF-8; on failure an empty id goes with the error text.
                if (body != null) JNILib.mStatic.requestUserIdFinished(new String(body, StandardCharsets.UTF_8), "");
                else JNILib.mStatic.requestUserIdFinished("", mError);
            }
        }.execute();
    }

    @Override
    protected byte[] doInBackground(Void... unused) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
            try {
                if (mData != null) {
                    // Enabling output makes HttpURLConnection send a POST.
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(mData);
                    }
                }
                // An error status of 400 or above makes getInputStream throw, so such a reply ends
                // as an IOException with no body.
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // Reads in 4 KiB chunks until the end of the stream; an empty body gives an
                    // empty array, which counts as success.
                    for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
                    mResponse = body.toByteArray();
                }
            } finally {
                // Runs whether or not the read succeeded.
                connection.disconnect();
            }
        } catch (IOException e) {
            mError = e.toString();
        }
        // Written after mResponse and mError, so a thread that sees mDone as true through this
        // volatile field also sees them.
        mDone = true;
        return mResponse;
    }
}
