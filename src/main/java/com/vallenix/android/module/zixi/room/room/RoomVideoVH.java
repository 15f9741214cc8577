/*
 * Drives the video page of a study room shown as a RecyclerView row: a teacher video slot, the
 * user's own small video with a mic icon, up to eight student avatars, the teacher's name and
 * avatar, and a scrolling chat list. bind wires everything once: it builds the two lists,
 * registers the holder as a lifecycle observer, watches the presenter's lesson data and adds an
 * engine callback. That callback routes video frames, teacher presence, ban and mute changes and
 * incoming messages into the views. State shared across these paths is bigVideoMain, which picks
 * the view that shows the teacher, teacherUserId taken from the lesson, and the pending at-me
 * message.
 */
package com.vallenix.android.module.zixi.room.room;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.module.video.components.InputComponent;
import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.RotationBitmap;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.module.video.view.VideoViewNew;
import com.vallenix.android.module.zixi.R;
import com.vallenix.android.module.zixi.room.ZixiRoomPresenter;
import com.vallenix.android.zixi.common.data.ZixiLesson;
import com.vallenix.android.zixi.common.data.ZixiStudyRoom;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.AvatarLoader2;
import unnamed.BoundedList;
import unnamed.ChatMessages;
import unnamed.DimenUtils;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import unnamed.ListUtils;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.Pausable;
import unnamed.UserSession;
import unnamed.ValueConsumer;
import unnamed.ViewUtils;

/**
 * Implements Pausable so a host can pause and resume both video views, and LifecycleObserver so
 * ON_DESTROY stops them.
 */
class RoomVideoVH extends RecyclerView.ViewHolder implements Pausable, LifecycleObserver {
    @BindView(R.id.room_big_video)
    VideoViewNew bigVideoView;
    @BindView(R.id.room_little_video_area)
    View mineVideoArea;
    @BindView(R.id.room_little_video)
    VideoViewNew littleVideoView;
    @BindView(R.id.room_little_video_audio_state)
    ImageView littleVideoAudioView;
    @BindView(R.id.room_teacher_avatar)
    ImageView teacherAvatarView;
    @BindView(R.id.room_teacher_name)
    TextView teacherNameView;
    @BindView(R.id.room_student_recycler_view)
    RecyclerView studentRecyclerView;
    @BindView(R.id.room_teacher_not_online)
    View teacherNotOnline;
    @BindView(R.id.at_me_container)
    View atMeContainer;
    @BindView(R.id.room_message_list)
    RecyclerView messageRecyclerView;
    @BindView(R.id.room_message_input_tip)
    View messageInputTipView;

    /**
     * When true the teacher renders in bigVideoView and the user's own camera in littleVideoView;
     * every routing site reads it, and nothing in this class assigns it again.
     */
    private boolean bigVideoMain = true;
    /**
     * Set by bindTeacher from the lesson; the engine callbacks compare incoming user ids against
     * it, so it holds 0 until a lesson has been bound.
     */
    private long teacherUserId;
    /**
     * Latest message that mentions the user, kept while the at-me banner shows so a tap can scroll
     * to it; hideAtMe clears it.
     */
    private Message atMeMessage;
    private MessageAdapter messageAdapter;
    /**
     * Backing store shared with MessageAdapter: addMessage appends here and the adapter reads
     * getItems for positions and count; 100 is the bound handed to BoundedList.
     */
    BoundedList<Message> messages = new BoundedList<>(100);

    public RoomVideoVH(ViewGroup parent) {
        // Inflates without attaching, as RecyclerView requires, then ButterKnife.bind fills the
        // @BindView fields through RoomVideoVH_ViewBinding.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.zixi_room_video_view, parent, false));
        ButterKnife.bind(this, itemView);
    }

    /**
     * Meant to run once per holder: each call adds another item decoration, lifecycle observer,
     * lesson observer and engine callback instead of replacing the earlier ones.
     */
    public void bind(LifecycleOwner lifecycleOwner, Window window, ZixiRoomPresenter roomPresenter, ViewGroup decorContainer) {
        Context context = itemView.getContext();
        bigVideoView.setBgColor(0xFF191A26);
        littleVideoView.setBgColor(0xFF191A26);
        littleVideoView.setZOrderMediaOverlay(true);
        // student list
        studentRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        studentRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(rect, view, parent, state);
                // A negative right offset pulls each following avatar 10dp to the left, so the
                // avatars overlap.
                rect.right -= DimenUtils.dpToPx(10);
            }
        });

        // message list
        messageAdapter = new MessageAdapter(messages);
        messageRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        messageRecyclerView.setAdapter(messageAdapter);
        messageRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            int spacing = DimenUtils.dpToPx(6);
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(rect, view, parent, state);
                // Every item except the first gets 6dp above it: position 0 gets 0 and position 3
                // gets 6dp, so the list has no leading gap.
                if (parent.getChildAdapterPosition(view) != 0) {
                    rect.top += spacing;
                }
            }
        });

        // at me
        atMeContainer.setOnClickListener(view -> {
            // The banner is hidden whether or not there is a message, and scrollToMessage scrolls
            // only if that message's id is still in the list.
            if (atMeMessage != null) {
                scrollToMessage(atMeMessage);
            }
            hideAtMe();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        Live live = roomPresenter.getLive();
        InputComponent inputComponent = new InputComponent(lifecycleOwner, window, decorContainer);
        // The input starts hidden and appears only when the tip view is tapped; each tap reuses
        // this one component instance.
        inputComponent.hide();
        messageInputTipView.setOnClickListener(view -> showInput(inputComponent, live, view));

        lifecycleOwner.getLifecycle().addObserver(this);
        // Each lesson emission rebinds the videos, the students and the teacher, and that is also
        // the point where teacherUserId gets set.
        roomPresenter.lessonData.observe(lifecycleOwner, lesson -> {
            updateRoom(live, lesson);
        });

        live.addEngineCallback(new EngineCallback() {
            @Override
            public void onRoomInfo(RoomInfo roomInfo) {
                updateRoomInfo(roomInfo);
            }

            @Override
            public void onUserEntered(int userID) {
                // Only the teacher's arrival matters here: it shows the teacher slot and renders
                // video when room info says the teacher camera is open.
                if (userID == teacherUserId) {
                    updateTeacherVideo(true, live.getRoomInfo().isTeacherVideoOpened());
                }
            }

            @Override
            public void onUserQuited(int userID) {
                if (userID == teacherUserId) {
                    updateTeacherVideo(false, live.getRoomInfo().isTeacherVideoOpened());
                }
            }

            @Override
            public void onUserVideoSwitchChanged(int userId, boolean enabled) {
                if (userId == teacherUserId) {
                    // The teacher slot follows bigVideoMain, so this toggles rendering on
                    // whichever view currently shows the teacher.
                    VideoViewNew videoView = bigVideoMain ? bigVideoView : littleVideoView;
                    videoView.setRenderVideo(enabled);
                }
            }

            @Override
            public void onVideoBitmap(int type, int uid, RotationBitmap rotationBitmap) {
                // Frames of type 20 go to the teacher slot whatever their uid; any other frame is
                // drawn only when its uid is the logged-in user's, into the opposite view.
                if (type == 20) {
                    VideoViewNew videoView = bigVideoMain ? bigVideoView : littleVideoView;
                    videoView.enqueueBitmap(rotationBitmap);
                } else {
                    if (UserSession.getInstance().getUserId() == uid) {
                        VideoViewNew videoView = bigVideoMain ? littleVideoView : bigVideoView;
                        videoView.enqueueBitmap(rotationBitmap);
                    }
                }
            }

            // All four ban callbacks recompute the input tip from current room info, which carries
            // both the room-wide flag and this user's own ban flag.
            @Override
            public void onAllUserBanned() {
                updateInputTip(live.getRoomInfo());
            }

            @Override
            public void onAllUserUnBanned() {
                updateInputTip(live.getRoomInfo());
            }

            @Override
            public void onUserBanned(final int id) {
                updateInputTip(live.getRoomInfo());
            }

            @Override
            public void onUserUnBanned(final int id) {
                updateInputTip(live.getRoomInfo());
            }

            @Override
            public void onMuteMic(int uid, boolean muteMic) {
                // The engine reports muteMic, so the icon shows its negation, and the icon is made
                // visible whenever the user's own mute state changes.
                if (UserSession.isMineUser(uid)) {
                    updateMicAudio(true, !muteMic);
                }
            }

            @Override
            public void onChatMessagedReceived(Message message) {
                addMessage(message);
            }

            @Override
            public void onSystemMessage(Message message) {
                addMessage(message);
            }

            private void addMessage(Message message) {
                // Appends, refreshes the whole list and jumps to the newest entry; an at-me
                // message also raises the banner and replaces any earlier at-me message.
                messages.add(message);
                messageAdapter.notifyDataSetChanged();
                messageRecyclerView.scrollToPosition(messages.getItems().size() - 1);
                if (message.isAtMe()) {
                    showAtMe(message);
                }
            }
        });

        // Room info may already exist when bind runs, so the input tip and mic icon are applied
        // now rather than waiting for onRoomInfo.
        if (live.getRoomInfo() != null) {
            updateRoomInfo(live.getRoomInfo());
        }
    }

    private void showInput(InputComponent inputComponent, Live live, View view) {
        // 50 is the limit passed to showWithLimit; the entered text is wrapped by
        // ChatMessages.createSystemMessageText before it is sent.
        inputComponent.showWithLimit(50, new ValueConsumer<String>() {
            @Override
            public void accept(String text) {
                live.sendChatMessage(ChatMessages.createSystemMessageText(text));
            }
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void updateRoom(Live live, ZixiLesson lesson) {
        RoomInfo roomInfo = live.getRoomInfo();
        // Without room info nothing is bound, not even the teacher or the student list; only a
        // later lesson emission runs this again, since onRoomInfo does not call it.
        if (roomInfo == null) {
            return;
        }

        // 视频
        updateTeacherVideo(roomInfo.teacherSpeaker != null, roomInfo.isTeacherVideoOpened());
        // The own-video area is always shown with rendering on, whatever the room state.
        mineVideoArea.setVisibility(View.VISIBLE);
        littleVideoView.setRenderVideo(true);

        // 学生列表（最多只需要 8 个）
        List<ZixiStudyRoom.RoomUser> roomUsers = lesson.getStudyRoom().roomUsers;
        // Caps the list at eight: 12 users give subCount 8 and a subList of indices 0 to 7, while
        // 5 users give 5. subList is a view over the lesson's list, not a copy.
        int subCount = roomUsers.size() <= 8 ? roomUsers.size() : 8;
        studentRecyclerView.setAdapter(new StudentAvatarAdapter(lesson.getStudyRoom().roomUsers.subList(0, subCount)));

        // Runs after updateTeacherVideo, so the teacherUserId from this lesson only takes effect
        // for later callbacks.
        bindTeacher(lesson);
    }

    private void showAtMe(Message message) {
        this.atMeMessage = message;
        atMeContainer.setVisibility(View.VISIBLE);
    }

    private void hideAtMe() {
        this.atMeMessage = null;
        atMeContainer.setVisibility(View.GONE);
    }

    private void scrollToMessage(Message message) {
        // Looked up by id because the stored message may no longer be in the bounded list; -1
        // means not found, and then nothing scrolls.
        int index = messageAdapter.indexOfMessage(message);
        if (index >= 0) {
            messageRecyclerView.smoothScrollToPosition(index);
        }
    }

    /**
     * Reached through the observer added in bind; stops both video views when the owner is
     * destroyed.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        bigVideoView.stop();
        littleVideoView.stop();
    }

    @Override
    public void resume() {
        bigVideoView.resume();
        littleVideoView.resume();
    }

    @Override
    public void pause() {
        bigVideoView.pause();
        littleVideoView.pause();
    }

    public void bindTeacher(final ZixiLesson lesson) {
        // The avatar is requested at 24dp square, converted to pixels; the teacher id stored here
        // is what the engine callbacks match against.
        Teacher teacher = lesson.getStudyRoom().getTeacher();
        teacherNameView.setText(teacher.getName());
        AvatarLoader2.loadAvatar(teacherAvatarView, teacher.getAvatarUrl(DimenUtils.dpToPx(24), DimenUtils.dpToPx(24)));
        teacherUserId = teacher.getUserId();
    }

    private void updateRoomInfo(RoomInfo roomInfo) {
        updateInputTip(roomInfo);

        // A user who is not among the room's speakers gets the mic icon hidden; a speaker gets it
        // shown, with the open or closed image taken from their audio state.
        Speaker speaker = roomInfo.getSpeakerByUid(UserSession.getInstance().getUserId());
        if (speaker == null) {
            updateMicAudio(false, false);
        } else {
            updateMicAudio(true, speaker.isAudioOpen());
        }
    }

    // region 视频区域更新
    private void updateTeacherVideo(boolean isMicOpened, boolean isCameraOpened) {
        // The first argument says whether the teacher is present (a speaker exists or has just
        // entered), not the mic state; when absent, the placeholder shows and the slot is hidden
        // with rendering off.
        VideoViewNew videoView = bigVideoMain ? bigVideoView : littleVideoView;
        if (isMicOpened) {
            teacherNotOnline.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            videoView.setRenderVideo(isCameraOpened);
        } else {
            teacherNotOnline.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            videoView.setRenderVideo(false);
        }
    }

    private void updateInputTip(RoomInfo roomInfo) {
        if (roomInfo == null) {
            return;
        }
        // Input is offered only when neither the whole room nor this user is banned; either flag
        // alone hides the tip.
        boolean canInput = !roomInfo.banAllMessage && !roomInfo.isMineChatBanned;
        ViewUtils.setVisible(messageInputTipView, canInput);
    }

    private void updateMicAudio(boolean isMicOpened, boolean isAudioOpened) {
        // Visibility and image are set separately, so a hidden icon still carries the last audio
        // image.
        ViewUtils.setVisible(littleVideoAudioView, isMicOpened);
        littleVideoAudioView.setImageResource(isAudioOpened ? R.drawable.zixi_room_audio_open : R.drawable.zixi_room_audio_close);
    }
    // endregion

    // region list
    static class StudentAvatarAdapter extends RecyclerView.Adapter {

        /**
         * Holds the subList given by updateRoom; each lesson update replaces this adapter with a
         * new one.
         */
        private final List<ZixiStudyRoom.RoomUser> roomUsers;

        public StudentAvatarAdapter(List<ZixiStudyRoom.RoomUser> roomUsers) {
            this.roomUsers = roomUsers;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zixi_room_video_student_avatar, parent, false);
            // An anonymous ViewHolder is enough because binding looks up the avatar view by id
            // each time.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView imageView = holder.itemView.findViewById(R.id.avatar);
            // Center-crops the image and shows the default avatar while it loads and on error.
            ImageLoader.with(imageView)
                    .applyDefaultRequestOptions(new ImageOptions()
                            .centerCrop()
                            .placeholder(R.drawable.user_avatar_default)
                            .error(R.drawable.user_avatar_default))
                    .load(roomUsers.get(position).getAvatarUrl())
                    .into(imageView);
        }

        @Override
        public int getItemCount() {
            return roomUsers.size();
        }
    }

    static class MessageAdapter extends RecyclerView.Adapter<MessageViewHolder> {

        /**
         * The same BoundedList instance as the holder's messages field, so appends there show up
         * after notifyDataSetChanged.
         */
        BoundedList<Message> messages;

        public MessageAdapter(BoundedList<Message> messages) {
            this.messages = messages;
        }

        public int indexOfMessage(Message message) {
            // Scans linearly by id and returns the first match; a null or empty store returns -1.
            if (messages == null || ListUtils.isEmpty(messages.getItems())) {
                return -1;
            }
            for (int i = 0; i < messages.getItems().size(); i++) {
                if (messages.getItems().get(i).getId() == message.getId()) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MessageViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(MessageViewHolder holder, int position) {
            holder.bind(messages.getItems().get(position));
        }

        @Override
        public int getItemCount() {
            return messages.getItems().size();
        }
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        public MessageViewHolder(ViewGroup parent) {
            // Inflated with no parent; bind casts itemView to TextView, so the layout root must be
            // a TextView.
            super(ViewUtils.inflateView(parent.getContext(), R.layout.zixi_room_message_item_view, null));
        }

        public void bind(Message message) {
            TextView messageView = (TextView) itemView;
            // Shows the name with a full-width colon in a colour chosen by userType (2 versus any
            // other value), then the content in the default colour.
            messageView.setText(SpanUtils.with(messageView)
                    .append(message.getUserName() + "：")
                    .setForegroundColor(message.getUserType() == 2 ? 0xFF75A3FF : 0xFFFCD900)
                    .append(message.getContent())
                    .create());
        }
    }
    // endregion
}
