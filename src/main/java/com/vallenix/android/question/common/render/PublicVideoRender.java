/*
 * Renders a lecture's episode at position 0 as a cover with a play button, followed by a score
 * bar, and plays a selected stream inline when tapped. Loading goes through a PlayerViewModel
 * scoped to the host activity. onResume either renders a cached episode at once, or observes the
 * episode map and asks the view model to load it. The render also observes its owner's lifecycle
 * so that a pending media request is disposed on destroy.
 */
package com.vallenix.android.question.common.render;

import androidx.lifecycle.Observer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.Api;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.view.VideoScoreBarView;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BaseRender;
import unnamed.CourseHost;
import io.reactivex.disposables.Disposable;
import unnamed.IoScheduler;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import unnamed.MainScheduler;
import unnamed.MediaUtils;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.PlayerViewModel;
import unnamed.Render;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StatUtils;
import unnamed.VideoPlayerListener;
import unnamed.ApiServiceFactory;
import androidx.lifecycle.ViewModelProviders;
import unnamed.ViewUtils;
import unnamed.CommonUtils;

public class PublicVideoRender extends BaseRender implements Render, LifecycleObserver {
    // Preferred media order when picking a stream to play
    static public List<Integer> mediaPriority = new ArrayList<>();
    static {
        // Filled once when the class loads; the list is static and mutable, so every instance
        // shares it.
        mediaPriority.add(3);
        mediaPriority.add(0);
        mediaPriority.add(2);
        mediaPriority.add(1);
    }

    /**
     * Null when the activity is not a CourseHost, which turns loadEpisode into a no-op and leaves
     * getView returning null.
     */
    PlayerViewModel playerViewModel;
    @BindView(R.id.solution_member_video)
    FbVideoPlayerView videoView;
    @BindView(R.id.solution_member_video_tip_container)
    FrameLayout tipContainer;

    FragmentActivity activity;
    LinearLayout container;
    LifecycleOwner lifecycleOwner;
    String source;
    /**
     * Kept so a repeated loadEpisode can remove the earlier observer before adding a new one,
     * avoiding duplicate callbacks.
     */
    Observer<Map<Integer, Episode>> episodeListener;
    Disposable mediaDisposable;
    long lectureId;
    Episode episode;

    public PublicVideoRender(FragmentActivity activity, LifecycleOwner owner, String source, long lectureId) {
        this.activity = activity;
        this.lifecycleOwner = owner;
        this.source = source;
        this.lectureId = lectureId;
        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);

        // Registered before the CourseHost check so the ON_DESTROY cleanup hook is in place even
        // when no video is ever loaded.
        owner.getLifecycle().addObserver(this);

        if (!(activity instanceof CourseHost)) {
            return;
        }

        playerViewModel = ViewModelProviders.of(activity).get(PlayerViewModel.class);
        playerViewModel.setCourseId(((CourseHost)activity).getCourseId());
        playerViewModel.setCourseLabel(((CourseHost)activity).getCourseLabel());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onHostDestroy() {
        if(mediaDisposable != null && !mediaDisposable.isDisposed()){
            mediaDisposable.dispose();
        }
    }

    @Override
    public View getView() {
        // Returns null until renderEpisode has added the player layout to the container.
        if (container.getChildCount() == 0) {
            return null;
        }
        return container;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the views are rebuilt each time until a media request has been
        // made, after which renderEpisode returns early.
        loadEpisode();
    }

    @Override
    public void onPause() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    private void loadEpisode() {
        if (playerViewModel == null) {
            return;
        }

        if (episodeListener != null) {
            playerViewModel.getEpisodes(lectureId).removeObserver(episodeListener);
        }

        // The cached path takes index 0 through getEpisode, and the observed path takes key 0 from
        // the map, so both render position 0.
        if (playerViewModel.hasEpisode(lectureId)) {
            episode = playerViewModel.getEpisode(lectureId, 0);
            renderEpisode(episode);
        } else {
            episodeListener = maps -> onEpisodesLoaded(maps);
            playerViewModel.getEpisodes(lectureId).observe(lifecycleOwner, episodeListener);
            playerViewModel.loadEpisodes(lectureId);
        }
    }

    private void onEpisodesLoaded(Map<Integer, Episode> maps) {
        // An empty map is ignored, and a map lacking key 0 yields null, which renderEpisode also
        // ignores.
        if (CommonUtils.isEmpty(maps)) {
            return;
        }

        episode = maps.get(0);
        renderEpisode(episode);
    }

    private void renderEpisode(Episode episode) {
        if (episode == null) {
            return;
        }

        // Once a media request exists, the views are left alone, so a later resume does not tear
        // down a video that is loading or playing.
        if (mediaDisposable != null) {
            return;
        }

        container.removeAllViews();

        LayoutInflater.from(activity).inflate(R.layout.solution_member_video_view, container);
        // Bound after inflation, since videoView and tipContainer exist only inside this freshly
        // inflated layout.
        ButterKnife.bind(this, container);

        videoView.findViewById(R.id.video_cover).setVisibility(View.VISIBLE);
        videoView.setCover(R.drawable.member_video_cover_default);
        videoView.findViewById(R.id.video_play_big).setVisibility(View.GONE);

        tipContainer.removeAllViews();

        LayoutInflater.from(activity).inflate(R.layout.solution_member_video_play, tipContainer, true);
        tipContainer.findViewById(R.id.solution_video_vip_tip).setVisibility(View.GONE);

        tipContainer.findViewById(R.id.solution_video_play).setOnClickListener(view -> onPlayClick(episode, view));
        if (renderListener != null) {
            renderListener.onRenderEnd(container);
        }

        VideoScoreBarView view = new VideoScoreBarView(activity);
        view.bindEpisode(episode, true);
        ViewUtils.addChild(container, view);
    }

    private void onPlayClick(Episode episode, View view) {
        fetchMedia(episode);
        StatUtils.logEvent(10017015L, "course", source);
    }

    private void fetchMedia(Episode episode){
        // Media type 1 fetches stream metadata on the IO scheduler and handles it on the main
        // thread. Type 0 opens a separate video route with downloads disabled. Any other type does
        // nothing.
        if (1 == episode.getMediaType()) {
            // Assigning mediaDisposable here is what makes later renderEpisode calls return early.
            mediaDisposable = ApiServiceFactory.getInstance().createService(Api.getBaseUrl("gwy"), Api.class)
                    .episodeMedia(episode.getId(), 0, episode.getBizType())
                    .subscribeOn(IoScheduler.get())
                    .observeOn(MainScheduler.get())
                    .subscribe(rsp -> onMediaLoaded(episode, rsp));

        } else if (episode.getMediaType() == 0) {
            Router.getInstance().open(activity, new RouteRequest.Builder()
                    .setUrl(String.format("/%s/lecture/%s/episode/%s/video", "gwy", 0, episode.getId()))
                    .putParam("downloadEnable", false).build());
        }
    }


    private void onMediaLoaded(Episode episode, BaseRsp<List<MediaMeta>> data) throws Exception {
        if(!data.isSuccess()){
            return;
        }

        // Picks one entry from the returned list in mediaPriority order; a null pick stops here
        // and leaves the cover and play button showing.
        MediaMeta mediaMeta = MediaUtils.selectMediaMeta(data.getData(), mediaPriority);
        if (mediaMeta == null) {
            return;
        }

        tipContainer.setVisibility(View.GONE);
        videoView.setVideo(episode.getTitle(), mediaMeta.getUrl(), new VideoPlayerListener() {
            @Override
            public void onStateChanged(int playState, int bufferState) {
                super.onStateChanged(playState, bufferState);
            }
        });
        videoView.play();
    }

}
