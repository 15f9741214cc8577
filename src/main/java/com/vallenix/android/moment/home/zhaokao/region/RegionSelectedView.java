/*
 * A removable chip for one selected group. It shows the group's tag names joined by " ∙ ", and its
 * delete icon hands the bound list back to the listener.
 */
package com.vallenix.android.moment.home.zhaokao.region;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.zhaokao.data.ArticleTag;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.CollectionUtils;

public class RegionSelectedView extends FbLinearLayout {
    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.delete)
    ImageView deleteView;

    private List<ArticleTag> tags;

    public RegionSelectedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RegionSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegionSelectedView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.moment_zhaokao_region_selected_view, this);
        ButterKnife.bind(this);
    }

    public void bindTags(List<ArticleTag> tags, OnDeleteListener deleteListener) {
        // An empty group leaves the view unbound, with no title set and no delete handler.
        if (CollectionUtils2.isEmpty(tags)) {
            return;
        }

        this.tags = tags;
        titleView.setText(buildTitle(tags));
        deleteView.setOnClickListener(view -> {
            if (deleteListener != null) {
                // Passes the exact list that was bound, so the listener can remove that group from
                // the model.
                deleteListener.delete(tags);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    private String buildTitle(List<ArticleTag> tags) {
        List<String> titles = new ArrayList<>();
        for (ArticleTag tag : tags) {
            titles.add(tag.getName());
        }
        // For example, a province and a city give "Province ∙ City".
        return CollectionUtils.join(titles, " ∙ ");
    }

    public interface OnDeleteListener {
        void delete(List<ArticleTag> tags);
    }
}
