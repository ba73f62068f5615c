/*
 * Stand-in for a Google Analytics tracker (see GoogleAnalytics): it keeps every hit it is sent.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();

    public void send(Map<String, String> params) {
        sent.add(params);
    }
}
