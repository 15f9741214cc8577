/*
 * Runs a shared video study room screen: it loads the room through a view model, joins a live
 * session, lays the participants out on a paged seat grid and reacts to engine events such as mic
 * changes, video frames, kicks and warnings. Taking a seat goes through a permission request, a
 * one-time intro dialog and a study-target dialog. Seat durations tick every second, and a
 * snapshot recorder is attached to the live session. Its upload is started either by a single
 * five-minute timer or by the back-press flow, which first compares elapsed study time against the
 * chosen target.
 */
package com.vallenix.android.module.coroom.coroom;

import android.Manifest;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.coroom.R;
import com.vallenix.android.module.coroom.apis.CoRoomApi;
import com.vallenix.android.module.coroom.dailog.ConfirmCancelDialog;
import com.vallenix.android.module.coroom.dailog.StudyTimeTargetDialog;
import com.vallenix.android.module.coroom.data.CoStudyRoom;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.utils.ShareUtils;
import com.vallenix.android.module.video.data.GeneralMessage;
import com.vallenix.android.module.video.data.KickUserMessage;
import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.module.video.data.RoomExtraInfo;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.RotationBitmap;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.android.module.video.data.UserInfo;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.zixi.gridroom.inform.InformUserDialog;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.router.annotation.RequestParam;
import com.hhl.recyclerviewindicator.CirclePageIndicator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import unnamed.Callback2;
import unnamed.CoStudyRoomChatView;
import unnamed.ShareChannel;
import unnamed.ShareChannels;
import unnamed.ForwardingShareCallback;
import unnamed.MessageViewContract;
import unnamed.SnapshotRecorder;
import unnamed.SnapshotRequestFactory;
import unnamed.RefreshListener;
import unnamed.ZixiTimeFormatter;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.WindowUtils;
import unnamed.TimeFormatter5;
import unnamed.PermissionRequester;
import io.reactivex.Single;
import unnamed.MainScheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import unnamed.IoScheduler;
import androidx.lifecycle.ViewModelProviders;
import unnamed.DensityUtils;
import unnamed.CollectionUtils2;
import unnamed.ScreenUtils;
import unnamed.UserManager;
import unnamed.SeatItemDecoration;
import unnamed.ProxyFactory;
import unnamed.PagerGridSnapHelper;
import io.reactivex.Observable;

public class CoStudyRoomActivity extends BaseActivity {

    @RequestParam
    private CoStudyRoom lessonRoom;
    @BindView(R.id.co_study_room_toolbar)
    TitleBar titleBar;
    @BindView(R.id.co_study_room_time)
    TextView openTime;

    @BindView(R.id.co_study_room_comment_entry)
    View commentEntry;
    @BindView(R.id.co_study_room_share_entry)
    View shareBtn;

    @BindView(R.id.co_study_room_new_comment_point)
    View newCommentPoint;
    @BindView(R.id.co_study_room_pager)
    RecyclerView seatPager;
    @BindView(R.id.co_study_room_seat)
    TextView holdSeat;

    @BindView(R.id.room_already_hold_seat_group)
    Group alreadyHoldSeatViews;
    @BindView(R.id.hint)
    TextView hint;

    @BindView(R.id.loading)
    View loading;

    @BindView(R.id.co_study_room_page_indicator)
    CirclePageIndicator pagerIndicator;

    private CoStudyRoomViewModel viewModel;
    /**
     * Created in initViewModel from the view model's live session; it is handed to each chat view
     * opened by onCommentClick.
     */
    private CoStudyRoomMessagePresenter messagePresenter;
    /**
     * Recorder tied to the room id and attached to the live session. refreshSeatHold replaces it,
     * and a successful upload sets it to null, which finishWithUpload uses to skip a repeat
     * upload.
     */
    private SnapshotRecorder seatHoldRequest;

    private SeatGridAdapter seatAdapter;
    protected GridLayoutManager layoutManager;
    /**
     * Per-second ticker that updates the duration text on visible seats; it is replaced on each
     * room-info event and disposed in onDestroy.
     */
    private Disposable durationDisposable;
    /**
     * Single five-minute timer started after a seat is taken; finishWithUpload cancels it if it is
     * still pending.
     */
    private Disposable refreshDisposable;
    @RequestParam
    private String shareId;
    @RequestParam
    private long userLectureId;
    /**
     * Set only after the recorder reports success; it lets a later exit skip a new upload and go
     * straight to the report page.
     */
    private boolean uploadDone;

    /**
     * True while the chat view opened from the comment entry is showing; it suppresses the
     * new-comment dot until onChatPanelClosed resets it.
     */
    private boolean chatVisible = false;

    @Override
    public int getLayoutResId() {
        return R.layout.coroom_study_room_activity;
    }

    /**
     * Views are set up before the view model because the engine callbacks call refreshSeats, which
     * needs seatAdapter and layoutManager. The back-press goal check is registered last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setupWindow(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setupStatusBar(getWindow());
        initViews();
        initViewModel();
        startStudyCheck();
    }

    /**
     * Both timers are disposed so their callbacks cannot reach views of a destroyed activity;
     * either may still be null if its timer was never started.
     */
    @Override
    public void onDestroy() {
        if (durationDisposable != null) {
            durationDisposable.dispose();
        }
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Registers checkStudyGoal as a back-press listener. The goal dialogs call this again when the
     * user chooses to continue, so the check runs again on the next back press.
     */
    private void startStudyCheck() {
        CoStudyRoomActivity activity = this;
        addBackPressListener(() -> activity.checkStudyGoal());
    }

    /**
     * Returns true when a dialog was shown instead of leaving. Remaining time is checked before
     * elapsed time: remaining 10 shows the remaining-time dialog; remaining 0 with elapsed 45
     * shows the target-reached dialog; both zero returns false.
     */
    private boolean checkStudyGoal() {
        if (viewModel.getRemainingMinutes() > 0) {
            showRemainingTimeDialog(viewModel.getRemainingMinutes());
            return true;
        } else if (viewModel.getElapsedMinutes() > 0) {
            showTargetReachedDialog(viewModel.getElapsedMinutes());
            return true;
        }
        return false;
    }

    /**
     * Builds the view model, its live session and the message presenter, attaches the snapshot
     * recorder and registers the engine callback before the LiveData observers. A ticket arriving
     * later leads to enterRoom, and the callback must already be in place to receive room info
     * from it.
     */
    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(CoStudyRoomViewModel.class);
        viewModel.setUserPrimeLectureId(userLectureId);
        viewModel.initLive(this);
        messagePresenter = new CoStudyRoomMessagePresenter(this, viewModel.getLive());
        messagePresenter.addListener(ProxyFactory.create(MessageViewContract.MessageView.class));
        seatHoldRequest = new SnapshotRecorder(lessonRoom.getId());
        seatHoldRequest.attach(viewModel.getLive());
        // Every engine event that changes who is seated updates the view model's user list first
        // and then calls refreshSeats, so the grid is always rebuilt from the view model's state.
        viewModel.getLive().addEngineCallback(new EngineCallback() {
                                                  @Override
                                                  public void onRoomInfo(RoomInfo roomInfo) {
                                                      List<Speaker> users = roomInfo.getSpeakingUserList();
                                                      viewModel.addSpeakers(users);
                                                      refreshSeats();
                                                      startDurationTimer();
                                                  }

                                                  @Override
                                                  public void onStartClass(long startTime) {
                                                      Log.d("onRoomInfo", startTime + "");
                                                  }

                                                  @Override
                                                  public void onError(int code) {
                                                      ToastUtils.showShort("Live error, code: " + code);
                                                      loading.setVisibility(View.GONE);
                                                      holdSeat.setVisibility(View.GONE);
                                                      hint.setVisibility(View.VISIBLE);
                                                      hint.setText("请稍后再试：" + code);
                                                  }

                                                  @Override
                                                  public void onMicCanceled(int code, int userId) {
                                                      viewModel.removeUser(userId);
                                                      refreshSeats();
                                                  }

                                                  @Override
                                                  public void onMicApproved(UserInfo micApprovedInfo, int userCount, boolean currentUserMicPermission, boolean currentUserOpenMicPermission, boolean currentUserSpeakerPermission, boolean currentUserOpenSpeaker) {
                                                      viewModel.addUser(micApprovedInfo);
                                                      refreshSeats();
                                                  }

                                                  @Override
                                                  public void onRunAsync(long sendId) {
                                                      Log.d("onRoomInfo", "");
                                                      runOnUiThread(() -> invokeAsyncOnLive(sendId));
                                                  }

                                                  private void invokeAsyncOnLive(long sendId) {
                                                      viewModel.getLive().invokeAsync(sendId);
                                                  }

                                                  @Override
                                                  public void onChatMessagedReceived(Message msg) {
                                                      if (chatVisible) {
                                                          return;
                                                      } else {
                                                          newCommentPoint.setVisibility(View.VISIBLE);
                                                      }
                                                  }

                                                  @Override
                                                  public void onVideoBitmap(int userId, int feedId, RotationBitmap bitmap) {
                                                      updateSeatVideo(feedId, bitmap);
                                                  }

                                                  @Override
                                                  public void onKickUserPkt(KickUserMessage message) {
                                                      User user = UserManager.getInstance().getCurrentUser();
                                                      if (message.targetUser == null || user == null || message.targetUser.getId() != user.getId()) {
                                                          return;
                                                      }
                                                      showKickedDialog();
                                                  }

                                                  @Override
                                                  public void onGeneralMsgPkt(GeneralMessage message) {
                                                      User user = UserManager.getInstance().getCurrentUser();
                                                      if (message.targetUserIds == null || (user != null && message.targetUserIds.contains(user.getId()))) {
                                                          String content = CollectionUtils2.isNotEmpty(message.message) ? message.message
                                                                  : "老师发现你违反了自习室公约。请检视自己的行为，注意发言素质，保证画面合规，认真学习哟～";
                                                          showCommentWarning(content);
                                                      }
                                                  }

                                                  @Override
                                                  public void onRoomExtraInfo(RoomExtraInfo message) {
                                                      viewModel.updateEntryTimes(message.getUserDurationMap());
                                                  }
                                              }
        );
        CoStudyRoomActivity activity = this;
        // The ticket, ticket error and hint-message observers all run on the main thread through
        // LiveData and are bound to this activity's lifecycle.
        viewModel.getTicketLiveData().observe(this, ticket -> activity.handleTicket(ticket));
        viewModel.getTicketError().observe(this, error -> activity.showLoadError(error));
        viewModel.getHintMessage().observe(this, text -> activity.handleHoldSeatResult(text));
        // The room is loaded only when one was passed in; the load-error observer below then
        // handles the failure or exit case.
        if (lessonRoom != null) {
            viewModel.loadStudyRoom(lessonRoom);
        }
        viewModel.getLoadError().observe(this, error -> activity.handleRoomError(error));
        viewModel.getToastMessage().observe(this, text -> activity.showCommentWarning(text));
    }

    /**
     * A ticket means the room can be entered: after enterRoom the seat button becomes available
     * and the loading spinner goes away.
     */
    private void handleTicket(Ticket ticket) {
        viewModel.enterRoom(ticket);
        holdSeat.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    private void showLoadError(Throwable error) {
        ToastUtils.showShort("" + error.getMessage());
        loading.setVisibility(View.GONE);
    }

    /**
     * A null hint is the success signal for taking a seat. The seat button is swapped for the
     * already-seated views, the grid is redrawn and a fresh recorder plus the five-minute timer
     * are started. Any non-null text is shown as a long toast.
     */
    private void handleHoldSeatResult(String text) {
        if (text == null) {
            holdSeat.setVisibility(View.GONE);
            alreadyHoldSeatViews.setVisibility(View.VISIBLE);
            refreshSeats();
            refreshSeatHold();
        } else {
            ToastUtils.showLong(text);
        }
    }

    /**
     * A null error opens the report page before finishing; a non-null error is toasted instead. In
     * both cases the activity finishes.
     */
    private void handleRoomError(Throwable error) {
        if (error == null) {
            openReportPage();
        } else {
            ToastUtils.showShort("" + error.getMessage());
        }
        finish();
    }

    /**
     * Replaces the recorder with a new one attached to the current live session, then starts the
     * five-minute timer. Nothing happens when no room was passed in.
     */
    private void refreshSeatHold() {
        if (lessonRoom == null) {
            return;
        }
        seatHoldRequest = new SnapshotRecorder(lessonRoom.getId());
        seatHoldRequest.attach(viewModel.getLive());
        startPeriodicRefresh();
    }

    /**
     * Returns -1 when the room, its episode or the teacher is missing; the adapter receives this
     * id at construction.
     */
    private long getTeacherUserId() {
        if (lessonRoom != null && lessonRoom.getEpisode() != null
                && lessonRoom.getEpisode().getTeacher() != null) {
            return lessonRoom.getEpisode().getTeacher().getUserId();
        }
        return -1L;
    }

    /**
     * For a 1080-pixel-wide screen the pager height is 1080 / 27 * 32 = 1280. The horizontal grid
     * with 2 rows, the adapter with 2 and 3, the snap helper with 2 rows and 3 columns and the
     * indicator with 3 columns all describe the same page of six seats, so they must change
     * together.
     */
    private void initViews() {
        // seat pager keeps a 27:32 aspect ratio relative to the screen width
        seatPager.getLayoutParams().height
                = (int) (ScreenUtils.getScreenWidth() / 27f * 32f);
        layoutManager = new GridLayoutManager(this, 2, RecyclerView.HORIZONTAL, false);
        seatPager.setLayoutManager(layoutManager);
        CoStudyRoomActivity activity = this;
        seatAdapter = new SeatGridAdapter(2, 3, getTeacherUserId(),
                userInfo -> activity.onSeatInform(userInfo));
        seatPager.setAdapter(seatAdapter);
        seatPager.addItemDecoration(new SeatItemDecoration());
        PagerGridSnapHelper pagerSnapHelper = new PagerGridSnapHelper();
        pagerSnapHelper.setRow(2).setColumn(3);
        pagerSnapHelper.attachToRecyclerView(seatPager);
        pagerIndicator.setRecyclerView(seatPager);
        pagerIndicator.setPageColumn(3);

        holdSeat.setOnClickListener(view -> activity.onHoldSeatClick(view));
        // Room-dependent setup runs only with a room. A room whose dispatched count has reached
        // its capacity, for example 30 of 30, gets a disabled "full" seat button.
        if (lessonRoom != null) {
            if (lessonRoom.getUserCapacity() <= lessonRoom.getDispatchedUserCount()) {
                holdSeat.setText("座位已满");
                holdSeat.setBackgroundResource(R.drawable.coroom_study_room_no_seat_bg);
                holdSeat.setClickable(false);
            }
            if (lessonRoom.getEpisode() != null) {
                Episode episode = lessonRoom.getEpisode();
                if (episode.getTitle() != null) {
                    String title;
                    // Titles longer than six characters are cut to their first six plus "...", so
                    // an eight-character title becomes nine characters; a title of six or fewer is
                    // shown whole.
                    if (episode.getTitle().length() > 6) {
                        title = episode.getTitle()
                                .substring(0, 6) + "...";
                        titleBar.setTitle(title);
                    } else {
                        titleBar.setTitle(episode.getTitle());
                    }
                }
                openTime.setText(ZixiTimeFormatter.formatClockTime(episode.getStartTime())
                        + "-"
                        + ZixiTimeFormatter.formatClockTime(episode.getEndTime()));
            }
            // The right text view of the title bar gets a 6dp dot drawn 5dp to the left of the
            // on-study count, which is first filled from the room's dispatched user count.
            Drawable drawable = getResources().getDrawable(R.drawable.coroom_study_room_title_point);
            drawable.setBounds(0, 0, DensityUtils.dp2px(6.0f), DensityUtils.dp2px(6.0f));
            titleBar.getRightTextView().setCompoundDrawables(drawable, null, null, null);
            titleBar.getRightTextView().setCompoundDrawablePadding(DensityUtils.dp2px(5.0f));
            titleBar.getRightTextView().setTextColor(0xFFAEB6C2);
            showOnStudyCount(lessonRoom.getDispatchedUserCount());
        }


        commentEntry.setOnClickListener(view -> activity.onCommentClick(view));
        shareBtn.setOnClickListener(view -> activity.onShareClick(view));
    }

    private void onSeatInform(UserInfo info) {
        showInformUserDialog(info);
    }

    /**
     * The click is reported to the analytics helper right away, whether or not the permissions are
     * later granted.
     */
    private void onHoldSeatClick(View view) {
        CoStudyRoomActivity activity = this;
        requestPermissionThen(this, () -> activity.showGalleryAfterPermission());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showGalleryAfterPermission() {
        showGalleryDialog();
    }

    /**
     * Opening the chat clears the unread dot and sets chatVisible, so later chat messages do not
     * show the dot until onChatPanelClosed runs.
     */
    private void onCommentClick(View view) {
        newCommentPoint.setVisibility(View.GONE);
        chatVisible = true;
        new CoStudyRoomChatView(messagePresenter, findViewById(R.id.chat_view))
                .show(this);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The share text includes the elapsed study minutes from the view model, formatted as a
     * duration, and the image comes from the share URL built from shareId.
     */
    private void onShareClick(View view) {
        shareStudyRoom(CoRoomApi.getStudyingShareUrl(shareId),
                "我已在#精品班#学霸自习室学习了" + ZixiTimeFormatter.formatDurationChinese(viewModel.getElapsedMinutes()) + "，一起加入吧～",
                this);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void onChatPanelClosed() {
        chatVisible = false;
    }

    /**
     * The count is put into a string resource and rendered as HTML, so the resource may carry
     * markup.
     */
    void showOnStudyCount(int count) {
        titleBar.getRightTextView()
                .setText(
                        Html.fromHtml(
                                getString(R.string.coroom_list_on_study_number, count)
                        )
                );
    }

    /**
     * Rebuilds the seat order in place in the view model's own list. Users of type 1 are inserted
     * at the front, which reverses their order among themselves; users whose speaker has video
     * open follow in list order, and teacherList collects everyone else at the end. Example: A
     * (video open), T (type 1), B (no speaker), C (type 1) ends as C, T, A, B. Without room info
     * nothing changes.
     */
    void refreshSeats() {
        RoomInfo roomInfo = viewModel.getLive().getRoomInfo();
        if (roomInfo == null) {
            return;
        }
        List<UserInfo> hasVideoList = new ArrayList<UserInfo>();
        List<UserInfo> teacherList = new ArrayList<UserInfo>();
        List<UserInfo> userInfoList = viewModel.getUserList();
        for (UserInfo userInfo : userInfoList) {
            Speaker speaker = roomInfo.getSpeakerByUid(userInfo.getId());
            if (userInfo.getType() == 1) {
                hasVideoList.add(0, userInfo);
            } else if (speaker != null && speaker.isVideoOpen()) {
                hasVideoList.add(userInfo);
            } else {
                teacherList.add(userInfo);
            }
        }
        userInfoList.clear();
        userInfoList.addAll(hasVideoList);
        userInfoList.addAll(teacherList);
        seatAdapter.setUsers(userInfoList);
        // The shown count is one less than the number of seated users and never negative: five
        // users show 4, and one or zero users show 0.
        showOnStudyCount(userInfoList.size() > 1 ? userInfoList.size() - 1 : 0);
    }

    /**
     * Only a seat whose view holder is bound gets the frame; off-screen positions give no view
     * holder and the bitmap is dropped.
     */
    private void updateSeatVideo(int uid, RotationBitmap bitmap) {
        int pos = seatAdapter.findUserPosition((long) uid);
        if (pos >= 0) {
            RecyclerView.ViewHolder viewHolder = seatPager.findViewHolderForAdapterPosition(pos);
            if (viewHolder instanceof SeatGridAdapter.SeatViewHolder) {
                ((SeatGridAdapter.SeatViewHolder) viewHolder).setVideoBitmap(bitmap);
            }
        }
    }

    /**
     * Any earlier ticker is disposed first so only one per-second update runs. Each tick builds a
     * holder-to-text map, applies it with updateSeatDurations and ignores errors.
     */
    private void startDurationTimer() {
        CoStudyRoomActivity activity = this;
        if (durationDisposable != null) {
            durationDisposable.dispose();
        }
        durationDisposable = Observable.interval(1L, TimeUnit.SECONDS)
                .observeOn(MainScheduler.mainThread())
                .map(tick -> activity.collectSeatDurations(tick))
                .subscribeOn(IoScheduler.io())
                .subscribe(entityList -> updateSeatDurations(entityList),
                        error -> ignoreError(error));
    }

    /**
     * Walks only the completely visible adapter positions and maps each through getDataIndex. Data
     * indexes above zero and below the user count get the time since that user's entry time. For
     * an entry time 90,000 ms in the past, the elapsed value is 90,000 ms before formatting.
     */
    private ArrayMap collectSeatDurations(Long tick)
            throws Exception {
        int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        ArrayMap<SeatGridAdapter.SeatViewHolder, String> map = new ArrayMap<>();
        for (int i = firstPosition; i <= lastPosition; i++) {
            int seatPos = seatAdapter.getDataIndex(i);
            if (seatPos > 0 && seatPos < seatAdapter.getUserCount()) {
                UserInfo userInfo = seatAdapter.getUsers().valueAt(seatPos);
                if (userInfo != null) {
                    RecyclerView.ViewHolder viewHolder = seatPager.findViewHolderForAdapterPosition(i);
                    if (viewHolder instanceof SeatGridAdapter.SeatViewHolder) {
                        map.put((SeatGridAdapter.SeatViewHolder) viewHolder,
                                TimeFormatter5.formatElapsed(System.currentTimeMillis() - userInfo.getEntryTime()));
                    }
                }
            }
        }
        return map;
    }

    /**
     * Applies each formatted duration to its view holder; the map comes from collectSeatDurations,
     * so keys are always seat view holders and values strings.
     */
    private static void updateSeatDurations(ArrayMap map) throws Exception {
        for (int i = 0; i < map.size(); i++) {
            ((SeatGridAdapter.SeatViewHolder) map.keyAt(i))
                    .setDuration((String) map.valueAt(i));
        }
    }

    /**
     * The report page receives the lecture id and the study room id; without a room nothing is
     * opened.
     */
    private void openReportPage() {
        if (lessonRoom == null) {
            return;
        }
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/costudyroom/user/report")
                .putParam("userLectureId", userLectureId)
                .putParam("studyRoomId", lessonRoom.getStudyRoomId())
                .build();
        Router.getInstance().open(this, request);
    }

    /**
     * Both listener callbacks finish the activity, so a kicked user leaves however the dialog is
     * closed.
     */
    private void showKickedDialog() {
        new ConfirmCancelDialog(
                CoStudyRoomActivity.this,
                getDialogManager(),
                "由于严重违法自习室公约，你被系统移出自习室",
                null,
                "知道了",
                new RefreshListener() {
                    @Override
                    public void refresh() {
                        finish();
                    }

                    @Override
                    public void onDetached() {
                        finish();
                    }
                }).show();
    }

    /**
     * Empty or null messages are ignored, so the view model's toast LiveData can post empty values
     * without opening a dialog.
     */
    private void showCommentWarning(String message) {
        if (CollectionUtils2.isEmpty(message)) {
            return;
        }
        new ConfirmCancelDialog(
                CoStudyRoomActivity.this,
                getDialogManager(),
                message,
                null,
                "知道了",
                null).show();
    }

    /**
     * Kept in a field so the retry in the denial dialog can subscribe the same consumer again,
     * which loops back into onPermissionResult with the same runnable.
     */
    private Consumer<Boolean> permissionConsumer;

    /**
     * Asks for audio, camera and storage permissions together; the runnable runs only when the
     * combined result is granted.
     */
    private void requestPermissionThen(FbActivity activity, Runnable runnable) {
        PermissionRequester permissionRequester = new PermissionRequester(activity);
        CoStudyRoomActivity self = this;
        permissionConsumer = granted -> self.onPermissionResult(runnable, activity, permissionRequester, granted);
        permissionRequester
                .request(Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permissionConsumer);
    }

    /**
     * On denial a non-cancelable dialog offers a retry, which asks for the same three permissions
     * again, or exit, which finishes the activity. So the user either grants them all or leaves.
     */
    private void onPermissionResult(Runnable runnable, FbActivity activity, PermissionRequester permissionRequester, Boolean granted)
            throws Exception {
        if (granted) {
            runnable.run();
        } else {
            new AlertDialog.Builder(activity)
                    .dialogManager(activity.getDialogManager())
                    .message("此功能需要允许录音、存储和视频权限")
                    .cancelable(false)
                    .positiveText("申请权限")
                    .negativeText("退出")
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            permissionRequester
                                    .request(Manifest.permission.RECORD_AUDIO,
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .subscribe(permissionConsumer);
                        }

                        @Override
                        public void onNegative() {
                            activity.finish();
                        }
                    })
                    .build()
                    .show();
        }
    }

    /**
     * Swallows ticker errors so a failed tick does not reach the default error handler.
     */
    private static void ignoreError(Throwable error) throws Exception {
    }

    /**
     * The preference file and key share one name and default to true, so the intro image dialog
     * shows until its refresh callback has run once. Only then is the flag stored false, and later
     * seat attempts go straight to the target dialog. Dismissing the intro through onDetached
     * finishes the activity instead.
     */
    private void showGalleryDialog() {
        SharedPreferences preferences = getSharedPreferences("show_co_study_demo_gallery_dialog", MODE_PRIVATE);
        if (preferences.getBoolean("show_co_study_demo_gallery_dialog", true)) {
            ShowImageListDialog dialog = new ShowImageListDialog(
                    CoStudyRoomActivity.this,
                    getDialogManager(),
                    new RefreshListener() {
                        @Override
                        public void refresh() {
                            showStudyTimeTargetDialog();
                            preferences.edit()
                                    .putBoolean("show_co_study_demo_gallery_dialog", false)
                                    .apply();
                        }

                        @Override
                        public void onDetached() {
                            finish();
                        }
                    }
            );
            dialog.show();
        } else {
            showStudyTimeTargetDialog();
        }
    }

    /**
     * A null user opens nothing; otherwise the report callback passes the student id and reason to
     * the view model.
     */
    private void showInformUserDialog(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        CoStudyRoomActivity activity = this;
        InformUserDialog dialog = new InformUserDialog(
                this,
                getDialogManager(),
                userInfo.getId(),
                userInfo.getAvatar(),
                userInfo.getName(),
                null,
                (studentId,
                 reason) -> activity.reportUser(studentId, reason));
        dialog.show();
    }

    private void reportUser(long studentId, String reason) {
        viewModel.informStudent(studentId, reason);
    }

    /**
     * The chosen minutes become the view model's target, which checkStudyGoal later compares
     * against. Only when sharedSuccess is true is a moment post opened with the planned duration
     * and the share URL built from shareId.
     */
    private void showStudyTimeTargetDialog() {
        new StudyTimeTargetDialog(
                this, false,
                new StudyTimeTargetDialog.Listener() {
                    @Override
                    public void onTargetSelected(int minutes, boolean sharedSuccess) {
                        viewModel.setTarget(minutes);
                        if (sharedSuccess) {
                            String content = "我在#精品班#学霸自习室计划自习" + ZixiTimeFormatter.formatDurationChinese(minutes) + "，一起加入吧";
                            String moment = CoRoomApi.getQuanziShareUrl(shareId);
                            postToMoment(moment, content);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .show();
    }

    /**
     * The listener's refresh re-registers the back-press check so the user can keep studying.
     * onDetached starts the upload with finish set to true, so the activity leaves once the upload
     * ends.
     */
    private void showRemainingTimeDialog(long remainingMinutes) {
        new ConfirmCancelDialog(
                CoStudyRoomActivity.this,
                getDialogManager(),
                "还差" + ZixiTimeFormatter.formatDurationChinese(remainingMinutes) + "分钟就达到你的自习目标了，确定要退出吗？",
                "确定退出",
                "继续自习",
                new RefreshListener() {
                    @Override
                    public void refresh() {
                        startStudyCheck();
                    }

                    @Override
                    public void onDetached() {
                        finishWithUpload(true);
                    }
                }).show();
    }

    /**
     * Same listener wiring as the remaining-time dialog; only the message, built from elapsed
     * minutes, differs.
     */
    private void showTargetReachedDialog(long elapsedMinutes) {
        new ConfirmCancelDialog(
                CoStudyRoomActivity.this,
                getDialogManager(),
                "你已经自习了" + ZixiTimeFormatter.formatDurationChinese(elapsedMinutes) + "分钟，完成设定的目标，何不趁热打铁继续学习呢？",
                "确定退出",
                "继续自习",
                new RefreshListener() {
                    @Override
                    public void refresh() {
                        startStudyCheck();
                    }

                    @Override
                    public void onDetached() {
                        finishWithUpload(true);
                    }
                }).show();
    }

    /**
     * Static so it can be used with any FbActivity. The dialog lists five channel values, and each
     * chosen channel builds its share info through buildShareItem. The wrapped callback only
     * forwards onSuccess to the dialog's own callback.
     */
    public static void shareStudyRoom(final String imageUrl, final String msgInfo, final FbActivity activity) {
        Callback2<Integer, ShareChannel.ShareInfoSource> itemCallback = (Callback2<Integer, ShareChannel.ShareInfoSource>) integer -> buildShareItem(msgInfo, imageUrl, integer);
        ShareDialog dialog = new ShareDialog(
                activity,
                activity.getDialogManager(),
                itemCallback,
                new int[]{5, 0, 1, 2, 4}) {
            @Override
            public ShareChannel.ShareCallback createCallback(int channel) {
                return new ForwardingShareCallback(super.createCallback(channel)) {
                    @Override
                    public void onSuccess(ShareInfo shareInfo) {
                        super.onSuccess(shareInfo);
                    }
                };
            }
        };
        dialog.show2(false);
    }

    /**
     * The image URL gets the QR flag for every channel except 5, so the same share picture appears
     * with or without a QR code depending on the channel.
     */
    private static ShareChannel.ShareInfoSource buildShareItem(String msgInfo, String imageUrl, Integer channel) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle(msgInfo);
        shareInfo.setImageUrl(ShareUtils.withShowQrFlag(
                imageUrl, channel != 5));
        return ShareChannels.createSource(shareInfo, channel);
    }

    /**
     * The created post carries one image, the given share URL, and a link with userLectureId put
     * in for %d; a userLectureId of 42 gives userLectureId=42 in the link. Request code 10000 is
     * set on the route.
     */
    private void postToMoment(String shareMoment, String shareMomentText) {
        List<String> images = new ArrayList<>();
        images.add(shareMoment);
        Router.getInstance().open(this,
                new RouteRequest.Builder()
                        .setUrl("/moment/post/create/quiet")
                        .putParam("text", shareMomentText)
                        .putParam("linkText", "精品班")
                        .putParam("link",
                                String.format(Locale.getDefault(),
                                        "/coroom/list?userLectureId=%d&source=圈子",
                                        userLectureId))
                        .putParam("images", images)
                        .setRequestCode(10000)
                        .build());
    }

    /**
     * One-shot timer: after five minutes onRefreshTick starts an upload without finishing the
     * activity, and timer errors are toasted.
     */
    private void startPeriodicRefresh() {
        CoStudyRoomActivity activity = this;
        refreshDisposable = Single.timer(5L, TimeUnit.MINUTES)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(tick -> activity.onRefreshTick(tick),
                        error -> logTimerError(error));
    }

    private void onRefreshTick(Long tick)
            throws Exception {
        finishWithUpload(false);
    }

    private static void logTimerError(Throwable t)
            throws Exception {
        ToastUtils.showShort("Message: " + t.getMessage());
    }

    /**
     * With finish true and an earlier successful upload, the report page opens and the activity
     * finishes at once. A null recorder can only occur after such a success, so it stops only
     * calls with finish false and prevents a second upload. With finish true a progress dialog
     * covers the upload until a callback dismisses it.
     */
    private void finishWithUpload(boolean finish) {
        if (finish && uploadDone) {
            openReportPage();
            finish();
            return;
        }

        if (seatHoldRequest == null) {
            return;
        }

        if (finish) {
            dialogManager.showProgress(this, "正在上传视频集锦");
        }
        // Only onRspSuccess marks the upload done. onRspResult and onApiException only dismiss
        // progress, toast and finish when finish is true, and uploadDone stays false.
        seatHoldRequest.startRecordingWithObserver(
                SnapshotRequestFactory.newSnapshotCallback(lessonRoom.getId()),
                new RspObserver<Boolean>() {
                    @Override
                    public void onRspSuccess(Boolean success) {
                        uploadDone = true;
                        seatHoldRequest = null;
                        if (finish) {
                            openReportPage();
                            dialogManager.dismissProgress();
                            finish();
                        }
                    }

                    @Override
                    public void onRspResult(BaseRsp<Boolean> result) {
                        if (finish) {
                            dialogManager.dismissProgress();
                            ToastUtils.showShort("视频上传失败");
                            finish();
                        }
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        if (finish) {
                            dialogManager.dismissProgress();
                            ToastUtils.showShort("视频生成失败");
                            finish();
                        }
                    }
                });
        // A still-pending five-minute timer is cancelled once an upload has started, so the timer
        // cannot start a second upload on top of one begun from the exit dialog.
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }

    }

}
