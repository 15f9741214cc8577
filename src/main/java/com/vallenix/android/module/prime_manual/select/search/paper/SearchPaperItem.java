/*
 * Data for one paper search hit: id, course id, the title snippet as markup, and a video flag.
 */
package com.vallenix.android.module.prime_manual.select.search.paper;

import com.vallenix.android.common.data.BaseData;

public class SearchPaperItem extends BaseData {

    private String paperNameSnippet;
    private int paperId;
    private int courseId;
    private int videoStatus;

    public int getCourseId() {
        return courseId;
    }

    public int getPaperId() {
        return paperId;
    }

    public String getPaperSnippet() {
        return paperNameSnippet;
    }

    /**
     * Any nonzero videoStatus counts as having a video.
     */
    public boolean hasVideo() {
        return videoStatus != 0;
    }
}
