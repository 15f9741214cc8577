package com.vallenix.android.abtest.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The home exercise setting the "tiku_default_limit" strategy carries as external data: how many
 * questions an exercise has by default.
 */
public class HomeExerciseSetting extends BaseData {
    public int questionCountDefault;
}
