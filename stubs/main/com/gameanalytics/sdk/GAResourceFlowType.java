package com.gameanalytics.sdk;

/** Stand-in for the GameAnalytics SDK (see GameAnalytics). */
public enum GAResourceFlowType {
    GAResourceFlowTypeSource, GAResourceFlowTypeSink
}
