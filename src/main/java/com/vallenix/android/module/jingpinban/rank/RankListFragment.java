/*
 * Hosts one ranking screen: a paged list of ranks plus a separate row for the signed-in user's own
 * rank. Arguments from newInstance are read in onCreate. onViewCreated inflates the title bar and
 * self-rank stubs with layouts chosen by RankFactory, builds the view model and wires it, the
 * adapter and the list controller together. onActivityCreated then subscribes to the view model's
 * report and error data, and showRank shows, hides or binds the self-rank row for each report
 * value.
 */
package com.vallenix.android.module.jingpinban.rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.common.ChallengeRank;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.EmptyStateController;
import unnamed.LoadListController;
import unnamed.RankFactory;
import unnamed.RankItemDecoration;
import unnamed.RankListViewModel;

public class RankListFragment extends FbFragment {

    /**
     * 日期时间戳
     */
    private long dateTimestamp;
    /**
     * 用户精品班 id
     */
    private long userLectureId;
    /**
     * 课程id，
     */
    private long lectureId;

    private long rankId;
    /**
     * 排行榜类型
     */
    private int rankType;

    @BindView(R.id.loading)
    View loading;
    @BindView(R.id.hint)
    TextView hint;
    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;
    @BindView(R.id.list_view)
    RecyclerView recycler;
    @BindView(R.id.self_rank_hint)
    TextView selfRankHint;

    @BindView(R.id.rank_self_order)
    ViewStub selfOrder;
    private RecyclerView.ViewHolder selfOrderHolder;

    @BindView(R.id.rank_title_container)
    ViewStub rankTitleBar;

    private LoadListController<BaseData, Integer, RecyclerView.ViewHolder> pageHelper =
            new LoadListController<>();
    private RankListAdapter adapter;
    private RankListViewModel rankPresenter;

    public RankListFragment() {
    }

    /**
     * nodeId is stored under the rank_id key and read back into rankId.
     */
    public static RankListFragment newInstance(long dateTimestamp, long userLectureId, long lectureId,
                                               long nodeId, int rankType) {
        RankListFragment rankFragment = new RankListFragment();
        Bundle args = new Bundle();
        args.putLong("date_timestamp", dateTimestamp);
        args.putLong("user_lecture_id", userLectureId);
        args.putLong("lecture_id", lectureId);
        args.putLong("rank_id", nodeId);
        args.putInt("rank_type", rankType);
        rankFragment.setArguments(args);
        return rankFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing date key falls back to the creation time, and missing id and type keys
            // give 0; with no arguments at all every field stays 0.
            dateTimestamp = getArguments().getLong("date_timestamp", System.currentTimeMillis());
            userLectureId = getArguments().getLong("user_lecture_id");
            lectureId = getArguments().getLong("lecture_id");
            rankId = getArguments().getLong("rank_id");
            rankType = getArguments().getInt("rank_type");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jpb_rank_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RankFactory presenterFactory = RankFactory.of(requireActivity());
        // Both stubs are inflated here, before the self-order holder is built from the inflated
        // view further down.
        rankTitleBar.setLayoutResource(presenterFactory.getTitleBarLayout());
        rankTitleBar.inflate();

        selfOrder.setLayoutResource(presenterFactory.getSelfOrderLayout());
        selfOrder.inflate();

        // The view model must exist before the adapter, whose load-more callback is its
        // setAutoRefresh method.
        rankPresenter = presenterFactory.createViewModel(this, userLectureId, lectureId, dateTimestamp, rankId);
        hint.setTextColor(getResources().getColor(R.color.jpb_daily_text_hint));
        pageHelper.initViews(view);
        // 无数据时显示“暂无数据”提示
        pageHelper.setStateListener(new EmptyStateController(ptrFrameLayout, loading, hint) {
            @Override
            public void showEmptyView(View view) {
                super.showEmptyView(view);
                setTextWithIcon(view, "暂无数据", com.vallenix.android.paging.R.drawable.list_empty);
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(
                recycler.getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new RankListAdapter(rankPresenter::setAutoRefresh, rankType);
        pageHelper.bindData(this, rankPresenter, adapter);
        recycler.setAdapter(adapter);
        recycler.addItemDecoration(new RankItemDecoration());

        // Created only after selfOrder.inflate, from the view found under the stub's id in the
        // fragment view.
        selfOrderHolder = presenterFactory.createSelfOrderViewHolder((ViewGroup) view.findViewById(R.id.rank_self_order), rankType);
        // The hint text gets the same per-type background as a self-rank row.
        RankListAdapter.RankItemViewHolder.setRankBackground(selfRankHint, rankType);
        // Pull-to-refresh is turned off for this screen.
        ptrFrameLayout.setEnabled(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rankPresenter is set in onViewCreated, which runs before this callback, so the observers
        // can be attached here.
        rankPresenter.getReportData().observe(this, this::showRank);
        rankPresenter.getErrorData().observe(this, this::showError);
    }

    /**
     * A null report hides the self row, and a ChallengeRank with finish type 2 shows the hint in
     * its place. Any other value makes the row visible and binds it through RankFactory.
     */
    private void showRank(BaseData rank) {
        if (rank != null) {
            if (rank instanceof ChallengeRank) {
                // finishType 为 2 时显示提示文字，隐藏自己的排名
                if (((ChallengeRank) rank).getFinishType() == 2) {
                    selfRankHint.setVisibility(View.VISIBLE);
                    selfOrderHolder.itemView.setVisibility(View.GONE);
                } else {
                    selfOrderHolder.itemView.setVisibility(View.VISIBLE);
                    RankFactory.of(requireActivity()).bindRankViewHolder(selfOrderHolder, rank);
                }
            } else {
                selfOrderHolder.itemView.setVisibility(View.VISIBLE);
                RankFactory.of(requireActivity()).bindRankViewHolder(selfOrderHolder, rank);
            }
        } else {
            selfOrderHolder.itemView.setVisibility(View.GONE);
        }
    }

    private void showError(Throwable throwable) {
        // Hides the loading view even when throwable is null; the toast shows only the exception
        // message.
        this.loading.setVisibility(View.GONE);
        if (throwable != null)
            Toast.makeText(requireContext(), throwable.getMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Depends on rankPresenter, so it can only be called after onViewCreated has run; before that
     * it throws a NullPointerException.
     */
    String getRankTitle() {
        return rankPresenter.getTitle();
    }
}
