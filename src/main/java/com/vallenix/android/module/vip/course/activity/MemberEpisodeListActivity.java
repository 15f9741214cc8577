/*
 * Shows one lecture's episodes in a paged list, filters them by chapter label, and opens either a
 * player or a membership prompt for each tapped episode depending on its state. onCreate checks
 * the lecture id, sets up the views and requests the first page. Every page request goes through
 * loadEpisodePage, which appends the results to the adapter and moves episodeOffset to the
 * adapter's item count. The first successful load also fetches the user's member states, which
 * decide whether the VIP header and pay button are shown. A filter choice resets the offset and
 * the list before reloading, and a tap on a row passes through a fixed series of checks before
 * anything opens.
 */
package com.vallenix.android.module.vip.course.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.course.api.ApiMember;
import com.vallenix.android.module.vip.course.data.MemberEpisode;
import com.vallenix.android.module.vip.course.filterlabel.CourseFilterLabelView;
import com.vallenix.android.module.vip.course.ui.MemberEpisodeItemView;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.BaseDialog;
import unnamed.BroadcastRegistry;
import unnamed.CollectionUtils;
import unnamed.CollectionUtils2;
import unnamed.CourseManager;
import unnamed.EventPropertyBuilder;
import unnamed.EventTracker;
import unnamed.HeaderFooterAdapter;
import unnamed.MemberRepository;
import unnamed.MemberStateLoader;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.UiHelper;
import unnamed.ViewBinder;

/**
 * 会员课程 - 课时列表页面
 */
public class MemberEpisodeListActivity extends BaseActivity {

    @RequestParam("navUrl")
    private String[] coursePrefixs;
    @PathVariable
    private String kePrefix;
    //课程id
    @PathVariable
    private int lectureId;
    // 分页 - offset
    private int episodeOffset = 0;
    /**
     * Member types passed by the caller, used only for tracking: first-page tracking prefers its
     * first entry, and every page load logs the states of these types.
     */
    @RequestParam
    private Integer[] memberTypes;
    /**
     * Compared against 4 and 6 to choose event ids, page names and the pay source prefix; any
     * other value skips those branches.
     */
    @RequestParam("way_type")
    private int wayType;
    @RequestParam()
    private String title;
    @RequestParam()
    private boolean showTopBar;

    @BindView(R.id.content_container)
    ViewGroup contentContainer;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.list_view)
    ListViewWithLoadMore listView;
    @BindView(R.id.filter_label_container)
    ViewGroup filterLabelContainer;
    /**
     * Not view-bound; created on the first toggleFilterLabel call.
     */
    CourseFilterLabelView filterLabelView;
    @BindView(R.id.episode_num)
    TextView episodeNum;
    @BindView(R.id.header_vip)
    View headerVip;
    @BindView(R.id.vip_bg)
    View vipBg;
    @BindView(R.id.vip_tip)
    TextView vipTip;
    @BindView(R.id.vip_info_btn)
    TextView vipInfoBtn;

    private MemberEpisodeAdapter episodeAdapter;
    /**
     * First valid member type of the first loaded episode, or 0 if there is none; logged with load
     * and title-bar filter events.
     */
    private int memberType;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A non-positive lecture id cannot be requested, so the page shows a toast and closes
        // without building views or loading anything.
        if (lectureId <= 0) {
            ToastUtils.showShort(getString(R.string.illegal_call));
            finish();
            return;
        }
        EventTracker.logEvent(10013003L);
        initViews();
        // Only this call passes a callback; later pages and filter reloads go through loadEpisodes
        // with null, so onEpisodesLoaded runs at most once per screen.
        loadEpisodePage("", this::onEpisodesLoaded);
        // Creates the filter view and starts loading its labels now, but keeps the container
        // hidden until the title bar's right button is tapped.
        toggleFilterLabel(false);
    }

    private void onEpisodesLoaded(List<MemberEpisode> list) {
        // A missing or empty first page skips both the event and the member-state lookup, which
        // leaves the VIP tip untouched.
        if (list != null && list.size() > 0) {
            Integer[] validMemberTypes = list.get(0).getValidMemberTypes();
            if (!CollectionUtils.isEmpty(validMemberTypes)) {
                // Example: first-episode valid types [3, 5] give memberType 3; an empty array
                // keeps the current value, 0 at first.
                memberType = validMemberTypes[0];
            }

            if (6 == wayType) {
                EventTracker.logEvent(10012909L, "member_type", memberType);
            } else if (4 == wayType) {
                EventTracker.logEvent(10012907L, "member_type", memberType);
            }
            loadMemberStates(validMemberTypes);
        }
    }

    /**
     * Picks a member type for first-page tracking: the caller's memberTypes first, else the first
     * episode's first valid type, else 0. Example: memberTypes null and first-episode types [3, 5]
     * give 3. The event itself is sent from the callback passed to MemberStateLoader.load.
     */
    private static void trackFirstPageState(int wayType, Integer[] memberTypes,
                                            BaseRsp<List<MemberEpisode>> rsp) {
        if (rsp == null) {
            return;
        }
        int courseNumber = rsp.getTotal();
        int memberType = 0;
        if (CollectionUtils2.isNotEmpty(memberTypes)) {
            memberType = memberTypes[0];
        } else if (CollectionUtils2.isNotEmpty(rsp.getData())
                && rsp.getData().get(0) != null
                && CollectionUtils2.isNotEmpty(rsp.getData().get(0).getValidMemberTypes())) {
            memberType = rsp.getData().get(0).getValidMemberTypes()[0];
        }
        // A negative type stops here, so no state is loaded and nothing is tracked.
        if (memberType < 0) {
            return;
        }
        MemberStateLoader.load(memberType, state -> trackVipRights(wayType, courseNumber, state));
    }

    /**
     * Member type, member/non-member label and end date are added only when a state is present;
     * the rights-module label and the course total are always added. The page name depends on
     * wayType 4 or 6.
     */
    private static void trackVipRights(int wayType, int courseNumber,
                                       UserMemberState state) {
        String pageName = null;
        switch (wayType) {
            case 4:
                pageName = "fb_vip_class_listpage";
                break;
            case 6:
                pageName = "fb_vip_examinfo_listpage";
                break;
        }
        EventPropertyBuilder builder = EventPropertyBuilder.obtain();
        if (state != null) {
            builder.put("vip_type", state.getMemberType())
                    .put("vip_status", state.isMember() ? "会员" : "非会员")
                    .putDate("vip_enddate", state.getExpireTime());
        }
        builder.put("vip_rights_module", "考情分析")
                .put("course_number", courseNumber)
                .track(pageName);
    }

    private void initViews() {
        titleBar.setTitle(title);
        titleBar.setRightImageRes(R.drawable.vip_course_filter);
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                super.onRightClick();
                // Toggles by the container's current visibility, so each tap flips it; labels are
                // loaded only once, inside toggleFilterLabel.
                toggleFilterLabel(filterLabelContainer.getVisibility() != View.VISIBLE);
                if (6 == wayType) {
                    EventTracker.logEvent(10012910L, "member_type", memberType);
                } else if (4 == wayType) {
                    EventTracker.logEvent(10012908L, "member_type", memberType);
                }
            }
        });
        filterLabelContainer.setOnClickListener(this::onFilterLabelClick);
        episodeAdapter = new MemberEpisodeAdapter(this);
        // Starts the adapter on an empty mutable list, to which later pages are appended.
        episodeAdapter.setItems(new ArrayList<>());
        listView.setAdapter(episodeAdapter);
        listView.setOnItemClickListener(this::onEpisodeItemClick);
    }

    private void onFilterLabelClick(View view) {
        // A tap on the filter container hides it.
        filterLabelContainer.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Checks run in order, and each branch records the click before returning: missing data; no
     * audition and no membership (member dialog); play status 0 or 1 (nothing opens); play status
     * 2 (conversion dialog). Only the remaining episodes reach the player routes.
     */
    private void onEpisodeItemClick(AdapterView<?> parent, View view, int position, long id) {
        EventTracker.logEvent("fb_episode_list_page_open_item");
        MemberEpisode memberEpisode = episodeAdapter.getItem(position);
        if (memberEpisode == null || memberEpisode.getEpisodeDetail() == null) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        Episode episode = memberEpisode.getEpisodeDetail();
        if (!episode.isCanAudition() && !memberEpisode.isQualified()) {
            // 没有试听课、且没有会员权益
            showEpisodeMemberDialog(memberEpisode);
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        if (episode.getPlayStatus() == 0 || episode.getPlayStatus() == 1) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        if (episode.getPlayStatus() == 2) {
            // 直播转回放中
            lifecycleDelegate.showDialog(ConvertingEpisodeUnavailableDialog.class);
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        // Set to -1 when the episode has no watch record, and passed as watchedProgress to either
        // player.
        int watchedLength = episode.getEpisodeWatch() == null ? -1 : episode.getEpisodeWatch().getWatchedLength();
        // Example: kePrefix "ke", lecture 12 and episode 34 give /ke/lecture/12/episode/34/video.
        if (episode.getMediaType() == 0) {
            // 视频
            Router.getInstance().open(
                    getSelf(),
                    new RouteRequest.Builder()
                            .setUrl(String.format("/%s/lecture/%s/episode/%s/video", kePrefix, lectureId, episode.getId()))
                            .putParam("downloadEnable", false)
                            .putParam("favoriteEnable", false)
                            .putParam("episodeType", 0)
                            .putParam("watchedProgress", watchedLength)
                            .putParam("isFromDownload", false)
                            .putParam("bizType", episode.getBizType())
                            .build());
        } else if (1 == episode.getMediaType()) {
            // Logs the user's member states for this episode's valid types; skipped when the
            // episode lists none.
            if(!CollectionUtils.isEmpty(memberEpisode.getValidMemberTypes())){
                MemberRepository.getInstance().getMemberStates(Arrays.asList(memberEpisode.getValidMemberTypes())).subscribe(new ApiObserverNew<List<UserMemberState>>(this) {
                    @Override
                    public void onData(List<UserMemberState> data) {
                        EventTracker.logEvent(10013004L, buildTrackParams(data));
                    }
                });
            }

            // 回放
            Router.getInstance().open(getSelf(), new RouteRequest.Builder()
                    .setUrl(String.format("/%s/video/replay/%s", kePrefix, episode.getId()))
                    .putParam("lectureId", lectureId)
                    .putParam("episodeType", 0)
                    .putParam("episode", episode)
                    .putParam("bizType", episode.getBizType())
                    .putParam("watchedProgress", watchedLength)
                    .putParam("favoriteEnable", false)
                    .putParam("downloadEnable", false)
                    .build());
        }
        // Reached by every click that got past the earlier returns, whatever its media type.
        EventTracker.logEvent("replay");
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * The first state that is a member wins; if none is, the first state's type is kept for the
     * pay link. Example: [2 non-member, 5 member] gives the member view with 5; [2 non-member, 5
     * non-member] gives the non-member view with 2; an empty list gives the non-member view with
     * 0.
     */
    private void loadMemberStates(Integer[] types) {
        if (!CollectionUtils.isEmpty(types)) {
            MemberRepository.getInstance().getMemberStates(Arrays.asList(types))
                    .subscribe(new ApiObserverNew<List<UserMemberState>>(this) {
                        @Override
                        public void onData(List<UserMemberState> data) {
                            String source = "";
                            boolean typeFound = false;
                            int memberType = 0;
                            for (UserMemberState state : data) {
                                if (state.isMember()) {
                                    memberType = state.getMemberType();
                                    typeFound = true;
                                    break;
                                }
                            }
                            if (!typeFound && data.size() > 0) {
                                // 非会员时取列表中第一个会员类型
                                memberType = data.get(0).getMemberType();
                            }
                            // The source is a wayType-specific prefix plus the current course
                            // prefix; other wayType values leave it empty.
                            if (6 == wayType) {
                                source = "member_state_".concat(CourseManager.getInstance().getCurrentPrefix());
                            } else if (4 == wayType) {
                                source = "member_lecture_".concat(CourseManager.getInstance().getCurrentPrefix());
                            }
                            updateVipTip(typeFound, memberType, source);
                        }
                    });
        }
    }

    /**
     * Members get the header hidden; everyone else gets the full tip background, the header and a
     * pay button.
     */
    private void updateVipTip(boolean isVip, int memberType, String source) {
        vipTip.setText(isVip ? "亲爱的会员，这是你专属的课程权益" : "成为青木会员 精选课程免费看");
        if (!isVip) {
            // 非会员底图
            vipInfoBtn.setVisibility(View.VISIBLE);
            // The listener captures this call's source and type, so each later call rebinds it
            // with the new values.
            vipInfoBtn.setOnClickListener(view -> onVipInfoClick(source, memberType, view));
            vipBg.setBackgroundResource(R.drawable.vip_member_tip_full_bg);
            headerVip.setVisibility(View.VISIBLE);
        } else {
            vipInfoBtn.setVisibility(View.GONE);
            headerVip.setVisibility(View.GONE);
        }
    }

    private void onVipInfoClick(String source, int memberType, View view) {
        Router.getInstance().open(getBaseContext(),
                new RouteRequest.Builder()
                        .setUrl("/member/pay")
                        .putParam("fb_source",source)
                        .putParam("memberType",memberType)
                        .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Creates the label view on first use and starts a label load for as long as the view reports
     * it is not loaded; hideFilterIcon is passed as the callback for that load.
     */
    private void toggleFilterLabel(boolean show) {
        if (filterLabelView == null) {
            filterLabelView = new CourseFilterLabelView(this, filterLabelContainer, this::onFilterSelected);
        }
        if (!filterLabelView.isLoaded()) {
            filterLabelView.loadFilterLabels(lectureId, this::hideFilterIcon);
        }
        // 显示筛选列表
        filterLabelContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Resetting the offset and clearing the rows makes the filtered load start at 0; without this,
     * the filtered results would append to the old rows and the offset would still count them.
     */
    private void onFilterSelected(String resChapterId) {
        // 重置fetch参数
        episodeOffset = 0;
        episodeAdapter.clearItems();
        episodeAdapter.notifyDataSetChanged();
        // 发起筛选加载
        loadEpisodes(resChapterId);
        filterLabelContainer.setVisibility(View.GONE);
    }

    private void hideFilterIcon() {
        titleBar.setRightTextOrImage(false);
    }

    private void loadEpisodes(String filter) {
        loadEpisodePage(filter, null);
    }

    /**
     * Shared by the first, next-page and filter loads; requests 15 episodes starting at
     * episodeOffset with the given filter.
     */
    private void loadEpisodePage(String filter, OnEpisodesLoadedListener onSuccess) {
        listView.setLoadingState(true);
        listView.setLoading(true);
        hideStatusView();
        ApiMember.getInstance().memberEpisodeList(lectureId, filter, episodeOffset, 15)
                .subscribe(new ApiObserverNew<BaseRsp<List<MemberEpisode>>>(this) {

                    @Override
                    public void onData(BaseRsp<List<MemberEpisode>> data) {
                        // First-page tracking runs only when the offset is still 0 and the filter
                        // is empty.
                        if (episodeOffset <= 0 && CollectionUtils2.isEmpty(filter)) {
                            trackFirstPageState(wayType, memberTypes, data);
                        }
                        EventTracker.logEvent("20014004");
                        listView.setLoading(false);
                        List<MemberEpisode> episodes = data.getData();

                        // A full page of 15 means more may follow, so load-more is set to reload
                        // with the same filter; a shorter or null page resets it. Example: 15 rows
                        // and then 7 rows leave the offset at 22 with load-more reset.
                        if (episodes != null && episodes.size() >= 15) {
                            listView.setOnLoadMoreListener(() -> {
                                loadEpisodes(filter);
                            });
                        } else {
                            listView.resetLoadMore();
                        }

                        episodeAdapter.addItems(episodes);
                        episodeAdapter.notifyDataSetChanged();
                        // The next offset is the adapter's row count, not the old offset plus the
                        // page size, so it stays correct after a short page or a filter reset.
                        episodeOffset = episodeAdapter.getItemCount();
                        if (episodeAdapter.getItemCount() == 0) {
                            showEmptyHint();
                        }

                        // Shows the server's total, not the number of rows loaded.
                        episodeNum.setText(String.format(getString(R.string.vip_episode_num), data.getTotal()));
                        if (onSuccess != null) {
                            onSuccess.onSuccess(episodes);
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        listView.setLoading(false);
                        // On failure the empty hint appears only when nothing is listed; rows
                        // already loaded stay.
                        if (episodeAdapter.getItemCount() == 0) {
                            showEmptyHint();
                        }
                    }
                });
        // Runs on every page load, alongside the episode request, whenever the caller passed
        // member types.
        if (!CollectionUtils.isEmpty(memberTypes)) {
            MemberRepository.getInstance().getMemberStates(Arrays.asList(memberTypes))
                    .subscribe(new ApiObserverNew<List<UserMemberState>>(this) {
                        @Override
                        public void onData(List<UserMemberState> data) {
                            EventTracker.logEvent(10013003L, buildTrackParams(data));
                        }
                    });
        }
    }

    private void showEmptyHint() {
        UiHelper.showEmptyView(contentContainer, (CharSequence) "获取课时列表为空");
    }

    private void hideStatusView() {
        UiHelper.hideEmptyView(contentContainer);
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Subscribes to material-download success so onBroadcast can redraw the rows.
        return super.createBroadcastRegistry()
                .addReceiver("action.download.material.succ", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // Redraws the list so every visible row rebinds after a material download finishes.
        if ("action.download.material.succ".equals(intent.getAction())) {
            episodeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.vip_member_episode_list_activity;
    }

    interface OnEpisodesLoadedListener {
        void onSuccess(List<MemberEpisode> episodes);
    }

    /**
     * Shown for play status 2. The message and confirm text come from the getters below, and the
     * negative text is taken from getTitleText, which returns null.
     */
    public static class ConvertingEpisodeUnavailableDialog extends FbAlertDialogFragment {

        protected String getMessageText() {
            return "课时正在准备中，稍后可回放收看";
        }

        protected String getTitleText() {
            return null;
        }

        protected String getConfirmButtonText() {
            return getString(R.string.confirm);
        }

        @Override
        public CharSequence getNegativeText() {
            return getTitleText();
        }

        @Override
        public CharSequence getMessage() {
            return getMessageText();
        }

        @Override
        public CharSequence getPositiveText() {
            return getConfirmButtonText();
        }
    }

    /**
     * Builds the same wayType-based pay source as loadMemberStates, then opens the shared dialog
     * with the episode's pop-up text and valid types.
     */
    private void showEpisodeMemberDialog(MemberEpisode memberEpisode) {
        String source = "";
        if (6 == wayType) {
            source = "member_state_".concat(CourseManager.getInstance().getCurrentPrefix());
        } else if (4 == wayType) {
            source = "member_lecture_".concat(CourseManager.getInstance().getCurrentPrefix());
        }
        showMoreAboutMemberDialog(getSelf(),
                memberEpisode.getPrivilegePopInfo(),
                memberEpisode.getValidMemberTypes(),
                source,
                wayType);
    }

    /**
     * 课时详细内容点击了解更多的弹窗
     *
     * @param context 上下文
     * @param content 详细内容
     * @param memberType 类型
     * @param source 渠道
     * @param wayType 埋点页面对应入口
     */
    public static void showMoreAboutMemberDialog(Context context, String content, Integer[] memberType, String source, int wayType) {
        // The dialog manager is passed only when the context is a BaseActivity; otherwise it is
        // null.
        new BaseDialog(context, context instanceof BaseActivity ? ((BaseActivity) context).getDialogManager() : null, null) {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // Tracking uses the first member type, or 0; wayType 6 and 4 log different events,
                // and other values log nothing.
                int memberTypeForTrack = 0;
                if (!CollectionUtils2.isEmpty(memberType)) {
                    memberTypeForTrack = memberType[0];
                }
                if (6 == wayType) {
                    EventTracker.logEvent(10012909L, "member_type", memberTypeForTrack);
                } else if (4 == wayType) {
                    EventTracker.logEvent(20014005L, "member_type", memberTypeForTrack);
                }
                View view = getLayoutInflater().inflate(R.layout.vip_more_about_member, null);
                new ViewBinder(view)
                        .setText(R.id.text, (CharSequence) content)
                        .setClickListener(R.id.more, (v) -> onPayClick(memberType, source, v));
                // A tap on the root view closes the dialog; the "more" button has its own pay
                // handler.
                view.setOnClickListener(v -> onCloseClick(v));
                setContentView(view);
                setCanceledOnTouchOutside(true);
                setCancelable(true);
            }

            // Dismisses first, then opens the pay page; with no member types it sends the current
            // course prefix as tiCourse, otherwise the first member type.
            private void onPayClick(Integer[] memberTypes, String source, View view) {
                dismiss();
                if (CollectionUtils2.isEmpty(memberTypes)) {
                    // 若后台没下发会员类型，则使用默认
                    Router.getInstance().open(getContext(),
                            new RouteRequest.Builder()
                                    .setUrl("/member/pay")
                                    .putParam("fb_source", source)
                                    .putParam("tiCourse", CourseManager.getInstance().getCurrentPrefix())
                                    .build());
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                Router.getInstance().open(getContext(),
                        new RouteRequest.Builder()
                                .setUrl("/member/pay")
                                .putParam("fb_source", source)
                                .putParam("memberType", memberTypes[0])
                                .build());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            private void onCloseClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        }.show();
    }

    /**
     * Maps the page title, and each member type as a string, to a member/non-member label.
     * Example: types 2 (member) and 5 (not) give title, "2" → 会员, "5" → 非会员; a repeated type keeps
     * its last state.
     */
    private HashMap buildTrackParams(List<UserMemberState> data) {
        HashMap params = new HashMap();
        params.put("title", title);
        for (UserMemberState memberState :data){
            String isVip = memberState.isMember() ? "会员" : "非会员";
            params.put(String.valueOf(memberState.getMemberType()),isVip);
        }
        return params;
    }

    /**
     * An inner class, so rows can reach kePrefix and showEpisodeMemberDialog.
     */
    public class MemberEpisodeAdapter extends HeaderFooterAdapter<MemberEpisode> {

        public MemberEpisodeAdapter(Context context) {
            super(context);
        }

        @Override
        public View createItemView(LayoutInflater layoutInflater, View view, ViewGroup viewGroup) {
            return new MemberEpisodeItemView(context);
        }

        @Override
        public void bindItemView(int position, View view) {
            MemberEpisodeItemView itemView = (MemberEpisodeItemView) view;
            MemberEpisode memberEpisode = getItem(position);
            // Gives the item view checkEpisodeQualified as its guard, together with the episode's
            // audition flag.
            itemView.bindEpisode(1, memberEpisode, kePrefix, () -> {
                        // 未获得会员权益，弹出弹窗提示
                        return checkEpisodeQualified(memberEpisode);
                    },
                    memberEpisode.isHasAudition());

        }

        /**
         * 检查用户是否已具备课程权益
         */
        private boolean checkEpisodeQualified(MemberEpisode episode) {
            // Returns true when qualified; otherwise shows the member dialog and returns false.
            if (episode.isQualified()) {
                return true;
            }
            showEpisodeMemberDialog(episode);
            return false;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.vip_member_episode_item;
        }
    }
}
