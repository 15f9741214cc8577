/*
 * Builds a horizontal strip of equal-width tabs, one per lesson, and adds it to the parent when
 * constructed. bindTeachers rebuilds the tabs and bolds the first one. selectTeacher only restyles
 * the tabs, while a tap restyles them and then reports the index to the callback. Taps are ignored
 * until registerListener is called and again after unregisterListener.
 */
package com.vallenix.android.gwy.mkjxk.analysis.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.gwy.mkjxk.data.JamAnalysisLesson;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.ValueMapper;

/**
 * The analysis screen's header: one tab per lesson, named by its subject and teacher. The selected
 * lesson's tab is bold; a tap on a tab selects that lesson through the callback while the header's
 * listener is registered.
 */
public class TeacherTopView {
    private final LinearLayout rootView;
    private final ValueMapper<Integer, Void> selectCallback;
    private final List<TextView> tabs = new ArrayList<>();
    /**
     * False until registerListener is called, so taps before that do nothing.
     */
    private boolean listening;

    public TeacherTopView(Activity activity, ViewGroup parent, ValueMapper<Integer, Void> selectCallback) {
        this.selectCallback = selectCallback;
        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.HORIZONTAL);
        parent.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public View getRootView() {
        return rootView;
    }

    public void registerListener() {
        listening = true;
    }

    public void unregisterListener() {
        listening = false;
    }

    public void bindTeachers(List<JamAnalysisLesson> lessons) {
        rootView.removeAllViews();
        // Cleared together with the views so that tab positions keep matching lesson indices.
        tabs.clear();
        for (int i = 0; i < lessons.size(); i++) {
            JamAnalysisLesson lesson = lessons.get(i);
            TextView tab = new TextView(rootView.getContext());
            tab.setGravity(Gravity.CENTER);
            int padding = DensityUtils.dp2px(12);
            tab.setPadding(padding, padding, padding, padding);
            // A missing subject or teacher counts as empty: subject A with teacher B gives "A ·
            // B", and no subject gives "B".
            String subject = lesson.subject == null ? "" : lesson.subject.title;
            String teacher = lesson.teacher == null ? "" : lesson.teacher.name;
            tab.setText(subject.isEmpty() ? teacher : subject + " · " + teacher);
            final int index = i;
            tab.setOnClickListener(v -> onTabClick(index));
            // Zero width with weight 1 splits the strip evenly among the tabs.
            rootView.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tab);
        }
        // Bolds the first tab without calling the callback; an empty lesson list leaves nothing
        // bold.
        selectTeacher(0);
    }

    /**
     * An index outside the tabs leaves every tab in the normal style.
     */
    public void selectTeacher(int index) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    private void onTabClick(int index) {
        if (!listening) {
            return;
        }
        selectTeacher(index);
        if (selectCallback != null) {
            selectCallback.apply(index);
        }
    }
}
