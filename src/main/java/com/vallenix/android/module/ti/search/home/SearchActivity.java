/*
 * Shows a search box above a results fragment that is chosen once from the course. Essay courses
 * get SearchQuestionFragment and other courses SearchCommonQuestionFragment. Both are set up for
 * keyword search with type 1 and no starting query, so the list starts empty. Each click on search
 * hands the trimmed keyword to that same fragment.
 */
package com.vallenix.android.module.ti.search.home;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.ti.R;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.EssaySubjects;
import unnamed.FragmentNavigator;

/**
 * Question search within the current course: the keyword typed in is searched and the questions
 * found are listed below it.
 */
public class SearchActivity extends BaseActivity {

    @RequestParam
    String tiCourseSet;

    private EditText input;
    private SearchBaseFragment resultFragment;

    @Override
    public int getLayoutResId() {
        return R.layout.ti_search_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        input = findViewById(R.id.search_input);
        resultFragment = EssaySubjects.isEssaySubject(tiCourseSet)
                ? SearchQuestionFragment.newInstance(tiCourseSet, 1, false, null)
                : SearchCommonQuestionFragment.newInstance(tiCourseSet, 1, false, null);
        // The fragment has to be shown here before any click, because onSearchClick calls it
        // directly.
        FragmentNavigator.showFragment(getSupportFragmentManager(), resultFragment, R.id.search_content, 0, false);
        findViewById(R.id.search_button).setOnClickListener(this::onSearchClick);
    }

    private void onSearchClick(View view) {
        String keyword = input.getText().toString().trim();
        // Blank input shows a hint instead of searching, and the previous results stay in place.
        if (keyword.isEmpty()) {
            ToastUtils.showShort(R.string.tip_empty_search_keyword);
            return;
        }
        resultFragment.search(keyword);
    }
}
