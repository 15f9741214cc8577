/*
 * A themed check-style button for one answer option, whose background drawable and text color
 * depend on the option kind (single, multi or true-or-false) and on its state. Callers use render
 * while the user answers and renderSolution when showing results; both store the kind and index,
 * set the enabled and checked state, then redraw through renderBackground and renderText.
 * applyTheme and setExcluded redraw through the same pair. The excluded flag counts only while the
 * button is enabled and unchecked, so a solution view never shows exclusions.
 */
package com.vallenix.android.kyzz.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckedTextView;

import com.vallenix.android.common.theme.IThemable;
import com.vallenix.android.theme.ThemePlugin;
import com.vallenix.android.common.theme.ThemeUtils;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.util.UniAnswerUtils;

public class OptionItemButton extends CheckedTextView implements IThemable {

    /**
     * Raw exclusion flag; read it through isExcluded, which also requires the button to be enabled
     * and unchecked.
     */
    private boolean excluded;
    private OptionItem.OptionType type;
    private int index;
    /**
     * Set only by renderSolution: wrong means the user picked an option that is not correct, and
     * half-correct means the user picked a correct one.
     */
    private boolean userAnswerIsWrong = false;
    private boolean userAnswerIsHalfCorrect = false;

    public OptionItemButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public OptionItemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OptionItemButton(Context context) {
        super(context);
        init();
    }

    private void init(){
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, PADDING_BTM);
    }

    /**
     * Two dp converted to pixels once when the class loads; being static, it is ready before any
     * constructor runs init.
     */
    private static final int PADDING_BTM = UIUtils.dip2pix(2);

    public void render(OptionItem.OptionType type, int index, boolean checked, boolean excluded) {
        setEnabled(true);
        setChecked(checked);
        this.type = type;
        this.index = index;
        // A checked option can't also be excluded, so the incoming flag is dropped when checked is
        // true.
        this.excluded = isEnabled() && checked == false && excluded;
        renderBackground();
        renderText();
    }

    public void renderSolution(OptionItem.OptionType type, int index, boolean isUserChecked, boolean isOptionCorrect) {
        setEnabled(false);
        // In solution mode the checked state marks the correct options, not the user's picks.
        // Example: correct options 0 and 1, user picked 1 and 2: option 0 is checked with no flag,
        // 1 is checked and half-correct, and 2 is unchecked and wrong.
        setChecked(isOptionCorrect);
        this.userAnswerIsWrong = isUserChecked && isOptionCorrect == false;
        this.userAnswerIsHalfCorrect = isUserChecked && isOptionCorrect;
        this.type = type;
        this.index = index;
        this.excluded = false;
        renderBackground();
        renderText();
    }

    private void renderBackground() {
        int bgId = 0;
        // Exclusion takes priority over the solution flags. The true-or-false branch picks by
        // position (index 0 versus any other) and ignores the wrong and half-correct flags.
        if (type == OptionItem.OptionType.SINGLE) {
            if (isExcluded()) {
                bgId = R.drawable.option_btn_single_excluded;
            } else if (userAnswerIsWrong) {
                bgId = R.drawable.option_btn_wrong;
            } else {
                bgId = R.drawable.selector_option_btn_single;
            }
        } else if (type == OptionItem.OptionType.MULTI) {
            if (isExcluded()) {
                bgId = R.drawable.option_btn_multi_excluded;
            } else if (userAnswerIsWrong) {
                bgId = R.drawable.option_btn_multi_wrong;
            } else if (userAnswerIsHalfCorrect) {
                bgId = R.drawable.option_btn_multi_half;
            } else {
                bgId = R.drawable.selector_option_btn_multi;
            }
        } else if (type == OptionItem.OptionType.TRUE_OR_FALSE) {
            if (index == 0) {
                if (isExcluded()) {
                    bgId = R.drawable.option_btn_true_excluded;
                } else {
                    bgId = R.drawable.selector_option_btn_true;
                }
            } else {
                if (isExcluded()) {
                    bgId = R.drawable.option_btn_false_excluded;
                } else {
                    bgId = R.drawable.selector_option_btn_false;
                }
            }
        }
        getThemePlugin().applyBackgroundDrawable(this, bgId);
    }

    private void renderText() {
        if (type == OptionItem.OptionType.TRUE_OR_FALSE) {
            // True-or-false buttons carry no text label, only their drawable, so no text color is
            // applied.
            setText("");
        } else {
            String label = UniAnswerUtils.toPresentation(index);
            setText(label);
            int colorId;
            if (isExcluded()) {
                colorId = R.color.text_option_btn_excluded;
            } else if (userAnswerIsWrong || userAnswerIsHalfCorrect) {
                colorId = R.color.text_option_btn_user;
            } else {
                colorId = R.color.selector_text_option_button;
            }
            getThemePlugin().applyTextColor(this, colorId);
        }
    }

    public boolean isExcluded() {
        return isEnabled() && !isChecked() && excluded;
    }

    public void setExcluded(boolean excluded) {
        // Unchecking first guarantees that !isChecked() holds below, so the stored flag reduces to
        // enabled && excluded.
        setChecked(false);
        this.excluded = isEnabled() && !isChecked() && excluded;
        renderBackground();
        renderText();
    }

    @Override
    public void applyTheme() {
        renderBackground();
        renderText();
    }

    @Override
    public boolean isThemeEnable() {
        return ThemeUtils.isThemeEnable(getContext());
    }

    @Override
    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

}
