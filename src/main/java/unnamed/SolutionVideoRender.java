/*
 * Renders the video part of a solution as a chained render step. renderContent inflates a player
 * layout and looks up episodes for the lecture through an activity-scoped loader. A cached entry
 * is shown at once; otherwise the step reports null right away and shows the video later, when the
 * LiveData delivers episodes. The episode under key 3 is the one used: media type 1 fetches media
 * URLs and plays the chosen one in the player, and media type 0 routes a tap to the video detail
 * page. pause stops the player once it exists.
 */
package unnamed;

import androidx.lifecycle.Observer;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.business.ke.Api;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.render.MemberVideoRender;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.videoplayer.FbVideoPlayerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.Map;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;

/**
 * 解析所用的video
 */
public class SolutionVideoRender extends ChainedRender implements Pausable {
    Activity activity;
    LifecycleOwner lifecycleOwner;
    String tag;
    long lectureId;
    QuestionEpisodeLoader episodeViewModel;
    /**
     * Kept so a repeated fetch can detach the previous observer before adding a new one.
     */
    Observer<Map<Integer, Episode>> episodeObserver;

    private FbVideoPlayerView videoPlayerView;
    private View rootView;

    /**
     * Static accessors the anonymous observer uses to reach the outer item's player and root view.
     */
    public static FbVideoPlayerView getVideoPlayer(SolutionVideoRender item) {
        return item.videoPlayerView;
    }

    public static View getCoverView(SolutionVideoRender item) {
        return item.rootView;
    }

    public SolutionVideoRender(FragmentActivity activity, LifecycleOwner lifecycleOwner, String tag, long lectureId) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.tag = tag;
        this.lectureId = lectureId;
        // Activity-scoped, so all video items in the same activity share one episode loader and
        // its cache.
        episodeViewModel = ViewModelProviders.of(activity).get(QuestionEpisodeLoader.class);
        if (!(this.activity instanceof ExerciseHost)) {
            return;
        }
        ExerciseHost exerciseHost = (ExerciseHost) this.activity;
        episodeViewModel.setApiPrefix(exerciseHost.getTag());
        episodeViewModel.setKeys(exerciseHost.getQuestionIdList());
    }

    @Override
    public View createView() {
        renderContent();
        // Returns the fresh root at once; the player inside it may be filled in later by the async
        // paths.
        return rootView;
    }

    @Override
    public void renderContent() {
        // Each call inflates a new root with no parent, replacing the player reference that pause
        // works on.
        rootView = LayoutInflater.from(activity).inflate(R.layout.solution_txy_video_view, null);
        videoPlayerView = rootView.findViewById(R.id.solution_txy_video);
        fetchEpisodes();
    }

    private void fetchEpisodes() {
        if (episodeObserver != null) {
            // Without this, calling renderContent twice would leave two observers that both show
            // the video.
            episodeViewModel.getLiveData(lectureId).removeObserver(episodeObserver);
        }
        if (episodeViewModel.isCached(lectureId)) {
            Episode listenEpisode = episodeViewModel.getEpisode(lectureId, 3);
            showVideo(listenEpisode);
        } else {
            //先通知下，让后续的渲染不用等册
            notifyRenderEnd(null);
            episodeObserver = this::onEpisodesLoaded;
            episodeViewModel.getLiveData(lectureId).observe(lifecycleOwner, episodeObserver);
            // Observes before the prefetch so the loaded map reaches onEpisodesLoaded. That path
            // can call notifyRenderEnd again, this time with the view.
            episodeViewModel.prefetch(lectureId);
        }
    }

    private void onEpisodesLoaded(Map<Integer, Episode> episodeMap) {
        // An empty map ends the step with null, and so does a missing entry under key 3, which
        // showVideo checks.
        if (CollectionUtils2.isEmpty(episodeMap)) {
            notifyRenderEnd(null);
            return;
        }
        Episode listenEpisode = episodeMap.get(3);
        showVideo(listenEpisode);
    }

    private void showVideo(final Episode episode) {
        if (episode == null) {
            notifyRenderEnd(null);
            return;
        }
        // The cover is set and made visible before any media is known, so both media types start
        // from the cover.
        videoPlayerView.setCover(R.drawable.question_txy_video_cover);
        videoPlayerView.findViewById(R.id.video_cover).setVisibility(View.VISIBLE);
        // Media type 1 fetches the media URL asynchronously and notifies once the request ends,
        // failed or not. Media type 0 opens the detail page on tap.
        if (1 == episode.getMediaType()) {
            //获取视频地址
            ApiServiceFactory.getInstance().createService
                    (Api.buildBaseUrl("gwy"), Api.class)
                    .episodeMedia(episode.getId(), 0L, episode.getBizType(), episode.getBizId())
                    .subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread())
                    .subscribe(new ApiObserver<BaseRsp<List<MediaMeta>>>(lifecycleOwner) {
                        @Override
                        public void onData(BaseRsp<List<MediaMeta>> listBaseRsp) {
                            if (!listBaseRsp.isSuccess()) {
                                notifyRenderEnd(null);
                                return;
                            }
                            // Picks one media entry by the format priority list shared with
                            // MemberVideoRender. If none matches, the step ends with null.
                            MediaMeta mediaMeta = MediaMetaPicker.pickByFormat(listBaseRsp.getData(), MemberVideoRender.mediaTypePriority);
                            if (mediaMeta == null){
                                notifyRenderEnd(null);
                                return;
                            }
                            getVideoPlayer(SolutionVideoRender.this).setVideo(episode.getTitle(), mediaMeta.getUrl(),
                                    new EmptyPlaybackListener() {
                                        @Override
                                        public void onVideoSizeChanged(int width, int height) {
                                            super.onVideoSizeChanged(width, height);
                                        }
                                    });
                            // Reports the root view rather than the player alone, since the cover
                            // and the player both live inside it.
                            notifyRenderEnd(getCoverView(SolutionVideoRender.this));

                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // A request failure also ends the step, with null.
                            notifyRenderEnd(null);
                        }
                    });
        } else if (episode.getMediaType() == 0) {
            videoPlayerView.findViewById(R.id.video_play_big).setOnClickListener(
                    v -> openVideoDetail("gwy", episode, v)
            );
            notifyRenderEnd(rootView);
        }
    }

    private void openVideoDetail(String biz, Episode episode, View v) {
        // Builds a route such as /gwy/lecture/0/episode/42/video for episode 42.
        String url = String.format("/%s/lecture/%s/episode/%s/video", biz, 0, episode.getId());
        RouteRequest request = new RouteRequest.Builder().setUrl(url)
                .putParam("downloadEnable", false)
                .build();
        Router.getInstance().open(activity, request);
        // Reports the click to the analytics auto-track helper after the route opens.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void pause() {
        // The player exists only after renderContent, so pause before rendering does nothing.
        if (videoPlayerView != null) {
            videoPlayerView.pause();
        }
    }
}
