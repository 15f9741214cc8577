/*
 * Registers the punch-clock screens of the member area. routeList returns a new list of eleven
 * RouteMeta entries, each with Integer.MAX_VALUE. Nine of the paths sit under /member, most of
 * them with {activityId} as the common braced segment, and several add {taskId} or {exerciseId}.
 * The detail page and the report use other prefixes, /userMember/punchClock and
 * /{tiCourse}/punchclock.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.vip.punchclock.award.PunchAwardsActivity;
import com.vallenix.android.module.vip.punchclock.callendar.PunchCalendarActivity;
import com.vallenix.android.module.vip.punchclock.exercise.QuestionActivity;
import com.vallenix.android.module.vip.punchclock.home.PunchClockDetailActivity;
import com.vallenix.android.module.vip.punchclock.newsummary.NewsSummaryActivity;
import com.vallenix.android.module.vip.punchclock.punchhistory.PunchHistoryActivity;
import com.vallenix.android.module.vip.punchclock.rank.AwardDesActivity;
import com.vallenix.android.module.vip.punchclock.rank.PunchRankActivity;
import com.vallenix.android.module.vip.punchclock.rank.awardrecords.HistoryActiveListActivity;
import com.vallenix.android.module.vip.punchclock.rank.awardrecords.RankAwardRecordsActivity;
import com.vallenix.android.module.vip.punchclock.report.ReportActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_punchclock implements RouteProvider {
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> list = new ArrayList<>();
        list.add(new RouteMeta("/member/punch_clock/punch_calendar/{activityId}", Integer.MAX_VALUE, PunchCalendarActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/member/punch_clock/news_summary/{activityId}/{taskId}", Integer.MAX_VALUE, NewsSummaryActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/member/punch_clock/punch_history/{activityId}", Integer.MAX_VALUE, PunchHistoryActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/member/punch_clock/punch_awards/{activityId}", Integer.MAX_VALUE, PunchAwardsActivity.class, RouteMeta.Type.ACTIVITY));
        // The detail path has no braced segment and uses camel-case segments, unlike the
        // /member/punch_clock paths.
        list.add(new RouteMeta("/userMember/punchClock/detail", Integer.MAX_VALUE, PunchClockDetailActivity.class, RouteMeta.Type.ACTIVITY));
        // The exercise question path holds four values: {tiCourse}, {exerciseId}, {activityId} and
        // {taskId}. Here tiCourse comes after the fixed prefix, whereas the report path puts it
        // first.
        list.add(new RouteMeta("/member/punch/exercise/question/{tiCourse}/{exerciseId}/{activityId}/{taskId}", Integer.MAX_VALUE, QuestionActivity.class, RouteMeta.Type.ACTIVITY));
        // This is the only /member/punch_clock entry without an {activityId}.
        list.add(new RouteMeta("/member/punch_clock/history_active_list", Integer.MAX_VALUE, HistoryActiveListActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/member/punch_clock/rank_award_records/{activityId}", Integer.MAX_VALUE, RankAwardRecordsActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/member/punch_clock/award_des/{activityId}/{taskId}", Integer.MAX_VALUE, AwardDesActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/member/punch_clock/punch_rank/{activityId}", Integer.MAX_VALUE, PunchRankActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/{tiCourse}/punchclock/report/{activityId}/{taskId}/{exerciseId}", Integer.MAX_VALUE, ReportActivity.class, RouteMeta.Type.ACTIVITY));
        return list;
    }
}
