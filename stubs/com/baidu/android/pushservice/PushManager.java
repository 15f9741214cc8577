// Stand-in for Baidu Push (com.baidu.android.pushservice), which no registry serves.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps whether push is started and the tags set on this device; no push server is reached, so no
 * message ever arrives.
 */
public class PushManager {

    private static boolean started;
    private static final Set<String> tags = new LinkedHashSet<>();

    public static synchronized void startWork(Context context, int loginType, String apiKey) {
        started = true;
    }

    public static synchronized void stopWork(Context context) {
        started = false;
    }

    public static synchronized boolean isPushEnabled(Context context) {
        return started;
    }

    public static synchronized void setTags(Context context, List<String> newTags) {
        tags.addAll(newTags);
    }

    public static synchronized void delTags(Context context, List<String> oldTags) {
        tags.removeAll(oldTags);
    }

    public static synchronized List<String> listTags(Context context) {
        return new ArrayList<>(tags);
    }
}
