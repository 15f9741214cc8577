/*
 * Hosts one of four exercise-list fragments chosen by the intent's "type" string and sets the
 * matching title. The string must equal an ExerciseType name exactly, because valueOf throws
 * IllegalArgumentException for an unknown name and NullPointerException when the extra is missing.
 */
package com.vallenix.android.kyzz.activity;

import com.vallenix.android.kyzz.activity.base.BaseCourseActivity;

import android.os.Bundle;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.fragment.CollectCategoryListFragment;
import com.vallenix.android.kyzz.fragment.ErrorCategoryListFragment;
import com.vallenix.android.kyzz.fragment.ExerciseHistoryFragment;
import com.vallenix.android.kyzz.fragment.NoteCategoryListFragment;
import com.vallenix.android.kyzz.ui.bar.BackBar;

public class ExerciseProfileDetailActivity extends BaseCourseActivity {

    @ViewId(R.id.title_bar)
    private BackBar titleBar;

    /**
     * The constant names double as the accepted intent values.
     */
    public enum ExerciseType {
        Error, Note, Collect, History
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ExerciseType type = ExerciseType.valueOf(getIntent().getStringExtra("type"));
        switch (type) {
            case Error:
                titleBar.setTitle(R.string.exercise_profile_error_title);
                // The error list gets arguments from newBundle(false); the fragment is built even
                // on recreation, though it is added only on a fresh start.
                ErrorCategoryListFragment erroFragment = new ErrorCategoryListFragment();
                erroFragment.setArguments(ErrorCategoryListFragment.newBundle(false));
                // Fragments are added only on a fresh start because the fragment manager restores
                // the existing one after recreation, and adding again would stack a second copy;
                // the title is still set every time since the views are rebuilt.
                if (savedInstanceState == null)
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.container, erroFragment).commit();
                break;
            case Note:
                titleBar.setTitle(R.string.exercise_profile_note_title);
                if (savedInstanceState == null)
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.container, new NoteCategoryListFragment()).commit();
                break;
            case Collect:
                titleBar.setTitle(R.string.exercise_profile_collect_title);
                if (savedInstanceState == null)
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.container, new CollectCategoryListFragment()).commit();
                break;
            case History:
                titleBar.setTitle(R.string.exercise_profile_history_title);
                if (savedInstanceState == null)
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.container, new ExerciseHistoryFragment()).commit();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise_profile_detail;
    }
}
