/*
 * Builds a solution-page card for a lecture's explanation video, whose content depends on the
 * user's membership. createView observes the course's member state, then loadEpisode reads entry 0
 * of the lecture's episode map, either from cache or from a LiveData fill. renderEpisode uses a
 * cached member state or requests one, and renderEpisodeView inflates the card: a play button for
 * members or preview, otherwise a free-claim offer, a trial tip or a pay tip. Tapping play either
 * fetches media and plays it inline in the card or opens a separate video page. The host lifecycle
 * drives teardown, and resume restarts the inline player.
 */
package com.vallenix.android.question.common.render;

import androidx.lifecycle.Observer;
import android.graphics.Outline;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.Api;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.business.vip.data.TrailMember;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.view.VideoScoreBarView;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.video.DefaultVideoPlayerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ChainedRender;
import unnamed.CollectionUtils2;
import unnamed.DimenUtils;
import io.reactivex.disposables.Disposable;
import unnamed.EventTracker;
import unnamed.ApiServiceFactory;
import unnamed.ExerciseHost;
import unnamed.IoScheduler;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import unnamed.MainScheduler;
import unnamed.MediaMetaPicker;
import unnamed.MemberRepository;
import unnamed.MemberStateCache;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.Pausable;
import unnamed.QuestionAnalytics;
import unnamed.QuestionEpisodeLoader;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ViewBinder;
import androidx.lifecycle.ViewModelProviders;
import unnamed.ViewUtils;

public class MemberVideoRender extends ChainedRender implements Pausable, LifecycleObserver {
    FragmentActivity activity;
    // 可为 fragment 或者 activity
    LifecycleOwner lifecycleOwner;
    String tiCourse;
    long lectureId;
    @BindView(R.id.solution_member_container)
    FrameLayout tipContainer;
    LinearLayout rootView;
    /**
     * Set by playEpisode for the inline media request. Once it is non-null, renderEpisodeView
     * returns early, and onHostDestroy disposes it if it is still running.
     */
    Disposable requestDisposable;
    /**
     * Last episode loaded for lectureId. onMemberStateChanged and the trial tip read it, so a
     * member state that arrives before the load ends in notifyRenderEnd(null).
     */
    Episode episode;
    /**
     * Both observers are kept so the same instance can be removed before it is registered again,
     * which avoids duplicate callbacks when rendering repeats.
     */
    Observer<Integer> trialCountObserver;
    Observer<Map<Integer, Episode>> episodesObserver;
    private boolean preview = false;
    private DefaultVideoPlayerView videoPlayerView;
    QuestionEpisodeLoader episodeViewModel;
    MemberStateCache memberStateViewModel;

    /**
     * Shared by every instance and passed to MediaMetaPicker.pickByFormat in onMediaLoaded to
     * choose one of the returned media entries.
     */
    public static List<Integer> mediaTypePriority = new ArrayList<>();

    // Media type priority, from highest to lowest.
    static {
        mediaTypePriority.add(3);
        mediaTypePriority.add(0);
        mediaTypePriority.add(2);
        mediaTypePriority.add(1);
    }

    /**
     * Registers itself on the owner's lifecycle so onHostDestroy runs. The view models come from
     * ViewModelProviders.of(activity), so they are scoped to the activity and shared with other
     * renders on it. They are set only for an ExerciseHost activity, which createView and
     * loadEpisode need.
     */
    public MemberVideoRender(FragmentActivity activity, LifecycleOwner lifecycleOwner, String tiCourse, long lectureId) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.tiCourse = tiCourse;
        this.lectureId = lectureId;
        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        lifecycleOwner.getLifecycle().addObserver(this);

        if (!(activity instanceof ExerciseHost)) {
            return;
        }
        episodeViewModel = ViewModelProviders.of(activity).get(QuestionEpisodeLoader.class);
        episodeViewModel.setApiPrefix(((ExerciseHost) activity).getTag());
        episodeViewModel.setKeys(((ExerciseHost) activity).getQuestionIdList());
        memberStateViewModel = ViewModelProviders.of(activity).get(MemberStateCache.class);
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onHostDestroy() {
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        if (videoPlayerView != null) {
            videoPlayerView.getPlayer().pause();
        }
    }

    /**
     * 传入 true 时跳过会员状态检查
     */
    public MemberVideoRender setPreview(boolean preview) {
        this.preview = preview;
        return this;
    }

    @Override
    public View createView() {
        // The observer re-renders with the current episode field on each member-state emission for
        // the course. A state requested by renderEpisode arrives this way.
        memberStateViewModel.getOrCreateSubject(tiCourse).observe(lifecycleOwner, this::onMemberStateChanged);
        renderContent();
        return rootView;
    }

    private void onMemberStateChanged(UserMemberState state) {
        renderEpisodeView(tiCourse, episode, state);
    }

    @Override
    public void renderContent() {
        loadEpisode();
    }

    @Override
    public void resume() {
        // Restarts only an inline player created by playMedia; nothing happens before media has
        // been played.
        if (videoPlayerView != null) {
            videoPlayerView.getPlayer().play();
        }
    }

    private void loadEpisode() {
        // Reports an empty result before any loading; a later render reports the filled view.
        notifyRenderEnd(null);
        // Drops the observer from an earlier call so repeated renderContent calls do not stack
        // observers on the same LiveData.
        if (episodesObserver != null) {
            episodeViewModel.getLiveData(lectureId).removeObserver(episodesObserver);
        }
        if (episodeViewModel.isCached(lectureId)) {
            episode = episodeViewModel.getEpisode(lectureId, 0);
            renderEpisode(episode);
        } else {
            // 监听数据返回逻辑
            episodesObserver = this::onEpisodesLoaded;
            // onEpisodesLoaded runs when the loader's LiveData for this lecture emits, and
            // prefetch starts that load.
            episodeViewModel.getLiveData(lectureId).observe(lifecycleOwner, episodesObserver);
            episodeViewModel.prefetch(lectureId);
        }
    }

    private void onEpisodesLoaded(Map<Integer, Episode> episodes) {
        // A null or empty map ends with an empty render. Otherwise only entry 0 is used, and
        // renderEpisode handles a missing entry.
        if (CollectionUtils2.isEmpty(episodes)) {
            notifyRenderEnd(null);
            return;
        }
        episode = episodes.get(0);
        renderEpisode(episode);
    }

    private void renderEpisode(Episode episode) {
        if (episode == null) {
            notifyRenderEnd(null);
            return;
        }
        if (preview) {
            renderEpisodeView(tiCourse, episode, null);
            return;
        }
        // With no cached state, this only sends a request. The result reaches renderEpisodeView
        // through the subject observed in createView.
        UserMemberState userMemberState = memberStateViewModel.getCachedMemberState(tiCourse);
        if (userMemberState != null) {
            renderEpisodeView(tiCourse, episode, memberStateViewModel.getCachedMemberState(tiCourse));
        } else {
            memberStateViewModel.requestMemberState(tiCourse);
        }
    }

    /**
     * 根据新的 epsiode/subject 状态重新渲染视频内容
     */
    private void renderEpisodeView(String tiCourse, Episode episode, UserMemberState state) {
        // Outside preview a member state is required; a null episode or a null state leaves the
        // card empty.
        if (episode == null || (!preview && state == null)) {
            notifyRenderEnd(null);
            return;
        }

        // After playEpisode has started an inline media request, later member-state emissions
        // leave the card as it is. Without this check, removeAllViews would tear out the view
        // holding the player.
        if (requestDisposable != null) {
            return;
        }
        // Any earlier inline player is paused and dropped before its views are removed, so
        // playMedia creates a fresh one in the new layout.
        if (videoPlayerView != null) {
            videoPlayerView.getPlayer().pause();
            videoPlayerView = null;
        }
        rootView.removeAllViews();
        LayoutInflater.from(activity).inflate(R.layout.solution_member_video_view, rootView);
        // Binding must follow the inflate, because tipContainer is looked up among the newly
        // inflated views.
        ButterKnife.bind(this, rootView);
        int sdk = Build.VERSION.SDK_INT;
        // Rounds the video wrapper's corners to 8dp by clipping to an outline, which needs API 21.
        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
            View wrapper = rootView.findViewById(R.id.member_video_wrapper);
            wrapper.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DimenUtils.dp(8));
                }
            });
            wrapper.setClipToOutline(true);
        }
        if (preview || state.isMember()) {
            tipContainer.removeAllViews();
            LayoutInflater.from(activity).inflate(R.layout.solution_member_video_play, tipContainer, true);
            tipContainer.findViewById(R.id.solution_video_play).setOnClickListener(v -> {
                onPlayClicked(episode, v);
            });
            // The VIP flag shows only for real members, not in preview.
            tipContainer.findViewById(R.id.solution_video_vip_flag).setVisibility(preview ? View.GONE : View.VISIBLE);
            if (listener != null) {
                listener.onRenderEnd(rootView);
            }
        } else {
            // Non-members get their tip asynchronously: the trial-member query decides between a
            // free-claim offer and the trial or pay tips.
            MemberRepository.getInstance().getTrialMemberByPrefix(tiCourse)
                    .subscribe(new ApiObserverNew<TrailMember>(this.lifecycleOwner) {
                        @Override
                        public void onData(TrailMember trailConfig) {
                            // The free-claim offer needs a positive trial period and canDraw. For
                            // example, a period of 7 produces a tip offering 7 days of membership.
                            if (trailConfig != null && trailConfig.getPeriod() > 0 && trailConfig.canDraw()) {
                                tipContainer.removeAllViews();
                                LayoutInflater.from(activity).inflate(R.layout.solution_member_video_pay,
                                        tipContainer, true);
                                ViewBinder v = new ViewBinder(tipContainer);
                                v.setText(R.id.solution_member_buy, "免费领取").setOnClickListener(R.id.solution_member_buy,
                                        (View view) -> onMemberTypeClick(tiCourse, view));
                                v.setText(R.id.solution_member_tip,
                                        trailConfig == null ? "会员专享，免费体验"
                                                : String.format("会员专享，免费赠送你%s天会员体验",
                                                        trailConfig.getPeriod()));
                                if (listener != null) {
                                    listener.onRenderEnd(rootView);
                                }
                            } else {
                                // A single observer is reused and re-registered so repeated
                                // renders observe the trial count once. requestFreeTrial then
                                // fills the count, and showTrialTip draws the tip.
                                if (trialCountObserver == null) {
                                    trialCountObserver = this::showTrialTip;
                                } else {
                                    episodeViewModel.getTrialCount().removeObserver(trialCountObserver);
                                }
                                episodeViewModel.getTrialCount().observe(lifecycleOwner, trialCountObserver);
                                episodeViewModel.requestFreeTrial(state.getMemberType());
                            }
                        }

                        private void onMemberTypeClick(String tiCourse, View v) {
                            openMemberCenter(tiCourse, lectureId);
                            EventTracker.logEvent(10012925L, "member_type", tiCourse);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }

                        private void showTrialTip(Integer trialCount) {
                            renderTrialTip(episode, trialCount);
                        }
                    });
        }

        // The score bar is appended in every branch and the render is reported at once. The
        // non-member branches report again through listener after they fill tipContainer.
        VideoScoreBarView scoreBarView = new VideoScoreBarView(activity);
        boolean isMember = preview || (state != null && state.isMember());
        scoreBarView.bind(episode, isMember);
        ViewUtils.addViewMatchWidth(rootView, scoreBarView);
        rootView.setVisibility(View.VISIBLE);
        notifyRenderEnd(rootView);
    }

    private void onPlayClicked(Episode episode, View v) {
        playEpisode(episode, true, false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void renderTrialTip(Episode episode, int trialCount) {
        tipContainer.removeAllViews();
        // A positive count shows the trial tip; for example, 3 becomes the label 3次试听, and tapping
        // it starts a free trial. Zero or less falls back to the pay tip.
        if (trialCount > 0) {
            LayoutInflater.from(activity).inflate(R.layout.solution_member_video_free_trial, tipContainer, true);
            new ViewBinder(tipContainer).setText(R.id.solution_member_tip, "会员专享，开通会员上万视频免费看")
                    .setText(R.id.solution_member_free_trial_number, String.format("%s次试听", trialCount))
                    .setOnClickListener(R.id.solution_member_free_trial_number,
                            view -> onFreeTrialClicked(episode, view))
                    .setText(R.id.solution_member_buy, "开通会员")
                    .setOnClickListener(R.id.solution_member_buy, view -> onBuyClicked(view));
        } else {
            // pay
            LayoutInflater.from(activity).inflate(R.layout.solution_member_video_pay, tipContainer, true);
            new ViewBinder(tipContainer).setText(R.id.solution_member_tip, "会员专享，观看解析视频请开通会员")
                    .setText(R.id.solution_member_buy, "开通会员")
                    .setOnClickListener(R.id.solution_member_buy, view -> onPayClicked(view));
        }
        if (listener != null) {
            listener.onRenderEnd(rootView);
        }
    }

    private void onFreeTrialClicked(Episode episode, View v) {
        // 移除原有的数据监听
        if (trialCountObserver != null) {
            episodeViewModel.getTrialCount().removeObserver(trialCountObserver);
        }
        episodeViewModel.decrementTrialCount();
        playEpisode(episode, false, true);
        // 免费试听
        EventTracker.logEvent(10012924L, "member_type", tiCourse);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onBuyClicked(View v) {
        openMemberPay(tiCourse, lectureId);
        // open member pay
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onPayClicked(View v) {
        // 付费
        openMemberPay(tiCourse, lectureId);
        EventTracker.logEvent(10012926L, "member_type", tiCourse);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void playEpisode(Episode episode, boolean isMemberVideoView, boolean isFreeTrail) {
        // Media type 1 fetches the episode's media list and plays it inline through onMediaLoaded.
        // Type 0 opens a separate video page, where isTrail is true only when isMemberVideoView is
        // false and isFreeTrail is true: onPlayClicked gives false, and onFreeTrialClicked gives
        // true. Other types only reach the analytics report.
        if (1 == episode.getMediaType()) {
            requestDisposable = ApiServiceFactory
                    .getInstance()
                    .createService(Api.buildBaseUrl("gwy"), Api.class)
                    .episodeMedia(episode.getId(), 0L, episode.getBizType(), episode.getBizId())
                    .subscribeOn(IoScheduler.get())
                    .observeOn(MainScheduler.get())
                    .subscribe(this::onMediaLoaded);
        } else if (episode.getMediaType() == 0) { // 视频
            // open video activity
            Router.getInstance().open(activity,
                    new RouteRequest.Builder().setUrl(String.format("/%s/lecture/%s/episode/%s/video", "gwy", 0, episode.getId()))
                        .putParam("downloadEnable", false)
                        .putParam("isTrail", isMemberVideoView || !isFreeTrail ? false : true)
                        .build());
        }

        QuestionAnalytics.reportVideoAnalysisClick(activity, lectureId, false, isFreeTrail);
    }

    private void onMediaLoaded(BaseRsp<List<MediaMeta>> rsp) throws Exception {
        // A failed response, or no entry matching mediaTypePriority, leaves the card unchanged.
        // Otherwise the tip overlay is hidden and the picked media is played.
        if (!rsp.isSuccess()) {
            return;
        }
        MediaMeta currentMediaMeta = MediaMetaPicker.pickByFormat(rsp.getData(), mediaTypePriority);
        if (currentMediaMeta == null) {
            return;
        }
        tipContainer.setVisibility(View.GONE);
        playMedia(currentMediaMeta);
    }

    private void playMedia(MediaMeta media) {
        // The player is created once per layout and added to the video wrapper at full width. A
        // height of 0 with a 16:9 ratio lets the constraint compute the height.
        if (videoPlayerView == null) {
            videoPlayerView = new DefaultVideoPlayerView(rootView.getContext());
            ViewGroup wrapper = rootView.findViewById(R.id.member_video_wrapper);
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.dimensionRatio = "16:9";
            wrapper.addView(videoPlayerView, lp);
            videoPlayerView.getCoverView().setImageResource(R.drawable.member_video_cover_default);
        }
        videoPlayerView.getPlayer().open(media.getUrl(), true);
        // The title comes from the episode field, not from the picked media entry.
        videoPlayerView.setTitle(episode.getTitle());
        // Posted to rootView's message queue so play runs after the current main-thread work, once
        // the player view has been added.
        rootView.post(this::startPlayback);
    }

    private void startPlayback() {
        videoPlayerView.getPlayer().play();
    }

    /**
     * Example: tiCourse abc and lectureId 12 open /abc/member/center with fb_source
     * member_paper_abc_12.
     */
    private void openMemberCenter(String tiCourse, long lectureId) {
        // 会员超市
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/member/center", tiCourse))
                .putParam("fb_source", String.format("member_paper_%s_%s", tiCourse, lectureId))
                .build();
        Router.getInstance().open(activity, request);
        QuestionAnalytics.reportVideoAnalysisClick(activity, lectureId, false, false);
    }

    private void openMemberPay(String tiCourse, long lectureId) {
        // Follows the openMemberCenter pattern with a fixed path. tiCourse abc and lectureId 12
        // give fb_source member_video_abc_12, and tiCourse is also passed as its own parameter.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/member/pay")
                .putParam("tiCourse", tiCourse)
                .putParam("fb_source", String.format("member_video_%s_%s", tiCourse, lectureId))
                .build();
        Router.getInstance().open(activity, request);
        QuestionAnalytics.reportVideoAnalysisClick(activity, lectureId, false, false);
    }
}
