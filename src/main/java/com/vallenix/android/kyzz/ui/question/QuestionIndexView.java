/*
 * Shows the one-based position of the current question next to the total, as in 5/20. It uses two
 * TextViews from the inflated view_question_index layout and switches the index to a smaller text
 * size once the index gets long.
 */
package com.vallenix.android.kyzz.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.theme.IThemable;
import com.vallenix.android.theme.ThemePlugin;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.kyzz.R;

public class QuestionIndexView extends FbLinearLayout implements IThemable {

    private static final int TEXT_SIZE_DIGIT_SMALL = 20;
    private static final int TEXT_SIZE_DIGIT_BIG = 28;

    public QuestionIndexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public QuestionIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionIndexView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(HORIZONTAL);
        inflater.inflate(R.layout.view_question_index, this);
    }

    public void render(int questionIndex, int questionCount) {
        final String index = String.valueOf(questionIndex + 1);
        indexView().setText(index);
        // Up to three digits use 28 dp; a fourth digit switches to 20 dp. For example,
        // questionIndex 999 shows 1000 at the small size.
        if (index.length() <= 3) {
            indexView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_DIGIT_BIG);
        } else {
            indexView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_DIGIT_SMALL);
        }
        countView().setText("/" + String.valueOf(questionCount));
    }

    /**
     * Looks the view up on every call; it exists only after init has inflated the layout.
     */
    private TextView indexView() {
        return (TextView) findViewById(R.id.text_question_index);
    }

    private TextView countView() {
        return (TextView) findViewById(R.id.text_question_count);
    }

    /**
     * Colors come from the theme plugin: the highlight color for the index and the description
     * color for the count.
     */
    @Override
    public void applyTheme() {
        ThemePlugin plugin = ThemePlugin.getInstance();
        plugin.applyTextColor(indexView(), R.color.text_question_highlight);
        plugin.applyTextColor(countView(), R.color.text_description);
    }
}
