// Stands in for the Zhuge analytics SDK's ZhugeSDK (com.zhuge.analysis, not served): it keeps the
// identified user's properties and the events tracked, in memory, instead of sending them.
package com.zhuge.analysis.stat;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ZhugeSDK {
    private static final ZhugeSDK INSTANCE = new ZhugeSDK();

    private String userId;
    private JSONObject userProperties = new JSONObject();
    private final List<String> events = new ArrayList<String>();

    public static ZhugeSDK getInstance() {
        return INSTANCE;
    }

    public synchronized void identify(Context context, String userId, JSONObject properties) {
        this.userId = userId;
        this.userProperties = properties == null ? new JSONObject() : properties;
    }

    public synchronized void track(Context context, String eventName, JSONObject properties) {
        events.add(eventName);
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized JSONObject getUserProperties() {
        return userProperties;
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }
}
