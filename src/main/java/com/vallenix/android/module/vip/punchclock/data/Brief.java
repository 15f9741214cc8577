package com.vallenix.android.module.vip.punchclock.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One news item of a punch task's summary; content is HTML.
 */
public class Brief extends BaseData {
    public String title;
    public String content;
}
