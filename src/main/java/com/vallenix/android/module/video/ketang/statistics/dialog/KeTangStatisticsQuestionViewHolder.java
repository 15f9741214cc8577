/*
 * Recycler row for one question statistic: it inflates the question layout, binds its item view
 * through ButterKnife, and passes each bind call on to that view's own bind.
 */
package com.vallenix.android.module.video.ketang.statistics.dialog;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.video.R;

import unnamed.ViewUtils;

public class KeTangStatisticsQuestionViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.question)
    KeTangStatisticsQuestionItemView questionView;

    public KeTangStatisticsQuestionViewHolder(ViewGroup parent) {
        super(ViewUtils.inflateView(parent, R.layout.ketang_statistics_question_view_holder, false));
        // Has to follow super so that itemView exists, and it fills questionView, which bind
        // dereferences.
        ButterKnife.bind(this, itemView);
    }

    public void bind(KeTangStatisticsQuestionItemView.QuestionItem questionItem) {
        questionView.bind(questionItem);
    }
}
