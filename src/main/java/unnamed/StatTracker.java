/*
 * Measures time spent in activities by hooking Application lifecycle callbacks: each resume opens
 * a recorder session and each pause closes it. The stat type comes from classes registered through
 * registerTypes, unless the activity is a StatInfoProvider returning a non-null target, which also
 * supplies the ids. Lookups happen at each callback, so registrations made after start still take
 * effect. The recorder is created on the first start call, together with a periodic flush.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.vallenix.android.business.kaoyan.common.studystat.data.StatType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatTracker {

    // 全量关注的学习行为大类 -> 注册的Activity类名
    private static final Map<StatType, List<String>> trackedClasses = new HashMap<>();
    /**
     * Created once by start; pause and resume callbacks dereference it.
     */
    private static StatSessionRecorder recorder;

    /**
     * Scans every type; a class registered under two types returns whichever one the HashMap
     * yields first.
     */
    private static StatType findTypeByClassName(String className) {
        if (CollectionUtils3.isEmpty(className)) {
            return null;
        }
        for (Map.Entry<StatType, List<String>> entry : trackedClasses.entrySet()) {
            if (entry.getValue().contains(className)) {
                return entry.getKey();
            }
        }
        return null;
    }

    // 对全量关注的学习行为大类进行注册
    public static void registerTypes(StatType key, Class... classes) {
        // Repeated calls for a key append to the same list, and duplicate names are kept.
        List<String> classNames = trackedClasses.get(key);
        if (classNames == null) {
            classNames = new ArrayList<>();
            trackedClasses.put(key, classNames);
        }
        if (CollectionUtils3.notEmpty(classes)) {
            for (Class clz : classes) {
                // Matched exactly against activity.getClass().getName(), so a subclass of a
                // registered activity is not covered.
                classNames.add(clz.getName());
            }
        }

    }

    // 对Activity的生命周期回调进行监听，栈顶Activity的页面停留时长会被记录
    public static void start(Application application, ValueSupplier<String> userIdProvider) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityPaused(Activity activity) {
                // The same lookup as on resume, so a session ends with the type and ids it started
                // with unless getStatInfo changed in between.
                StatType type = findTypeByClassName(activity.getClass().getName());
                List<Integer> ids = null;
                if (activity instanceof StatInfoProvider) {
                    StatTarget target = ((StatInfoProvider) activity).getStatInfo();
                    if (target != null) {
                        type = target.getType();
                        ids = target.getIds();
                    }
                }
                // The recorder ignores this call unless this activity owns the current session.
                recorder.endSession(type, activity, ids);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                StatType type = findTypeByClassName(activity.getClass().getName());
                List<Integer> ids = null;
                if (activity instanceof StatInfoProvider) {
                    StatTarget target = ((StatInfoProvider) activity).getStatInfo();
                    if (target != null) {
                        type = target.getType();
                        ids = target.getIds();
                    }
                }
                recorder.startSession(type, activity, ids);
            }
        });
        if (recorder == null) {
            // Flushes triggered by pauses use getCurrentUserId, while periodic flushes use the
            // userIdProvider passed to start.
            recorder = new StatSessionRecorder(() -> getCurrentUserId());

            // 300 seconds, so the first periodic record and flush comes five minutes after start.
            recorder.startPeriodicFlush(userIdProvider, 300);
        }
    }

    private static String getCurrentUserId() {
        // The value handed on as the user id is the current course prefix.
        return CourseManager.getInstance().getCurrentPrefix();
    }


    /**
     * Empty implementations of every callback, so the anonymous subclass in start overrides only
     * pause and resume.
     */
    static class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {

        private ActivityLifecycleAdapter() {
        }

        @Override
        public void onActivityCreated(Activity activity,
                                      Bundle savedInstanceState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity,
                                                Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    }

}
