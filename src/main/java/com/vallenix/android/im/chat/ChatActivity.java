/*
 * Runs one chat screen on the Tencent IM SDK. The screen can be a group, one-to-one or system
 * conversation. onCreate logs in first. loadConversation then chains four requests: the permission
 * check, the peer's friend profile, the user's functions and the conversation config.
 * checkChatPermission then calls setupChat; for groups it first confirms the user is still a
 * member. setupChat builds the title bar, message list and input view, and creates the
 * ImChatPresenter last. The shared `messages` list backs the adapter, and the scroll listener,
 * menu callbacks and ChatView2 callbacks change it and then notify the adapter. Camera, picker,
 * preview and route screens report back through onActivityResult by request code.
 */
package com.vallenix.android.im.chat;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.im.IMApis;
import com.vallenix.android.im.R;
import com.vallenix.android.im.chat.dialog.AtMeMessageDialog;
import com.vallenix.android.im.chat.dialog.UserInfoDialog;
import com.vallenix.android.im.chat.phrase.Phrase;
import com.vallenix.android.im.chat.ui.InputView;
import com.vallenix.android.im.chat.ui.RecordStatusTipsView;
import com.vallenix.android.im.data.UserFunction;
import com.vallenix.android.im.data.group.ImMessage;
import com.vallenix.android.im.data.group.ImUserGroupDetail;
import com.vallenix.android.im.data.message.FileMessage;
import com.vallenix.android.im.data.message.ImageMessage;
import com.vallenix.android.im.data.message.Message;
import com.vallenix.android.im.data.message.MessageLocatorExt;
import com.vallenix.android.im.data.message.TextMessage;
import com.vallenix.android.im.data.message.VoiceMessage;
import com.vallenix.android.im.group.notice.NoticeListActivity;
import com.vallenix.android.im.timchat.model.CheckPermission;
import com.vallenix.android.im.timchat.model.ConversationConfig;
import com.vallenix.android.im.timchat.model.Notice;
import com.vallenix.android.im.timchat.model.Prompt;
import com.vallenix.android.im.timchat.model.UserFeedback;
import com.vallenix.android.im.timchat.ui.BaseActivity;
import com.vallenix.android.im.timchat.ui.span.CalledMemberSpan;
import com.vallenix.android.im.ui.ListPickerDialog;
import com.vallenix.android.im.utils.FileUtils;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.friendship.TIMFriend;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import unnamed.AudioPlayManager;
import unnamed.VoiceMessageRecorder;
import unnamed.BroadcastRegistry;
import unnamed.ChatMessageAdapter;
import unnamed.ImChatPresenter;
import unnamed.ChatTargetInfo;
import unnamed.ChatView2;
import unnamed.DensityUtils2;
import unnamed.DurationOptions;
import unnamed.FileProviderUtils;
import unnamed.FileUtils2;
import unnamed.FriendProfileLoader;
import unnamed.GroupInfoUtils;
import unnamed.GroupRepository;
import unnamed.ImLoginManager;
import unnamed.ImLogger;
import unnamed.ImageLoader;
import unnamed.LinkHighlighter;
import unnamed.MessageFactory;
import unnamed.MessageForwarder;
import unnamed.MessageMenuCallback;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import unnamed.PermissionRequester;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StatLogger;
import unnamed.StringUtils2;
import unnamed.ChatTimeFormatUtils;
import unnamed.BlackToastUtils;
import unnamed.UriHelper;
import unnamed.UserManager;
import unnamed.UserProfileUtils;
import unnamed.UserStatusUtils;
import unnamed.ArrayUtils2;
import unnamed.CollectionUtils;

/**
 * Each ChatView2 method below is described by what its body does, which for several of them is an
 * input or media action rather than what the method name suggests.
 */
public class ChatActivity extends BaseActivity implements ChatView2 {
    /**
     * Passed to ChatMessageAdapter by reference, so every change here needs a notify call on the
     * adapter. Index 0 holds the oldest loaded message, because history is inserted at the front
     * and new messages are appended at the end.
     */
    private List<Message> messages = new ArrayList<>();
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.notice_container)
    ViewGroup noticeContainer;
    @BindView(R.id.notice_info)
    TextView noticeInfoView;
    @BindView(R.id.notice_content)
    TextView noticeContentView;
    @BindView(R.id.notice_more)
    TextView noticeMoreView;
    @BindView(R.id.notice_confirm)
    TextView noticeConfirmView;
    @BindView(R.id.chat_view)
    RecyclerView chatView;
    @BindView(R.id.input_view)
    InputView inputView;
    @BindView(R.id.record_status_tips)
    RecordStatusTipsView recordStatusTipsView;
    /**
     * Route parameter that decides whether the one-to-one title bar gets a right-hand button for
     * muting or unmuting the peer.
     */
    @RequestParam
    private boolean isSetShutUpEnable;
    /**
     * Starts as the route value. toggleShutUp flips it only after the SDK reports success, and it
     * picks which right-hand text the title bar shows.
     */
    @RequestParam
    private boolean isShutUp;
    @BindView(R.id.unread_at_container)
    ViewGroup unreadAtContainer;
    @BindView(R.id.unread_at_num)
    TextView unreadAtNumView;

    /**
     * Stays 0 until applyGroupInfo reads the user's own member info. Roles 300 and 400 are counted
     * as admin both there and in openNoticeList.
     */
    private int memberRole;

    private ChatMessageAdapter messageAdapter;
    private ImChatPresenter chatPresenter;
    private ConversationConfig conversationConfig;
    /**
     * Stored by the first step of the load chain. Null data makes checkChatPermission finish the
     * screen, and a false isChat also makes refreshSilenceStatus return early.
     */
    private BaseRsp<CheckPermission> checkPermissionRsp;

    /**
     * Holds the group id when type is 1 and the peer user id otherwise; buildRequestParams sends
     * it as group_id or to_identifier to match.
     */
    @PathVariable
    protected String identify;
    /**
     * Defaults to 2. toConversationType maps 1 to Group, 2 to C2C, 3 to System and any other value
     * to C2C, but setupTitleBar only handles 1 and 2.
     */
    @RequestParam
    private int type = 2;

    @BindView(R.id.unread_num_container)
    ViewGroup unreadNumContainer;
    @BindView(R.id.unread_num)
    TextView unreadNumView;

    private TIMFriend chatFriend;
    private VoiceMessageRecorder voiceRecorder;
    private TIMConversationType conversationType;
    /**
     * File Uri of the temporary image the camera writes to. It is set in showLoadingMore and read
     * back by request code 100, whose result intent is not used.
     */
    private Uri cameraImageUri;
    @RequestParam
    private String fromGroupName;
    @RequestParam
    private String fromGroupIdentify;
    @RequestParam
    private String highlightText;

    /**
     * True while the last item is visible, as measured in onScrolled. When true, newly appended
     * messages scroll the list to the bottom; sending text forces it back to true.
     */
    private boolean autoScrollEnabled;

    private String groupContentType;
    private String groupNameCard;

    // for unread at
    private String atUserName;
    private String atUserId;
    /**
     * Filled from the group detail. Entries are removed as they are opened from the badge or
     * scrolled into view, and refreshUnreadAt shows the remaining count.
     */
    private List<ImMessage> unreadAtMessages;

    private UserFunction userFunction;

    @BindView(R.id.forward_container)
    ViewGroup forwardContainer;
    @BindView(R.id.forward)
    TextView forwardView;

    /**
     * When a locator is passed, createChatPresenter loads messages around it instead of starting
     * normally.
     */
    @RequestParam
    private MessageLocatorExt locator;

    public ChatActivity() {
        memberRole = 0;
        // A single recorder is created per activity and reused for every voice recording.
        voiceRecorder = new VoiceMessageRecorder();
        autoScrollEnabled = true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keeps the soft keyboard closed when the screen opens. Nothing else is loaded until the
        // IM login callback fires, and a failed login closes the screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ImLoginManager.getInstance().login(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                showErrorAndFinish(getString(R.string.login_error));
            }

            @Override
            public void onSuccess() {
                loadConversation();
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_chat;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any voice message playback when the screen goes to the background.
        AudioPlayManager.getInstance().stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // chatPresenter is still null if login or the permission check ended the screen before
        // setupChat ran. The registration check runs before the presenter is stopped.
        if (chatPresenter != null) {
            chatPresenter.checkPeerRegistration();
            chatPresenter.stop();
        }
        // The close report is sent whether or not the chat was set up, with no observer for the
        // result.
        IMApis.getInstance().reportClose(buildRequestParams()).subscribe();
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses a visible notice panel and only leaves the screen when no notice is
        // shown.
        if (noticeContainer.getVisibility() == View.VISIBLE) {
            noticeContainer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // On an UPDATE_REMARK broadcast the peer's friend entry is reloaded so a changed remark
        // reaches the title. The old chatFriend is kept if the reload has no entry, and
        // updateTitle still runs.
        return super.createBroadcastRegistry().addReceiver(
                "UPDATE_REMARK",
                new BroadcastRegistry.BroadcastListener() {
                    @Override
                    public void onBroadcast(Intent intent) {
                        if (
                                "UPDATE_REMARK"
                                .equals(intent.getAction())
                        ) {
                            FriendProfileLoader.loadFriendsInBatches(Collections.singletonList(identify))
                                    .subscribe(new ApiObserverNew<Map<String, TIMFriend>>(self()) {
                                @Override
                                public void onData(Map<String, TIMFriend> data) {
                                    if (data.get(identify) != null) {
                                        chatFriend = data.get(identify);
                                    }
                                    updateTitle();
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled, so cancelled pickers, a cancelled camera and a cancelled
        // preview change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Camera result from showLoadingMore. The photo is at the path chosen before launch,
            // and the preview it opens reports back as request code 400.
            case 100:
                if (cameraImageUri != null) {
                    previewImage(cameraImageUri.getPath());
                }
                break;
            // Image picker result from clearNotification. Each picked Image becomes a type 2
            // ImageMessage with the original flag off, and all of them are sent in one batch.
            case 200:
                if (data != null) {
                    List<Image> images =
                            (List<Image>) data.getSerializableExtra(Image.class.getName());
                    if (!CollectionUtils.isEmpty(images)) {
                        List<Message> messages = new ArrayList<>();
                        for (Image image : images) {
                            Message message = new ImageMessage(image.getPath(), false, 2);
                            messages.add(message);
                        }
                        chatPresenter.sendMessages(messages);
                    }
                }
                break;
            // Document picker result from hideInputPanel. The Uri is turned into a File, and
            // sendFile checks whether it exists and how large it is.
            case 300:
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    File file = UriHelper.toFile(uri);
                    sendFile(file);
                }
                break;
            // Preview result carrying the path and the isOri flag. The limit is 10485760 bytes (10
            // MiB), so a 12 MB image gets the too-large toast. A zero-length file fails the length
            // > 0 test and gets the not-exist toast.
            case 400:
                boolean valueArr = data.getBooleanExtra("isOri", false);
                String path = data.getStringExtra("path");
                File filez = new File(path);
                if (filez.exists() && filez.length() > 0) {
                    if (filez.length() > 10485760L) {
                        Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                    } else {
                        Message messagez = new ImageMessage(path, valueArr, 2);
                        chatPresenter.sendMessage(messagez);
                    }
                } else {
                    Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                }

                break;
            // Member picker result from onAtClick. insertAtMention(false) inserts the name without
            // an '@', and its span still covers the one character before the name.
            case 600:
                atUserId = data.getStringExtra("callId");
                atUserName = data.getStringExtra("callName");
                insertAtMention(false);
                break;
            // Group profile result, request code 700. The title changes only in a group chat and
            // only when a non-empty group name comes back.
            case 700:
                if (conversationType == TIMConversationType.Group) {
                    String groupName = data.getStringExtra("result.group.name");
                    if (!StringUtils2.isEmpty(groupName)) {
                        titleBar.setTitle(groupName);
                    }
                }
                break;
            // A phrase that comes back is sent at once as a text message, replacing whatever is in
            // the input box.
            case 102:
                if (data != null) {
                    Phrase phrase = (Phrase) data.getSerializableExtra("phrase");
                    if (phrase != null) {
                        sendText(phrase.getContent());
                    }
                }
                break;
        }
    }

    private void loadConversation() {

        // Each flatMap ignores its input and simply starts the next request, while the doOnNext
        // steps store checkPermissionRsp, chatFriend and userFunction in that order. Any failure
        // along the chain reaches handleError, which closes the screen; only the final
        // conversation config reaches onData.
        IMApis.getInstance()
                .checkPermission(buildRequestParams())
                .doOnNext(baseRsp -> setCheckPermissionRsp(baseRsp))
                .flatMap(baseRsp -> fetchFriendInfo(baseRsp))
                .doOnNext(profileMap -> updateFriend(profileMap))
                .flatMap(profile -> fetchUserFunctions(profile))
                .doOnNext(userFunctionBaseRsp -> setUserFunction(userFunctionBaseRsp))
                .flatMap(userFunctionBaseRsp -> fetchConversationConfig(userFunctionBaseRsp))
                .subscribe(new ApiObserverNew<BaseRsp<ConversationConfig>>(this) {
                    @Override
                    public void onData(BaseRsp<ConversationConfig> conversationConfigBaseRsp) {
                        conversationConfig = conversationConfigBaseRsp.getData();
                        checkChatPermission();
                        ImLogger.logChatOpen(identify, checkPermissionRsp);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        showErrorAndFinish("加载失败");
                        ImLogger.logChatLoadFail(identify, e.getMessage());
                    }
                });
    }

    private void setCheckPermissionRsp(BaseRsp<CheckPermission> baseRsp) {
        this.checkPermissionRsp = baseRsp;
    }

    /**
     * The argument exists only to fit flatMap. The call loads the friend entry for the peer id
     * alone.
     */
    private ObservableSource<Map<String, TIMFriend>> fetchFriendInfo(
            BaseRsp<CheckPermission> baseRsp
    ) {
        return FriendProfileLoader.loadFriendsInBatches(Collections.singletonList(identify));
    }

    private void updateFriend(Map<String, TIMFriend> profileMap) {
        // Sets null when the map has no entry for the peer; updateTitle then falls back to the
        // profile nickname.
        chatFriend = profileMap.get(identify);
    }

    /**
     * Ignores the friend map. It only chains the user-functions request after the friend lookup.
     */
    private static ObservableSource<BaseRsp<UserFunction>> fetchUserFunctions(
            Map<String, TIMFriend> data
    ) {
        return IMApis.getInstance().getUserFunctions();
    }

    private void setUserFunction(BaseRsp<UserFunction> userFunctionBaseRsp) {
        this.userFunction = userFunctionBaseRsp.getData();
    }

    /**
     * Ignores the user-functions response. It only chains the config request as the last step.
     */
    private static ObservableSource<BaseRsp<ConversationConfig>> fetchConversationConfig(
            BaseRsp<UserFunction> userFunctionBaseRsp
    ) {
        return IMApis.getInstance().getConversationConfig();
    }

    private void checkChatPermission() {
        if (checkPermissionRsp != null && checkPermissionRsp.getData() != null) {
            boolean isAllowChat = checkPermissionRsp.getData().isChat();
            String errMsg = checkPermissionRsp.getMsg();

            // When chatting is not allowed, the input is disabled with the server message or a
            // default text, but setup still continues so the history can be read.
            if (!isAllowChat) {
                if (StringUtils2.isEmpty(errMsg)) {
                    errMsg = "会话结束了";
                }
                inputView.setForbidden(errMsg, -1);
            }

            conversationType = toConversationType(type);
            // For groups, membership is re-checked against the joined group list. Both a missing
            // id and a failed request close the screen with the same message.
            if (conversationType == TIMConversationType.Group) {
                GroupRepository.getGroupList2()
                        .subscribe(new ApiObserverNew<Map<String, TIMGroupBaseInfo>>(this) {
                            @Override
                            public void onData(Map<String, TIMGroupBaseInfo> data) {
                                if (data.containsKey(identify)) {
                                    setupChat();
                                } else {
                                    showErrorAndFinish("您已不在群里");
                                }
                            }

                            @Override
                            public void handleError(Throwable e) {
                                showErrorAndFinish("您已不在群里");
                            }
                        });
            } else {
                setupChat();
            }
        } else {
            showErrorAndFinish("权限验证失败");
        }
    }

    /**
     * Shows the toast, finishes the activity and logs the exit reason together with the chat id.
     */
    private void showErrorAndFinish(String errMsg) {
        ToastUtils.showShort(errMsg);
        finish();
        ImLogger.logChatExit(identify, errMsg);
    }

    /**
     * The open report is sent with no observer. The presenter is created last because addMessage
     * and addMessages use messageAdapter, which setupMessageList creates, and the input delegate
     * and title actions refer to chatPresenter.
     */
    protected void setupChat() {
        IMApis.getInstance().reportOpen(buildRequestParams()).subscribe();

        setupTitleBar();
        setupMessageList();
        setupInputView();
        createChatPresenter();
    }

    private void setupTitleBar() {
        // Type 1 fetches the group details and fills the bar in applyGroupInfo. Type 2 uses the
        // peer's profile, adds a subtitle naming the source group, and adds the mute button only
        // when isSetShutUpEnable is set. Other types keep the bar's default. Leaving select mode
        // calls this again to restore the right-hand button.
        switch (type) {
            case 1:
                List<String> list = new ArrayList<>();
                list.add(identify);
                GroupRepository.getGroupInfo2(identify)
                        .subscribe(new ApiObserverNew<TIMGroupDetailInfo>(this) {
                            @Override
                            public void onData(TIMGroupDetailInfo data) {
                                applyGroupInfo(data);
                            }

                            @Override
                            public void handleError(Throwable e) {
                                showErrorAndFinish("获取群信息失败");
                            }
                        });
                break;
            case 2:
                updateTitle();
                if (!StringUtils2.isEmpty(fromGroupName)) {
                    titleBar.setSubTitle(String.format("来自%s", fromGroupName));
                }
                if (isSetShutUpEnable) {
                    titleBar.setRightText(getString(isShutUp ? R.string.group_member_quiet_cancel : R.string.group_member_set_quiet));
                    titleBar.setClickListener(new TitleBar.EmptyClickListener() {
                        @Override
                        public void onRightClick() {
                            super.onRightClick();
                            toggleShutUp();
                        }
                    });
                }
                break;
            default:
                break;
        }
        // The title click is attached for every type, but onTitleClick only acts when type is 2.
        titleBar.getTitleView().setOnClickListener(this::onTitleClick);
    }

    private void onTitleClick(View v) {
        if (type == 2) {
            // In special mode the peer's detail page opens through the web route, with chat
            // disabled by its URL parameter; otherwise the user info dialog opens with the source
            // group id.
            if (ImLoginManager.getInstance().isSpecialMode()) {
                String url = String.format("#/studentinfodetail?userId=%s&enabledChat=0", identify);
                RouteRequest request = new RouteRequest.Builder()
                        .setUrl("/cordova")
                        .putParam("urlParam", url)
                        .build();
                Router.getInstance().open(self(), request);
            } else {
                new UserInfoDialog(self(), dialogManager, identify, fromGroupIdentify,
                        true).show();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void updateTitle() {
        // A cached profile is used when one exists; otherwise the profile is loaded and picked out
        // of the returned map by the peer id.
        Observable<TIMUserProfile> single;
        if (UserProfileUtils.getProfile(identify) != null) {
            single = Observable.just(UserProfileUtils.getProfile(identify));
        } else {
            single = FriendProfileLoader.loadUsersProfile(Collections.singletonList(identify))
                    .map(identifierTIMUserProfileMap -> identifierTIMUserProfileMap.get(identify));
        }

        single.subscribe(new ApiObserverNew<TIMUserProfile>(this) {
            @Override
            public void onData(TIMUserProfile profile) {
                if (profile != null) {
                    // The nickname is set first and a non-blank friend remark overwrites it
                    // afterwards, so a remark always wins when present. The status string from the
                    // profile is used as an image source for the subtitle.
                    titleBar.setTitle(profile.getNickName());
                    String status = UserStatusUtils.getStatus(profile);
                    loadSubTitleIcon(status);
                }

                if (chatFriend != null && !StringUtils2.isBlank(chatFriend.getRemark())) {
                    titleBar.setTitle(chatFriend.getRemark());
                }
            }
        });
    }

    private void applyGroupInfo(TIMGroupDetailInfo timGroupDetailInfo) {
        // The group's custom ContentType string decides three things: the statistics user id here,
        // the fourth input function flag and whether showNotice hides the notice.
        groupContentType = GroupInfoUtils.getCustomString(timGroupDetailInfo, "ContentType");
        if (Objects.equals(groupContentType, "5")) {
            StatLogger.getInstance().setUserId(self(), "30040201");
        }
        // The user's own member info supplies the name card, which is used later by the notice
        // list, and the role. Admin roles enable the extra input functions; the fourth flag also
        // needs a ContentType other than "5". When the request fails, every admin-only flag is
        // false.
        GroupRepository.getSelfInfo2(identify)
                .subscribe(new ApiObserverNew<TIMGroupSelfInfo>(this) {
                    @Override
                    public void onData(TIMGroupSelfInfo groupMember) {
                        groupNameCard = groupMember.getNameCard();
                        inputView.setGroupInfo(identify, groupNameCard);
                        memberRole = groupMember.getRole();
                        boolean isAdmin =
                                memberRole == 300
                                        || memberRole == 400;
                        inputView.setFunctions(isAdmin,
                                userFunction.isSupportPhrase(), false,
                                !Objects.equals(groupContentType, "5") && isAdmin);

                        // With false, the current mute state is applied to the input without any
                        // hint text.
                        refreshSilenceStatus(false);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        inputView.setFunctions(false, userFunction.isSupportPhrase(), false, false);
                    }
                });

        titleBar.setRightImageRes(R.drawable.im_chat_more);
        // The more button opens the group profile with the presenter's unread notice count;
        // request code 700 brings a renamed group's title back into onActivityResult.
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                RouteRequest request;
                request = new RouteRequest.Builder()
                        .setUrl(String.format("/im/group/%s/profile", identify))
                        .putParam("unreadNoticeCount", chatPresenter.getUnreadCount())
                        .setRequestCode(700)
                        .build();
                Router.getInstance().open(self(), request);
            }
        });
        titleBar.setTitle(GroupInfoUtils.getGroupName(timGroupDetailInfo));
    }

    private void loadSubTitleIcon(String status) {
        // the status image replaces the subtitle text
        if (!StringUtils2.isEmpty(status)) {
            // When status is empty, the subtitle is left as it was.
            ImageLoader.with(this)
                    .load(status)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(
                                Drawable resource,
                                Transition<? super Drawable> transition
                        ) {
                            TextView subTitleView =
                                    titleBar.findViewById(R.id.title_bar_sub_title);
                            subTitleView.setVisibility(View.VISIBLE);
                            subTitleView.setText("");
                            ViewGroup.LayoutParams layoutParams =
                                    subTitleView.getLayoutParams();
                            // The subtitle view is resized to 50 by 14 dp and its text cleared, so
                            // the loaded drawable, set as its background, is all that shows.
                            layoutParams.width = DensityUtils2.dp2px(50);
                            layoutParams.height = DensityUtils2.dp2px(14);
                            subTitleView.setLayoutParams(layoutParams);
                            subTitleView.setBackground(resource);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
        }
    }

    private void toggleShutUp() {
        // The change applies to the peer as a member of the source group. It is built once and
        // shared by both branches.
        TIMGroupManager.ModifyMemberInfoParam param =
                new TIMGroupManager.ModifyMemberInfoParam(fromGroupIdentify, identify);
        // A muted peer is unmuted with silence 0. Otherwise a picker offers
        // DurationOptions.durationLabels, and the chosen index selects the seconds from
        // durationSeconds at the same position. isShutUp and the button text change only after the
        // SDK reports success.
        if (isShutUp) {
            param.setSilence(0);
            TIMGroupManager.getInstance().modifyMemberInfo(param, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    BlackToastUtils.showToast(getString(R.string.group_member_cancel_quiet_err));
                }

                @Override
                public void onSuccess() {
                    BlackToastUtils.showToast(getString(R.string.group_member_quiet_cancel_succ));
                    isShutUp = false;
                    titleBar.setRightText(getString(isShutUp ? R.string.group_member_quiet_cancel : R.string.group_member_set_quiet));
                }
            });
        } else {
            new ListPickerDialog().showPicker(DurationOptions.durationLabels,
                    getSupportFragmentManager(), (dialog, which) -> {
                        param.setSilence(DurationOptions.durationSeconds[which]);
                        TIMGroupManager.getInstance().modifyMemberInfo(param, new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {
                                BlackToastUtils.showToast(getString(R.string.group_member_quiet_err));
                            }

                            @Override
                            public void onSuccess() {
                                BlackToastUtils.showToast(getString(R.string.group_member_quiet_succ));
                                isShutUp = true;
                                titleBar.setRightText(getString(isShutUp ? R.string.group_member_quiet_cancel : R.string.group_member_set_quiet));
                            }
                        });
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    });
        }
    }

    private void refreshSilenceStatus(boolean isShutupChanged) {
        // Returns when chatting is disabled, so the permission message set in checkChatPermission
        // is not replaced.
        if (checkPermissionRsp != null && checkPermissionRsp.getData() != null
                && !checkPermissionRsp.getData().isChat()) {
            return;
        }

        GroupRepository.getSelfInfo2(identify)
                .subscribe(new ApiObserverNew<TIMGroupSelfInfo>(this) {
            @Override
            public void onData(TIMGroupSelfInfo groupMember) {
                // getSilenceSeconds is compared with the current time in seconds, so it acts as
                // the end time of the mute. With an end of 1000 and a current time of 940, remain
                // is 1000 - 940 + 2 = 62 seconds, and the hint, when shown, formats 62000 ms.
                long current = System.currentTimeMillis() / 1000;
                if (groupMember.getSilenceSeconds() != 0
                        && groupMember.getSilenceSeconds() > current) {
                    long remain = groupMember.getSilenceSeconds() - current + 2;
                    String hint = null;
                    if (isShutupChanged) {
                        String duration = ChatTimeFormatUtils.formatDuration(remain * 1000);
                        hint = String.format("你被禁言%s", duration);
                    }
                    inputView.setForbidden(hint, remain);
                } else {
                    // Not muted, or the mute has ended: the input is enabled, and the lifted-mute
                    // hint appears only when the change came from a group tip.
                    inputView.setForbidden(isShutupChanged ? "你被解除禁言" : null, 0);
                }
            }

            @Override
            public void handleError(Throwable e) {
            }
        });
    }

    private void setupMessageList() {
        chatView.setLayoutManager(new LinearLayoutManager(self()));
        // The first item gets 18 dp above it, the last gets 18 dp below it and every other item
        // gets 13 dp below it. A single item counts as position 0, so it only gets the top gap.
        chatView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(
                    Rect outRect,
                    View view,
                    RecyclerView parent,
                    RecyclerView.State state
            ) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = DensityUtils2.dp2px(18);
                } else if (parent.getChildAdapterPosition(view) == messages.size() - 1) {
                    outRect.bottom = DensityUtils2.dp2px(18);
                } else {
                    outRect.bottom = DensityUtils2.dp2px(13);
                }
            }
        });
        // Each menu action is described by what its body does; every one returns true.
        MessageMenuCallback callback =
                new MessageMenuCallback() {

                    @Override
                    public boolean canCopy(View view, Message message) {
                        // Copies the message summary to the clipboard as plain text with an empty
                        // label and confirms with a toast.
                        ClipboardManager cm =
                                (ClipboardManager) getBaseContext().getSystemService(
                                        Context.CLIPBOARD_SERVICE);
                        cm.setPrimaryClip(ClipData.newPlainText("", message.getSummary()));
                        BlackToastUtils.showToast("已复制");
                        return true;
                    }

                    @Override
                    public boolean canRevoke(View view, Message message) {
                        // 转发
                        MessageForwarder.getInstance().forward(self(), message);
                        return true;
                    }

                    @Override
                    public boolean canDelete(View view, Message message) {
                        // Enters multi-select mode: the adapter shows selection, the forward bar
                        // appears, the input switches to text mode and the right-hand button
                        // becomes a cancel text. Cancel undoes these and rebuilds the bar through
                        // setupTitleBar.
                        messageAdapter.setSelectMode(true);
                        messageAdapter.notifyDataSetChanged();
                        forwardContainer.setVisibility(View.VISIBLE);
                        inputView.switchInputMode(InputView.InputMode.TEXT);
                        forwardView.setOnClickListener(v -> {
                            forwardSelectedMessages(v);
                        });
                        titleBar.getRightImgageView().setVisibility(View.GONE);
                        titleBar.setRightText("取消");
                        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
                            @Override
                            public void onRightClick() {
                                forwardContainer.setVisibility(View.GONE);
                                messageAdapter.setSelectMode(false);
                                messageAdapter.notifyDataSetChanged();
                                titleBar.setRightTextOrImage(false);
                                setupTitleBar();
                            }
                        });
                        return true;
                    }

                    // With nothing selected, select mode stays on and only the click is tracked.
                    private void forwardSelectedMessages(View v) {
                        if (!CollectionUtils.isEmpty(messageAdapter.getSelectedMessages())) {
                            List<Message> msgList =
                                    new ArrayList<>(messageAdapter.getSelectedMessages());
                            // Sorts a copy of the selection oldest first by timestamp, so the
                            // forwarded list follows the chat order. Messages with the same
                            // timestamp are ordered by their random value.
                            Collections.sort(msgList, (o1, o2) -> {
                                long v1;
                                long v2;
                                if (o1.getTimMessage().timestamp()
                                        != o2.getTimMessage().timestamp()) {
                                    v1 = o1.getTimMessage().timestamp();
                                    v2 = o2.getTimMessage().timestamp();
                                } else {
                                    // same timestamp: compare the random values instead
                                    v1 = o1.getTimMessage().getRand();
                                    v2 = o2.getTimMessage().getRand();
                                }
                                return Long.compare(v1, v2);
                            });
                            MessageForwarder.getInstance().forward(self(), msgList);
                            forwardContainer.setVisibility(View.GONE);
                            messageAdapter.setSelectMode(false);
                            messageAdapter.notifyDataSetChanged();
                            titleBar.setRightTextOrImage(false);
                            setupTitleBar();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }

                    @Override
                    public boolean canForward(View view, Message message) {
                        // Revokes the message through the presenter.
                        chatPresenter.revokeMessage(message.getTimMessage());
                        return true;
                    }

                    @Override
                    public boolean canResend(View view, Message message) {
                        TIMMessage timMessage = message.getTimMessage();
                        // Calls remove() on the SDK message, then drops the first entry with the
                        // same id, searching from the newest end.
                        timMessage.remove();

                        for (int i = messages.size() - 1; i >= 0; --i) {
                            if (StringUtils2.isEqual(message.getId(), messages.get(i).getId())) {
                                messages.remove(i);
                                messageAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        return true;
                    }

                    @Override
                    public void onMessageSelected(Message message) {
                        // Builds a fresh message of the same kind. Types 1 and 7 copy the SDK
                        // message, type 2 resends the image path with the original flag off, type
                        // 5 resends the file, and type 3 resends the recording. Any other type
                        // only gets a toast.
                        Message rawMsg = null;
                        // resend
                        if (message.getType() == 1 || message.getType() == 7) {
                            TIMMessage timMessage = new TIMMessage();
                            timMessage.copyFrom(message.getTimMessage());
                            rawMsg = MessageFactory.fromTimMessage(timMessage);
                        } else if (message.getType() == 3) {
                            TIMSoundElem element =
                                    (TIMSoundElem) message.getTimMessage().getElement(0);
                            // Voice files not written by VoiceMessageRecorder, which are recognised by
                            // its file prefix, cannot be re-sent. The method returns before the
                            // original is deleted.
                            if (element == null || !element.getPath()
                                    .contains(VoiceMessageRecorder.filePrefix)) {
                                BlackToastUtils.showToast("老版本app生成的语音消息无法重发");
                                return;
                            }
                            rawMsg = new VoiceMessage(element.getDuration(), element.getPath(), 3);
                        } else if (message.getType() == 2) {
                            TIMImageElem element =
                                    (TIMImageElem) message.getTimMessage().getElement(0);
                            rawMsg = new ImageMessage(element.getPath(), false, 2);
                        } else if (message.getType() == 5) {
                            TIMFileElem element =
                                    (TIMFileElem) message.getTimMessage().getElement(0);
                            rawMsg = new FileMessage(element.getPath(), element.getFileName(), 5);
                        } else {
                            BlackToastUtils.showToast("暂不支持重发该消息类型");
                            return;
                        }
                        // The old entry is removed before sending, so the resent message is
                        // appended at the end of the list instead of staying in its old place.
                        message.getTimMessage().remove();
                        for (int i = messages.size() - 1; i >= 0; --i) {
                            if (StringUtils2.isEqual(message.getId(), messages.get(i).getId())) {
                                messages.remove(i);
                                messageAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        chatPresenter.sendMessage(rawMsg);
                    }
                };
        messageAdapter = new ChatMessageAdapter(messages, callback,
                conversationConfig.isDisplayReadStatus(), highlightText);
        chatView.setAdapter(messageAdapter);
        chatView.setOnTouchListener(this::onChatTouch);
        chatView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Holds the first visible position from the most recent onScrolled call.
            private int firstVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // When scrolling stops with the first item visible, up to 10 older messages are
                // requested before the oldest loaded one, or with a null anchor when the list is
                // empty. Step 1 makes addMessages insert them as a range at the top.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && firstVisibleItem == 0) {
                    chatPresenter.loadHistoryMessages(
                            messages.size() > 0 ? messages.get(0).getTimMessage() : null,
                            10,
                            1);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 计算是否为末尾，决定要不要滚到最新位置
                int totalItemCount = chatView.getLayoutManager().getItemCount();
                int firstVisiblePosition =
                        ((LinearLayoutManager) (chatView.getLayoutManager()))
                                .findFirstVisibleItemPosition();
                int lastVisibleItemPosition =
                        ((LinearLayoutManager) chatView.getLayoutManager()).findLastVisibleItemPosition();

                // With 50 items and position 49 the last visible one, this is true and new
                // messages keep the view at the bottom; scrolling up makes it false.
                autoScrollEnabled = lastVisibleItemPosition == totalItemCount - 1;

                if (firstVisiblePosition < 0 || firstVisiblePosition >= messageAdapter.getItemCount()) {
                    return;
                }
                if (
                        totalItemCount > 0
                        && messageAdapter.getItemCount() > 0
                        && !CollectionUtils.isEmpty(unreadAtMessages)
                ) {
                    // The first visible message's sequence number is matched against the ids of
                    // the unread @ messages.
                    long firstMessage =
                            messageAdapter.getMessage(firstVisiblePosition).getTimMessage().getSeq();
                    for (ImMessage unreadAtMsg : unreadAtMessages) {
                        if (unreadAtMsg.getId() == firstMessage) {
                            // Breaking right after the removal stops the for-each loop from
                            // running on after a change to the list it iterates.
                            unreadAtMessages.remove(unreadAtMsg);
                            refreshUnreadAt();
                            chatPresenter.loadMemberInfo(firstMessage);
                            break;
                        }
                    }
                }
                firstVisibleItem = firstVisiblePosition;
            }
        });
    }

    private boolean onChatTouch(View view, MotionEvent motionEvent) {
        // Pressing on the list collapses the input panel. Returning false lets the list still
        // scroll.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            inputView.setInputMode(InputView.InputMode.NONE);
        }
        return false;
    }

    private void setupInputView() {
        inputView.setChatView(this);
        // onAtClick opens the group member picker only in group chats, and its result returns as
        // request code 600.
        inputView.setDelegate(new InputView.Delegate() {
            @Override
            public void onAtClick() {
                if (conversationType == TIMConversationType.Group) {
                    RouteRequest request = new RouteRequest.Builder()
                            .setUrl(String.format("/im/group/%s/member", identify))
                            .putParam("isNeedSetChosenResult", true)
                            .setRequestCode(600)
                            .build();
                    Router.getInstance().open(self(), request);
                }
            }

            @Override
            public void onPromptSend(int type) {
                // The prompt result uses 1 for groups and 2 otherwise, the same codes as the type
                // field.
                int proType =
                        conversationType == TIMConversationType.Group ? 1 : 2;
                sendPromptResult(identify, proType, type);
                StatLogger.trackEvent(20017091L, new Object[0]);
            }

            @Override
            public void onPhoneClick() {
                new AlertDialog.Builder(self())
                        .dialogManager(getDialogManager())
                        .message("使用电话功能，示例应用将为你提供号码保护，对方仅看到平台号码")
                        .negativeText("取消")
                        .positiveText("拨打")
                        .listener(new AlertDialog.ButtonListener() {
                            @Override
                            public void onPositive() {
                                requestProxyPhone();
                            }
                        })
                        .build()
                        .show();
            }
        });

        // For groups, the call in applyGroupInfo replaces these flags once the user's own member
        // info arrives.
        inputView.setFunctions(true, userFunction.isSupportPhrase(), userFunction.isSupportPhone(), false);

        loadPrompt(identify, type);
    }

    private void requestProxyPhone() {
        // Stays empty when the line number cannot be read, and then from_phone is left out of the
        // request.
        String phoneNumber = "";
        // reading the line number may be refused without the phone permission
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            phoneNumber = tm.getLine1Number();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("receiver_user_id", identify);
        if (!StringUtils2.isEmpty(phoneNumber)) {
            params.put("from_phone", phoneNumber);
        }
        // The progress dialog stays up until either callback dismisses it. The server message is
        // shown on success and on an ApiFailException; other errors are only logged.
        getDialogManager().showProgress(this, "");
        IMApis.getInstance().getProxyPhone(params).subscribe(new ApiObserverNew<BaseRsp<Boolean>>(this) {
            @Override
            public void onData(BaseRsp<Boolean> booleanBaseRsp) {
                getDialogManager().dismissProgress();
                ToastUtils.showShort(booleanBaseRsp.getMsg());
                ImLogger.logProxyPhone(identify, params.get("from_phone"),
                        booleanBaseRsp.getData(), booleanBaseRsp.getMsg());
            }

            @Override
            public void handleError(Throwable e) {
                getDialogManager().dismissProgress();
                if (e instanceof ApiFailException) {
                    String msg = ((ApiFailException) e).getMsg();
                    ToastUtils.showShort(msg);
                    ImLogger.logProxyPhone(identify, params.get("from_phone"), false, msg);
                } else {
                    ImLogger.logProxyPhone(identify, params.get("from_phone"), false, e.getMessage());
                }
            }
        });
    }

    private void createChatPresenter() {
        chatPresenter = new ImChatPresenter(this, this, identify, conversationType);
        // Without a locator the presenter starts normally; with one, it loads the messages around
        // that position.
        if (locator == null) {
            chatPresenter.start();
        } else {
            chatPresenter.loadMessagesAround(locator);
        }
    }

    private void insertAtMention(boolean fromChoose) {
        // When fromChoose is true the '@' is inserted together with the name; otherwise only the
        // name is inserted after the cursor.
        CharSequence input = fromChoose ? "@" + atUserName : atUserName;
        inputView.getText().insert(inputView.getCursor(), input);

        CalledMemberSpan span = new CalledMemberSpan(getResources().getColor(R.color.blue_default_transparent),
                "@" + atUserName + " ", atUserId);
        // The span assumes the cursor now sits right after the inserted text. It covers the name
        // plus the one character before it: with "@Ann" that is exactly "@Ann". A trailing space
        // is then added outside the span.
        inputView.getText().setSpan(span, inputView.getCursor() - atUserName.length() - 1, inputView.getCursor(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        inputView.getText().insert(inputView.getCursor(), " ");
    }

    private void previewImage(String path) {
        if (StringUtils2.isEmpty(path)) {
            return;
        }
        // The preview screen reports back as request code 400 with the path and the original flag.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/im/image/preview")
                .putParam("imagePath", path)
                .setRequestCode(400)
                .build();
        Router.getInstance().open(this, request);
    }

    private static TIMConversationType toConversationType(int type) {
        switch (type) {
            case 1:
                return TIMConversationType.Group;

            case 2:
                return TIMConversationType.C2C;

            case 3:
                return TIMConversationType.System;
        }
        // Unknown type codes fall back to a one-to-one conversation.
        return TIMConversationType.C2C;
    }

    private void sendFile(File file) {
        if (file != null && file.exists()) {
            // The limit is 29360128 bytes (28 MiB). A null File and a missing file both get the
            // not-exist toast.
            if (file.length() > 29360128L) {
                Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
            } else {
                Message message = new FileMessage(file.getPath(), file.getName(), 5);
                chatPresenter.sendMessage(message);
            }
        } else {
            Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadPrompt(String identify, int type) {
        IMApis.getInstance().getPrompt(type, identify).subscribe(new ApiObserverNew<BaseRsp<Prompt>>(this) {
            @Override
            public void onData(BaseRsp<Prompt> promptBaseRsp) {
                super.onNext(promptBaseRsp);
                // Nothing is shown when the response or its data is null.
                if (promptBaseRsp != null && promptBaseRsp.getData() != null) {
                    inputView.showPrompt(promptBaseRsp.getData());
                }
            }
        });
    }

    private void sendPromptResult(String identify, int type, int promptType) {
        IMApis.getInstance().sendPrompt(type, identify, promptType).subscribe();
    }

    private HashMap<String, String> buildRequestParams() {
        // A new map is built on every call, so callers such as replaceMessage(TIMMessage) can add
        // keys. For type 1 with id g1 the map holds conversation_type 1, from_identifier and
        // group_id g1.
        HashMap<String, String> params = new HashMap<>();
        params.put("conversation_type", String.valueOf(type));
        params.put("from_identifier", String.valueOf(UserManager.getInstance().getUserId()));
        if (type == 1) {
            params.put("group_id", identify);
        } else {
            params.put("to_identifier", identify);
        }
        return params;
    }

    @Override
    public void addMessage(Message message) {
        // Null and deleted messages are dropped before anything changes.
        if (message == null || message.hasDeleted()) {
            return;
        }
        // Each appended message records the timestamp of the message before it, or 0 when there is
        // none.
        if (messages.size() <= 0) {
            message.setLastMessageTimestamp(0);
        } else {
            Message lastMessage = messages.get(messages.size() - 1);
            if (lastMessage != null && lastMessage.getTimMessage() != null) {
                message.setLastMessageTimestamp(lastMessage.getTimMessage().timestamp());
            } else {
                message.setLastMessageTimestamp(0);
            }
        }
        messages.add(message);
        messageAdapter.notifyDataSetChanged();
        if (autoScrollEnabled) {
            chatView.scrollToPosition(messageAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void addMessages(List<TIMMessage> timMessages, int step) {
        Message message;
        int addedCount = 0;
        // Inserting every item at index 0 reverses the input, so the input must arrive newest
        // first. Each item records the timestamp of the next input entry, the one shown above it,
        // and the last entry records 0.
        for (int i = 0; i < timMessages.size(); ++i) {
            message = MessageFactory.fromTimMessage(timMessages.get(i));
            if (message != null && !message.hasDeleted()) {
                if (i != timMessages.size() - 1) {
                    message.setLastMessageTimestamp(timMessages.get(i + 1).timestamp());
                } else {
                    message.setLastMessageTimestamp(0);
                }
                messages.add(0, message);
                ++addedCount;
            }
        }

        // Step 0 refreshes the whole list and sticks to the bottom if allowed. Step 1 inserts
        // addedCount rows at the top so the view stays put. Steps 2 and 3 jump to the top.
        switch (step) {
            case 0:
                messageAdapter.notifyDataSetChanged();
                if (autoScrollEnabled) {
                    chatView.scrollToPosition(messageAdapter.getItemCount() - 1);
                }
                break;
            case 1:
                messageAdapter.notifyItemRangeInserted(0, addedCount);
                break;
            case 2:
            case 3:
                chatView.scrollToPosition(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void updateMessage(TIMMessage timMessage) {
        if (timMessage == null) {
            return;
        }
        // Converts the SDK message and appends it through addMessage, which also ignores a null
        // result.
        Message message = MessageFactory.fromTimMessage(timMessage);
        addMessage(message);
    }

    @Override
    public void showDraft(TIMMessageDraft draft) {
    }

    @Override
    public void showGroupDetail(ImUserGroupDetail detail) {
        // The unread @ list is stored even when empty. The badge and its click handler are set
        // only when it has entries.
        chatPresenter.checkUserRegistered();
        unreadAtMessages = detail.getUnreadAtMeMessages();
        if (ArrayUtils2.isEmpty(unreadAtMessages)) {
            return;
        }
        refreshUnreadAt();
        unreadAtContainer.setOnClickListener(this::onUnreadAtClick);
    }

    private void onUnreadAtClick(View v) {
        if (CollectionUtils.isEmpty(unreadAtMessages)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // Opens the first remaining entry in a dialog and removes it at once, so the badge count
        // drops by one per tap.
        ImMessage message = unreadAtMessages.get(0);
        new AtMeMessageDialog(self(), getDialogManager(), message, msg -> {
            setAtTarget(msg);
        }).show();
        chatPresenter.loadMemberInfo(message.getId());
        unreadAtMessages.remove(0);
        refreshUnreadAt();

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void setAtTarget(ImMessage message) {
        // The member's name card becomes the mention name, and the mention is inserted with its
        // '@'.
        atUserId = message.getSender().getIdentifier();
        atUserName = message.getSender().getNameCard();
        insertAtMention(true);
    }

    private void refreshUnreadAt() {
        if (CollectionUtils.isEmpty(unreadAtMessages)) {
            unreadAtContainer.setVisibility(View.GONE);
        } else {
            unreadAtContainer.setVisibility(View.VISIBLE);
            unreadAtNumView.setText(String.valueOf(unreadAtMessages.size()));
        }
    }

    @Override
    public void setUnreadCount(int size) {
        unreadNumContainer.setVisibility(View.VISIBLE);
        unreadNumView.setText(String.format("%s条新消息", size));

        unreadNumContainer.setOnClickListener(v -> {
            // With 30 loaded messages and 5 unread, the list scrolls to position 25. With 8 loaded
            // and 20 unread, 12 older messages are requested before the oldest one with step 2.
            if (messages.size() >= size) {
                chatView.scrollToPosition(messages.size() - size);
            } else {
                chatPresenter.loadHistoryMessages(
                        messages.isEmpty() ? null : messages.get(0).getTimMessage(), size - messages.size(),
                        2);
            }
            unreadNumContainer.setVisibility(View.GONE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void locateMessage(TIMMessageLocator locator) {
        // Searches from the newest message. On a match it only refreshes the list and does not
        // scroll.
        for (int index = messages.size() - 1; index >= 0; index--) {
            Message message = messages.get(index);
            if (message.getTimMessage().checkEquals(locator)) {
                messageAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onReadReceipt(long seq) {
        // the payload asks the adapter to refresh only the read status
        messageAdapter.notifyItemRangeChanged(0, messageAdapter.getItemCount(), "refresh_read_status");
    }

    @Override
    public void replaceMessage(Message message) {
        // Clears the failed state and swaps in the updated item.
        message.setSendFail(false);
        message.setErrorMsg(null);
        refreshMessageItem(message);
        // After a voice message is sent, its local recording file is deleted.
        if (message.getType() == 3) {
            TIMSoundElem elem = (TIMSoundElem) message.getTimMessage().getElement(0);
            // 发送上传成功后删除语音缓存
            if (FileUtils2.exists(elem.getPath())) {
                FileUtils2.delete(elem.getPath());
            }
        }
    }

    @Override
    public void onSendFailed(int errorCode, String errorMsg, Message message) {
        message.setSendFail(true);
        // Only error code 80001 gets a specific message; other codes keep whatever errorMsg the
        // message already had.
        if (errorCode == 80001) {
            message.setErrorMsg(getString(R.string.chat_content_bad));
        }
        refreshMessageItem(message);
    }

    @Override
    public void replaceMessage(TIMMessage message) {
        // Reports a successful revoke to the server, using the message sequence number as
        // message_id.
        HashMap<String, String> params = buildRequestParams();
        String messageId = String.valueOf((message.getSeq()));
        params.put("message_id", messageId);
        IMApis.getInstance().reportRevokeMessageSuccess(params)
                .subscribe();
    }

    public void refreshMessageItem(Message message) {
        if (message == null || CollectionUtils.isEmpty(messages)) {
            return;
        }
        // Searches from the newest end and replaces the instance at the same index, so only that
        // row is redrawn. When no id matches, nothing changes.
        for (int i = messages.size() - 1; i >= 0; --i) {
            if (StringUtils2.isEqual(messages.get(i).getId(), message.getId())) {
                messages.remove(i);
                messages.add(i, message);
                messageAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public void clearNotification() {
        // Opens the image picker; the selected images come back as request code 200.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/moment/images/pick")
                .setRequestCode(200)
                .build();
        Router.getInstance().open(this, request);
    }

    @Override
    public void refreshGroupTips() {
    }

    @Override
    public void refreshChatInfo() {
    }

    @Override
    public void showLoadingMore() {
        // 创建拍照intent
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Runs only when some app can handle the capture intent and the temporary file could be
        // created. The camera receives a content Uri with read and write grants, while the plain
        // file Uri is kept so case 100 can read a path.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // 创建临时文件
            File file = FileUtils.createTempFile(FileUtils.FileType.IMG);
            // 向Intent传递图像文件的Uri
            if (file != null) {
                // 记录图片路径
                cameraImageUri = Uri.fromFile(file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtils.getUriForFile(file));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, 100);
            }
        }
    }

    @Override
    public void hideLoadingMore() {
        // Sends the input's current text, including any mention spans, forces auto-scroll, and
        // then clears the input and the stored mention target.
        Message message = new TextMessage(inputView.getText(), 1);
        autoScrollEnabled = true;
        chatPresenter.sendMessage(message);
        inputView.setText("");
        atUserName = null;
        atUserId = null;
    }

    /**
     * Same sequence as hideLoadingMore but for a given string, used for picked phrases.
     */
    private void sendText(String text) {
        Message message = new TextMessage(text, 1);
        autoScrollEnabled = true;
        chatPresenter.sendMessage(message);
        inputView.setText("");
        atUserName = null;
        atUserId = null;
    }

    @Override
    public void hideInputPanel() {
        // The document picker opens only after read storage permission is granted; it accepts any
        // file type and reports back as request code 300.
        new PermissionRequester(this)
                .request(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .subscribe(new ApiObserverNew<Boolean>(this) {
                    @Override
                    public void onData(Boolean aBoolean) {
                        if (aBoolean) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("*/*");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(intent, 300);
                        } else {
                            ToastUtils.showShort("请允许权限申请");
                        }
                    }
                });
    }

    @Override
    public void scrollToBottom() {
        // Starts a new voice recording.
        voiceRecorder.start();
    }

    public void stopRecordingIfActive() {
        if (voiceRecorder.isRecording()) {
            voiceRecorder.stop();
        }
    }

    @Override
    public void clearInput() {
        // Stops the recording, hides the tips and checks the recorded duration. Below 1 gives the
        // too-short toast, above 300 the too-long toast, and anything in between is sent as a type
        // 3 voice message from the recorder's file.
        stopRecordingIfActive();
        recordStatusTipsView.setVisibility(View.GONE);
        if (voiceRecorder.getDuration() < 1) {
            Toast.makeText(this, getResources().getString(R.string.chat_audio_too_short),
                    Toast.LENGTH_SHORT).show();
        } else if (voiceRecorder.getDuration() > 300) {
            Toast.makeText(this, getResources().getString(R.string.chat_audio_too_long),
                    Toast.LENGTH_SHORT).show();
        } else {
            Message message =
                    new VoiceMessage(voiceRecorder.getDuration(), voiceRecorder.getFilePath(), 3);
            chatPresenter.sendMessage(message);
        }
    }

    @Override
    public void refreshGroupInfo() {
        // Stops the recording and hides the tips without sending anything.
        stopRecordingIfActive();
        recordStatusTipsView.setVisibility(View.GONE);
        BlackToastUtils.showToast("已取消发送");
    }

    @Override
    public void showSendingState(String hint) {
        recordStatusTipsView.setVisibility(View.VISIBLE);
        recordStatusTipsView.showRecording(hint);
    }

    @Override
    public void showNoMoreHistory() {
        // Keeps the tips view visible but switches it out of its recording display.
        recordStatusTipsView.setVisibility(View.VISIBLE);
        recordStatusTipsView.hideRecording();
    }

    @Override
    public void showNotice(Notice notice, int noticeCount) {
        // The notice is hidden when there is none, when the chat is not a group, or when the
        // group's ContentType is "5".
        if (notice == null
                || conversationType != TIMConversationType.Group
                || Objects.equals(groupContentType, "5")) {
            noticeContainer.setVisibility(View.GONE);
            return;
        }

        SharedPreferences sp = getSharedPreferences("data", Context.MODE_PRIVATE);
        // The last confirmed notice id is stored per chat id and group. A notice is shown only
        // when its id differs from the stored one, so confirming it hides it until a newer notice
        // arrives.
        String oldUrl =
                sp.getString("notice_" + ChatTargetInfo.getInstance().getChatId() + "_"
                        + identify, "");
        if (!StringUtils2.isEqual(oldUrl, String.valueOf(notice.getId()))) {
            noticeContainer.setVisibility(View.VISIBLE);
            // Tapping the panel hides it for now without saving the id, so the same notice appears
            // again the next time it is shown.
            noticeContainer.setOnClickListener(this::hideNotice);

            // With more than one notice, the more label shows the unread count in orange with an
            // arrow. Otherwise it keeps its layout defaults.
            if (noticeCount > 1) {
                noticeMoreView.setText(String.format("%s条未读公告", noticeCount));
                noticeMoreView.setTextColor(Color.parseColor("#FF6D25"));
                noticeMoreView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.im_arrow_right_orange), null);
            }
            noticeMoreView.setOnClickListener(v -> onNoticeMoreClick(noticeCount, v));

            noticeContentView.setText(notice.getContent());
            LinkHighlighter.highlightLinks(noticeContentView);
            noticeInfoView.setText(String.format("%s  %s", notice.getEditor(),
                    ChatTimeFormatUtils.formatDotDate(notice.getUpdatedTime())));
            noticeConfirmView.setOnClickListener(v -> confirmNotice(sp, notice, v));
        } else {
            noticeContainer.setVisibility(View.GONE);
        }
    }

    private void hideNotice(View view) {
        noticeContainer.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onNoticeMoreClick(int noticeCount, View v) {
        // The notice list needs a display name. When the group name card is empty, the user's own
        // nickname is loaded, or the user id when the nickname is empty, and the list opens
        // afterwards.
        if (!StringUtils2.isEmpty(groupNameCard)) {
            openNoticeList(noticeCount);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        FriendProfileLoader.loadSelfProfile().subscribe(new ApiObserverNew<TIMUserProfile>(this) {
            @Override
            public void onData(TIMUserProfile profile) {
                groupNameCard =
                        !StringUtils2.isEmpty(profile.getNickName()) ? profile.getNickName() :
                                profile.getIdentifier();
                openNoticeList(noticeCount);
            }
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void confirmNotice(SharedPreferences sp, Notice notice, View view) {
        // Saves the notice id under the same key showNotice reads, reports the notice as read and
        // hides the panel.
        sp.edit()
                .putString("notice_" + ChatTargetInfo.getInstance().getChatId() + "_" + identify,
                        String.valueOf(notice.getId())).apply();
        chatPresenter.reportNoticeRead2(notice.getId());
        noticeContainer.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void openNoticeList(int noticeCount) {
        // Passes the same admin test as applyGroupInfo, roles 300 or 400.
        NoticeListActivity.start(self(), identify,
                memberRole == 400 || memberRole == 300,
                groupNameCard, noticeCount);
    }

    @Override
    public void showGroupTips(TIMGroupTipsElem timGroupTipsElem) {
        // Only member-info change tips that list the id from ChatTargetInfo.getChatId() trigger a
        // refresh. true makes refreshSilenceStatus show the mute or unmute hint.
        if ((timGroupTipsElem.getType() == TIMElemType.GroupTips) && (timGroupTipsElem.getTipsType() == TIMGroupTipsType.ModifyMemberInfo)
                && !CollectionUtils.isEmpty(timGroupTipsElem.getUserList())
                && timGroupTipsElem.getUserList().contains(ChatTargetInfo.getInstance().getChatId())) {
            refreshSilenceStatus(true);
        }
    }

    @Override
    public void showUserFeedbacks(List<UserFeedback> feedbacks) {
    }
}
