/*
 * Paged adapter for a topic detail feed that mixes header, placeholder, divider and section-header
 * rows with recommended articles, posts and lectures. getItemViewType maps each row to a view
 * type, createItemViewHolder builds the matching holder, and bindItem feeds it either the stored
 * topic or the RecommendInfo payload. setResult keeps the paging result, so addPost, replaceItem
 * and removeArticle can edit its item list in place and send fine-grained change notices. The last
 * position is always left to the superclass.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.home.feed.data.RecommendInfo;
import com.vallenix.android.moment.home.feed.viewholder.ArticleViewHolder;
import com.vallenix.android.moment.home.feed.viewholder.LectureViewHolder;
import com.vallenix.android.moment.home.feed.viewholder.PostViewHolder;
import com.vallenix.android.moment.home.feed.viewholder.ZhaokaoViewHolder;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.topic.Topic;

public class TopicDetailAdapter extends PagingAdapter<BaseData, RecyclerView.ViewHolder> {
    /**
     * View types for marker rows; the content types start at 1989, so the two ranges do not
     * overlap.
     */
    private final int TYPE_HEADER = 100;
    private final int TYPE_PLACEHOLDER = 101;
    private final int TYPE_DIVIDER = 102;
    private final int TYPE_HOT_HEADER = 103;
    private final int TYPE_COMMON_HEADER = 104;

    private final int TYPE_ZHAOKAO = 1989;
    private final int TYPE_ARTICLE = 1990;
    private final int TYPE_POST = 1991;
    private final int TYPE_LECTURE = 2004;

    /**
     * Handlers passed on to the content view holders at each bind.
     */
    private final PostActionFilters postCallback;
    private final ArticleActions articleCallback;
    private final LectureFilter lectureCallback;

    /**
     * Bound by the header and placeholder rows; also decides where addPost inserts.
     */
    private Topic topic;
    /**
     * Last result passed to setResult; while it is null, the edit methods do nothing.
     */
    private PagingResult<BaseData> dataHolder;

    public TopicDetailAdapter(LoadMoreCallback loadMoreCallback, PostActionFilters postCallback,
            final ArticleActions articleCallback, LectureFilter lectureCallback) {
        super(loadMoreCallback);
        this.postCallback = postCallback;
        this.articleCallback = articleCallback;
        this.lectureCallback = lectureCallback;
    }

    /**
     * Every row is rebound because the topic feeds more than one row type.
     */
    public void setTopic(Topic topic) {
        this.topic = topic;
        notifyDataSetChanged();
    }

    @Override
    public void setResult(PagingResult<BaseData> pagingResult) {
        super.setResult(pagingResult);
        this.dataHolder = pagingResult;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return createTopicHeaderHolder(parent);
            case TYPE_PLACEHOLDER:
                return new HotTopicViewHolder(parent);
            case TYPE_DIVIDER:
                // The divider is a bare full-width view, 10 dp tall, in the divider color, with an
                // anonymous holder since it needs no binding.
                View dividerView = new View(parent.getContext());
                dividerView.setBackgroundColor(parent.getResources().getColor(R.color.moment_divider));
                dividerView.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        DensityUtils2.dipToPx(10.0f)));
                return new RecyclerView.ViewHolder(dividerView) {};
            case TYPE_HOT_HEADER:
                return new HotHeaderViewHolder(parent);
            case TYPE_COMMON_HEADER:
                return new CommonHeaderViewHolder(parent);
            case TYPE_ZHAOKAO:
                return new ZhaokaoViewHolder(parent);
            case TYPE_ARTICLE:
                return new ArticleViewHolder(parent);
            case TYPE_POST:
                return createPostHolder(parent);
            case TYPE_LECTURE:
                return new LectureViewHolder(parent);
        }
        return null;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Divider and section-header rows have no case here because they show fixed content.
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                ((TopicHeadViewHolder) holder).bind(topic);
                break;
            case TYPE_ZHAOKAO:
                ((ZhaokaoViewHolder) holder).bind(((RecommendInfo) getItem(position)).getArticle(), articleCallback, false);
                break;
            case TYPE_ARTICLE:
                ((ArticleViewHolder) holder).bind(((RecommendInfo) getItem(position)).getArticle(), articleCallback);
                break;
            case TYPE_POST:
                ((PostViewHolder) holder).bind(((RecommendInfo) getItem(position)).getPost(), postCallback);
                break;
            case TYPE_LECTURE:
                ((LectureViewHolder) holder).bind(((RecommendInfo) getItem(position)).getLecture(), lectureCallback);
                break;
            case TYPE_PLACEHOLDER:
                ((HotTopicViewHolder) holder).bind(topic);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position belongs to the superclass, so getItem is never called for it.
        if (position >= getItemCount() - 1) {
            return super.getItemViewType(position);
        }
        BaseData item = getItem(position);
        // Markers match by identity, so only the shared static instances count, never an equal
        // copy.
        if (item == TopicRecommendLoader.HEADER_MARKER) {
            return TYPE_HEADER;
        } else if (item == TopicRecommendLoader.PLACEHOLDER_MARKER) {
            return TYPE_PLACEHOLDER;
        } else if (item == TopicRecommendLoader.DIVIDER_MARKER) {
            return TYPE_DIVIDER;
        } else if (item == TopicDetailDataSource.hotListMarker) {
            return TYPE_HOT_HEADER;
        } else if (item == TopicDetailDataSource.objectListMarker) {
            return TYPE_COMMON_HEADER;
        } else if (item instanceof RecommendInfo) {
            RecommendInfo info = (RecommendInfo) item;
            int type = info.getType();
            // Type 1 splits on the article category; a type 1 row with no article falls to the
            // plain article type.
            if (type == 1) {
                Article article = info.getArticle();
                if (article != null && Article.isZhaoKao(info.getArticle().getCategory())) {
                    return TYPE_ZHAOKAO;
                } else {
                    return TYPE_ARTICLE;
                }
            }
            if (type == 3) {
                return TYPE_POST;
            }
            if (type == 14) {
                return TYPE_LECTURE;
            }
        }
        // Unknown RecommendInfo types and any other data fall back to the superclass type.
        return super.getItemViewType(position);
    }

    public void addPost(Post post) {
        if (post == null) {
            return;
        }
        if (dataHolder == null || dataHolder.items == null) {
            return;
        }
        // With a topic set, the post goes in at index 2, below the first two rows; without one it
        // goes to the top, at 0.
        int insertPos = topic == null ? 0 : 2;
        RecommendInfo info = new RecommendInfo();
        info.setPost(post);
        dataHolder.items.add(insertPos, info);
        notifyItemInserted(insertPos);
    }

    /**
     * 替换某元素
     */
    public void replaceItem(BaseData replacer) {
        if (dataHolder == null || replacer == null) {
            return;
        }
        // The old item is found by equals, so replacer must compare equal to the item it replaces.
        int index = dataHolder.items.indexOf(replacer);
        if (index < 0) {
            return;
        }
        // Inserting at index pushes the old item to index + 1, which is then removed; the list
        // size stays the same, so one change notice redraws the row.
        dataHolder.items.add(index, replacer);
        dataHolder.items.remove(index + 1);
        notifyItemChanged(index);
    }

    public void removeArticle(final Article article) {
        removeMatchingItem(recommendInfo -> isSameArticle(article, recommendInfo));
    }

    /**
     * True only for an article row whose article has the same id as the given one.
     */
    private static Boolean isSameArticle(Article article, RecommendInfo i) {
        return i.getType() == 1
                && i.getArticle() != null && i.getArticle().getId() == article.getId();
    }

    private void removeMatchingItem(Callback2<RecommendInfo, Boolean> match) {
        if (dataHolder == null || CollectionUtils2.isEmpty(dataHolder.items) || match == null) {
            return;
        }
        // Only the first match is removed; the loop breaks right after the removal, so it never
        // keeps iterating over the changed list.
        for (BaseData data : dataHolder.items) {
            if (data instanceof RecommendInfo && match.apply((RecommendInfo) data)) {
                // The for-each loop has no index, so the position is looked up again before
                // removing.
                int removeIndex = dataHolder.items.indexOf(data);
                if (removeIndex < 0) {
                    return;
                }
                dataHolder.items.remove(removeIndex);
                notifyItemRemoved(removeIndex);
                break;
            }
        }
    }

    /**
     * Protected factories, so a subclass can supply its own header or post holder.
     */
    protected TopicHeadViewHolder createTopicHeaderHolder(ViewGroup parent) {
        return new TopicHeadViewHolder(parent);
    }

    protected PostViewHolder createPostHolder(ViewGroup parent) {
        return new PostViewHolder(parent);
    }

    /**
     * Holders for the two section-header rows, which only inflate a fixed layout.
     */
    class HotHeaderViewHolder extends RecyclerView.ViewHolder {
        public HotHeaderViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_topic_detail_hot_header, parent, false));
        }
    }

    class CommonHeaderViewHolder extends RecyclerView.ViewHolder {
        public CommonHeaderViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_topic_detail_common_header, parent, false));
        }
    }
}
