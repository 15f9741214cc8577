/*
 * Base screen for choosing a position, either through a chain of dropdown spinners keyed by level
 * or by typing a 13-character code. showSpinners or showEditText decides which input is visible
 * and installs its listeners. Spinner picks go to onSpinnerItemSelected, and code edits go to
 * onPositionValid or onPositionCleared; these are empty hooks for subclasses. setLevelData creates
 * or reuses the spinner for a level and drops deeper ones. Both input paths enable or disable the
 * finish button through updateFinishButton. showSpinners must run before any spinner is created,
 * or its layout params and listeners are still null.
 */
package com.vallenix.android.uni;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.gwy.mkds.data.JamEnrollPositionMeta;
import com.vallenix.android.uni.feature.mkds.view.MkdsPositionEditText;
import com.vallenix.android.uni.feature.mkds.view.MkdsPositionSpinner;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.StringUtils;
import unnamed.UiHelper;

public class BasePositionSelectActivity extends BaseActivity {

    @BindView(R.id.main_container)
    protected ViewGroup mainContainer;
    @BindView(R.id.select_contianer)
    public ViewGroup selectContainer;
    @BindView(R.id.edittext)
    public MkdsPositionEditText editText;
    @BindView(R.id.position_tips)
    protected TextView positionTipsView;
    @BindView(R.id.invalid_position_tips)
    protected TextView invalidTipsView;
    @BindView(R.id.category_position_name)
    protected TextView positionNameView;
    @BindView(R.id.btn_finish)
    protected Button btnFinish;

    /**
     * Kept in creation order, which matches the order of views in selectContainer; lookups by
     * level scan the list.
     */
    public LinkedList<MkdsPositionSpinner> spinners = new LinkedList<>();
    public String inputText;
    /**
     * Set to null whenever the typed code is not exactly positionCodeLength characters long.
     */
    public JamEnrollPositionMeta positionMeta = new JamEnrollPositionMeta();
    /**
     * Cleared to false on every text change reported by the edit text.
     */
    public boolean skipTextUpdate = false;

    protected LinearLayout.LayoutParams spinnerLayoutParams;

    protected MkdsPositionSpinner.OnItemSelectedListener itemSelectedListener;
    protected MkdsPositionSpinner.PopupWindowStatusListener popupStatusListener;
    protected MkdsPositionEditText.TextChangedListener textChangedListener;
    /**
     * A typed code counts as complete only at exactly this length.
     */
    protected final int positionCodeLength = 13;

    @Override
    public int getLayoutResId() {
        return 0;
    }

    /**
     * Each call adds another global-layout listener, and this code never removes it.
     */
    protected void adjustScrollForKeyboard() {
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int rootHeight = activityRootView.getRootView().getHeight();
                Rect w = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(w);
                // Visible frame bottom against root height, e.g. 1920 - 1100 = 820 hidden pixels,
                // which is over 100, so the container is scrolled 20dp up.
                int heightDiff = rootHeight - w.bottom;

                if (heightDiff > 100) {
                    // more than 100 pixels hidden, assume the soft keyboard is open
                    mainContainer.scrollTo(0, UiHelper.dp2px(20));
                } else {
                    // keyboard closed
                    mainContainer.scrollTo(0, 0);
                }
            }
        });
    }

    protected void showSpinners() {
        editText.setVisibility(View.GONE);
        selectContainer.setVisibility(View.VISIBLE);

        // Full-width, 44dp-high params with a 10dp top margin, shared by every spinner
        // createSpinner builds afterwards.
        spinnerLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, UiHelper.dp2px(44));
        spinnerLayoutParams.setMargins(0, UiHelper.dp2px(10), 0, 0);

        initSpinnerListeners();
    }

    private void initSpinnerListeners() {
        popupStatusListener = new MkdsPositionSpinner.PopupWindowStatusListener() {
            @Override
            public void onPopupShown(int position, int top, int height) {
                DisplayMetrics d = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(d);
                int screenHeight = d.heightPixels;
                // For example, top 1700 plus height 300 plus a 10dp margin (30px at density 3)
                // gives 2030. On a 1920px screen the container scrolls by 110.
                int popupBottom = height + top + UiHelper.dp2px(10);
                // Scrolls only when the popup plus margin would reach or pass the bottom of the
                // screen.
                if (screenHeight > popupBottom) {
                    return;
                }
                // scroll mainContainer so the popup fits on screen
                mainContainer.scrollTo(0, popupBottom - screenHeight);
            }

            @Override
            public void onPopupDismissed() {
                // Always returns to offset 0, whichever scroll the popup caused.
                mainContainer.scrollTo(0, 0);
            }
        };

        itemSelectedListener = new MkdsPositionSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int level, JamEnrollPositionMeta item) {
                onSpinnerItemSelected(level, item);
            }
        };
    }

    protected void onSpinnerItemSelected(int level, JamEnrollPositionMeta item) {}

    /**
     * Reuses the spinner already holding this level, or appends a new one to both the list and the
     * container. The new data is set, and then all deeper levels are dropped. With levels 0–3
     * present, setLevelData(1, …) keeps 0 and 1 and removes 2 and 3.
     */
    public void setLevelData(int level, List<JamEnrollPositionMeta> sourceData) {
        MkdsPositionSpinner positionSpinner = null;
        for (MkdsPositionSpinner spinner : spinners) {
            if (spinner.getLevel() == level) {
                positionSpinner = spinner;
                break;
            }
        }
        if (positionSpinner == null) {
            positionSpinner = createSpinner(level);
            spinners.add(positionSpinner);
            selectContainer.addView(positionSpinner);
        }
        positionSpinner.setData(sourceData);
        removeLevelsAbove(level);
    }

    protected void removeLevelsAbove(int level) {
        // Removes through the iterator so the list can shrink during the scan without a
        // ConcurrentModificationException.
        Iterator<MkdsPositionSpinner> iter = spinners.iterator();
        while (iter.hasNext()) {
            MkdsPositionSpinner spinner = iter.next();
            if (spinner.getLevel() > level) {
                iter.remove();
                selectContainer.removeView(spinner);
            }
        }
        // Runs even when nothing was removed, so new data at a level always re-evaluates the
        // finish button.
        updateFinishButton(allSpinnersSelected());
    }

    /**
     * Resets only the first spinner with this level; it does nothing if no spinner has it.
     */
    protected void resetSpinner(int level) {
        for (MkdsPositionSpinner spinner : spinners) {
            if (spinner.getLevel() == level) {
                spinner.reset();
                break;
            }
        }
    }

    /**
     * Returns true for an empty list, so the finish button is enabled when no spinner exists.
     */
    private boolean allSpinnersSelected() {
        boolean result = true;
        for (MkdsPositionSpinner spinner : spinners) {
            if (!spinner.isSelected()) {
                result = false;
                break;
            }
        }
        return result;
    }

    public MkdsPositionSpinner createSpinner(int level) {
        MkdsPositionSpinner mkdsPositionSpinner = new MkdsPositionSpinner(getActivity());
        mkdsPositionSpinner.setLevel(level);
        // Levels 0 to 5 each get their own hint text; any other level gets a shared default hint.
        switch (level) {
            case 0: mkdsPositionSpinner.setHint("\u70b9\u51fb\u9009\u62e9\u7701\u4efd"); break;
            case 1: mkdsPositionSpinner.setHint("\u70b9\u51fb\u9009\u62e9\u5e02\uff08\u5dde\uff09"); break;
            case 2: mkdsPositionSpinner.setHint("\u70b9\u51fb\u9009\u62e9\u53bf\uff08\u533a\uff09"); break;
            case 3: mkdsPositionSpinner.setHint("\u70b9\u51fb\u9009\u62e9\u5355\u4f4d"); break;
            case 4: mkdsPositionSpinner.setHint("\u70b9\u51fb\u8bf7\u9009\u62e9\u804c\u4f4d"); break;
            case 5: mkdsPositionSpinner.setHint("\u70b9\u51fb\u9009\u62e9\u804c\u4f4d\u4ee3\u7801"); break;
            default: mkdsPositionSpinner.setHint("\u8bf7\u9009\u62e9"); break;
        }
        mkdsPositionSpinner.setLayoutParams(spinnerLayoutParams);
        mkdsPositionSpinner.setItemSelectedListener(itemSelectedListener);
        mkdsPositionSpinner.setPopupWindowStatusListener(popupStatusListener);

        return mkdsPositionSpinner;
    }

    protected void showEditText() {
        editText.setVisibility(View.VISIBLE);
        selectContainer.setVisibility(View.GONE);

        textChangedListener = new MkdsPositionEditText.TextChangedListener() {
            @Override
            public void onTextChanged(String text) {
                // The finish button is enabled as soon as any text exists, whatever its length.
                skipTextUpdate = false;
                inputText = text;
                updateFinishButton(!StringUtils.isEmpty(inputText));
                showPositionTips();
                // 13 characters call onPositionValid. 12 characters clear positionMeta and keep
                // the plain tips. 14 characters also clear it and then switch to the invalid tip,
                // overriding the tips shown just before.
                if (inputText.length() == positionCodeLength) {
                    onPositionValid();
                } else {
                    positionMeta = null;
                    onPositionCleared();
                    if (inputText.length() > positionCodeLength) {
                        showInvalidTips();
                    }
                }
            }
        };
        editText.setTextChangedListener(textChangedListener);
    }

    protected void onPositionValid() {}

    protected void onPositionCleared() {}

    /**
     * Each tips method leaves exactly one of the three tip views showing, except hideTips.
     */
    protected void showPositionTips() {
        positionTipsView.setVisibility(View.VISIBLE);
        invalidTipsView.setVisibility(View.GONE);
        positionNameView.setVisibility(View.GONE);
    }

    public void showInvalidTips() {
        editText.showError();

        positionTipsView.setVisibility(View.GONE);
        invalidTipsView.setVisibility(View.VISIBLE);
        positionNameView.setVisibility(View.GONE);
    }

    public void showPositionName() {
        positionTipsView.setVisibility(View.GONE);
        invalidTipsView.setVisibility(View.GONE);
        positionNameView.setVisibility(View.VISIBLE);
        // Needs positionMeta to be non-null, but the text listener sets it to null whenever the
        // code length is not 13.
        positionNameView.setText(positionMeta.getPositionName());
    }

    protected void hideTips() {
        // INVISIBLE rather than GONE keeps the space of the tips line, so the layout does not
        // jump.
        positionTipsView.setVisibility(View.INVISIBLE);
        invalidTipsView.setVisibility(View.GONE);
        positionNameView.setVisibility(View.GONE);
    }

    /**
     * Toggles clickability instead of the enabled state. The backgrounds come from overridable
     * getters, so subclasses can restyle both states.
     */
    public void updateFinishButton(boolean enabled) {
        if (enabled) {
            btnFinish.setClickable(true);
            btnFinish.setBackgroundResource(getEnabledButtonBackground());
        } else {
            btnFinish.setClickable(false);
            btnFinish.setBackgroundResource(getDisabledButtonBackground());
        }
    }

    protected int getEnabledButtonBackground() {
        return R.drawable.btn_round_blue;
    }

    protected int getDisabledButtonBackground() {
        return R.drawable.btn_round_gray;
    }
}
