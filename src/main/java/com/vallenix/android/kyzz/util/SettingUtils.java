package com.vallenix.android.kyzz.util;

import android.app.Activity;
import android.text.TextUtils;

import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.data.School;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.data.UserInfo;
import com.vallenix.android.kyzz.logic.UserLogic;

/** Whether the user has filled in what the app asks at registration. */
public class SettingUtils {

    /** A chosen school: not the empty one (id 0). */
    public static boolean isValidSchool(School school) {
        return school != null && school.getId() != 0;
    }

    /**
     * Complete: a nickname, the quiz in multi-quiz apps, and the school in the school apps
     * (gaozhong, chuzhong, gaokao). toEdit: an incomplete user is sent to fill it in.
     */
    public static boolean checkUserCompleteness(Activity activity, User user, UserInfo userInfo, boolean toEdit) {
        boolean complete = user != null && userInfo != null
                && !TextUtils.isEmpty(userInfo.getNickname())
                && (!AppConfig.getInstance().isMultiQuiz() || user.getQuiz() != null)
                && (!isSchoolApp() || userInfo.hasSchool());
        if (!complete && toEdit) {
            ActivityUtils.toUserInfoEdit(activity, false);
        }
        return complete;
    }

    /** As checkUserCompleteness with the stored user info, sending an incomplete user to fill it in. */
    public static void checkUserInfoCompleteness(Activity activity, User user) {
        checkUserCompleteness(activity, user, UserLogic.getInstance().getLoginUserInfo(), true);
    }

    private static boolean isSchoolApp() {
        AppConfig config = AppConfig.getInstance();
        return config.isGaozhong() || config.isChuzhong() || config.isGaokao();
    }
}
