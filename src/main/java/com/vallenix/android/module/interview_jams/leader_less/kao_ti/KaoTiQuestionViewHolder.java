/*
 * Holds one question page, with two tabs over an inner pager. Material counts only when its
 * content is non-empty. Then the tabs use page 0 for material and page 1 for the question;
 * otherwise the material tab is hidden and the question is page 0. A page-change callback keeps
 * the tab styling in step with the selected page. The callback is swapped on each bind, so a
 * recycled holder never keeps an old one.
 */
package com.vallenix.android.module.interview_jams.leader_less.kao_ti;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.question.common.data.MixQuestionWrapper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.KaoTiMaterialAdapter;
import unnamed.StringUtils2;
import unnamed.ViewUtils;

public class KaoTiQuestionViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.switch_material)
    TextView switchMaterial;
    @BindView(R.id.switch_question)
    TextView switchQuestion;
    @BindView(R.id.view_pager)
    ViewPager2 viewPager;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    public KaoTiQuestionViewHolder(ViewGroup parent) {
        super(ViewUtils.inflateView(parent, R.layout.leader_less_question_view, false));
        ButterKnife.bind(this, itemView);
    }

    /**
     * hasMaterial is captured by the click handlers and the page callback, so every bind
     * recomputes the page layout those handlers assume.
     */
    public void bind(MixQuestionWrapper.MixQuestion question, Material material) {
        KaoTiMaterialAdapter adapter = new KaoTiMaterialAdapter();
        boolean hasMaterial = material != null && !StringUtils2.isEmpty((CharSequence) material.content);
        switchMaterial.setOnClickListener(v -> {
            onSwitchMaterialClick(v);
        });
        switchQuestion.setOnClickListener(v -> {
            onSwitchQuestionClick(hasMaterial, v);
        });

        adapter.setQuestion(question);
        // The tab indices assume the adapter puts the material first and the question second
        // whenever setMaterial is called.
        if (hasMaterial) {
            switchMaterial.setVisibility(View.VISIBLE);
            adapter.setMaterial(material);
        } else {
            switchMaterial.setVisibility(View.GONE);
            // Without material the question tab is styled at once. With material, styling is left
            // to the page callback.
            selectQuestionTab();
        }
        // Removes the callback from the previous bind; otherwise both callbacks would style the
        // tabs.
        if (pageChangeCallback != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == 0 && hasMaterial) {
                    selectMaterialTab();
                } else {
                    selectQuestionTab();
                }
            }
        };
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        viewPager.setAdapter(adapter);
        viewPager.setUserInputEnabled(false);
    }

    private void onSwitchMaterialClick(View switchMaterial) {
        viewPager.setCurrentItem(0, false);
        SensorsDataAutoTrackHelper.trackViewOnClick(switchMaterial);
    }

    /**
     * The question sits after the material page when there is one, and on page 0 otherwise.
     */
    private void onSwitchQuestionClick(boolean hasMaterial, View switchQuestion) {
        viewPager.setCurrentItem(hasMaterial ? 1 : 0, false);
        SensorsDataAutoTrackHelper.trackViewOnClick(switchQuestion);
    }

    /**
     * selectMaterialTab and selectQuestionTab are exact mirrors: the active tab gets the accent
     * color and bold type, the other gets grey and regular.
     */
    private void selectMaterialTab() {
        switchMaterial.setTextColor(Color.parseColor("#3C7CFC"));
        switchMaterial.setTypeface(Typeface.DEFAULT_BOLD);

        switchQuestion.setTextColor(Color.parseColor("#8A9095"));
        switchQuestion.setTypeface(Typeface.DEFAULT);
    }

    private void selectQuestionTab() {
        switchMaterial.setTextColor(Color.parseColor("#8A9095"));
        switchMaterial.setTypeface(Typeface.DEFAULT);

        switchQuestion.setTextColor(Color.parseColor("#3C7CFC"));
        switchQuestion.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
