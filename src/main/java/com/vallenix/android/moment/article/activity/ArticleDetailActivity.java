/*
 * Shows one article. It fetches the article summary by id and checks membership, then loads the
 * article's web content, a related-object card and a paged comment list, plus a bottom bar for
 * comment input, like, favorite and share. When the WebView is ready, the activity registers
 * JavaScript bridges that let the page open an image viewer, drive the shared audio player and
 * open lectures. The activity sends play state, progress, speed and timer values back to the page
 * by loading javascript: URLs. Like, favorite, delete and block actions all follow one sequence:
 * reset observers on a view-model result state, observe it, send the request, and on success
 * change the model object and rebind the bar. The reply target, the draft text and images, and the
 * scroll offset are fields shared across these paths, and finish() hands the article's updated
 * counts back to the caller.
 */
package com.vallenix.android.moment.article.activity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.moment.auido.FloatingAudioView;
import com.vallenix.android.business.moment.auido.FloatingAudioViewManager;
import com.vallenix.android.business.moment.auido.bean.Audio;
import com.vallenix.android.business.moment.auido.playlist.AudioPlayListDialog;
import com.vallenix.android.business.moment.auido.timerclose.TimerCloseDialog;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.article.model.ExtendInfo;
import com.vallenix.android.moment.article.view.ArticleDetailView;
import com.vallenix.android.moment.comment.CommentActionsView;
import com.vallenix.android.moment.comment.CommentViewHolder;
import com.vallenix.android.moment.comment.data.Comment;
import com.vallenix.android.moment.home.feed.data.Attribute;
import com.vallenix.android.moment.home.feed.data.RecommendInfo;
import com.vallenix.android.moment.likedusers.LikedUsersView;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import unnamed.AudioPlayController;
import unnamed.AudioPlayer;
import unnamed.ArticleActionLogger;
import unnamed.ArticleCommentAdapter;
import unnamed.ArticlePlayManager;
import unnamed.ArticleShareDialog;
import unnamed.ArticleSummaryViewModel;
import unnamed.ArticlePlayItem;
import unnamed.BaseDialog;
import unnamed.Callback2;
import unnamed.CollectionUtils3;
import unnamed.CommentListData;
import unnamed.CommonUrlHelper;
import unnamed.Consumer;
import unnamed.ExploreLikeViewModel;
import unnamed.ForwardingShareCallback;
import unnamed.LoadListController;
import unnamed.MomentRouter;
import unnamed.ApiResult;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ScreenUtils;
import unnamed.ShareChannel;
import unnamed.ShareChannels;
import unnamed.StatLogger;
import unnamed.StringUtils2;
import unnamed.TouristSession;
import unnamed.UserManager;
import unnamed.MemberRepository;
import unnamed.EventPropertyBuilder;
import unnamed.ApiHelper;
import io.reactivex.schedulers.Schedulers;
import androidx.lifecycle.Observer;
import unnamed.ViewHelper;
import unnamed.ViewAttachChecker;
import unnamed.KeyboardUtils;
import unnamed.BrandUtils;
import unnamed.RecommendInfoViewCreator;
import unnamed.CommentSendViewModel;

/**
 * onCreate reads the annotated request fields right after super.onCreate, so they must already be
 * filled by then; an articleId of zero or less closes the screen before anything loads.
 */
public class ArticleDetailActivity extends BaseActivity {

    /**
     * Stays null until the summary arrives, so handlers that can run earlier (page errors,
     * bridges, finish, page name) check it first.
     */
    Article article;
    ArticleDetailView articleDetailView;
    private ArticleCommentAdapter commentAdapter;
    private CommentListData commentListModel;
    private ArticleSummaryViewModel articleLoader;
    /**
     * One helper serves both article likes/favorites and comment likes, so they share
     * getLikeState; starting either kind of like drops the observers left by the other.
     */
    private ExploreLikeViewModel articleActionHelper = new ExploreLikeViewModel();
    private CommentSendViewModel commentActionHelper;
    FloatingAudioViewManager floatingAudioManager;
    /**
     * Drives the comment RecyclerView. It is wired to its data and adapter only in
     * bindArticleContent.
     */
    private LoadListController<BaseData, Long, RecyclerView.ViewHolder> listManager = new LoadListController<>();

    /**
     * Replaced by the loaded article's own id in onArticleLoaded, so the id in use afterwards is
     * the server's, not the request's.
     */
    @PathVariable
    @RequestParam(alternate = "id")
    private long articleId;

    /**
     * When positive, it is passed to the comment list data and the adapter, and the list jumps to
     * position 1 once after layout.
     */
    @RequestParam
    private long commentId;

    /**
     * When false, the favorite button still shows the current state but gets no click listener.
     */
    @RequestParam
    private boolean favoriteEnable = true;

    /**
     * When false, the share listener is set to null.
     */
    @RequestParam
    private boolean shareEnable = true;

    /**
     * Zero or less makes trackVipPage return without fetching member state.
     */
    @RequestParam
    private int memberType;

    /**
     * Only the value "push" makes onArticleLoaded log a view through ArticleActionLogger.
     */
    @RequestParam(alternate = "click_channel")
    private String clickChannel;

    /**
     * Two known values each log event 40011702 with a different "sourse" label; any other value
     * logs nothing.
     */
    @RequestParam
    private String source;

    /**
     * If present, it replaces the loaded article's extend info. Its reqId is sent with like,
     * favorite, comment and delete requests, and -1 is sent when it is absent.
     */
    @RequestParam
    private ExtendInfo articleExtendInfo;

    /**
     * Guards the one-time jump to the comments. Several layout passes can post the scroll before
     * the listener removes itself.
     */
    private boolean commentScrolled = false;
    /**
     * Base for the stay duration logged in onDestroy, taken from the elapsedRealtime clock so
     * wall-clock changes do not affect it.
     */
    private long createdAt;

    @BindView(R.id.list_view)
    RecyclerView recyclerView;
    @BindView(R.id.comment_actions_view)
    CommentActionsView commentActionsView;
    @BindView(R.id.content_container)
    LinearLayout contentContainer;
    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.floating_audio_view)
    FloatingAudioView floatingAudioView;

    /**
     * Draft images and text carried into the comment editor. They come back through result code
     * 10001 when a comment is not sent and are reset after each send.
     */
    private List<Image> images;
    private String inputContent;
    /**
     * Comment being replied to, or null for a top-level comment. onActivityResult reads it to
     * decide whether the article's comment count rises.
     */
    private Comment selectedComment;
    /**
     * Only the first action mode is kept here, so only its menu gets cleared.
     */
    private ActionMode actionMode = null;
    /**
     * Running sum of vertical scroll deltas. It falls again when the user scrolls up, so it
     * approximates the distance from the top of the list.
     */
    int scrollOffset = 0;

    /**
     * Callbacks from ArticleDetailView's page load. Only readiness and error do any work.
     */
    private ArticleDetailView.PageLoadListener webViewListener = new ArticleDetailView.PageLoadListener() {

        @Override
        public void onWebViewReady(WebView webView) {
            // Bridges are added before the page uses them. Photo and audio bridges skip themselves
            // when the article is null, but the lecture bridge is always added.
            addPhotoInterface(webView);
            addAudioInterface(webView);
            addLectureInterface(webView);
        }

        @Override
        public void onPageStart() {

        }

        @Override
        public void onLoadSuccess() {

        }

        @Override
        public void onLoadError() {
            // 如果加载网页出错，也是展示评论和底栏
            if (article != null) {
                // Refreshing the comment list and binding the bar here keeps the comments and
                // actions usable even when the web content fails.
                commentListModel.refresh();
                bindActions(commentActionsView, article);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bind view manually
        articleDetailView = new ArticleDetailView(this, findViewById(R.id.content_container),
                (ViewGroup) findViewById(R.id.full_screen_view));
        // Set before the id check, so even a screen that closes at once has a valid start time.
        createdAt = SystemClock.elapsedRealtime();
        // Without a positive id there is nothing to load, so the activity finishes and skips all
        // setup below.
        if (articleId <= 0) {
            finish();
            return;
        }
        // Starts the async summary fetch. Everything that depends on the article waits for
        // onArticleLoaded.
        loadArticle();
        initFloatingAudio();
        // Only the two source values below log an event; any other source, or null, skips logging.
        if ("member_article_push".equals(source)) {
            StatLogger.logEvent(40011702L, "sourse", "push");
        }
        else if ("member_article_native_list".equals(source)) {
            StatLogger.logEvent(40011702L, "sourse", "我的会员");
        }

        // On that brand with API 22 exactly, the list is drawn with a software layer instead of
        // the default.
        if (BrandUtils.isVivo() && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            recyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Decides floating-player visibility when scrolling stops, using the accumulated offset
        // kept up to date in onScrolled.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滚动距离超过屏幕1/3且正在播放时才显示悬浮窗
                if (scrollOffset >= ScreenUtils.getScreenHeight() * 1 / 3 && AudioPlayer.getInstance().isPlaying()) {
                    floatingAudioManager.restore();
                } else {
                    floatingAudioView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 记录滚动的距离
                scrollOffset += dy;
            }
        });
    }

    /**
     * Both LiveData observers are bound to this activity's lifecycle. Success goes to
     * onArticleLoaded and an error message goes to the closing dialog.
     */
    private void loadArticle() {
        articleLoader = new ArticleSummaryViewModel(articleId);
        articleLoader.getArticleData().observe(this, this::onArticleLoaded);
        articleLoader.getErrorData().observe(this, this::showErrorAndFinish);
        articleLoader.loadSummary();
    }

    /**
     * A null article is ignored, so the page stays empty without an error dialog.
     */
    private void onArticleLoaded(Article article) {
        if (article != null) {
            articleId = article.getId();
            if (articleExtendInfo != null) {
                article.setExtendInfo(articleExtendInfo);
            }
            this.article = article;

            // Content binding waits on the membership answer, which may arrive later through the
            // repository; if membership types are missing, the answer is false right away.
            checkMemberTypes(article, this::onMemberCheckResult);
            if (StringUtils2.equals(clickChannel, "push")) {
                ArticleActionLogger.logView(article, getPageName());
            }
            // Only fires when memberType is positive. Because article is already set here, the
            // tracked event includes its title and publish time.
            trackVipPage("fb_vip_morningread_detail");
        }
    }

    private void onMemberCheckResult(Boolean isMember) {
        bindArticleContent(isMember);
    }


    /**
     * The single button is the only way this dialog closes the activity. The negative button is
     * removed by passing null.
     */
    private void showErrorAndFinish(String message) {
        new AlertDialog.Builder(getSelf()).message(message)
                .negativeText(null)
                .positiveText("确定")
                .dialogManager(this.getDialogManager())
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        finish();
                    }
                })
                .build().show();
    }

    /**
     * Fetches the member state for memberType and tracks the given event id with intent extras,
     * member info and the article id. Called on detail load and when audio playback starts.
     */
    private void trackVipPage(String eid) {
        if (this.memberType <= 0) {
            return;
        }
        MemberRepository.getInstance().getMemberStateById(this.memberType).subscribe(new ApiObserver<UserMemberState>() {
            @Override
            public void onData(UserMemberState data) {
                EventPropertyBuilder analytics = EventPropertyBuilder.obtain().putIntentExtras(getIntent())
                        .put("vip_type", data.getMemberType())
                        .put("vip_status", data.isMember() ? "会员" : "非会员")
                        .put("vip_enddate", data.getExpireTime())
                        .put("vip_rights_module", "每日晨读")
                        .put("current_page", "文章详情页")
                        .put("reading_id", articleId);
                // Title and publish time are added only when the article has loaded; otherwise the
                // event goes out with just the id and member fields.
                if (article != null) {
                    analytics.put("reading_name", article.getTitle())
                            .put("reading_publish_time", article.getUpdateTime());
                }

                analytics.track(eid);
            }
        });
    }

    /**
     * Runs once the membership answer is known. It builds the web view, the related card and the
     * comment list for the current article.
     */
    private void bindArticleContent(boolean isMember) {
        String url = CommonUrlHelper.appendCommonParams(article.getContentURL());
        // The banner appears only for a member article viewed by a non-member. For example,
        // isMemberArticle true and isMember false gives a banner, while any other combination
        // gives none.
        boolean showBanner = article.isMemberArticle() && !isMember;
        articleDetailView.loadArticle(articleId, url, webViewListener, showBanner);
        articleDetailView.showRelatedObject(this, article.getRelatedObject(), getPageName());

        commentListModel = new CommentListData(article, article.getId(), 1, commentId);
        commentActionHelper = new CommentSendViewModel(getPageName());

        listManager.initViews(findViewById(R.id.container));
        // The adapter gets the data's auto-refresh setter and the comment action listener, so it
        // can toggle refreshing and route comment clicks back to this activity.
        commentAdapter = new ArticleCommentAdapter(commentListModel::setAutoRefresh,
                createCommentListener(article), commentId);
        commentAdapter.setArticleView(articleDetailView);
        listManager.bindData(this, commentListModel, commentAdapter, false);
        // Pull-to-refresh is switched off on this screen.
        ptrFrameLayout.setEnabled(false);

        // Waits until the list has at least two children before jumping to position 1. Posting the
        // scroll moves it out of the current layout pass.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (commentId > 0
                        && recyclerView.getChildCount() >= 2
                        && !commentScrolled) {
                    recyclerView.post(this::scrollToComment);

                }
            }

            private void scrollToComment() {
                recyclerView.scrollToPosition(1);
                commentScrolled = true;
                // The listener removes itself after the first jump; commentScrolled blocks any
                // posts already queued.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        trackArticleShow(article);
    }

    /**
     * Tracks the detail page view. current_page depends on the category test, and recommend_page
     * is the related object's type name, or empty when there is none.
     */
    private void trackArticleShow(Article article) {
        boolean isZhaoKao = Article.isZhaoKao(article.getCategory());

        RecommendInfo recommendInfo = article.getRelatedObject();
        String recommendName = recommendInfo != null ?
                RecommendInfoViewCreator.getTypeName(recommendInfo.getType()) : "";
        EventPropertyBuilder.obtain()
                .put("current_page", isZhaoKao ? "招考" : "干货")
                .put("recommend_page", recommendName)
                .track("fb_feeds_detail");
    }

    /**
     * The manager ties the floating player to this lifecycle. Its visibility and speed callbacks
     * are routed to the scroll rule and the page bridge.
     */
    private void initFloatingAudio() {
        floatingAudioManager = new FloatingAudioViewManager();
        floatingAudioManager.attach(getSelf(), getLifecycle(), floatingAudioView);
        floatingAudioManager.setVisibilityListener(this::updateFloatingAudioVisibility);
        floatingAudioManager.addPlaybackListener(new FloatingAudioViewManager.PlaybackListener() {
            @Override
            public void onSpeedChange(float speed) {
                // The 100 ms delay posts the JS call later on the UI thread. dispatchPlayRate
                // returns early if the activity is gone by then.
                articleDetailView.postDelayed(() -> dispatchPlayRate(speed), 100);
            }

            @Override
            public void onPlay() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onClose() {

            }

            // Sends the speed to the page's hybridAudioListener only when the page defines it. For
            // example, speed 1.5 becomes onPlayRateChange('1.5').
            private void dispatchPlayRate(float playRate) {
                if (isDestroyed()) {
                    return;
                }
                String jsBridgePlayRate = String.format(
                        "javascript:if (window['hybridAudioListener']) hybridAudioListener.onPlayRateChange('%s');",
                        playRate);
                WebView webView = articleDetailView.getWebView();
                webView.loadUrl(jsBridgePlayRate);
                // Each JS string is loaded on the WebView and also handed to the analytics
                // helper's loadUrl2.
                SensorsDataAutoTrackHelper.loadUrl2(webView, jsBridgePlayRate);
            }
        });
    }

    /**
     * Can only hide the view: a show request is overridden while the scroll offset is under a
     * third of the screen height, and a hide request is left alone.
     */
    private void updateFloatingAudioVisibility(boolean visible) {
        if (!visible) {
            return;
        }

        // 滚动距离不足屏幕1/3时不显示悬浮窗
        if (scrollOffset < ScreenUtils.getScreenHeight() * 1 / 3) {
            floatingAudioView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView exists only after ArticleDetailView has created it, hence the double null
        // check.
        if (articleDetailView != null && articleDetailView.getWebView() != null) {
            articleDetailView.getWebView().onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (articleDetailView != null && articleDetailView.getWebView() != null) {
            articleDetailView.getWebView().onPause();
        }
    }

    /**
     * Destroys the WebView and unregisters the listener from the singleton player, so playback
     * events stop reaching this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (articleDetailView != null && articleDetailView.getWebView() != null) {
            articleDetailView.getWebView().destroy();
        }
        if (audioListener != null) {
            AudioPlayer.getInstance().removeListener(audioListener);
        }
        // Logs the time since createdAt, even when the article never loaded.
        ArticleActionLogger.logStay(article, SystemClock.elapsedRealtime() - createdAt, 1, getPageName());
    }

    /**
     * Returns type, id, favorite, like and counts so the caller can refresh its item. When the
     * article never loaded, no result is set.
     */
    @Override
    public void finish() {
        if (article != null) {
            Attribute attribute = new Attribute();
            attribute.setType(1);
            attribute.setId(article.getId());
            attribute.setFavorite(article.isFavor());
            attribute.setLike(article.isLike());
            attribute.setLikeNum(article.getLikeNum());
            attribute.setCommentNum(article.getCommentNum());
            Intent data = new Intent();
            data.putExtra("articleId", article.getId());
            data.putExtra(Attribute.class.getName(), attribute);
            setResult(Activity.RESULT_OK, data);
        }
        super.finish();
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        // Clears the menu of the first action mode, such as the text-selection toolbar, and keeps
        // it until that mode finishes.
        if (actionMode == null) {
            this.actionMode = mode;
            mode.getMenu().clear();
        }
        super.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        this.actionMode = null;
        super.onActionModeFinished(mode);
    }

    /**
     * Registers hybridPhotoManager only when the article is loaded. Requests carry code 1902,
     * which is not matched below and goes to the base class.
     */
    private void addPhotoInterface(WebView webView) {
        if (article == null) {
            return;
        }
        webView.addJavascriptInterface(new ArticleDetailView.EnlargeBridge() {

            @Override
            @JavascriptInterface
            public void enlarge(String url) {
                // The viewer always gets a one-image list starting at index 0, along with the
                // "save" action.
                List<Image> images = new LinkedList<>();
                Image image = new Image();
                image.setPath(url);
                images.add(image);
                RouteRequest request = new RouteRequest.RouteRequestBuilder()
                        .setUrl("/moment/images/view")
                        .putParam("initIndex", 0)
                        .putParam("images", images)
                        .putParam("action", "save")
                        .setRequestCode(1902)
                        .build();
                Router.getInstance().open(ArticleDetailActivity.this.getSelf(), request);
            }
        }, "hybridPhotoManager");
    }

    /**
     * True when the singleton player reports this audio as the current one. Most bridge calls are
     * limited to that case.
     */
    private boolean isCurrentAudio(Audio audio) {
        return AudioPlayer.getInstance().isCurrent(audio);
    }

    /**
     * Listener registered by domReady. It is kept so a repeated domReady and onDestroy can remove
     * it from the shared player.
     */
    AudioPlayer.PlayerListener audioListener;
    /**
     * Throttle state for onProgress: progress and timer pushes each go out at most once per
     * interval. For example, with events at 0, 400 and 1100 ms, only 0 and 1100 pass.
     */
    long lastSyncTime = 0;
    int syncIntervalMs = 1000;
    long lastPlayListTime = 0;
    int playListIntervalMs = 1000;

    /**
     * Adds the audio bridges only for content type 4 with a non-null audio; other articles get
     * neither hybridDom nor hybridAudio.
     */
    private void addAudioInterface(WebView webView) {

        if (webView == null
                || article == null || article.getContentType() != 4) {

            return;
        }

        if (article.getAudio() == null) {
            return;
        }

        // hybridDom: when the page's DOM is ready and this article's audio is current, it pushes
        // play state, speed, progress and timer so the page controls match the player.
        webView.addJavascriptInterface(new ArticleDetailView.PageRenderBridge() {
            @Override
            @JavascriptInterface
            public void domReady() {
                // postPlayState来初始化页面按钮状态
                if (isCurrentAudio(article.getAudio())) {
                    postPlayState();
                    postPlayRate();
                    postProgressChanged();
                    postTimerSync();
                }

                // Removes any earlier listener first, so a page that fires domReady twice does not
                // end up with two listeners.
                if (audioListener != null) {
                    AudioPlayer.getInstance().removeListener(audioListener);
                }
                audioListener = new AudioPlayer.PlayerListener() {
                    @Override
                    public void onStart3(Audio audio) {
                        // 播放的不是本文音频时，跳转到正在播放的文章
                        if (!isCurrentAudio(article.getAudio())) {
                            long id = AudioPlayer.getInstance().getCurrentWrapper().articleId;
                            RouteRequest request = new RouteRequest
                                    .RouteRequestBuilder()
                                    .setUrl(String.format("/moment/article/detail/%s", id))
                                    .build();
                            Router.getInstance().open(getSelf(), request);
                            finish();
                            return;
                        }
                        postPlayState();
                    }

                    @Override
                    public void onPause3(Audio audio) {
                        // Pause events for other audio are ignored.
                        if (!isCurrentAudio(article.getAudio())) {
                            return;
                        }
                        postPlayState();
                    }

                    @Override
                    public void onProgress(int duration, int position) {
                        long now = System.currentTimeMillis();
                        // 每1000ms同步一次，控制定时器的刷新频率
                        if (now - lastPlayListTime > playListIntervalMs) {
                            postTimerSync();
                            lastPlayListTime = now;
                        }

                        if (!isCurrentAudio(article.getAudio())) {
                            return;
                        }
                        // 每1000ms同步一次，控制progress的刷新频率
                        if (now - lastSyncTime > syncIntervalMs) {
                            postProgressChanged();
                            lastSyncTime = now;
                        }
                    }

                    @Override
                    public void onComplete(ArticlePlayItem audio) {
                    }
                };
                AudioPlayer.getInstance().addListener(audioListener);
            }

            // The post functions all delay by 100 ms and run their dispatch on the UI thread
            // through the WebView. Each dispatch checks isDestroyed first.
            final void postPlayState() {
                webView.postDelayed(() -> dispatchPlayState(webView), 100);
            }

            private void dispatchPlayState(WebView webView) {
                if (isDestroyed()) {
                    return;
                }
                // Counts as playing only when a player exists and reports playing; otherwise the
                // page is told onPause.
                boolean isPlaying = AudioPlayer.getInstance().getPlayer() != null
                        && AudioPlayer.getInstance().isPlaying();
                String jsBridgePlay = String.format(
                        "javascript:if (window['hybridAudioListener']) hybridAudioListener.onPlay();");
                String jsBridgePause = String.format(
                        "javascript:if (window['hybridAudioListener']) hybridAudioListener.onPause();");
                if (isPlaying) {
                    webView.loadUrl(jsBridgePlay);
                    SensorsDataAutoTrackHelper.loadUrl2(webView, jsBridgePlay);
                } else {
                    webView.loadUrl(jsBridgePause);
                    SensorsDataAutoTrackHelper.loadUrl2(webView, jsBridgePause);
                }
            }

            final void postProgressChanged() {
                webView.postDelayed(() -> dispatchProgressChanged(webView), 100);
            }

            private void dispatchProgressChanged(WebView webView) {
                if (isDestroyed()) {
                    return;
                }
                // When no player exists, 0 is sent as the progress.
                long progress = AudioPlayer.getInstance().getPlayer() != null ?
                        AudioPlayer.getInstance().getPosition() : 0;
                String jsBridgeProgress = String.format(
                        "javascript:if (window['hybridAudioListener']) hybridAudioListener.onProgressChanged('%s');",
                        progress);
                webView.loadUrl(jsBridgeProgress);
                SensorsDataAutoTrackHelper.loadUrl2(webView, jsBridgeProgress);
            }

            final void postTimerSync() {
                webView.postDelayed(() -> dispatchTimerSync(webView), 100);
            }

            private void dispatchTimerSync(WebView webView) {
                if (isDestroyed()) {
                    return;
                }
                // Remaining time is sent only when the timer type is not 0; otherwise 0 is sent.
                int now = ArticlePlayManager.getInstance().getTimerType()
                        != 0 ?
                        ArticlePlayManager.getInstance().getRemainingMillis() : 0;
                String jsBridgeTimer = String.format(
                        "javascript:if (window['hybridAudioListener']) hybridAudioListener.onTimerSync('%s');",
                        now);
                webView.loadUrl(jsBridgeTimer);
                SensorsDataAutoTrackHelper.loadUrl2(webView, jsBridgeTimer);
            }

            private void postPlayRate() {
                webView.postDelayed(() -> dispatchPlayRate(webView), 100);
            }

            private void dispatchPlayRate(WebView webView) {
                if (isDestroyed()) {
                    return;
                }
                String jsBridgePlayRate = String.format(
                        "javascript:if (window['hybridAudioListener']) hybridAudioListener.onPlayRateChange('%s');",
                        AudioPlayer.getInstance().getSpeed());
                webView.loadUrl(jsBridgePlayRate);
                SensorsDataAutoTrackHelper.loadUrl2(webView, jsBridgePlayRate);
            }
        }, "hybridDom");

        // hybridAudio lets the page control the shared player. These methods are called on the
        // WebView's bridge thread, so UI work is moved with runOnUiThread.
        webView.addJavascriptInterface(new ArticleDetailView.PlayerBridge() {
            @Override
            @JavascriptInterface
            public void play() {
                if (article == null || article.getAudio() == null) {
                    return;
                }
                // Acts as a toggle: if this audio is current, the controller stops it; otherwise a
                // new item is built from audio, score, id and source id and played.
                if (isCurrentAudio(article.getAudio())) {
                    AudioPlayController.getInstance().stop();
                } else {
                    ArticlePlayItem wrapper = new ArticlePlayItem(article.getAudio(),
                            article.getScore(), article.getId(), article.getSourceInfo().getId());
                    AudioPlayController.getInstance().play(getSelf(), wrapper);
                    // Each start from the page also tracks the listen event, but only when
                    // memberType is positive.
                    trackVipPage("fb_vip_morningread_listen");
                }
            }

            @Override
            @JavascriptInterface
            public void pause() {
                // Pause and seek are ignored unless this article's audio is current.
                if (!isCurrentAudio(article.getAudio())) {
                    return;
                }
                AudioPlayController.getInstance().pause();
            }

            @Override
            @JavascriptInterface
            public void setProgress(int progressInSecond) {
                if (!isCurrentAudio(article.getAudio())) {
                    return;
                }
                AudioPlayer.getInstance().seekTo(progressInSecond);
            }

            @Override
            @JavascriptInterface
            public void setPlayRate(float speed) {
                // Speed goes to the player only when something is loaded, but the floating view is
                // always updated.
                if (AudioPlayer.getInstance().getCurrentWrapper() != null) {
                    AudioPlayer.getInstance().setSpeed(speed);
                }
                floatingAudioView.setSpeed(speed);

            }

            @Override
            @JavascriptInterface
            public void prev(long id, long sourceId) {
                // The id arguments are ignored; previous and next are taken relative to whatever
                // item is currently loaded, and nothing happens when none is loaded.
                ArticlePlayItem audioWrapper = AudioPlayer.getInstance().getCurrentWrapper();
                if (audioWrapper != null) {
                    ArticlePlayManager.getInstance().playPrevious(audioWrapper);
                }
            }

            @Override
            @JavascriptInterface
            public void next(long id, long sourceId) {
                ArticlePlayItem audioWrapper = AudioPlayer.getInstance().getCurrentWrapper();
                if (audioWrapper != null) {
                    ArticlePlayManager.getInstance().playNext(audioWrapper);
                }
            }

            @Override
            @JavascriptInterface
            public void playList(long id, long sourceId) {
                // The dialog is built on the UI thread. The event is logged right away on the
                // bridge thread.
                runOnUiThread(this::showPlayList);
                StatLogger.logEvent(40012003L);
            }

            private void showPlayList() {
                ArticlePlayItem audioWrapper = AudioPlayer.getInstance().getCurrentWrapper();
                // Uses the current item's source id, or this article's source when nothing is
                // loaded.
                int playSourceId = audioWrapper == null ?
                        article.getSourceInfo().getId() : audioWrapper.sourceId;
                AudioPlayListDialog dialog = new AudioPlayListDialog(ArticleDetailActivity.this, playSourceId);
                dialog.show();
            }

            @Override
            @JavascriptInterface
            public void toastVIP() {
                runOnUiThread(this::showVipMessage);
                StatLogger.logEvent(40012006L);
            }

            private void showVipMessage() {
                showMemberDialog(ArticleDetailActivity.this, "每日晨读为会员专享权益，成为会员享多项会员权益");
            }

            @Override
            @JavascriptInterface
            public void toastTimerList() {
                runOnUiThread(this::showTimerDialog);
            }

            private void showTimerDialog() {
                // The timer dialog opens only while an item is loaded.
                if (AudioPlayer.getInstance().getCurrentWrapper() != null) {
                    TimerCloseDialog dialog = new TimerCloseDialog(getSelf());
                    dialog.show();
                }
            }

            @Override
            @JavascriptInterface
            public void setPlayMode(int m) {
            }
        }, "hybridAudio");
    }


    /**
     * recLecture: opens routeUrl if it is not empty and fires requestUrl on the io scheduler.
     * Either, both or neither may happen; the request result is ignored.
     */
    private void addLectureInterface(WebView webView) {
        webView.addJavascriptInterface(new ArticleDetailView.LectureBridge() {
            @Override
            @JavascriptInterface
            public void jumpToLecture(String routeUrl, String requestUrl) {
                runOnUiThread(() -> openLecture(routeUrl, requestUrl));
            }

            private void openLecture(String routeUrl, String requestUrl) {
                if (!StringUtils2.isEmpty(routeUrl)) {
                    Router.getInstance().open(ArticleDetailActivity.this, routeUrl);
                }
                if (!StringUtils2.isEmpty(requestUrl)) {
                    ApiHelper.fromSupplier(() -> requestLecture(requestUrl))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe();
                }
            }

            private Void requestLecture(String requestUrl) throws Exception {
                return ApiHelper.sendRequest(requestUrl, null, Void.class, false);
            }
        }, "recLecture");
    }

    /**
     * Dialog for member-only audio. "more" opens /member/rights, and tapping anywhere else on the
     * root dismisses it. The dialog manager is passed only when the host is a BaseActivity.
     */
    private void showMemberDialog(Activity activity, final String title) {
        BaseDialog dialog;

        dialog = new BaseDialog(activity,
                activity instanceof BaseActivity ? ((BaseActivity) activity).getDialogManager() : null, null) {

            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                View view = getLayoutInflater().inflate(R.layout.moment_more_about_member, null);
                new ViewHelper(view)
                        .setText(R.id.text, title)
                        .setClickListener(R.id.more, v -> onMoreClick(activity, v));
                ((ImageView) view.findViewById(R.id.top)).setImageResource(R.drawable.moment_more_about_member_top_article);
                view.setOnClickListener(v -> onCloseClick(v));
                setContentView(view);
                setCanceledOnTouchOutside(true);
                setCancelable(true);
            }

            private void onMoreClick(Activity activity, View view) {
                dismiss();
                RouteRequest request = new RouteRequest.RouteRequestBuilder().setUrl("/member/rights").build();
                Router.getInstance().open(activity, request);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            private void onCloseClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };
        dialog.show();
    }

    /**
     * Comment clicks go back to the activity: delete, like, reply, detail, avatar and block. Like
     * and unlike both go to one toggle that reads the comment's current state.
     */
    private CommentViewHolder.CommentActionListener createCommentListener(Article article) {
        return new CommentViewHolder.CommentActionListener() {
            @Override
            public void onDeleteClick(Comment comment, int position) {
                onCommentDelete(comment);
            }

            @Override
            public void onLike(Comment comment, int position) {
                onCommentLike(comment);
            }

            @Override
            public void onUnlike(Comment comment, int position) {
                onCommentLike(comment);
            }

            @Override
            public void onReply(Comment comment, int position) {
                // Guests are sent to login and nothing else happens.
                if (UserManager.getInstance().isGuest()) {
                    TouristSession.toLogin(getSelf(), false);
                    return;
                }
                // Sets the reply target and hint, then opens the editor at once, so the reply
                // starts without a second tap.
                showCommentInput(commentActionsView, article, comment);
                sendComment(article, comment);
            }

            @Override
            public void onSecondaryCommentClick(Comment comment, int position) {
                // Opens the comment detail with reqId, or -1. Request code 1994 falls through to
                // the base class in onActivityResult.
                Router.getInstance().open(getSelf(), new RouteRequest.RouteRequestBuilder()
                        .setUrl("/moment/comment/detail")
                        .putParam("primaryComment", comment)
                        .putParam("reqId", article.getExtendInfo() != null ?
                                article.getExtendInfo().getReqId() : -1L)
                        .setRequestCode(1994)
                        .build());
            }

            @Override
            public void onAvatarClick(Comment comment, int position) {
                Router.getInstance().open(getSelf(), "/moment/home/" + comment.getSenderUser().getUserId());
            }

            @Override
            public void onBlockUser(Comment comment, int position) {
                followCommentUser(comment);
            }
        };
    }


    /**
     * Blocks the comment's sender. The observer removes itself on state 1 or 2, so any other state
     * keeps it watching for the final result.
     */
    private void followCommentUser(Comment comment) {
        long userId = comment.getSenderUser().getUserId();

        commentActionHelper.observeBlockState(false).removeObservers(this);
        commentActionHelper.observeBlockState(true).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onBlockResult((ApiResult) o);
            }

            public void onBlockResult(ApiResult result) {
                switch (result.getState()) {
                    case 1:
                    case 2:
                        commentActionHelper.observeBlockState(false).removeObserver(this);
                        break;
                }
            }
        });
        commentActionHelper.blockUser(userId);
    }

    /**
     * Binds the whole bottom bar for the article: top-level input, comment count, like, favorite
     * and share.
     */
    private void bindActions(CommentActionsView commentActionsView, Article article) {
        showCommentInput(commentActionsView, article, null);
        bindCommentCount(commentActionsView, article);
        bindLikeAction(commentActionsView, article);
        bindFavoriteAction(commentActionsView, article);
        bindShareAction(commentActionsView, article);
    }

    /**
     * Each call resets the reply target, so a later send or result uses this comment, or null. The
     * event is logged on every call, including resets.
     */
    private void showCommentInput(CommentActionsView commentActionsView, Article article, Comment comment) {
        this.selectedComment = comment;
        commentActionsView.setInputAction(buildCommentHint(comment), () -> onCommentAction(article, comment));
        StatLogger.logEvent(30040305L);
    }

    private void onCommentAction(Article article, Comment comment) {
        if (UserManager.getInstance().isGuest()) {
            TouristSession.toLogin(getSelf(), false);
            return;
        }
        sendComment(article, comment);
    }

    /**
     * Uses the default hint resource when there is no comment or no sender; otherwise the sender's
     * display name goes into the reply format.
     */
    private String buildCommentHint(Comment comment) {
        if (comment == null || comment.getSenderUser() == null) {
            return getString(R.string.comment_add_hint);
        }
        return String.format("回复：%s", comment.getSenderUser().getDisplayName());
    }

    /**
     * Type 1 targets the article and type 2 a comment. The editor returns with request code 1995,
     * and the local draft is cleared right away because the editor returns it if not sent.
     */
    private void sendComment(Article article, Comment comment) {
        long reqId = article.getExtendInfo() != null ? article.getExtendInfo().getReqId() : -1;
        long targetId;
        int type;
        if (comment == null) {
            targetId = article.getId();
            type = 1;
        } else {
            targetId = comment.getId();
            type = 2;
        }
        MomentRouter.postSmallModeComment(this, targetId, type, reqId,
                buildCommentHint(comment), getPageName(), images, inputContent, 1995);
        clearDraft();
    }

    private void restoreDraft(Intent data) {
        // Unchecked cast of the serialized extra; a missing extra leaves images null.
        images = (List<Image>) data.getSerializableExtra(Image.class.getName());
        inputContent = data.getStringExtra("content");
        // Puts the text back into the bar only when it is non-empty.
        if (!TextUtils.isEmpty(inputContent)) {
            commentActionsView.setInputContent(inputContent);
        }
    }

    /**
     * Resets to an empty list rather than null, so the next send passes no images.
     */
    private void clearDraft() {
        images = new ArrayList<>();
        inputContent = null;
        commentActionsView.setInputContent("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the comment editor's code 1995 is handled here. A null intent is ignored whatever
        // the result code.
        if (requestCode == 1995) {
            if (data == null) {
                return;
            }
            if (resultCode == RESULT_OK) {
                Comment comment = (Comment) data.getSerializableExtra(Comment.class.getName());
                // Only top-level comments raise the count; for example, 12 becomes 13. Replies
                // leave it unchanged.
                if (selectedComment == null) {
                    article.setCommentNum(article.getCommentNum() + 1);
                    bindCommentCount(commentActionsView, article);
                }

                // The adapter places the new comment, under selectedComment when replying, and
                // returns its position for the scroll. The input then goes back to an
                // article-level comment.
                int insertPos = commentAdapter.addComment(selectedComment, comment);
                recyclerView.scrollToPosition(insertPos);
                showCommentInput(commentActionsView, article, null);
                commentAdapter.refreshHeader();
            } else if (resultCode == 10001) {
                restoreDraft(data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Position 1 is the same spot the launch-time jump targets.
     */
    private void scrollToComments(View view) {
        recyclerView.scrollToPosition(1);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void bindCommentCount(CommentActionsView commentActionsView, Article article) {
        commentActionsView.setCommentCount(article.getCommentNum(), this::scrollToComments);
    }

    private void bindLikeAction(CommentActionsView commentActionsView, Article article) {
        commentActionsView.setLikeState(article.isLike(), v -> onLikeClick(article, commentActionsView, v));
    }

    /**
     * Drops earlier like observers, observes the result, then sends the current like state so the
     * server can toggle it. Type 1 is the article, matching sendComment.
     */
    private void onLikeClick(Article article, CommentActionsView commentActionsView, View view) {
        articleActionHelper.getLikeState(false).removeObservers(this);
        articleActionHelper.getLikeState(true).observe(this, (result) -> onLikeResult(article, commentActionsView, result));

        long reqId = -1;
        if (article.getExtendInfo() != null) {
            reqId = article.getExtendInfo().getReqId();
        }
        articleActionHelper.like(article.isLike(), article.getId(), 1, reqId, getPageName());

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * State 1 flips like and changes the count; for example, 5 unliked becomes 6 liked. State 2
     * shows the server message or a default. Both remove the observers.
     */
    private void onLikeResult(Article article, CommentActionsView commentActionsView, ApiResult result) {
        switch (result.getState()) {
            case 1:
                boolean oldLike = article.isLike();
                article.setLike(!article.isLike());
                article.setLikeNum(article.getLikeNum() + (article.isLike() ? 1 : -1));
                // The old like state is passed so the liked-users list can be updated; the
                // callback stores it and redraws the adapter.
                LikedUsersView.loadLikedUsers(article.getLikedUsers(), oldLike, list -> onLikedUsersChanged(article, list));
                bindLikeAction(commentActionsView, article);
                articleActionHelper.getLikeState(false).removeObservers(this);
                break;
            case 2:
                String reason = result.getMessage();
                if (article.isLike()) {
                    ToastUtils.showShort(CollectionUtils3.isEmpty(reason) ? "点赞失败" : reason);
                } else {
                    ToastUtils.showShort(CollectionUtils3.isEmpty(reason) ? "取消点赞失败" : reason);
                }
                articleActionHelper.getLikeState(false).removeObservers(this);
                break;
        }
    }

    private void onLikedUsersChanged(Article article, List list) {
        // Skips the update if the activity is no longer alive, since the callback can arrive late.
        if (ViewAttachChecker.isAlive(this)) {
            article.setLikedUsers(list);
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A disabled favorite still shows the current state but has no listener.
     */
    private void bindFavoriteAction(CommentActionsView commentActionsView, Article article) {
        if (favoriteEnable) {
            commentActionsView.setFavoriteState(article.isFavor(), v -> onFavoriteClick(article, commentActionsView, v));
        } else {
            commentActionsView.setFavoriteState(article.isFavor(), null);
        }
    }

    private void onFavoriteClick(Article article, CommentActionsView commentActionsView, View view) {
        // Favorites require login. Guests go to login before any observer is set.
        if (UserManager.getInstance().isGuest()) {
            TouristSession.toLogin(getSelf(), false);
            return;
        }
        articleActionHelper.getFavoriteState(false).removeObservers(this);
        articleActionHelper.getFavoriteState(true).observe(this, (result) -> onFavoriteResult(article, commentActionsView, result));

        long reqId = -1;
        if (article.getExtendInfo() != null) {
            reqId = article.getExtendInfo().getReqId();
        }
        articleActionHelper.favorite(article.isFavor(), article.getId(), 1, reqId, getPageName());

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onFavoriteResult(Article article, CommentActionsView commentActionsView, ApiResult result) {
        switch (result.getState()) {
            case 1:
                // log
                if (!article.isFavor()) {
                    StatLogger.logEvent(30040306L);
                }
                article.setFavor(!article.isFavor());
                bindFavoriteAction(commentActionsView, article);
                articleActionHelper.getFavoriteState(false).removeObservers(this);
                break;
            case 2:
                // The failure text is chosen from the unchanged favorite state.
                ToastUtils.showShort(article.isFavor() ? "取消收藏失败" : "收藏失败");
                articleActionHelper.getFavoriteState(false).removeObservers(this);
                break;
        }
    }

    private void bindShareAction(CommentActionsView commentActionsView, Article article) {
        // When share is disabled, the listener is null.
        View.OnClickListener listener = shareEnable ? view -> onShareClick(article, view) : null;
        commentActionsView.setShareListener(listener);
    }

    private void onShareClick(Article article, View view) {
        StatLogger.logEvent(30020021L, "type", "资讯文章");
        shareArticle(article);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCommentDelete(Comment comment) {
        // On success the comment and its replies are both taken off the count; for example, 20
        // minus 1 minus 3 child comments gives 16. A failure only removes the observer.
        commentActionHelper.observeDeleteState(false).removeObservers(this);
        commentActionHelper.observeDeleteState(true).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onDeleteResult((ApiResult) o);
            }

            public void onDeleteResult(ApiResult result) {
                switch (result.getState()) {
                    case 1:
                        commentAdapter.removeItem(comment);
                        article.setCommentNum(article.getCommentNum() - 1 - comment.getChildCommentNum());
                        bindCommentCount(commentActionsView, article);
                        commentActionHelper.observeDeleteState(false).removeObserver(this);
                        commentAdapter.refreshHeader();
                        break;
                    case 2:
                        commentActionHelper.observeDeleteState(false).removeObserver(this);
                        break;
                }
            }
        });
        commentActionHelper.deleteComment(comment.getId(), getPageName(),
                article.getExtendInfo() != null ? article.getExtendInfo().getReqId() : -1);
    }

    /**
     * Uses type 2 and reqId -1. Since it shares getLikeState with article likes, starting it
     * removes any pending article like observers.
     */
    private void onCommentLike(Comment comment) {
        articleActionHelper.getLikeState(false).removeObservers(this);
        articleActionHelper.getLikeState(true).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onLikeResult((ApiResult) o);
            }

            public void onLikeResult(ApiResult result) {
                switch (result.getState()) {
                    case 1:
                        comment.setIsLike(!comment.isLike());
                        comment.setLikeNum(comment.getLikeNum() + (comment.isLike() ? 1 : -1));
                        commentAdapter.updateItem(comment);
                        articleActionHelper.getLikeState(false).removeObserver(this);
                        break;
                    case 2:
                        articleActionHelper.getLikeState(false).removeObserver(this);
                        break;
                }
            }
        });
        articleActionHelper.like(comment.isLike(), comment.getId(), 2, -1, getPageName());
    }

    /**
     * Returns the prepared ShareInfo unchanged; used as the supplier for every channel.
     */
    private static ShareInfo returnShareInfo(ShareInfo shareInfo) throws Exception {
        return shareInfo;
    }

    /**
     * Hides the keyboard and builds one ShareInfo: text is the title plus a space plus the URL,
     * and the thumbnail is the first image if one exists.
     */
    private void shareArticle(Article article) {
        if (article == null) {
            return;
        }

        KeyboardUtils.hideSoftInput(getSelf());

        ShareInfo shareInfo = new ShareInfo();
        String title = article.getTitle();
        String url = article.getContentURL();
        shareInfo.setTitle(title);
        shareInfo.setText(title + " " + url);
        shareInfo.setDescription(article.getDigest());
        shareInfo.setJumpUrl(url);
        if (article.getImgURLs().size() > 0) {
            shareInfo.setThumbUrl(article.getImgURLs().get(0));
        }

        // The channel argument is ignored, so every channel shares the same info.
        Callback2<Integer, ShareChannel.ShareInfoSource> buildSource =
                (channel) -> buildShareChannel(shareInfo, channel);
        int[] channels;
        // For member articles the preface replaces the digest, and the channel list puts 5 first
        // and leaves out 6.
        if (article.isMemberArticle()) {
            shareInfo.setDescription(article.getPreface());
            channels = new int[]{5, 0, 1, 2, 3, 4};
        } else {
            channels = new int[]{0, 1, 2, 3, 4, 6};
        }
        new ArticleShareDialog(this,
                article.isMemberArticle(),
                getDialogManager(),
                buildSource,
                article,
                channels) {
            @Override
            public ShareChannel.ShareCallback createCallback(int channelId) {
                // Wraps the default callback so status and success are also logged with the
                // channel name, after the wrapped callback runs.
                return new ForwardingShareCallback(super.createCallback(channelId)) {
                    @Override
                    public void onStatus(int status, String message) {
                        super.onStatus(status, message);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("share way", ShareChannels.channelNames.get(channelId));
                        StatLogger.logEvent(40012004L, map);
                    }

                    @Override
                    public void onSuccess(ShareInfo shareInfo) {
                        super.onSuccess(shareInfo);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("share way", ShareChannels.channelNames.get(channelId));
                        StatLogger.logEvent(40012005L, map);
                    }
                };
            }

        }.show2(true);

        // Logged when the dialog opens, whatever the user then picks.
        ArticleActionLogger.logShare(article, getPageName());
    }

    private static ShareChannel.ShareInfoSource buildShareChannel(ShareInfo shareInfo, Integer channel) {
        return () -> returnShareInfo(shareInfo);
    }

    /**
     * With no member types, the callback gets false at once on this thread. Otherwise the
     * repository answers, and an error also gives false.
     */
    private void checkMemberTypes(Article article, Consumer<Boolean> callback) {
        Article.MemberArticleInfo memberArticleInfoRet = article.getMemberArticleInfoRet();
        if (memberArticleInfoRet == null || memberArticleInfoRet.memberTypes == null || memberArticleInfoRet.memberTypes.size() == 0) {
            callback.accept(false);
            return;
        }
        List<Integer> memberTypes = memberArticleInfoRet.memberTypes;
        MemberRepository.getInstance().isAnyMember(memberTypes).subscribe(new ApiObserverNew<Boolean>(this) {
            @Override
            public void onData(Boolean isMember) {
                callback.accept(isMember);
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                callback.accept(false);
            }
        });
    }

    /**
     * Empty until the article loads. After that the name depends on the article's category, so
     * events logged before loading carry an empty page name.
     */
    public String getPageName() {
        if (article == null) {
            return "";
        }

        if (Article.isZhaoKao(article.getCategory())) {
            return "vallenix.feeds.zhaokao.detail";
        } else {
            return "vallenix.feeds.zixun.detail";
        }
    }

    @Override
    public String getPageId() {
        return "article.detail";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.moment_article_detail_activity;
    }
}
