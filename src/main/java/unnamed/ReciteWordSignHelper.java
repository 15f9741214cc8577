/*
 * Sends at most one sign-in request per user per day. A preference keyed by the user id holds the
 * day of the last attempt, and signIn skips the server call when that day is today.
 */
package unnamed;

import com.vallenix.android.module.kaoyan.reciteword.api.KaoyanReciteWordApis;
import com.vallenix.android.module.kaoyan.reciteword.data.SignResult;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

public class ReciteWordSignHelper {

    /**
     * 签到的key
     */
    private static String getSignKey() {
        return String.format("recite_word_sign_%s", UserSession.getInstance().getUserId());
    }

    /**
     * 签到
     */
    public static void signIn(String prefix) {
        int todayInt = DateFormatUtils.getTodayInt();
        final String signKey = getSignKey();
        int lastSignTime = PreferenceUtils.getValue("business.common.pref", signKey, 0);
        if (lastSignTime == todayInt) {
            return;
        }
        // The day is saved before the request is sent, so a second call on the same day returns
        // early even while the first call is still in flight.
        PreferenceUtils.putValue("business.common.pref", signKey, todayInt);
        KaoyanReciteWordApis.createApi(prefix).sign().subscribe(new ApiObserverNew<BaseRsp<SignResult>>() {
            @Override
            public void onData(BaseRsp<SignResult> data) {

            }

            @Override
            public void handleError(Throwable throwable) {
                super.handleError(throwable);
                // Resetting the stored day to 0 on failure lets the next signIn call retry on the
                // same day.
                PreferenceUtils.putValue("business.common.pref", signKey, 0);
            }
        });
    }
}
