/*
 * Maps member, e-book, rights and VIP lecture plan paths to their screens. routeList builds a new
 * ArrayList, adds one RouteMeta per path pattern with Integer.MAX_VALUE and
 * RouteMeta.Type.ACTIVITY, and returns it. Several screens answer more than one path:
 * MemberRightsActivity takes four, two of them with a course variable, and the two e-book comment
 * screens take the book id from the path.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.vip.article.ArticleListActivity;
import com.vallenix.android.module.vip.course.activity.MemberEpisodeListActivity;
import com.vallenix.android.module.vip.course.activity.MemberLectureActivity;
import com.vallenix.android.module.vip.cram.home.CramActivity;
import com.vallenix.android.module.vip.ebook.comment.CommentActivity;
import com.vallenix.android.module.vip.ebook.comment.CommentListActivity;
import com.vallenix.android.module.vip.ebook.detail.EBookDetailActivity;
import com.vallenix.android.module.vip.ebook.list.EBookActivity;
import com.vallenix.android.module.vip.ebook.mybag.MyBagActivity;
import com.vallenix.android.module.vip.ebook.pay.EBookPayActivity;
import com.vallenix.android.module.vip.ebook.read.EbookPdfViewActivity;
import com.vallenix.android.module.vip.ebook.read.EbookViewActivity;
import com.vallenix.android.module.vip.ebook.read.EpubViewActivity;
import com.vallenix.android.module.vip.pay.huabei.PayActivity;
import com.vallenix.android.module.vip.rights.MemberRightsActivity;
import com.vallenix.android.module.vip.rights.RightsBenefitActivity;
import com.vallenix.android.module.vip.systemclassrighits.SystemClassRightsActivity;
import com.vallenix.android.module.vip_lecture.buy.VIPLectureBuyActivity;
import com.vallenix.android.module.vip_lecture.home.VIPLectureHomeActivity;
import com.vallenix.android.module.vip_lecture.home.exercise_phase.VIPLecturePhaseModuleItemDetailActivity;
import com.vallenix.android.module.vip_lecture.home.forecast.VIPLectureForecastActivity;
import com.vallenix.android.module.vip_lecture.home.progress.VIPLectureProgressActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_vip implements RouteProvider {
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> buffer = new ArrayList<>();

        buffer.add(new RouteMeta("/systemClass/rights/{type}", Integer.MAX_VALUE,
                SystemClassRightsActivity.class, RouteMeta.Type.ACTIVITY));

        // This six-segment episode-list path and the four-segment lecture path below share the
        // /{kePrefix}/member/lecture/ prefix; the latter calls its id courseId, not lectureId.
        buffer.add(new RouteMeta("/{kePrefix}/member/lecture/{lectureId}/episode/list", Integer.MAX_VALUE,
                MemberEpisodeListActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/{kePrefix}/member/lecture/{courseId}", Integer.MAX_VALUE,
                MemberLectureActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/{tiCourse}/member/cram/home", Integer.MAX_VALUE,
                CramActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/member/article/list", Integer.MAX_VALUE,
                ArticleListActivity.class, RouteMeta.Type.ACTIVITY));

        // Three reader screens: /epub/view and /ebook/view have no variables, while
        // /vip/ebook/{bookId} carries the book id for EbookPdfViewActivity.
        buffer.add(new RouteMeta("/epub/view", Integer.MAX_VALUE,
                EpubViewActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/ebook/view", Integer.MAX_VALUE,
                EbookViewActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/vip/ebook/{bookId}", Integer.MAX_VALUE,
                EbookPdfViewActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/member/ebook/mybag", Integer.MAX_VALUE,
                MyBagActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/member/ebook/detail", Integer.MAX_VALUE,
                EBookDetailActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/member/ebook/list", Integer.MAX_VALUE,
                EBookActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/member/ebook/pay", Integer.MAX_VALUE,
                EBookPayActivity.class, RouteMeta.Type.ACTIVITY));

        // The comment list and comment creation paths both carry bookId and differ only in the
        // list or create segment.
        buffer.add(new RouteMeta("/ebook/comment/list/{bookId}", Integer.MAX_VALUE,
                CommentListActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/ebook/comment/create/{bookId}", Integer.MAX_VALUE,
                CommentActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/member/pay", Integer.MAX_VALUE,
                PayActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/member/rights", Integer.MAX_VALUE,
                MemberRightsActivity.class, RouteMeta.Type.ACTIVITY));

        // With /member/rights above and /member/center below, this and the next entry give
        // MemberRightsActivity four paths; the course segment is coursePrefix here and
        // coursePrefix2 in the next, so /abc/member/center fits this entry and /abc/member fits
        // the next.
        buffer.add(new RouteMeta("/{coursePrefix}/member/center", Integer.MAX_VALUE,
                MemberRightsActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/{coursePrefix2}/member", Integer.MAX_VALUE,
                MemberRightsActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/member/center", Integer.MAX_VALUE,
                MemberRightsActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/rights/benefit", Integer.MAX_VALUE,
                RightsBenefitActivity.class, RouteMeta.Type.ACTIVITY));

        // VIP lecture plan: paths the program opens whose screens name the same path variables.
        buffer.add(new RouteMeta("/{tiCourse}/vip_lecture/home", Integer.MAX_VALUE,
                VIPLectureHomeActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/{tiCourse}/vip_lecture/buy", Integer.MAX_VALUE,
                VIPLectureBuyActivity.class, RouteMeta.Type.ACTIVITY));

        // The progress path takes lectureId after the tiCourse prefix, and the forecast path below
        // takes lectureId with no course prefix at all.
        buffer.add(new RouteMeta("/{tiCourse}/vip_lecture/progress/{lectureId}", Integer.MAX_VALUE,
                VIPLectureProgressActivity.class, RouteMeta.Type.ACTIVITY));

        // Unlike its tiCourse siblings, this detail path names its course segment keCourse and
        // carries no id in the path.
        buffer.add(new RouteMeta("/{keCourse}/vip_lecture/phase/module_item/detail", Integer.MAX_VALUE,
                VIPLecturePhaseModuleItemDetailActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/vip_lecture/forecast/{lectureId}", Integer.MAX_VALUE,
                VIPLectureForecastActivity.class, RouteMeta.Type.ACTIVITY));

        return buffer;
    }
}
