/*
 * Shows a room's seats in a RecyclerView, where each position is a mic id and holds either a
 * seated user or nothing. setUsers stores the users in a sparse map keyed by mic id and sets the
 * seat count. getItemViewType then picks the empty-seat view (type 1) where no user sits and the
 * student view (type 0) otherwise. Each student holder polls its user's speech level every 200 ms
 * while it is attached to the window. Clicks go to the ActionListener and are also reported to the
 * tracking helper.
 */
package com.vallenix.android.module.zixi.gridroom.drill;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.video.view.AudioVolumeView;
import com.vallenix.android.module.zixi.R;
import com.vallenix.android.zixi.common.data.ZixiStudyRoom;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.ImageOptions;
import unnamed.UserSession;
import unnamed.PlayerEngineWrapper;
import io.reactivex.Observable;
import unnamed.MainScheduler;
import io.reactivex.disposables.Disposable;
import unnamed.IoScheduler;
import unnamed.ImageLoader;

public class DrillRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    private DrillRoomAdapter.ActionListener listener;
    private PlayerEngineWrapper volumeSource;

    /**
     * Mic ids serve as adapter positions, so a user whose mic id is at or beyond itemCount is
     * never shown. If two users share a mic id, the later one in the list replaces the earlier.
     */
    private SparseArray<ZixiStudyRoom.RoomUser> users = new SparseArray<>();
    /**
     * Seat count, set apart from the number of users. For example, itemCount 9 with users on mic
     * ids 0, 1 and 4 shows six empty seats.
     */
    private int itemCount;
    private boolean praiseEnabled;

    /**
     * Either argument may be null; the click handlers check the listener and updateVolume checks
     * the volume source.
     */
    public DrillRoomAdapter(ActionListener listener, PlayerEngineWrapper volumeSource) {
        this.listener = listener;
        this.volumeSource = volumeSource;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 2 with no user at mic id 2 gives type 1 (empty seat). Position 1 with a user on
        // mic 1 gives type 0.
        ZixiStudyRoom.RoomUser roomUser = users.get(position);
        if (roomUser == null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new SeatViewHolder(parent, listener);
        } else {
            return new DrillRoomAdapter.StudentLiveViewHolder(parent, listener, volumeSource);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Empty seats need no binding, because their click handler is set when the holder is
        // created.
        if (holder instanceof StudentLiveViewHolder) {

            ZixiStudyRoom.RoomUser roomUser = users.get(position);
            ((StudentLiveViewHolder) holder).bind(roomUser, praiseEnabled);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Stops the 200 ms volume poll for seats that left the screen. Reattaching or a later bind
        // restarts it.
        if (holder instanceof StudentLiveViewHolder) {
            StudentLiveViewHolder viewHolder = (StudentLiveViewHolder) holder;
            viewHolder.stopVolumeMonitor();
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof StudentLiveViewHolder) {
            StudentLiveViewHolder viewHolder = (StudentLiveViewHolder) holder;
            // user stays null until the holder's first bind, so an unbound holder has no id to
            // poll.
            if (viewHolder.user != null) {
                viewHolder.startVolumeMonitor(viewHolder.user.getId());
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }


    /**
     * Replaces every seated user, and a null list empties all seats. notifyDataSetChanged rebinds
     * each visible holder, and bind restarts its volume poll through setMute.
     */
    public void setUsers(List<ZixiStudyRoom.RoomUser> users, int itemCount, boolean praiseEnabled) {
        this.users.clear();
        if (users != null) {
            for (ZixiStudyRoom.RoomUser user : users) {
                this.users.put(user.getMicId(), user);
            }
        }
        this.itemCount = itemCount;
        this.praiseEnabled = praiseEnabled;
        notifyDataSetChanged();
    }

    /**
     * Linear scan over the seated users. Returns the mic id of the first user with this id, or -1
     * when that user has no seat.
     */
    public int getMicIdByUserId(int userId) {
        if (users == null) {
            return -1;
        }
        for (int i = 0; i < users.size(); i++) {
            if (userId == users.valueAt(i).getId()) {
                return users.keyAt(i);
            }
        }
        return -1;
    }

    /**
     * onEmptySeatClick fires both for empty seats and for taps on the body of a student seat.
     */
    interface ActionListener {
        void onEmptySeatClick();


        void onPraiseClick(ZixiStudyRoom.RoomUser roomUser);
        void onMoreClick(ZixiStudyRoom.RoomUser roomUser);
    }

    static class StudentLiveViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.avatar)
        ImageView avatar;
        @BindView(R.id.hint)
        TextView hint;
        @BindView(R.id.praise)
        TextView praise;
        @BindView(R.id.more)
        View more;
        @BindView(R.id.ready)
        View ready;
        @BindView(R.id.audio_volume)
        AudioVolumeView audioVolume;

        /**
         * Set by bind and read by the click handlers and by onViewAttachedToWindow. A praise or
         * more click before any bind passes null to the listener.
         */
        protected ZixiStudyRoom.RoomUser user;
        protected PlayerEngineWrapper volumeSource;
        /**
         * The current poll. stopVolumeMonitor disposes it but leaves the reference in place, so
         * startVolumeMonitor also checks isDisposed.
         */
        protected Disposable volumeDisposable;
        protected boolean enabled = true;

        public StudentLiveViewHolder(ViewGroup parent, ActionListener listener, PlayerEngineWrapper volumeSource) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.zixi_drill_room_student_item, parent, false));
            ButterKnife.bind(this, itemView);
            this.volumeSource = volumeSource;
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // The width is not known until layout runs, so the height is set in a runnable posted
            // to run after the view is measured.
            itemView.post(() -> applyAspectRatio(layoutParams));
            itemView.setLayoutParams(layoutParams);
            praise.setOnClickListener(view -> onPraiseClicked(listener, view));
            more.setOnClickListener(view -> onMoreClicked(listener, view));
            itemView.setOnClickListener(view -> onItemClicked(listener, view));
            avatar.setVisibility(View.VISIBLE);
        }
        // Height follows the measured width in a 9:16 portrait ratio
        private void applyAspectRatio(ViewGroup.LayoutParams params) {
            // The width is divided before it is multiplied. Width 1080 gives 120 * 16 = 1920,
            // while width 100 gives 11 * 16 = 176 rather than 177.
            params.height = itemView.getWidth() / 9 * 16;
            itemView.setLayoutParams(params);
        }
        private static void onItemClicked(ActionListener listener, View view) {
            if (listener != null) {
                listener.onEmptySeatClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void onPraiseClicked(ActionListener listener, View view) {
            if (listener != null) {
                listener.onPraiseClick(user);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void onMoreClicked(ActionListener listener, View view) {
            if (listener != null) {
                listener.onMoreClick(user);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        public void bind(ZixiStudyRoom.RoomUser roomUser, boolean praiseEnabled) {
            user = roomUser;
            // The hint is shown only while the user is offline.
            if (roomUser.isOnline()) {
                hint.setVisibility(View.GONE);
            } else {
                hint.setVisibility(View.VISIBLE);
            }

            // With praise on, the ready marker is hidden and the praise view shows the count, with
            // an icon picked by roomUser.praise. With praise off, the praise view is hidden and
            // the ready marker follows roomUser.ready.
            if (praiseEnabled) {
                ready.setVisibility(View.GONE);
                praise.setVisibility(View.VISIBLE);
                Drawable drawable = itemView.getResources().getDrawable(roomUser.praise ?
                        R.drawable.zixi_praised_icon :
                        R.drawable.zixi_praise_icon);
                // setCompoundDrawables uses the drawable's own bounds, so without setBounds the
                // icon would draw at zero size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                praise.setCompoundDrawables(null, drawable, null, null);

                praise.setText(String.valueOf(roomUser.praiseCount));
            }
            else {
                praise.setVisibility(View.GONE);
                ready.setVisibility(roomUser.ready ? View.VISIBLE : View.GONE);
            }

            // Reset to visible first because holders are reused, then hidden only on the logged-in
            // user's own seat.
            more.setVisibility(View.VISIBLE);
            if (UserSession.getInstance().isLoggedIn()) {
                int userId = UserSession.getInstance().getUserId();
                if (roomUser.getId() == userId) {
                    more.setVisibility(View.GONE);
                }
            }

            ImageLoader.with(itemView.getContext())
                    .load(roomUser.getAvatarUrl())
                    .apply(new ImageOptions().circleCrop().placeholder(R.drawable.user_avatar_default)
                            .error(R.drawable.user_avatar_default))
                    .into(avatar);

            // The seat label is one-based and zero-padded: mic id 0 gives "01. " and mic id 9
            // gives "10. ", followed by the nickname.
            name.setText(String.format("%02d. ", roomUser.getMicId() + 1) + roomUser.getNickName());

            // setMute also restarts the volume poll, so every bind starts a fresh poll for the new
            // user.
            setMute(roomUser.isMute());
        }

        public void setMute(boolean isMute) {
            // Writes the mute state back into the shared RoomUser, so the next bind shows the same
            // state.
            user.setMute(isMute);
            audioVolume.setState(isMute ? AudioVolumeView.State.CLOSE : AudioVolumeView.State.OPEN);
            startVolumeMonitor(user.getId());
        }

        public void startVolumeMonitor(long userId) {
            // Runs at most one poll per holder; a poll that is still running is replaced.
            stopVolumeMonitor();
            if (volumeDisposable == null || volumeDisposable.isDisposed()) {
                // Ticks every 200 ms, computed on the io scheduler and handled on the main thread.
                // An error goes to ignoreError, which ends the stream without being rethrown.
                volumeDisposable = Observable.interval(200, TimeUnit.MILLISECONDS)
                        .subscribeOn(IoScheduler.io())
                        .observeOn(MainScheduler.mainThread())
                        .subscribe(time -> updateVolume(userId, time),
                                DrillRoomAdapter.StudentLiveViewHolder::ignoreError);
            }
        }

        private void updateVolume(long userId, Long time) throws Exception {
            // The long user id is narrowed to int for getSpeechLevel. With no volume source the
            // level is 0.
            float volume = volumeSource == null ? 0 : volumeSource.getSpeechLevel((int) userId);
            audioVolume.setVolume(volume);
        }


        public void stopVolumeMonitor() {
            if (volumeDisposable != null) {
                volumeDisposable.dispose();
            }
        }
        private static void ignoreError(Throwable throwable) throws Exception {
        }
    }

    /**
     * Holder for an empty seat. A tap anywhere on the row reports onEmptySeatClick.
     */
    public static class SeatViewHolder extends RecyclerView.ViewHolder {

        public SeatViewHolder(ViewGroup parent, ActionListener listener) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.zixi_drill_room_seat_item, parent, false));
            itemView.setOnClickListener(view -> onSeatClicked(listener, view));
        }

        private static void onSeatClicked(ActionListener listener, View view) {
            if (listener != null) {
                listener.onEmptySeatClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

    }
}
