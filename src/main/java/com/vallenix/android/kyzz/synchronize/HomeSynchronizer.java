package com.vallenix.android.kyzz.synchronize;

import com.vallenix.android.common.FbRuntime;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.GetQuizRangeApi;
import com.vallenix.android.kyzz.data.QuizRange;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.logic.MessageLogic;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.network.exception.ApiException;

/**
 * Brings what the home screen shows up to date with the server after a login, a phase switch or a
 * while away: the quiz range and the count of unread messages are read again and the client checks
 * for a newer version. The requests outlive the screen that started them.
 */
public class HomeSynchronizer {

    public static void updateAndCheckAll(FbActivity activity, boolean toHome) {
        updateAndCheckAll(activity, toHome, false);
    }

    /**
     * @param toHome  whether the home screen is opened next
     * @param silent  whether a failed read is only logged rather than also shown to the user
     */
    public static void updateAndCheckAll(FbActivity activity, boolean toHome, final boolean silent) {
        new GetQuizRangeApi() {
            @Override
            protected void onSuccess(QuizRange quizRange) {
                super.onSuccess(quizRange);
                DataSource.getInstance().getPrefStore().saveQuizRange(quizRange);
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                L.e(HomeSynchronizer.class, e);
                if (!silent) {
                    UIUtils.toast(R.string.tip_load_failed_network_error);
                }
            }
        }.call(null);
        MessageLogic.getInstance().updateUnreadMessageCount(activity.getContextDelegate());
        FbRuntime.getInstance().checkClientUpdate();
        if (toHome) {
            ActivityUtils.toHome(activity);
        }
    }
}
