/*
 * Registers the lecture and training-camp screens as RouteMeta entries in a list that routeList
 * builds anew on each call. Several activities sit under more than one path: CampSummaryActivity
 * under three summary forms, and LectureDetailActivity and LectureSPUDetailActivity each under a
 * placeholder-first form, a /web/ form and a /#/ form. Placeholder names vary by area: camp
 * entries use {coursePrefix} or {tiCourse}, and lecture entries mostly use {kePrefix}. Only the
 * search entry and the two episode-comment entries pass 1; all others pass Integer.MAX_VALUE.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.ke.activity.DownloadLectureListActivity;
import com.vallenix.android.ke.activity.DownloadMaterialListActivity;
import com.vallenix.android.ke.activity.DownloadNoteListActivity;
import com.vallenix.android.ke.activity.EpisodeJoinWechatHelpActivity;
import com.vallenix.android.ke.activity.EpisodeSetEpisodesActivity;
import com.vallenix.android.ke.activity.FavoriteEpisodeListActivity;
import com.vallenix.android.ke.activity.HistoryEpisodesListActivity;
import com.vallenix.android.ke.activity.LectureEpisodeListActivity;
import com.vallenix.android.ke.activity.LectureExtraEpisodeSetListActivity;
import com.vallenix.android.ke.activity.LectureMyActivity;
import com.vallenix.android.ke.activity.LectureRoute;
import com.vallenix.android.ke.activity.LectureSearchMineActivity;
import com.vallenix.android.ke.activity.OfflineUserInfoActivity;
import com.vallenix.android.ke.activity.TeacherEpisodeListActivity;
import com.vallenix.android.ke.calendar.CalendarCompactActivity;
import com.vallenix.android.ke.comment.edit.EpisodeCommentEditActivity;
import com.vallenix.android.ke.comment.lsit.EpisodeCommentListActivity;
import com.vallenix.android.ke.detail.LectureDetailActivity;
import com.vallenix.android.ke.detail.LectureSPUDetailActivity;
import com.vallenix.android.ke.detail.comments.LectureCommentsActivity;
import com.vallenix.android.ke.home.LectureSetListActivity;
import com.vallenix.android.ke.lecture.exercise.LectureExerciseActivity;
import com.vallenix.android.ke.pay.huabei.PayActivity;
import com.vallenix.android.ke.search.SearchLectureActivity;
import com.vallenix.android.router.model.RouteMeta;
import com.vallenix.android.training_camp.buy.CampBuyActivity;
import com.vallenix.android.training_camp.buy.pay.CampPayActivity;
import com.vallenix.android.training_camp.checkin.CheckInActivity;
import com.vallenix.android.training_camp.home.TrainingCampHomeActivity;
import com.vallenix.android.training_camp.summary.CampSummaryActivity;
import com.vallenix.android.training_camp.summary.note.CampEditNoteActivity;
import com.vallenix.android.training_camp.web.CampCapacityWebActivity;
import com.vallenix.android.training_camp.task.TasksActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

/**
 * Has no fields, so every instance yields the same entries.
 */
public class VallenixRouter_ke implements RouteProvider {
    
    /**
     * Returns a new ArrayList each time, filled in source order, so callers own the result.
     */
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> list = new ArrayList<RouteMeta>();
        // Entries whose screens do not compile yet are commented out (see the README); they come back with their screens.
        
        list.add(new RouteMeta(
                "/lecture/search",
                1,
                SearchLectureActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // Needs both productId and classId after the task segment, so a link carrying only a
        // product id does not fit.
        list.add(new RouteMeta(
                "/{coursePrefix}/trainingCamp/task/{productId}/{classId}",
                Integer.MAX_VALUE,
                TasksActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // Has no trailing id, while the kaoyan /{tiCourse}/trainingCamp/home/{productId} has one
        // more segment, so a single link never fits both.
        list.add(new RouteMeta(
                "/{coursePrefix}/trainingCamp/home",
                Integer.MAX_VALUE,
                TrainingCampHomeActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // Lacks the camp segment of the kaoyan check-in paths: /x/checkin/5 fits here, and
        // /x/camp/checkin/5 fits there.
        list.add(new RouteMeta(
                "/{tiCourse}/checkin/{productId}",
                Integer.MAX_VALUE,
                CheckInActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/{coursePrefix}/trainingCamp/buy",
                Integer.MAX_VALUE,
                CampBuyActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // The only camp path here without a leading course placeholder, so it fits just this fixed
        // string.
        list.add(new RouteMeta(
                "/camp/pay",
                Integer.MAX_VALUE,
                CampPayActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // exerciseId follows productId, so /p/trainingCamp/note/3/9 gives productId 3 and
        // exerciseId 9.
        list.add(new RouteMeta(
                "/{coursePrefix}/trainingCamp/note/{productId}/{exerciseId}",
                Integer.MAX_VALUE,
                CampEditNoteActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // Kaoyan's KYCampSummaryActivity (VallenixRouter_kaoyantraining, priority 1) wins this path;
        // the camp summary answers its hell and sub paths.
        list.add(new RouteMeta(
                "/{coursePrefix}/trainingCamp/summary/{productId}/{exerciseId}",
                Integer.MAX_VALUE,
                CampSummaryActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // The hell and sub forms add a segment before summary. /p/trainingCamp/hell/summary/3/9
        // has six segments, so it cannot fit the five-segment kaoyan summary path.
        list.add(new RouteMeta(
                "/{coursePrefix}/trainingCamp/hell/summary/{productId}/{exerciseId}",
                Integer.MAX_VALUE,
                CampSummaryActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/{coursePrefix}/trainingCamp/sub/summary/{productId}/{exerciseId}",
                Integer.MAX_VALUE,
                CampSummaryActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // Shares its shape with kaoyan entries such as /{tiCourse}/camp/tasks/{productId}, but its
        // third segment, capacity, differs, so they do not overlap.
        list.add(new RouteMeta(
                "/{tiCourse}/camp/capacity/{productId}",
                Integer.MAX_VALUE,
                CampCapacityWebActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // Fixed path with no placeholders; the download, history, search-mine and calendar entries
        // below are fixed strings as well.
        list.add(new RouteMeta(
                "/lecture/offline/user/info",
                Integer.MAX_VALUE,
                OfflineUserInfoActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // lectureId sits between literals, so /k/lecture/42/episode/list gives lectureId 42. The
        // episodeset list below inserts one more segment, so the two never fit the same link.
        list.add(new RouteMeta(
                "/{kePrefix}/lecture/{lectureId}/episode/list",
                Integer.MAX_VALUE,
                LectureEpisodeListActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // Three segments, whereas every {kePrefix}/lecture/{lectureId}/… path has at least four,
        // so mine is never read as a lecture id.
        list.add(new RouteMeta(
                "/{kePrefix}/lecture/mine",
                Integer.MAX_VALUE,
                LectureMyActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/{kePrefix}/teacher/episode/list",
                Integer.MAX_VALUE,
                TeacherEpisodeListActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/{kePrefix}/episode/favorite/list",
                Integer.MAX_VALUE,
                FavoriteEpisodeListActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/download/lecture",
                Integer.MAX_VALUE,
                DownloadLectureListActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/download/material",
                Integer.MAX_VALUE,
                DownloadMaterialListActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/{kePrefix}/lecture/{lectureId}/episodeset/episode/list",
                Integer.MAX_VALUE,
                EpisodeSetEpisodesActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/{kePrefix}/lecture/{lectureId}/extra/episodeset/list",
                Integer.MAX_VALUE,
                LectureExtraEpisodeSetListActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // Both courseId and contentId must be present; the path has no leading prefix placeholder.
        list.add(new RouteMeta(
                "/episode/joinGroup/help/wechat/{courseId}/{contentId}",
                Integer.MAX_VALUE,
                EpisodeJoinWechatHelpActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/my/history/episode/list",
                Integer.MAX_VALUE,
                HistoryEpisodesListActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // Has one more segment than the /lecture/search entry at the top, so the two fixed paths
        // never fit the same link.
        list.add(new RouteMeta(
                "/lecture/search/mine",
                Integer.MAX_VALUE,
                LectureSearchMineActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/download/note",
                Integer.MAX_VALUE,
                DownloadNoteListActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // LectureRoute is registered with the ACTIVITY type, like the screens around it.
        list.add(new RouteMeta(
                "/{kePrefix}/lecture/route/{lectureId}",
                Integer.MAX_VALUE,
                LectureRoute.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // The first of three forms for LectureSPUDetailActivity. In the /web/ and /#/ forms below,
        // the prefix comes after a fixed coursespu segment instead of first, so
        // /web/coursespu/abc/7 gives kePrefix abc and lectureSPUId 7.
        list.add(new RouteMeta(
                "/{kePrefix}/lecturespus/detail/{lectureSPUId}",
                Integer.MAX_VALUE,
                LectureSPUDetailActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/web/coursespu/{kePrefix}/{lectureSPUId}",
                Integer.MAX_VALUE,
                LectureSPUDetailActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // The pattern string begins with a literal # segment, kept as its own entry beside the
        // /web/ form with the same two placeholders.
        list.add(new RouteMeta(
                "/#/coursespu/{kePrefix}/{lectureSPUId}",
                Integer.MAX_VALUE,
                LectureSPUDetailActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/{kePrefix}/lecture/comment/{lectureId}",
                Integer.MAX_VALUE,
                LectureCommentsActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // The first of three forms for LectureDetailActivity. Note that the /#/ form below uses
        // lecturedetail, not coursedetail as in the /web/ form.
        list.add(new RouteMeta(
                "/{kePrefix}/lecture/detail/{lectureId}",
                Integer.MAX_VALUE,
                LectureDetailActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/web/coursedetail/{kePrefix}/{lectureId}",
                Integer.MAX_VALUE,
                LectureDetailActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/#/lecturedetail/{kePrefix}/{lectureId}",
                Integer.MAX_VALUE,
                LectureDetailActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // lectureSetId sits between set and list, so /k/lecture/set/8/list gives lectureSetId 8.
        list.add(new RouteMeta(
                "/{kePrefix}/lecture/set/{lectureSetId}/list",
                Integer.MAX_VALUE,
                LectureSetListActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/episode/calendar",
                Integer.MAX_VALUE,
                CalendarCompactActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // The first placeholder here is named keCourse, not kePrefix as in the neighbouring
        // lecture paths.
        list.add(new RouteMeta(
                "/{keCourse}/lecture/pay/{lectureId}",
                Integer.MAX_VALUE,
                PayActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/{kePrefix}/lecture/exercise/{lectureId}",
                Integer.MAX_VALUE,
                LectureExerciseActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // Passes 1, like the search entry at the top. The list and edit entries share the
        // episodeId placeholder and differ only in one literal segment.
        list.add(new RouteMeta(
                "/{kePrefix}/episode/comment/list/{episodeId}",
                1,
                EpisodeCommentListActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/{kePrefix}/episode/comment/edit/{episodeId}",
                1,
                EpisodeCommentEditActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // Hands the caller the list it has just built; nothing here keeps a reference to it.
        return list;
    }
}
