package unnamed;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.kyzz.synchronize.HomeSynchronizer;

/**
 * Run once an account is registered: brings the new user's home data up to date (as the older
 * app's registering screens do), leaving where to go to the register flow.
 */
public class RegisterDoneTask {

    public void call(FbActivity activity) {
        HomeSynchronizer.updateAndCheckAll(activity, false);
    }
}
