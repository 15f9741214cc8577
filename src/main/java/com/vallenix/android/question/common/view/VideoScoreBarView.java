/*
 * Shows an episode's average score as a rating bar and as one-decimal text, next to its comment
 * count, and opens the episode's comment list when tapped. init inflates the layout and binds the
 * three fields, which stay null until then. bind fills in the stats and installs the click handler
 * that routes to the list.
 */
package com.vallenix.android.question.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.truman.data.EpisodeCommentStat;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.R;
import com.vallenix.android.ui.RatingBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.DensityUtils2;
import unnamed.RouteRequest;
import unnamed.Router;

public class VideoScoreBarView extends FbLinearLayout {

    @BindView(R.id.score_bar)
    RatingBar scoreBar;

    @BindView(R.id.episode_score_text)
    TextView scoreTextView;

    @BindView(R.id.episode_comment_count)
    TextView commentCountView;

    public VideoScoreBarView(Context context) {
        super(context);
    }

    public VideoScoreBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoScoreBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.video_score_bar_view, this, true);
        // Sets this view's own top padding to 15 dp and zero on the other sides.
        setPadding(0, DensityUtils2.dp(15.0F), 0, 0);
        // Binding has to follow the inflate, because it looks up the rating bar and text views by
        // id among the inflated children.
        ButterKnife.bind(this);
    }

    public void bind(Episode episode, boolean canComment) {
        EpisodeCommentStat episodeCommentStat = episode.getEpisodeStat();
        // Without stats, the bar shows a score of 0 and a count of 0.
        if (episodeCommentStat != null) {
            setScore(episodeCommentStat.getAvgScore(), episodeCommentStat.getCount());
        } else {
            setScore(0f, 0);
        }
        setOnClickListener(v -> {
            openCommentList(episode, canComment, v);
        });
    }

    private void openCommentList(Episode episode, boolean canComment, View view) {
        // The route path carries the episode id. The list screen receives the episode itself,
        // whether commenting is allowed, its biz type, and isLectureEpisode fixed to false.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/episode/comment/list/%s", "gwy", episode.getId()))
                .putParam("baseEpisode", episode)
                .putParam("canComment", canComment)
                .putParam("bizType", episode.getBizType())
                .putParam("isLectureEpisode", false)
                .build();
        Router.getInstance().open(getContext(), request);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setScore(float score, int commentCount) {
        scoreBar.setScore(score);
        // The score shows with one decimal place plus a unit suffix: 4.26 shows as 4.3.
        scoreTextView.setText(String.format("%.1f分", score));
        commentCountView.setText(String.valueOf(commentCount));
    }
}
