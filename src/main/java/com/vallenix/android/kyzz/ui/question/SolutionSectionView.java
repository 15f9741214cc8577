/*
 * Template for a titled solution section. init inflates the shared layout holding the label, binds
 * it, then inflates the subclass's content layout and adds it under the label at full width.
 * render sets the label text and hands the ids and data, together with that content view, to the
 * subclass's renderContent. The two type parameters fix the content view type and the data type.
 */
package com.vallenix.android.kyzz.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseCourseActivity;

/**
 * 解析板块：标题加上由子类提供的内容视图，使用template method。
 */
public abstract class SolutionSectionView<ContentView extends View, Data> extends FbLinearLayout {
    
    // 标题
    @ViewId(R.id.label_solution)
    private TextView labelView;
    /**
     * Assigned in init and null before that, so subclasses must not use it until init has run.
     */
    protected ContentView contentView;

    public SolutionSectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SolutionSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolutionSectionView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_solution_section, this, true);
        setOrientation(LinearLayout.VERTICAL);
        Injector.inject(this, this);
        // The inflated root is cast unchecked to ContentView, so the layout from
        // getContentLayoutId must have a root of that type. attachToRoot is false so that addView
        // below can apply full-width, wrap-height params.
        contentView = (ContentView)inflater.inflate(getContentLayoutId(), this, false);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
    
    protected abstract int getContentLayoutId();
    
    /**
     * 在这儿渲染content view
     */
    protected abstract void renderContent(int courseId, int exerciseId, int questionId, ContentView contentView, Data content);
    
    // 从所在的课程Activity获取课程id，否则返回0
    protected int getCourseId() {
        return getContext() instanceof BaseCourseActivity ? ((BaseCourseActivity)getContext()).getCourseId() : 0;
    }

    /**
     * The label is set before the content is rendered; courseId, exerciseId and questionId are
     * passed to the subclass unchanged.
     */
    public void render(int courseId, int exerciseId, int questionId, String section, Data content) {
        labelView.setText(section);
        renderContent(courseId, exerciseId, questionId, contentView, content);
    }
    

    public ContentView getContentView() {
        return contentView;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyTextColor(labelView, R.color.text_solution_section_label);
    }
}
