/*
 * Describes each entry of the exercise guide: a numeric type, a display name, a summary string
 * resource, and the analytics ids used on the guide list and on the summary page. OTHERS carries a
 * zero resource and empty summary ids. That works because gotoPage never opens the summary page
 * for OTHERS, so only its name and clickEventId are read.
 */
package com.vallenix.android.module.gwy.guide.exercise;

import com.vallenix.android.module.gwy.guide.R;

enum PageInfo {
    GWY(1001, "公务员", R.string.exercise_guide_gwy_summary,
            "newuser.gotopractce.gwy",
            "newuser.gotopractce.gwycover",
            "newuser.gotopractce.gwycover.start"),
    SYDW(1002, "事业单位", R.string.exercise_guide_sydw_summary,
            "newuser.gotopractce.sydw",
            "newuser.gotopractce.sydwcover",
            "newuser.gotopractce.sydwcover.start"),
    OTHERS(1003, "其他", 0,
            "newuser.gotopractce.else",
            "",
            ""),
    ;

    PageInfo(int type, String name, int summaryRes,
             String clickEventId, String summaryPageName, String doExerciseEventId) {
        this.type = type;
        this.name = name;
        this.summaryRes = summaryRes;
        this.clickEventId = clickEventId;
        this.summaryPageName = summaryPageName;
        this.doExerciseEventId = doExerciseEventId;
    }

    int type;
    String name;
    int summaryRes;
    // guide
    String clickEventId;
    // summary
    String summaryPageName;
    String doExerciseEventId;
}
