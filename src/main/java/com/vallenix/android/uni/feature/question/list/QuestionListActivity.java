/*
 * Hosts a question list fragment full screen. It passes the router-injected keypointId, tiCourse
 * and title into the fragment's arguments under keypoint_id, ti_course and title.
 */
package com.vallenix.android.uni.feature.question.list;

import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.uni.feature.question.list.fragment.QuestionListFragment;

public class QuestionListActivity extends BaseActivity {

    @PathVariable
    int keypointId;

    @PathVariable
    String tiCourse;

    @RequestParam
    String title;

    @Override
    public int getLayoutResId() {
        // There is no layout; the fragment is added straight into android.R.id.content.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on first creation. After recreation the fragment manager restores the
        // fragment, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            QuestionListFragment fragment = new QuestionListFragment();

            Bundle arguments = new Bundle();
            arguments.putString("ti_course", tiCourse);
            arguments.putInt("keypoint_id", keypointId);
            arguments.putString("title", title);
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit();
        }
    }
}
