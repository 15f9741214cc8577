/*
 * Builds and drives the study-room video panel: a big and a little video view, the teacher's name
 * and avatar, a strip of up to eight student avatars, a chat list and a tap target that opens the
 * message input. The constructor inflates and binds the layout, wires both lists and registers one
 * engine callback on the presenter's Live object. After that, engine events, lesson LiveData
 * emissions and lifecycle events all feed the private render methods. The bigVideoPrimary flag
 * decides which video view holds the teacher and which holds the current user. renderTeacher must
 * run before teacher join, leave and video-switch events can match, because teacherUserId starts
 * at 0.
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

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.RotationBitmap;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.module.video.refact.webrtc.live.MessageInputView;
import com.vallenix.android.module.video.view.VideoViewNew;
import com.vallenix.android.module.zixi.R;
import com.vallenix.android.module.zixi.room.ZixiRoomPresenter;
import com.vallenix.android.zixi.common.data.ZixiLesson;
import com.vallenix.android.zixi.common.data.ZixiStudyRoom;

import java.util.List;

import unnamed.ChatMessages;
import unnamed.DimenUtils;
import unnamed.ImageLoader;
import unnamed.JsonUtils;
import unnamed.LimitedQueue;
import unnamed.Loggable;
import unnamed.UserManager;
import unnamed.VideoLifecycle;
import unnamed.ViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Implements VideoLifecycle so its owner can pause and resume both video views together, and
 * LifecycleObserver so the ON_DESTROY handler can release them.
 */
class RoomVideoView implements VideoLifecycle, Loggable, LifecycleObserver {

    /**
     * Wraps the typed text with ChatMessages.createSystemMessageText before handing it to the
     * engine; the constructor installs this as the input view's send listener.
     */
    private static void sendMessage(Live live, String content) {
        live.sendChatMessage(ChatMessages.createSystemMessageText(content));
    }

    /**
     * Holds the teacher while bigVideoPrimary is true and the current user otherwise.
     */
    @BindView(R.id.room_big_video)
    VideoViewNew bigVideoView;

    /**
     * Container of the little video; renderRoomState makes it visible.
     */
    @BindView(R.id.room_little_video_area)
    View mineVideoArea;
    /**
     * Counterpart of bigVideoView: it holds the current user while bigVideoPrimary is true.
     */
    @BindView(R.id.room_little_video)
    VideoViewNew littleVideoView;
    /**
     * Mic indicator for the current user; renderRoomInfo hides it when the user has no speaker
     * entry.
     */
    @BindView(R.id.room_little_video_audio_state)
    ImageView littleVideoAudioView;

    @BindView(R.id.room_teacher_avatar)
    ImageView teacherAvatarView;
    @BindView(R.id.room_teacher_name)
    TextView teacherNameView;

    @BindView(R.id.room_student_recycler_view)
    RecyclerView studentRecyclerView;

    /**
     * Shown in place of the teacher's video view while the teacher is offline.
     */
    @BindView(R.id.room_teacher_not_online)
    View teacherNotOnline;
    @BindView(R.id.room_message_list)
    RecyclerView messageRecyclerView;
    /**
     * Visible only while chat is allowed for this user; tapping it opens messageInputView.
     */
    @BindView(R.id.room_message_input_tip)
    View messageInputTipView;
    /**
     * Inflated without a parent; the owner fetches it through getRootView to attach it.
     */
    ViewGroup rootView;

    /**
     * The message adapter reads this queue directly, so every add must be followed by a notify.
     */
    LimitedQueue<Message> messageQueue = new LimitedQueue<>(100);
    private MessageAdapter messageAdapter;
    private MessageInputView messageInputView;
    // 大屏播放老师视频。
    private boolean bigVideoPrimary = true;

    /**
     * Compared with engine uids after the int uid is widened to long; it stays 0 until
     * renderTeacher runs.
     */
    private long teacherUserId;

    /**
     * Order matters: the views are bound before any setup touches them, and the engine callback is
     * added before the initial renderRoomInfo, so a change after that render still reaches the
     * callback.
     */
    public RoomVideoView(LifecycleOwner lifeOwner, final Window window, ZixiRoomPresenter presenter, ViewGroup parentView) {
        final Context context = window.getContext();
        // With a null root, the layout params of the layout's root tag are not applied until the
        // owner adds rootView to a parent.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.zixi_room_video_view, null);
        // Fills every @BindView field; an ID missing from the layout fails here.
        ButterKnife.bind(this, rootView);
        bigVideoView.setBgColor(0xFF191A26);
        littleVideoView.setBgColor(0xFF191A26);
        littleVideoView.setZOrderMediaOverlay(true);

        studentRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        studentRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect,
                          @NonNull View view,
                          @NonNull RecyclerView parent,
                          @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // A negative right offset pulls the next avatar 10dp to the left, so neighbouring
                // avatars overlap.
                outRect.right -= DimenUtils.dp2px(10);
            }
        });

        messageAdapter = new MessageAdapter(messageQueue);
        messageRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        messageRecyclerView.setAdapter(messageAdapter);
        messageRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            int spacing = DimenUtils.dp2px(6);
            @Override
            public void getItemOffsets(@NonNull Rect outRect,
                          @NonNull View view,
                          @NonNull RecyclerView parent,
                          @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adapter position 0 gets no gap, so with items A, B and C only B and C get 6dp
                // above them.
                int pos = parent.getChildAdapterPosition(view);
                if(pos != 0) {
                    outRect.top += spacing;
                }
            }
        });
        final Live live = presenter.getLive();
        // The input view receives the outer parentView, not rootView, and is initialised before
        // its send listener is set.
        messageInputView = new MessageInputView(lifeOwner, window, parentView, 50);
        messageInputView.init();
        messageInputView.setOnSendListener(content -> sendMessage(live, content));
        messageInputTipView.setOnClickListener(this::onMessageInputTipClick);
        // Registers this object so onDestroy runs when the owner is destroyed.
        lifeOwner.getLifecycle().addObserver(this);
        // Each lesson emission re-renders teacher presence, the little video area and the student
        // strip.
        presenter.lessonLiveData.observe(lifeOwner, lesson -> renderRoomState(live, lesson));
        //noinspection ConstantConditions
        live.addEngineCallback(new EngineCallback() {
            @Override
            public void onRoomInfo(RoomInfo roomInfo) {
                logInfo("onRoomInfo:" + JsonUtils.toJson(roomInfo));
                renderRoomInfo(roomInfo);
            }

            @Override
            public void onUserEntered(int uid) {
                logDebug("onUserEntered:" + uid);
                // The teacher's video state comes from the engine's current room info, not from
                // the event.
                if (uid == teacherUserId) {
                    renderTeacherOnline(true, live.getRoomInfo().isTeacherVideoOpened);
                }
            }

            @Override
            public void onUserQuited(int uid) {
                logDebug("onUserQuited:" + uid);
                if (uid == teacherUserId) {
                    renderTeacherOnline(false, live.getRoomInfo().isTeacherVideoOpened);
                }
            }

            @Override
            public void onUserVideoSwitchChanged(int uid, boolean open) {
                logDebug(String.format("onUserVideoSwitchChanged uid:%s, opened:%s", uid, open));
                // Only the teacher's switch matters; it opens or closes whichever view currently
                // holds the teacher.
                if (uid == teacherUserId) {
                    (bigVideoPrimary ? bigVideoView : littleVideoView).setVideoOpened(open);
                }
            }

            // Other sources are shown only when they carry the current user's uid, in the current
            // user's view; frames for any other uid are dropped.
            @Override
            public void onVideoBitmap(int videoSource, int uid, RotationBitmap bitmap) {
                // 视频源 20 显示在老师画面中
                if (videoSource == 20) {
                    (bigVideoPrimary ? bigVideoView : littleVideoView).render(bitmap);
                } else if (UserManager.getInstance().getUserId() == uid) {
                    (bigVideoPrimary ? littleVideoView : bigVideoView).render(bitmap);
                }
            }

            // All four ban callbacks ignore the uid and recompute the tip from the room info
            // flags.
            @Override
            public void onAllUserChatBanned() {
                updateMessageInputTip(live.getRoomInfo());
            }

            @Override
            public void onAllUserChatUnbanned() {
                updateMessageInputTip(live.getRoomInfo());
            }

            @Override
            public void onUserChatBanned(int uid) {
                updateMessageInputTip(live.getRoomInfo());
            }

            @Override
            public void onUserChatUnbanned(int uid) {
                updateMessageInputTip(live.getRoomInfo());
            }

            @Override
            public void onMicMute(int uid, boolean mute) {
                logInfo(String.format("onMicMute uid:%s, mute:%s", uid, mute));
                // A mic event means the user can speak, so canSpeak is forced true; mute=true
                // shows the closed icon.
                if (UserManager.isCurrentUser(uid)) {
                    renderMineAudio(true, !mute);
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

            // Shared by chat and system messages: it appends, rebuilds the whole list and scrolls
            // to the last index, for example position 4 when the queue reports five items.
            private void addMessage(Message msg) {
                messageQueue.add(msg);
                messageAdapter.notifyDataSetChanged();
                messageRecyclerView.scrollToPosition(messageQueue.getItems().size() - 1);
            }
        });

        // Room info may already exist when the callback is added, so it is rendered once here
        // instead of waiting for onRoomInfo.
        if (live.getRoomInfo() != null) {
            renderRoomInfo(live.getRoomInfo());
        }
    }

    private void onMessageInputTipClick(View view) {
        messageInputView.show();
    }

    /**
     * Does nothing until the engine has room info, so a lesson that arrives first changes no view
     * until a later emission.
     */
    private void renderRoomState(Live live, ZixiLesson lesson) {
        RoomInfo roomInfo = live.getRoomInfo();
        if (roomInfo == null) {
            return;
        }
        renderTeacherOnline(roomInfo.isTeacherOnline, roomInfo.isTeacherVideoOpened);

        mineVideoArea.setVisibility(View.VISIBLE);
        // The little video is marked opened whatever the mic state.
        littleVideoView.setVideoOpened(true);

        List<ZixiStudyRoom.RoomUser> roomUsers = lesson.getStudyRoom().roomUsers;
        // Caps the strip at eight: 12 users show the first 8, 5 users show all 5, and an empty
        // list shows none.
        int showSize = roomUsers.size() <= 8 ? roomUsers.size() : 8;
        // subList returns a view backed by roomUsers, not a copy.
        studentRecyclerView.setAdapter(new StudentAdapter(lesson.getStudyRoom().roomUsers.subList(0, showSize)));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Runs through the lifecycle observer registered in the constructor.
        bigVideoView.release();
        littleVideoView.release();
    }

    @Override
    public void onVideoResume() {
        // Forwarded to both views so they resume together.
        bigVideoView.onVideoResume();
        littleVideoView.onVideoResume();
    }

    @Override
    public void onVideoPause() {
        // Forwarded to both views so they pause together.
        bigVideoView.onVideoPause();
        littleVideoView.onVideoPause();
    }

    /**
     * Sets the name and a 24dp-square avatar and records teacherUserId, which the engine callbacks
     * compare against.
     */
    public void renderTeacher(ZixiLesson lesson) {
        logDebug("render");
        Teacher teacher = lesson.getStudyRoom().getTeacher();
        teacherNameView.setText(teacher.getName());
        ImageLoader.load(teacherAvatarView, teacher.getAvatarUrl(DimenUtils.dp2px(24), DimenUtils.dp2px(24)));
        teacherUserId = teacher.getUserId();
    }

    View getRootView() {
        return rootView;
    }

    /**
     * 渲染房间信息。
     */
    private void renderRoomInfo(RoomInfo roomInfo) {
        // The chat tip is updated first. A user without a speaker entry gets the mic icon hidden;
        // a speaker gets it shown open or closed by isAudioOpen.
        updateMessageInputTip(roomInfo);
        Speaker speaker = roomInfo.getSpeakerByUid(UserManager.getInstance().getUserId());
        if (speaker == null) {
            renderMineAudio(false, false);
        } else {
            renderMineAudio(true, speaker.isAudioOpen);
        }
    }

    private void renderTeacherOnline(boolean isOnline, boolean isVideoOpen) {
        logDebug(String.format("renderTeacherOnline, online:%s, videoOpen:%s", isOnline, isVideoOpen));
        // Acts on whichever view holds the teacher under the current bigVideoPrimary.
        VideoViewNew videoView = bigVideoPrimary ? bigVideoView : littleVideoView;
        if (isOnline) {
            teacherNotOnline.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoOpened(isVideoOpen);
        } else {
            // Going offline hides the view and forces its video closed, whatever isVideoOpen says.
            teacherNotOnline.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            videoView.setVideoOpened(false);
        }
    }

    /**
     * A null room info is ignored, because the ban callbacks pass live.getRoomInfo() straight in.
     */
    private void updateMessageInputTip(RoomInfo roomInfo) {
        if (roomInfo == null) {
            return;
        }
        // Either ban hides the tip; only when both flags are false is it shown.
        ViewUtils.setVisible(messageInputTipView, !roomInfo.isAllUserChatBanned && !roomInfo.isMineChatBanned);
    }

    private void renderMineAudio(boolean canSpeak, boolean speaking) {
        ViewUtils.setVisible(littleVideoAudioView, canSpeak);
        // The drawable is set even while hidden, so it already matches when the icon becomes
        // visible.
        littleVideoAudioView.setImageResource(speaking ? R.drawable.zixi_room_audio_open : R.drawable.zixi_room_audio_close);
    }

    static class MessageHolder extends RecyclerView.ViewHolder {

        public MessageHolder(@NonNull ViewGroup parent) {
            // Inflated with a null parent. bindMessage casts itemView, so the item layout's root
            // must be a TextView.
            super(ViewUtils.inflate(parent.getContext(), R.layout.zixi_room_message_item_view, null));
        }

        /**
         * Renders "name：content" with only the name span coloured: sender type 2 gets one colour
         * and every other type the other.
         */
        public void bindMessage(Message message) {
            TextView textView = (TextView) itemView;
            ((TextView) itemView).setText(SpanUtils.with(textView)
                    .append(message.userInfo.getName() + "：")
                    .setForegroundColor(message.userInfo.getType() == 2 ? 0xFF75A3FF : 0xFFFCD900)
                    .append(message.getContent())
                    .create());
        }
    }

    /**
     * Reads the shared queue on every call instead of copying it, so its count follows the queue
     * once notified.
     */
    static class MessageAdapter extends RecyclerView.Adapter {
        LimitedQueue<Message> messages;

        public MessageAdapter(LimitedQueue<Message> messages) {
            this.messages = messages;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MessageHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MessageHolder messageHolder = (MessageHolder) holder;
            // The position indexes the queue's item list in order.
            Message message = messages.getItems().get(position);
            messageHolder.bindMessage(message);
        }

        @Override
        public int getItemCount() {
            return messages.getItems().size();
        }
    }

    /**
     * Shows the avatar of each user it receives; rows use a plain anonymous ViewHolder, and the
     * avatar view is looked up on every bind.
     */
    static class StudentAdapter extends RecyclerView.Adapter {
        private final List<ZixiStudyRoom.RoomUser> students;

        public StudentAdapter(List<ZixiStudyRoom.RoomUser> users) {
            students = users;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zixi_room_video_student_avatar, parent, false);
            return new RecyclerView.ViewHolder(view) {};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView avatarView = holder.itemView.findViewById(R.id.avatar);
            // Circle-cropped, with the default avatar shown while loading and if the load fails.
            Glide.with(avatarView)
                    .applyDefaultRequestOptions(new RequestOptions().circleCrop().placeholder(R.drawable.user_avatar_default).error(R.drawable.user_avatar_default))
                    .load(students.get(position).getAvatarUrl())
                    .into(avatarView);
        }

        @Override
        public int getItemCount() {
            return students.size();
        }
    }
}
