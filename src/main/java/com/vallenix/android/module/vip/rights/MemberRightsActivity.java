/*
 * Hosts the member-rights screen: a tab strip over a pager, with one MemberRightsFragment for each
 * member type fetched from the server. Route parameters pick a course and an initial member type.
 * When none of them gives a positive type, the course prefix is looked up first and its member
 * type is used. The first resume loads the member list, builds the pager and selects the initial
 * page; every resume then asks the shared view model to refresh. Page changes, the first selection
 * and destroy feed reportMemberStatus, which reads member states and sends enter and leave
 * tracking events, while a separate popup request may show an expiring-membership dialog once per
 * stored key.
 */
package com.vallenix.android.module.vip.rights;

import io.reactivex.Observer;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.moment.auido.FloatingAudioView;
import com.vallenix.android.business.moment.auido.FloatingAudioViewManager;
import com.vallenix.android.business.moment.auido.bean.Audio;
import com.vallenix.android.business.vip.data.MemberInfo;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.VipKeApis;
import com.vallenix.android.module.vip.rights.data.HomePopupBean;
import com.vallenix.android.module.vip.rights.widget.RightsMemberExpiredDialog;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.tablayout.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AliRemoteLogger;
import unnamed.ArticlePlayItem;
import unnamed.AudioPlayer;
import unnamed.BroadcastRegistry;
import unnamed.CollectionUtils2;
import unnamed.EventTracker;
import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.JsonUtils3;
import unnamed.VipTracker;
import unnamed.MemberRepository;
import unnamed.MemberRightsViewModel;
import unnamed.MemberStateManager;
import io.reactivex.Observable;
import unnamed.PreferenceUtils;
import unnamed.UserSession;
import androidx.lifecycle.ViewModelProviders;
import unnamed.WindowUtils;

public class MemberRightsActivity extends BaseActivity implements AudioPlayer.PlayerListener {

    /**
     * Built once at class initialization from the user id and the day's date, so the key stays
     * fixed for the rest of the process even if the user or the day changes. It gates the expiring
     * dialog in the rights preferences.
     */
    private static final String memberExpiredDialogKey =
            String.format("key_member_expired_dialog_time_%s_%s",
                    UserSession.getInstance().getUserId(),
                    currentDateText());

    /**
     * Preferred course identifier; when non-empty it wins over coursePrefix in loadMembers.
     */
    @RequestParam
    private String tiCourse;
    @PathVariable
    private String coursePrefix;
    /**
     * When non-empty it replaces coursePrefix in onCreate; the value "essay" is first rewritten to
     * a fixed prefix.
     */
    @PathVariable
    private String coursePrefix2;
    @RequestParam("pageTitle")
    private String pageTitle;//title
    /**
     * loadMembers overwrites the route value with the resolved type, which also feeds the expiring
     * dialog and the broadcast tracking.
     */
    @RequestParam("memberType")
    public int initMemberType;//first selected member rights
    @RequestParam("memberRight")
    private int initMemberRight;
    /**
     * Only consulted when initMemberType is not positive; see resolveMemberType.
     */
    @RequestParam
    private String memberTypes;//comma-separated member types
    @RequestParam("wayType")
    private int wayType;
    @RequestParam("fb_source")
    private String fbSource;

    @BindView(R.id.view_pager)
    protected ViewPager viewPager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.floating_audio_view)
    FloatingAudioView floatingAudioView;
    private FloatingAudioViewManager audioManager;
    /**
     * Set once the member list arrives; until then each resume retries loadMembers instead of only
     * refreshing.
     */
    protected boolean loaded;
    /**
     * Replaced with the server list on load; the pager adapter holds the same list, so page
     * indexes line up with this list for reporting.
     */
    protected List<Members> members = new ArrayList<>();
    /**
     * Index of the page last reported; -1 until the first selection, which makes
     * reportMemberStatus skip the leave event and makes onDestroy report nothing.
     */
    private int currentPage = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar keeps its layout title unless a non-empty pageTitle was passed.
        if (CollectionUtils2.isNotEmptyString(pageTitle)) {
            titleBar.setTitle(pageTitle);
        }

        if ("essay".equals(coursePrefix2)) {
            coursePrefix2 = "shenlun";
        }
        // A non-empty second path variable takes priority, so later course resolution sees only
        // coursePrefix.
        if (!TextUtils.isEmpty(coursePrefix2)) {
            coursePrefix = coursePrefix2;
        }
        tabLayout.setupWithViewPager(viewPager);
        // Registered before any adapter exists, so a page change made in selectMemberPage is
        // reported through onPageSelected.
        setupPageListener();

        // Independent of the member list; its result only decides whether to show the expiring
        // dialog.
        requestHomePopup();
        setupAudioView();

        // 管理播放事件
        AudioPlayer.getInstance().addListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume refreshes only after the members arrive. If loading fails the flag
        // stays false, and the next resume tries again.
        if (!loaded) {
            loadMembers(this::refreshRights);
        } else {
            refreshRights();
        }
    }

    /**
     * Refreshes the activity-scoped view model, which the fragments obtain from the same activity.
     */
    private void refreshRights() {
        // 刷新会员状态
        resetMemberState();
    }

    // 获取会员
    private void loadMembers(Runnable completedCallback) {
        // tiCourse wins over coursePrefix; course stays null when both are empty.
        String course = null;
        if (!TextUtils.isEmpty(tiCourse)) {
            course = tiCourse;
        } else if (!TextUtils.isEmpty(coursePrefix)) {
            course = coursePrefix;
        }

        // initMemberType is overwritten with the resolved type before branching. Only when that
        // type is not positive and a course is known does the prefix lookup run, with
        // applyMemberInfo storing its type before the list is fetched. Example: memberType 0 and
        // memberTypes "x,7" give 7 and a direct fetch.
        Observable<BaseRsp<List<Members>>> observable;
        // 尝试使用course获取相应的memberType
        if ((initMemberType = resolveMemberType()) <= 0 && !TextUtils.isEmpty(course)) {
            observable = MemberRepository.getInstance()
                    .getMemberInfoByPrefix(course).flatMap(this::applyMemberInfo);
        } else {
            observable = VipKeApis.create().getMembers();
        }

        // The observer hides this dialog on data and on API error.
        getDialogManager().showLoading(this, "");
        observable.subscribe(createMembersObserver(completedCallback));
    }

    /**
     * Runs inside flatMap, so initMemberType is set before the member list request is made and
     * before selectMemberPage reads it.
     */
    private Observable<BaseRsp<List<Members>>> applyMemberInfo(MemberInfo memberInfo) throws Exception {
        initMemberType = memberInfo.getMemberType();
        return VipKeApis.create().getMembers();
    }

    @Override
    public void initStatusBar() {
        WindowUtils.setTransparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
    }

    private void resetMemberState() {
        ViewModelProviders.of(this).get(MemberRightsViewModel.class).refresh();
    }

    // 只返回第一个可用集合的memberType
    private int resolveMemberType() {
        // A positive route value is returned unchanged.
        if (initMemberType > 0) {
            return initMemberType;
        }
        if (!TextUtils.isEmpty(memberTypes)) {
            // Empty and non-digit entries are skipped and the first all-digit entry wins, so
            // "a,,12,7" gives 12. A digit run too long for an int makes parseInt throw.
            for (String type : memberTypes.split(",")) {
                if (!TextUtils.isEmpty(type) && TextUtils.isDigitsOnly(type)) {
                    return Integer.parseInt(type);
                }
            }
        }
        // -1 means no type was found, which lets loadMembers fall back to the course lookup.
        return -1;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.vip_member_rights_activity;
    }

    @Override
    public void onStart3(Audio audio) {
        // runOnUiThread makes the floating view restore run on the UI thread, whichever thread the
        // player calls from.
        runOnUiThread(this::restoreAudio);
    }

    @Override
    public void onPause3(Audio audio) {
    }

    private void restoreAudio() {
        audioManager.restore();
    }

    @Override
    public void onProgress(int progress, int duration) {
    }

    @Override
    public void onComplete(ArticlePlayItem playItem) {
    }

    /**
     * The pager starts on page 0, so a match there is skipped and no setCurrentItem is made.
     * Moving to another page fires onPageSelected, which does the reporting. When the type is
     * absent or is on the first page, page 0 is reported here directly. Example: types [3,5,7]
     * with 5 select page 1; with 3 or 9, page 0 is reported.
     */
    protected void selectMemberPage(int memberType) {
        // 默认使用第一个会员
        boolean isSelected = false;
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getMemberType() == memberType && i != 0) {
                viewPager.setCurrentItem(i);
                isSelected = true;
                break;
            }
        }
        if (!isSelected) {
            reportMemberStatus(members, 0, -1, false);
            currentPage = 0;
        }
    }

    /**
     * Creates one MemberRightsFragment per entry, each with a copy of the shared extras bundle
     * plus its own Members under the class-name key. FragmentPagerAdapter calls getItem only for
     * pages not already held by the fragment manager.
     */
    public static class MembersPagerAdapter extends FragmentPagerAdapter {

        private final List<Members> members;
        private final Bundle bundle;

        public MembersPagerAdapter(FragmentManager fm, List<Members> members, Bundle bundle) {
            super(fm);
            this.members = members;
            this.bundle = bundle;
        }

        @Override
        public Fragment getItem(int position) {
            MemberRightsFragment memberRightsFragment = new MemberRightsFragment();
            Bundle fragmentBundle = new Bundle();
            // Copying keeps the shared bundle unchanged across pages.
            fragmentBundle.putAll(bundle);
            fragmentBundle.putSerializable(Members.class.getName(), members.get(position));
            memberRightsFragment.setArguments(fragmentBundle);
            return memberRightsFragment;
        }

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return members.get(position).getTitle();
        }
    }

    @Override
    public String getPageId() {
        return "vip.center";
    }

    /**
     * The pattern gives an unpadded month and day, so the text changes once per calendar day in
     * the default time zone.
     */
    private static String currentDateText() {
        return new SimpleDateFormat("yyyy_M_d", Locale.getDefault())
                .format(new Date(System.currentTimeMillis()));
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Subscribes this activity to the member-status sync action handled in onBroadcast.
        return super.createBroadcastRegistry()
                .addReceiver("sync.member.status", this);
    }

    @Override
    public void onBroadcast(Intent broadcast) {
        // On a status sync, the name of the initial member type is logged asynchronously and the
        // shared member-state manager is cleared.
        if (broadcast.getAction().equals("sync.member.status")) {
            MemberRepository.getInstance().getMemberName(initMemberType)
                    .subscribe(new ApiObserverNew<String>(this) {
                        @Override
                        public void onData(String s) {
                            EventTracker.logEvent(10012921L, "member_type", s);
                        }
                    });
            releaseMemberData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends a leave event for the current page; with currentPage still at -1, nothing is sent.
        reportMemberStatus(members, currentPage, currentPage, true);
        AudioPlayer.getInstance().removeListener(this);
        releaseMemberData();
    }

    private void releaseMemberData() {
        MemberStateManager.getInstance().clear();
    }

    private void setupPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The old index must be read before currentPage moves, since the leave event for
                // the previous page needs it.
                reportMemberStatus(members, position, currentPage, false);
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupAudioView() {
        audioManager = new FloatingAudioViewManager();
        // Bound to the activity lifecycle. restoreAudio relies on this manager being created in
        // onCreate before any player callback.
        audioManager.attach(this, getLifecycle(), floatingAudioView);
    }

    /**
     * Only indexes inside the list are reported, and the states arrive asynchronously, so events
     * go out after the call returns. On destroy, just a leave event is sent for position.
     * Otherwise an enter event for position, a leave event for a valid prevPosition and a
     * page-view event follow, with the leave event reusing the new page's userType.
     */
    private void reportMemberStatus(List<Members> rights, int position, int prevPosition, boolean isDestroy) {
        if (position >= 0 && !CollectionUtils2.isEmpty(rights) && rights.size() > position) {
            final int memberType = rights.get(position).getMemberType();
            MemberStateManager.getInstance().getStates().subscribe(new ApiObserverNew<Collection<UserMemberState>>() {
                @Override
                public void onData(Collection<UserMemberState> states) {
                    // isMember needs a state of the same type that is also active, while
                    // memberState may be an inactive match or null.
                    boolean isMember = hasActiveMember(memberType, states);
                    UserMemberState memberState = findUserMemberState(memberType, states);
                    String userType = MemberRepository.getInstance().describeMemberState(memberState);

                    if (isDestroy) {
                        trackMemberPageEvent(fbSource, memberType, isMember, userType, false);
                        return;
                    }
                    trackMemberPageEvent(fbSource, memberType, isMember, userType, true);
                    if (prevPosition >= 0 && rights.size() > prevPosition) {
                        int lastMemberType = rights.get(prevPosition).getMemberType();
                        boolean isMemberForLastPosition = hasActiveMember(lastMemberType, states);
                        trackMemberPageEvent(fbSource, lastMemberType, isMemberForLastPosition, userType, false);
                    }
                    if (!isDestroy) {
                        VipTracker.createEvent("会员中心页", memberState)
                                .putIntentExtras(getIntent())
                                .track("fb_vip_pageview");
                    }
                }
            });
        }
    }

    /**
     * True only if some state matches the type and reports isMember; an empty collection gives
     * false.
     */
    private boolean hasActiveMember(int memberType, Collection<UserMemberState> states) {
        for (UserMemberState userMemberState : states) {
            if (memberType == userMemberState.getMemberType() && userMemberState.isMember()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first state with the type, active or not, or null when none matches.
     */
    private UserMemberState findUserMemberState(final Integer memberType, Collection<UserMemberState> states) {
        for (UserMemberState userMemberState : states) {
            if (memberType == userMemberState.getMemberType()) {
                return userMemberState;
            }
        }
        return null;
    }

    /**
     * The dialog needs pop type 1, no stored flag for the day's key, content present and
     * expiringDay exactly 1. The flag is stored before showExpiredDialog runs, so it is set even
     * when that method shows nothing because the expiring type list is empty.
     */
    private void requestHomePopup() {
        VipKeApis.create().homePopup()
                .subscribe(new ApiObserver<BaseRsp<HomePopupBean>>(this) {
                    @Override
                    public void onData(BaseRsp<HomePopupBean> rsp) {
                        HomePopupBean data = rsp.getData();
                        if (data == null) {
                            return;
                        }
                        // 即将过期
                        if (data.getPopType() == 1 &&
                                !PreferenceUtils.getValue("host.member.rights.pref", memberExpiredDialogKey, false) &&
                                data.getPopContent() != null &&
                                data.getPopContent().getExpiringDay() == 1) {
                            PreferenceUtils.putValue("host.member.rights.pref", memberExpiredDialogKey, true);
                            showExpiredDialog(data.getPopContent());
                        }
                    }
                });
    }

    private void showExpiredDialog(HomePopupBean.PopContent popContent) {
        // Without expiring member types, nothing is shown or logged.
        if (popContent != null && !CollectionUtils2.isEmpty(popContent.getExpiringMemberTypes())) {
            RightsMemberExpiredDialog dialog = new RightsMemberExpiredDialog(this, getDialogManager(), fbSource);
            dialog.setPopInfo(popContent.getMemberSaleCenterId(), popContent.getExpiringDay(),
                    popContent.getExpiringMemberTypes(), initMemberType);
            dialog.show();
            MemberRepository.getInstance().getMemberName(initMemberType)
                    .subscribe(new ApiObserverNew<String>(this) {
                        @Override
                        public void onData(String s) {
                            EventTracker.logEvent(10012919L, "member_type", s);
                        }
                    });
        }
    }

    /**
     * isClick true marks an enter event and also logs an EventTracker event with the member name,
     * which arrives asynchronously. Both cases send an AliRemoteLogger record, with event 30001
     * for enter and 30002 for leave.
     */
    private void trackMemberPageEvent(String fbSource, int memberType,
                                      boolean isMember, String userType, boolean isClick) {
        if (isClick) {
            MemberRepository.getInstance().getMemberName(memberType)
                    .subscribe(new ApiObserverNew<String>(this) {
                        @Override
                        public void onData(String s) {
                            EventTracker.logEvent(10012908L,
                                    "way", wayType,
                                    "user_type", userType,
                                    "member_type", s
                            );
                        }
                    });
        }

        // AliRemoteLogger
        String event = isClick ? "30001" : "30002";
        // The ext string is encoded from the first three entries before the map is cleared and
        // refilled, so the record's params hold only ts, page_id and event_id. Example: type 5,
        // active, enter gives an ext with status 1 and member_type 5, and page_id memberright_5.
        Map<String, String> params = new HashMap<>();
        params.put("status", String.valueOf(isMember ? 1 : 0));
        params.put("fb_source", fbSource);
        params.put("member_type", String.valueOf(memberType));
        String ext = JsonUtils3.encodeMap(params);

        params.clear();
        params.put("ts", System.currentTimeMillis() + "");
        params.put("page_id", "memberright_" + memberType);
        params.put("event_id", event);

        AliRemoteLogger.getInstance().log("", params, ext);
    }

    /**
     * On data, hides the loading dialog, stores the list and builds the adapter with the intent
     * extras or an empty bundle. It then selects the initial page, sets loaded and runs the
     * callback. On an API error only the dialog is hidden, so loaded stays false and the callback
     * does not run.
     */
    protected Observer<BaseRsp<List<Members>>> createMembersObserver(Runnable runnable) {
        return new ApiObserver<BaseRsp<List<Members>>>(this) {
            @Override
            public void onData(BaseRsp<List<Members>> rsp) {
                getDialogManager().hideLoading();
                members = rsp.getData();
                viewPager.setAdapter(new MembersPagerAdapter(getSupportFragmentManager(), rsp.getData(),
                        getIntent() != null && getIntent().getExtras() != null
                                ? getIntent().getExtras() : new Bundle()));

                // Must follow setAdapter so the page indexes exist for setCurrentItem and for
                // reporting.
                selectMemberPage(initMemberType);
                loaded = true;
                runnable.run();
            }

            @Override
            public void onApiException(ApiException ex) {
                super.onApiException(ex);
                getDialogManager().hideLoading();
            }
        };
    }
}
