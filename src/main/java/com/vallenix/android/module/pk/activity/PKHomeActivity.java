/*
 * Shows the PK home screen. On every resume it shows a loading dialog, requests the user's PK
 * portal for the course prefix tiCourse, and binds the avatar, name, win count, rank and the
 * random-match and position-match cards from the response; if the request fails or returns null,
 * it shows an empty view instead. Two floating navigation bars share the back and history actions,
 * and the scroll listener picks which one is visible, and the status-bar text colour, by whether
 * the avatar is still on screen. Card clicks route to match, rank, history and position-select
 * pages whose URLs are built from tiCourse. Tourists go through a login step, and an OK result
 * from position select triggers a reload.
 */
package com.vallenix.android.module.pk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.pk.R;
import com.vallenix.android.module.pk.data.PKPositionInfo;
import com.vallenix.android.module.pk.data.PKUserPortal;
import com.vallenix.android.module.pk.data.PkPortal;
import com.vallenix.android.module.pk.ui.PKRankHelpDialog;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;

import unnamed.BaseDialog;
import unnamed.CollectionUtils;
import unnamed.CourseManager;
import unnamed.EmptyUtils;
import unnamed.EventTracker;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.MemberIconBinder;
import unnamed.PhoneMaskUtils;
import unnamed.PKUserPortalRequest;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils;
import unnamed.UiHelper;
import unnamed.UserSession;
import unnamed.AccountManager;
import unnamed.WindowUtils;

public class PKHomeActivity extends BaseActivity {
    @BindView(R.id.main_container)
    FrameLayout     mainContainer;
    // 白色悬浮导航栏
    @BindView(R.id.transparent_float_bar)
    ConstraintLayout    transparentFloatBar;
    @BindView(R.id.white_back_btn)
    ImageView           whiteBackBtn;
    @BindView(R.id.white_pk_history_btn)
    ImageView           whitePKHistoryBtn;
    // 黑色悬浮导航栏
    @BindView(R.id.white_float_bar)
    LinearLayout    whiteFloatBar;
    @BindView(R.id.black_back_btn)
    ImageView       blackBackBtn;
    @BindView(R.id.black_pk_history_btn)
    ImageView       blackPKHistoryBtn;

    @BindView(R.id.scroll_view)
    NestedScrollView    scrollView;

    // 用户信息区域
    @BindView(R.id.avatar)
    ImageView   avatarView;
    @BindView(R.id.name)
    TextView    nameView;
    @BindView(R.id.pk_status)
    TextView    pkStatusView;
    @BindView(R.id.rank_btn)
    TextView    rankBtn;

    // 随机匹配pk信息
    @BindView(R.id.random_pk_card)
    ConstraintLayout    randomPKCard;
    @BindView(R.id.random_pk_title)
    TextView            randomPKTitleView;
    @BindView(R.id.random_pk_tip)
    TextView            randomPKTipView;
    @BindView(R.id.random_pk_btn)
    TextView            randomPKBtn;

    // 职位匹配pk信息
    @BindView(R.id.position_pk_card)
    ConstraintLayout    positionPKCard;
    @BindView(R.id.position_pk_title)
    TextView            positionPKTitleView;
    @BindView(R.id.pk_position)
    TextView            pkPositionView;
    @BindView(R.id.edit_position_btn)
    ImageView           editPositionBtn;
    @BindView(R.id.pk_rank)
    TextView            pkRankView;
    @BindView(R.id.rank_instruction)
    ImageView           rankInstructionView;
    @BindView(R.id.position_pk_btn)
    TextView            positionPKBtn;

    @BindView(R.id.vip_icon)
    ImageView           vipIcon;

    /**
     * Course prefix used in every route URL and in the portal request. When it arrives empty,
     * onCreate falls back to the current course prefix before any listener or request uses it.
     */
    @PathVariable
    private String tiCourse;

    @Override
    public int getLayoutResId() {
        return R.layout.pk_activity_home;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The empty name makes logClickEvent call setUserId with this id instead of logging a
        // parameterised event.
        logClickEvent("10010801", "");
        if (EmptyUtils.isEmpty(tiCourse)) {
            tiCourse = CourseManager.getInstance().getCurrentPrefix();
        }
        setUpListeners();
    }

    @Override
    public void initStatusBar() {
        // Lets the content draw under a transparent status bar. The text colour is then switched
        // in onScrollChanged and showLoadFailed.
        WindowUtils.immerseStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the wins, rank and position each time the
        // user comes back from a match, rank or selection page.
        loadUserPortal();
    }

    private void setUpListeners(){
        // Both bars carry a back and a history button, and each pair calls the same action, so the
        // behaviour does not depend on which bar is showing.
        whiteBackBtn.setOnClickListener(view -> onWhiteBackClick(view));
        whitePKHistoryBtn.setOnClickListener(view -> onWhitePKHistoryClick(view));
        blackBackBtn.setOnClickListener(view -> onBlackBackClick(view));
        blackPKHistoryBtn.setOnClickListener(view -> onBlackPKHistoryClick(view));
        // The cast picks NestedScrollView's own listener type over View's overload with the same
        // method name, which a bare lambda would also match.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY)
                -> onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));
    }

    private void onWhiteBackClick(View view){
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onWhitePKHistoryClick(View view){
        openPKHistory();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onBlackBackClick(View view){
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onBlackPKHistoryClick(View view){
        openPKHistory();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // 滚动超出头像区域时，显示黑色悬浮导航栏
        boolean showTransparent = avatarView.getGlobalVisibleRect(new Rect());
        whiteFloatBar.setVisibility(showTransparent ? View.GONE : View.VISIBLE);
        transparentFloatBar.setVisibility(showTransparent ? View.VISIBLE : View.GONE);
        if (showTransparent) {
            WindowUtils.useLightStatusBarText(getWindow());
        } else {
            WindowUtils.useDarkStatusBarText(getWindow());
        }
    }

    private void openPKHistory() {
        logClickEvent("10010802", "pk历史");
        // The route is built from tiCourse, e.g. a prefix "abc" gives "/abc/pk/history".
        Router.getInstance().open(getSelf(), new RouteRequest.Builder()
                .setUrl(String.format("/%s/pk/history", tiCourse))
                .build());
    }

    private void loadUserPortal() {
        // The dialog is shown before the request and dismissed in onFinish rather than in either
        // outcome callback, so both success and failure paths close it.
        lifecycleDelegate.showDialog(LoadingDataDialog.class);
        // An anonymous subclass of the request, so its callbacks reach this activity's
        // bindUserPortal and showLoadFailed; execute is given the activity through getSelf.
        new PKUserPortalRequest(this.tiCourse) {
            @Override
            protected void onSuccess(PKUserPortal pkUserPortal) {
                super.onSuccess(pkUserPortal);
                bindUserPortal(pkUserPortal);
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                showLoadFailed();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                lifecycleDelegate.dismissDialog(LoadingDataDialog.class);
            }
        }.execute(getSelf());
    }

    // 填充用户pk信息
    private void bindUserPortal(PKUserPortal pkUserPortal){
        // A successful but null response is handled like a failure, so the empty view is shown
        // instead of blank content.
        if (pkUserPortal == null) {
            showLoadFailed();
            return;
        }
        // Reverses the scroll view and empty view changes made by showLoadFailed, so a reload
        // after a failure shows the content again.
        scrollView.setVisibility(View.VISIBLE);
        UiHelper.hideEmptyView(mainContainer);
        ImageLoader.with(this)
                .load(pkUserPortal.getHeadUrl())
                .apply(new ImageOptions().circleCrop()
                        .placeholder(R.drawable.user_avatar_default))
                .into(avatarView);
        nameView.setText(StringUtils.isEmpty(pkUserPortal.getNickName()) ? UserSession.getInstance().getDefaultName() : pkUserPortal.getNickName());
        // A rank of zero or less means not listed. E.g. winCount 3 with rank 5 gives "今天胜利3场
        // 排名第5名", while rank 0 gives "今天胜利3场  暂未上榜".
        pkStatusView.setText(String.format("今天胜利%s场  %s", pkUserPortal.getWinCount(),
                        pkUserPortal.getRank() <= 0 ? "暂未上榜" : String.format("排名第%s名", pkUserPortal.getRank())));
        rankBtn.setOnClickListener(view -> onRankClick(view));
        // 会员标识
        MemberIconBinder.bindVipIcon(vipIcon, pkUserPortal.getMemberInfo(),
                10012930L);

        // With no portal entries, both cards keep whatever visibility the layout or an earlier
        // bind gave them.
        if (CollectionUtils.isEmpty(pkUserPortal.getPkPortalVOS())) {
            return;
        }

        // 填充入口参数
        for (PkPortal portalInfo : pkUserPortal.getPkPortalVOS()) {
            // pkType 1 fills the random-match card, 2 fills the position-match card, and any other
            // type is ignored. If the list holds the same type twice, the later entry overwrites
            // the earlier one's texts and listeners.
            switch (portalInfo.getPkType()) {
                case 1:
                    randomPKCard.setVisibility(View.VISIBLE);
                    randomPKTitleView.setText(portalInfo.getMainTitle());
                    randomPKTipView.setText(portalInfo.getSubTitle());
                    // The match action is wrapped so that runAfterLogin decides whether it runs at
                    // once or only after the login dialog closes.
                    View.OnClickListener listener = v -> onRandomPKClick(v);
                    randomPKBtn.setOnClickListener(v -> runAfterLogin(listener, v));
                    break;
                case 2:
                    positionPKCard.setVisibility(View.VISIBLE);
                    positionPKTitleView.setText(portalInfo.getMainTitle());
                    // With no position object or an empty position list, the button opens position
                    // selection instead of starting a match.
                    if (portalInfo.getPositionVO() == null || CollectionUtils.isEmpty(portalInfo.getPositionVO().getPositionInfo())) {
                        pkPositionView.setText("暂未选择职位");
                        positionPKBtn.setOnClickListener(v -> onPositionPKWithoutPositionClick(portalInfo, v));
                    } else {
                        pkPositionView.setText(PhoneMaskUtils.joinedPositionName(portalInfo.getPositionVO().getPositionInfo()));
                        positionPKBtn.setOnClickListener(v -> onPositionPKClick(v));
                    }
                    // The edit button always opens selection with the entry's position object,
                    // which can be null here.
                    editPositionBtn.setOnClickListener(v -> onEditPositionClick(portalInfo, v));
                    // E.g. positionRank 12 and positionTotal 300 show "当前排名：12/300".
                    pkRankView.setText(String.format("当前排名：%s/%s", portalInfo.getPositionRank(), portalInfo.getPositionTotal()));
                    rankInstructionView.setOnClickListener(v -> onRankInstructionClick(v));
                    break;
                default:
                    break;
            }
        }
    }

    private void onRankClick(View view){
        logClickEvent("10010802", "pk排名");
        Router.getInstance().open(getSelf(), new RouteRequest.Builder()
                .setUrl(String.format("/%s/pk/rank", tiCourse))
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onRandomPKClick(View view){
        // Routes to the match page with pkType 1 and marks the account source as "pk" after
        // opening it.
        logClickEvent("10010802", "随机匹配");
        Router.getInstance().open(getSelf(), new RouteRequest.Builder()
                .setUrl(String.format("/%s/pk/match", tiCourse))
                .putParam("pkType", 1)
                .build());
        AccountManager.getInstance().setSource("pk");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // 随机匹配点击前的登录检查
    private void runAfterLogin(View.OnClickListener listener, View view) {
        // Tourists get the login dialog with source "pk", and the wrapped action runs from
        // onDismiss whenever that dialog closes. On this path the tracking call at the end is not
        // reached.
        if (UserSession.getInstance().isTourist()) {
            AccountManager.getInstance().login(getSelf(), "pk", new BaseDialog.DialogListener() {
                @Override
                public void onDismiss() {
                    listener.onClick(view);
                }
            });
            return;
        }
        listener.onClick(view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPositionPKWithoutPositionClick(PkPortal pkPortal, View view){
        // Unlike runAfterLogin, a tourist here is only sent to login, and the click ends there.
        if (UserSession.getInstance().isTourist()) {
            AccountManager.startLogin(getSelf());
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        logClickEvent("10010802", "职位匹配");
        // Tells the user to pick a position first, then opens the selection page with the current
        // position info.
        ToastUtils.showShort("请先选择职位");
        openPositionSelect(pkPortal.getPositionVO());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPositionPKClick(View view){
        if (UserSession.getInstance().isTourist()) {
            AccountManager.startLogin(getSelf());
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        logClickEvent("10010802", "职位匹配");
        // Same match route as the random card, but with pkType 2.
        Router.getInstance().open(getSelf(), new RouteRequest.Builder()
                .setUrl(String.format("/%s/pk/match", tiCourse))
                .putParam("pkType", 2)
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onEditPositionClick(PkPortal pkPortal, View view){
        openPositionSelect(pkPortal.getPositionVO());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onRankInstructionClick(View view){
        PKRankHelpDialog dialog = lifecycleDelegate.showDialog(PKRankHelpDialog.class);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void openPositionSelect(PKPositionInfo pkPositionInfo) {
        // Request code 1 is the value onActivityResult checks before reloading. The current
        // position info is passed as the "pkPositionInfo" parameter.
        Router.getInstance().open(getSelf(), new RouteRequest.Builder()
                .setUrl(String.format("/%s/pk/position/select", tiCourse))
                .putParam("pkPositionInfo", pkPositionInfo)
                .setRequestCode(1)
                .build());
    }

    private void showLoadFailed() {
        // Once the scroll view is gone, the scroll listener no longer switches the bars, so this
        // forces whiteFloatBar and dark status text itself.
        scrollView.setVisibility(View.GONE);
        transparentFloatBar.setVisibility(View.GONE);
        whiteFloatBar.setVisibility(View.VISIBLE);
        WindowUtils.useDarkStatusBarText(getWindow());
        UiHelper.showEmptyView(mainContainer, "数据请求失败");
    }

    private void logClickEvent(String eventId, String eventName) {
        // An empty name logs only the event id through setUserId. Otherwise the name goes into a
        // one-entry map under a fixed key, sent with the event id.
        if (StringUtils.isEmpty(eventName)) {
            EventTracker.getInstance().setUserId(this, eventId);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("pk页面点击操作", eventName);
            EventTracker.getInstance().onEventWithParams(this, eventId, params);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for an OK result with request code 1, and only while the position card is
        // shown, that is, after a portal with a type 2 entry has been bound.
        if (resultCode == Activity.RESULT_OK && requestCode == 1 && positionPKCard.getVisibility() == View.VISIBLE) {
            loadUserPortal();
        }
    }
}
