/*
 * Delegates context calls for one FbActivity of type T, returning it as both the activity and the
 * activity host. isReady stays false until onEnter has run super.onEnter, then cleanUp, and then
 * set the flag.
 */
package unnamed;

import android.os.Bundle;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.annotation.TaskMovedOnBack;
import com.vallenix.android.common.delegate.context.FbContextDelegate;

public class ActivityHandler<T extends FbActivity> extends FbContextDelegate {
    /**
     * Volatile so a reader on another thread sees the value onEnter sets; no code here resets it
     * to false.
     */
    private volatile boolean finished = false;
    private T activity;

    public ActivityHandler(T focusingActivity) {
        this.activity = focusingActivity;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        cleanUp();
        finished = true;
    }

    public boolean tryMoveTaskToBack() {
        if (activity.getClass()
                    .isAnnotationPresent(TaskMovedOnBack.class)) {
            activity.moveTaskToBack(true);
            return true;
        }
        return false;
    }

    @Override
    public FbActivity getActivity() {
        return activity;
    }

    @Override
    protected ActivityContainer getActivityHost() {
        return activity;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    public boolean isReady() {
        return finished;
    }
}
