/*
 * Shows one of four record lists, chosen by the "type" intent extra, which must name an
 * ExerciseType constant exactly. onCreate renders the title for that type on every creation. On
 * first creation only, it adds the matching fragment: exercise history, error categories built
 * with newBundle(false), collected questions or noted questions. For chuzhong and gaozhong
 * configs, the title also carries course and category names from the intent.
 */
package com.vallenix.android.kyzz.activity.list;

import android.os.Bundle;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseCourseActivity;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.kyzz.fragment.CollectCategoryListFragment;
import com.vallenix.android.kyzz.fragment.ErrorCategoryListFragment;
import com.vallenix.android.kyzz.fragment.ExerciseHistoryFragment;
import com.vallenix.android.kyzz.fragment.NoteCategoryListFragment;
import com.vallenix.android.kyzz.ui.bar.BackBar;
import com.vallenix.android.kyzz.util.UniUtils;

public class HistoryDetailActivity extends BaseCourseActivity {
    @ViewId(R.id.title_bar)
    private BackBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
        // when the extra is missing. Callers must therefore pass "History", "Error", "Collect" or
        // "Note".
        ExerciseType type = ExerciseType.valueOf(getIntent().getStringExtra("type"));
        // The title is set on every creation, whereas the fragment is added only when the
        // container is empty. Otherwise the fragment manager restores it.
        renderTitle(type);
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            switch (type) {
                case History:
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.container, new ExerciseHistoryFragment())
                            .commit();
                    break;
                case Error:
                    ErrorCategoryListFragment fragment = new ErrorCategoryListFragment();
                    fragment.setArguments(ErrorCategoryListFragment.newBundle(false));
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.container, fragment)
                            .commit();
                    break;
                case Collect:
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.container, new CollectCategoryListFragment())
                            .commit();
                    break;
                case Note:
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.container, new NoteCategoryListFragment())
                            .commit();
                    break;
            }
        }
    }

    /**
     * Constant names are matched against the "type" extra through valueOf, so renaming a constant
     * changes the string callers must send.
     */
    public enum ExerciseType {
        History,
        Error,
        Collect,
        Note
    }

    private void renderTitle(ExerciseType type) {
        // Each of the four constants sets a title in the switch below, so title is non-null by the
        // time it is formatted.
        String title = null;
        switch (type) {
            case History:
                title = "练习历史";
                break;
            case Error:
                title = "错题本";
                break;
            case Collect:
                title = "收藏题目";
                break;
            case Note:
                title = "笔记题目";
                break;
        }
        // Course alone gives its name, and category alone gives its name. Both are joined unless
        // identical, e.g. course "Math" with category "Algebra" gives "MathAlgebra", while equal
        // names appear once.
        if (AppConfig.getInstance().isChuzhong() || AppConfig.getInstance().isGaozhong()) {
            String courseAndCategoryName = null;
            if (getIntent().hasExtra("course_id")) {
                int courseId = getIntent().getIntExtra("course_id", 0);
                courseAndCategoryName = getCourseLogic().getCourse(courseId).getName();
            }
            if (getIntent().hasExtra("category")) {
                Keypoint category = JsonMapper.readValue(getIntent().getStringExtra("category"), Keypoint.class);
                if (courseAndCategoryName == null) {
                    courseAndCategoryName = category.getName();
                } else if (!courseAndCategoryName.equals(category.getName())) {
                    courseAndCategoryName = courseAndCategoryName + category.getName();
                }
            }

            // With neither extra present, the plain type title is shown.
            if (courseAndCategoryName != null) {
                title = UniUtils.formatGZTitle(title, courseAndCategoryName);
            }
        }

        titleBar.setTitle(title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_activity_history_detail;
    }

}
