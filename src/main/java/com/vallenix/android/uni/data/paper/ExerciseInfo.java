package com.vallenix.android.uni.data.paper;

import com.vallenix.android.common.data.BaseData;

/**
 * The answer of the paper PDF exercise requests (ExerciseInfoRequest, PapersApis); no caller reads
 * its fields yet.
 */
public class ExerciseInfo extends BaseData {
}
