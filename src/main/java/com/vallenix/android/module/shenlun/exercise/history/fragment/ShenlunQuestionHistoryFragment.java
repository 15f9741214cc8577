/*
 * Builds the question-level version of the practice history list on top of
 * ShenlunPaperHistoryFragment. It supplies the empty-list text, a page size of 26, and an adapter
 * that creates ShenlunQuestionHistoryItemView rows. All rows share one map of drawables, which is
 * emptied when the fragment is destroyed.
 */
package com.vallenix.android.module.shenlun.exercise.history.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.module.shenlun.R;
import com.vallenix.android.module.shenlun.exercise.history.data.ShenlunBriefReport;

import java.util.HashMap;
import java.util.Map;

public class ShenlunQuestionHistoryFragment extends ShenlunPaperHistoryFragment {
    /**
     * Maps a question type string to its rendered label icon. Because every row receives this same
     * map, each type's bitmap is drawn only once while the fragment is alive.
     */
    private Map<String, Drawable> drawableCache = new HashMap<>();

    @Override
    protected void createAdapter() {
        this.adapter = new QuestionAdapter(getActivity());
    }

    @Override
    protected String getEmptyText() {
        return getString(R.string.exercise_history_empty_question);
    }

    @Override
    public void onDestroy() {
        drawableCache.clear();
        super.onDestroy();
    }

    @Override
    protected int getPageSize() {
        // The base fragment receives this as the number of records per page.
        return 26;
    }

    public class QuestionAdapter extends ItemAdapter {
        public QuestionAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.shenlun_exercise_history_question_item_view;
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            // Passes in the fragment's drawableCache, so the new row reuses icons that other rows
            // have already drawn.
            return new ShenlunQuestionHistoryItemView(context, drawableCache);
        }

        @Override
        public void bindItemView(int position, View convertView) {
            // The cast holds because createItemView is the only place this adapter creates rows,
            // and it always returns a ShenlunQuestionHistoryItemView.
            ShenlunQuestionHistoryItemView itemView = (ShenlunQuestionHistoryItemView) convertView;
            itemView.bind(getItem(position));
        }
    }
}
