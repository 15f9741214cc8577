/*
 * Holds a WeChat user's avatar URL and nickname as plain public fields.
 */
package com.vallenix.android.module.kaoyan.login.data;

import com.vallenix.android.common.data.BaseData;

public class WXUsrInfoBean extends BaseData {

    public String headImgUrl;

    public String nickName;


}
