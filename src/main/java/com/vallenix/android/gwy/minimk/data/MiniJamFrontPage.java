package com.vallenix.android.gwy.minimk.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The introduction shown on the mini mock exam's front page.
 */
public class MiniJamFrontPage extends BaseData {
    private String title;
    private String content;

    public MiniJamFrontPage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
