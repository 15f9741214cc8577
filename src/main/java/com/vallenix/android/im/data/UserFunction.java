/*
 * Records which optional app functions a user has as a list of integer codes, and answers yes or
 * no for each of the three known codes.
 */
package com.vallenix.android.im.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

import unnamed.CollectionUtils;

/**
 * 用户的app功能
 */
public class UserFunction extends BaseData {

    //输入框常用短语
    public static final int ROLE_PHRASE = 1;
    //头像详情
    public static final int ROLE_PROFILE = 2;
    //免费电话
    public static final int ROLE_PHONE = 3;

    private List<Integer> userFunctions;

    public List<Integer> getUserFunctions() {
        return userFunctions;
    }

    public boolean isSupportPhrase() {
        // A null or empty list gives false through the CollectionUtils check, and the int constant
        // is autoboxed so contains compares by value; for a list of 1 and 3 this returns true,
        // isSupportPhone true and isSupportProfile false.
        return !CollectionUtils.isEmpty(userFunctions) && userFunctions.contains(ROLE_PHRASE);
    }

    public boolean isSupportPhone() {
        return !CollectionUtils.isEmpty(userFunctions) && userFunctions.contains(ROLE_PHONE);
    }

    public boolean isSupportProfile() {
        return !CollectionUtils.isEmpty(userFunctions) && userFunctions.contains(ROLE_PROFILE);
    }
}
