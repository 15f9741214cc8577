package com.vallenix.android.kyzz.data.friend;

import com.vallenix.android.common.data.BaseData;

/**
 * A friend's data for one course.
 */
public class CourseMeta extends BaseData {
}
