/*
 * Shows and edits one chat group's settings, for the group whose id arrives as the injected
 * identify path value. On creation it waits for both the group-list observable and the user's own
 * group info, then loads the group detail and builds the screen in showGroupInfo. There the
 * viewer's role, the group's custom ContentType and whether the user is in the group decide which
 * rows appear and which respond to taps. Switch rows write to the private "data" preferences under
 * keys built from the chat id and the group id. Pickers change the join option, the receive option
 * or the whole-group mute through the messaging SDK. Quitting or dismissing is confirmed in
 * QuitGroupDialog, whose button broadcast comes back to onBroadcast.
 */
package com.vallenix.android.im.group.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.im.R;
import com.vallenix.android.im.group.file.GroupFileListActivity;
import com.vallenix.android.im.group.notice.NoticeListActivity;
import com.vallenix.android.im.timchat.ui.BaseActivity;
import com.vallenix.android.im.timchat.ui.customview.ProfileItem;
import com.vallenix.android.im.ui.ListPickerDialog;
import com.vallenix.android.im.ui.SwitchItemView;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import unnamed.BooleanTimedRequest;
import unnamed.BroadcastRegistry;
import unnamed.ChatTargetInfo;
import unnamed.ArrayUtils2;
import unnamed.CollectionUtils;
import unnamed.DialogButtonIntent;
import unnamed.DismissGroupRequest;
import unnamed.DurationOptions;
import unnamed.EventTracker;
import unnamed.FriendProfileLoader;
import unnamed.GroupInfoManager;
import unnamed.GroupInfoUtils;
import unnamed.GroupRepository;
import unnamed.ImLoginManager;
import io.reactivex.ObservableSource;
import unnamed.PreferenceUtils;
import unnamed.QuitGroupRequest;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils2;
import unnamed.UserSession;
import io.reactivex.Observable;

public class GroupProfileActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG2 = GroupProfileActivity.class.getSimpleName();

    /**
     * Custom group fields ContentId and ContentType, filled in showGroupInfo; contentId goes into
     * the web routes and contentType chooses between the two row layouts.
     */
    private String contentId;
    private String contentType;
    /**
     * Group id injected by the router from the path; it keys every group request, route and
     * per-group preference in this screen.
     */
    @PathVariable
    private String identify;
    /**
     * Static so QuitGroupDialog, which holds no reference to the activity, can choose its message;
     * whichever instance last ran showGroupInfo sets it.
     */
    private static boolean isGroupOwner;
    private static String groupName;
    /**
     * Own name card in the group, passed to the notice list; when it is empty, onNoticeClick fills
     * it from the own profile before opening.
     */
    private String nameCard;
    /**
     * Request parameter forwarded unchanged to the notice list.
     */
    @RequestParam
    private int unreadNoticeCount;
    /**
     * Set by fetchShutUpTime before the picker opens; true turns the picker into a single cancel
     * option and makes the request duration zero.
     */
    private boolean isAllShutUp = false;
    /**
     * Matched in onActivityResult to pick up the name returned by EditGroupNameActivity.
     */
    private final int groupNameRequestCode = 100;

    @BindView(R.id.member)
    ProfileItem memberView;

    @BindView(R.id.groupNotice)
    ProfileItem groupNoticeView;

    @BindView(R.id.groupFile)
    ProfileItem groupFileView;

    @BindView(R.id.groupName)
    ProfileItem nameView;

    @BindView(R.id.setAllShutUp)
    ProfileItem setAllShutUpView;

    @BindView(R.id.groupMessageFilter)
    SwitchItemView messageFilterView;

    @BindView(R.id.remindMsgSwitch)
    SwitchItemView remindMsgSwitchView;

    @BindView(R.id.quit_group_btn)
    TextView quitGroupBtn;

    @BindView(R.id.groupLeave)
    ProfileItem groupLeaveView;

    @BindView(R.id.groupFeedback)
    ProfileItem groupFeedbackView;

    @BindView(R.id.groupBirthday)
    ProfileItem groupBirthdayView;

    /**
     * Confirmation shown before quitting or dismissing. It builds its text from the static owner
     * flag and group name, and logs each button choice under the same event id with a different
     * type value before the base class handles the click.
     */
    public static class QuitGroupDialog extends FbAlertDialogFragment {

        @Override
        public CharSequence getNegativeText() {
            return getCancelText();
        }

        @Override
        public CharSequence getPositiveText() {
            return getExitText();
        }

        @Override
        public String getTitle2() {
            // Owners see the dismiss warning; members see a quit message with the group name put
            // in through %s.
            if (GroupProfileActivity.isGroupOwner) {
                return "解散该群后所有用户将默认被踢出，请谨慎操作";
            }
            return String.format("你将退出%s\n退群后你将无法接收群内消息", GroupProfileActivity.groupName);
        }

        protected String getExitText() {
            return getString(R.string.exit);
        }

        protected String getCancelText() {
            return getString(R.string.cancel);
        }

        @Override
        public void onPositiveClick() {
            HashMap<String, String> map = new HashMap<>();
            map.put("type", "残忍退出");
            EventTracker.getInstance().onEventWithParams(getActivity(), "30040206", map);
            super.onPositiveClick();
        }

        @Override
        public void onNegativeClick() {
            HashMap<String, String> map = new HashMap<>();
            map.put("type", "放弃退出");
            EventTracker.getInstance().onEventWithParams(getActivity(), "30040206", map);
            super.onNegativeClick();
        }
    }

    /**
     * Role value of an ordinary member; the manager roles 300 and 400 are compared directly
     * elsewhere.
     */
    private final int normalRole = 200;
    /**
     * Stays 0 until showGroupInfo reads it from GroupInfoManager; any value other than 200, 300 or
     * 400 closes the screen there.
     */
    private int userRole = 0;

    /**
     * Maps shown labels to SDK receive options; the picker lists the key set and maps the chosen
     * label back through it. It stays null when the user is not in the group, and then the
     * messageNotify row is hidden and has no listener.
     */
    private Map<String, TIMGroupReceiveMessageOpt> receiveOptMap;
    /**
     * Created only for managers, together with the addOpt click listener, so the addOpt branch of
     * onClick runs only once the map exists.
     */
    private Map<String, TIMGroupAddOpt> addOptMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The progress dialog is dismissed in disposeSubscription, whichever way the load ends.
        dialogManager.showProgress(this, "");

        // zip emits only after both sources have produced an item, pairing them in order; the
        // group-list value only gates the emission. If the self-info request fails, a self-info
        // built from the current user id stands in so the detail still loads. doOnNext runs
        // saveNameCard before the detail request, so it can hide the member row before
        // showGroupInfo runs, and showGroupInfo may show it again for managers.
        Observable.zip(GroupInfoManager.getInstance().observeGroups(), GroupRepository.getSelfInfo2(identify)
                        .onErrorReturnItem(new TIMGroupSelfInfo(String.valueOf(UserSession.getInstance().getUserId())))
                        .doOnNext(info -> saveNameCard(info))
                        .flatMap(info -> fetchGroupDetail(info)),
                (b, info) -> unwrapDetail(b, info)
        ).subscribe(new ApiObserverNew<TIMGroupDetailInfo>() {

            @Override
            public void onData(TIMGroupDetailInfo info) {
                showGroupInfo(info);
            }

            @Override
            public void disposeSubscription() {
                super.disposeSubscription();
                dialogManager.dismissProgress();
            }
        });
    }

    /**
     * Combiner for zip: the group-list flag is dropped and the detail passes through.
     */
    private static TIMGroupDetailInfo unwrapDetail(Boolean b, TIMGroupDetailInfo info) throws Exception {
        return info;
    }

    /**
     * An empty card hides the member row; showGroupInfo later sets that row's visibility again
     * according to the role.
     */
    private void saveNameCard(TIMGroupSelfInfo info) throws Exception {
        if (!StringUtils2.isEmpty(info.getNameCard())) {
            nameCard = info.getNameCard();
        } else {
            memberView.setVisibility(View.GONE);
        }
    }

    /**
     * The self info is ignored; the detail request is keyed only by the group id.
     */
    private ObservableSource<TIMGroupDetailInfo> fetchGroupDetail(TIMGroupSelfInfo info) throws Exception {
        return GroupRepository.getGroupInfo2(identify);
    }

    /**
     * The user is treated as owner when the group owner equals the chat id from ChatTargetInfo;
     * that flag also chooses between dismiss and quit for the button text, the dialog message and
     * the request.
     */
    public void showGroupInfo(TIMGroupDetailInfo info) {
        contentId = GroupInfoUtils.getCustomString(info, "ContentId");
        contentType = GroupInfoUtils.getCustomString(info, "ContentType");
        isGroupOwner = info.getGroupOwner().equals(ChatTargetInfo.getInstance().getChatId());
        userRole = GroupInfoManager.getInstance().getRole(identify);

        memberView.setOnClickListener(this);
        // roles 300 and 400 manage the group, 200 is an ordinary member
        if (userRole == 300 || userRole == 400) {
            // Managers get the mute row and the member row, and the message filter switch is
            // hidden.
            messageFilterView.setVisibility(View.GONE);
            setAllShutUpView.setVisibility(View.VISIBLE);
            setAllShutUpView.setOnClickListener(view -> {
                onShutUpClick(view);
            });
            memberView.setVisibility(View.VISIBLE);
            nameView.setDividerVisible(true);
        } else if (userRole == normalRole) {
            // Ordinary members get the filter switch, stored under isFilter_<chatId>_<groupId> and
            // off by default.
            messageFilterView.setVisibility(View.VISIBLE);
            final SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
            messageFilterView.setChecked(sharedPreferences.getBoolean("isFilter_" + ChatTargetInfo.getInstance().getChatId() + "_" + identify, false));
            messageFilterView.setCheckListener(isChecked -> saveMessageFilter(sharedPreferences, isChecked));
            setAllShutUpView.setVisibility(View.GONE);
            final Map<String, byte[]> customInfoMap = info.getCustom();
            // With no UserPrivilege custom field the member row is hidden. With one, its bytes are
            // read as UTF-8: the value "2" hides the row and any other value shows it.
            if(CollectionUtils.isEmpty(customInfoMap) || ArrayUtils2.isEmpty(customInfoMap.get("UserPrivilege"))){
                memberView.setVisibility(View.GONE);
                nameView.setDividerVisible(false);
            } else {
                boolean noPrivacy = "2".equals(new String(customInfoMap.get("UserPrivilege"), StandardCharsets.UTF_8));
                memberView.setVisibility(noPrivacy ? View.GONE : View.VISIBLE);
                nameView.setDividerVisible(noPrivacy);
            }
        } else {
            // Any other role, including the initial 0, shows an error toast and finishes the
            // activity; the rest of this method still runs on the finishing activity.
            Toast.makeText(GroupProfileActivity.this, getString(R.string.illegal_operation), Toast.LENGTH_SHORT).show();
            GroupProfileActivity.this.finish();
        }

        nameView.setName("群名称");
        // The name comes from the manager cache, not from the detail, and is stored in the static
        // field that the quit dialog reads.
        groupName = GroupInfoManager.getInstance().getGroupName(identify);
        nameView.setDesc(groupName);
        updateTabPoint(contentType);

        // ContentType "5" shows only the quit or dismiss button and hides the notice, file and
        // three web rows. Any other type shows notice and file, and shows the three web rows only
        // when the login mode is 101 and the type is "2".
        if (StringUtils2.equals(contentType, "5")) {
            groupNoticeView.setVisibility(View.GONE);
            groupFileView.setVisibility(View.GONE);
            groupLeaveView.setVisibility(View.GONE);
            groupFeedbackView.setVisibility(View.GONE);
            groupBirthdayView.setVisibility(View.GONE);
            quitGroupBtn.setVisibility(View.VISIBLE);
            quitGroupBtn.setText(getString(isGroupOwner ? R.string.chat_setting_dismiss : R.string.chat_setting_quit));
            quitGroupBtn.setOnClickListener(this);
        } else {
            groupNoticeView.setVisibility(View.VISIBLE);
            groupNoticeView.setOnClickListener((view -> {
                onNoticeClick(view);
            }));
            groupFileView.setVisibility(View.VISIBLE);
            groupFileView.setOnClickListener(view -> {
                onFileClick(view);
            });
            boolean isTaoKe = ImLoginManager.getInstance().getMode() == 101;
            boolean isSpecClass = isTaoKe && contentType.equals("2");
            groupLeaveView.setVisibility(isSpecClass ? View.VISIBLE : View.GONE);
            groupFeedbackView.setVisibility(isSpecClass ? View.VISIBLE : View.GONE);
            groupBirthdayView.setVisibility(isSpecClass ? View.VISIBLE : View.GONE);
            groupLeaveView.setOnClickListener(view -> {
                onLeaveClick(view);
            });
            groupFeedbackView.setOnClickListener(view -> {
                onFeedbackClick(view);
            });
            groupBirthdayView.setOnClickListener(view -> {
                onBirthdayClick(view);
            });
            quitGroupBtn.setVisibility(View.GONE);
        }
        // The important-message reminder switch is set up for every role and type, stored under
        // isRemindImportantMsg_<chatId>_<groupId> and off by default.
        SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
        remindMsgSwitchView.setChecked(sharedPreferences.getBoolean("isRemindImportantMsg_" + ChatTargetInfo.getInstance().getChatId() + "_" + identify, false));
        remindMsgSwitchView.setCheckListener(isChecked -> saveRemindSetting(sharedPreferences, isChecked));
        ProfileItem addOption = (ProfileItem) findViewById(R.id.addOpt);
        // Shows the current join option; a value outside the three cases leaves the row's
        // description unchanged.
        switch (info.getAddOption()) {
            case TIM_GROUP_ADD_AUTH:
                addOption.setDesc(getString(R.string.chat_setting_group_auth));
                break;
            case TIM_GROUP_ADD_ANY:
                addOption.setDesc(getString(R.string.chat_setting_group_all_accept));
                break;
            case TIM_GROUP_ADD_FORBID:
                addOption.setDesc(getString(R.string.chat_setting_group_all_reject));
                break;
            default:
                break;
        }
        ProfileItem messageNotify = (ProfileItem) findViewById(R.id.messageNotify);
        // Receive options are shown and editable only for a member of the group; the current value
        // comes from the manager cache.
        if (GroupInfoManager.getInstance().isInGroup(identify)) {
            switch (GroupInfoManager.getInstance().getRecvOpt(identify)) {
                case NotReceive:
                    messageNotify.setDesc(getString(R.string.chat_setting_no_rev));
                    break;
                case ReceiveAndNotify:
                    messageNotify.setDesc(getString(R.string.chat_setting_rev_notify));
                    break;
                case ReceiveNotNotify:
                    messageNotify.setDesc(getString(R.string.chat_setting_rev_not_notify));
                    break;
                default:
                    break;
            }
            messageNotify.setOnClickListener(this);
            receiveOptMap = new HashMap<>();
            receiveOptMap.put(getString(R.string.chat_setting_no_rev), TIMGroupReceiveMessageOpt.NotReceive);
            receiveOptMap.put(getString(R.string.chat_setting_rev_not_notify), TIMGroupReceiveMessageOpt.ReceiveNotNotify);
            receiveOptMap.put(getString(R.string.chat_setting_rev_notify), TIMGroupReceiveMessageOpt.ReceiveAndNotify);
        } else {
            messageNotify.setVisibility(View.GONE);
        }

        // Only managers can tap the join option and the group name; others see both rows without
        // an arrow or listener.
        if (isManagerGroup()) {
            addOption.setOnClickListener(this);
            addOptMap = new HashMap<>();
            addOptMap.put(getString(R.string.chat_setting_group_auth), TIMGroupAddOpt.TIM_GROUP_ADD_AUTH);
            addOptMap.put(getString(R.string.chat_setting_group_all_accept), TIMGroupAddOpt.TIM_GROUP_ADD_ANY);
            addOptMap.put(getString(R.string.chat_setting_group_all_reject), TIMGroupAddOpt.TIM_GROUP_ADD_FORBID);

            nameView.setArrowVisible(true);
            nameView.setOnClickListener(this);
        }
    }

    /**
     * Fetches the mute time from the server on each tap before showing the picker, so the offered
     * options match the group's current state.
     */
    private void onShutUpClick(View view) {
        fetchShutUpTime();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Turning the filter on in a type "5" group also logs an event; apply writes the value
     * asynchronously.
     */
    private void saveMessageFilter(SharedPreferences sharedPreferences, boolean isFilter) {
        if (isFilter && "5".equals(contentType)) {
            EventTracker.getInstance().onEvent(self(), "30040204");
        }

        sharedPreferences.edit().putBoolean("isFilter_" + ChatTargetInfo.getInstance().getChatId() + "_" + identify, isFilter).apply();
    }

    private void onNoticeClick(View view) {
        // With a cached name card the list opens at once. Otherwise the own profile is loaded and
        // the list opens in onData, using the nickname or, when that is empty, the user
        // identifier.
        if (!StringUtils2.isEmpty(nameCard)) {
            openNoticeList();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        FriendProfileLoader.loadSelfProfile().subscribe(new ApiObserverNew<TIMUserProfile>(this) {
            @Override
            public void onData(TIMUserProfile data) {
                nameCard = !StringUtils2.isEmpty(data.getNickName()) ? data.getNickName() : data.getIdentifier();
                openNoticeList();
            }
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onFileClick(View view) {
        GroupFileListActivity.start(this, identify);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Opens the web container route with a hash path built from contentId: contentId 42 gives
     * #/leave/42/0. The feedback and birthday rows differ only in the path segment.
     */
    private void onLeaveClick(View view) {
        RouteRequest request = new RouteRequest.RouteRequestBuilder().setUrl("/cordova")
                .putParam("urlParam", String.format("#/leave/%s/0", contentId)).build();
        Router.getInstance().open(getBaseContext(), request);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onFeedbackClick(View view) {
        RouteRequest request = new RouteRequest.RouteRequestBuilder().setUrl("/cordova")
                .putParam("urlParam", String.format("#/feedback/%s/0", contentId)).build();
        Router.getInstance().open(getBaseContext(), request);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onBirthdayClick(View view) {
        RouteRequest request = new RouteRequest.RouteRequestBuilder().setUrl("/cordova")
                .putParam("urlParam", String.format("#/birthday/%s/0", contentId)).build();
        Router.getInstance().open(getBaseContext(), request);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void saveRemindSetting(SharedPreferences sharedPreferences, boolean isRemind) {
        sharedPreferences.edit().putBoolean("isRemindImportantMsg_" + ChatTargetInfo.getInstance().getChatId() + "_" + identify, isRemind).apply();
    }

    /**
     * The tab point switch appears only for type "5"; it uses one app-wide preference rather than
     * a per-group key, and is on by default.
     */
    private void updateTabPoint(final String chatType) {
        SwitchItemView tabPointView = (SwitchItemView) findViewById(R.id.messageNotifyTabPoint);
        if (!TextUtils.equals(chatType, "5")) {
            tabPointView.setVisibility(View.GONE);
            return;
        }
        tabPointView.setVisibility(View.VISIBLE);
        tabPointView.setChecked(PreferenceUtils.getValue(
                "com.vallenix.android.im.timchat.pref",
                "com.vallenix.android.im.timchat.notify_tab_point",
                Boolean.TRUE
        ));
        tabPointView.setCheckListener(isChecked -> saveTabPointSetting(isChecked));
    }

    private static void saveTabPointSetting(boolean isChecked) {
        PreferenceUtils.putValue(
                "com.vallenix.android.im.timchat.pref",
                "com.vallenix.android.im.timchat.notify_tab_point",
                isChecked
        );
    }

    private void openNoticeList() {
        // The manager flag repeats the test in isManagerGroup.
        NoticeListActivity.start(GroupProfileActivity.this, identify, userRole == 300 || userRole == 400, nameCard, unreadNoticeCount);
    }

    /**
     * Returns the duration labels when no mute is active, and otherwise a one-item array holding
     * the cancel label.
     */
    private String[] getShutUpOptions() {
        if (!isAllShutUp) {
            return DurationOptions.durationLabels;
        }
        return new String[]{getString(R.string.group_member_quiet_cancel)};
    }

    /**
     * Reads the ShutUpTime custom field. An empty value or a failed request shows the fetch-error
     * toast and opens no picker. A value above zero, such as "3600", marks the group as muted,
     * while "0" leaves it unmuted.
     */
    private void fetchShutUpTime() {
        GroupRepository.getGroupInfo2(identify).subscribe(new ApiObserverNew<TIMGroupDetailInfo>() {
                    @Override
                    public void onData(TIMGroupDetailInfo groupDetailInfo) {
                        String shutUpTime = GroupInfoUtils.getCustomString(groupDetailInfo, "ShutUpTime");
                        if (StringUtils2.isEmpty(shutUpTime)) {
                            ToastUtils.showShort(com.vallenix.android.im.R.string.group_member_shut_up_time_fetch_error);
                        } else {
                            isAllShutUp = Long.parseLong(shutUpTime) > 0;
                            showShutUpPicker();
                        }
                    }

                    @Override
                    public void handleError(Throwable throwable) {
                        ToastUtils.showShort(com.vallenix.android.im.R.string.group_member_shut_up_time_fetch_error);
                    }
                }
        );
    }

    private void showShutUpPicker() {
        ListPickerDialog listPickerDialog = new ListPickerDialog();
        listPickerDialog.showPicker(getShutUpOptions(), getSupportFragmentManager(), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When muted, any pick sends duration 0 to cancel. Otherwise the chosen index
                // selects the matching entry of durationSeconds, so durationLabels and
                // durationSeconds must keep the same length and order.
                long duration = !isAllShutUp ? DurationOptions.durationSeconds[which] : 0;
                new BooleanTimedRequest(identify, duration) {

                    @Override
                    protected void onSuccess(Boolean response) {
                        super.onSuccess(response);
                        // The toast depends on whether this was a cancel (duration 0) or a set,
                        // and on the boolean reply.
                        if (duration == 0) {
                            ToastUtils.showShort(response ? "取消全体禁言成功" : "取消全体禁言失败");
                        } else {
                            ToastUtils.showShort(response ? "设置全体禁言成功" : "设置全体禁言失败");
                        }
                    }

                    @Override
                    public void notifyFail(int error, String message) {
                        super.notifyFail(error, message);
                        if (duration == 0) {
                            ToastUtils.showShort("取消全体禁言失败");
                        } else {
                            ToastUtils.showShort("设置全体禁言失败");
                        }
                    }
                }.call(GroupProfileActivity.this);
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }

        });
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnChat) {

        } else if (v.getId() == R.id.quit_group_btn) {
            // Logs the tap and shows the confirm dialog; the quit or dismiss request itself is
            // sent from onBroadcast after the dialog's button broadcast arrives.
            EventTracker.getInstance().onEvent(self(), "30040205");
            lifecycleDelegate.showDialog(QuitGroupDialog.class);
        } else if (v.getId() == R.id.member) {
            // Opens the member list route for this group; in type "5" groups the tap is also
            // logged.
            if ("5".equals(contentType)) {
                EventTracker.getInstance().onEvent(self(), "30040203");
            }
            RouteRequest request = new RouteRequest.RouteRequestBuilder().setUrl(String.format("/im/group/%s/member", identify)).build();
            Router.getInstance().open(self(), request);

        } else if (v.getId() == R.id.addOpt) {
            // Labels come from the HashMap key set, so they appear in hash order. The same array
            // maps the chosen index back to the SDK value and becomes the row text on success.
            final String[] addOptStr = addOptMap.keySet().toArray(new String[addOptMap.size()]);
            ListPickerDialog listPickerDialog = new ListPickerDialog();
            listPickerDialog.showPicker(addOptStr, getSupportFragmentManager(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, final int which) {
                    TIMGroupManager.ModifyGroupInfoParam param = new TIMGroupManager.ModifyGroupInfoParam(identify);
                    param.setAddOption(addOptMap.get(addOptStr[which]));
                    // The row text changes only in onSuccess; on error a toast appears and the row
                    // keeps its old value.
                    TIMGroupManager.getInstance().modifyGroupInfo(param, new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            Toast.makeText(GroupProfileActivity.this, getString(R.string.chat_setting_change_err), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess() {
                            ProfileItem addOption = (ProfileItem) findViewById(R.id.addOpt);
                            addOption.setDesc(addOptStr[which]);
                        }
                    });
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            });
        } else if (v.getId() == R.id.groupName) {
            // The edited name comes back in onActivityResult under groupNameRequestCode.
            EditGroupNameActivity.start(this, groupName, identify, groupNameRequestCode);

        } else if (v.getId() == R.id.groupIntro) {

        } else if (v.getId() == R.id.messageNotify) {

            // Changes only this user's receive option in the group, with the user identified by
            // the chat id.
            final String[] desc = receiveOptMap.keySet().toArray(new String[receiveOptMap.size()]);
            ListPickerDialog listPickerDialog = new ListPickerDialog();
            listPickerDialog.showPicker(desc, getSupportFragmentManager(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, final int which) {
                    TIMGroupManager.ModifyMemberInfoParam param = new TIMGroupManager.ModifyMemberInfoParam(identify, ChatTargetInfo.getInstance().getChatId());
                    param.setReceiveMessageOpt(receiveOptMap.get(desc[which]));
                    TIMGroupManager.getInstance().modifyMemberInfo(param, new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            Toast.makeText(GroupProfileActivity.this, getString(R.string.chat_setting_change_err), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess() {
                            ProfileItem messageNotify = (ProfileItem) findViewById(R.id.messageNotify);
                            messageNotify.setDesc(desc[which]);
                        }
                    });
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            });
        }
        // Every click routed through this listener is reported to analytics, including branches
        // that do nothing.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_group_chat_setting;
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry()
                .addReceiver("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonIntent dbIntent = new DialogButtonIntent(intent);
            // Acts only when the broadcast matches QuitGroupDialog for this activity: owners
            // dismiss the group and members quit it. Either success shows a toast and closes the
            // screen.
            if (dbIntent.match(GroupProfileActivity.this, QuitGroupDialog.class)) {
                if (isGroupOwner) {
                    new DismissGroupRequest(identify) {
                        @Override
                        protected void onSuccess(Boolean response) {
                            super.onSuccess(response);
                            ToastUtils.showShort(R.string.chat_setting_dismiss_succ);
                            GroupProfileActivity.this.finish();
                        }

                        @Override
                        public void notifyFail(int error, String message) {
                            super.notifyFail(error, message);
                            // A dismiss failure shows the server's message to the user; a quit
                            // failure below is only logged.
                            ToastUtils.showShort(message);
                        }
                    }.call(self());

                } else {
                    new QuitGroupRequest(identify, ChatTargetInfo.getInstance().getChatId()) {
                        @Override
                        protected void onSuccess(Boolean response) {
                            super.onSuccess(response);
                            ToastUtils.showShort(R.string.chat_setting_quit_succ);
                            GroupProfileActivity.this.finish();
                        }

                        @Override
                        public void notifyFail(int error, String message) {
                            super.notifyFail(error, message);
                            Log.i(TAG2, "onError code" + error + " msg " + message);
                        }
                    }.call(self());
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies only a successful edit: the new name updates the row and the static field, goes
        // back to the caller under result.group.name, and the cached group is refreshed.
        if (requestCode == groupNameRequestCode && resultCode == RESULT_OK) {
            groupName = data.getStringExtra("groupName");
            nameView.setDesc(groupName);
            Intent intent = new Intent();
            intent.putExtra("result.group.name", groupName);
            setResult(RESULT_OK, intent);
            GroupInfoManager.getInstance().refreshGroup(identify);
        }
    }

    /**
     * True for roles 300 and 400, the same roles that get the mute row and the manager flag for
     * the notice list.
     */
    private boolean isManagerGroup() {
        return userRole == 400 || userRole == 300;
    }

}
