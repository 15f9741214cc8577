package com.vallenix.android.im.timchat.model;

import com.vallenix.android.common.data.BaseData;

/**
 * A piece of advice a student left in a group that no one has handled yet (the leave-advice
 * list of a group conversation).
 */
public class UserFeedback extends BaseData {
}
