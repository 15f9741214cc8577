package com.vallenix.android.module.kaoyan.english.pk.rank;

import com.vallenix.android.common.data.BaseData;

/**
 * The English PK quest ranking the server answers for one rank type.
 */
public class EnglishPkRank extends BaseData {
}
