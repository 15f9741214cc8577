/*
 * Registers the PK screens and the quest screens that sit beside them, returning a new list of
 * RouteMeta entries on each routeList call. Every entry carries Integer.MAX_VALUE and the ACTIVITY
 * type. The leading braced segment is named differently across entries: {course}, {tiCourse},
 * {tiPrefix} or {prefix}. Plain PK and quest PK screens are told apart by a quest segment in the
 * path.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.pk.activity.PKHistoryActivity;
import com.vallenix.android.module.pk.activity.PKHomeActivity;
import com.vallenix.android.module.pk.activity.PKMatchActivity;
import com.vallenix.android.module.pk.activity.PKPositionSelectActivity;
import com.vallenix.android.module.pk.activity.PKRankActivity;
import com.vallenix.android.module.pk.activity.result.PKResultActivity;
import com.vallenix.android.module.pk.quest.history.QuestBonusActivity;
import com.vallenix.android.module.pk.quest.history.QuestHistoriesActivity;
import com.vallenix.android.module.pk.quest.home.QuestHomeActivity;
import com.vallenix.android.module.pk.quest.pk.QuestMatchActivity;
import com.vallenix.android.module.pk.quest.pk.QuestResultActivity;
import com.vallenix.android.module.pk.quest.rank.QuestRankActivity;
import com.vallenix.android.module.pk.question.PkQuestionActivity;
import com.vallenix.android.module.pk.question.QuestQuestionActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_pk implements RouteProvider {
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> list = new ArrayList<>();
        list.add(new RouteMeta("/{course}/pk/result", Integer.MAX_VALUE, PKResultActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/{course}/pk/position/select", Integer.MAX_VALUE, PKPositionSelectActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/{course}/pk/match", Integer.MAX_VALUE, PKMatchActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/{course}/pk/rank", Integer.MAX_VALUE, PKRankActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/{course}/pk/history", Integer.MAX_VALUE, PKHistoryActivity.class, RouteMeta.Type.ACTIVITY));
        // PKHomeActivity is registered twice, with and without a leading {tiCourse} segment, so a
        // path with no course prefix also reaches it.
        list.add(new RouteMeta("/{tiCourse}/pk/home", Integer.MAX_VALUE, PKHomeActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/pk/home", Integer.MAX_VALUE, PKHomeActivity.class, RouteMeta.Type.ACTIVITY));
        // The quest match path carries {questId} between quest and pk, while the quest result path
        // below has no id segment.
        list.add(new RouteMeta("/{course}/quest/{questId}/pk/match", Integer.MAX_VALUE, QuestMatchActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/{course}/quest/pk/result", Integer.MAX_VALUE, QuestResultActivity.class, RouteMeta.Type.ACTIVITY));
        // The quest home is the only entry here whose final segment is a braced value,
        // {productId}.
        list.add(new RouteMeta("/{tiPrefix}/quest/home/{productId}", Integer.MAX_VALUE, QuestHomeActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/{tiPrefix}/quest/pk/histories", Integer.MAX_VALUE, QuestHistoriesActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/{tiPrefix}/quest/pk/bonus", Integer.MAX_VALUE, QuestBonusActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/{course}/quest/rank", Integer.MAX_VALUE, QuestRankActivity.class, RouteMeta.Type.ACTIVITY));
        // Quest questions and plain PK questions open separate screens, QuestQuestionActivity and
        // PkQuestionActivity, and the extra quest segment is the only difference between the two
        // paths.
        list.add(new RouteMeta("/{prefix}/quest/pk/question", Integer.MAX_VALUE, QuestQuestionActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/{prefix}/pk/question", Integer.MAX_VALUE, PkQuestionActivity.class, RouteMeta.Type.ACTIVITY));
        return list;
    }
}
