/*
 * Shows an episode's comments in a paged list. The first data item is the shared
 * placeholderComment, which is drawn as a rating-statistics header, and every other item is drawn
 * as one comment row. The view type comes from an identity check against that placeholder. The
 * header holder reads the episode's EpisodeCommentStat, and addComment updates that object in
 * place when a new comment is posted.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.ke.data.BaseEpisode;
import com.vallenix.truman.data.EpisodeCommentStat;
import com.vallenix.android.ke.data.EpisodeComment;

public class CommentAdapter extends PagingAdapter<EpisodeComment, RecyclerView.ViewHolder> {

    private final String kePrefix;
    private final BaseEpisode episode;

    public CommentAdapter(PagingAdapter.AdapterConfig config, String kePrefix, BaseEpisode episode) {
        super(config);
        this.kePrefix = kePrefix;
        this.episode = episode;
    }

    public void addComment(EpisodeComment episodeComment) {
        if (episodeComment == null) {
            return;
        }

        // 更新平均分、评价个数和各星级数量
        if (episode == null || episode.getEpisodeStat() == null) {
            return;
        }

        EpisodeCommentStat episodeStat = episode.getEpisodeStat();
        // Running mean: the old average times the old count, plus the new score, divided by count
        // + 1. For example, an average of 4.0 over 3 comments plus a 5 gives (12 + 5) / 4 = 4.25.
        // The count is raised only after this, because the formula needs the old value.
        float newAvgScore = (episodeStat.getFiveGradeAvgScore() * episodeStat.getCount()
                + episodeComment.getFiveGradeScore()) / (episodeStat.getCount() + 1);
        episodeStat.setFiveGradeAvgScore(newAvgScore);
        episodeStat.setCount(episodeStat.getCount() + 1);

        float score = episodeComment.getFiveGradeScore();
        // Scores are bucketed by lower bound, so a fractional score such as 4.5 counts as four
        // stars, and anything below 2, including 0, counts as one star.
        if (score >= 5) {
            episodeStat.setFiveStarCount(episodeStat.getFiveStarCount() + 1);
        } else if (score >= 4) {
            episodeStat.setFourStarCount(episodeStat.getFourStarCount() + 1);
        } else if (score >= 3) {
            episodeStat.setThreeStarCount(episodeStat.getThreeStarCount() + 1);
        } else if (score >= 2) {
            episodeStat.setTwoStarCount(episodeStat.getTwoStarCount() + 1);
        } else {
            episodeStat.setOneStarCount(episodeStat.getOneStarCount() + 1);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // 1997：评分统计项
        if (viewType == 1997) {
            return new CommentStatViewHolder(parent);
        } else {
            return new EpisodeCommentViewHolder(parent);
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        // The header gets hasContent only when there is more than one data item, because the
        // placeholder always takes one slot.
        if (viewHolder instanceof CommentStatViewHolder) {
            ((CommentStatViewHolder) viewHolder).bind(episode, getDataCount() > 1);
        } else if (viewHolder instanceof EpisodeCommentViewHolder) {
            ((EpisodeCommentViewHolder) viewHolder).bind(kePrefix, getItem(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getDataCount()) {
            // The check uses ==, so only the shared placeholder instance becomes the 1997 header,
            // and every other data item gets 1998.
            return getItem(position) == placeholderComment ? 1997 :
                    1998;
        }

        return super.getItemViewType(position);
    }

    // 占位用的评价对象，对应评分统计项
    public static final EpisodeComment placeholderComment = new EpisodeComment();

}
