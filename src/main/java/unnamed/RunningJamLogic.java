package unnamed;

import android.content.Context;

import com.vallenix.android.gwy.mkds.Api;
import com.vallenix.android.gwy.mkds.data.RunningStatus;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

/**
 * The mock exams running for the selected course set, with their statuses and versions. Blocks:
 * call it off the main thread.
 */
public class RunningJamLogic {
    private static final RunningJamLogic INSTANCE = new RunningJamLogic();

    public static RunningJamLogic getInstance() {
        return INSTANCE;
    }

    /** The running jams of the course set (the jam list of the mock-exam API, no ids given). */
    public RunningStatus getRunningJams(Context context) throws ApiException, RequestAbortedException {
        try {
            return Api.create(CourseSetManager.getInstance().getCurrentPrefix()).mkdsStatusInfo("").blockingFirst();
        } catch (RuntimeException e) {
            throw new ApiException(e);
        }
    }
}
