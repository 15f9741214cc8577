/*
 * Fragment that shows one tab of a recommended feed mixing articles, posts, lectures, questions
 * and topics. onActivityCreated reads tabId and pageId from the arguments, builds the
 * RecommendFeedLoader, then builds the RecommendFeedAdapter with action helpers for each card
 * kind. It hands both to FeedListBinder and starts exposure tracking. Callbacks from the helpers
 * and results from screens this fragment opens (matched by request code in onActivityResult)
 * change the adapter's items in place. loadData triggers the first refresh at most once, and the
 * like flow uses ExploreLikeViewModel, changing a question locally only after the server confirms.
 */
package com.vallenix.android.moment.home.feed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.moment.utils.PostImageUtil;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.home.feed.data.Attribute;
import com.vallenix.android.moment.home.feed.viewholder.TopicViewHolder;
import com.vallenix.android.moment.lecture.Lecture;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.question.data.Question;
import com.vallenix.android.moment.topic.Topic;
import com.vallenix.android.paging.LoadState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Locale;

import unnamed.AccountManager;
import unnamed.AppRuntime;
import unnamed.ArticleActionHandler;
import unnamed.ArticleActions;
import unnamed.BannerTrackHelper;
import unnamed.BottomSheet;
import unnamed.Callback2;
import unnamed.CollectionUtils2;
import unnamed.EventPropertyBuilder;
import unnamed.EventTracker;
import unnamed.ExploreLikeViewModel;
import unnamed.RecommendFeedAdapter;
import unnamed.FeedListBinder;
import unnamed.JsonUtils3;
import unnamed.LectureFilter;
import unnamed.LectureLikeHandler;
import unnamed.PagingAdapter;
import unnamed.PostActionFilters;
import unnamed.PostActionHandler;
import unnamed.PostViewTimer;
import unnamed.PullRefreshable;
import unnamed.QuestionActions;
import unnamed.QuestionStatLogger;
import unnamed.RecommendExposureTracker;
import unnamed.RecommendFeedLoader;
import unnamed.ApiResult;
import unnamed.Router;
import unnamed.RouteRequest;
import unnamed.TextSlideAnimator;
import unnamed.TopicStatLogger;
import unnamed.UserSession;

/**
 * Implementing PullRefreshable lets a containing screen ask whether this page can refresh and
 * switch pull-to-refresh on or off through setRefreshEnabled.
 */
public class RecommendFragment extends FbFragment implements PullRefreshable {

    /**
     * Both views are filled by RecommendFragment_ViewBinding and set back to null when it unbinds,
     * so methods that can run late check them for null.
     */
    @BindView(R.id.pull_refresh_container)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.list_view)
    RecyclerView recyclerView;
    /**
     * Stays 0 until onActivityCreated copies it from the arguments; the loader, the adapter and
     * the tracking calls all receive this value.
     */
    private int tabId;
    private ExploreLikeViewModel likeHelper = new ExploreLikeViewModel();
    private TextSlideAnimator pullRefreshTip;
    private FeedListBinder<BaseData, Integer, RecyclerView.ViewHolder> loadHelper = new FeedListBinder<>();
    protected RecommendFeedLoader feedViewModel;
    protected RecommendFeedAdapter adapter;
    protected String pageId;
    private RecommendExposureTracker exposureTracker = new RecommendExposureTracker();
    private PostViewTimer actionHelper = new PostViewTimer();
    /**
     * Set only after a refresh has really been started, so loadData can be called again safely.
     */
    private boolean loaded = false;


    /**
     * The values go into the arguments Bundle so that they survive the fragment being recreated.
     * The keys must match those read back in onActivityCreated.
     */
    public static RecommendFragment newInstance(int tabId, String pageId) {
        Bundle bundle = new Bundle();
        bundle.putInt("tabId", tabId);
        bundle.putString("pageId", pageId);
        RecommendFragment recommendFragment = new RecommendFragment();
        recommendFragment.setArguments(bundle);
        return recommendFragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated through loadHelper, and the tip view it contains must be a
        // TextView or this cast throws.
        View view = loadHelper.createView(inflater, container, R.layout.moment_recommend_fragment);
        pullRefreshTip = new TextSlideAnimator((TextView) view.findViewById(R.id.home_pull_refresh_tip));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments, tabId stays 0 and pageId stays null, and both are passed on that way.
        if (getArguments() != null) {
            Bundle args = getArguments();
            this.tabId = args.getInt("tabId");
            this.pageId = args.getString("pageId");
        }
        // Order matters: initAdapter binds `feedViewModel::setAutoRefresh`, and a bound method reference
        // on a null receiver throws at once. bindWithLoad then needs both the view model and the
        // adapter.
        bindViewModel();
        initAdapter();
        loadHelper.bindWithLoad(this, feedViewModel, adapter, false);
        exposureTracker.start(recyclerView, pageId);
    }

    /**
     * Starts the first refresh once per fragment instance. If called before onActivityCreated,
     * feedViewModel is still null, so nothing happens and loaded stays false; a later call will
     * then start the load.
     */
    public void loadData() {
        if (loaded) return;
        if (feedViewModel != null) {
            feedViewModel.refresh();
            loaded = true;
        }
    }

    private void bindViewModel() {

        // Observers use this fragment as lifecycle owner, so messages and load states only arrive
        // while it is active. createViewModel is overridable, letting a subclass supply another
        // loader.
        feedViewModel = createViewModel(tabId);

        feedViewModel.getMessages().observe(this, message -> showRefreshTip(message));
        feedViewModel.getLoadState().observe(this, state -> handleLoadState(state));
    }

    private void showRefreshTip(String message) {
        pullRefreshTip.setTextAndAnimate(message);
    }

    /**
     * The two initial-loading states leave the refresh layout untouched; every other state calls
     * refreshLayout.finishRefresh().
     */
    private void handleLoadState(LoadState state) {
        switch (state) {
            case INIT_LOADING_WITH_CACHE:
            case INIT_LOADING_WITHOUT_CACHE:
                break;
            default:
                refreshLayout.finishRefresh();
                break;
        }
    }

    /**
     * Extension point: a subclass can return another RecommendFeedLoader for the given tab.
     */
    protected RecommendFeedLoader createViewModel(int tabId) {
        return new RecommendFeedLoader(tabId);
    }

    /**
     * The adapter receives scrollToTopAndRefresh as its scroll callback, so cards can push the
     * list back to the top. The onTopicClick reference is wrapped in a TopicClickCallback.
     */
    private void initAdapter() {
        adapter = createAdapter(tabId, feedViewModel::setAutoRefresh, createArticleHelper(), createPostHelper(),
                createLectureHelper(), createQuestionHelper(), this::scrollToTopAndRefresh, new TopicViewHolder.TopicClickCallback(this::onTopicClick));
    }

    /**
     * Pinned topics also log a banner click with the tab id, and every topic click is logged with
     * pageId.
     */
    private void onTopicClick(Topic topic) {
        if (topic.getIsStickTop()) {
            // 话题Banner被点击
            BannerTrackHelper.trackTopicBanner("fb_banner_click", tabId, topic);
        }
        TopicStatLogger.logTopicClick(topic, 1, pageId);
    }

    protected RecommendFeedAdapter createAdapter(int tabId,
                                         PagingAdapter.AdapterConfig loadMoreCallback, ArticleActions articleHelper,
                                         PostActionFilters PostHelper, LectureFilter LectureHelper,
                                         QuestionActions questionHelper,
                                         Callback2<Integer, Boolean> scrollListener,
                                         TopicViewHolder.TopicClickCallback topicClickCallback) {
        return new RecommendFeedAdapter(tabId, loadMoreCallback, articleHelper, PostHelper, LectureHelper, questionHelper, scrollListener, topicClickCallback);
    }

    /**
     * Flushes buffered exposure data before the fragment goes away, mirroring the start call in
     * onActivityCreated.
     */
    @Override
    public void onDestroy() {
        if (exposureTracker != null) exposureTracker.flush();
        super.onDestroy();
    }

    /**
     * Whatever the request code, the method ends by rebinding the whole list when the adapter
     * exists, so branches that change single items still get a full refresh. Codes not listed here
     * go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // A newly published post is inserted and the list scrolls to the top.
            case 1982:
                insertPostResult(resultCode, data, true);
                break;
            // After a forward, the forwarded post's card is refreshed to update its count. The new
            // post returned in the same result is then inserted without scrolling.
            case 1970:
                if (resultCode == Activity.RESULT_OK && data != null && adapter != null) {
                    // 更新卡片转发总次数
                    Post post = JsonUtils3.fromJson(data.getStringExtra("FORWARD_TARGET_POST"), Post.class);
                    adapter.refreshItem(post);
                }
                insertPostResult(resultCode, data, false);
                break;
            // A deleted post is removed by id: a Post carrying only that id is passed to
            // removePost. When the extra is missing the id is -1.
            case 6001:
                if (resultCode == Activity.RESULT_OK) {
                    long sourceId = data.getLongExtra("postId", -1);
                    Post tmp = new Post();
                    tmp.setId(sourceId);
                    adapter.removePost(tmp);
                }
                break;
            // Stops the view timer that onImagesViewed started for a post.
            case 1902:
                if (actionHelper != null) {
                    actionHelper.stop();
                }
                break;
            // These screens return an Attribute parcel keyed by its class name; a missing parcel
            // leaves the adapter unchanged.
            case 1991:
            case 1992:
            case 1993:
                if (data != null && adapter != null) {
                    Attribute attr = data.getParcelableExtra(Attribute.class.getName());
                    if (attr != null) adapter.updateAttribute(attr);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (PostImageUtil.isTablet(getContext()) && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the loader's page, jumps to the first row and re-enables refresh on both the layout and
     * the binder. It does not itself start a load. It always returns true, which the adapter's
     * Boolean callback expects.
     */
    public boolean scrollToTopAndRefresh(int page) {
        if (feedViewModel != null) {
            feedViewModel.setPage(page);
        }
        recyclerView.scrollToPosition(0);
        refreshLayout.setEnabled(true);
        loadHelper.setRefreshEnabled(true);
        return true;
    }

    /**
     * Uses page value 2 for this refresh.
     */
    public void refreshFromTop() {
        this.scrollToTopAndRefresh(2);
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

    /**
     * Example: a call with false while the layout is mid-refresh leaves it enabled, so an ongoing
     * refresh is not cut off. A call before the views are bound is ignored.
     */
    @Override
    public void setRefreshEnabled(boolean enabled) {
        if (refreshLayout == null) return;

        // Refresh stays enabled while refreshLayout.isRefreshing() returns true, even when the caller passes
        // false.
        enabled = enabled || refreshLayout.isRefreshing();
        refreshLayout.setEnabled(enabled);
    }

    /**
     * Each listener callback changes the adapter in place. Opening an article logs the sharing
     * event for tab 1 and, when showType is 1, a banner click. refreshLayout is passed along, so
     * this must run after view binding, as it does from onActivityCreated.
     */
    protected ArticleActions createArticleHelper() {
        return new ArticleActionHandler(getFbActivity(), pageId).createActions(new ArticleActionHandler.ArticleActionListener() {
                    @Override
                    public void onOpened(Article article) {
                        shareArticle(article, tabId);
                        if (article.getShowType() == 1) {
                            BannerTrackHelper.trackArticleBanner("fb_banner_click", tabId, article);
                        }
                    }

                    @Override
                    public void onCancelled(Article article) {
                        adapter.refreshItem(article);
                    }

                    @Override
                    public void onDismissed(Article article) {
                        adapter.removeArticle(article);
                    }

                    @Override
                    public void onDone() {
                        adapter.notifyDataSetChanged();
                    }
                }
                , refreshLayout, true);
    }

    protected PostActionFilters createPostHelper() {
        // Post callbacks keep the adapter in step: edits refresh a card, deletions and blocked
        // users remove cards, and follow changes rebind everything. Viewing images starts the
        // timer that request code 1902 stops.
        return new PostActionHandler(getFbActivity(), pageId).createActions(new PostActionHandler.PostActionListener() {
            @Override
            public void onPostChanged(Post post) {
                adapter.refreshItem(post);
            }

            @Override
            public void onPostDeleted(Post post) {
                adapter.removePost(post);
            }

            @Override
            public void onUserBlocked(long userId) {
                adapter.removePostsByUser(userId);
            }

            @Override
            public void onFollowChanged() {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onImagesViewed(Post post) {
                actionHelper.start(post, pageId);
            }

            @Override
            public void onPostOpened(Post post) {
                if (post.getShowType() == 1) {
                    BannerTrackHelper.trackPostBanner("fb_banner_click", tabId, post);
                }
                EventTracker.logEvent(30050012L, "type", "动态");
            }
        }, refreshLayout, true);
    }

    protected LectureFilter createLectureHelper() {
        // Lecture like changes come back through updateLecture, which redraws that card.
        return new LectureLikeHandler(getFbActivity(), pageId).createActions(this::updateLecture);
    }

    private void updateLecture(Lecture lecture) {
        adapter.refreshItem(lecture);
    }

    /**
     * Only tab 1 logs the sharing event. The card type is mapped to a label, and a card type
     * outside 1 to 8 leaves type null, which is still put into the event. Publisher uses
     * getSourceInfo's name, or falls back to getSource() when getSourceInfo is null.
     */
    private static void shareArticle(Article article, int tabId) {
        if (tabId == 1) {
            String type = null;
            switch (article.getCardType()) {
                case 1:
                case 2:
                case 3:
                case 5:
                case 6:
                    type = "图片";
                    break;
                case 4:
                    type = "文字";
                    break;
                case 7:
                    type = "视频";
                    break;
                case 8:
                    type = "语音";
                    break;
            }
            EventPropertyBuilder.obtain()
                    .put("sharing_title", article.getTitle())
                    .put("sharing_type", type)
                    .put("publisher", article.getSourceInfo() != null ? article.getSourceInfo().getName() : article.getSource())
                    .putCourseSetInfo()
                    .track("fb_excellent_sharing");
        }
    }

    /**
     * The post arrives as JSON under the Post class name key; if it is missing or cannot be
     * parsed, the method returns early. insertPost returns the row position, and a negative value
     * means nothing was inserted, so no insert notice is sent. Scrolling still happens even when
     * the loader or adapter is null.
     */
    public void insertPostResult(int resultCode, Intent data, boolean scorllToTop) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            Post post = JsonUtils3.fromJson(data.getStringExtra(Post.class.getName()), Post.class);
            if (post == null) {
                return;
            }
            if (feedViewModel != null && adapter != null) {
                int position = feedViewModel.insertPost(post);
                if (position >= 0) {
                    adapter.notifyItemInserted(position);
                }
            }
            if (recyclerView != null && scorllToTop) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Each question listener returns Boolean true. The builder receives this fragment so the
     * actions can work against it.
     */
    protected QuestionActions createQuestionHelper() {
        return new QuestionActions.Builder().setHomeListener(this::openHomeTab)
                .setSelectListener(this::onQuestionDislike)
                .setActionListener(this::onQuestionLike)
                .setDetailListener(this::onQuestionClick)
                .build(this);
    }

    /**
     * Opens the home page for homeId on tab type 5, using request code 2002. That code has no case
     * in onActivityResult, so its result goes to the superclass.
     */
    private Boolean openHomeTab(Long homeId) {
        RouteRequest request = new RouteRequest.RouteRequestBuilder()
                .setUrl("/moment/home/" + homeId)
                .putParam("initTabType", 5)
                .setRequestCode(2002)
                .build();
        Router.getInstance().open(this, request);
        EventTracker.logEvent(30060005L);
        return true;
    }

    private Boolean onQuestionDislike(Question question) {
        showDislikeDialog(question, adapter);
        return true;
    }

    private Boolean onQuestionLike(Question question) {
        EventTracker.logEvent(30060007L);
        toggleLike(question, adapter);
        return true;
    }

    /**
     * reqId is -1 when the question has no extend info. The detail page is opened through
     * getHostFragment, and its request code 1993 is one of the codes handled by the attribute
     * branch of onActivityResult.
     */
    private Boolean onQuestionClick(Question question) {
        EventTracker.logEvent(30060006L);
        if (question.isFree()) {
            EventTracker.logEvent(30060008L);
        }
        QuestionStatLogger.logQuestionClick(question, 1, pageId);

        long reqId = -1;
        if (question.getExtendInfo() != null) {
            reqId = question.getExtendInfo().getReqId();
        }

        RouteRequest request = new RouteRequest.RouteRequestBuilder()
                .setUrl(String.format(Locale.US, "/moment/question/detail/%d", question.getId()))
                .putParam("reqIdFromFeed", reqId)
                .setRequestCode(1993)
                .build();
        return Router.getInstance().open(getHostFragment(), request);
    }

    /**
     * Tourists are sent to login instead of seeing the sheet. The sheet is anchored to
     * refreshLayout, so it needs bound views.
     */
    private void showDislikeDialog(final Question question, final RecommendFeedAdapter adapter) {
        if (UserSession.getInstance().isTourist()) {
            AccountManager.login(getFbActivity(), false);
            return;
        }

        new BottomSheet()
                .setCancelText(getString(R.string.cancel))
                .addItem("不想看到本条问答")
                .addItem("不想看到该用户的问答")
                .setItemClickListener((index, item) -> onDislikeOptionChosen(adapter, question, index, item))
                .show(this.refreshLayout);
    }

    /**
     * Sheet index 0 maps to feedback type 3, index 1 to 5, and any other index to 2. The question
     * is removed from the adapter whichever option was chosen.
     */
    private static void onDislikeOptionChosen(RecommendFeedAdapter adapter, Question question, int index, BottomSheet.BottomSheetItem item) {
        int feedbackType = 2;
        if (index == 0) {
            feedbackType = 3;
        } else if (index == 1) {
            feedbackType = 5;
        }
        adapter.removeQuestion(question);
        QuestionStatLogger.logQuestionFeedback(question, feedbackType);
    }

    /**
     * The request sends the current isLiked value together with reqId, which falls back to -1 as
     * in onQuestionClick. The question's own flag and count are left alone here and change only
     * when onLikeResult sees success.
     */
    private void toggleLike(final Question question, final RecommendFeedAdapter adapter) {
        likeHelper.getLikeState(false).removeObservers(this);
        likeHelper.getLikeState(true).observe(this, result -> onLikeResult(question, adapter, result));
        long reqId = -1;
        if (question.getExtendInfo() != null) {
            reqId = question.getExtendInfo().getReqId();
        }
        likeHelper.like(question.getIsLiked(), question.getId(), 5, reqId, pageId);
    }

    /**
     * On failure the server's message is shown, or a default text when it is empty, and the card
     * is redrawn from the unchanged question. On success the flag flips and the count moves with
     * it: likeNum 10 with isLiked false becomes isLiked true and likeNum 11. Other states leave
     * the observers in place for a later result.
     */
    private void onLikeResult(final Question question, final RecommendFeedAdapter adapter, ApiResult result) {
        // code 2: request failed, code 1: request completed
        if (result.getState() == 2) {
            String msg = result.getMessage();
            ToastUtils.showShort(CollectionUtils2.isEmpty(msg) ? "点赞失败" : msg);
            adapter.refreshItem(question);
            likeHelper.getLikeState(false).removeObservers(this);
        } else if (result.getState() == 1) {
            question.setIsLiked(!question.getIsLiked());
            question.setLikeNum(question.getLikeNum() + (question.getIsLiked() ? 1 : -1));
            likeHelper.getLikeState(false).removeObservers(this);
        }
    }

    /**
     * Returns the parent fragment when nested, otherwise this fragment.
     */
    private Fragment getHostFragment() {
        Fragment fragment = getParentFragment();
        if (fragment == null) {
            fragment = this;
        }
        return fragment;
    }

    /**
     * Static and built on the application context, so it works without a live fragment; the toast
     * is centred on screen.
     */
    public static void showToast(String msg) {
        Toast toast = Toast.makeText(AppRuntime.getInstance().getApplication(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
