package com.gameanalytics.sdk;

import java.util.ArrayList;

/** Stand-in for the GameAnalytics SDK's list of names (see GameAnalytics). */
public class StringVector extends ArrayList<String> {
}
