/*
 * Narrows course lists and live episode reminders down to entries whose prefix is "kaoyan",
 * changing the given collections in place and returning the same objects.
 */
package unnamed;

import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.module.home.bean.EpisodeRemindBean;

import java.util.ArrayList;
import java.util.List;

public class KaoyanFilter {

    public static List<LectureCourse> filterKaoyan(List<LectureCourse> list) {
        if (CollectionUtils2.isEmpty(list)) {
            // Null or empty input is returned unchanged. Otherwise the list must be mutable, since
            // it is cleared and refilled, and each course needs a non-null prefix, because equals
            // is called on it.
            return list;
        }
        List<LectureCourse> kaoyanList = new ArrayList<>();
        for (LectureCourse course : list) {
            if (course.getPrefix().equals("kaoyan")) {
                kaoyanList.add(course);
            }
        }
        list.clear();
        list.addAll(kaoyanList);
        return list;
    }

    /**
     * Filters exactly the same way as filterKaoyan.
     */
    public static List<LectureCourse> filterKaoyanTimChat(List<LectureCourse> list) {
        if (CollectionUtils2.isEmpty(list)) {
            return list;
        }
        List<LectureCourse> kaoyanList = new ArrayList<>();
        for (LectureCourse course : list) {
            if (course.getPrefix().equals("kaoyan")) {
                kaoyanList.add(course);
            }
        }
        list.clear();
        list.addAll(kaoyanList);
        return list;
    }

    public static EpisodeRemindBean filterKaoyanEpisodes(EpisodeRemindBean episodeRemindBean) {
        if (episodeRemindBean == null || CollectionUtils2.isEmpty(episodeRemindBean.getLiveEpisodeList())) {
            return episodeRemindBean;
        }

        // Walking from the end means that removing index i never shifts entries still to be
        // visited; calling equals on the literal lets a null prefix count as a mismatch, so that
        // entry is removed.
        for (int i = episodeRemindBean.getLiveEpisodeList().size() - 1; i >= 0; i--) {
            if ("kaoyan".equals(episodeRemindBean.getLiveEpisodeList().get(i).getKePrefix())) {
                continue;
            }
            episodeRemindBean.getLiveEpisodeList().remove(i);
        }

        return episodeRemindBean;
    }

}
