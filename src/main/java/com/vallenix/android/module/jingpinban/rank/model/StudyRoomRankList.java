package com.vallenix.android.module.jingpinban.rank.model;

import com.vallenix.android.common.data.BaseData;

/**
 * The study room's ranking of users, as the rank request answers it.
 */
public class StudyRoomRankList extends BaseData {
}
