/*
 * Empty data type that takes all its fields and behaviour from BaseData.
 */
package com.vallenix.android.module.kaoyan.training.data;

import com.vallenix.android.common.data.BaseData;

public class CommentData extends BaseData {
}
