package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Flurry analytics SDK, which sends to Flurry's servers and is not part of this
 * build: it keeps the running session's key and the events it is given.
 */
public class FlurryAgent {
    /** The API key of the running session; null when none runs. */
    public static String session;
    /** Each event as "name {params}", with " timed" for a timed one, and "end name" for an ended one. */
    public static final ArrayList<String> events = new ArrayList<>();

    public static void onStartSession(Context context, String apiKey) {
        session = apiKey;
    }

    public static void onEndSession(Context context) {
        session = null;
    }

    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        events.add(eventId + " " + new TreeMap<>(parameters) + (timed ? " timed" : ""));
    }

    public static void endTimedEvent(String eventId) {
        events.add("end " + eventId);
    }
}
