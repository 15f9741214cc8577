/*
 * Stacks a pager of fixed height above the task filter. bind turns one task's statistics into page
 * data, which a FragmentStatePagerAdapter shows as StatisticsFragment pages, then links the tab
 * strip and sets up the filter. For JamAllData, xingce and then shenlun each give a page from
 * their own day ratios. Any other kind gives one page whose chart comes from chartStats. Every
 * page shows the same two items, finished over total and study time, with a chart on a fixed
 * 100%/50%/0% scale.
 */
package com.vallenix.android.module.jingpinban.tasks.taskstatistics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.detail.TaskStatistics;
import com.vallenix.android.module.jingpinban.tasks.filter.TaskFilterView;
import com.vallenix.android.ui.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.DensityUtils2;
import unnamed.JingpinbanTimeFormatter;

/**
 * Header of the statistics page: one StatisticsFragment page per statistics item of the task
 * type (the exam analysis type has one per subject), titled in the given tab strip, and below
 * the pages the task list's filter.
 */
public class StatisticsPagerView extends LinearLayout {
    private final ViewPager viewPager;
    private final TaskFilterView taskFilterView;

    public StatisticsPagerView(Context context) {
        this(context, null);
    }

    public StatisticsPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        viewPager = new ViewPager(context);
        // A ViewPager fed by a fragment adapter needs a view id so its fragments have a container
        // to attach to.
        viewPager.setId(R.id.view_pager);
        // A fixed height rather than WRAP_CONTENT keeps the filter below in the same place
        // whichever page is shown.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils2.dp2px(300.0F)));
        taskFilterView = new TaskFilterView(context);
        addView(taskFilterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Must be called once this view sits inside a fragment's view, since
     * FragmentManager.findFragment throws otherwise. Each call builds a new page list and adapter,
     * so nothing from an earlier bind is reused.
     */
    public void bind(TaskStatistics statistics, TabLayout titleTab, long lectureId,
                     TaskFilterView.OnSelectListener onSelectListener) {
        // Both branches read data's name, and so does the filter call at the end, so the task data
        // has to be present.
        TaskStatistics.StatisticsData data = statistics.getTaskData();
        List<StatisticsFragment.FragmentUIData> pages = new ArrayList<>();
        if (data instanceof TaskStatistics.JamAllData) {
            TaskStatistics.JamAllData jam = (TaskStatistics.JamAllData) data;
            // The list order sets the tab order. A null part is skipped, so JamAllData gives two,
            // one or no pages.
            for (TaskStatistics.JamSubData sub : Arrays.asList(jam.getXingceStat(), jam.getShenlunStat())) {
                if (sub != null) {
                    // The tiku course's name wins when there is one; otherwise the part's own name
                    // is used.
                    String title = sub.getTikuCourse() != null ? sub.getTikuCourse().name : sub.getName();
                    pages.add(toPage(sub, lectureId, title, ratioStats(sub.getDailyStats())));
                }
            }
        } else {
            pages.add(toPage(data, lectureId, data.getName(), chartStats(data)));
        }

        // The pages belong to the fragment that holds this view, so they go and come back with it.
        viewPager.setAdapter(new FragmentStatePagerAdapter(FragmentManager.findFragment(this).getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // The adapter keeps this pages list. getItem builds a fresh fragment for a
                // position whenever the adapter asks for one.
                return StatisticsFragment.newInstance(pages.get(position));
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pages.get(position).getFragmentTitle();
            }
        });
        titleTab.setupWithViewPager(viewPager);
        // The filter always gets the top-level name, even when the pages are JamAllData parts with
        // their own titles.
        taskFilterView.setData(lectureId, onSelectListener, data.getName());
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setTaskFilterVisible(int visibility) {
        taskFilterView.setVisibility(visibility);
    }

    /** The tasks done out of all (with the service's explanation as the tip) and the study time. */
    private StatisticsFragment.FragmentUIData toPage(TaskStatistics.StatisticsData data, long lectureId,
                                                     String title, List<StatisticsFragment.DailyStat> chartStats) {
        List<StatisticsFragment.ItemData> items = new ArrayList<>();
        // The count reads as finished/total, for example 3 of 10 tasks gives "3/10".
        items.add(new StatisticsFragment.ItemData(R.drawable.jpb_finish_count_tip,
                getResources().getString(R.string.jpb_title_finish_count),
                data.getFinishCount() + "/" + data.getTotalCount(), data.getServiceVolumeExplanation()));
        items.add(new StatisticsFragment.ItemData(R.drawable.jpb_finish_count_tip,
                getResources().getString(R.string.jpb_title_study_time),
                JingpinbanTimeFormatter.formatDuration(data.getStudyTime()), null));
        // The axis labels are fixed because every chart value is a ratio from 0 to 1. The title is
        // passed twice, once where getPageTitle reads it back.
        return new StatisticsFragment.FragmentUIData(data, lectureId, title, items,
                Arrays.asList("100%", "50%", "0%"), title, chartStats);
    }

    /** The day by day figures each kind carries, as ratios of the chart's height. */
    private static List<StatisticsFragment.DailyStat> chartStats(TaskStatistics.StatisticsData data) {
        // These four kinds already carry ratio stats, so they go through ratioStats unchanged.
        if (data instanceof TaskStatistics.StudyRoomData) {
            return ratioStats(((TaskStatistics.StudyRoomData) data).getDailyStats());
        } else if (data instanceof TaskStatistics.ManualReview) {
            return ratioStats(((TaskStatistics.ManualReview) data).getDailyStats());
        } else if (data instanceof TaskStatistics.ChallengeStatistic) {
            return ratioStats(((TaskStatistics.ChallengeStatistic) data).getDailyStats());
        } else if (data instanceof TaskStatistics.TrainingStatistic) {
            return ratioStats(((TaskStatistics.TrainingStatistic) data).getDailyStats());
        } else if (data instanceof TaskStatistics.ShuatibanData) {
            List<StatisticsFragment.DailyStat> stats = new ArrayList<>();
            for (TaskStatistics.CorrectRatio ratio : ((TaskStatistics.ShuatibanData) data).getLiveExerciseStats()) {
                // The correct ratio is both the bar and its label, truncated to a whole percent:
                // 0.876 shows "87%".
                stats.add(new StatisticsFragment.DailyStat(ratio.getDayTime(), ratio.getCorrectRatio(),
                        (int) (ratio.getCorrectRatio() * 100) + "%"));
            }
            return stats;
        } else if (data instanceof TaskStatistics.EpisodeData) {
            List<TaskStatistics.DailyTimeStat> times = ((TaskStatistics.EpisodeData) data).getDailyStats();
            // Starting max at 1 keeps the division safe when every day is 0 or the list is empty.
            // Days of 1800 and 3600 give bars of 0.5 and 1.0.
            long max = 1;
            for (TaskStatistics.DailyTimeStat time : times) {
                max = Math.max(max, time.getStudyTime());
            }
            List<StatisticsFragment.DailyStat> stats = new ArrayList<>();
            for (TaskStatistics.DailyTimeStat time : times) {
                stats.add(new StatisticsFragment.DailyStat(time.getDayTime(), (float) time.getStudyTime() / max,
                        JingpinbanTimeFormatter.formatDuration(time.getStudyTime())));
            }
            return stats;
        }
        // Any other kind gets an empty chart.
        return new ArrayList<>();
    }

    private static List<StatisticsFragment.DailyStat> ratioStats(List<TaskStatistics.DailyRatioStat> ratios) {
        List<StatisticsFragment.DailyStat> stats = new ArrayList<>();
        // A null list yields an empty chart. Otherwise each day's score ratio is the bar height,
        // and its percent text is the label.
        if (ratios != null) {
            for (TaskStatistics.DailyRatioStat ratio : ratios) {
                stats.add(new StatisticsFragment.DailyStat(ratio.getDayTime(), ratio.getScoreRatio(), ratio.getPercentRatio()));
            }
        }
        return stats;
    }
}
