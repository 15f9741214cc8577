/*
 * Draws one answer-option button for single-choice, multiple-choice and true/false questions. Its
 * package-private state fields are set from elsewhere in the package. updateBackground and
 * updateTextColor then derive the drawable and text color from that state plus the view's enabled
 * and checked flags, both through the theme plugin. Only applyTheme and setExcluded rerun both, so
 * the button has to be refreshed after its fields change.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckedTextView;

import com.vallenix.android.kyzz.R;

import unnamed.AppUtils;
import unnamed.QuestionUtils;
import com.vallenix.android.common.theme.IThemable;
import com.vallenix.android.theme.ThemePlugin;
import unnamed.UiUtils;

public class OptionItemButton extends CheckedTextView implements IThemable {
	/**
	 * Two dp of bottom padding, converted to pixels once when the class loads and applied to each
	 * instance in init.
	 */
	private static final int bottomPadding;
	static {
		bottomPadding = UiUtils.dpToPx(2);
	};

	int optionType;
	int optionValue;
	boolean excluded;
	
	boolean wrong = false;
	boolean wrongNotAnswer = false;
	boolean halfChecked = false;

	public OptionItemButton(Context context) {
		super(context);
		init();
	}

	public OptionItemButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OptionItemButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		UiUtils.setGravity(this, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		setPadding(0, 0, 0, bottomPadding);
	}

	void updateBackground() {
		int bgResId = 0;
		// Order decides the look: excluded beats wrong, wrong beats half-checked (multi only), and
		// only then do enabled and checked choose among the normal, checked and disabled
		// drawables. Any other type leaves the id at 0.
		if (optionType == OptionItem.OptionType.SINGLE) {
			if (isExcluded()) {
				bgResId = R.drawable.option_btn_single_excluded;
			} else if (wrong) {
				bgResId = R.drawable.option_btn_wrong;
			} else {
				if (isEnabled()) {
					bgResId = isChecked() ? R.drawable.option_btn_single_checked : R.drawable.option_btn_single_normal;
				} else {
					bgResId = isChecked() ? R.drawable.option_btn_single_disable_checked : R.drawable.option_btn_single_disable;
				}
			}
		} else if (optionType == OptionItem.OptionType.MULTI) {
			if (isExcluded()) {
				bgResId = R.drawable.option_btn_multi_excluded;
			} else if (wrong) {
				bgResId = R.drawable.option_btn_multi_wrong;
			} else if (halfChecked) {
				bgResId = R.drawable.option_btn_multi_half;
			} else {
				if (isEnabled()) {
					bgResId = isChecked() ? R.drawable.option_btn_multi_checked : R.drawable.option_btn_multi_normal;
				} else {
					bgResId = isChecked() ? R.drawable.option_btn_multi_disable_checked : R.drawable.option_btn_multi_disable;
				}
			}
		} else if (optionType == OptionItem.OptionType.TRUE_FALSE) {
			// True/false buttons ignore wrong and halfChecked; value 0 picks the true drawables
			// and any other value the false ones.
			if (optionValue == 0) {
				if (isExcluded()) {
					bgResId = R.drawable.option_btn_true_excluded;
				} else if (isEnabled()) {
					bgResId = isChecked() ? R.drawable.option_btn_true_checked : R.drawable.option_btn_true_normal;
				} else {
					bgResId = isChecked() ? R.drawable.option_btn_true_disable_checked : R.drawable.option_btn_true_disable;
				}
			} else {
				if (isExcluded()) {
					bgResId = R.drawable.option_btn_false_excluded;
				} else if (isEnabled()) {
					bgResId = isChecked() ? R.drawable.option_btn_false_checked : R.drawable.option_btn_false_normal;
				} else {
					bgResId = isChecked() ? R.drawable.option_btn_false_disable_checked : R.drawable.option_btn_false_disable;
				}
			}
		}
		getThemePlugin().applyBackground(this, bgResId);
	}

	void updateTextColor() {
		int textColorResId = R.color.white_default;
		if (optionType == OptionItem.OptionType.TRUE_FALSE) {
			// True/false buttons show no letter, and no text color is applied to them, because the
			// theme call sits only in the other branch.
			setText("");
		} else {
			setText(QuestionUtils.getOptionLabel(optionValue));
			// wrongNotAnswer is checked first and only for multi-choice. For example, a disabled,
			// unchecked, wrong multi option is not excluded, so it gets the user color rather than
			// light gray.
			if (OptionItem.OptionType.MULTI == optionType && wrongNotAnswer) {
				textColorResId = R.color.text_option_btn_multi_wrong_not_answer;
			} else if (isExcluded()) {
				textColorResId = R.color.text_option_btn_excluded;
			} else if (wrong || halfChecked) {
				textColorResId = R.color.text_option_btn_user;
			} else if (isEnabled()) {
				textColorResId = isChecked() ? R.color.white_default : R.color.blue_default;
			} else {
				textColorResId = isChecked() ? R.color.white_default : R.color.text_gray_light;
			}
			getThemePlugin().setTextColor(this, textColorResId);
		}
	}

	public final boolean isExcluded() {
		// The stored flag counts only while the button is enabled and unchecked, so checking a
		// button hides its exclusion without clearing the field.
		return isEnabled() && !isChecked() && excluded;
	}

	public void setExcluded(boolean excluded) {
		// Unchecking first reduces the stored flag to enabled && excluded; on a disabled button,
		// setExcluded(true) stores false.
		this.setChecked(false);
		this.excluded = isEnabled() && !isChecked() && excluded;
		updateBackground();
		updateTextColor();
	}

	@Override
	public final void applyTheme() {
		updateBackground();
		updateTextColor();
	}

	@Override
	public final boolean canApplyTheme() {
		return AppUtils.isThemeSupported(getContext());
	}

	/**
	 * Looks up the shared plugin instance on each call instead of keeping one per button.
	 */
	public ThemePlugin getThemePlugin() {
		return ThemePlugin.getInstance();
	}
}
