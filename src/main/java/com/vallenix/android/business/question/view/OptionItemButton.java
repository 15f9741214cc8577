/*
 * A square option button for a question shows a letter for choice options, or nothing for
 * true/false options, and draws a state-dependent background and text colour. The owner assigns
 * optionIndex and optionType first. It then calls setChecked or setExcluded, and each of those
 * calls refreshAppearance. refreshAppearance reads optionType, optionIndex, the four private state
 * flags and isEnabled(), then picks one drawable and one colour resource. Exclusion is checked
 * first, then whether the question is still unanswered, and finally the answered-state artwork.
 */
package com.vallenix.android.business.question.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.vallenix.android.business.question.R;
import com.vallenix.android.business.question.data.OptionType;

import unnamed.ChoiceAnswerUtils;
import unnamed.UiHelper;

public class OptionItemButton extends TextView {

    /**
     * Zero-based position of the option. Choice types turn it into a label through
     * ChoiceAnswerUtils.toLetter. For true/false, 0 selects the true artwork and any other value
     * selects the false artwork.
     */
    public int optionIndex;

    /**
     * Read on every refresh, so it must be set before setChecked or setExcluded. A type other than
     * the three handled leaves the background id at 0, which setBackgroundResource treats as
     * removing the background.
     */
    public OptionType optionType;

    /**
     * Static, so the dp conversion runs once for the class. init applies it as bottom padding to
     * every instance.
     */
    private static final int bottomPadding = UiHelper.dpToPx(2);

    public OptionItemButton(Context context) {
        super(context);
        init();
    }

    public OptionItemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OptionItemButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        UiHelper.setTextGravity(this, Gravity.CENTER);
        setPadding(0, 0, 0, bottomPadding);
    }

    /**
     * answered and highlighted start false. Inside this class only setChecked and setExcluded call
     * refreshAppearance, so a change to another flag appears on the next of those calls.
     */
    private boolean checked;
    private boolean answered = false;
    private boolean highlighted = false;
    private boolean excluded;

    public void setChecked(boolean value) {
        this.checked = value;
        refreshAppearance();
    }

    /**
     * The checks run in a fixed order. isExcluded() wins first. Then come the unanswered states,
     * split by isEnabled() and checked. Last come the answered states, where checked and
     * highlighted together choose between the wrong, partly right, highlighted or plain disabled
     * artwork.
     */
    private void refreshAppearance() {
        if (optionType == OptionType.TRUE_OR_FALSE) {
            setText("");
        } else {
            setText(ChoiceAnswerUtils.toLetter(optionIndex));
        }
        // White is the default, used for checked and for answered-highlighted buttons. It is
        // replaced only for the excluded, normal and greyed-out cases below.
        int textColor = R.color.white_default;
        int backgroundResId = 0;
        if (isExcluded()) {
            textColor = R.color.text_option_btn_excluded;
        }

        if (optionType == OptionType.SINGLE) {
            if (isExcluded()) {
                backgroundResId = R.drawable.option_btn_single_excluded;
            } else if (!answered) {
                if (isEnabled()) {
                    if (checked) {
                        backgroundResId = R.drawable.option_btn_single_checked;
                    } else {
                        backgroundResId = R.drawable.option_btn_single_normal;
                        textColor = R.color.blue_default;
                    }
                } else {
                    backgroundResId = R.drawable.option_btn_single_disable;
                    textColor = R.color.text_gray_light;
                }

            } else {
                // Single choice after answering: checked but not highlighted shows the wrong
                // artwork. A highlighted option shows the checked-disabled artwork whether or not
                // it was picked. Anything else is greyed out.
                if (checked && !highlighted) {
                    backgroundResId = R.drawable.option_btn_wrong;
                } else if (highlighted) {
                    backgroundResId = R.drawable.option_btn_single_disable_checked;
                } else {
                    backgroundResId = R.drawable.option_btn_single_disable;
                    textColor = R.color.text_gray_light;
                }
            }
        } else if (optionType == OptionType.MULTI) {
            if (isExcluded()) {
                backgroundResId = R.drawable.option_btn_multi_excluded;
            } else if (!answered) {
                if (isEnabled()) {
                    if (checked) {
                        backgroundResId = R.drawable.option_btn_multi_checked;
                    } else {
                        backgroundResId = R.drawable.option_btn_multi_normal;
                        textColor = R.color.blue_default;
                    }
                } else {
                    backgroundResId = R.drawable.option_btn_multi_disable;
                    textColor = R.color.text_gray_light;
                }

            } else {
                // Multiple choice after answering: checked and highlighted gives the half artwork,
                // and checked alone gives wrong. Unchecked options get grey text, with the
                // checked-disabled artwork only when highlighted.
                if (checked) {
                    backgroundResId = highlighted ? R.drawable.option_btn_multi_half : R.drawable.option_btn_multi_wrong;
                } else {
                    textColor = R.color.text_gray_light;
                    backgroundResId =
                            highlighted ? R.drawable.option_btn_multi_disable_checked : R.drawable.option_btn_multi_disable;
                }
            }
        } else if (optionType == OptionType.TRUE_OR_FALSE) {
            // The label was set to an empty string above, so only the background tells the two
            // true/false options apart.
            if (0 == optionIndex) {
                // 对
                if (isExcluded()) {
                    backgroundResId = R.drawable.option_btn_true_excluded;
                } else if (!answered) {
                    if (isEnabled()) {
                        backgroundResId = checked ? R.drawable.option_btn_true_checked : R.drawable.option_btn_true_normal;
                    } else {
                        backgroundResId = R.drawable.option_btn_true_disable;
                    }
                } else {
                    backgroundResId = highlighted ? R.drawable.option_btn_true_disable_checked : R.drawable.option_btn_true_disable;
                }
            } else {
                // 错
                if (isExcluded()) {
                    backgroundResId = R.drawable.option_btn_false_excluded;
                } else if (!answered) {
                    if (isEnabled()) {
                        backgroundResId = checked ? R.drawable.option_btn_false_checked : R.drawable.option_btn_false_normal;
                    } else {
                        backgroundResId = R.drawable.option_btn_false_disable;
                    }
                } else {
                    backgroundResId =
                            highlighted ? R.drawable.option_btn_false_disable_checked : R.drawable.option_btn_false_disable;
                }
            }
        }
        setBackgroundResource(backgroundResId);
        setTextColor(getResources().getColor(textColor));
    }

    /**
     * Exclusion shows only on an enabled, unchecked button. Checking or disabling the button hides
     * it without touching the stored flag.
     */
    public boolean isExcluded() {
        return isEnabled() && !checked && excluded;
    }

    /**
     * checked is cleared first, so the stored flag becomes isEnabled() && excluded. For example,
     * on a disabled button setExcluded(true) stores false, and the button also loses its checked
     * state.
     */
    public void setExcluded(boolean excluded) {
        this.checked = false;
        this.excluded = isEnabled() && !checked && excluded;
        refreshAppearance();
    }

}
