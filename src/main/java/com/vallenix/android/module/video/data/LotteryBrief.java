/*
 * Summarises a lottery by id, type code and free-form extra string, with a nested id-and-name
 * user.
 */
package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

public class LotteryBrief extends BaseData {
    public static class User extends BaseData {
        public long id;
        public String name;
    }
    public long id;
    public int type;
    public String extra;
    public User user;
}
