/*
 * Shows a bottom bar for a lecture detail screen with a buy button, price texts and tip lines, and
 * lets callers fill a tip from a format string and colour a character range within it. The bottom
 * tip goes to tipBottomView when useTwoTips is true and to singleTipBottomView otherwise; the
 * constructor sets it to true. Set a tip's text before colouring it, because colouring rebuilds
 * from the text already shown.
 */
package com.vallenix.android.ke.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.ke.R;

public class LectureDetailBottomView extends FbLinearLayout {
    @BindView(R.id.lecture_detail_buy)
    TextView buyBtn;
    @BindView(R.id.lecture_detail_price_origin)
    TextView priceOriginView;
    @BindView(R.id.lecture_detail_price_tip)
    TextView priceTipView;
    @BindView(R.id.lecture_detail_price)
    TextView priceView;
    @BindView(R.id.lecture_detail_rmb)
    TextView rmbView;
    @BindView(R.id.lecture_detail_tip_bottom_single)
    TextView singleTipBottomView;
    SpannableStringBuilder tipBottomText;
    @BindView(R.id.lecture_detail_tip_bottom)
    TextView tipBottomView;
    SpannableStringBuilder tipTopText;
    @BindView(R.id.lecture_detail_tip_top)
    TextView tipTopView;
    @BindView(R.id.two_tips)
    ViewGroup twoTips;
    @BindView(R.id.one_tip)
    ViewGroup oneTip;
    private boolean useTwoTips;
    /**
     * One span instance, with its colour read from resources when the view is constructed, is
     * reused for every highlight.
     */
    ForegroundColorSpan highlightSpan = new ForegroundColorSpan(resolveColor(R.color.lecture_count_down_time));

    public LectureDetailBottomView(Context context) {
        super(context);
        this.useTwoTips = true;
    }

    private int resolveColor(int colorResId) {
        return getResources().getColor(colorResId);
    }

    @Override // com.vallenix.android.common.ui.container.FbLinearLayout
    public void init(Context context, LayoutInflater layoutInflater, AttributeSet attributeSet) {
        super.init(context, layoutInflater, attributeSet);
        // attachToRoot is true, so the layout's children are added directly under this view.
        // Binding must come after inflation because it looks the ids up among those children.
        layoutInflater.inflate(R.layout.adapter_lecture_detail_bottom, this, true);
        ButterKnife.bind(this);
    }

    public View getBuyBtn() {
        return this.buyBtn;
    }

    /**
     * formatResId is a string resource taking one format argument, which is filled with formatArg.
     */
    public void setTipBottomViewText(int formatResId, String formatArg) {
        // Picks the same target view as setTipBottomSpanColor, so a later highlight call lands on
        // the text set here.
        if (this.useTwoTips) {
            this.tipBottomView.setText(getResources().getString(formatResId, formatArg));
        } else {
            this.singleTipBottomView.setText(getResources().getString(formatResId, formatArg));
        }
    }

    /**
     * The span covers [start, start + length). For example, start=3 and length=2 colour characters
     * 3 and 4.
     */
    public void setTipTopSpanColor(int start, int length) {
        // Rebuilding from toString drops any earlier spans, so each call leaves only the newest
        // range coloured. An end past the text length makes setSpan throw
        // IndexOutOfBoundsException, for example start=3 and length=4 on a five-character tip.
        this.tipTopText = new SpannableStringBuilder(this.tipTopView.getText().toString());
        this.tipTopText.setSpan(this.highlightSpan, start, length + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.tipTopView.setText(this.tipTopText);
    }

    public void setTipBottomSpanColor(int start, int length) {
        // Reads from whichever bottom view useTwoTips selects, then writes the coloured text back
        // to that same view.
        this.tipBottomText = new SpannableStringBuilder(this.useTwoTips ? this.tipBottomView.getText().toString() : this.singleTipBottomView.getText().toString());
        this.tipBottomText.setSpan(this.highlightSpan, start, length + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (this.useTwoTips) {
            this.tipBottomView.setText(this.tipBottomText);
        } else {
            this.singleTipBottomView.setText(this.tipBottomText);
        }
    }
}
