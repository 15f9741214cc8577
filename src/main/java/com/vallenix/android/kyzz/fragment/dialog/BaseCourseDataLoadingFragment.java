/*
 * Abstract base for data-loading fragments that need a course id. The id is read from the
 * fragment's "course_id" argument first, then from a BaseCourseActivity host, then from the host
 * intent's extra.
 */
package com.vallenix.android.kyzz.fragment.dialog;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.kyzz.activity.base.BaseCourseActivity;
import com.vallenix.android.kyzz.fragment.DataLoadingFragment;

public abstract class BaseCourseDataLoadingFragment<T extends BaseData> extends DataLoadingFragment<T> {
    /**
     *  获得科目ID
     */
    protected int getCourseId() {
        if (getArguments() != null && getArguments().containsKey("course_id")) {
            return getArguments().getInt("course_id");
        } else if (getActivity() instanceof BaseCourseActivity){
            return ((BaseCourseActivity) getActivity()).getCourseId();
        } else {
            // Last fallback: the activity intent's "course_id" extra, which is 0 when absent.
            return getActivity().getIntent().getIntExtra("course_id", 0);
        }
    }
}
