package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

/**
 * Extra state of an episode for the signed-in user.
 */
public class EpisodeExtractInfo extends BaseData {
    /** 是否已收藏 */
    public boolean isFavorite;
}
