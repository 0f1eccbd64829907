package com.gameanalytics.sdk;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Stand-in for the GameAnalytics SDK, which sends to GameAnalytics' servers and is not part of
 * this build. It keeps its settings and, once initialised, the events it is given, each as a line
 * of its kind and values; resource events only for a configured currency and item type.
 */
public class GameAnalytics {
    public static String build;
    public static StringVector currencies = new StringVector();
    public static StringVector itemTypes = new StringVector();
    /** The game key given at initialisation; null until then. */
    public static String gameKey;
    public static final ArrayList<String> events = new ArrayList<>();

    public static void configureBuild(String build) {
        GameAnalytics.build = build;
    }

    public static void configureAvailableResourceCurrencies(StringVector currencies) {
        GameAnalytics.currencies = currencies;
    }

    public static void configureAvailableResourceItemTypes(StringVector itemTypes) {
        GameAnalytics.itemTypes = itemTypes;
    }

    public static void initializeWithGameKey(Activity activity, String gameKey, String secretKey) {
        // secretKey is ignored; the SDK uses it to sign what it sends.
        GameAnalytics.gameKey = gameKey;
    }

    private static void add(Object... parts) {
        if (gameKey == null) return;
        StringBuilder line = new StringBuilder();
        for (Object part : parts) line.append(line.length() == 0 ? "" : "|").append(part);
        events.add(line.toString());
    }

    public static void addDesignEventWithEventId(String eventId) {
        add("design", eventId);
    }

    public static void addDesignEventWithEventId(String eventId, double value) {
        add("design", eventId, value);
    }

    public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status, String progression01, String progression02, String progression03) {
        add("progression", status, progression01, progression02, progression03);
    }

    public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status, String progression01, String progression02, String progression03, double score) {
        add("progression", status, progression01, progression02, progression03, score);
    }

    public static void addResourceEventWithFlowType(GAResourceFlowType flowType, String currency, float amount, String itemType, String itemId) {
        if (currencies.contains(currency) && itemTypes.contains(itemType)) add("resource", flowType, currency, amount, itemType, itemId);
    }

    public static void addBusinessEventWithCurrency(String currency, int amount, String itemType, String itemId, String cartType, String receipt, String store, String signature) {
        // receipt and signature never reach the line, while the SDK sends them on for receipt
        // validation.
        add("business", currency, amount, itemType, itemId, cartType, store);
    }
}
