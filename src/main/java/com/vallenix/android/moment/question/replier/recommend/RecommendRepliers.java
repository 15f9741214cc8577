/*
 * Holds the list of recommended repliers. Only a getter exposes it, and the class is serializable
 * along with its base data.
 */
package com.vallenix.android.moment.question.replier.recommend;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.user.data.UserInfo;

import java.io.Serializable;
import java.util.List;

public class RecommendRepliers extends BaseData implements Serializable {
    private List<UserInfo> repliers;

    public List<UserInfo> getRepliers() {
        return repliers;
    }
}
