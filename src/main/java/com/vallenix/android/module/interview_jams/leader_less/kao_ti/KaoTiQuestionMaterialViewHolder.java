/*
 * Holds one question-material page: it inflates the material layout, binds its UbbView, and
 * renders a UBB content string with a fixed text color, 16 sp size and 6 dp line spacing.
 */
package com.vallenix.android.module.interview_jams.leader_less.kao_ti;

import android.graphics.Color;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.ubb.UbbView;

import unnamed.DensityUtils2;
import unnamed.ViewUtils;

public class KaoTiQuestionMaterialViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.ubb_view)
    UbbView ubbView;

    public KaoTiQuestionMaterialViewHolder(ViewGroup parent) {
        super(ViewUtils.inflateView(parent, R.layout.leader_less_question_material_view, false));
        ButterKnife.bind(this, itemView);
    }

    /**
     * The styling is applied again on each bind, after setUbb; sp2px and dp2px convert the sizes
     * to pixels.
     */
    public void bindContent(String content) {
        ubbView.setUbb(content);
        ubbView.setTextColor(Color.parseColor("#3C464F"));
        ubbView.setTextSize(DensityUtils2.sp2px(16));
        ubbView.setLineSpacing(DensityUtils2.dp2px(6));
    }
}
