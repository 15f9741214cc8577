package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The report of one chapter of an exercise's sheet, as the server sends it within the exercise
 * report.
 */
public class ChapterReport extends BaseData {
}
