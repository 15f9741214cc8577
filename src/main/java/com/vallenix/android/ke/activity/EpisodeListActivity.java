package com.vallenix.android.ke.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.BaseEpisode;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.ui.ProfileItem;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.im.group.file.GroupFileListActivity;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.data.EpisodeExtraInfo;
import com.vallenix.android.ke.data.TagEntity;
import com.vallenix.android.ke.fragment.DownloadSelectFragment;
import com.vallenix.android.ke.fragment.FilterMenuFragment;
import com.vallenix.android.ke.ui.adapter.EpisodeListItemView;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.taskqueue.request.Status;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.ApiCallbackAdapter;
import unnamed.AppRuntime;
import unnamed.BroadcastRegistry;
import unnamed.ChatRouter;
import unnamed.CollectionUtils;
import unnamed.CourseSetHolder;
import unnamed.DownloadItem;
import unnamed.DownloadManager;
import unnamed.EpisodeListAdapter;
import unnamed.EpisodeRequest;
import unnamed.EpisodeSearchRequest;
import unnamed.EventTracker;
import unnamed.GroupEventManager;
import unnamed.GroupTipsListener;
import unnamed.MessageEventListener;
import unnamed.MessageEventManager;
import unnamed.OnLoadMoreListener;
import unnamed.QqGroupJoiner;
import unnamed.RefreshHandler;
import unnamed.RouteNavigator;
import unnamed.Router;
import unnamed.StringUtils;
import unnamed.TagRequest;
import unnamed.UiHelper;
import unnamed.UiHelper2;

public abstract class EpisodeListActivity extends BaseActivity implements MessageEventListener, GroupTipsListener {
    public static TagEntity.DatasEntity allFilter
            = new TagEntity.DatasEntity(-1L, "全部", 0L);

    @BindView(R.id.episode_list_view)
    public ListViewWithLoadMore listView;

    @BindView(R.id.pull_refresh_container)
    protected PtrFrameLayout pullRefreshContainer;

    @BindView(R.id.title_bar)
    protected TitleBar titleBar;

    @BindView(R.id.episode_container)
    ViewGroup downloadContainer;

    @BindView(R.id.episode_empty_container)
    protected ViewGroup emptyContainer;

    @PathVariable
    protected String kePrefix = CourseSetHolder.getInstance().getCoursePrefix();

    protected EpisodeListAdapter episodeAdapter;
    private EpisodeListItemView.CommentClickListener itemViewConfig;
    protected EpisodeListAdapter currLiveAdapter;

    private LayoutInflater inflater;

    protected ViewGroup groupContainer;
    protected View liveWaitView;
    protected View currLiveView;
    protected View waitTipView;
    protected View replayTipView;
    protected ViewGroup waitHeaderView;
    protected ViewGroup footerView;

    protected ListView currLiveList;

    public EpisodeExtraInfo extraInfo;

    protected TagEntity tagEntity;

    protected ViewGroup funcBarContainer;

    @RequestParam
    protected boolean onlyWaitList = false;

    @RequestParam
    protected TagEntity.DatasEntity filter = allFilter;

    protected Map<Long, Status> statusMap = new ConcurrentHashMap<>();
    protected List<Episode> waitEpisodes = new ArrayList<>();
    public List<Episode> currLiveEpisodes = new ArrayList<>();
    public List<Episode> replayEpisodes = new ArrayList<>();
    protected ArrayList<FilterMenuFragment.FilterData> filterDataList = new ArrayList<>();

    protected boolean currLiveLoaded = false;
    protected boolean waitLoaded = false;
    protected boolean replayLoaded = false;

    public boolean currLiveDone = false;
    protected boolean waitDone = false;
    public boolean replayDone = false;

    private int waitCount = 0;
    public int replayCount = 0;
    private boolean waitNoMore = false;
    public boolean replayNoMore = false;

    private AsyncTask statusTask = null;

    private DownloadSelectFragment downloadFragment;
    private boolean downloadShowing = false;
    protected boolean downloadEnabled = true;

    private FragmentManager fragmentManager;
    private boolean destroyed2;

    protected boolean filterMenuShown = false;
    protected boolean initialized = false;

    private FilterMenuFragment filterMenuFragment;
    private boolean refreshing = false;

    /**
     * When the subclass is not ready, a toast is shown and nothing is registered, so no listeners
     * exist for onDestroy to remove.
     */
    protected void initContent() {
        if (!isInitReady()) {
            showIllegalCallToast();
            return;
        }
        // Listeners are registered before the views exist. onNewMessages therefore returns early
        // while groupContainer is still null.
        MessageEventManager.getInstance().addListener(this);
        GroupEventManager.getInstance().addListener(this);
        initViews();
        refreshContent();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (extraInfo != null) {
            if (groupContainer != null && groupContainer.getVisibility() == View.VISIBLE) {
                refreshUnreadRemind();
            }
        }
    }

    /**
     * Requires extraInfo and groupContainer to be set. The dot is shown for any unread count above
     * 0 in the IM group conversation.
     */
    private void refreshUnreadRemind() {
        TIMConversationExt timConversationExt = new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.Group, extraInfo.getImGroupId()));
        if (timConversationExt.getUnreadMessageNum() > 0) {
            groupContainer.findViewById(R.id.message_remind).setVisibility(View.VISIBLE);
        } else {
            groupContainer.findViewById(R.id.message_remind).setVisibility(View.GONE);
        }
    }

    @Override
    public void onNewMessages(List<TIMMessage> list) {
        if (groupContainer == null) {
            return;
        }
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        for (TIMMessage timMessage : list) {
            if (timMessage.getConversation().getPeer().equals(extraInfo.getImGroupId())) {
                groupContainer.findViewById(R.id.message_remind).setVisibility(View.VISIBLE);
                return;
            }
        }
    }

    @Override
    public void onJoin(TIMGroupTipsElem timGroupTipsElem) {
        if (groupContainer == null) {
            return;
        }
        if (timGroupTipsElem.getGroupId().equals(extraInfo.getImGroupId())) {
            groupContainer.findViewById(R.id.message_remind).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.episode_list_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isLiveMode()) {
            initFallback();
        } else {
            initContent();
        }
    }

    protected void initFallback() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == 10) {
            long episodeId = data.getLongExtra("episode_id", 0);
            for (Episode episode : replayEpisodes) {
                if (episodeId != episode.getId()) {
                    continue;
                }
                // A missing extra falls back to the episode's current watch values, or 0 if it has
                // none, so progress is never reset by a partial result. Only the first replay
                // episode with a matching id is updated.
                double percent = data.getDoubleExtra(
                        "watched.percent",
                        episode.getEpisodeWatch() == null ? 0 : episode.getEpisodeWatch().getWatchedPercent());
                int seconds = data.getIntExtra(
                        "watched.seconds",
                        episode.getEpisodeWatch() == null ? 0 : episode.getEpisodeWatch().getWatchedLength());
                if (episode.getEpisodeWatch() == null) {
                    episode.setEpisodeWatch(new BaseEpisode.EpisodeWatch(0, percent, System.currentTimeMillis(), seconds));
                } else {
                    episode.getEpisodeWatch().setWatchedPercent(percent)
                            .setLastWatchedTime(System.currentTimeMillis())
                            .setWatchedLength(seconds);
                }
                refreshContent();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (downloadShowing) {
            hideDownloadPanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed2 = true;
        cancelStatusTask();
        MessageEventManager.getInstance().removeListener(this);
        GroupEventManager.getInstance().removeListener(this);
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry()
                .addReceiver("action.download.success", this)
                .addReceiver("action.download.material.succ", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        boolean handled = false;
        if ("action.download.success".equals(intent.getAction())) {
            handled = true;
            // Defaults to 0 when the extra is missing, so id 0 would be marked completed.
            long episodeId = intent.getLongExtra("key.episode.id", 0L);
            if (statusMap.containsKey(episodeId)) {
                statusMap.remove(episodeId);
            }
            statusMap.put(episodeId, Status.COMPLETED);
            if (episodeAdapter != null && 2 == episodeAdapter.getDisplayMode()) {
                episodeAdapter.notifyDataSetChanged();
            }
        } else if ("action.download.material.succ".equals(intent.getAction())) {
            handled = true;
            if (episodeAdapter != null && 2 == episodeAdapter.getDisplayMode()) {
                episodeAdapter.notifyDataSetChanged();
            }
        }
        if (!handled) {
            super.onBroadcast(intent);
        }
    }

    protected void initViews() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initExtraViews();
        itemViewConfig = new EpisodeListItemView.EvaluateClickListener(getSelf(), kePrefix);
        episodeAdapter = new EpisodeListAdapter(this, kePrefix);
        // The adapter pulls status lazily by episode id. Ids with no known task report UNKNOWN.
        episodeAdapter.setStatusProvider(new EpisodeListAdapter.StatusProvider() {
            @Override
            public Status getStatus(long episodeId) {
                if ((statusMap != null) && statusMap.containsKey(episodeId)) {
                    return statusMap.get(episodeId);
                }
                return Status.UNKNOWN;
            }
        });
        episodeAdapter.setClickListener(itemViewConfig);
        listView.setAdapter(episodeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                EventTracker.getInstance().setUserId(getBaseContext(), "fb_episode_list_page_open_item");
                Episode item = episodeAdapter.getItem(position);
                if (1 == episodeAdapter.getDisplayMode()) {
                    //不处理非回放列表项目
                    SensorsDataAutoTrackHelper.trackListView(listView, view, position);
                    return;
                }
                if (!item.isCanSupportReplay()) {
                    // 课时不支持回放, 不加入打开流程
                    new AlertDialog.Builder(getSelf())
                            .dialogManager(getSelf().getDialogManager())
                            .title("该课时不支持回放")
                            .positiveText(R.string.confirm).negativeText("")
                            .build().show();
                    SensorsDataAutoTrackHelper.trackListView(listView, view, position);
                    return;
                }
                if (item.getPlayStatus() == 2) {
                    // 课时正在准备中
                    new AlertDialog.Builder(getSelf())
                            .dialogManager(getSelf().getDialogManager())
                            .title("课时正在准备中，稍后可回放收看")
                            .positiveText(R.string.confirm).negativeText("")
                            .build().show();
                    SensorsDataAutoTrackHelper.trackListView(listView, view, position);
                    return;
                }
                // Request code 10 lets onActivityResult write back watch progress.
                RouteNavigator.routeEpisodeByMedia(EpisodeListActivity.this, kePrefix, item,
                        10);
                EventTracker.getInstance().setUserId(getBaseContext(), "replay");
                SensorsDataAutoTrackHelper.trackListView(listView, view, position);
            }
        });
        UiHelper2.setupRefresh(getSelf(), pullRefreshContainer, new RefreshHandler() {
            @Override
            public void onRefresh(PtrFrameLayout frame) {
                EpisodeListActivity.this.onRefresh();
            }
        });
    }

    protected void onRefresh() {
        // The flag is read in refreshContent to end the pull animation once the reload finishes.
        refreshing = true;
        reloadWithFilter();
    }

    protected void finishRefresh() {
        refreshing = false;
        pullRefreshContainer.refreshComplete();
    }

    protected void setTitleText(String text) {
        titleBar.setTitle(text);
    }

    public void refreshContent() {
        if (destroyed2) {
            return;
        }
        if (!isDataReady()) {
            return;
        }
        lifecycleDelegate.dismissDialog(LoadingDialog.class);

        // Stops the pull-to-refresh animation only when the refresh was started by onRefresh, and
        // only once every section has reported.
        if (refreshing) {
            finishRefresh();
        }

        if (isAllEmpty()) {
            listView.setVisibility(View.GONE);
            UiHelper.showEmptyView(emptyContainer, getEmptyText());
            return;
        }

        listView.setVisibility(View.VISIBLE);
        UiHelper.removeEmptyView(emptyContainer);

        // The footer is added once; the download flag is set on every redraw. Download is re-enabled below
        // only when there are replay items, and refreshFuncBar reads the flag afterwards, so this
        // order decides which func bar layout is built.
        if (footerView == null) {
            footerView = (ViewGroup) inflater.inflate(R.layout.list_with_load_more_footer, null);
            addFooterView(footerView);
        }
        setDownloadEnabled(false);

        // Clearing the headers detaches the old tip views, so their references are dropped too.
        // The section methods then inflate fresh ones instead of updating detached views.
        resetAdapters();

        // Wait-only layout is used when the caller asked for it, or when both the live and replay
        // lists came back empty. This local shadows the field of the same name.
        boolean onlyWaitList = this.onlyWaitList || (isListEmpty(currLiveEpisodes) && isListEmpty(replayEpisodes));
        if (onlyWaitList) {
            showWaitSection();
        } else {
            if (!isListEmpty(currLiveEpisodes)) {
                addCurrLiveSection();
            }

            if (!isListEmpty(waitEpisodes)) {
                addLiveWaitSection();
            }

            if (!isListEmpty(replayEpisodes)) {
                setDownloadEnabled(true);
                showReplaySection();
            }
        }

        // The func bar is built last so that it sees the final downloadEnabled value. It is
        // inserted at header position 0, above the sections added here.
        if (shouldShowFuncBar()) {
            refreshFuncBar();
        }
    }

    protected boolean shouldShowFuncBar() {
        return false;
    }

    protected boolean shouldUseTipView() {
        return true;
    }

    protected void loadExtraInfo() {}

    protected boolean isDataReady() {
        // In wait-only mode only the wait request gates rendering. Otherwise all three section
        // requests must report before refreshContent draws anything, because loadData resets all
        // three flags first.
        return onlyWaitList ? waitDone : (currLiveDone && waitDone && replayDone);
    }

    protected boolean hasData() {
        // Unlike isDataReady, this is true as soon as any one section has loaded successfully.
        return onlyWaitList ? waitLoaded : (currLiveLoaded || waitLoaded || replayLoaded);
    }

    private void resetAdapters() {
        episodeAdapter.clearHeaders();
        episodeAdapter.notifyDataSetChanged();
        clearFooterRefs();
    }

    private void clearFooterRefs() {
        waitTipView = null;
        replayTipView = null;
    }

    protected boolean isAllEmpty() {
        return isListEmpty(currLiveEpisodes) &&
                isListEmpty(replayEpisodes) &&
                isListEmpty(waitEpisodes);
    }

    public void setDownloadEnabled(boolean enabled) {
        downloadEnabled = enabled;
    }

    public void refreshFuncBar() {
        if (extraInfo == null) {
            return;
        }
        // The PC-code-only bar is shown when download is off and there is no group (groupType 0).
        // Every other case gets the full bar, where download is hidden only when disabled.
        if (!downloadEnabled && extraInfo.getGroupType() == 0) {
            funcBarContainer = (ViewGroup) getLayoutInflater()
                    .inflate(R.layout.lecture_episode_list_func_pc_code, null);
        } else {
            funcBarContainer = (ViewGroup) getLayoutInflater()
                    .inflate(R.layout.lecture_episode_list_func_bar, null);
        }

        episodeAdapter.removeHeaderView(funcBarContainer);
        if (!downloadEnabled && extraInfo.getGroupType() == 0) {
            TextView pcCode = funcBarContainer.findViewById(R.id.pc_code);
            ImageView pcCodeHelpIcon = funcBarContainer.findViewById(R.id.btn_pc_code_help);
            pcCode.setText(extraInfo.getCode());
            pcCodeHelpIcon.setOnClickListener(v -> onPcCodeHelpClick(v));
            funcBarContainer.setOnClickListener(v -> onPcCodeBarClick(v));
        } else {
            ViewGroup pcCodeContainer = funcBarContainer.findViewById(R.id.func_bar_pc_code);
            pcCodeContainer.setOnClickListener(v -> onPcCodeClick(v));
            ViewGroup downloadContainer = funcBarContainer.findViewById(R.id.func_bar_download);
            if (downloadEnabled) {
                downloadContainer.setOnClickListener(v -> onDownloadClick(v));
            } else {
                downloadContainer.setVisibility(View.GONE);
            }
            View groupDivider = funcBarContainer.findViewById(R.id.func_bar_group_divider);
            // groupContainer is assigned only here, after the extraInfo null check. A non-null
            // groupContainer therefore means extraInfo was set, which the message listeners rely
            // on.
            groupContainer = funcBarContainer.findViewById(R.id.func_bar_group);
            // groupType 1 with a QQ group and 3 with a WeChat group get their own entries. Any
            // other non-zero type falls back to the IM group if one has an id, or to the group
            // file list otherwise.
            if (extraInfo.getGroupType() != 0) {
                groupContainer.setVisibility(View.VISIBLE);
                groupDivider.setVisibility(View.VISIBLE);
                if (extraInfo.getGroupType() == 1 &&
                        extraInfo.getQqGroup() != null) {
                    groupContainer.findViewById(R.id.group_help_icon).setVisibility(View.VISIBLE);
                    ((ImageView) funcBarContainer.findViewById(R.id.group_icon))
                            .setImageResource(R.drawable.episode_func_qq_group);
                    ((TextView) funcBarContainer.findViewById(R.id.group_title))
                            .setText("QQ群");
                    groupContainer.findViewById(R.id.group_help_icon)
                            .setOnClickListener(v -> onQqGroupHelpClick(v));
                    groupContainer.setOnClickListener(v -> onQqGroupClick(v));
                } else if (extraInfo.getGroupType() == 3 &&
                        extraInfo.getWechatGroup() != null) {
                    groupContainer.findViewById(R.id.group_help_icon).setVisibility(View.VISIBLE);
                    ((ImageView) funcBarContainer.findViewById(R.id.group_icon))
                            .setImageResource(R.drawable.episode_func_wechat_group);
                    ((TextView) funcBarContainer.findViewById(R.id.group_title))
                            .setText("微信群");
                    groupContainer.findViewById(R.id.group_help_icon)
                            .setOnClickListener(v -> onWechatHelpClick(v));
                    groupContainer.setOnClickListener(v -> onWechatGroupClick(v));
                } else {
                    groupContainer.findViewById(R.id.group_help_icon).setVisibility(View.GONE);
                    if (!StringUtils.isEmpty(extraInfo.getImGroupId())) {
                        ((ImageView) funcBarContainer.findViewById(R.id.group_icon))
                                .setImageResource(R.drawable.episode_func_im_group);
                        ((TextView) funcBarContainer.findViewById(R.id.group_title))
                                .setText("班群");
                        groupContainer.setOnClickListener(v -> onImGroupClick(v));
                        refreshUnreadRemind();
                    } else {
                        ((ImageView) funcBarContainer.findViewById(R.id.group_icon))
                                .setImageResource(R.drawable.episode_func_im_group_file);
                        ((TextView) funcBarContainer.findViewById(R.id.group_title))
                                .setText("学习资料");
                        groupContainer.setOnClickListener(v -> onGroupFileClick(v));
                    }
                }
            } else {
                groupContainer.setVisibility(View.GONE);
                groupDivider.setVisibility(View.GONE);
            }
        }
        // Inserted at 0 so the bar stays above the live, wait and replay headers added by
        // refreshContent.
        insertHeaderView(0, funcBarContainer);
    }

    private void onPcCodeHelpClick(View v) {
        EventTracker.getInstance().setUserId(getSelf(), "fb_episode_number");
        openPcCodePage();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onPcCodeBarClick(View v) {
        EventTracker.getInstance().setUserId(getSelf(), "fb_episode_number");
        openPcCodePage();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onPcCodeClick(View v) {
        EventTracker.getInstance().setUserId(getSelf(), "fb_episode_number");
        openPcCodePage();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onDownloadClick(View v) {
        showDownloadPanel();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onQqGroupHelpClick(View v) {
        RouteNavigator.openJoinQQGroupHelp(getSelf(), extraInfo.getQqGroup().getQqGroupId());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onQqGroupClick(View v) {
        QqGroupJoiner.getInstance().joinGroup(getSelf(), extraInfo.getQqGroup().getAndroidKey());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onWechatHelpClick(View v) {
        Router.getInstance().open(getSelf(), String.format(
                "/episode/joinGroup/help/wechat/%d/%d",
                extraInfo.getCourseId(), extraInfo.getLectureId()));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onWechatGroupClick(View v) {
        Router.getInstance().open(getSelf(), extraInfo.getWechatGroup().getWxMiniUrl());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onImGroupClick(View v) {
        ChatRouter.openC2CChat(getSelf(), extraInfo.getImGroupId());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onGroupFileClick(View v) {
        GroupFileListActivity.start(getSelf(), extraInfo.getImGroupId(), getLectureId(), kePrefix, getBizTag());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The section view, its list and its adapter are created once and reused. Later calls only
     * swap in the current items and re-add the header.
     */
    private void addCurrLiveSection() {
        if (isListEmpty(currLiveEpisodes)) {
            return;
        }

        if (currLiveView == null) {
            currLiveView = inflater.inflate(R.layout.episode_area_curr_live, null);
            currLiveList = currLiveView.findViewById(R.id.episode_curr_live_list);
            currLiveAdapter = new EpisodeListAdapter(this, kePrefix, 1);
            currLiveAdapter.setClickListener(itemViewConfig);
            currLiveList.setAdapter(currLiveAdapter);
            currLiveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Episode episode = currLiveAdapter.getItem(position);
                    // An offline episode never opens a live
                    // room.
                    if (episode.getTeachChannel() == Episode.TEACH_CHANNEL_OFFLINE) {
                        //线下课不支持直播
                        new AlertDialog.Builder(getSelf())
                                .dialogManager(getSelf().getDialogManager())
                                .title("线下课时不提供在线直播，课堂上的学习效果更佳哦")
                                .positiveText(R.string.confirm).negativeText("")
                                .build().show();
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        return;
                    }
                    if (!episode.isCanSupportLive()) {
                        // 课时不支持直播, 不加入打开流程
                        new AlertDialog.Builder(getSelf())
                                .dialogManager(getSelf().getDialogManager())
                                .title("该课时不提供在线直播")
                                .positiveText(R.string.confirm).negativeText("")
                                .build().show();
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        return;
                    }
                    enterLiveRoom(getLectureId(), episode);
                    EventTracker.getInstance().setUserId(getBaseContext(), "live");
                    EventTracker.getInstance().setUserId(getBaseContext(), "episode_list_live");
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
        }
        currLiveAdapter.setItems(currLiveEpisodes);
        currLiveAdapter.notifyDataSetChanged();
        addHeaderView(currLiveView);
    }

    /**
     * Subclasses may override this to route differently; the base ignores lectureId.
     */
    protected void enterLiveRoom(long lectureId, Episode episode) {
        RouteNavigator.openEpisode(lifecycleDelegate.getActivity(), kePrefix, episode);
    }

    protected void insertHeaderView(int position, View view) {
        episodeAdapter.addHeaderView(position, view);
        episodeAdapter.notifyDataSetChanged();
    }

    protected void addHeaderView(View view) {
        episodeAdapter.addHeaderView(view);
        episodeAdapter.notifyDataSetChanged();
    }

    protected void addFooterView(View view) {
        episodeAdapter.addFooterView(view);
        episodeAdapter.notifyDataSetChanged();
    }

    private void addLiveWaitSection() {
        liveWaitView = inflater.inflate(R.layout.episode_area_live_wait, null);
        liveWaitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Episode> episodes = new ArrayList<>();
                episodes.addAll(waitEpisodes);
                onWaitClicked();
                EventTracker.getInstance().setUserId(getSelf(), "episode_list_live_coming");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        addHeaderView(liveWaitView);
    }

    protected void onWaitClicked() {
    }

    protected void openPcCodePage() {
        if (extraInfo == null) {
            return;
        }
        RouteNavigator.openPcCode(this, extraInfo.getCode());
    }

    /**
     * Called for the first render and again after every extra replay page. Each call rebuilds the
     * adapter items from the whole accumulated list.
     */
    public void showReplaySection() {
        if (isListEmpty(replayEpisodes)) {
            return;
        }

        // The tip text shows replayCount, which the request callback sets from getPageSize.
        String text = getString(R.string.episode_replay_tip, replayCount);
        // The tip header is added only once per redraw. resetAdapters nulls the reference so that
        // the next refreshContent adds it again.
        if (replayTipView == null) {
            replayTipView = inflater.inflate(R.layout.episode_area_list_tip, null);
            addHeaderView(replayTipView);
        }
        ((ProfileItem) replayTipView.findViewById(R.id.episode_list_number)).setName(text);
        ((ImageButton) replayTipView.findViewById(R.id.episode_list_question_mark))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(getSelf())
                                .dialogManager(getSelf().getDialogManager())
                                .title("部分线下课时不支持回放")
                                .positiveText(R.string.confirm).negativeText("")
                                .build().show();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

        // With no more pages, load-more is reset. Otherwise the next load asks for the page
        // starting at the number already loaded; for example, after two full pages of 10 it
        // requests start 20.
        if (replayNoMore) {
            listView.resetLoadMore();
        } else {
            listView.setLoading(false);
            listView.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    listView.setLoading(true);
                    loadReplayPage(replayEpisodes.size());
                }
            });
        }

        episodeAdapter.clearItems();
        // Index 2 selects replay items. This is what makes the click handler treat items as
        // replayable.
        episodeAdapter.setDisplayMode(2);
        episodeAdapter.setItems(replayEpisodes);
        // Download states are refreshed for the replay list only, since the wait list has no
        // downloads.
        loadDownloadStatuses(replayEpisodes);
        episodeAdapter.notifyDataSetChanged();
    }

    private void refreshEpisodeList() {
        episodeAdapter.notifyDataSetChanged();
    }

    private View inflateTipView() {
        return inflater.inflate(R.layout.episode_area_list_tip, null);
    }

    /**
     * Mirrors showReplaySection for the wait list, with index 1. When tip views are disabled, a
     * plain header is added instead, and it is added again on every call.
     */
    private void showWaitSection() {
        if (isListEmpty(waitEpisodes)) {
            return;
        }
        String text = getString(R.string.episode_live_wait_number_tip, waitCount);
        if (waitTipView == null) {
            if (shouldUseTipView()) {
                waitTipView = inflateTipView();
                addHeaderView(waitTipView);
            }
        }
        if (!shouldUseTipView()) {
            waitHeaderView = (ViewGroup) inflater.inflate(R.layout.list_with_load_more_header, null);
            addHeaderView(waitHeaderView);
        }

        if (waitTipView != null) {
            ((ProfileItem) waitTipView.findViewById(R.id.episode_list_number)).setName(text);
        }

        if (waitNoMore) {
            listView.resetLoadMore();
        } else {
            listView.setLoading(false);
            listView.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    listView.setLoading(true);
                    loadWaitPage(waitEpisodes.size());
                }
            });
        }

        episodeAdapter.clearItems();
        episodeAdapter.setDisplayMode(1);
        episodeAdapter.setItems(waitEpisodes);
        episodeAdapter.notifyDataSetChanged();
    }

    /**
     * The loading dialog appears only when nothing is on screen yet. A reload through
     * reloadWithFilter clears the lists first, so it always shows the dialog.
     */
    private void loadData() {
        boolean noData = isListEmpty(currLiveEpisodes) &&
                isListEmpty(waitEpisodes) &&
                isListEmpty(replayEpisodes);
        if (noData) {
            lifecycleDelegate.showDialog(LoadingDialog.class);
        }
        // All done flags are reset before any request starts, so refreshContent waits for this
        // round of requests, not the previous one.
        currLiveDone = false;
        waitDone = false;
        replayDone = false;
        listView.resetLoadMore();

        // Wait-only mode never requests live or replay episodes, so their done flags stay false.
        // This is why isDataReady checks only waitDone in that mode.
        if (!onlyWaitList) {
            loadCurrLive();
            loadReplayPage(0);
        }
        loadWaitPage(0);

        if (shouldShowFuncBar()) {
            loadExtraInfo();
        }
    }

    protected void loadFilterTags() {
        EventTracker.getInstance().onCustomEvent("fb_episode_list_page_filter_show");
        lifecycleDelegate.showDialog(LoadingDialog.class);
        new TagRequest(kePrefix, getLectureId()) {
            @Override
            public void onSuccess(TagEntity tagEntity) {
                super.onSuccess(tagEntity);
                EpisodeListActivity.this.tagEntity = tagEntity;
                showFilterMenu();
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                UiHelper.showToast(EpisodeListActivity.this.getString(R.string.load_data_fail));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                lifecycleDelegate.dismissDialog(LoadingDialog.class);
            }
        }.call(getSelf());
    }

    protected void hideFilterMenu() {
        lifecycleDelegate.closeDialog(FilterMenuFragment.class);
        filterMenuShown = false;
    }

    protected String buildFilterKey(TagEntity.DatasEntity tag) {
        // For example, the default filter gives the key "-1_0".
        return tag.getId() + "_" + tag.getVirtualTagId();
    }

    protected void buildFilterList() {
        filterDataList.clear();
        // The default "all" entry always comes first, ahead of the server tags.
        filterDataList.add(new FilterMenuFragment.FilterData(
                buildFilterKey(allFilter),
                allFilter.getName(),
                allFilter));
        for (TagEntity.DatasEntity entity : tagEntity.getDatas()) {
            filterDataList.add(new FilterMenuFragment.FilterData(
                    buildFilterKey(entity),
                    entity.getName(),
                    entity));
        }
    }

    protected void showFilterMenu() {
        buildFilterList();
        filterMenuFragment = lifecycleDelegate.showDialogFragment(FilterMenuFragment.class,
                FilterMenuFragment.newInstance(filterDataList, new FilterMenuFragment.FilterData(
                        buildFilterKey(filter), filter.getName(), filter)));
        if (filterMenuFragment != null) {
            filterMenuFragment.setOnFilterSelectListener(new FilterMenuFragment.OnFilterSelectListener() {
                @Override
                public void onFilterSelected(FilterMenuFragment.FilterData filterData) {
                    // Filters are compared by display name. Choosing the current one only scrolls
                    // to the top and closes the menu, without reloading.
                    if (filter.getName().equals(filterData.getName())) {
                        listView.setSelection(0);
                        onFilterDismissed();
                        return;
                    }
                    // The new filter takes effect through createEpisodeRequest, which reads this
                    // field for every later request, including those from the download panel.
                    filter = filterData.getExtraData();
                    reloadWithFilter();
                    onFilterDismissed();
                }

                @Override
                public void onFilterDismissed() {
                    lifecycleDelegate.closeDialog(FilterMenuFragment.class);
                    filterMenuShown = false;
                }
            });
        }
        filterMenuShown = true;
    }

    protected void reloadWithFilter() {
        clearLists();
        loadData();
    }

    /**
     * Adapters and backing lists are emptied together, and every done flag is cleared, so no stale
     * rows or ready state survive into the next loadData.
     */
    protected void clearLists() {
        if (currLiveAdapter != null && !currLiveAdapter.isEmpty()) {
            currLiveAdapter.clearItems();
        }
        if (!currLiveEpisodes.isEmpty()) {
            currLiveEpisodes.clear();
        }
        currLiveDone = false;

        if (!replayEpisodes.isEmpty()) {
            replayEpisodes.clear();
        }
        replayDone = false;
        if (!waitEpisodes.isEmpty()) {
            waitEpisodes.clear();
        }
        waitDone = false;

        if (episodeAdapter != null && !episodeAdapter.isEmpty()) {
            episodeAdapter.clearItems();
        }
    }

    /**
     * Type 3 asks for replay episodes in pages of 10.
     */
    protected void loadReplayPage(final int start) {
        final boolean firstPage = start == 0;
        final EpisodeRequest request = createEpisodeRequest(3,
                start, 10);

        request.setCallback(new ApiCallbackAdapter<List<Episode>>() {
            @Override
            public void onSuccess(List<Episode> episodes) {
                replayLoaded = true;
                // Pages are appended, so start must equal the number of items already held or
                // entries will repeat or be skipped.
                replayEpisodes.addAll(episodes);

                replayCount = request.getPageSize();
                // A short page means the server has nothing more. For example, 7 items at start 20
                // sets replayNoMore, so load-more stops.
                if (episodes.size() < 10) {
                    replayNoMore = true;
                } else {
                    replayNoMore = false;
                }
            }

            @Override
            public void onError(int error, String msg) {
                replayLoaded = false;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (replayEpisodes.isEmpty()) {
                    setDownloadEnabled(false);
                } else {
                    setDownloadEnabled(true);
                }
                if (firstPage) {
                    replayDone = true;
                    refreshContent();
                } else {
                    showReplaySection();
                }
            }
        });
        request.call(this);
    }

    /**
     * Type 1 asks for wait (upcoming) episodes in pages of 10, with the same paging rules as the
     * replay list.
     */
    protected void loadWaitPage(int start) {
        final boolean firstPage = start == 0;
        final EpisodeRequest request = createEpisodeRequest(1,
                start, 10);

        request.setCallback(new ApiCallbackAdapter<List<Episode>>() {
            @Override
            public void onSuccess(List<Episode> episodes) {
                waitLoaded = true;
                waitEpisodes.addAll(episodes);

                waitCount = request.getPageSize();
                if (episodes.size() < 10) {
                    waitNoMore = true;
                } else {
                    waitNoMore = false;
                }
            }

            @Override
            public void onError(int error, String msg) {
                waitLoaded = false;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (firstPage) {
                    waitDone = true;
                    refreshContent();
                } else {
                    showWaitSection();
                }
            }
        });
        request.call(this);
    }

    /**
     * Type 2 asks for the current live episodes in a single request of up to 20, with no further
     * pages.
     */
    protected void loadCurrLive() {
        EpisodeRequest request = createEpisodeRequest(2,
                0, 20);

        request.setCallback(new ApiCallbackAdapter<List<Episode>>() {
            @Override
            public void onSuccess(List<Episode> episodes) {
                currLiveLoaded = true;
                currLiveEpisodes.addAll(episodes);
            }

            @Override
            public void onError(int error, String msg) {
                currLiveLoaded = false;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                currLiveDone = true;
                refreshContent();
            }
        });
        request.call(this);
    }

    protected EpisodeRequest createEpisodeRequest(int type, int start, int pageSize) {
        // The filter ids are cast to int, so ids outside the int range would be truncated. The
        // default filter sends -1 and 0.
        return new EpisodeSearchRequest(kePrefix, getLectureId(), (int) filter.getId(),
                (int) filter.getVirtualTagId(), type, start, pageSize);
    }

    /**
     * Null and empty are treated the same everywhere in this class.
     */
    protected boolean isListEmpty(List<Episode> list) {
        return (list == null) || (list.size() == 0);
    }

    /**
     * Returns the first episode with the id, or null for a null list or no match.
     */
    protected Episode findEpisodeById(List<Episode> episodes, final long episodeId) {
        if (episodes == null) {
            return null;
        }
        for (Episode episode : episodes) {
            if (episode.getId() == episodeId) {
                return episode;
            }
        }
        return null;
    }

    /**
     * Any earlier status scan is cancelled first, so only one task writes statusMap at a time.
     */
    private void loadDownloadStatuses(final List<Episode> episodes) {
        cancelStatusTask();
        if (isListEmpty(episodes)) {
            return;
        }
        statusTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // The map is cleared and refilled off the main thread while the adapter may be
                // reading it. It is a ConcurrentHashMap for that reason, and during the refill
                // some ids briefly read as UNKNOWN.
                statusMap.clear();
                for (DownloadItem item : DownloadManager.INSTANCE.getTasks(kePrefix)) {
                    statusMap.put(item.getEpisodeId(), item.getStatus());
                }
                // The adapter must be notified on the main thread, so the refresh is posted back.
                AppRuntime.getInstance().postToActivity(new Runnable() {
                    @Override
                    public void run() {
                        refreshEpisodeList();
                    }
                });
                return null;
            }
        };
        statusTask.execute();
    }

    private void cancelStatusTask() {
        if (statusTask != null) {
            // Cancels with interruption and drops the reference. A task that has already posted
            // its refresh still runs that refresh.
            statusTask.cancel(true);
            statusTask = null;
        }
    }

    protected void showDownloadPanel() {
        if (downloadFragment == null) {
            // The panel gets a copy of the replay list as it is now. Pages loaded later do not
            // reach it until the panel is rebuilt.
            ArrayList<Episode> downloadEpisodes = new ArrayList<>();
            downloadEpisodes.addAll(replayEpisodes);

            downloadFragment = DownloadSelectFragment
                    .newInstance(kePrefix, downloadEpisodes);
            downloadFragment.setDownloadListener(new DownloadSelectFragment.DownloadListener() {
                @Override
                public boolean onBackPressed() {
                    return false;
                }

                @Override
                public void onClose() {
                    hideDownloadPanel();
                }
            });
            // Requests from the panel go through createEpisodeRequest, so they use the same
            // lecture and the current filter as the list.
            downloadFragment.setRequestFactory(new DownloadSelectFragment.RequestFactory() {
                @Override
                public EpisodeRequest createRequest(int page, int prev, int size) {
                    return createEpisodeRequest(page, prev, size);
                }
            });
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.episode_container, downloadFragment);
            transaction.hide(downloadFragment);
            transaction.commitAllowingStateLoss();
        }
        // The panel is created on first show; afterwards only its visibility changes here.
        downloadShowing = true;
        downloadContainer.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(downloadFragment);
        transaction.commitAllowingStateLoss();
        EventTracker.getInstance().setUserId(getBaseContext(), "mine_lecture_download");
    }

    private void hideDownloadPanel() {
        // The fragment reference is dropped, so the next show builds a new panel from the current
        // replay list.
        downloadShowing = false;
        downloadContainer.setVisibility(View.GONE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(downloadFragment);
        transaction.commitAllowingStateLoss();
        downloadFragment = null;
    }

    protected void initExtraViews() { }

    /**
     * Subclasses supply the real id; -1 is the base value sent with every request.
     */
    protected long getLectureId() {
        return -1L;
    }

    protected String getBizTag() {
        return "";
    }

    protected String getEmptyText() {
        return "";
    }

    protected boolean isLiveMode() {
        return false;
    }

    protected boolean isInitReady() {
        return true;
    }

    /**
     * Shown by loadData and loadFilterTags, and dismissed by refreshContent once the data is
     * ready.
     */
    public static class LoadingDialog extends FbProgressDialogFragment {

        @Override
        public String getMessage() {
            return getString(R.string.loading);
        }
    }

    public static class XianxiaLiveEpisodeUnavailableDialog extends FbAlertDialogFragment {

        protected String getTitleText() {
            return null;
        }

        @Override
        public CharSequence getNegativeText() {
            return getTitleText();
        }

        protected String getMessageText() {
            return "线下课时不提供在线直播，\n课堂上的学习效果更佳哦";
        }

        @Override
        public CharSequence getMessage() {
            return getMessageText();
        }

        protected String getConfirmText() {
            return getString(R.string.confirm);
        }

        @Override
        public CharSequence getPositiveText() {
            return getConfirmText();
        }
    }
}
