/*
 * Presents a room as a three-column grid whose first item spans the full width and whose other
 * items are seats, and keeps it in step with callbacks from the view model's player engine.
 * onCreate reads the id and builds the view model, onCreateView sets up the grid and bottom bar,
 * and onActivityCreated then creates the chat presenter, registers the engine callback and loads
 * the room details. Engine callbacks update speakers off the main thread, seek the player, route
 * video frames and device states to seat holders, and track the slide page and an unread chat
 * count. Shared fields such as questionIndex, muted and tabIndex are written by these callbacks
 * and read by the click handlers and keynote updates.
 */
package com.vallenix.android.module.zixi.gridroom.analysis;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.data.KeynoteInfo;
import com.vallenix.android.module.video.data.MediaInfo;
import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.RotationBitmap;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.RoomEvent;
import com.vallenix.android.module.zixi.R;
import com.vallenix.android.module.zixi.apis.ZixiKeApi;
import com.vallenix.android.module.zixi.gridroom.base.OfflineBottomBar;
import com.vallenix.android.module.zixi.gridroom.base.RoomBaseFragment;
import com.vallenix.android.module.zixi.gridroom.chat.RoomMessagePresenter;
import com.vallenix.android.module.zixi.gridroom.widget.ViewExamQuestionsDialog;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.zixi.common.data.ZixiDetail;
import com.vallenix.android.zixi.common.data.ZixiStudyRoom;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.GridDividerDecoration;
import unnamed.GridRoomType;
import unnamed.IoScheduler;
import unnamed.JsonUtils3;
import unnamed.CollectionUtils2;
import unnamed.MainScheduler;
import io.reactivex.SingleEmitter;
import unnamed.RoomChatView;
import io.reactivex.Single;
import unnamed.ChatStateListener;
import unnamed.ProxyUtils;
import unnamed.UserSession;

public class GridLayoutPlaybackFragment extends RoomBaseFragment implements RoomChatView.ChatActionListener {
    protected GridLayoutRoomAdapter adapter;

    private OfflineBottomBar bottomBar;
    @BindView(R.id.video_bar_wrapper)
    ViewGroup bottomWrapper;
    /**
     * Starts false, meaning the bar is at its normal position; toggleBottomBar flips it on each
     * call.
     */
    private boolean bottomBarHidden = false;
    /**
     * Guards the LiveData observers so repeated bindEvents calls do not register them more than
     * once.
     */
    private boolean eventsBound = false;
    private GridlayoutRoomViewModel viewModel;
    @BindView(R.id.input_wrapper)
    View inputWrapper;

    /**
     * The id is stored under "zixiId", the same key onCreate reads back into lessonId.
     */
    public static GridLayoutPlaybackFragment newInstance(long zixiId) {
        GridLayoutPlaybackFragment fragment = new GridLayoutPlaybackFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("zixiId", zixiId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lessonId = getArguments().getLong("zixiId");
        }
        // The view model is scoped to the activity, so the player and live data it holds outlive
        // this fragment's view.
        viewModel = (GridlayoutRoomViewModel) GridRoomType.getRoomType(getActivity()).createViewModel(requireActivity());
        if (UserSession.getInstance().isLoggedIn()) {
            // viewMode holds the signed-in user's id and is later compared with speaker and
            // device-event user ids to find this user's own entry.
            viewMode = UserSession.getInstance().getUserId();
        }
    }

    /**
     * Runs after every speaker update; click listeners are simply replaced each time, while the
     * observers are added only on the first call.
     */
    void bindEvents() {
        viewQuestion.setOnClickListener(this::onViewQuestionsClick);
        chat.setOnClickListener(this::onChatClick);
        if (!eventsBound) {
            eventsBound = true;
            viewModel.getPptPathLiveData().observe(this, this::updateKeynote);
            viewModel.getQuestionsLiveData().observe(this, this::onQuestionsUpdated);
        }
    }

    private void onViewQuestionsClick(View view) {
        showExamQuestionsDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onChatClick(View view) {
        // Without a message presenter the click is only tracked and no chat view opens.
        if (messagePresenter == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // Opening chat resets the unread count and sets muted so onChatMessagedReceived stops
        // counting until onDismiss clears it.
        tabIndex = 0;
        muted = true;
        imUnreadNum.setVisibility(View.GONE);
        questionPresenter = new RoomChatView(messagePresenter, getView().findViewById(R.id.chat_view), this);
        questionPresenter.show((FbActivity) requireActivity(), this);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void updateKeynote(String url) {
        // questionIndex is the page last reported by onKeynoteInfo or onPageTo, so a new slide
        // path opens at that page.
        adapter.setPpt(url, questionIndex);
    }

    private void onQuestionsUpdated(List exerciseInfos) {
        // Any change to the questions list reopens or refreshes the questions dialog.
        showExamQuestionsDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.zixi_room_grid_layout_fragment, container, false);
        ButterKnife.bind(this, view);
        titleBar.setTitleColor(R.color.zixi_room_time_color);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 takes all three spans and every later position takes one, so seats
                // fill rows of three under the full-width first item.
                return position == 0 ? 3 : 1;
            }
        });
        recyclerView.addItemDecoration(
                new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                    }
                });
        recyclerView.setLayoutManager(layoutManager);
        // The adapter must exist before initBottomBar, which installs its click listener.
        adapter = new GridLayoutRoomAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridDividerDecoration());

        initBottomBar();
        return view;
    }

    private void initBottomBar() {
        // The bar is attached to bottomWrapper and drives the same player the view model owns.
        bottomBar = new OfflineBottomBar(bottomWrapper, viewModel.getPlayer(), result -> handleResult(result));
        adapter.setClickListener(this::onAdapterItemClick);
        // The right title icon, the audio button and the text input are hidden in this layout.
        titleBar.getRightImgageView().setVisibility(View.GONE);
        audioBtn.setVisibility(View.GONE);
        inputWrapper.setVisibility(View.GONE);
    }

    private void onAdapterItemClick(View view) {
        // Tapping any grid item slides the bottom bar out or back.
        toggleBottomBar();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The presenter is built from the player's active engine, so it depends on the view model
        // created in onCreate.
        messagePresenter = new RoomMessagePresenter((FbActivity) requireActivity(), viewModel.getPlayer().getActiveEngine());
        messagePresenter.setView(ProxyUtils.wrap(null, ChatStateListener.class));

        // The callback is registered before the detail request so room events arriving during
        // loading are handled.
        registerEngineCallback();

        loadZixiDetail(this.lessonId);
    }

    protected void registerEngineCallback() {
        viewModel.getPlayer().addEngineCallback(new EngineCallback() {

            @Override
            public void onMediaInfo(MediaInfo mediaInfo) {
                // Each time media info arrives, playback is moved back to the start.
                viewModel.getPlayer().seek(0);
            }

            @Override
            public void onRoomInfo(RoomInfo roomInfo) {
                Log.e("Liveinfo", "onRoomInfo");
                // Speaker lists are applied on an IO thread; the adapter refresh and event binding
                // then run on the main thread once the Single succeeds.
                Single.<Boolean>create(emitter -> updateSpeakers(roomInfo, emitter))
                        .subscribeOn(IoScheduler.io())
                        .observeOn(MainScheduler.mainThread())
                        .subscribe(this::onSpeakersUpdated);
            }

            private void updateSpeakers(RoomInfo roomInfo, SingleEmitter emitter) throws Exception {
                List<Speaker> users = roomInfo.getSpeakingUserList();
                // The view model's speakers are updated first, then this user's permission is
                // derived from the same list.
                viewModel.updateSpeakers(users);
                updateSpeakerPermissions(users);
                emitter.onSuccess(true);
            }

            private void onSpeakersUpdated(Boolean r) throws Exception {
                adapter.notifyDataSetChanged();
                bindEvents();
            }

            @Override
            public void onStartClass(long time) {
                // Marks chat as visible once the class start is reported; the time is only logged.
                chatVisible = true;
                Log.e("Liveinfo", "startTime：" + time);
            }

            @Override
            public void onEndClass() {
                // Refreshes the full-width item at position 0. The bottom bar is toggled and
                // autoplay started only while bottomBarHidden is true.
                adapter.notifyItemChanged(0);
                if (bottomBarHidden) {
                    toggleBottomBar();
                    bottomBar.autoPlay();
                }
            }

            @Override
            public void onError(int errCode) {
                Log.e("Liveinfo", "startTime：" + startTime);
                ToastUtils.showLong("Live error, code: " + errCode);
            }

            @Override
            public void onRunAsync(long time) {
                // Seek requests are dropped while the fragment is not resumed, which avoids
                // touching the player from a paused screen.
                if (!isResumed()) {
                    return;
                }
                // The callback may arrive off the main thread, so the seek is posted to the UI
                // thread.
                requireActivity().runOnUiThread(() -> seekTo(time));
            }

            private void seekTo(long time) {
                // The player takes an int, so the long time is narrowed before seeking.
                viewModel.getPlayer().seek((int) time);
            }

            @Override
            public void onChatMessagedReceived(Message message) {
                Log.e("Liveinfo", "onChatMessagedReceived");

                // While the chat view is open no unread badge is shown.
                if (muted) {
                    return;
                }
                // tabIndex doubles as the unread counter; for example three messages after closing
                // chat show the badge text "3".
                tabIndex++;
                imUnreadNum.setVisibility(View.VISIBLE);
                imUnreadNum.setText(String.valueOf(tabIndex));
            }

            @Override
            public void onVideoBitmap(int j, int userId, RotationBitmap rotationBitmap) {
                updateSeatVideo(userId, rotationBitmap);
            }

            @Override
            public void onRoomEvent(RoomEvent roomEvent) {
                Log.e("Liveinfo", "onRoomEvent: " + roomEvent.extra);
                switch (roomEvent.type) {
                    // Only event type 2 is handled; every other type is logged and ignored.
                    case 2:
                        // extra holds a JSON array of booleans
                        if (CollectionUtils2.isNotEmpty(roomEvent.extra)) {
                            try {
                                Boolean[] data = JsonUtils3.fromJson(roomEvent.extra, Boolean[].class);
                                // Parse failures are logged and the questions are left unchanged.
                                viewModel.loadQuestions(data, true);
                            } catch (Exception e) {
                                Log.e("OnRoomEvent:", e.getMessage());
                            }
                        }
                        break;
                }
            }

            @Override
            public void onDeviceEvent(int userId, boolean audioOff, boolean videoOff) {
                Log.e("Liveinfo", "onDeviceEvent: " + adapter.findUserPosition(userId) + " audio " + audioOff + " video: " + videoOff);
                onDeviceStateChanged(userId, audioOff, videoOff);
            }

            @Override
            public void onKeynoteInfo(KeynoteInfo keynoteInfo) {
                Log.e("Liveinfo", "onKeynoteInfo: " + keynoteInfo.getId());
                // The page index is recorded before the keynote switch so later slide updates in
                // updateKeynote use this keynote's current page.
                questionIndex = keynoteInfo.getCurrentPageIndex();
                viewModel.switchKeynote(keynoteInfo);
            }

            @Override
            public void onPageTo(int pageIndex) {
                Log.e("Liveinfo", "onPageTo: " + pageIndex);
                questionIndex = pageIndex;
                // Also stored in questionIndex so a later slide path change opens at the same
                // page.
                updateTeacherView(pageIndex);
            }
        });
    }

    protected void updateSpeakerPermissions(List<Speaker> users) {
        // A null list leaves audioEnabled untouched, as does a list with no entry matching
        // viewMode.
        if (users == null) return;
        for (Speaker user : users) {
            if (user.getId() == viewMode) {
                // audioEnabled is set to the opposite of the permission flag; if several entries
                // match, the last one wins.
                audioEnabled = !user.hasAudioPermission();
            }
        }
    }

    private void updateTeacherView(int pageIndex) {
        // The holder is null when position 0 is not laid out, in which case the page change is not
        // applied to any view.
        RecyclerView.ViewHolder v = recyclerView.findViewHolderForAdapterPosition(0);
        if (v instanceof GridLayoutRoomAdapter.TeacherLiveViewHolder) {
            ((GridLayoutRoomAdapter.TeacherLiveViewHolder) v).setPptPage(pageIndex);
        }
    }

    private void updateSeatVideo(int userId, RotationBitmap bitmap) {
        int position = adapter.findUserPosition(userId);
        // A negative position means the adapter has no seat for this user, so the frame is
        // dropped.
        if (position >= 0) {
            RecyclerView.ViewHolder v = recyclerView.findViewHolderForAdapterPosition(position);
            if (v instanceof GridLayoutRoomAdapter.SeatViewHolder) {
                ((GridLayoutRoomAdapter.SeatViewHolder) v).setVideoBitmap(bitmap);
            }
        }
    }

    /**
     * Returns null when the user has no seat, the seat is not currently bound, or the holder at
     * that position is not a seat.
     */
    private GridLayoutRoomAdapter.SeatViewHolder findSeatViewHolder(int userId) {
        int position = adapter.findUserPosition(userId);
        if (position >= 0) {
            RecyclerView.ViewHolder v = recyclerView.findViewHolderForAdapterPosition(position);
            if (v instanceof GridLayoutRoomAdapter.SeatViewHolder) {
                return (GridLayoutRoomAdapter.SeatViewHolder) v;
            }
        }
        return null;
    }

    private void onDeviceStateChanged(int userId, boolean audioOff, boolean videoOff) {
        GridLayoutRoomAdapter.SeatViewHolder seatViewHolder = findSeatViewHolder(userId);
        if (seatViewHolder != null) {
            // videoOff is passed through as is; audio is handled only when the seat holder is
            // found.
            seatViewHolder.showVideo(videoOff);
            // loaded becomes the inverse of audioOff, so audioOff false gives loaded true.
            updateAudioState(userId, !audioOff, true);
        }
    }

    private void updateAudioState(int userId, boolean loaded, boolean audioOff) {
        if (userId == viewMode) {
            // Only this user's own event updates the stored loaded flag and the audio button icon.
            this.loaded = loaded;
            if (this.loaded) {
                // For example loaded true, from audioOff false, selects the off icon, and loaded
                // false selects the open icon.
                audioBtn.setImageResource(R.drawable.zixi_audio_off_icon);
            } else {
                audioBtn.setImageResource(R.drawable.zixi_audio_open_icon);
            }
        }
        GridLayoutRoomAdapter.SeatViewHolder seatViewHolder = findSeatViewHolder(userId);
        if (seatViewHolder != null) {
            // The seat's mute state follows loaded for any user with a bound seat.
            seatViewHolder.setMute(loaded);
        }
    }

    private void loadZixiDetail(long zixiId) {
        // saveStudyRoom runs on an IO thread via doOnNext before the response is switched to the
        // main thread for onData.
        ZixiKeApi.create().zixiDetail(zixiId).observeOn(IoScheduler.io()).doOnNext(this::saveStudyRoom)
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<ZixiDetail>>() {
                    @Override
                    public void onData(BaseRsp<ZixiDetail> response) {
                        // Users are pushed to the adapter before the emptiness check, so the grid
                        // fills even when the response has no lessons.
                        adapter.setUsers(viewModel.getUsers());
                        if (response.getData() == null
                                || !CollectionUtils2.isNotEmpty(response.getData().lessonList)) {
                            return;
                        }
                        // Only the first lesson's study room sets the title and the episode, on
                        // both the view model and the adapter.
                        ZixiStudyRoom studyRoom = response.getData().lessonList.get(0).getStudyRoom();
                        if (studyRoom != null) {
                            titleBar.setTitle(studyRoom.getShortTitle());
                            viewModel.setEpisode(studyRoom.getEpisode());
                            adapter.setEpisode(studyRoom.getEpisode());
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        ToastUtils.showShort(R.string.load_data_fail);
                        // A failed detail load closes the whole activity after the toast.
                        requireActivity().finish();
                    }
                });
    }

    @Override
    public void onMessageLongClick(Message message) {

    }

    /**
     * Repeats the null and empty checks of onData so only a present first-lesson study room is
     * stored in the view model.
     */
    private void saveStudyRoom(BaseRsp rsp) throws Exception {
        ZixiDetail exerciseInfoList = (ZixiDetail) rsp.getData();
        if (exerciseInfoList != null
                && exerciseInfoList.lessonList != null
                && exerciseInfoList.lessonList.size() > 0
                && exerciseInfoList.lessonList.get(0).getStudyRoom() != null) {
            viewModel.setStudyRoom(exerciseInfoList.lessonList.get(0).getStudyRoom());
        }
    }

    private void showExamQuestionsDialog() {
        // The dialog is created once and reused; each call refreshes its contents with the current
        // questions value.
        if (questionsDialog == null) {
            questionsDialog = new ViewExamQuestionsDialog(requireContext(), ((BaseActivity) requireActivity()).getDialogManager(), false);
        }
        questionsDialog.showQuestions(viewModel.getQuestionsLiveData().getValue());
        // show is skipped when the dialog is already visible, so repeated updates only replace the
        // questions.
        if (!questionsDialog.isShowing()) {
            questionsDialog.show();
        }
    }

    @Override
    public void onPause() {
        // Called before the superclass pause on every pause.
        bottomBar.autoPlay();
        super.onPause();
    }

    private void toggleBottomBar() {
        // The offset is twice the wrapper's current height, for example a 120-pixel bar moves 240
        // pixels; before layout the height is 0 and the bar does not move.
        int offset = (bottomWrapper.getHeight() << 1);
        // When the flag is false the bar moves down by the offset, and when it is true it moves
        // back to translation 0. The flag is flipped afterwards.
        bottomWrapper.animate().translationY(bottomBarHidden ? 0 : offset).start();
        bottomBarHidden ^= true;
    }

    @Override
    public void onDismiss() {
        // Closing the chat view lets new messages increment the unread badge again.
        muted = false;
    }

    private static void handleResult(Boolean r) {

    }
}
