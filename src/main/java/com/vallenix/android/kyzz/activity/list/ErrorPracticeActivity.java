/*
 * Shows the wrong-answer practice screen. On first creation it adds an ErrorCategoryListFragment
 * to the container and sets the title bar. For the chuzhong and gaozhong app configs, the fixed
 * title is extended with the course name, the category name, or both, read from the intent.
 */
package com.vallenix.android.kyzz.activity.list;

import android.os.Bundle;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseCourseActivity;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.kyzz.fragment.ErrorCategoryListFragment;
import com.vallenix.android.kyzz.ui.bar.BackBar;
import com.vallenix.android.kyzz.util.UniUtils;

/**
 * Hosts an ErrorCategoryListFragment built with newBundle(true). HistoryDetailActivity builds the same
 * fragment with false.
 */
public class ErrorPracticeActivity extends BaseCourseActivity {
    @ViewId(R.id.title_bar)
    private BackBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the existing fragment, so the null check
        // keeps a second copy from being added. renderTitle also runs only inside this branch.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            ErrorCategoryListFragment fragment = new ErrorCategoryListFragment();
            fragment.setArguments(ErrorCategoryListFragment.newBundle(true));
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();

            renderTitle();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_activity_error_practice;
    }

    private void renderTitle() {
        String title = "错题练习";
        // Only chuzhong and gaozhong configs extend the title; every other config shows the fixed
        // string.
        if (AppConfig.getInstance().isChuzhong() || AppConfig.getInstance().isGaozhong()) {
            String courseAndCategoryName = null;
            // The course name is looked up through the course logic only when course_id is
            // present.
            if (getIntent().hasExtra("course_id")) {
                int courseId = getIntent().getIntExtra("course_id", 0);
                courseAndCategoryName = getCourseLogic().getCourse(courseId).getName();
            }
            // category holds a Keypoint as JSON. Course only gives the course name, and category
            // only gives the category name. Both give them joined, e.g. "Math" + "Algebra" gives
            // "MathAlgebra", unless the two names are equal, in which case the name appears once.
            if (getIntent().hasExtra("category")) {
                Keypoint category = JsonMapper.readValue(getIntent().getStringExtra("category"), Keypoint.class);
                if (courseAndCategoryName == null) {
                    courseAndCategoryName = category.getName();
                } else if (!courseAndCategoryName.equals(category.getName())) {
                    courseAndCategoryName = courseAndCategoryName + category.getName();
                }
            }

            // With neither extra present, the plain title is kept.
            if (courseAndCategoryName != null) {
                title = UniUtils.formatGZTitle(title, courseAndCategoryName);
            }
        }

        titleBar.setTitle(title);
    }

}
