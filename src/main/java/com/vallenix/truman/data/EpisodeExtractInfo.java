/*
 * Two flags for an episode, favorites and tags, each with a plain getter and setter and no further
 * logic.
 */
package com.vallenix.truman.data;

import com.vallenix.android.common.data.BaseData;

public class EpisodeExtractInfo extends BaseData {
    /** 是否已收藏 */
    private boolean isInFavorites;
    /** 是否已打标签 */
    private boolean isInTags;

    public boolean isInFavorites() {
        return isInFavorites;
    }

    public void setIsInFavorites(boolean inFavorites) {
        this.isInFavorites = inFavorites;
    }

    public boolean isInTags() {
        return isInTags;
    }

    public void setIsInTags(boolean inTags) {
        this.isInTags = inTags;
    }
}
