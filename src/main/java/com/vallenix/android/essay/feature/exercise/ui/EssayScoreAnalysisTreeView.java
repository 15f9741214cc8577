/*
 * Renders grouped score-analysis items as a vertical stack of lists, one list per group, and
 * passes item taps on to a delegate. For each inner list, populateItems builds a
 * ScoreAnalysisItemView with a vertical LinearLayoutManager, an adapter loaded with that group's
 * items and the shared total score, and a connector decoration fed the same items. A tap reaches
 * notifyItemClick through the adapter listener and is passed on only if a delegate has been set.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.essay.ui.question.ScoreAnalysisItemView;

import java.util.List;

import unnamed.DensityUtils;

/**
 * 得分分析树状视图
 * 每个ScoreAnalysis为一组
 */

public class EssayScoreAnalysisTreeView extends FbLinearLayout {

    /**
     * Set by setAnalysisDelegate and may stay null, in which case taps are dropped.
     */
    private AnalysisDelegate analysisDelegate;

    public EssayScoreAnalysisTreeView(Context context) {
        super(context);
    }

    public EssayScoreAnalysisTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayScoreAnalysisTreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Vertical orientation stacks the groups top to bottom in the order populateItems adds
        // them.
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.white_default);
    }

    /**
     * 显示item 列表
     */
    public void populateItems(List<List<ScoreAnalysisItemView.AnalysisItem>> itemsGroup, int totalScore) {
        // Appends views without removing existing children, so a second call adds its groups below
        // any groups already shown.
        for (int i=0; i<itemsGroup.size(); i++) {
            ScoreAnalysisItemView itemView = new ScoreAnalysisItemView(getContext());
            // The first group sits flush at the top, and each later group gets a 15dp top gap that
            // separates it from the group above.
            if (i>0) {
                itemView.setPadding(0, DensityUtils.dp2px(15.0F), 0, 0);
            }
            itemView.setLayoutManager(new LinearLayoutManager(getContext()));
            // Disabled so this inner list does not join nested scrolling with an outer scrolling
            // parent.
            itemView.setNestedScrollingEnabled(false);
            ScoreAnalysisItemView.AnalysisAdapter adapter = new ScoreAnalysisItemView.AnalysisAdapter();
            itemView.setAdapter(adapter);
            // The listener is attached before the items are loaded, so every row the adapter binds
            // can report taps.
            adapter.setListener(this::notifyItemClick);
            adapter.setItems(itemsGroup.get(i), totalScore);
            adapter.notifyDataSetChanged();
            ScoreAnalysisItemView.ConnectorDecoration decoration = new ScoreAnalysisItemView.ConnectorDecoration();
            // The decoration gets the same list instance as the adapter, so its connectors follow
            // the same rows and levels.
            decoration.setItems(itemsGroup.get(i));
            itemView.addItemDecoration(decoration);
            this.addView(itemView);
        }
    }

    private void notifyItemClick(String data) {
        if (analysisDelegate != null) {
            analysisDelegate.onAnalysisTreeItemClick(data);
        }
    }

    public void setAnalysisDelegate(AnalysisDelegate delegate) {
        this.analysisDelegate = delegate;
    }

    public interface AnalysisDelegate {
        void onAnalysisTreeItemClick(String data);
    }
}
