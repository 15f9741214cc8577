/*
 * Runs a live study room shown as a grid: the teacher's seat spans the first row and the students'
 * seats sit three to a row. onActivityCreated sets up chat, hooks up the view model's slide and
 * question data, registers the engine callbacks and then loads the room's detail, which fills the
 * adapter's users. The engine callbacks update the seats through findSeatViewHolder, which finds
 * only seats whose holders are bound on screen. Several inherited fields carry shared state under
 * their own names. viewMode holds the logged-in user's id, audioEnabled is set while that user is
 * muted by the teacher, loaded holds the own mic's muted state, muted is set while the chat panel
 * is open, and tabIndex counts unread chat messages.
 */
package com.vallenix.android.module.zixi.gridroom.analysis;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.VerticalAlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.data.KeynoteInfo;
import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.RotationBitmap;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.RoomEvent;
import com.vallenix.android.module.zixi.R;
import com.vallenix.android.module.zixi.apis.ZixiKeApi;
import com.vallenix.android.module.zixi.gridroom.base.RoomBaseFragment;
import com.vallenix.android.module.zixi.gridroom.chat.RoomMessagePresenter;
import com.vallenix.android.module.zixi.gridroom.widget.ViewExamQuestionsDialog;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.zixi.common.data.ZixiDetail;
import com.vallenix.android.zixi.common.data.ZixiLesson;
import com.vallenix.android.zixi.common.data.ZixiStudyRoom;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import io.reactivex.Single;
import unnamed.ChatStateListener;
import unnamed.CollectionUtils2;
import unnamed.GridDividerDecoration;
import unnamed.GridRoomType;
import unnamed.IoScheduler;
import unnamed.JsonUtils3;
import unnamed.MainScheduler;
import unnamed.ProxyUtils;
import unnamed.RoomChatView;
import unnamed.UserSession;

/**
 * The live grid room: the teacher's seat (slides or video) across the first row and the students'
 * seats three to a row below, filled from the room's detail and kept up to date from the live
 * engine (speakers, video frames, devices, slides, chat, the lesson's questions). The own mic is
 * switched with the audio button unless the teacher has muted it.
 */
public class GridLayoutRoomFragment extends RoomBaseFragment implements RoomChatView.ChatActionListener {
    /**
     * Protected so subclasses can reach the seats; created in onCreateView.
     */
    protected GridLayoutRoomAdapter adapter;
    /**
     * Created in onCreate from the room type of the host activity; its player is the engine source
     * for chat, the mic and video capture.
     */
    private GridlayoutRoomViewModel viewModel;

    /**
     * The id is stored under "zixiId", the key onCreate reads back into lessonId, as the playback
     * room does.
     */
    public static GridLayoutRoomFragment newInstance(long zixiId) {
        GridLayoutRoomFragment fragment = new GridLayoutRoomFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("zixiId", zixiId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * lessonId is set only when arguments exist, so a fragment made without newInstance keeps the
     * inherited value.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lessonId = getArguments().getLong("zixiId");
        }
        viewModel = (GridlayoutRoomViewModel) GridRoomType.getRoomType(getActivity()).createViewModel(requireActivity());
        // viewMode stays at its inherited value when nobody is logged in, so no seat is treated as
        // the own user's.
        if (UserSession.getInstance().isLoggedIn()) {
            viewMode = UserSession.getInstance().getUserId();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.zixi_room_grid_layout_fragment, container, false);
        ButterKnife.bind(this, view);
        titleBar.setTitleColor(R.color.zixi_room_time_color);
        // Position 0 (the teacher) takes the whole row, the students three to a row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        // Example: position 0 fills all 3 spans, and positions 1 to 3 share the next row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GridLayoutRoomAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridDividerDecoration());

        // Both the chat icon and the input wrapper open the same chat panel.
        audioBtn.setOnClickListener(this::onAudioClick);
        viewQuestion.setOnClickListener(this::onViewQuestionsClick);
        chat.setOnClickListener(this::onChatClick);
        view.findViewById(R.id.input_wrapper).setOnClickListener(this::onChatClick);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Chat uses the player's active engine, so the view model must already be set up, which
        // onCreate does.
        messagePresenter = new RoomMessagePresenter((FbActivity) requireActivity(), viewModel.getPlayer().getActiveEngine());
        messagePresenter.setView(ProxyUtils.wrap(null, ChatStateListener.class));
        // The slide URL goes to the adapter together with the last page index seen from the
        // engine, so a new slide file opens at the current page.
        viewModel.getPptPathLiveData().observe(this, url -> adapter.setPpt(url, questionIndex));
        viewModel.getQuestionsLiveData().observe(this, questions -> showExamQuestionsDialog());
        // Callbacks are registered before the detail request starts, so engine events are not
        // missed while it loads.
        registerEngineCallback();
        loadZixiDetail(lessonId);
    }

    /**
     * Teacher-muted users get a toast; otherwise the own mic is opened when it is off and closed
     * when it is on.
     */
    private void onAudioClick(View view) {
        // audioEnabled set means muted by the teacher, so the own user cannot switch the mic.
        if (audioEnabled) {
            ToastUtils.showLong("你已被老师禁言，无法操作。");
        } else if (loaded) {
            viewModel.getPlayer().unMuteLocalMic();
            updateAudioState(viewMode, false);
        } else {
            viewModel.getPlayer().muteLocalMic();
            updateAudioState(viewMode, true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onViewQuestionsClick(View view) {
        viewModel.loadQuestions(null, true);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Opens the chat panel; the unread count is reset and not counted until the panel closes.
     */
    private void onChatClick(View view) {
        // Without a message presenter the click only reports the tap.
        if (messagePresenter != null) {
            tabIndex = 0;
            muted = true;
            imUnreadNum.setVisibility(View.GONE);
            // A new chat view is built for each opening of the panel.
            questionPresenter = new RoomChatView(messagePresenter, getView().findViewById(R.id.chat_view), this);
            questionPresenter.show((FbActivity) requireActivity(), this);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    protected void registerEngineCallback() {
        viewModel.getPlayer().addEngineCallback(new EngineCallback() {
            @Override
            public void onConnected() {
                // Capture starts on each connect and stops in onDestroyView.
                viewModel.getPlayer().openVideoCapture();
            }

            @Override
            public void onRoomInfo(RoomInfo roomInfo) {
                // The speakers are marked on the IO scheduler, the seats redrawn on the main thread.
                Single.<Boolean>create(emitter -> {
                    List<Speaker> users = roomInfo.getSpeakingUserList();
                    viewModel.updateSpeakers(users);
                    updateSpeakerPermissions(users);
                    emitter.onSuccess(true);
                }).subscribeOn(IoScheduler.io())
                        .observeOn(MainScheduler.mainThread())
                        .subscribe(r -> adapter.notifyDataSetChanged(), Throwable::printStackTrace);
                // This runs straight away, while the speaker work on the Single is still in
                // progress.
                if (roomInfo.isClassStart()) {
                    chatVisible = true;
                    startTime = roomInfo.getStartTime();
                }
            }

            @Override
            public void onStartClass(long time) {
                chatVisible = true;
                startTime = time;
            }

            @Override
            public void onEndClass() {
                showEndClassDialog();
            }

            @Override
            public void onError(int errCode) {
                ToastUtils.showLong("Live error, code: " + errCode);
            }

            @Override
            public void onChatMessagedReceived(Message message) {
                // Counted on the badge only while the chat panel is closed.
                if (muted) {
                    return;
                }
                // Example: after the panel closes the count is 0, so two messages later the badge
                // reads "2".
                tabIndex++;
                imUnreadNum.setVisibility(View.VISIBLE);
                imUnreadNum.setText(String.valueOf(tabIndex));
            }

            @Override
            public void onVideoBitmap(int j, int userId, RotationBitmap rotationBitmap) {
                // A frame for a user whose seat is not bound on screen is dropped.
                GridLayoutRoomAdapter.SeatViewHolder holder = findSeatViewHolder(userId);
                if (holder != null) {
                    holder.setVideoBitmap(rotationBitmap);
                }
            }

            @Override
            public void onRoomEvent(RoomEvent roomEvent) {
                // Type 2 carries the questions' visibilities as a JSON array of booleans.
                if (roomEvent.type == 2 && CollectionUtils2.isNotEmpty(roomEvent.extra)) {
                    // A parse failure is only logged, and the questions are not reloaded.
                    try {
                        viewModel.loadQuestions(JsonUtils3.fromJson(roomEvent.extra, Boolean[].class), true);
                    } catch (Exception e) {
                        Log.e("OnRoomEvent:", String.valueOf(e.getMessage()));
                    }
                }
            }

            @Override
            public void onDeviceEvent(int userId, boolean audioOff, boolean videoOff) {
                // When the seat is not on screen neither the video nor the audio state is updated,
                // so the own audio button is not changed either.
                GridLayoutRoomAdapter.SeatViewHolder holder = findSeatViewHolder(userId);
                if (holder != null) {
                    holder.showVideo(!videoOff);
                    updateAudioState(userId, audioOff);
                }
            }

            @Override
            public void onMuteMic(int id, boolean mute) {
                // 0 is every user; for the own user the teacher's mute also locks the button.
                if (id == 0 || id == viewMode) {
                    // Example: a teacher mute sent with id 0 locks the own button and shows it
                    // muted. With another user's id, only that user's seat changes.
                    audioEnabled = mute;
                    updateAudioState(viewMode, mute);
                } else {
                    updateAudioState(id, mute);
                }
            }

            @Override
            public void onKeynoteInfo(KeynoteInfo keynoteInfo) {
                // The page index is stored so a later slide URL from the view model opens at this
                // page.
                questionIndex = keynoteInfo.getCurrentPageIndex();
                viewModel.switchKeynote(keynoteInfo);
            }

            @Override
            public void onPageTo(int pageIndex) {
                questionIndex = pageIndex;
                // Null or any other holder type leaves the page unchanged until the teacher seat
                // is bound again.
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
                if (holder instanceof GridLayoutRoomAdapter.TeacherLiveViewHolder) {
                    ((GridLayoutRoomAdapter.TeacherLiveViewHolder) holder).setPptPage(pageIndex);
                }
            }
        });
    }

    /**
     * For the current user, audioEnabled (muted by the teacher) is the inverse of the permission.
     */
    protected void updateSpeakerPermissions(List<Speaker> users) {
        // Called on the IO scheduler from onRoomInfo; a null list leaves audioEnabled as it was.
        if (users == null) {
            return;
        }
        for (Speaker user : users) {
            // If the user appears more than once, the last matching entry decides.
            if (user.getId() == viewMode) {
                audioEnabled = !user.hasAudioPermission();
            }
        }
    }

    private GridLayoutRoomAdapter.SeatViewHolder findSeatViewHolder(int userId) {
        // A negative position means the user has no seat in the adapter.
        int position = adapter.findUserPosition(userId);
        if (position >= 0) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof GridLayoutRoomAdapter.SeatViewHolder) {
                return (GridLayoutRoomAdapter.SeatViewHolder) holder;
            }
        }
        return null;
    }

    /**
     * The own user's state also sets the audio button's icon; the seat shows the mute for anyone.
     */
    private void updateAudioState(int userId, boolean mute) {
        // Only the own user's state updates loaded and the audio button; every user's seat is
        // updated if it is on screen.
        if (userId == viewMode) {
            loaded = mute;
            audioBtn.setImageResource(mute ? R.drawable.zixi_audio_off_icon : R.drawable.zixi_audio_open_icon);
        }
        GridLayoutRoomAdapter.SeatViewHolder holder = findSeatViewHolder(userId);
        if (holder != null) {
            holder.setMute(mute);
        }
    }

    /**
     * The room's users and title come from the lesson of this room (the first one when none
     * matches); a failed load leaves the room.
     */
    private void loadZixiDetail(long zixiId) {
        // The response is observed on the main thread, so the adapter and the title bar are
        // updated directly.
        ZixiKeApi.create().zixiDetail(zixiId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<ZixiDetail>>() {
                    @Override
                    public void onData(BaseRsp<ZixiDetail> response) {
                        ZixiDetail detail = response.getData();
                        if (detail == null || !CollectionUtils2.isNotEmpty(detail.lessonList)) {
                            ToastUtils.showShort(R.string.load_data_fail);
                            requireActivity().finish();
                            return;
                        }
                        // The first lesson's room is the fallback when no lesson matches the view
                        // model's lesson id.
                        ZixiStudyRoom studyRoom = detail.lessonList.get(0).getStudyRoom();
                        for (ZixiLesson lesson : detail.lessonList) {
                            // Later matching lessons override earlier ones.
                            if (lesson.getStudyRoom() != null && lesson.getStudyRoom().getId() == viewModel.getLessonId()) {
                                studyRoom = lesson.getStudyRoom();
                            }
                        }
                        // With no room found, the title and episode stay unset, but the users are
                        // still passed on below.
                        if (studyRoom != null) {
                            viewModel.setStudyRoom(studyRoom);
                            titleBar.setTitle(studyRoom.getShortTitle());
                            viewModel.setEpisode(studyRoom.getEpisode());
                            adapter.setEpisode(studyRoom.getEpisode());
                        }
                        adapter.setUsers(viewModel.getUsers());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        ToastUtils.showShort(R.string.load_data_fail);
                        requireActivity().finish();
                    }
                });
    }

    private void showExamQuestionsDialog() {
        // One dialog is reused for the life of the fragment.
        if (questionsDialog == null) {
            questionsDialog = new ViewExamQuestionsDialog(requireContext(), ((BaseActivity) requireActivity()).getDialogManager(), false);
        }
        // The dialog's contents are refreshed from the current question data each time, even while
        // it is already showing.
        questionsDialog.showQuestions(viewModel.getQuestionsLiveData().getValue());
        if (!questionsDialog.isShowing()) {
            questionsDialog.show();
        }
    }

    private void showEndClassDialog() {
        // Not cancellable and with no negative button, so the only way out is the exit button,
        // which returns RESULT_OK to the caller.
        new VerticalAlertDialog.Builder(requireContext())
                .setDialogManager(((BaseActivity) requireActivity()).getDialogManager())
                .setMessage("本场自习结束")
                .setPositiveText("退出")
                .setNegativeText(null)
                .setCancelable2(false)
                .setListener(new VerticalAlertDialog.DialogButtonListener() {
                    @Override
                    public void onPositive() {
                        requireActivity().setResult(Activity.RESULT_OK);
                        requireActivity().finish();
                    }
                }).create().show();
    }

    @Override
    public void onDestroyView() {
        // Stops the capture started in onConnected before the view goes away.
        viewModel.getPlayer().closeVideoCapture();
        super.onDestroyView();
    }

    @Override
    public void onDismiss() {
        // Closing the chat panel lets new messages be counted on the badge again.
        muted = false;
    }

    @Override
    public void onMessageLongClick(Message message) {
    }
}
