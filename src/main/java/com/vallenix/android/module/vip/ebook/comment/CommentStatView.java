/*
 * Header view for the comment list that shows the book title, average score, number of ratings,
 * one percentage bar per star level and a rating bar. init inflates the layout and binds the
 * fields, and bindStats then fills every one of them from the stats and the user's comment. With
 * an existing comment the bar shows its stars and scroll selection is off. Otherwise, picking a
 * score either opens the comment-create route with the given request code or shows a toast when
 * the user lacks the right.
 */
package com.vallenix.android.module.vip.ebook.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.ebook.data.EBookItemBean;
import com.vallenix.android.ui.RatingBar;

import unnamed.EBookComment;
import unnamed.EBookRouter;

public class CommentStatView extends FbLinearLayout {
    /**
     * Kept for the router call in submitScore, which runs later from the rating bar's listener.
     */
    private Context context;
    @BindView(R.id.header_lecture_teacher)
    TextView headerLectureTeacher;
    @BindView(R.id.comment_score_text)
    TextView commentScoreText;
    @BindView(R.id.comment_score_number)
    TextView commentScoreNumber;
    @BindView(R.id.five_stars_progress_bar)
    ProgressBar fiveStarsProgressBar;
    @BindView(R.id.four_stars_progress_bar)
    ProgressBar fourStarsProgressBar;
    @BindView(R.id.three_stars_progress_bar)
    ProgressBar threeStarsProgressBar;
    @BindView(R.id.two_stars_progress_bar)
    ProgressBar twoStarsProgressBar;
    @BindView(R.id.one_star_progress_bar)
    ProgressBar oneStarProgressBar;
    @BindView(R.id.comment_tip)
    TextView commentTip;
    @BindView(R.id.score_bar)
    RatingBar scoreBar;

    public CommentStatView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.vip_ebook_comment_stat, this, true);
        // Binding must follow inflation so the fields exist before bindStats is called.
        ButterKnife.bind(this);
    }

    public void bindStats(
            final int bookId, String bookTitle, EBookItemBean.EBookScoreStatsBean stats, EBookComment myComment,
            final boolean hasRight, final int requestCode) {
        headerLectureTeacher.setText(bookTitle);

        // 评分统计
        if (stats.getScoreCount() == 0) {
            // With no ratings the average is hidden and the no-comment tip takes the place of the
            // count text.
            commentScoreText.setVisibility(GONE);
            commentScoreNumber.setText(getResources().getString(R.string.ke_episode_no_comment_tip));
        } else {
            commentScoreText.setVisibility(VISIBLE);
            // One decimal place, e.g. an average of 4.26 shows as "4.3".
            commentScoreText.setText(String.format("%.1f", stats.getAvgScore()));
            commentScoreNumber.setText(String.format("%d个评分", stats.getScoreCount()));
        }

        // 评分条形图
        fiveStarsProgressBar.setProgress(toPercent(stats.getFiveStarCount(), stats));
        fourStarsProgressBar.setProgress(toPercent(stats.getFourStarCount(), stats));
        threeStarsProgressBar.setProgress(toPercent(stats.getThreeStarCount(), stats));
        twoStarsProgressBar.setProgress(toPercent(stats.getTwoStarCount(), stats));
        oneStarProgressBar.setProgress(toPercent(stats.getOneStarCount(), stats));

        // 点击评分
        if (myComment != null) {
            commentTip.setText(R.string.vip_has_comment);
            scoreBar.setScore(myComment.stars);
            scoreBar.setScrollToSelect(false);
        } else {
            commentTip.setText(R.string.vip_press_to_score);
            scoreBar.setScrollToSelect(true);
            // The listener captures the request code, which the activity passes as 100, so a
            // created comment comes back to its onActivityResult.
            scoreBar.setOnSelectListener(score -> submitScore(hasRight, bookId, requestCode, score));
        }
    }

    private void submitScore(boolean hasRight, int bookId, int requestCode, float score) {
        if (hasRight) {
            EBookRouter.openCommentCreate(context, bookId, score, requestCode);
        } else {
            ToastUtils.showShort(R.string.vip_has_no_comment_right);
        }
    }

    /**
     * Share of all ratings as a whole percent, e.g. 30 five-star ratings out of 120 gives 0.25 ×
     * 100 = 25; with zero ratings and a zero star count, 0/0f is NaN and Math.round returns 0, so
     * the bar is empty.
     */
    private int toPercent(int value, EBookItemBean.EBookScoreStatsBean stats) {
        return Math.round(value / (float) stats.getScoreCount() * 100f);
    }
}
