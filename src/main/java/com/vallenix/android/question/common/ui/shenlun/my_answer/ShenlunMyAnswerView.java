/*
 * Shows a user's answer as UBB text, built by AnswerUbbBuilder from a QuestionAnalysis, with an
 * optional score view and an optional diagnosis summary. Tapping an image element in the answer
 * reads that element's extra attributes to find the diagnoses it refers to. Those diagnoses are
 * shown in a popup anchored to the element. setAnalysis must run before a tap can be handled,
 * because the click handler reads the builder that setAnalysis creates. setUbbHandler sets up
 * marking, images, scrolling and selection on the answer view.
 */
package com.vallenix.android.question.common.ui.shenlun.my_answer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.data.shenlun.report.Diagnose;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;
import com.vallenix.android.question.common.data.shenlun.report.ScoreAnalysis;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.PopupMenu;

import java.util.List;

import unnamed.AnswerUbbBuilder;
import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.DiagnoseHelper;
import unnamed.DrawableRender;
import unnamed.ElementView;
import unnamed.ImageSpanElement;
import unnamed.ScoreRender;
import unnamed.ShenlunImageProcessor;
import unnamed.StringUtils;
import unnamed.StringUtils2;
import unnamed.UbbMarkController;

public class ShenlunMyAnswerView extends FbLinearLayout {
    @BindView(R.id.my_answer_view)
    UbbView myAnswerView;
    @BindView(R.id.score_container)
    ViewGroup scoreContainer;
    @BindView(R.id.diagnose_container)
    ViewGroup diagnoseContainer;
    @BindView(R.id.diagnose_view)
    ShenlunMyAnswerDiagnoseView diagnoseView;
    /**
     * Only DrawableRender elements are handled, and their element is cast to ImageSpanElement. The
     * extra attribute string gives the diagnose type and the ref ids, which are looked up in the
     * current ubbBuilder. The method returns true only when at least one diagnosis is found; in
     * every other case it returns false.
     */
    private UbbView.ClickListener clickHandler = new UbbView.ClickListener() {
        @Override
        public boolean performClick(ElementView element, int x,
                                    int y) {
            if (element instanceof DrawableRender) {
                String attrs = ((ImageSpanElement) element.getElement()).getImageSpanAttributes().getExtra();
                String diagnoseType = DiagnoseHelper.getDiagnoseType(attrs);
                int[] refIds = DiagnoseHelper.parseRefIds(attrs);
                List<Diagnose> diagnosis = DiagnoseHelper.extractDiagnoses(ubbBuilder.findByRefIds(refIds));
                if (!CollectionUtils.isEmpty(diagnosis)) {
                    showDiagnosePopup(element, diagnosis, diagnoseType);
                    return true;
                }
            }

            return false;
        }
    };
    private AnswerUbbBuilder ubbBuilder;

    public ShenlunMyAnswerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ShenlunMyAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShenlunMyAnswerView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context,
                        LayoutInflater
                                inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.shenlun_my_answer_view, this, true);

        ButterKnife.bind(this);
    }

    public void setAnalysis(QuestionAnalysis analysis) {
        // analysis must not be null, because getScoreAnalysis is called on it below. Each call
        // replaces the builder, so later taps look up diagnoses in the latest analysis.
        this.ubbBuilder = new AnswerUbbBuilder("", analysis);
        myAnswerView.setLineSpacing(DensityUtils.dp(10));
        myAnswerView.setUbb(ubbBuilder.buildUbb());
        myAnswerView.setElementClickListener(clickHandler);

        showScore(analysis.getScoreAnalysis());
        showDiagnose(analysis);
    }

    private void showScore(ScoreAnalysis scoreAnalysis) {
        if (scoreAnalysis == null) {
            // Returns early when there is no score data, leaving scoreContainer as it was.
            return;
        }

        ScoreRender render = new ScoreRender(getContext(), scoreAnalysis.getFullMark(), scoreAnalysis.getScore());
        View renderView = render.createView();

        if (renderView == null) {
            return;
        }

        scoreContainer.setVisibility(View.VISIBLE);
        // The old contents are removed first, so repeated calls show only one score view.
        scoreContainer.removeAllViews();
        scoreContainer.addView(renderView);
    }

    private void showDiagnose(QuestionAnalysis analysis) {
        if (analysis == null) {
            return;
        }

        Diagnose diagnose = analysis.getDiagnose();
        if (diagnose == null) {
            return;
        }

        String advantage = StringUtils.join(diagnose.getAdvantages());
        String issue = StringUtils.join(diagnose.getIssues());
        // The diagnosis container is made visible only when advantages or issues join to non-empty
        // text. setContent then decides which of the two halves are shown.
        if (StringUtils.isEmpty(advantage) && StringUtils.isEmpty(issue)) {
            return;
        }

        diagnoseView.setContent(diagnose.getAdvantages(), diagnose.getIssues());
        diagnoseContainer.setVisibility(View.VISIBLE);
    }

    public void setUbbHandler(UbbMarkController delegate, ViewGroup ubbContainer) {
        // Passes marking to the delegate, processes images with a fixed "shenlun" key, scrolls
        // within ubbContainer and makes the answer text selectable.
        myAnswerView.setDelegate(delegate);
        myAnswerView.setImageProcessor(new ShenlunImageProcessor("shenlun"));
        myAnswerView.setScrollView(ubbContainer);
        myAnswerView.setSelectable(true);
    }

    private void showDiagnosePopup(ElementView element, List<Diagnose> diagnoses, String diagnoseType) {
        View diagnoseBubbleContainer = LayoutInflater.from(getContext()).inflate(R.layout.shenlun_my_answer_diagnose_popup_view, null);
        ViewGroup popupContainer = diagnoseBubbleContainer.findViewById(R.id.popup_container);
        // A diagnose type containing "pi" shows both advantages and issues for each diagnosis. Any
        // other type shows only the arguments. The two cases also use different popup background
        // colours.
        boolean isPi = StringUtils2.contains(diagnoseType, "pi");
        for (int i = 0; i < diagnoses.size(); i++) {
            String advantage = StringUtils.join(diagnoses.get(i).getAdvantages());
            String issue = StringUtils.join(diagnoses.get(i).getIssues());
            String argument = StringUtils.join(diagnoses.get(i).getArguments());
            String[] diagnoseContents;

            if (isPi) {
                diagnoseContents = new String[]{advantage, issue};
            } else {
                diagnoseContents = new String[]{argument};
            }

            UbbView ubb = new UbbView(getContext());
            ubb.setIndent(2);
            ubb.setTextSize(DensityUtils.sp(12));
            ubb.setLineSpacing(DensityUtils.dp(3));
            ubb.setTextColor(getResources().getColor(R.color.white_default));
            String content = StringUtils.join(diagnoseContents);
            ubb.setUbb(content);
            popupContainer.addView(ubb);

            // Dividers go only between entries. For example, 3 diagnoses give 3 UbbViews and 2
            // dashed dividers.
            if (i < diagnoses.size() - 1) {
                View divider = new View(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp(2));
                layoutParams.topMargin = DensityUtils.dp(5);
                layoutParams.bottomMargin = DensityUtils.dp(5);
                divider.setLayoutParams(layoutParams);
                divider.setBackgroundResource(R.drawable.shenlun_dash_divider);
                divider.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                popupContainer.addView(divider);
            }
        }

        // The cast requires this view's context to be an FbActivity. Any other context type throws
        // ClassCastException.
        PopupMenu popupMenu = new PopupMenu((FbActivity) getContext());
        popupMenu.setContent(diagnoseBubbleContainer);
        popupMenu.setBgColor(Color.parseColor(isPi ? "#3C7CFC" : "#333333"));
        // The popup is anchored to every rect the tapped element covers in myAnswerView.
        popupMenu.showAtRects(myAnswerView.getRectsOf(element));
    }
}
