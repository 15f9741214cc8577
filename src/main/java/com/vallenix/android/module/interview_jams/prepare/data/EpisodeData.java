/*
 * Read-only answer on entering an episode: whether the user may enter, a hint to show, and the
 * episode itself. There are no setters or constructor, so the values are set from outside this
 * class.
 */
package com.vallenix.android.module.interview_jams.prepare.data;

import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.common.data.BaseData;

public class EpisodeData extends BaseData {

    /**
     * 是否可以进入
     */
    private boolean canEnter;
    /**
     * 提示信息
     */
    private String userHint;
    /**
     * episode数据
     */
    private PrefixEpisode episode;


    public boolean isCanEnter() {
        return canEnter;
    }

    public String getUserHint() {
        return userHint;
    }

    public PrefixEpisode getEpisode() {
        return episode;
    }
}
