/*
 * Shows an analysis-video card for one paper, kept hidden until the episode lookup decides.
 * createView inflates the card and builds an Observable that requests episodes for tiCourse and
 * paperId, then maps the response through findEpisode. It rounds the video wrapper's corners and
 * hands the Observable to a MemberVideoPresenter subclass that also refreshes the score bar.
 * findEpisode switches the card's visibility through posts to the main thread.
 */
package com.vallenix.android.gwy.question.exercise.report;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.android.business.ke.Api;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.question.common.view.VideoScoreBarView;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.Map;

import unnamed.AppRuntime;
import unnamed.CollectionUtils2;
import unnamed.DimenUtils;
import androidx.lifecycle.LifecycleOwner;
import unnamed.MemberVideoPresenter;
import io.reactivex.Observable;

public class AnalysisVideoRender extends ReportRender<AnalysisVideoRender.Data> {
    /**
     * Set in createView; hideView and showView use it, and findEpisode only runs through the
     * Observable built after this assignment.
     */
    View container;

    public AnalysisVideoRender(@NonNull Context context, @NonNull LifecycleOwner owner, @NonNull ViewGroup parent) {
        super(context, owner, parent);
    }

    @Override
    public View createView(Data data) {
        container = LayoutInflater.from(context).inflate(R.layout.question_report_analysis_video, null);
        container.setVisibility(View.GONE);

        Api api = Api.createApi("gwy");
        // paperId is turned into a string by concatenation with an empty string.
        Observable<Episode> o = api.getEpisode(data.tiCourse, data.paperId + "", 6)
                .map(rsp -> findEpisode(data, rsp));

        ViewGroup videoWrapper = container.findViewById(R.id.analysis_video_wrapper);
        // Outline clipping exists only from API 21, so older devices show square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            videoWrapper.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Clips the wrapper to a rounded rectangle of its current size with an 8dp
                    // radius.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DimenUtils.dp2px(8));
                }
            });
            videoWrapper.setClipToOutline(true);
        }

        VideoScoreBarView scoreBar = container.findViewById(R.id.analysis_video_score_bar);

        new MemberVideoPresenter(videoWrapper, params, o, "gwy", data.tiCourse, 0){
            @Override
            public void showMemberView(Episode episode, UserMemberState memberState) {
                super.showMemberView(episode, memberState);
                // The score bar is updated in a post to the main thread, after the base presenter
                // has shown its own member view.
                AppRuntime.getInstance().postOnMain(()-> updateScoreBar(episode, scoreBar, memberState));
            }

            private void updateScoreBar(@Nullable Episode episode, @NonNull VideoScoreBarView scoreBar,
                                               @Nullable UserMemberState memberState) {
                // A null episode shows a score of 0 out of 0; a null member state counts as not a
                // member.
                if (episode == null) {
                    scoreBar.setScore(0, 0);
                } else {
                    scoreBar.bind(episode, memberState != null && memberState.isMember());
                }
            }
        }.loadMemberVideo();
        return container;
    }

    /**
     * Reads the response data as a raw map and takes the nested map stored under paperId (a boxed
     * long key). From that map it takes the value under key 0 as the Episode. A null data map, a
     * missing or empty nested map, or no entry at 0 all give null, which posts a hide; otherwise
     * it posts a show. Any exception thrown here goes into the Observable chain.
     */
    private Episode findEpisode(Data data, BaseRsp rsp) throws Exception {
        Map map = (Map) rsp.getDataWhenSuccess();
        Map episodes = map != null ? (Map) map.get(data.paperId) : null;
        Episode episode = CollectionUtils2.isNotEmpty(episodes) ? (Episode) episodes.get(0) : null;
        if (episode == null) {
            AppRuntime.getInstance().postOnMain(this::hideView);
        } else {
            AppRuntime.getInstance().postOnMain(this::showView);
        }
        return episode;
    }

    private void hideView() {
        container.setVisibility(View.GONE);
    }

    private void showView() {
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Fields are private, but the enclosing renderer reads them directly because Data is nested in
     * it.
     */
    public static class Data extends BaseData {
        private long paperId;
        private String tiCourse;

        public Data(String tiCourse, long paperId) {
            this.tiCourse = tiCourse;
            this.paperId = paperId;
        }
    }
}
