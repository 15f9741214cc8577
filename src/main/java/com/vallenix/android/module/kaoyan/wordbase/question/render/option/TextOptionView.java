/*
 * One lettered text choice: a round letter button beside the option text, both taken from the
 * layout inflated in init. setOption derives the letter from the index and resets both texts to
 * the normal black color. showAnswer only switches the letter's text color to white_default,
 * whatever indexes it receives.
 */
package com.vallenix.android.module.kaoyan.wordbase.question.render.option;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.kaoyan.wordbase.R;
import com.vallenix.android.ui.RoundCornerButton;

/**
 * 文字选项
 */
public class TextOptionView extends FbLinearLayout {

    RoundCornerButton letterButton;
    TextView contentView;

    public TextOptionView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.kaoyan_wordbase_question_text_option_view, this);
        letterButton = findViewById(R.id.cet_question_option);
        contentView = findViewById(R.id.cet_question_option_content);
    }

    public void setOption(int index, String content, boolean hasAnswered) {
        // Index 0 gives "A", and 'A' + 2 gives "C".
        String letter = "" + (char) ('A' + index);
        contentView.setTextColor(getResources().getColor(R.color.fb_black));
        contentView.setText(content);
        int normalLetterColor = getResources().getColor(R.color.fb_black);
        letterButton.setTextColor(normalLetterColor);
        letterButton.setText(letter);
    }

    public void showAnswer(int selectedIndex, int rightIndex) {
        letterButton.setTextColor(getResources().getColor(R.color.white_default));
    }
}
