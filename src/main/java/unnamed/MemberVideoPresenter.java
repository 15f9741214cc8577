/*
 * Embeds a video player in the given container and lays a panel over it whose layout depends on
 * the user's membership: play, free claim, trial count or purchase. loadMemberVideo runs a chain
 * that takes the episode from the supplied observable and fetches its media list. It then queries
 * membership, the trial member and free-trial info, storing each result in a field as it goes.
 * showMemberView reads those fields to pick the panel. The click handlers then play the episode,
 * spend a trial or open the purchase page, and a returning purchase page re-runs the membership
 * checks and redraws the panel.
 */
package unnamed;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.business.ke.Api;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.business.vip.data.FreeTrialInfo;
import com.vallenix.android.business.vip.data.TrailMember;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.render.MemberVideoRender;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.video.DefaultVideoPlayerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import io.reactivex.Observable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.DefaultLifecycleObserver;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

public class MemberVideoPresenter {
    Context context;

    public DefaultVideoPlayerView videoPlayerView;
    ViewGroup container;

    public Episode episode;
    String tikuPrefix;
    String courseName;
    List<MediaMeta> mediaMetas;
    public UserMemberState memberState;
    TrailMember trailMember;
    FreeTrialInfo freeTrialInfo;
    int trialSourceId;

    LifecycleOwner lifecycleOwner;
    Observable<Episode> episodeObservable;
    private FbActivity activity;

    FbActivity.ActivityResultListener activityResultListener;

    boolean autoPlay;

    /**
     * @param container 视频的父布局
     * @param episodeObservable 异步获取 episode 信息，如果视频没数据，会自动显示一个付费样式框
     * */
    public MemberVideoPresenter(ViewGroup container, LifecycleOwner lifecycleOwner,
                                Observable<Episode> episodeObservable, String tikuPrefix, String courseName, int trialSourceId) {
        this(container, lifecycleOwner, episodeObservable, tikuPrefix, courseName, trialSourceId, true, false);
    }

    /**
     * Inflates the member video layout into the passed parent and adds the player into its
     * wrapper. The field container is then set to the inner solution_member_container, not the
     * parent, and every later panel is drawn into it.
     */
    public MemberVideoPresenter(ViewGroup container, LifecycleOwner lifecycleOwner, Observable<Episode> episodeObservable,
                                String tikuPrefix, String courseName, int trialSourceId, boolean isFullWidth, boolean autoPlay) {
        this.context = container.getContext();
        this.tikuPrefix = tikuPrefix;
        this.courseName = courseName;
        this.trialSourceId = trialSourceId;
        this.lifecycleOwner = lifecycleOwner;
        this.episodeObservable = episodeObservable;
        this.autoPlay = autoPlay;

        // The inflate must come before the findViewById calls below, which look up ids from this
        // layout.
        ViewUtils.inflateView(container, R.layout.solution_member_video_view);

        videoPlayerView = createVideoPlayer(container.findViewById(R.id.member_video_wrapper));
        videoPlayerView.getCoverView().setImageResource(R.drawable.member_video_cover_default);
        videoPlayerView.showCover();

        this.container = container.findViewById(R.id.solution_member_container);

        // Moves the panel to the end of its parent's child order, so it draws on top of earlier
        // siblings.
        this.container.bringToFront();

        // When not full width, the wrapper fills its parent and the 16:9 ratio set in
        // createVideoPlayer is cleared, so the player takes the full height instead of deriving it
        // from the width. The cast below holds because createVideoPlayer gives the player
        // ConstraintLayout params.
        if(!isFullWidth){
            ViewUtils.setSize(container.findViewById(R.id.member_video_wrapper), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ConstraintLayout.LayoutParams videoLayoutParams = (ConstraintLayout.LayoutParams) videoPlayerView.getLayoutParams();
            videoLayoutParams.dimensionRatio = null;
            videoLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // The activity is kept only when it is an FbActivity. Otherwise the field stays null and
        // openMemberPage registers no result listener, so the panel is not redrawn when the
        // purchase page returns.
        Activity activity = ContextUtils2.getActivity(videoPlayerView);
        if(activity != null && activity instanceof FbActivity){
            this.activity = (FbActivity) activity;
        }

        // Pauses playback when the lifecycle owner is destroyed.
        lifecycleOwner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                videoPlayerView.getPlayer().pause();
            }
        });
    }

    private DefaultVideoPlayerView createVideoPlayer(ViewGroup container) {
        DefaultVideoPlayerView videoPlayerView = new DefaultVideoPlayerView(container.getContext());

        // findViewById also matches the view it is called on, so when the constructor passes the
        // wrapper itself, this resolves to that same view.
        final ViewGroup fakeParent = container.findViewById(R.id.member_video_wrapper);

        // The full width and a MATCH_CONSTRAINT height let the ratio set the height: a 1080 px width
        // gives about 608 px (1080 × 9 / 16).
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        // 顶部对齐父布局
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.dimensionRatio = "16:9";

        fakeParent.addView(videoPlayerView, lp);
        videoPlayerView.getCoverView().setImageResource(R.drawable.member_video_cover_default);

        return videoPlayerView;
    }

    /**
     * The whole check runs on an io thread and the panel is drawn on the main thread. Success and
     * error both end in showMemberView, so a failure at any step still draws a panel from whatever
     * fields were stored before it. The emitted Boolean is not read.
     */
    public void loadMemberVideo() {
        episodeObservable
                .flatMap(this::prepareEpisode)
                .flatMap(this::checkMembership)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserverNew<Boolean>(lifecycleOwner) {
                    @Override
                    public void onData(Boolean needPay) {
                        showMemberView(episode, memberState);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        showMemberView(episode, memberState);
                    }
                });
    }

    /* ---check member start--- */
    private ObservableSource prepareEpisode(Episode episode) throws Exception {
        // A null episode fails the chain before this.episode is set, so showMemberView later
        // returns without drawing anything.
        if (episode == null) {
            throw new Exception("Episode do not exists");
        }
        this.episode = episode;
        // Episodes of type 0 skip the media request and leave mediaMetas as it was; any other type
        // makes the chain wait for the media list.
        if (episode.type == 0) {
            return Observable.just(true);
        }

        return Api.createApi(tikuPrefix).episodeMedia(episode.getId(), episode.getBizType(), episode.getBizId())
                .flatMap(this::storeMediaMeta);
    }

    /**
     * Stores the list that playEpisode picks a stream from. An empty or missing list fails the
     * chain. On a first call memberState, trailMember and freeTrialInfo are still null at that
     * point, so showMemberView falls through to the plain purchase panel.
     */
    private ObservableSource storeMediaMeta(BaseRsp<List<MediaMeta>> listBaseRsp) throws Exception {
        this.mediaMetas = listBaseRsp.getDataWhenSuccess();
        if (CollectionUtils2.isEmpty(mediaMetas)) {
            throw new Exception("Media meta do not exists");
        }
        return Observable.just(true);
    }

    /**
     * Ignores the value from the episode step; it only makes the membership query run after that
     * step has finished.
     */
    private ObservableSource<Boolean> checkMembership(Object next) throws Exception {
        return queryMembership();
    }

    /**
     * Shared by loadMemberVideo and onActivityResult, so a returning purchase page re-runs the
     * same member, trial-member and free-trial checks.
     */
    private Observable<Boolean> queryMembership() {
        return MemberRepository.getInstance().getMemberState(courseName)
                .flatMap(this::checkMemberTrial);
    }

    private ObservableSource checkMemberTrial(UserMemberState memberState) throws Exception {
        // A member ends the chain here, so trailMember and freeTrialInfo are not refreshed for
        // members.
        this.memberState = memberState;
        if (memberState.isMember()) {
            return Observable.just(true);
        }
        return MemberRepository.getInstance().getTrialMemberByPrefix(courseName)
                .flatMap(t -> checkFreeTrial(memberState, t));
    }

    private ObservableSource checkFreeTrial(UserMemberState memberState, TrailMember trailMember) throws Exception {
        this.trailMember = trailMember;
        // A claimable trial ends the chain; otherwise the free-trial info is requested for the
        // user's member type.
        if (trailMember.canDraw()){
            return Observable.just(true);
        }
        return com.vallenix.android.business.vip.Api.createService().freeTrialInfo(memberState.getMemberType())
                .map(this::storeFreeTrial);
    }

    private Boolean storeFreeTrial(BaseRsp<FreeTrialInfo> freeTrialInfoBaseRsp) throws Exception {
        // The stored value comes from getDataWhenSuccess, and the chain emits true whatever it is.
        freeTrialInfo = freeTrialInfoBaseRsp.getDataWhenSuccess();
        return true;
    }
    /* ---check member end--- */

    public void showMemberView(Episode episode, UserMemberState memberState) {
        // Picks one of four panels in priority order: member gets play, a claimable trial member
        // gets the free-claim version of the pay layout, a positive trial count gets the trial
        // layout, and anyone else gets the purchase layout. Each branch clears the container
        // before inflating, so repeated calls replace the panel instead of stacking it.
        if (episode == null) {
            return;
        }

        ViewBinder viewBinder = new ViewBinder(container);

        if (memberState != null && memberState.isMember()) {
            container.removeAllViews();
            ViewUtils.inflateView(container, R.layout.solution_member_video_play);
            viewBinder
                    .setOnClickListener(R.id.solution_member_container, this::onVideoContainerClick)
                    .setOnClickListener(R.id.solution_video_play, view -> onPlayClick(episode, view));
            // Made visible again because playEpisode hides the container during inline playback.
            container.setVisibility(View.VISIBLE);

            // Performing a click sends auto play through the same path as a user tap on the play
            // button.
            if (autoPlay) {
                viewBinder.getView(R.id.solution_video_play).performClick();
            }

            return;
        }
        // num stays 0 when freeTrialInfo is null, for example when the member or trial-claim step
        // ended the chain, and then the purchase panel is drawn.
        int num = 0;
        if (trailMember != null && trailMember.canDraw()){
            container.removeAllViews();
            ViewUtils.inflateView(container, R.layout.solution_member_video_pay);
            viewBinder
                    .setText(R.id.solution_member_buy, "免费领取")
                    .setOnClickListener(R.id.solution_member_container, this::onPayContainerClick)
                    .setOnClickListener(R.id.solution_member_buy, this::onBuyClick);
            // The trial member's period fills the tip text.
            viewBinder.setText(R.id.solution_member_tip, String.format("会员专享，免费赠送你%s天会员体验", trailMember.getPeriod()));
            return;
        }

        if (freeTrialInfo != null){
            // The count is looked up for the trialSourceId given to the constructor; a count of 3
            // renders as "3次试听" and selects the trial layout.
            num = freeTrialInfo.getTrialCount(trialSourceId);
        }

        if (num > 0){
            container.removeAllViews();
            ViewUtils.inflateView(container, R.layout.solution_member_video_free_trial);
            viewBinder.setText(R.id.solution_member_tip, "会员专享，开通会员上万视频免费看")
                    .setText(R.id.solution_member_free_trial_number, String.format("%s次试听", num))
                    .setOnClickListener(R.id.solution_member_free_trial_number, view -> onTrialNumClick(episode, memberState, view))
                    .setText(R.id.solution_member_buy, "开通会员")
                    .setOnClickListener(R.id.solution_member_container, this::onTrialContainerClick)
                    .setOnClickListener(R.id.solution_member_buy, this::onTrialBuyClick);
            return;
        }
        container.removeAllViews();
        ViewUtils.inflateView(container, R.layout.solution_member_video_pay);
        viewBinder.setText(R.id.solution_member_tip, "会员专享，观看解析视频请开通会员")
                .setText(R.id.solution_member_buy, "开通会员")
                .setOnClickListener(R.id.solution_member_container, this::onTipContainerClick)
                .setOnClickListener(R.id.solution_member_buy, this::onMemberBuyClick);
    }

    /**
     * Each handler performs its action first and then records the click for analytics.
     */
    private void onMemberBuyClick(View v) {
        openMemberPage(courseName);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Container taps only record the click, but a view with a click listener becomes clickable and
     * consumes taps, so taps on the panel do not reach views beneath it.
     */
    private void onVideoContainerClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPlayClick(final Episode episode, View v) {
        playEpisode(episode, true, false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onPayContainerClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onBuyClick(View view) {
        openMemberPage(courseName);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onTrialNumClick(Episode episode, UserMemberState memberState, View view) {
        // Starts playback, then reports one trial use for the member type and trialSourceId. The
        // report runs on an io thread with no observer, so nothing on screen changes in response
        // and the shown count stays until the panel is redrawn.
        playEpisode(episode, false, true);
        com.vallenix.android.business.vip.Api.createService()
                .consumeTrialNum(memberState.getMemberType(), trialSourceId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onTrialContainerClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onTrialBuyClick(View view) {
        openMemberPage(courseName);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onTipContainerClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Media type 1 picks a stream from mediaMetas using MemberVideoRender.mediaTypePriority, plays
     * it inline and hides the panel; this needs mediaMetas, which is loaded only for episodes
     * whose type is not 0. Media type 0 instead routes to a play page, for example prefix "abc"
     * and id 12 give "/abc/episode/12/play", with downloads disabled. Any other media type does
     * nothing.
     */
    private void playEpisode(final Episode episode, boolean isMember, boolean isTrial) {
        if (1 == episode.getMediaType()) {
            final MediaMeta mediaMeta = MediaMetaPicker.pickByFormat(mediaMetas,
                    MemberVideoRender.mediaTypePriority);
            videoPlayerView.getPlayer().open(mediaMeta.getUrl(), true);
            videoPlayerView.setTitle(episode.getTitle());
            videoPlayerView.getPlayer().play();
            container.setVisibility(View.GONE);
        } else if (episode.getMediaType() == 0) {
            Router router = Router.getInstance();
            RouteRequest routeRequest = new RouteRequest.Builder()
                .setUrl(String.format("/%s/episode/%s/play", tikuPrefix, episode.getId()))
                .putParam("bizId", episode.getBizId())
                .putParam("bizType", episode.getBizType())
                .putParam("downloadEnable", false)
                .build();
            router.open(context, routeRequest);
        }
    }

    private void openMemberPage(String tiCourse) {
        // The listener is created once and kept in a field, so every call registers the same
        // instance.
        if (activityResultListener == null) {
            activityResultListener = (requestCode, resultCode, data) -> onActivityResult(requestCode, resultCode, data);
        }
        if (activity != null)
            activity.addActivityResultListener(activityResultListener);

        // Request code 3096 is the value onActivityResult checks to recognise this page's result.
        final RouteRequest routeRequest = new RouteRequest.Builder().setUrl("/member/pay")
                .putParam("tiCourse", tiCourse)
                .setRequestCode(3096).build();
        Router.getInstance().open(context, routeRequest);
    }

    private boolean onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Other request codes return false and are left alone.
        if (requestCode != 3096) {
            return false;
        }

        // Re-queries membership whatever the resultCode is, then redraws the panel from the
        // refreshed fields. Unlike loadMemberVideo, no error handler is overridden here.
        queryMembership()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiObserverNew<Boolean>(lifecycleOwner) {
            @Override
            public void onData(Boolean needPay) {
                showMemberView(episode, memberState);
            }
        });
        return true;
    }
}
