/*
 * Binds one e-book entry to a RecyclerView row and handles taps on that row. bind fills the title,
 * view count, cover, category badge, purchased marker and title colour, then stores the
 * EBookItemBean as the row's tag. On a tap, the click handler reads that tag back and logs an
 * event chosen by the source page. It then either opens a renewal dialog for an expired membership
 * or routes to the e-book detail page. bind must have stored a bean before any tap, because the
 * handler uses the tag without a null check.
 */
package com.vallenix.android.module.vip.ebook.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.vip.ebook.data.EBookItemBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.vallenix.android.module.vip.R;

import unnamed.CollectionUtils2;
import unnamed.EBookRouter;
import unnamed.EventTracker;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.RenewalMemberDialog;
import unnamed.RouteRequest;
import unnamed.Router;

public class EBookItemHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.ebookDescription)
    TextView ebookDescription;
    @BindView(R.id.memberExpires)
    TextView memberExpires;
    @BindView(R.id.viewCount)
    TextView viewCount;

    /**
     * Title colours, both fully opaque ARGB: dark for normal items, gray for items that are bought
     * or whose membership has expired.
     */
    private int textColorDark = Color.parseColor("#FF191919");
    private int grayColor = Color.parseColor("#FFB1B5B9");
    @BindView(R.id.ebookCoverImg)
    ImageView ebookCoverImg;
    @BindView(R.id.categoryImg)
    ImageView categoryImg;
    @BindView(R.id.purchased)
    TextView purchased;

    public EBookItemHolder(View itemView) {
        super(itemView);
        // Fills the @BindView fields from itemView. They stay null until this runs, so it must
        // come before any bind call.
        ButterKnife.bind(this, itemView);
        // The listener is set once per holder but reads the bean at click time. A recycled holder
        // therefore acts on whatever item was bound last.
        itemView.setOnClickListener(v -> {
            handleItemClick(itemView, v);
        });
    }


    /**
     * container is the row carrying the bound bean as its tag; v is the clicked view. v's context
     * must be an FbActivity for the renewal path because of the cast below.
     */
    private static void handleItemClick(View container, View v) {
        EBookItemBean ebook = (EBookItemBean) container.getTag();
        String from= ebook.getLocalPageType();
        // Only these three page types log an event. Any other value, including null, skips logging
        // and still goes on to the action below.
        if ("ebook_home_page".equals(from)) {
            // 首页点击
            EventTracker.logEvent(40011601);
        } else if ("my_bag_read".equals(from)) {
            EventTracker.logEvent(40011613);
        } else if ("my_bag_bought".equals(from)) {
            EventTracker.logEvent(40011615);
        }
        // Expired items stop here after showing the renewal dialog, set up with the member types
        // the book requires and the book id. They never reach the detail route.
        if (ebook.isLocalMemberExpires()) {
            // 弹窗提示续费
            final FbActivity activity = (FbActivity) v.getContext();
            RenewalMemberDialog renewalMemberDialog = new RenewalMemberDialog(activity, activity.getDialogManager());
            renewalMemberDialog.setMemberTypes(ebook.getRequiredMemberTypes());
            renewalMemberDialog.setPosition(ebook.getEBookContentId());
            renewalMemberDialog.show();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // The detail page receives the parent member type, concrete category name and e-book id as
        // route parameters.
        RouteRequest.Builder builder = new RouteRequest.Builder()
                .setUrl("/member/ebook/detail")
                .putParam("fromMemberType", ebook.getLocalParentMemberType())
                .putParam("concreteCategoryName", ebook.getLocalConcreteCategoryName())
                .putParam("ebookId", ebook.getEBookContentId())
                ;
        Router.getInstance().open(v.getContext(), builder.build());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void bind(EBookItemBean data) {
        if (data == null) {
            return;
        }
        // Read once and reused for the badge choice and the title colour below.
        boolean isMemberExpires = data.isLocalMemberExpires();
        ebookDescription.setText(data.getTitle());
        viewCount.setText(String.valueOf(data.getViewCount()));
        ImageLoader.with(itemView.getContext()).load(EBookRouter.getImageUrl(data.getCover()))
        .apply(new ImageOptions().centerCrop())
        .into(ebookCoverImg);
        // The category image is only shown for items whose membership has not expired.
        if (isMemberExpires) {
            memberExpires.setVisibility(View.VISIBLE);
            categoryImg.setVisibility(View.GONE);
        } else {
            memberExpires.setVisibility(View.GONE);
            // The badge shows only when the tag object exists and its URL passes the non-empty
            // check. Otherwise the view is hidden, so a recycled row does not keep an earlier
            // item's badge.
            if (data.getTag() != null && CollectionUtils2.isNotEmpty(data.getTag().getUrl())){
                ImageLoader.with(itemView.getContext()).load(data.getTag().getUrl()).into(categoryImg);
                categoryImg.setVisibility(View.VISIBLE);
            } else {
                categoryImg.setVisibility(View.GONE);
            }
        }
        if (data.isPaid()) {
            purchased.setVisibility(View.VISIBLE);
        } else {
            purchased.setVisibility(View.GONE);
        }
        // Gray applies if either condition holds. For example, paid=false with expired=true still
        // gives gray; only unpaid and unexpired gets the dark colour.
        if (data.isPaid() || isMemberExpires) {
            ebookDescription.setTextColor(grayColor);
        } else {
            ebookDescription.setTextColor(textColorDark);
        }
        // The click handler reads this tag, so it is set last, once every view reflects the same
        // bean.
        itemView.setTag(data);
    }
}
