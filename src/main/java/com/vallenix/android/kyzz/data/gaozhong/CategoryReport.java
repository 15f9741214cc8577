package com.vallenix.android.kyzz.data.gaozhong;

import com.vallenix.android.common.data.BaseData;

/** How well the user knows one category of a course (the high-school homes' report). */
public class CategoryReport extends BaseData {
}
