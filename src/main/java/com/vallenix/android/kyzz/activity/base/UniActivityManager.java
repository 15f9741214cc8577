/*
 * Keeps one shared, lazily created list of weak references to activities and prunes it on demand,
 * so callers can ask whether any tracked activity is still alive and not stopped.
 */
package com.vallenix.android.kyzz.activity.base;

import com.vallenix.android.common.util.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UniActivityManager {

    private static UniActivityManager me;
    /**
     * Entries are only added by add and only removed by removeStopped. The weak references let a
     * destroyed activity be collected even while its entry is still listed.
     */
    public final List<WeakReference<BaseActivity>> activities = new ArrayList<WeakReference<BaseActivity>>();

    public static UniActivityManager getInstance() {
        if(me == null) {
            synchronized(UniActivityManager.class) {
                if(me == null) {
                    me = new UniActivityManager();
                }
            }
        }
        return me;
    }

    public void add(BaseActivity activity) {
        activities.add(new WeakReference<BaseActivity>(activity));
    }

    public void check() {
        removeStopped();
    }

    public boolean isEmpty() {
        removeStopped();
        return CollectionUtils.isEmpty(activities);
    }

    private void removeStopped() {
        // Each removal shifts later entries left, so the index steps back to revisit the same
        // slot. For example, removing index 1 of three entries moves the old index 2 to index 1.
        for(int i = 0;i < activities.size();i++) {
            WeakReference<BaseActivity> ref = activities.get(i);
            if(ref == null) {
                activities.remove(i);
                i--;
            }else{
                BaseActivity activity =  ref.get();
                if(activity == null) {
                    activities.remove(i);
                    i--;
                    continue;
                }
                if(activity.isStopped()) {
                    activities.remove(i);
                    i--;
                }
            }
        }
    }


}
