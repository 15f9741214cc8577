/*
 * Shows a question's reference answer, rendered from UBB markup, inside an expandable card.
 * setUbbHandler stores a mark controller and a scroll container, and showReferenceAnswer hands
 * both to each new UbbView it creates. setUbbHandler must therefore be called first, or the view
 * receives null for both. showReferenceAnswer reads the accessory labelled "reference", and if
 * that accessory is missing or its content is empty, the card keeps whatever it already held.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.question.data.accessory.LabelContentAccessory;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.question.common.data.shenlun.question.ShenlunQuestion;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.ExpandableCardView;

import unnamed.ShenlunImageProcessor;
import unnamed.StringUtils;
import unnamed.UbbMarkController;

public class EssaySolutionPanel extends FbLinearLayout {

    @BindView(R.id.solution_card_view)
    ExpandableCardView solutionCardView;

    /**
     * Both fields are read only when showReferenceAnswer builds a view, so changing them later
     * does not affect a view already shown.
     */
    private UbbMarkController ubbHandler;
    private ViewGroup scrollContainer;

    public EssaySolutionPanel(Context context) {
        super(context);
    }

    public EssaySolutionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssaySolutionPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.essay_solution_panel, this, true);
        ButterKnife.bind(this);
    }

    public void showReferenceAnswer(ShenlunQuestion question) {
        final LabelContentAccessory labelContentAccessory =
                question.getLabelContentAccessory("reference");
        String htmlContentDes;
        // The early return leaves the card's title and content as they were.
        if (labelContentAccessory == null
                || StringUtils.isEmpty(
                labelContentAccessory.getContent())) {
            return;
        }
        UbbView view = new UbbView(getContext());
        // Converts 18sp to pixels with the current display metrics and truncates the result.
        // Example: with a scaled density of 2.0 this gives 36.
        view.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        view.setImageProcessor(new ShenlunImageProcessor("shenlun"));
        view.setDelegate(this.ubbHandler);
        // Passes the stored container to the UbbView.
        view.setScrollView(scrollContainer);
        view.setSelectable(true);
        htmlContentDes = labelContentAccessory.getContent();
        view.setUbb(htmlContentDes);
        solutionCardView.setTitle("参考答案");
        // Each call installs a freshly built view as the card's content.
        solutionCardView.setContent(view);
    }

    public void setUbbHandler(UbbMarkController ubbHandler, ViewGroup scrollContainer) {
        this.ubbHandler = ubbHandler;
        this.scrollContainer = scrollContainer;
    }
}
