/*
 * Shows a paged recommendation feed in a RecyclerView. getItemViewType maps each BaseData item to
 * one of the private view type codes, createItemViewHolder builds the holder for that code, and
 * bindItem casts the item back and fills that holder. setResult keeps the current PagingResult in
 * feedData, and the update, refresh and remove methods edit its items list in place and then send
 * the matching RecyclerView notification. Exam-section rows are told apart either by being wrapped
 * in ExamRecommendInfo or by being one of the marker objects from RecommendFeedLoader.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.home.feed.data.Attribute;
import com.vallenix.android.moment.home.feed.data.ExamRecommendInfo;
import com.vallenix.android.moment.home.feed.data.HotSearchBannerWrapper;
import com.vallenix.android.moment.home.feed.data.RecommendInfo;
import com.vallenix.android.moment.home.feed.data.RecommendWrapper;
import com.vallenix.android.moment.home.feed.data.TopicList;
import com.vallenix.android.moment.home.feed.examexperience.ExamArticleViewHolder;
import com.vallenix.android.moment.home.feed.examexperience.ExamLectureViewHolder;
import com.vallenix.android.moment.home.feed.examexperience.ExamPostViewHolder;
import com.vallenix.android.moment.home.feed.viewholder.ArticleViewHolder;
import com.vallenix.android.moment.home.feed.viewholder.ExamExperienceCollapseViewHolder;
import com.vallenix.android.moment.home.feed.viewholder.ExamExperienceHeaderViewHolder;
import com.vallenix.android.moment.home.feed.viewholder.HotSearchBannerViewHolder;
import com.vallenix.android.moment.home.feed.viewholder.LectureViewHolder;
import com.vallenix.android.moment.home.feed.viewholder.PostViewHolder;
import com.vallenix.android.moment.home.feed.viewholder.QuestionViewHolder;
import com.vallenix.android.moment.home.feed.viewholder.RecommendBannerViewHolder;
import com.vallenix.android.moment.home.feed.viewholder.TopicViewHolder;
import com.vallenix.android.moment.home.feed.viewholder.ZhaokaoAddCounselorBannerViewHolder;
import com.vallenix.android.moment.home.feed.viewholder.ZhaokaoViewHolder;
import com.vallenix.android.moment.home.zhaokao.data.ZhaokaoAddCounselorBanner;
import com.vallenix.android.moment.lecture.Lecture;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.question.data.Question;
import com.vallenix.android.moment.question.replier.recommend.RecommendRepliers;
import com.vallenix.android.moment.question.replier.recommend.RecommendRepliersViewHolder;
import com.vallenix.android.moment.topic.Topic;

import java.util.ArrayList;
import java.util.List;

public class RecommendFeedAdapter extends PagingAdapter<BaseData, RecyclerView.ViewHolder> {
    /**
     * Passed to the banner and Zhaokao holders and to exposure tracking; when it equals 5, the
     * third bind argument of both Zhaokao holders is true.
     */
    private final int pageType;
    /**
     * Null until setResult runs, and every update, refresh and removal method returns early while
     * it is null.
     */
    private PagingResult<BaseData> feedData;

    /**
     * Action objects handed to the matching holders in bindItem; they are stored once and never
     * replaced.
     */
    private final PostActionFilters postOptions;
    private final ArticleActions articleOptions;
    private final LectureFilter lectureOptions;
    private final QuestionActions questionOptions;
    private final TopicViewHolder.TopicClickCallback topicOptions;

    /**
     * View type codes run from 1985 to 2006, with no 1987 or 1988. They must stay distinct from
     * each other and from the codes super.getItemViewType returns, or createItemViewHolder and
     * bindItem would pick the wrong holder and cast.
     */
    private final int typeRecommendWrapper = 1985;

    private final int typeRecommendBanner = 1986;

    private final int typeZhaokao = 1989;
    private final int typeArticle = 1990;
    private final int typePost = 1991;
    private final int typeQuestion = 1992;
    private final int typeTopic = 1993;
    private final int typeRepliers = 1994;

    private final int typeCounselorBanner = 1995;
    private final int typeTopicList = 1996;
    private final int typeHotSearchBanner = 1997;
    private final int typeExamHeader = 1998;
    private final int typeExamArticle = 1999;
    private final int typeExamZhaokao = 2000;
    private final int typeExamPost = 2001;
    private final int typeExamLecture = 2002;

    private final int typeExamSectionC = 2003;
    private final int typeExamSectionD = 2004;
    // 网课
    private final int typeLecture = 2005;
    private final int typeExamCollapse = 2006;

    public RecommendFeedAdapter(int pageType, AdapterConfig config,
                       ArticleActions articleOptions,
                       PostActionFilters postOptions,
                       LectureFilter lectureOptions,
                       QuestionActions questionOptions,
                       Callback2<Integer, Boolean> collapseCallback,
                       TopicViewHolder.TopicClickCallback topicOptions) {
        // config goes to PagingAdapter; the action objects are kept only for binding.
        super(config);
        this.pageType = pageType;
        this.postOptions = postOptions;
        this.articleOptions = articleOptions;
        this.lectureOptions = lectureOptions;
        this.questionOptions = questionOptions;
        this.topicOptions = topicOptions;
    }

    @Override
    public void setResult(PagingResult<BaseData> result) {
        // Clears the result's oldItems before the base class receives it. The result must not be
        // null, because its oldItems field is read first.
        if (CollectionUtils.isNotEmpty(result.oldItems)) {
            result.oldItems.clear();
        }
        super.setResult(result);
        // The same result object is kept, so the update and remove methods work on its items list.
        this.feedData = result;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // A code with no case returns null. Each code this class returns from getItemViewType has
        // a case here.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case typeRecommendWrapper:
                holder = new RollingBannerViewHolder(parent);
                break;
            case typeRecommendBanner:
                holder = new RecommendBannerViewHolder(parent);
                break;
            case typeZhaokao:
                holder = new ZhaokaoViewHolder(parent);
                break;
            case typeArticle:
                holder = new ArticleViewHolder(parent);
                break;
            case typePost:
                holder = new PostViewHolder(parent);
                break;
            case typeQuestion:
                holder = new QuestionViewHolder(parent);
                break;
            case typeTopic:
                holder = new TopicViewHolder(parent);
                break;
            case typeRepliers:
                holder = new RecommendRepliersViewHolder(parent);
                break;
            case typeCounselorBanner:
                holder = new ZhaokaoAddCounselorBannerViewHolder(parent);
                break;
            case typeTopicList:
                holder = new RecommendTopicsViewHolder(parent);
                break;
            case typeHotSearchBanner:
                holder = new HotSearchBannerViewHolder(parent);
                break;
            case typeExamHeader:
                holder = new ExamExperienceHeaderViewHolder(parent);
                break;
            case typeExamArticle:
                holder = new ExamArticleViewHolder(parent);
                break;
            case typeExamZhaokao:
                holder = new ZhaokaoArticleViewHolder(parent);
                break;
            case typeExamPost:
                holder = new ExamPostViewHolder(parent);
                break;
            case typeExamLecture:
                holder = new ExamLectureViewHolder(parent);
                break;
            case typeExamSectionC:
                holder = new ThinDividerViewHolder(parent);
                break;
            case typeExamSectionD:
                holder = new HighDividerViewHolder(parent);
                break;
            case typeLecture:
                holder = new LectureViewHolder(parent);
                break;
            case typeExamCollapse:
                holder = new ExamExperienceCollapseViewHolder(parent);
                break;
        }
        return holder;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // The view type is computed again for the position, so each cast below matches the class
        // that getItemViewType tested for that item.
        int type = getItemViewType(position);
        switch (type) {
            case typeRecommendWrapper:
                // A RecommendWrapper reaches this case only when its banner type is 2. Other
                // wrappers go to the next case, which binds only getRecommendBanner.
                RecommendWrapper recommendWrapper = (RecommendWrapper) getItem(position);
                ((RollingBannerViewHolder) holder).bind(recommendWrapper);
                break;
            case typeRecommendBanner:
                RecommendWrapper recommendBanner = (RecommendWrapper) getItem(position);
                ((RecommendBannerViewHolder) holder).bind(recommendBanner.getRecommendBanner(), pageType);
                break;
            case typeHotSearchBanner:
                ((HotSearchBannerViewHolder) holder).bind((HotSearchBannerWrapper) getItem(position));
                break;
            case typeCounselorBanner:
                ((ZhaokaoAddCounselorBannerViewHolder) holder).bind((ZhaokaoAddCounselorBanner) getItem(position));
                break;
            case typeZhaokao:
                RecommendInfo zhaokaoRecommends = (RecommendInfo) getItem(position);
                Article zhaokao = zhaokaoRecommends.getArticle();
                ((ZhaokaoViewHolder) holder).bind(zhaokao, articleOptions, pageType == 5);
                // Show type 1 hides the feedback control while keeping its space, and records an
                // exposure event. Any other value makes the control visible again, which is needed
                // because a recycled holder keeps the visibility set by its previous bind.
                if (zhaokao.getShowType() == 1) {
                    holder.itemView.findViewById(R.id.feedback).setVisibility(View.INVISIBLE);
                    BannerTrackHelper.trackArticleBanner("fb_banner_exposure", pageType, zhaokao);
                } else {
                    holder.itemView.findViewById(R.id.feedback).setVisibility(View.VISIBLE);
                }
                break;
            case typeArticle: {
                RecommendInfo info = (RecommendInfo) getItem(position);
                ((ArticleViewHolder) holder).bind(info.getArticle(), articleOptions);
                Article article = info.getArticle();
                // A type-1 entry with a null article can reach this case, so the show-type check
                // is guarded against null.
                if (article != null && article.getShowType() == 1) {
                    holder.itemView.findViewById(R.id.feedback).setVisibility(View.INVISIBLE);
                    BannerTrackHelper.trackArticleBanner("fb_banner_exposure", pageType, article);
                } else {
                    holder.itemView.findViewById(R.id.feedback).setVisibility(View.VISIBLE);
                }
                break;
            }
            case typePost: {
                Post post = ((RecommendInfo) getItem(position)).getPost();
                ((PostViewHolder) holder).bind(post, postOptions);
                // Same feedback and exposure rule as for articles, but with post tracking.
                if (post.getShowType() == 1) {
                    holder.itemView.findViewById(R.id.feedback).setVisibility(View.INVISIBLE);
                    BannerTrackHelper.trackPostBanner("fb_banner_exposure", pageType, post);
                } else {
                    holder.itemView.findViewById(R.id.feedback).setVisibility(View.VISIBLE);
                }
                break;
            }
            case typeQuestion: {
                Question question = ((RecommendInfo) getItem(position)).getQuestion();
                ((QuestionViewHolder) holder).bind(question, questionOptions);
                // Feedback is shown for a free question or for any show type other than 1; only a
                // non-free question with show type 1 hides it. No exposure is tracked for
                // questions.
                if (question.isFree() || question.getShowType() != 1) {
                    holder.itemView.findViewById(R.id.feedback).setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.findViewById(R.id.feedback).setVisibility(View.INVISIBLE);
                }
                break;
            }
            case typeTopic: {
                Topic topic= ((RecommendInfo) getItem(position)).getData(Topic.class);
                ((TopicViewHolder) holder).bind(topic, topicOptions);
                // Only topics stuck to the top record an exposure, and this case does not change
                // the feedback control.
                if (topic.getIsStickTop()) {
                    BannerTrackHelper.trackTopicBanner("fb_banner_exposure", pageType, topic);
                }
                break;
            }
            case typeLecture: {
                Lecture lecture = ((RecommendInfo) getItem(position)).getLecture();
                ((LectureViewHolder) holder).bind(lecture, lectureOptions);
                break;
            }
            case typeRepliers: {
                RecommendInfo info = (RecommendInfo) getItem(position);
                RecommendRepliers repliers = info.getRepliers();
                ((RecommendRepliersViewHolder) holder).setRepliers(repliers == null ? null : repliers.getRepliers());
                break;
            }
            case typeTopicList: {
                BaseData topicList = getItem(position);
                // The cast to RecommendInfo is guarded; any other item leaves the holder's topics
                // unchanged.
                if (topicList instanceof RecommendInfo) {
                    ((RecommendTopicsViewHolder) holder).setTopics(((RecommendInfo) topicList).getData(TopicList.class).getTopics());
                }
                break;
            }
            case typeExamArticle: {
                ExamRecommendInfo examRecommend = (ExamRecommendInfo) getItem(position);
                ((ExamArticleViewHolder) holder).bindArticle(examRecommend.recommendInfo.getArticle(), articleOptions);
                // Exam article rows always hide feedback, whatever the item's show type.
                holder.itemView.findViewById(R.id.feedback).setVisibility(View.INVISIBLE);
                break;
            }
            case typeExamZhaokao: {
                Article zhaokaoE = ((ExamRecommendInfo) getItem(position)).recommendInfo.getArticle();
                ((ZhaokaoArticleViewHolder) holder).bind(zhaokaoE, articleOptions, pageType == 5);
                // Exam Zhaokao rows also always hide feedback, and they take the same pageType ==
                // 5 flag as the plain Zhaokao holder.
                holder.itemView.findViewById(R.id.feedback).setVisibility(View.INVISIBLE);
                break;
            }
            case typeExamPost: {
                Post post = ((ExamRecommendInfo) getItem(position)).recommendInfo.getPost();
                ((ExamPostViewHolder) holder).bindPost(post, postOptions);
                // Exam post rows always hide feedback.
                holder.itemView.findViewById(R.id.feedback).setVisibility(View.INVISIBLE);
                break;
            }
            case typeExamLecture: {
                Lecture lecture = ((ExamRecommendInfo) getItem(position)).recommendInfo.getLecture();
                ((ExamLectureViewHolder) holder).bindLecture(lecture);
                break;
            }
            // Divider rows carry no data, so there is nothing to bind.
            case typeExamSectionC: {
                break;
            }
            case typeExamSectionD: {
                break;
            }
            case typeExamCollapse:
                ((ExamExperienceCollapseViewHolder) holder).refreshEntry();
                break;
            default: {
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position and anything past it use the base code without reading an item. For
        // example, with getItemCount() of 10, positions 9 and above never call getItem.
        if (position >= getItemCount() - 1) {
            return super.getItemViewType(position);
        }
        BaseData data = getItem(position);
        // The instanceof checks run in order, and the first match decides the code.
        if (data instanceof HotSearchBannerWrapper) {
            return typeHotSearchBanner;
        }
        if (data instanceof RecommendWrapper) {
            RecommendWrapper wrapper = (RecommendWrapper) data;
            // Banner type 2 selects the rolling banner; any other value selects the single banner.
            return wrapper.getBannerType() == 2 ? typeRecommendWrapper : typeRecommendBanner;
        }
        if (data instanceof ZhaokaoAddCounselorBanner) {
            return typeCounselorBanner;
        }
        if (data instanceof RecommendInfo) {
            RecommendInfo info = (RecommendInfo) data;
            // A RecommendInfo whose type matches none of the listed values falls through the
            // remaining checks to the base code.
            int type = info.getType();
            if (type == 1) {
                Article article = info.getArticle();
                // An article whose category passes Article.isZhaoKao gets the Zhaokao layout. A
                // type-1 entry with a null article gets the plain article layout.
                if (article != null && Article.isZhaoKao(article.getCategory())) {
                    return typeZhaokao;
                } else {
                    return typeArticle;
                }
            } else if (type == 3) {
                return typePost;
            } else if (type == 5) {
                return typeQuestion;
            } else if (type == 8) {
                return typeTopic;
            }  else if (type == 9) {
                return typeRepliers;
            } else if (type == 10) {
                return typeTopicList;
            } else if (type == 14) {
                return typeLecture;
            }
        }
        if (data instanceof ExamRecommendInfo) {
            // An exam entry wraps a RecommendInfo and is mapped by the same type values to
            // separate exam layouts; only types 1, 3 and 14 are handled.
            RecommendInfo info = ((ExamRecommendInfo) data).recommendInfo;
            int type = info.getType();
            if (type == 1) {
                Article article = info.getArticle();
                if (article != null && Article.isZhaoKao(article.getCategory())) {
                    return typeExamZhaokao;
                } else {
                    return typeExamArticle;
                }
            } else if (type == 3) {
                return typeExamPost;
            } else if (type == 14) {
                return typeExamLecture;
            }
        }
        // The markers are matched by identity, so only the exact shared instances from
        // RecommendFeedLoader select these rows, not equal copies. TOP_DIVIDER maps to the
        // collapse row.
        if (data == RecommendFeedLoader.HEADER_MARKER) {
            return typeExamHeader;
        }
        if (data == RecommendFeedLoader.BOTTOM_DIVIDER) {
            return typeExamSectionD;
        }
        if (data == RecommendFeedLoader.ITEM_DIVIDER) {
            return typeExamSectionC;
        }
        if (data == RecommendFeedLoader.TOP_DIVIDER) {
            return typeExamCollapse;
        }
        return super.getItemViewType(position);
    }

    @Override
    protected boolean shouldLoadMore(int nextIndex) {
        // More data is requested once nextIndex reaches the last two positions. With 20 items,
        // indexes 18 and 19 return true and 17 returns false.
        return nextIndex > getItemCount() - 3;
    }

    public void updateAttribute(Attribute attribute) {
        // Returns quietly before setResult or when no attribute is given. Attribute types other
        // than 1, 3 and 5 change nothing.
        if (feedData == null || attribute == null) {
            return;
        }
        switch (attribute.getType()) {
            case 1:
                updateArticleAttribute(attribute);
                break;
            case 3:
                updatePostAttribute(attribute);
                break;
            case 5:
                updateQuestionAttribute(attribute);
                break;
        }
    }

    private void updateArticleAttribute(Attribute attribute) {
        Article article;
        // Finds the first type-1 entry whose article id equals the attribute id, copies the
        // favorite and like flags and both counts onto that article, and refreshes only that row.
        // The break leaves later entries with the same id unchanged.
        for (BaseData data : feedData.items) {
            if (!(data instanceof RecommendInfo)) {
                continue;
            }
            RecommendInfo info = (RecommendInfo) data;
            if (info.getType() != 1) {
                continue;
            }
            article = info.getArticle();
            if (article == null || article.getId() != attribute.getId()) {
                continue;
            }
            // The article object is changed in place, so the new values show as soon as the row is
            // bound again.
            article.setFavor(attribute.isFavorite());
            article.setLike(attribute.isLike());
            article.setLikeNum(attribute.getLikeNum());
            article.setCommentNum(attribute.getCommentNum());
            info.setArticle(article);
            refreshItem(data);
            break;
        }
    }

    private void updatePostAttribute(Attribute attribute) {
        Post post;
        // Same search as for articles, restricted to type-3 entries and matched on the post id.
        for (BaseData data : feedData.items) {
            if (!(data instanceof RecommendInfo)) {
                continue;
            }
            RecommendInfo info = (RecommendInfo) data;
            if (info.getType() != 3) {
                continue;
            }
            post = info.getPost();
            // Ids are compared with !=, so they must be numerically equal to match.
            if (post.getId() != attribute.getId()) {
                continue;
            }
            post.setFavored(attribute.isFavorite());
            post.setLiked(attribute.isLike());
            post.setLikeNum(attribute.getLikeNum());
            post.setCommentNum(attribute.getCommentNum());
            info.setPost(post);
            refreshItem(data);
            break;
        }
    }

    private void updateQuestionAttribute(Attribute attribute) {
        Question question;
        // Same search for type-5 entries. Only the like flag and the two counts are copied; the
        // attribute's favorite flag is not read.
        for (BaseData data : feedData.items) {
            if (!(data instanceof RecommendInfo)) {
                continue;
            }
            RecommendInfo info = (RecommendInfo) data;
            if (info.getType() != 5) {
                continue;
            }
            question = info.getQuestion();
            if (question.getId() != attribute.getId()) {
                continue;
            }
            question.setIsLiked(attribute.isLike());
            question.setLikeNum(attribute.getLikeNum());
            question.setCommentNum(attribute.getCommentNum());
            info.setQuestion(question);
            refreshItem(data);
            break;
        }
    }

    public void refreshItem(BaseData data) {
        if (feedData == null || data == null) {
            return;
        }
        // indexOf uses equals, so the first equal element gives the position.
        int index = feedData.items.indexOf(data);
        if (index < 0) {
            return;
        }
        // Inserting the same object at index and then removing the element pushed to index+1
        // leaves the contents as before. For example, [a,b,c] at index 1 becomes [a,b,b,c] and
        // then [a,b,c]. notifyItemChanged then rebinds that single row.
        feedData.items.add(index, data);
        feedData.items.remove(index + 1);
        notifyItemChanged(index);
    }

    // 移除 post
    public void removePost(final Post post) {
        // Matches a type-3 entry whose post id equals the given post's id; only the first match is
        // removed.
        removeItemsWhere(info -> 3 == info.getType() && info.getPost().getId() == post.getId());
    }

    // 移除 文章
    public void removeArticle(final Article article) {
        // The article is checked for null before its id is read, and only the first match is
        // removed.
        removeItemsWhere(info -> 1 == info.getType() && info.getArticle() != null && info.getArticle().getId() == article.getId());
    }

    // 移除 问题
    public void removeQuestion(final Question question) {
        // Matches a type-5 entry by question id and removes only the first match.
        removeItemsWhere(info -> 5 == info.getType() && info.getQuestion().getId() == question.getId());
    }

    // 移除内容
    private void removeItemsWhere(final Callback2<RecommendInfo, Boolean> predicate) {
        // Nothing happens before setResult, on an empty list, or without a predicate.
        if (feedData == null || CollectionUtils.isEmpty(feedData.items)) {
            return;
        }

        if (predicate == null) {
            return;
        }
        RecommendInfo recommendInfo = null;
        // Stops at the first RecommendInfo the predicate accepts; items of other classes are never
        // passed to it.
        for (BaseData data : feedData.items) {
            if ((data instanceof RecommendInfo) && predicate.apply((RecommendInfo) data)) {
                recommendInfo = (RecommendInfo) data;
                break;
            }
        }
        if (recommendInfo == null) {
            return;
        }
        // The position is looked up before removal because notifyItemRemoved needs the index,
        // which animates just that row away.
        int index = feedData.items.indexOf(recommendInfo);
        if (index < 0) {
            return;
        }
        feedData.items.remove(index);
        notifyItemRemoved(index);
    }

    public void removePostsByUser(final long uid) {
        // Compares the post author's user id with uid, and every matching type-3 entry is removed,
        // not just the first.
        removeAllWhere(info -> 3 == info.getType() && info.getPost().getUserInfo().getUserId() == uid);
    }

    // 移除内容
    private void removeAllWhere(final Callback2<RecommendInfo, Boolean> predicate) {
        if (feedData == null || CollectionUtils.isEmpty(feedData.items)) {
            return;
        }

        if (predicate == null) {
            return;
        }

        // Matches are collected first and removed after the loop, because removing from
        // feedData.items inside the for-each would throw ConcurrentModificationException.
        List<BaseData> selected = new ArrayList<>();
        int index;
        for (BaseData data : feedData.items) {
            if ((data instanceof RecommendInfo) && predicate.apply((RecommendInfo) data)) {
                // indexOf finds the element being iterated, so the index is never negative here
                // and every match is collected.
                index = feedData.items.indexOf(data);
                if (index >= 0) {
                    selected.add(data);
                }
            }
        }
        for (int i = 0; i < selected.size(); i++) {
            BaseData data = selected.get(i);
            // remove(Object) drops the first element equal to data each time it is called.
            feedData.items.remove(data);
        }
        // Matches can sit at scattered positions, so the whole list is redrawn instead of sending
        // a notice per row. This runs even when nothing matched.
        notifyDataSetChanged();
    }
}
