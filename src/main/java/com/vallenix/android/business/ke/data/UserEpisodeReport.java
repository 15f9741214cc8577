package com.vallenix.android.business.ke.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The user's report of one class: whether it was made, the remark shown with its highlighted
 * arguments, and where a tap on it leads (a route path or a web address).
 */
public class UserEpisodeReport extends BaseData {
    private boolean hasReport;
    private String remark;
    private String[] args;
    private String jumpPath;

    public boolean isHasReport() {
        return hasReport;
    }

    public String getRemark() {
        return remark;
    }

    public String[] getArgs() {
        return args;
    }

    public String getJumpPath() {
        return jumpPath;
    }
}
