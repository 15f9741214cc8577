/*
 * Renders the rating-statistics header of the comment list. It shows a title line of episode title
 * and teacher name, the average score as text and as a RatingBar, the number of ratings, a nested
 * five-row list of per-star percentages, and a tip when there are no comments. bind draws the
 * title first and stops before the statistics when the episode has no EpisodeCommentStat. The
 * nested StarStatAdapter maps each row position to a star level, and StarViewHolder picks that
 * level's drawable from the shared starDrawables table.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.ke.data.BaseEpisode;
import com.vallenix.truman.data.EpisodeCommentStat;
import com.vallenix.android.ke.R;
import com.vallenix.android.ui.RatingBar;

import java.util.HashMap;
import java.util.Locale;

public class CommentStatViewHolder extends RecyclerView.ViewHolder {
    public CommentStatViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ke_episode_comment_stat_item, parent, false));
    }

    public void bind(BaseEpisode episode, boolean hasContent) {
        if (episode == null) {
            return;
        }

        ViewHelper viewHelper = new ViewHelper(itemView);

        // The title is drawn before the null check on the stat, so it still shows when the
        // statistics are absent.
        bindHeader(episode, viewHelper);
        EpisodeCommentStat stat = episode.getEpisodeStat();
        if (stat == null) {
            return;
        }
        bindStats(stat, viewHelper);
        bindEmptyCommentTip(viewHelper, hasContent);
    }

    // 标题和老师信息
    private void bindHeader(BaseEpisode episode, ViewHelper viewHelper) {
        String lectureName = episode.getTitle();
        // A missing teacher leaves an empty name, which gives a title such as "Title - ".
        String teacherName = episode.getTeacher() != null ? episode.getTeacher().getName() : "";
        viewHelper.setText(R.id.header_lecture_teacher, lectureName + " - " + teacherName);
    }

    // 平均评分、评价个数
    private void bindStats(EpisodeCommentStat stat, ViewHelper viewHelper) {
        // With zero ratings, the average text becomes INVISIBLE rather than GONE, so it keeps its
        // layout space. The count line then reads "暂无评论" (no reviews yet) instead of "N个评分" (N
        // ratings).
        boolean hasStar = stat.getCount() > 0;
        viewHelper.setVisibility(R.id.comment_avg_score,
                        hasStar ? View.VISIBLE : View.INVISIBLE)
                .setText(R.id.comment_score_number, hasStar ? String.format("%s个评分",
                        stat.getCount()) : "暂无评论")
                .setText(R.id.comment_avg_score, String.format(Locale.getDefault(),
                        "%.1f", stat.getAvgScore()));
        RatingBar ratingBar = viewHelper.findView(R.id.comment_avg_score_bar);
        ratingBar.setScore(stat.getAvgScore());
        RecyclerView scoreStat = viewHelper.findView(R.id.score_stat_list);
        // A new layout manager and a new StarStatAdapter are created on every bind, so the five
        // rows always reflect the stat object passed in this time.
        scoreStat.setLayoutManager(new LinearLayoutManager(scoreStat.getContext()));
        scoreStat.setAdapter(new StarStatAdapter(stat));
    }

    // 无评论提示
    private void bindEmptyCommentTip(ViewHelper viewHelper, boolean hasContent) {
        viewHelper.setVisible(R.id.episode_empty_comment_tip, !hasContent);
        // Without comments
        // the header fills the list and the tip shows.
        ViewUtils.setSize(itemView, ViewGroup.LayoutParams.MATCH_PARENT, hasContent ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The keys are the star levels 1 to 5 that bindStarViewHolder produces, and each maps to the
     * image for that many stars.
     */
    private static final HashMap<Integer, Integer> starDrawables =
            new HashMap<Integer, Integer>() {{
                put(5, R.drawable.comment_five_stars);
                put(4, R.drawable.comment_four_stars);
                put(3, R.drawable.comment_three_stars);
                put(2, R.drawable.comment_two_stars);
                put(1, R.drawable.comment_one_star);
            }};

    // 5 4 3 2 1 星各自的评分占比
    static class StarStatAdapter extends RecyclerView.Adapter<StarViewHolder> {
        private final EpisodeCommentStat stat;

        @NonNull
        @Override
        public StarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createStarViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull StarViewHolder holder, int position) {
            bindStarViewHolder(holder, position);
        }

        public StarStatAdapter(EpisodeCommentStat stat) {
            this.stat = stat;
        }

        @NonNull
        public StarViewHolder createStarViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StarViewHolder(parent);
        }

        public void bindStarViewHolder(@NonNull StarViewHolder holder, int position) {
            // Row 0 is five stars and row 4 is one star, because getItemCount fixes the list at
            // five rows.
            int star = 5 - position;
            holder.bindStar(star, starPercent(star));
        }

        private int starPercent(int star) {
            int count = stat.getCount();
            int percent;
            switch (star) {
                case 5:
                    percent = percentOf(stat.getFiveStarCount(), count);
                    break;
                case 4:
                    percent = percentOf(stat.getFourStarCount(), count);
                    break;
                case 3:
                    percent = percentOf(stat.getThreeStarCount(), count);
                    break;
                case 2:
                    percent = percentOf(stat.getTwoStarCount(), count);
                    break;
                case 1:
                    percent = percentOf(stat.getOneStarCount(), count);
                    break;
                default:
                    percent = 0;
            }
            return percent;
        }

        private int percentOf(int starCount, int sum) {
            // Rounds to a whole percent, so 3 of 8 gives 37.5, which rounds to 38. For 0 of 0 the
            // float division gives NaN, and Math.round turns that into 0. The five rounded rows
            // need not add up to 100.
            return Math.round((float) starCount / sum * 100);
        }

        @Override
        public int getItemCount() {
            return 5;
        }
    }

    static class StarViewHolder extends RecyclerView.ViewHolder {
        public StarViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ke_episode_comment_stat_star_item, parent, false));
        }

        /**
         * starCount here is the star level, not a number of ratings.
         */
        private void bindStar(int starCount, int percent) {
            ImageView starIcon = itemView.findViewById(R.id.star_icon);
            Integer starDrawable = starDrawables.get(starCount);
            // Every level from 1 to 5 has an entry, so this adapter never reaches the null case.
            if (starDrawable != null) {
                starIcon.setImageResource(starDrawable);
            }
            ProgressBar progressBar = itemView.findViewById(R.id.star_progress_bar);
            progressBar.setProgress(percent);
        }
    }
}
