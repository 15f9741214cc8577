/*
 * Shows one keypoint action as centred, padded label text whose colour depends on whether the
 * button is enabled. render stores the action, sets its label and applies the colour.
 * setEnabled(enabled, true) recolours at once, while setEnabled(enabled, false) leaves the old
 * colour until the next render.
 */
package com.vallenix.android.kyzz.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.theme.ThemePlugin;

/** The button of one keypoint action (browse, practice, extend, more) in the category lists. */
public class CategoryActionButton extends AppCompatTextView {

    public enum Action {
        BROWSE(R.string.kyzz_category_action_browse),
        PRACTICE(R.string.kyzz_category_action_practice),
        EXTEND(R.string.kyzz_category_action_extend),
        MORE(R.string.kyzz_category_action_more);

        /**
         * String resource id of the label that render sets as the text.
         */
        private final int labelId;

        Action(int labelId) {
            this.labelId = labelId;
        }

        public int getLabelId() {
            return labelId;
        }
    }

    /**
     * Null until render is called; CategoryActionMenu finds buttons by comparing this value.
     */
    private Action action;

    public CategoryActionButton(Context context) {
        super(context);
        init();
    }

    public CategoryActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CategoryActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        // The same padding on all four sides, taken from the dimension resource.
        int padding = getResources().getDimensionPixelSize(R.dimen.kyzz_category_action_padding);
        setPadding(padding, padding, padding, padding);
    }

    public Action getAction() {
        return action;
    }

    public void render(Action action) {
        this.action = action;
        setText(action.getLabelId());
        applyTextColor();
    }

    /** renderNow: the colour for the new state is applied at once, not at the next render. */
    public void setEnabled(boolean enabled, boolean renderNow) {
        setEnabled(enabled);
        if (renderNow) {
            applyTextColor();
        }
    }

    /**
     * Reads isEnabled, so it must run after the enabled state changes to pick the matching colour.
     */
    private void applyTextColor() {
        ThemePlugin.getInstance().applyTextColor(this,
                isEnabled() ? R.color.kyzz_category_action_text : R.color.kyzz_category_action_text_disabled);
    }
}
