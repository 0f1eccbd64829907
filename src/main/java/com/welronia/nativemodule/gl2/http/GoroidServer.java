/*
 * Starts requests under increasing ids and answers native's polls on them; all three methods share
 * the map and the counter under this object's lock.
 */
package com.welronia.nativemodule.gl2.http;

import com.welronia.nativemodule.gl2.JNIActivity;
import com.welronia.nativemodule.gl2.JNILib;

import java.util.HashMap;

/** The requests that native makes to the game's server (AppConfig.SERVER_URL), by id. */
public class GoroidServer {
    private final HashMap<Integer, HTTPRequest> mRequests = new HashMap<>();
    private int mLastId;

    public synchronized int HTTPSubmitRequest(String params, byte[] data) {
        HTTPRequest request = new HTTPRequest(JNIActivity.mJNIActivity.config.SERVER_URL + params, data);
        // Ids start at 1 and go up by one. For example, a first call with "score" fetches
        // SERVER_URL + "score" and returns 1.
        mRequests.put(++mLastId, request);
        request.execute();
        return mLastId;
    }

    public synchronized int HTTPGetResponseStateForID(int requestID) {
        HTTPRequest request = mRequests.get(requestID);
        // An unknown id reads as failure.
        if (request == null) return JNILib.HTTPHANDLER_FAILURE;
        if (!request.mDone) return JNILib.HTTPHANDLER_NOTREADY;
        // A request that ended with a body is a success; one that ended without a body is a
        // failure.
        return request.mResponse != null ? JNILib.HTTPHANDLER_SUCCESS : JNILib.HTTPHANDLER_FAILURE;
    }

    public synchronized byte[] HTTPGetResponseDataForID(int requestID) {
        HTTPRequest request = mRequests.get(requestID);
        // null while the request is pending, after it failed, or for an unknown id.
        return request == null ? null : request.mResponse;
    }
}
