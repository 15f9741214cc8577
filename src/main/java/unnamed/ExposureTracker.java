/*
 * Watches registered views and calls each one's callback when the view becomes visible on screen;
 * a view that leaves the screen and returns triggers its callback again. Checks run only when
 * scheduled on the main looper, through register with a delay of 0 or more, checkNow or
 * scheduleCheck. Each scheduling cancels this tracker's pending check, so rapid calls collapse
 * into one run after the last delay. forView and forActivity share one instance per
 * FragmentActivity through ViewModelProvider.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * 曝光检测器，用于检测指定view是否显示在屏幕上，并回调通知
 * 可以通过{@link #forView} 构造自动根据context 获取已有实例的，
 * 也可以使用 {@link #ExposureTracker} 单独创建实例
 * <pre><code>
 * // sample
 * ExposureTracker exposureTracker=ExposureTracker.forView(view);
 * exposureTracker.register(targetView,view1->{
 *     // do your jobs here
 * });
 * </code></pre>
 */
public class ExposureTracker extends BaseViewModel {
    /**
     * Keyed by the view's hashCode, so registering the same view again replaces its earlier target
     * and callback.
     */
    private final Map<Integer, ExposureTarget> pending = new HashMap<>();
    private final Runnable checkTask = () -> checkVisibility();

    /**
     * One handler serves every tracker, but removeCallbacks targets only this instance's
     * checkTask, so trackers never cancel each other's checks.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Without a FragmentActivity each call returns a new, unshared tracker.
     */
    public static ExposureTracker forView(View view) {
        Activity activity = ContextUtils2.getActivity(view);
        if (activity instanceof FragmentActivity) {
            return forActivity((FragmentActivity) activity);
        }

        return new ExposureTracker();
    }

    public static ExposureTracker forActivity(FragmentActivity activity) {
        // The factory runs only when the activity has no tracker yet; otherwise the existing one
        // is returned.
        return new ViewModelProvider(activity, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new ExposureTracker();
            }
        }).get(ExposureTracker.class);
    }

    /**
     * 注册一个曝光检测
     *
     * @see #register(View, ExposureTarget, long)
     */
    public void register(View view, ValueConsumer<View> callback) {
        // A delay of -1 registers without scheduling, so the view is checked on the next run that
        // something else schedules.
        register(view, callback, -1);
    }

    /**
     * 注册一个View曝光检测
     *
     * @param delay 指定注册后多长时间进行检测，单位毫秒；
     */
    public void register(View target, ValueConsumer<View> callback, long delay) {
        ExposureTarget t = new ExposureTarget();
        t.callback = callback;
        register(target, t, delay);
    }

    /**
     * @see #register(View, ValueConsumer, long)
     */
    public void register(View target, ExposureTarget t, long delay) {
        if (target == null)
            return;

        t.viewRef = new WeakReference<>(target);
        pending.put(target.hashCode(), t);
        // Any negative delay skips scheduling.
        if (delay >= 0) {
            scheduleCheck(delay);
        }
    }

    /**
     * 开始监听曝光
     */
    public void checkNow() {
        scheduleCheck(100);
    }

    public void scheduleCheck(long delay) {
        MAIN_HANDLER.removeCallbacks(checkTask);
        MAIN_HANDLER.postDelayed(checkTask, delay);
    }

    private final Rect visibleRect = new Rect();

    private void checkVisibility() {
        // Keys of collected views are gathered and removed after the loop, because removing from a
        // HashMap while iterating its entries would throw ConcurrentModificationException.
        Set<Integer> removes = new HashSet<>();
        ExposureTarget t;
        View view;
        for (Map.Entry<Integer, ExposureTarget> entry : pending.entrySet()) {
            t = entry.getValue();
            view = t.viewRef.get();
            if (view == null) {
                removes.add(entry.getKey());
                continue;
            }

            // A view counts as visible only when it is attached, it and its ancestors are visible,
            // and some part of it lies on screen; visibleRect is reused scratch space.
            boolean visibleInScreen = view.isAttachedToWindow()
                    && view.isShown()
                    && view.getGlobalVisibleRect(visibleRect);

            // 只通知一次
            if (!visibleInScreen) {
                // Resetting the flag lets a view that was hidden and then shown again fire its
                // callback once more. For example, visible, hidden, visible gives two callbacks.
                t.visible = false;
                continue;
            }

            if (!t.visible) {
                t.visible = true;
                // 注意：虽然任务是通过handler安排，但是本方法是同步执行的，
                // 由 MAIN_HANDLER 所在线程承担；所以回调会在主线程被执行
                t.callback.accept(view);
            }
        }

        for (int key : removes) {
            pending.remove(key);
        }
        removes.clear();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // A check that is already scheduled can still run afterwards, but it then finds nothing to
        // do.
        pending.clear();
    }

    public static class ExposureTarget {
        /**
         * A weak reference, so the tracker does not keep the view alive; visible holds the state
         * seen by the last check.
         */
        WeakReference<View> viewRef;
        boolean visible;
        ValueConsumer<View> callback;
    }
}
