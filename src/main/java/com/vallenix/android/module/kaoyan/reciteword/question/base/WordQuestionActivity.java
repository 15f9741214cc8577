/*
 * Base activity for word question screens: it sets the shared layout, makes the status bar
 * transparent with light icons, and leaves loading of the first question to initContent.
 * Subclasses also receive the fragment's correct and wrong callbacks through the listener
 * interface.
 */
package com.vallenix.android.module.kaoyan.reciteword.question.base;

import android.graphics.Color;
import android.os.Bundle;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.router.annotation.PathVariable;

import unnamed.WindowUtils;

public abstract class WordQuestionActivity<T extends BaseWordQuestion> extends BaseActivity implements WordQuestionBaseFragment.WordQuestionListener<T> {

    @PathVariable
    protected String tiCourse;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_reciteword_question_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.makeStatusBarTransparent(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBarIcons(getWindow());
        // Looked up before initContent runs, so subclasses can set the title as soon as their
        // content loads.
        titleBar = findViewById(R.id.title_bar);
        initContent();
    }

    protected TitleBar titleBar;


    protected abstract void initContent();


}
