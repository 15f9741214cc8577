/*
 * Base screen for picking a position through a cascade of spinners, one per level, whose hints run
 * from province down to position code. initSpinnerLayout swaps the text input for the spinner
 * container and builds the shared layout params and listeners. It must run before setLevelData,
 * because createSpinner hands those objects to every new spinner. Subclasses feed each level
 * through setLevelData and react in onLevelSelected. Filling a level removes all deeper spinners
 * and re-evaluates the confirm button.
 */
package com.vallenix.android.module.pk.activity;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.pk.R;
import com.vallenix.android.gwy.mkds.data.JamEnrollPositionMeta;
import com.vallenix.android.module.pk.ui.PositionEditText;
import com.vallenix.android.module.pk.ui.PositionSpinner;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.UiHelper;
import unnamed.WindowUtils;

public class BasePositionSelectActivity extends BaseActivity {

    protected PositionEditText inputView;
    protected ViewGroup spinnerContainer;
    protected TextView titleView;
    protected TextView subtitleView;
    protected TextView tipView;

    protected Button confirmButton;

    protected ViewGroup scrollContainer;

    protected final int maxLevel = 13;

    protected LinkedList<PositionSpinner> spinners = new LinkedList<>();
    protected JamEnrollPositionMeta meta = new JamEnrollPositionMeta();

    protected LinearLayout.LayoutParams spinnerParams;

    protected boolean loaded = false;

    protected PositionSpinner.PopupStatusListener popupListener;

    protected PositionSpinner.ItemSelectedListener itemListener;

    /**
     * Dereferences inputView and spinnerContainer, so a subclass must assign the view fields
     * before calling this.
     */
    protected void initSpinnerLayout() {
        inputView.setVisibility(View.GONE);
        spinnerContainer.setVisibility(View.VISIBLE);
        spinnerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                UiHelper.dpToPx(44)
        );
        spinnerParams.setMargins(0, UiHelper.dpToPx(10), 0, 0);
        initListeners();
    }

    private void initListeners() {
        popupListener = new PositionSpinner.PopupStatusListener() {
            @Override
            public void onPopupShown(int contentViewHeight, int anchorViewHeight, int anchorViewLocationOnScreenY) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                final int screenHeight = dm.heightPixels;
                // shownHeight is the anchor's bottom edge on screen plus a 10dp margin. For
                // example, a 1920px screen, an anchor at y 1800 that is 132px tall and a 30px
                // margin give 1962, so the container scrolls by 42px. If the bottom already fits,
                // nothing scrolls.
                final int shownHeight = anchorViewLocationOnScreenY + anchorViewHeight
                        + UiHelper.dpToPx(10);
                if (screenHeight > shownHeight) {
                    return;
                }
                // Scroll up so the part below the screen bottom becomes visible
                scrollContainer.scrollTo(0, shownHeight - screenHeight);
            }

            @Override
            public void onPopupDismissed() {
                // Returns the container to the top on dismissal, which also drops any scroll
                // position held before the popup opened.
                scrollContainer.scrollTo(0, 0);
            }
        };
        itemListener = new PositionSpinner.ItemSelectedListener() {
            @Override
            public void onItemSelected(int level, JamEnrollPositionMeta itemMeta) {
                onLevelSelected(level, itemMeta);
            }
        };
    }

    /**
     * Reuses the spinner already holding this level or creates one, fills it, then drops every
     * deeper level. With spinners at levels 0 to 3, setLevelData(1, items) refills level 1 and
     * removes 2 and 3. New spinners are appended, so screen order matches level order only when
     * levels are added in ascending order.
     */
    protected void setLevelData(int level, List<JamEnrollPositionMeta> itemMetas) {
        PositionSpinner spinner = null;
        if (spinners.size() > 0) {
            for (PositionSpinner s : spinners) {
                if (s.getLevel() == level) {
                    spinner = s;
                    break;
                }
            }
        }
        if (spinner == null) {
            spinner = createSpinner(level);
            spinners.add(spinner);
            spinnerContainer.addView(spinner);
        }
        spinner.setData(itemMetas);
        clearLevelsAbove(level);
    }

    /**
     * Removes through the iterator so the list can shrink during the loop without a
     * concurrent-modification failure. The view is removed from the container too, then the
     * confirm state is recomputed.
     */
    protected void clearLevelsAbove(int level) {
        for (Iterator<PositionSpinner> iter = spinners.iterator(); iter.hasNext(); ) {
            PositionSpinner spinner = iter.next();
            int spinnerLevel = spinner.getLevel();
            if (spinnerLevel > level) {
                iter.remove();
                spinnerContainer.removeView(spinner);
            }
        }
        setConfirmEnabled(allSelected());
    }

    /**
     * Clears the text of the first spinner at this level and does nothing when no spinner has that
     * level.
     */
    protected void resetLevel(int level) {
        for (PositionSpinner spinner : spinners) {
            if (spinner.getLevel() == level) {
                spinner.clearText();
                break;
            }
        }
    }

    protected void onLevelSelected(int level, JamEnrollPositionMeta itemMeta) {

    }

    /**
     * Returns true for an empty list, so the confirm button is enabled while no spinners exist.
     */
    private boolean allSelected() {
        for (PositionSpinner spinner : spinners) {
            if (!spinner.isSelected()) {
                return false;
            }
        }
        return true;
    }

    protected PositionSpinner createSpinner(int level) {
        PositionSpinner spinner = new PositionSpinner(getSelf());
        spinner.setLevel(level);
        // Only levels 0 to 5 get a hint; a spinner at any other level is left without one.
        switch (level) {
            case 0: {
                spinner.setHint("点击选择省份");
                break;
            }
            case 1: {
                spinner.setHint("点击选择市（州）");
                break;
            }
            case 2: {
                spinner.setHint("点击选择县（区）");
                break;
            }
            case 3: {
                spinner.setHint("点击选择单位");
                break;
            }
            case 4: {
                spinner.setHint("点击请选择职位");
                break;
            }
            case 5: {
                spinner.setHint("点击选择职位代码");
                break;
            }
        }
        spinner.setLayoutParams(spinnerParams);
        spinner.setItemSelectedListener(itemListener);
        spinner.setPopupWindowStatusListener(popupListener);
        return spinner;
    }

    protected void hideHints() {
        titleView.setVisibility(View.INVISIBLE);
        subtitleView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
    }

    /**
     * Toggles clickability rather than the enabled state, taking each background from a getter
     * that subclasses can override.
     */
    protected void setConfirmEnabled(boolean enabled) {
        if (enabled) {
            confirmButton.setClickable(true);
            confirmButton.setBackgroundResource(getEnabledBackground());
        } else {
            confirmButton.setClickable(false);
            confirmButton.setBackgroundResource(getDisabledBackground());
        }
    }

    protected int getEnabledBackground() {
        return R.drawable.btn_round_blue;
    }

    protected int getDisabledBackground() {
        return R.drawable.btn_round_gray;
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public int getStatusBarColorRes() {
        return R.color.white_default;
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        WindowUtils.applyStatusBarStyle(getWindow());
    }
}
