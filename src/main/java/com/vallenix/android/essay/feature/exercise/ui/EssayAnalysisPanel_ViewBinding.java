/*
 * Fills the fields of an EssayAnalysisPanel with views looked up by id inside a given view: one
 * question-type TextView and fourteen ExpandableCardView sections. The constructor does every
 * lookup at once. unbind only drops this object's reference to the panel.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.essay.module.R;
import com.vallenix.android.ui.ExpandableCardView;

import butterknife.internal.Utils;

public class EssayAnalysisPanel_ViewBinding implements Unbinder {
    private EssayAnalysisPanel target;

    /**
     * Each lookup goes through findRequiredViewAsType. It throws an exception carrying the quoted
     * field description when the id is missing from the view tree or the view found is not of the
     * requested class. So every id listed here must exist under view, or binding fails immediately
     * rather than on first use of the field.
     */
    public EssayAnalysisPanel_ViewBinding(EssayAnalysisPanel essayAnalysisPanel, View view) {
        this.target = essayAnalysisPanel;
        essayAnalysisPanel.questionTypeView = Utils.findRequiredViewAsType(view, R.id.question_type_view, "field 'questionTypeView'", TextView.class);
        essayAnalysisPanel.videoAnalysisView = Utils.findRequiredViewAsType(view, R.id.video_analysis_view, "field 'videoAnalysisView'", ExpandableCardView.class);
        essayAnalysisPanel.txyVideoView = Utils.findRequiredViewAsType(view, R.id.video_analysis_txy_view, "field 'txyVideoView'", ExpandableCardView.class);
        essayAnalysisPanel.myAnswerView = Utils.findRequiredViewAsType(view, R.id.my_answer_view, "field 'myAnswerView'", ExpandableCardView.class);
        essayAnalysisPanel.scoreAnalysisView = Utils.findRequiredViewAsType(view, R.id.score_analysis_view, "field 'scoreAnalysisView'", ExpandableCardView.class);
        essayAnalysisPanel.myManualImageAnswerView = Utils.findRequiredViewAsType(view, R.id.my_manual_image_answer_view, "field 'myManualImageAnswerView'", ExpandableCardView.class);
        essayAnalysisPanel.myManualImageReviewView = Utils.findRequiredViewAsType(view, R.id.my_manual_image_review_view, "field 'myManualImageReviewView'", ExpandableCardView.class);
        essayAnalysisPanel.solutionView = Utils.findRequiredViewAsType(view, R.id.solution_view, "field 'solutionView'", ExpandableCardView.class);
        essayAnalysisPanel.demonstrateView = Utils.findRequiredViewAsType(view, R.id.demonstrate_view, "field 'demonstrateView'", ExpandableCardView.class);
        essayAnalysisPanel.diagnoseView = Utils.findRequiredViewAsType(view, R.id.diagnose_view, "field 'diagnoseView'", ExpandableCardView.class);
        essayAnalysisPanel.one2oneView = Utils.findRequiredViewAsType(view, R.id.one2one_view, "field 'one2oneView'", ExpandableCardView.class);
        essayAnalysisPanel.thoughtView = Utils.findRequiredViewAsType(view, R.id.thought_view, "field 'thoughtView'", ExpandableCardView.class);
        essayAnalysisPanel.processView = Utils.findRequiredViewAsType(view, R.id.process_view, "field 'processView'", ExpandableCardView.class);
        essayAnalysisPanel.zstzView = Utils.findRequiredViewAsType(view, R.id.zstz_view, "field 'zstzView'", ExpandableCardView.class);
        essayAnalysisPanel.sourceView = Utils.findRequiredViewAsType(view, R.id.source_view, "field 'sourceView'", ExpandableCardView.class);
    }

    @Override
    public void unbind() {
        // unbind can succeed only once, because a second call finds target already null and throws
        // IllegalStateException. It clears only this object's reference, so the panel's own fields
        // keep pointing at their views.
        EssayAnalysisPanel target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
    }
}
