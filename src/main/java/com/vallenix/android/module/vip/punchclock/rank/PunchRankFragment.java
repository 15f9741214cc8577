/*
 * Shows one ranking of a punch clock activity as a paged list with a header. The fragment reads
 * the activity and task ids from its arguments and builds a PunchRankViewModel for them. It hands
 * that view model, together with a RankAdapter, to the list controller that owns the list view.
 * Each detail the view model publishes fills the period text, the award banner and the claim
 * button, plus a new TopRankHeaderView that the adapter places at position 0 ahead of the ranking
 * rows. Rows highlight the signed-in user and show ranks above 100 as dashes.
 */
package com.vallenix.android.module.vip.punchclock.rank;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.vip.punchclock.R;
import com.vallenix.android.module.vip.punchclock.common.PunchApis;
import com.vallenix.android.module.vip.punchclock.data.PunchRankDetail;
import com.vallenix.android.module.vip.punchclock.data.UserPunchRanking;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.DateRangeFormatter;
import unnamed.EventTracker;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.LoadListController;
import unnamed.PagingAdapter;
import unnamed.PunchRankViewModel;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.UserNameFormatter;
import unnamed.UserSession;
import unnamed.ViewUtils;
import java.util.Locale;

public class PunchRankFragment extends FbFragment {

    private int activityId;
    private int taskId;

    /**
     * This one instance creates the content view and later binds the view model's list data to the
     * adapter.
     */
    LoadListController<UserPunchRanking, Integer, RecyclerView.ViewHolder> loadListController = new LoadListController<>();

    @BindView(R.id.list_view)
    RecyclerView recyclerView;

    @BindView(R.id.award_banner)
    AwardDesBannerView awardBanner;

    @BindView(R.id.rank_period)
    TextView rankPeriod;

    @BindView(R.id.draw_award)
    TextView drawAward;


    /**
     * The ids travel in the arguments bundle under the keys read back in onCreate, so they survive
     * the system recreating the fragment. Without arguments both ids stay 0.
     */
    public static PunchRankFragment newInstance(int activityId, int taskId) {
        PunchRankFragment fragment = new PunchRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("activity_id", activityId);
        bundle.putInt("task_id", taskId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            activityId = getArguments().getInt("activity_id");
            taskId = getArguments().getInt("task_id");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list controller builds the content view from the punch_rank_fragment layout.
        return loadListController.createView(inflater, container,R.layout.punch_rank_fragment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The claim button starts hidden; only bindDrawAward shows it, once a detail allows it.
        drawAward.setVisibility(View.GONE);
        PunchRankViewModel viewModel = new PunchRankViewModel(activityId, taskId);
        RankAdapter adapter = new RankAdapter(viewModel::setAutoRefresh);
        // Observing with the view lifecycle owner ties delivery to the fragment's view, which
        // bindHeader needs because it writes to bound views.
        viewModel.getDetailData().observe(getViewLifecycleOwner(), detail -> {
            bindHeader(adapter, detail);
        });
        loadListController.bindData(getViewLifecycleOwner(), viewModel, adapter);
    }

    private void bindHeader(RankAdapter adapter, PunchRankDetail detail) {
        // The period text is the punch_time_sign format string, with the formatted start-to-end
        // range as its one argument.
        rankPeriod.setText(String.format(getString(R.string.punch_time_sign),
                DateRangeFormatter.format(detail.startDayTime, detail.endDayTime)));
        // A new header is built for every detail; setHeaderView replaces the old one and refreshes
        // the whole list.
        TopRankHeaderView headerView = new TopRankHeaderView(getContext());
        headerView.bind(detail);
        adapter.setHeaderView(headerView);
        bindAwardBanner(detail);
        bindDrawAward(detail);
    }

    private void bindDrawAward(PunchRankDetail punchRankDetail) {
        // Both conditions must hold: canReceive true with awardRecordId 0 hides the button, since
        // that id is what the claim request sends.
        if (punchRankDetail.canReceive && punchRankDetail.awardRecordId > 0) {
            drawAward.setVisibility(View.VISIBLE);
            drawAward.setOnClickListener(view -> {
                onDrawAwardClick(punchRankDetail, view);
            });
        } else {
            drawAward.setVisibility(View.GONE);
        }
    }

    private void onDrawAwardClick(PunchRankDetail punchRankDetail, View view) {
        // The event is logged on the tap itself, before the claim request is sent.
        EventTracker.logEvent(10013013L, new Object[0]);
        // The toast and the hiding happen only in onData, so the button stays visible until a
        // claim succeeds.
        PunchApis.create().receiveAward(activityId, punchRankDetail.awardRecordId)
                .subscribe(new ApiObserverNew<BaseRsp>(this) {
                    @Override
                    public void onData(BaseRsp baseRsp) {
                        ToastUtils.showShort(R.string.punch_draw_success);
                        drawAward.setVisibility(View.GONE);
                    }
                });
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void bindAwardBanner(PunchRankDetail punchRankDetail) {
        // The link to details is shown only when there is a rule description for that page to
        // show. The banner's image, hint and listener are always set.
        awardBanner.setBanner(punchRankDetail.bannerImage, punchRankDetail.awardHint, this::openAwardDes);
        if (!TextUtils.isEmpty(punchRankDetail.awardRuleDesc)) {
            awardBanner.setGoDetailVisible(true);
        } else {
            awardBanner.setGoDetailVisible(false);
        }
    }

    /**
     * The ValueMapper<Void, Void> callback shape the banner expects requires the null return.
     * Locale.US keeps the digits ASCII; with activityId 12 and taskId 5 the route is
     * /member/punch_clock/award_des/12/5.
     */
    private Void openAwardDes(Void unused) {
        Router.getInstance().open(getContext(), new RouteRequest.RouteRequestBuilder()
                .setUrl(String.format(Locale.US, "/member/punch_clock/award_des/%d/%d",
                        activityId, taskId))
                .build());
        return null;
    }

    /**
     * View holder for one ranking row. Its layout is inflated without attaching it to the parent,
     * and the five fields are bound to the item view.
     */
    static class PunchTaskViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.root_container)
        View rootContainer;

        @BindView(R.id.rank_num_txt)
        TextView rankNumTxt;

        @BindView(R.id.avatar)
        ImageView avatar;

        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.rank_days)
        TextView rankDays;

        public PunchTaskViewHolder(ViewGroup parent) {
            super(ViewUtils.inflateView(parent, R.layout.punch_rank_item, false));
            ButterKnife.bind(this, itemView);
        }

        public void bind(UserPunchRanking ranking) {
            // Rows whose user id equals the session's user id get the highlighted background and
            // name color. Every other row resets both, which matters because holders are reused.
            if (ranking.userInfo.id == UserSession.getInstance().getUserId()) {
                rootContainer.setBackgroundResource(R.color.punch_fff5e9);
                name.setTextColor(itemView.getContext().getResources().getColor(R.color.punch_ff8800));
            } else {
                rootContainer.setBackgroundResource(R.color.white);
                name.setTextColor(itemView.getContext().getResources().getColor(R.color.punch_3c464f));
            }

            // Ranks up to 100 show as numbers and larger ones as dashes: rank 57 shows 57, and
            // rank 150 shows --.
            if (ranking.rank <= 100) {
                rankNumTxt.setText(String.valueOf(ranking.rank));
            } else {
                rankNumTxt.setText("--");
            }
            ImageLoader.with(itemView)
                    .load(ranking.userInfo.avatarUrl)
                    .apply(((ImageOptions) new ImageOptions().circleCrop()).placeholder(R.drawable.user_avatar_default))
                    .into(avatar);

            name.setText(UserNameFormatter.getDisplayName(ranking.userInfo));
            // The day count and unit are joined as text, so 12 days becomes 12 followed by the
            // punch_day_unit string.
            rankDays.setText(String.valueOf(ranking.punchClockDays)
                    + itemView.getResources().getText(R.string.punch_day_unit));

        }
    }

    /**
     * A paging adapter that can put one header row at position 0, ahead of the rankings. While a
     * header is set, every position-based method adds or removes that one-row offset.
     */
    static class RankAdapter extends PagingAdapter {

        private View headerView;

        private final int headerType = 1;

        // When a header is shown it takes position 0, so list positions shift by one.
        public UserPunchRanking getRanking(int position) {
            // For example, with a header set, adapter position 3 reads item 2 of the paged data.
            return (UserPunchRanking) super.getItem(headerView != null ? position - 1 : position);
        }

        @Override
        public Object getItem(int position) {
            return getRanking(position);
        }

        public RankAdapter(AdapterConfig config) {
            super(config);
        }

        void setHeaderView(View headerView) {
            this.headerView = headerView;
            // The refresh is needed because setting or replacing the header changes the item count
            // and the view type at position 0.
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            if (viewType == headerType) {
                // The header row is a container that holds the current header view. It is never
                // inflated.
                FrameLayout container = new FrameLayout(parent.getContext());
                // Full width and wrap height, so the header row takes the size of the header view
                // placed inside it.
                container.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new HeaderViewHolder(container);
            }
            return new PunchTaskViewHolder(parent);
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position) {
            // Ranking rows are bound here, and the header row receives the current header view,
            // which is filled before it is set.
            if (holder instanceof HeaderViewHolder && headerView != null) {
                ViewGroup container = (ViewGroup) holder.itemView;
                // A view can have only one parent. A header still sitting in another container,
                // such as an older header row, is detached from it first. When it already sits in
                // this container, nothing changes.
                if (headerView.getParent() != container) {
                    if (headerView.getParent() != null) {
                        ((ViewGroup) headerView.getParent()).removeView(headerView);
                    }
                    container.removeAllViews();
                    container.addView(headerView);
                }
            }
            // Ranking rows map through getRanking, which removes the header offset.
            if (holder instanceof PunchTaskViewHolder) {
                ((PunchTaskViewHolder) holder).bind(getRanking(position));
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 with a header set gets headerType; every other position uses the
            // paging adapter's types.
            return (position == 0 && headerView != null)
                    ? headerType : super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            // A header adds one row: 20 loaded rankings give 21 rows.
            return headerView == null ? super.getItemCount() : super.getItemCount() + 1;
        }

        /**
         * Holder for the header row; bindItem fills its container.
         */
        public static class HeaderViewHolder extends RecyclerView.ViewHolder {

            HeaderViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
