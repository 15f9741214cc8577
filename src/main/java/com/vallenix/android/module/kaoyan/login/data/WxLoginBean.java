/*
 * Login API result: whether it succeeded, and the user id to save.
 */
package com.vallenix.android.module.kaoyan.login.data;

import com.vallenix.android.common.data.BaseData;

public class WxLoginBean extends BaseData {

    public boolean success;

    public int userId;

}
