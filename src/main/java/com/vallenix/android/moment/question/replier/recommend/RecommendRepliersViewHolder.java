/*
 * Shows up to four recommended repliers in a grid and turns taps into navigation. Tapping a
 * replier cell opens that user's home page, and tapping the "all" label or its arrow opens the
 * full replier list. The constructor inflates the layout, binds the views and then configures the
 * grid, so setRepliers only works on a fully built holder. Each click logs a tracking event before
 * it opens the route.
 */
package com.vallenix.android.moment.question.replier.recommend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.user.data.UserInfo;
import com.vallenix.android.ui.selectable.SelectableGroup;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.EventTracker;
import unnamed.ReplierItemViewHolderFactory;
import unnamed.Router;
import unnamed.RouteRequest;

/**
 * 推荐回答者
 */
public class RecommendRepliersViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.selectable_group)
    SelectableGroup<UserInfo> selectableGroup;
    public RecommendRepliersViewHolder(ViewGroup p) {
        this(LayoutInflater.from(p.getContext()).inflate(R.layout.moment_question_replier_recommend_view, p, false));
    }

    public RecommendRepliersViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // Four columns match the four-item cap in setRepliers, with 10dp gaps in both directions;
        // selection is single and cannot be cleared once made.
        SelectableGroup.Options options = new SelectableGroup.Options.Builder()
                .setSpanCount(4)
                .setHorizontalSpacing(DensityUtils.dp2px(10.0F))
                .setVerticalSpacing(DensityUtils.dp2px(10.0F))
                .setMultiSelect(false)
                .setDeselectable(false)
                .build();
        selectableGroup.setup(new ReplierItemViewHolderFactory(R.layout.moment_question_replier_recommend_item),
                this::onReplierClick, options);
    }

    /**
     * Click callback from the grid. The list argument is ignored, and only the tapped replier's id
     * is used to navigate.
     */
    private void onReplierClick(UserInfo replier, List list) {
        EventTracker.logEvent(30090001L, new Object[0]);
        openReplierHome(replier.getUserId());
    }

    /**
     * A null or empty list returns early and leaves whatever items were shown before.
     */
    public void setRepliers(List<UserInfo> repliers) {
        if (CollectionUtils.isEmpty(repliers)) {
            return;
        }
        List<UserInfo> tmp = new ArrayList<>();
        // A list of more than four is swapped for the copy that CollectionUtils.copy fills
        // starting at index 0 with bound 4; a list of four or fewer is set as it is.
        if (repliers.size() > 4) {
            CollectionUtils.copy(repliers, tmp, 0, 4);
            repliers = tmp;
        }
        selectableGroup.setItems(repliers);
    }

    /**
     * Both the label and its arrow go through this one handler to the full replier list.
     */
    @OnClick({R.id.all_replier, R.id.all_replier_arrow})
    void toAllReplier() {
        EventTracker.logEvent(30090002L, new Object[0]);
        Router.getInstance().open(itemView.getContext(), "/moment/replier/list/all");
    }

    /**
     * The id goes into the path, so id 42 gives "/moment/home/42", and initTabType 5 is passed as
     * a route parameter.
     */
    private void openReplierHome(long replierId) {
        RouteRequest routeRequest = new RouteRequest.Builder()
                .setUrl(String.format("/moment/home/%s", replierId))
                .putParam("initTabType", 5)
                .build();
        Router.getInstance().open(itemView.getContext(), routeRequest);
    }

}
