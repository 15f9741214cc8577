package com.vallenix.android.module.video.ketang.statistics;

import com.vallenix.android.common.data.BaseData;

/**
 * The outline-sheet section of an exercise result.
 */
public class WordRatio extends BaseData {
}
