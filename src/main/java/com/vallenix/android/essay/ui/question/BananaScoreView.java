/*
 * Shows a score between 0 and 1 as a row of five banana images that fill in turn, each covering
 * one fifth of the range. setScore spreads the clamped score over the five BananaView children
 * that init looks up from the inflated layout.
 */
package com.vallenix.android.essay.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.module.R;

public class BananaScoreView extends FbLinearLayout {

    private BananaView bananaOne;
    private BananaView bananaTwo;
    private BananaView bananaThree;
    private BananaView bananaFour;
    private BananaView bananaFive;

    public BananaScoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BananaScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BananaScoreView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(getLayoutId(), this, true);

        bananaOne = (BananaView) this.findViewById(R.id.banana1);
        bananaTwo = (BananaView) this.findViewById(R.id.banana2);
        bananaThree = (BananaView) this.findViewById(R.id.banana3);
        bananaFour = (BananaView) this.findViewById(R.id.banana4);
        bananaFive = (BananaView) this.findViewById(R.id.banana5);
    }

    /**
     * Each banana gets (score - start of its fifth) / 0.2, and BananaView clamps that to 0..1. So
     * 0.5 fills the first two bananas fully, the third by half, and leaves the last two empty. The
     * banana fields are null until init has run.
     */
    public void setScore(double score) {
        if (score < 0)
            score = 0;
        else if (score > 1)
            score = 1;

        bananaOne.setFill((score - 0) / 0.2);
        bananaTwo.setFill((score - 0.2) / 0.2);
        bananaThree.setFill((score - 0.4) / 0.2);
        bananaFour.setFill((score - 0.6) / 0.2);
        bananaFive.setFill((score - 0.8) / 0.2);
    }

    protected int getLayoutId() {
        return R.layout.view_banana_score;
    }
}
