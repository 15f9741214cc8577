package com.vallenix.android.uni.feature.interviewTraining.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One day's live interview-training session, as the attend and current-live results carry it.
 */
public class DailyInterview extends BaseData {
}
