/*
 * Base for the search tab fragments. It builds a small grey hint TextView after the activity is
 * created. showResultCount fills it with the total match count, with the number in orange.
 * Subclasses use hintView as their list header.
 */
package com.vallenix.android.module.prime_manual.select.search.base;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.vallenix.android.common.fragment.FbFragment;

import unnamed.DensityUtils;

public abstract class SearchBaseFragment extends FbFragment {

    protected TextView hintView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHintView();
    }

    protected void initHintView() {
        hintView = new TextView(getContext());
        hintView.setTextSize(12);
        hintView.setTextColor(Color.parseColor("#8A9095"));
        hintView.setPadding(DensityUtils.dp2px(15), DensityUtils.dp2px(25), DensityUtils.dp2px(15), 0);
    }

    /**
     * Relies on initHintView having run; hintView is null before onActivityCreated.
     */
    protected void showResultCount(int totalCount) {
        SpannableStringBuilder hint = new SpannableStringBuilder("共搜到 " + totalCount + " 条相关结果");
        // The prefix before the number is 4 characters. Example: totalCount 12 spans characters 4
        // to 6, colouring only "12".
        hint.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8700")), 4, String.valueOf(totalCount).length() + 4,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        hintView.setText(hint);
    }
}
