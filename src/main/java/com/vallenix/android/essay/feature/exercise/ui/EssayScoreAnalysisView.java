/*
 * Turns a question's score-analysis tree into per-branch flat item lists, shows them in the tree
 * view and opens a comment dialog when an item is tapped. showScoreAnalysis treats each top-level
 * child of the root ScoreAnalysis as one group; the root itself is never added as an item.
 * collectItems flattens each branch depth-first and tags every item with its depth. The inflated
 * layout must contain score_analysis_tree_view, which init binds.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.essay.ui.question.ScoreAnalysisItemView;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;
import com.vallenix.android.question.common.data.shenlun.report.ScoreAnalysis;

import java.util.ArrayList;
import java.util.List;

import unnamed.ScoreAnalysisCommentDialog;
import unnamed.StringUtils2;

/**
 * 申论得分分析的视图
 */

public class EssayScoreAnalysisView extends FbLinearLayout {


    @BindView(R.id.score_analysis_tree_view)
    EssayScoreAnalysisTreeView scoreAnalysisTreeView;

    public EssayScoreAnalysisView(Context context) {
        super(context);
    }

    public EssayScoreAnalysisView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayScoreAnalysisView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Inflating must come before binding, or the bound field would not be found.
        inflater.inflate(R.layout.essay_analysis_score_analysis_view, this, true);
        ButterKnife.bind(this);
    }

    public void showScoreAnalysis(
            QuestionAnalysis questionAnalysis,
            int totalScore) {
        // A null analysis or a null score tree returns without touching the tree view, so nothing
        // new is shown.
        if (questionAnalysis == null) {
            return;
        }
        ScoreAnalysis scoreAnalysis = questionAnalysis.getScoreAnalysis();
        if (scoreAnalysis == null) {
            return;
        }

        List<List<ScoreAnalysisItemView.AnalysisItem>> itemGroup = new ArrayList<>();
        // Null children means zero iterations, and populateItems then receives an empty list and
        // adds nothing.
        for (int i=0; scoreAnalysis.getChildren() != null && i<scoreAnalysis.getChildren().length; i++) {
            List<ScoreAnalysisItemView.AnalysisItem> items = new ArrayList<>();
            // Each top-level child starts at level 0, so its descendants are tagged 1, 2 and so
            // on.
            collectItems(items, 0, scoreAnalysis.getChildren()[i]);
            itemGroup.add(items);
        }

        scoreAnalysisTreeView.populateItems(itemGroup, totalScore);
        // The delegate routes each tapped item's string into the comment dialog.
        scoreAnalysisTreeView.setAnalysisDelegate(this::showAnalysisDialog);
    }

    /**
     * A dialog appears only when the view is hosted in an FbActivity, which supplies the dialog
     * manager, and the comment is non-empty; otherwise the tap does nothing.
     */
    private void showAnalysisDialog(String comment) {
        if (getContext() instanceof FbActivity
                && !StringUtils2.isEmpty((CharSequence) comment)) {
            ScoreAnalysisCommentDialog dialog = new ScoreAnalysisCommentDialog(
                    getContext(),
                    ((FbActivity) getContext()).getDialogManager(),
                    comment
            );
            dialog.show();
        }
    }

    /**
     * Pre-order traversal: a node is added before its children, and a hidden node skips its whole
     * subtree. Example: shown A with children B (shown, with shown child C) and D (hidden) yields
     * A at 0, B at 1, C at 2, and D is dropped.
     */
    private void collectItems(
            List<ScoreAnalysisItemView.AnalysisItem> itemsList,
                              int level, ScoreAnalysis scoreAnalysis) {
        if (!scoreAnalysis.isShow()) {
            return;
        }
        // Checked for null first, so a leaf with a null children array ends the recursion.
        boolean hasChildren = scoreAnalysis.getChildren() != null
                && scoreAnalysis.getChildren().length > 0;
        String name = scoreAnalysis.getName();
        String comment = scoreAnalysis.getComment();
        double score = scoreAnalysis.getScore();
        double fullMark = scoreAnalysis.getFullMark();

        itemsList.add(new ScoreAnalysisItemView.AnalysisItem(
                level, name, comment, score, fullMark
        ));
        if (hasChildren) {
            for (int j=0; j<scoreAnalysis.getChildren().length; j++) {
                collectItems(itemsList, level + 1,
                        scoreAnalysis.getChildren()[j]);
            }
        }
    }
}
