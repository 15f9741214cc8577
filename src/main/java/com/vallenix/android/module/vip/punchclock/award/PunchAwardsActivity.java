/*
 * Shows a paged list of punch-clock awards for the activity id taken from the route path. onCreate
 * gives the content view to a LoadListController, then binds the controller to a PunchAwardsTask
 * paging model and a PunchAwardsAdapter. Each row is a PunchAwardsViewHolder, which renders one of
 * three award kinds chosen by the award's type code. Kind 1 opens a usage dialog built by
 * showUsageDialog. Kind 3 routes to the points page.
 */
package com.vallenix.android.module.vip.punchclock.award;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.vip.punchclock.R;
import com.vallenix.android.module.vip.punchclock.data.PunchAward;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.AwardFormatter;
import unnamed.LoadListController;
import unnamed.PagingAdapter;
import unnamed.PagingViewModel;
import unnamed.PunchAwardsTask;
import unnamed.Router;
import unnamed.ViewUtils;

public class PunchAwardsActivity extends BaseActivity {
    /**
     * Filled from the route path; it is the id passed to PunchAwardsTask, so it selects which
     * activity's awards are listed.
     */
    @PathVariable
    private int activityId;

    @BindView(R.id.list_view)
    RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.punch_awards_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The views must be initialised before bindData attaches the model and the adapter to
        // them.
        pageHelper.initViews(findViewById(R.id.content));

        // The model's setAutoRefresh is handed to the adapter as its AdapterConfig.
        PagingViewModel viewModel = new PunchAwardsTask(activityId);
        pageHelper.bindData(this, viewModel, new PunchAwardsAdapter(viewModel::setAutoRefresh));
    }


    /**
     * Instance initialisers run during construction, so pageHelper already exists when onCreate
     * uses it.
     */
    LoadListController<PunchAward, Integer, RecyclerView.ViewHolder> pageHelper = new LoadListController<>();

    public class PunchAwardsAdapter extends PagingAdapter<PunchAward, RecyclerView.ViewHolder> {
        public PunchAwardsAdapter(AdapterConfig pageHandler) {
            super(pageHandler);
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
            return new PunchAwardsViewHolder(viewGroup);
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder viewHolder, int i) {
            // The cast holds because createItemViewHolder returns only PunchAwardsViewHolder.
            PunchAwardsViewHolder holder = (PunchAwardsViewHolder) viewHolder;
            PunchAward data = getItem(i);
            holder.bind(data);
        }
    }

    public class PunchAwardsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.price)
        TextView price;

        @BindView(R.id.type)
        TextView type;

        @BindView(R.id.time)
        TextView time;

        @BindView(R.id.how)
        View how;

        @BindView(R.id.use)
        TextView use;

        @BindView(R.id.coupon)
        ImageView coupon;

        @BindView(R.id.rmb)
        TextView rmb;

        @BindView(R.id.discount)
        TextView discount;

        public PunchAwardsViewHolder(ViewGroup parent) {
            // The row is inflated without being attached (false), since the RecyclerView attaches
            // itemView itself. ButterKnife.bind then fills the annotated fields from itemView.
            super(ViewUtils.inflateView(parent, R.layout.punch_awards_item, false));
            ButterKnife.bind(this, itemView);
        }

        /**
         * Holders are recycled, so each branch sets every view it relies on: the icon, the texts,
         * the rmb and discount visibility and text size, and the use and how visibility. For a
         * type other than 1, 2 or 3, the views keep whatever the previous bind left in them.
         */
        public void bind(PunchAward data) {
            final PunchAward.AwardItem content = data.content;

            if (data.type == 1) {
                // The icon is cleared first, so an unmapped content type or a non-positive
                // resource id leaves the image empty instead of showing the previous row's icon.
                coupon.setImageDrawable(null);
                if (AwardFormatter.couponIcons.containsKey(content.getType())) {
                    // The containsKey check keeps get from returning null, which would throw when
                    // unboxed into the int.
                    int res = AwardFormatter.couponIcons.get(content.getType());
                    if (res > 0) {
                        coupon.setImageResource(res);
                    }
                }

                title.setText(content.getSubTitle());
                type.setText(content.getTitle());
                time.setText(AwardFormatter.formatValidTime(content));

                price.setText(AwardFormatter.formatPrice(content));

                // Content type 3 shows the discount label and hides rmb; any other content type
                // gives the reverse.
                boolean couponY = content.getType() == 3;
                rmb.setVisibility(couponY ? View.GONE : View.VISIBLE);
                // The text size is set in every branch (15, 18, 15) because a recycled holder may
                // still carry another branch's size.
                discount.setTextSize(15);
                discount.setVisibility(couponY ? View.VISIBLE : View.GONE);

                use.setVisibility(View.GONE);

                how.setVisibility(View.VISIBLE);

                // A new listener is made on each bind and captures this row's content, so after
                // recycling the dialog shows the usage text of the row now shown.
                how.setOnClickListener(v -> {
                    onHowClicked(content, v);
                });
            } else if (data.type == 2) {
                coupon.setImageResource(R.drawable.punch_trial_member);
                title.setText(content.title);
                type.setText("");
                time.setText(R.string.punch_trial_member_add_tip);

                // The period appears as a bare number, with the day-unit string placed beside it
                // in discount; for example, period 7 shows "7" next to that unit.
                price.setText(String.valueOf(content.period));
                rmb.setVisibility(View.GONE);
                discount.setVisibility(View.VISIBLE);
                discount.setTextSize(18);
                discount.setText(R.string.punch_day_unit);

                use.setVisibility(View.GONE);
                how.setVisibility(View.GONE);

            } else if (data.type == 3) {
                coupon.setImageResource(R.drawable.punch_fen_coin);
                title.setText(content.title);
                type.setText(R.string.punch_common_use);
                time.setText("");

                // The amount appears as a bare number next to the ge-unit string.
                price.setText(String.valueOf(content.amount));
                rmb.setVisibility(View.GONE);
                discount.setVisibility(View.VISIBLE);
                discount.setTextSize(15);
                discount.setText(R.string.punch_ge_unit);

                use.setVisibility(View.VISIBLE);
                use.setOnClickListener(v -> {
                    onUseClicked(v);
                });

                how.setVisibility(View.GONE);
            }
        }

        /**
         * Shows the dialog first, then records the click with the analytics helper.
         */
        private void onHowClicked(PunchAward.AwardItem content, View it) {
            showUsageDialog(content).show();
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }

        private void onUseClicked(View it) {
            // Opens the "/my/points" route using itemView's context.
            Router.getInstance().open(itemView.getContext(), "/my/points");
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }
    }

    /**
     * Only builds the dialog; callers must call show(). The usage description is parsed as HTML
     * and flattened to plain text, so any markup tags do not appear. Only a positive button text
     * is given, and the dialog goes through the activity's dialogManager.
     */
    private AlertDialog showUsageDialog(PunchAward.AwardItem awardItem) {
        return new AlertDialog.Builder(getSelf())
                .title(getString(R.string.punch_use_guide))
                .message(Html.fromHtml(awardItem.getUsageDesc()).toString())
                .positiveText(getString(R.string.btn_know))
                .negativeText(null)
                .cancelable(true)
                .dialogManager(dialogManager)
                .build();
    }
}
