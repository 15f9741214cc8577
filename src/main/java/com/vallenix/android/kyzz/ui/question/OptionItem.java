/*
 * One answer option: an OptionItemButton holding the checked and excluded state, next to a
 * UniUbbView showing the option text. render draws the answering state and dims the text of an
 * excluded option, while renderSolution draws the review state. While enabled, a tap clears an
 * exclusion or toggles the check, and a long press turns exclusion on or off. Each change is
 * reported to the OnCheckStateChangeListener, which must be set before the first tap because the
 * handlers call it without a null check.
 */
package com.vallenix.android.kyzz.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.theme.IThemable;
import com.vallenix.android.common.ui.ITextResizable;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.util.ViewUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.UIConst;
import com.vallenix.android.kyzz.ui.UniUbbView;
import com.vallenix.android.kyzz.util.Statistics;

public class OptionItem extends FbLinearLayout implements IThemable, ITextResizable {

    protected static final int PADDING_VERTICAL = UIConst.MARGIN_NORMAL;
    protected static final int PADDING_HORIZONTAL = UIConst.MARGIN_NORMAL;

    public enum OptionType {
        SINGLE,
        MULTI,
        TRUE_OR_FALSE
    }

    public interface OnCheckStateChangeListener {
        public abstract void onCheckStateChange(boolean checked);
        void onExcludeStateChange();
    }

    /**
     * Holds the checked and excluded state. isChecked and isExcluded on this item read from it.
     */
    @ViewId(R.id.option_button)
    protected OptionItemButton optionButton;

    @ViewId(R.id.ubb_option)
    private UniUbbView contentView;

    protected OnCheckStateChangeListener listener;

    public OptionItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OptionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OptionItem(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_question_option, this);
        Injector.inject(this, this);

        setPadding(PADDING_HORIZONTAL, PADDING_VERTICAL, PADDING_HORIZONTAL, PADDING_VERTICAL);
        setOrientation(HORIZONTAL);
        // Called after injection because setEnabled uses optionButton. It installs the tap and
        // long-press handlers.
        setEnabled(true);
    }

    public void render(OptionType optionType, int courseId, String content,
                       int index, boolean checked, boolean excluded) {
        optionButton.render(optionType, index, checked, excluded);
        // Runs after the button is rendered so the text's dimming matches the excluded flag just
        // applied.
        setContentExcluded();
        contentView.render(courseId, content);
    }

    /**
     * Unlike render, this leaves the content's dimming untouched.
     */
    public void renderSolution(OptionType optionType, int courseId, String content, int index, boolean checked, boolean correct) {
        optionButton.renderSolution(optionType, index, checked, correct);
        contentView.render(courseId, content);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        optionButton.setEnabled(enabled);
        // Each enable installs fresh handlers, and disabling removes both, so a disabled item
        // ignores taps and long presses.
        if (enabled) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on an excluded option only clears the exclusion and leaves the check
                    // state as it is.
                    if (optionButton.isExcluded()) {
                        OptionItem.this.setExcluded(false);
                        Statistics.getInstance().logQuestionButtonClick("取消排除");
                        OptionItem.this.listener.onExcludeStateChange();
                    } else {
                        optionButton.toggle();
                        OptionItem.this.listener.onCheckStateChange(optionButton.isChecked());
                    }
                }
            });
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (optionButton.isExcluded()) {
                        OptionItem.this.setExcluded(false);
                        Statistics.getInstance().logQuestionButtonClick("取消排除");
                        OptionItem.this.listener.onExcludeStateChange();
                    } else {
                        // The checked state is read before excluding. If the option was checked,
                        // the listener is told it is now unchecked, and then it is told about the
                        // exclusion.
                        boolean checked = optionButton.isChecked();
                        OptionItem.this.setExcluded(true);
                        Statistics.getInstance().logQuestionButtonClick("排除选项");
                        if (checked) {
                            OptionItem.this.listener.onCheckStateChange(false);
                        }
                        OptionItem.this.listener.onExcludeStateChange();
                    }
                    // Returning true consumes the long press, so the tap handler does not also
                    // run.
                    return true;
                }
            });
        } else {
            setOnClickListener(null);
            setOnLongClickListener(null);
        }
    }

    public final void setChecked(boolean checked) {
        optionButton.setChecked(checked);
    }

    public boolean isChecked() {
        return optionButton.isChecked();
    }

    public boolean isExcluded() {
        return optionButton.isExcluded();
    }

    private void setContentExcluded() {
        // An excluded option's text is dimmed, and any other option's text is shown at full
        // opacity.
        if (optionButton.isExcluded()) {
            ViewUtils.setAlphaDisabled(contentView);
        } else {
            ViewUtils.setAlphaEnabled(contentView);
        }
    }

    public void setExcluded(boolean excluded) {
        optionButton.setExcluded(excluded);
        setContentExcluded();
    }

    public UniUbbView getContentView() {
        return contentView;
    }

    @Override
    public void applyTheme() {
        getThemePlugin().applyBackgroundDrawable(
                this, R.drawable.selector_option_item_bg);
    }

    @Override
    public void adjustFontSize(int index) {
        // Only the option text is resized. The button is left as it is.
        contentView.adjustFontSize(index);
    }

    public void setOnCheckStateChangeListener(OnCheckStateChangeListener l) {
        listener = l;
    }
}
