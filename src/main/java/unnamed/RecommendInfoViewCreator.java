/*
 * Builds a standalone view for one recommended item, choosing the view class by the item's numeric
 * type code. Each view is bound at once, either with action sets from an article or post action
 * handler tagged with the card name, or with the lecture data. getTypeName maps the same three
 * codes to display labels, and any other code gets an empty string.
 */
package unnamed;

import android.view.View;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.home.feed.data.RecommendInfo;
import com.vallenix.android.moment.home.feed.examexperience.ExamZhaokaoView;
import com.vallenix.android.moment.lecture.LectureContentView;
import com.vallenix.android.moment.relatedobject.RelatedExamArticleView;
import com.vallenix.android.moment.relatedobject.RelatedExamPostView;

/**
 * 提供 RecommendInfo view 的构造
 */
public class RecommendInfoViewCreator {
    private FbActivity activity;

    public RecommendInfoViewCreator(FbActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns null for any type code other than 1, 3 and 14, so callers must handle a missing
     * view.
     */
    public View createView(RecommendInfo info, String cardName) {
        View view = null;
        if (info.getType() == 1) {
            Article article = info.getArticle();
            // A null article skips the zhaokao check and goes to the generic article view with a
            // null article.
            if (article != null && Article.isZhaoKao(article.getCategory())) {
                ExamZhaokaoView zhaokaoView = new ExamZhaokaoView(activity);
                view = zhaokaoView;
                // Null actions and a false flag are passed to createActions, and the bind call
                // also gets false.
                zhaokaoView.bind(article, new ArticleActionHandler(activity, cardName).createActions(null,
                        null,
                        false), false);
            } else {
                RelatedExamArticleView articleView = new RelatedExamArticleView(activity);
                view = articleView;
                articleView.bindArticle(article, new ArticleActionHandler(activity, cardName).createActions(null, null,
                        false));
            }
        } else if (info.getType() == 3) {
            RelatedExamPostView postView = new RelatedExamPostView(activity);
            view = postView;
            postView.bindPost(info.getPost(), new PostActionHandler(activity, cardName).createActions(null, null, false));
        } else if (info.getType() == 14) {
            LectureContentView lectureContentView = new LectureContentView(activity);
            view = lectureContentView;
            lectureContentView.bind(info.getLecture());
        }
        return view;
    }

    /**
     * Uses the same type codes as createView, so a new code must be added to both methods.
     */
    public static String getTypeName(int type) {
        return type == 1 ? "干货" :
                (type == 3 ? "帖子" :
                        (type == 14 ? "课程" : ""));
    }
}
