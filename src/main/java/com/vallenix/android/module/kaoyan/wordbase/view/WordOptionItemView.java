/*
 * Draws one answer option of a word quiz as a rounded, bordered box that holds a type label, a
 * paraphrase and a result icon. init inflates the layout, binds the fields and installs the border
 * drawable, and onLayout keeps that drawable's corner radius matched to the height. setOption
 * shows the state before answering, and setOptionWithResult shows the graded state after it. Both
 * setters and onLayout depend on init having set the bound fields and background.
 */
package com.vallenix.android.module.kaoyan.wordbase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.module.kaoyan.wordbase.R;

import unnamed.DensityUtils2;
import unnamed.GradientBorderDrawable;

public class WordOptionItemView extends FbFrameLayout {

    @BindView(R.id.word_type)
    TextView wordType;

    @BindView(R.id.word_paraphrase)
    TextView wordParaphrase;

    @BindView(R.id.answer_result)
    ImageView answerResult;

    /**
     * Created in init and used by onLayout and both setters; its stroke width equals the padding,
     * so the border lies within the padded area.
     */
    private GradientBorderDrawable background;

    public WordOptionItemView(Context context) {
        super(context);
    }

    public WordOptionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WordOptionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.kaoyan_wordbase_question_option_view, this);
        ButterKnife.bind(this);
        // 10dp converted to pixels, used both as padding on every side and as the stroke width.
        int padding = DensityUtils2.dipToPx(10.0F);
        setPadding(padding, padding, padding, padding);
        background = new GradientBorderDrawable()
                .setStrokeWidth(padding)
                .setStrokeColor(0x1A636E92);
        setBackground(background);
    }

    /**
     * Recomputes the radius on every layout so it follows height changes; e.g. a 100px-tall view
     * with a 30px stroke gets radius (100 - 60) / 2 = 20.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // rounded ends: radius is half of the height inside the stroke
        background.setRadius((bottom - top - background.getStrokeWidth() * 2) / 2);
    }

    /**
     * Resets to the unanswered look: black text, result icon hidden, and a shaded fill only when
     * selected.
     */
    public void setOption(String type, String paraphrase, boolean selected) {
        setTextColor(R.color.fb_black);
        wordType.setText(type);
        wordParaphrase.setText(paraphrase);
        background.setFillColor(selected ? 0xFFF5F5F5 : 0);
        answerResult.setVisibility(View.GONE);
    }

    /**
     * Only the selected option and the right option get a result icon, a colored fill and white
     * text: a right option shows the right icon even when it was not chosen, and a selected wrong
     * one shows the wrong icon. Every other option goes back to no icon, fill 0 and black text.
     */
    public void setOptionWithResult(String type, String paraphrase, boolean selected, boolean isRight) {
        wordType.setText(type);
        wordParaphrase.setText(paraphrase);
        if (selected || isRight) {
            answerResult.setVisibility(View.VISIBLE);
            answerResult.setImageResource(isRight ?
                    R.drawable.kaoyan_wordbase_option_right : R.drawable.kaoyan_wordbase_option_wrong);
            background.setFillColor(isRight ? 0xFF02D978 : 0xFFFC5D42);
            setTextColor(R.color.white_default);
        } else {
            answerResult.setVisibility(View.GONE);
            background.setFillColor(0);
            setTextColor(R.color.fb_black);
        }
    }

    /**
     * Takes a color resource id, not a color value, and applies the resolved color to both text
     * views.
     */
    private void setTextColor(int color) {
        wordType.setTextColor(getResources().getColor(color));
        wordParaphrase.setTextColor(getResources().getColor(color));
    }
}
