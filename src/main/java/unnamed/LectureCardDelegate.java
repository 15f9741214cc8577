/*
 * Drives the home-screen live-lecture card in a RecyclerView. bind either shows an empty-state
 * panel with its buttons, or fills a horizontal strip of period start-time tabs. It picks which
 * period to focus from the clock and the episodes' play statuses, and stores that choice in the
 * static currentPeriodIndex. It then posts a delayed scroll and a delayed click on that tab. The
 * click travels through PeriodTimeAdapter back into the holder's onTabSelected, which loads that
 * period's episodes, so the episode list is filled by the posted click rather than directly by
 * bind.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.im.R;
import com.vallenix.android.ke.data.ContentEpisode;
import com.vallenix.android.ke.data.ContentEpisodePeriod;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.ke.data.PeriodEpisodesWrapper;
import com.vallenix.android.module.home.profile.view.MyEpisodeTodayAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import androidx.lifecycle.LifecycleOwner;

/**
 * 直播课的主页卡片
 */

public class LectureCardDelegate {
    /**
     * Static, so one value is shared by every delegate and holder. bind writes it; onTabSelected
     * reads it to choose a scroll direction and then overwrites it; the posted callbacks read
     * whatever it holds when they run.
     */
    private static int currentPeriodIndex;

    public LectureCardViewHolder createViewHolder(View itemView, LifecycleOwner owner) {
        return new LectureCardViewHolder(itemView, owner);
    }

    /**
     * Holders not made by createViewHolder are ignored. Each branch wires listeners only for the
     * views it makes visible.
     */
    public void bind(RecyclerView.ViewHolder v, PeriodEpisodesWrapper data) {
        if (!(v instanceof LectureCardViewHolder)) {
            return;
        }
        final LectureCardViewHolder viewHolder = (LectureCardViewHolder) v;
        if (CollectionUtils.isEmpty(data.getPeriodEpisodes())) {
            EventTracker.logEvent(40010501L);
            viewHolder.titleContainer.setVisibility(View.GONE);
            viewHolder.tabList.setVisibility(View.GONE);
            viewHolder.episodeList.setVisibility(View.GONE);
            viewHolder.emptyEpisodesContainer.setVisibility(View.VISIBLE);
            viewHolder.emptyEpisodesContainer.setOnClickListener(view -> onEmptyContainerClick(view));
            viewHolder.viewAllLectureButton.setOnClickListener(view -> onViewAllLectureClick(viewHolder, view));
            viewHolder.emptyMyLectureButton.setOnClickListener(view -> onEmptyMyLectureClick(view));
        } else {
            EventTracker.logEvent(40010500L);
            viewHolder.titleContainer.setVisibility(View.VISIBLE);
            viewHolder.allLectureButton.setOnClickListener(view -> onAllLectureClick(viewHolder, view));
            viewHolder.myLectureButton.setOnClickListener(view -> onMyLectureClick(view));
            viewHolder.tabList.setVisibility(View.VISIBLE);
            viewHolder.episodeList.setVisibility(View.VISIBLE);
            viewHolder.emptyEpisodesContainer.setVisibility(View.GONE);
            // Must happen before the posted click below, because onTabSelected indexes
            // holder.periods and updateEpisodes passes holder.courseConfigs.
            viewHolder.updatePeriods(data);
            // Start times are collected in list order. The choice below treats them as ascending:
            // it compares now with the first and last entries and with adjacent pairs.
            final List<Long> episodePeriodStartTimes = new ArrayList<>();
            for (ContentEpisodePeriod periodEpisode : data.getPeriodEpisodes()) {
                episodePeriodStartTimes.add(periodEpisode.getStartTime());
            }
            viewHolder.updateTabTimes(episodePeriodStartTimes);
            long currentTime = System.currentTimeMillis();
            int periodIndex = 0;
            // If now is at or before the first start, tab 0 stays focused. If now is at or after
            // the last start, the last tab is focused.
            if (currentTime <= episodePeriodStartTimes.get(0)) {
                // 现在时间之前
            } else if (currentTime >= episodePeriodStartTimes.get(episodePeriodStartTimes.size() - 1)) {
                // 现在时间之后
                periodIndex = episodePeriodStartTimes.size() - 1;
            } else {
                // Finds the pair where start(i) < now <= start(i+1). Example: starts 100, 200, 300
                // with now 250 match i = 1. Tab 1 is kept if period 1 has an episode with play
                // status 1 or 0 and period 2 has none with status 1; otherwise tab 2 is chosen.
                for (int i = 0; i < episodePeriodStartTimes.size() - 1; i++) {
                    if (currentTime > episodePeriodStartTimes.get(i) && currentTime <= episodePeriodStartTimes.get(i + 1)) {
                        // 在两个 Period 中间
                        boolean previousGotPlayingEpisode = hasEpisodeWithPlayStatus(data.getPeriodEpisodes().get(i).getEpisodes(), 1)
                                || hasEpisodeWithPlayStatus(data.getPeriodEpisodes().get(i).getEpisodes(), 0);
                        boolean nextGotPlayingEpisode = hasEpisodeWithPlayStatus(data.getPeriodEpisodes().get(i + 1).getEpisodes(), 1);
                        if (previousGotPlayingEpisode && !nextGotPlayingEpisode) {
                            periodIndex = i;
                        } else {
                            periodIndex = i + 1;
                        }
                        break;
                    }
                }
            }
            currentPeriodIndex = periodIndex;
            // A no-argument Handler posts to the calling thread's looper. The 200 ms scroll lays
            // the tab out so that findViewByPosition in the 300 ms click can return its view. If
            // the view is still absent, the click is skipped and the episode list is not refreshed
            // for this bind.
            Handler handler = new Handler();
            //恢复初次打开时定位到当前时间
            handler.postDelayed(() -> scrollToCurrentPeriod(viewHolder), 200);
            //延时300定位直播更新UI
            handler.postDelayed(() -> clickCurrentPeriod(viewHolder), 300);
        }

    }


    static final class LectureCardViewHolder extends RecyclerView.ViewHolder {
        ViewGroup titleContainer;
        TextView allLectureButton;
        TextView myLectureButton;
        RecyclerView tabList;
        PeriodTimeAdapter tabAdapter;
        RecyclerView episodeList;
        MyEpisodeTodayAdapter episodeAdapter;
        ViewGroup emptyEpisodesContainer;
        TextView viewAllLectureButton;
        TextView emptyMyLectureButton;
        LinearLayoutManager tabLayoutManager;
        LinearLayoutManager episodeLayoutManager;
        List<ContentEpisodePeriod> periods;
        Map<Integer, LectureCourse> courseConfigs;

        /**
         * Both lists get a LinearLayoutManager and a RecyclerSnapHelper, and tab clicks are routed
         * to onTabSelected. The episode adapter is added as an observer of the owner's lifecycle
         * once for each holder created.
         */
        private LectureCardViewHolder(View itemView, LifecycleOwner owner) {
            super(itemView);
            titleContainer = itemView.findViewById(R.id.title_container);
            allLectureButton = itemView.findViewById(com.vallenix.android.uni.R.id.all_lecture_btn);
            myLectureButton = itemView.findViewById(com.vallenix.android.uni.R.id.myLecture);
            tabList = itemView.findViewById(R.id.tab_container);
            episodeList = itemView.findViewById(com.vallenix.android.uni.R.id.episode_list);
            emptyEpisodesContainer = itemView.findViewById(com.vallenix.android.uni.R.id.empty_episodes_container);
            viewAllLectureButton = itemView.findViewById(com.vallenix.android.uni.R.id.view_all_lecture_btn);
            emptyMyLectureButton = itemView.findViewById(com.vallenix.android.uni.R.id.empty_my_lecture_btn);

            tabLayoutManager = new LinearLayoutManager(itemView.getContext());
            tabLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tabList.setLayoutManager(tabLayoutManager);
            new RecyclerSnapHelper().attachToRecyclerView(tabList);
            tabAdapter = new PeriodTimeAdapter();
            tabAdapter.setOnPeriodClickListener(this::onTabSelected);
            tabList.setAdapter(tabAdapter);

            episodeLayoutManager = new LinearLayoutManager(itemView.getContext());
            episodeLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            episodeList.setLayoutManager(episodeLayoutManager);
            new RecyclerSnapHelper().attachToRecyclerView(episodeList);
            episodeAdapter = new MyEpisodeTodayAdapter();
            episodeList.setAdapter(episodeAdapter);
            // 让课程列表的 adapter 监听生命周期
            owner.getLifecycle().addObserver(episodeAdapter);
        }

        /**
         * Scrolls so the chosen tab has one neighbour visible on the side it moved toward, then
         * records it as current and shows its episodes. Example with 6 tabs and current index 2:
         * picking 4 scrolls to 5, picking 5 scrolls to 5 (the last tab), picking 1 scrolls to 0,
         * and picking 0 or 2 scrolls to itself.
         */
        private void onTabSelected(int position) {
            //点击哪个tab，就滚动到哪个tab，并且向左或右偏移一位
            int currentPosition = position;
            if (position > currentPeriodIndex) {

                if (position < tabAdapter.getItemCount() - 1) {
                    currentPosition = position + 1;
                }
            } else if (position < currentPeriodIndex && position > 0) {
                currentPosition = position - 1;
            }
            tabList.scrollToPosition(currentPosition);
            currentPeriodIndex = position;
            //更新当前选中的课程列表
            updateEpisodes(periods.get(position).getEpisodes());
        }

        private void updatePeriods(PeriodEpisodesWrapper wrapper) {

            periods = wrapper.getPeriodEpisodes();
            courseConfigs = wrapper.getCourseConfigs();
        }

        private void updateTabTimes(List<Long> times) {
            // The adapter's setter only swaps the list, so the notify that follows is what redraws
            // the tabs.
            tabAdapter.setPeriodTimes(times);
            tabAdapter.notifyDataSetChanged();
        }

        private void updateEpisodes(List<ContentEpisode> episodes) {
            // The episodes go in together with the courseConfigs map saved by updatePeriods from
            // the same wrapper, then the whole list redraws.
            episodeAdapter.setData(episodes, courseConfigs);
            episodeAdapter.notifyDataSetChanged();
        }
    }

    private static void onEmptyContainerClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Logs the event and reports the click under myhome.lecture. It then navigates through
     * reportLectureStat; onAllLectureClick does the same for the title button.
     */
    private void onViewAllLectureClick(LectureCardViewHolder viewHolder, View v) {
        EventTracker.logEvent(40010503L);
        ViewTracker.getInstance().reportViewClick(viewHolder.viewAllLectureButton, "myhome.lecture");
        reportLectureStat();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void onEmptyMyLectureClick(View v) {
        RouteNavigator.openEpisodeCalendar(v.getContext());
        EventTracker.logEvent(40011401L);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onAllLectureClick(LectureCardViewHolder viewHolder, View v) {
        EventTracker.logEvent(40010502L);
        reportLectureStat();
        ViewTracker.getInstance().reportViewClick(viewHolder.allLectureButton, "myhome.lecture");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void onMyLectureClick(View v) {
        RouteNavigator.openEpisodeCalendar(v.getContext());
        EventTracker.logEvent(40011401L);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void scrollToCurrentPeriod(LectureCardViewHolder viewHolder) {
        viewHolder.tabList.scrollToPosition(currentPeriodIndex);
    }

    /**
     * Clicking the view follows the same path as a user tap: onTabSelected runs first, then the
     * adapter highlights the tab.
     */
    private static void clickCurrentPeriod(LectureCardViewHolder viewHolder) {
        View view = viewHolder.tabLayoutManager.findViewByPosition(currentPeriodIndex);
        if (view != null) {
            view.performClick();
        }
    }


    /**
     * Navigates to the lectures screen from the runtime's current activity, passing the course
     * prefix from CourseSetHolder.
     */
    private void reportLectureStat() {
        RouteNavigator.openMyLectures(AppRuntime.getInstance().getActivity(), CourseSetHolder.getInstance().getCoursePrefix());
    }

    /**
     * Returns true at the first episode whose nested episode has the given play status. An empty
     * list gives false.
     */
    private boolean hasEpisodeWithPlayStatus(List<ContentEpisode> episodes, int status) {
        for (ContentEpisode episode : episodes) {
            if (episode.getEpisode().getPlayStatus() == status) {
                return true;
            }
        }
        return false;
    }
}
