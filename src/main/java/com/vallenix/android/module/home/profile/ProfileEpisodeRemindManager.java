package com.vallenix.android.module.home.profile;

import com.vallenix.android.common.data.BaseData;

/**
 * The user's lecture reminder settings, as the home API reads and writes them.
 */
public class ProfileEpisodeRemindManager {

    /**
     * The reminder settings the server holds for the user.
     */
    public static class LiveRemindBean extends BaseData {
    }

    /**
     * The reminder settings sent back when the user changes them.
     */
    public static class UserNotifySetting extends BaseData {
    }
}
