/*
 * Registers the community screens as RouteMeta entries, pairing each path template with its
 * activity class, the value 1 and the type ACTIVITY. Templates with a brace segment, such as
 * {articleId}, {questionId} or {topicId}, carry one path variable; the rest are fixed paths.
 * routeList builds a fresh list of 31 entries on each call, so changing it affects no other
 * caller.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

/** The community's own screens, at the paths its code opens them by (their path variables are the screens' own). */
public class VallenixRouter_moment implements RouteProvider {

    @Override
    public List<RouteMeta> routeList() {

        List<RouteMeta> metaList = new ArrayList<>();
        // The article id is a path segment here, not a request parameter, so the path must end
        // with it after detail.
        metaList.add(new RouteMeta("/moment/article/detail/{articleId}", 1, com.vallenix.android.moment.article.activity.ArticleDetailActivity.class, RouteMeta.Type.ACTIVITY));
        // The user search for mentions sits under /moment/at although its activity lives in the
        // post creation package.
        metaList.add(new RouteMeta("/moment/at/search/user", 1, com.vallenix.android.moment.post.create.at.AtSearchUserListActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/moment/black_list", 1, com.vallenix.android.moment.post.homepage.blacklist.BlackListActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/moment/column/article_list/page", 1, com.vallenix.android.moment.article.homepage.ColumnHomeActivity.class, RouteMeta.Type.ACTIVITY));
        // The large and small comment editors are separate activities under sibling paths that
        // differ only in the last segment.
        metaList.add(new RouteMeta("/moment/comment/add/large_mode", 1, com.vallenix.android.moment.comment.add.AddCommentLargeModeActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/moment/comment/add/small_mode", 1, com.vallenix.android.moment.comment.add.AddCommentSmallModeActivity.class, RouteMeta.Type.ACTIVITY));
        // This and the notification comment detail below share a package but are distinct classes
        // at distinct paths, so each path opens its own screen.
        metaList.add(new RouteMeta("/moment/comment/detail", 1, com.vallenix.android.moment.comment.detail.CommentDetailActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/moment/experience/detail", 1, com.vallenix.android.moment.topic.examexperience.ExamExperienceActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/moment/fund", 1, com.vallenix.android.moment.post.homepage.fund.FundActivity.class, RouteMeta.Type.ACTIVITY));
        // The report screen belongs to the home feed package, as its path shows.
        metaList.add(new RouteMeta("/moment/home/feed/report", 1, com.vallenix.android.moment.home.feed.ReportActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/moment/hotsearch/post/create", 1, com.vallenix.android.moment.topic.createpost.CreatePostForHotSearchActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/moment/notification/comment/detail", 1, com.vallenix.android.moment.comment.detail.NotificationCommentDetailActivity.class, RouteMeta.Type.ACTIVITY));
        // The quiet post creator and the hot-search post creator above are separate activities
        // reached by separate fixed paths.
        metaList.add(new RouteMeta("/moment/post/create/quiet", 1, com.vallenix.android.moment.post.create.CreatePostQuietActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/moment/post/forward", 1, com.vallenix.android.moment.post.forward.ForwardPostActivity.class, RouteMeta.Type.ACTIVITY));
        // Answer, detail and reject all take {questionId} as their last segment, while create,
        // evaluate and pay carry no path variable.
        metaList.add(new RouteMeta("/moment/question/answer/{questionId}", 1, com.vallenix.android.moment.question.answer.AnswerQuestionActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/moment/question/create", 1, com.vallenix.android.moment.question.create.CreateQuestionActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/moment/question/detail/{questionId}", 1, com.vallenix.android.moment.question.detail.QuestionDetailActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/moment/question/evaluate", 1, com.vallenix.android.moment.question.detail.QuestionEvaluateActivity.class, RouteMeta.Type.ACTIVITY));
        // The pay screen's path has no id segment, so whatever it needs is not taken from the
        // path.
        metaList.add(new RouteMeta("/moment/question/pay", 1, com.vallenix.android.moment.question.pay.question.QuestionPayActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/moment/question/reject/{questionId}", 1, com.vallenix.android.moment.question.reject.RejectActivity.class, RouteMeta.Type.ACTIVITY));
        // Region selection comes from the home zhaokao package but is still registered under the
        // /moment prefix.
        metaList.add(new RouteMeta("/moment/region/select", 1, com.vallenix.android.moment.home.zhaokao.region.RegionSelectActivity.class, RouteMeta.Type.ACTIVITY));
        // The two replier lists, all and by tag, are different activities under sibling paths.
        metaList.add(new RouteMeta("/moment/replier/list/all", 1, com.vallenix.android.moment.question.replier.all.AllReplierListActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/moment/replier/list/tag", 1, com.vallenix.android.moment.question.replier.tag.TagReplierListActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/moment/search/topic_rank", 1, com.vallenix.android.moment.topic.rank.HotSearchRankActivity.class, RouteMeta.Type.ACTIVITY));
        // Three share screens follow; the exam lecture and morning read ones come from the same
        // article share package, the question one from the question package.
        metaList.add(new RouteMeta("/moment/share/exam_lecture", 1, com.vallenix.android.moment.article.share.ShareExamLectureActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/moment/share/morning_read", 1, com.vallenix.android.moment.article.share.ShareMorningReadActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/moment/share/question", 1, com.vallenix.android.moment.question.share.ShareQuestionActivity.class, RouteMeta.Type.ACTIVITY));
        // The fixed paths hot and select sit beside the template /moment/topic/{topicId}, which
        // takes the topic id from the path.
        metaList.add(new RouteMeta("/moment/topic/hot", 1, com.vallenix.android.moment.topic.hot.TopicHotActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/moment/topic/select", 1, com.vallenix.android.moment.topic.select.SelectTopicActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/moment/topic/{topicId}", 1, com.vallenix.android.moment.topic.TopicActivity.class, RouteMeta.Type.ACTIVITY));
        // User settings, like the blacklist and fund screens, come from the post homepage package.
        metaList.add(new RouteMeta("/moment/user_setting", 1, com.vallenix.android.moment.post.homepage.usersetting.UserSettingActivity.class, RouteMeta.Type.ACTIVITY));
        return metaList;
    }
}
