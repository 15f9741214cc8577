/*
 * Shows a course's study-time leaderboard. On creation it sets up the views, requests the ranking
 * for tiCourse on an IO scheduler and binds the result on the main one, with a loading dialog in
 * between. A failed request, or a response missing its data, own entry or list, shows a toast and
 * closes the screen. The first three entries go to three podium views, the viewer's own entry to a
 * bottom panel, and the rest to a RecyclerView whose adapter shapes rows by position and
 * highlights the viewer's row. Scrolling fades in a white top bar and swaps the title and
 * status-bar colours.
 */
package com.vallenix.android.module.kaoyan.stat.rank;

import com.blankj.utilcode.util.ObjectUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.stat.R;
import com.vallenix.android.module.kaoyan.stat.api.KaoyanStatApis;
import com.vallenix.android.module.kaoyan.stat.rank.view.TopRankView;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.CollectionUtils2;
import unnamed.DimenUtils;
import unnamed.EventTracker;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.TimeFormatter;
import unnamed.ViewBinder;
import unnamed.WindowUtils;

public class StatRankActivity extends BaseActivity {

    /**
     * Course key supplied through the path-variable annotation; it selects which course's API
     * instance loadRank queries.
     */
    @PathVariable private String tiCourse;

    @BindView(R.id.title_bar) TitleBar titleBar;
    @BindView(R.id.scroll_view) NestedScrollView scrollView;
    @BindView(R.id.top_bar) View topBar;

    /**
     * Adapter for entries below the podium. It is created in initViews, which runs before loadRank
     * so the data has somewhere to go.
     */
    private RankAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_stat_rank_activity;
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        // Matches the unscrolled state that updateTopBar sets at the top of the page.
        WindowUtils.setTranslucent(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadRank();
        EventTracker.logEvent(40011416L, new Object[0]);
    }

    private void initViews() {
        topBar.setBackgroundColor(Color.TRANSPARENT);
        // The cast selects NestedScrollView's overload of setOnScrollChangeListener rather than
        // View's, so the five-argument updateTopBar fits.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) StatRankActivity.this::updateTopBar);
        RecyclerView rankList = findViewById(R.id.rank_list);
        adapter = new RankAdapter();
        rankList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rankList.setAdapter(adapter);
    }

    /**
     * At or below 10dp of scroll the title and back icon are white with setLightStatusBar; past
     * 10dp they turn black with setDarkStatusBar. The white bar fades in linearly between 10dp and
     * 40dp, and Math.max keeps alpha at 0 before 10dp. At density 3 the bounds are 30px and 120px,
     * so scrollY 75 gives (75-30)*255/90 = 127, about half opaque, and anything past 120px is
     * capped at 255.
     */
    @SuppressWarnings("unused")
    private void updateTopBar(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int start = DimenUtils.dipToPx(10);
        int end = DimenUtils.dipToPx(40);
        if (scrollY <= start) {
            WindowUtils.setLightStatusBar(getWindow());
            titleBar.setTitleColor(R.color.fb_white);
            titleBar.setBackImageRes(R.drawable.title_bar_back_white);
        }else {
            WindowUtils.setDarkStatusBar(getWindow());
            titleBar.setTitleColor(R.color.fb_black);
            titleBar.setBackImageRes(R.drawable.title_bar_back);
        }

        int alpha = Math.max(scrollY - start, 0) * 255 / (end - start);
        int color = Color.argb(Math.min(255, alpha), 255, 255, 255);
        topBar.setBackgroundColor(color);
    }

    private void loadRank() {
        // The dialog is dismissed in both callbacks.
        dialogManager.show(this, "");
        KaoyanStatApis.create(tiCourse)
                .getStatRank()
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserverNew<BaseRsp<RankData>>() {
                    @Override
                    public void onData(BaseRsp<RankData> rsp) {
                        dialogManager.dismiss();
                        bindRankData(rsp.getData());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        dialogManager.dismiss();
                        ToastUtils.showShort("数据异常，请重试");
                        finish();
                    }
                });
    }

    private void bindRankData(RankData rankData) {
        // The own entry and a non-empty list are both required, because the podium, bottom panel
        // and adapter all read them. Anything missing ends the screen the same way a request error
        // does.
        if (ObjectUtils.isEmpty(rankData)
                || ObjectUtils.isEmpty(rankData.getOwn())
                || CollectionUtils2.isEmpty(rankData.getRanks())) {
            ToastUtils.showShort("数据异常，请重试");
            finish();
            return;
        }
        TopRankView[] topRankViews = {findViewById(R.id.first_rank),
                findViewById(R.id.second_rank),
                findViewById(R.id.third_rank)};
        // Slot i is shown only when cnt exceeds i; hidden slots stay INVISIBLE and get no data.
        // For example, cnt 2 shows first and second and hides third. A slot is highlighted when
        // the viewer's rank equals i + 1.
        for (int i = 0; i < 3; i ++) {
            topRankViews[i]
                    .setRankVisible(rankData.getCnt() > i)
                    .bindRank(
                            rankData.getCnt() > i ? rankData.getRanks().get(i) : null,
                            rankData.getOwn().getRank() == i + 1);
        }

        FrameLayout bottomContainer = findViewById(R.id.bottom_container);
        RankData.RankDetail own = rankData.getOwn();
        // Ranks below 1 are raised to 1. Ranks up to 100 show the number with its title; above 100
        // the title is hidden and a not-yet-ranked label is shown.
        int rank = Math.max(1, own.getRank());
        new ViewBinder(bottomContainer)
                .loadImage(R.id.avatar, own.getUserHeadImg(), R.drawable.user_avatar_default, true)
                .setVisible(R.id.rank_title, rank <= 100)
                .setText(R.id.rank, rank <= 100 ? String.valueOf(rank) : "暂未上榜")
                .setText(R.id.stat, String.format(Locale.getDefault(), "%s\n共学习%d天", TimeFormatter.format(own.getTotalSecs()), own.getTotalDays()));

        // The list only gets rows with more than three participants. It works on a copy, so
        // removing the podium's three entries leaves rankData untouched. Each remove(0) shifts the
        // next entry to the front, which leaves fourth place onward.
        if (rankData.getCnt() > 3) {
            List<RankData.RankDetail> rankDetails = new ArrayList<>(rankData.getRanks());
            rankDetails.remove(0);
            rankDetails.remove(0);
            rankDetails.remove(0);
            // The viewer's raw rank, not the clamped one, is used for row highlighting.
            adapter.setData(rankDetails, rankData.getOwn().getRank());
        }
    }

    /**
     * Rows share one layout; the view type only encodes a row's place in the card group, so each
     * row gets matching corners.
     */
    static final class RankAdapter extends RecyclerView.Adapter<RankItemViewHolder> {

        private final List<RankData.RankDetail> items = new ArrayList<>();
        private int ownRank;

        private RankAdapter() {}

        /**
         * Replaces the whole list and redraws everything; a null or empty list leaves the adapter
         * empty.
         */
        public void setData(List<RankData.RankDetail> rankDetails, int ownRank) {
            this.items.clear();
            this.items.addAll(CollectionUtils2.isEmpty(rankDetails) ? new ArrayList<>() : rankDetails);
            this.ownRank = ownRank;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RankItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RankItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RankItemViewHolder holder, int position) {
            holder.bind(items.get(position), getItemViewType(position), ownRank);
        }

        /**
         * A single item is TYPE_ROUND; otherwise the first is TOP, the last is BOTTOM and the rest
         * are MIDDLE. So three items give TOP, MIDDLE, BOTTOM and two give TOP, BOTTOM. These
         * numbers must match the constants in RankItemViewHolder.
         */
        @Override
        public int getItemViewType(int position) {
            final int TYPE_MIDDLE = 0;
            final int TYPE_TOP = 1;
            final int TYPE_BOTTOM = 2;
            final int TYPE_ROUND = 3;
            if (getItemCount() == 1 && position == 0) {
                return TYPE_ROUND;
            } else if (position == 0) {
                return TYPE_TOP;
            } else if (position == items.size() - 1) {
                return TYPE_BOTTOM;
            } else {
                return TYPE_MIDDLE;
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Shape and height are fixed in the constructor from the view type. This holds because
     * RecyclerView reuses a holder only for rows of the same type.
     */
    static class RankItemViewHolder extends RecyclerView.ViewHolder {

        private final int defaultBackgroundRes;

        public RankItemViewHolder(ViewGroup parent, int viewType) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.kaoyan_stat_rank_middle_rank_item, parent, false));
            int backgroundRes;
            LinearLayout containerRoot = itemView.findViewById(R.id.container_root);
            ViewGroup.LayoutParams layoutParams = containerRoot.getLayoutParams();
            final int TYPE_TOP = 1;
            final int TYPE_BOTTOM = 2;
            final int TYPE_ROUND = 3;
            // Edge rows are 84dp with content pushed toward the inner rows; a lone row is 104dp
            // and centred; middle rows are 64dp. Each outer edge therefore gets 20dp of extra
            // room.
            switch (viewType) {
                case TYPE_TOP:
                    backgroundRes = R.drawable.kaoyan_stat_rank_container_top_bg;
                    layoutParams.height = DimenUtils.dipToPx(84);
                    containerRoot.setGravity(Gravity.BOTTOM);
                    break;
                case TYPE_BOTTOM:
                    backgroundRes = R.drawable.kaoyan_stat_rank_container_bottom_bg;
                    layoutParams.height = DimenUtils.dipToPx(84);
                    containerRoot.setGravity(Gravity.TOP);
                    break;
                case TYPE_ROUND:
                    backgroundRes = R.drawable.kaoyan_stat_rank_container_round_bg;
                    layoutParams.height = DimenUtils.dipToPx(104);
                    containerRoot.setGravity(Gravity.CENTER);
                    break;
                default:
                    backgroundRes = R.drawable.kaoyan_stat_rank_container_middle_bg;
                    layoutParams.height = DimenUtils.dipToPx(64);
                    containerRoot.setGravity(Gravity.CENTER);
                    break;
            }
            containerRoot.setLayoutParams(layoutParams);
            itemView.setBackgroundResource(backgroundRes);
            // Kept so bind can restore the plain background on a recycled holder that last showed
            // the viewer's highlight.
            defaultBackgroundRes = backgroundRes;
        }

        public void bind(RankData.RankDetail rankDetail, int viewType, int ownRank) {
            // The viewer's row is found by rank number, so any row whose rank equals ownRank is
            // highlighted, using the highlight drawable of the same shape.
            boolean isOwn = rankDetail.getRank() == ownRank;
            if (isOwn) {
                int backgroundRes;
                final int TYPE_TOP = 1;
                final int TYPE_BOTTOM = 2;
                final int TYPE_ROUND = 3;
                switch (viewType) {
                    case TYPE_TOP:
                        backgroundRes = R.drawable.kaoyan_stat_rank_container_top_mine_bg;
                        break;
                    case TYPE_BOTTOM:
                        backgroundRes = R.drawable.kaoyan_stat_rank_container_bottom_mine_bg;
                        break;
                    case TYPE_ROUND:
                        backgroundRes = R.drawable.kaoyan_stat_rank_container_round_mine_bg;
                        break;
                    default:
                        backgroundRes = R.drawable.kaoyan_stat_rank_container_middle_mine_bg;
                        break;
                }
                itemView.setBackgroundResource(backgroundRes);
            } else {
                itemView.setBackgroundResource(defaultBackgroundRes);
            }

            new ViewBinder(itemView)
                    .setText(R.id.rank, String.valueOf(rankDetail.getRank()))
                    .loadImage(R.id.avatar, rankDetail.getUserHeadImg(), R.drawable.user_avatar_default, true)
                    .setText(R.id.nickname, rankDetail.getUserName())
                    .setText(R.id.total_day, String.format(Locale.getDefault(), "共学习%d天", rankDetail.getTotalDays()))
                    .setText(R.id.total_sec, TimeFormatter.format(rankDetail.getTotalSecs()))
                    .setTextColor(R.id.nickname, isOwn ? 0xffff6600 : 0xff3c464f);
        }
    }
}
