/*
 * Runs a RecyclerView grid of room seats: position 0 is a teacher seat that shows either a PPT
 * page or live video, and every later position is a student seat with avatar, name, online hint
 * and video. The adapter keeps the user list plus the episode, PPT URL and page, and the last
 * three reach only the teacher seat through its bind. Each setter stores its value and refreshes
 * either position 0 or the matching user's row. Callers push frames through setVideoBitmap, which
 * switches a seat to video. setVideoMode and showVideo switch it back, and strokes are drawn over
 * the teacher seat.
 */
package com.vallenix.android.module.zixi.gridroom.analysis;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.module.video.data.RotationBitmap;
import com.vallenix.android.module.video.data.Stroke;
import com.vallenix.android.module.video.view.StrokeView;
import com.vallenix.android.module.video.view.VideoViewNew;
import com.vallenix.android.module.zixi.R;
import com.vallenix.android.module.zixi.gridroom.PPT;
import com.vallenix.android.zixi.common.data.ZixiStudyRoom;
import com.joooonho.SelectableRoundedImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.ImageLoader;
import unnamed.ScreenUtils;

public class GridLayoutRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private View.OnClickListener clickListener;
    private Episode episode;
    private String pptUrl;
    /**
     * A null list means an empty grid; onBindViewHolder indexes it directly, so it must be set
     * before any rows exist.
     */
    private List<ZixiStudyRoom.RoomUser> users;
    /**
     * Default page passed to the teacher seat at each bind; TeacherLiveViewHolder.setPptPage does
     * not update it.
     */
    private int pptPage = 0;

    /**
     * Base for both seat types.
     */
    public static abstract class SeatViewHolder extends RecyclerView.ViewHolder {
        /**
         * True while the still face is showing; student seats use it so the swap to video happens
         * only on the first frame.
         */
        protected boolean avatarShown;
        protected ZixiStudyRoom.RoomUser user;

        @BindView(R.id.video)
        VideoViewNew video;

        /**
         * No-op here; only the student seat draws a mute icon.
         */
        public void setMute(boolean mute) {
        }

        public abstract void setVideoBitmap(RotationBitmap rotationBitmap);

        public abstract void setVideoMode(boolean videoMode);

        /**
         * The listener goes on the whole item view; with null, no listener is set.
         */
        public SeatViewHolder(View view, View.OnClickListener onClickListener) {
            super(view);
            this.avatarShown = true;
            if (onClickListener != null) {
                view.setOnClickListener(onClickListener);
            }
        }

        /**
         * Sets both the render flag and the visibility, so a hidden video also stops rendering.
         */
        public void showVideo(boolean show) {
            this.video.setRenderVideo(show);
            this.video.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        public void bindUser(ZixiStudyRoom.RoomUser roomUser) {
            this.user = roomUser;
        }
    }

    static class StudentLiveViewHolder extends SeatViewHolder {

        @BindView(R.id.avatar)
        SelectableRoundedImageView avatar;

        @BindView(R.id.hint)
        TextView hint;

        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.video)
        VideoViewNew video;

        public StudentLiveViewHolder(ViewGroup viewGroup, View.OnClickListener onClickListener) {
            super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.zixi_room_grid_student_item, viewGroup, false), onClickListener);
            ButterKnife.bind(this, this.itemView);
            ViewGroup.LayoutParams layoutParams = this.itemView.getLayoutParams();
            // Three seats per row, each in a 9:16 portrait frame
            layoutParams.height = (int) ((ScreenUtils.getScreenWidth() / 3.0f) / 9.0f * 16.0f);
            // For a 1080 px wide screen each column is 1080 / 3 = 360 px, giving a height of 360 /
            // 9 * 16 = 640 px.
            this.itemView.setLayoutParams(layoutParams);
        }

        @Override // com.vallenix.android.module.zixi.gridroom.analysis.GridLayoutRoomAdapter.SeatViewHolder
        public void bindUser(ZixiStudyRoom.RoomUser roomUser) {
            super.bindUser(roomUser);
            if (roomUser.isOnline()) {
                this.hint.setVisibility(View.GONE);
            } else {
                this.hint.setVisibility(View.VISIBLE);
            }
            this.video.setVisibility(View.GONE);
            this.avatarShown = true;
            this.avatar.setVisibility(View.VISIBLE);
            ImageLoader.with(this.itemView).load(roomUser.getAvatarUrl()).placeholder(R.drawable.user_avatar_default).error(R.drawable.user_avatar_default).into(this.avatar);
            this.video.setRenderVideo(false);
            this.name.setText(roomUser.getNickName());
            setMute(roomUser.isMute());
        }

        @Override // com.vallenix.android.module.zixi.gridroom.analysis.GridLayoutRoomAdapter.SeatViewHolder
        public void setVideoMode(boolean videoMode) {
            if (!videoMode) {
                this.avatarShown = true;
                this.avatar.setVisibility(View.VISIBLE);
                this.video.setVisibility(View.GONE);
            }
        }

        @Override // com.vallenix.android.module.zixi.gridroom.analysis.GridLayoutRoomAdapter.SeatViewHolder
        public void setVideoBitmap(RotationBitmap rotationBitmap) {
            // The first frame after avatar mode swaps the views and hides the offline hint. Later
            // frames only queue the bitmap.
            if (this.avatarShown) {
                showVideo(true);
                this.avatarShown = false;
                this.avatar.setVisibility(View.GONE);
                this.hint.setVisibility(View.GONE);
            }
            this.video.enqueueBitmap(rotationBitmap);
        }

        @Override // com.vallenix.android.module.zixi.gridroom.analysis.GridLayoutRoomAdapter.SeatViewHolder
        public void setMute(boolean mute) {
            Drawable drawable;
            // Writes the state back into the user model, then picks the icon.
            this.user.setMute(mute);
            if (mute) {
                drawable = this.itemView.getResources().getDrawable(R.drawable.zixi_audio_off_small_icon);
            } else {
                drawable = this.itemView.getResources().getDrawable(R.drawable.zixi_audio_icon);
            }
            // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the
            // icon would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.name.setCompoundDrawables(drawable, null, null, null);
        }
    }

    public static class TeacherLiveViewHolder extends SeatViewHolder {
        /**
         * Copies of the adapter's PPT state, set at each bind and by setPptPage.
         */
        private String pptUrl;
        private int pptPage;

        @BindView(R.id.ppt_view)
        PPT pptView;

        @BindView(R.id.player_stroke)
        StrokeView strokeView;

        @BindView(R.id.switch_btn)
        ImageView switchBtn;
        /**
         * Toggled only by the switch button and not reset by bind, so the user's choice carries
         * over to later binds of this holder.
         */
        private boolean pptShown = false;
        /**
         * True while live video is showing; loadPpt reads it to decide whether the switch button
         * appears.
         */
        private boolean videoShown;

        public TeacherLiveViewHolder(ViewGroup viewGroup, View.OnClickListener onClickListener) {
            super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.zixi_room_grid_teacher_item, viewGroup, false), onClickListener);
            ButterKnife.bind(this, this.itemView);
            ViewGroup.LayoutParams layoutParams = this.itemView.getLayoutParams();
            // A 4:3 frame across the full width, for example 1080 px wide gives 810 px.
            layoutParams.height = (int) (ScreenUtils.getScreenWidth() * 0.75d);
            this.itemView.setLayoutParams(layoutParams);
            this.switchBtn.setOnClickListener(view -> onSwitchClick(view));
        }

        private boolean hasPptUrl() {
            return CollectionUtils2.isNotEmpty(this.pptUrl);
        }

        private void onSwitchBtnClick() {
            // Changes only visibility; the video's render flag stays as setVideoMode left it.
            this.pptShown = !this.pptShown;
            if (this.pptShown) {
                this.pptView.setVisibility(View.VISIBLE);
                this.pptView.showPage(this.pptPage);
                this.video.setVisibility(View.GONE);
                return;
            }
            this.pptView.setVisibility(View.GONE);
            this.video.setVisibility(View.VISIBLE);
        }

        private void onSwitchClick(View view) {
            onSwitchBtnClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * Returns the seat to the PPT view with the switch hidden unless the user has switched to
         * the PPT, so the way back to the video stays open; video comes back through
         * setVideoMode(true). An episode is shown only when there is no PPT URL and the user has
         * not switched to the PPT.
         */
        public void bind(ZixiStudyRoom.RoomUser roomUser, Episode episode, String pptUrl, int pptPage) {
            super.bindUser(roomUser);
            this.pptUrl = pptUrl;
            this.pptPage = pptPage;
            // Reset here so the loadPpt call below cannot reveal the switch; the last line of bind
            // alone decides it.
            this.videoShown = false;
            this.pptView.setVisibility(View.VISIBLE);
            this.pptView.showPage(this.pptPage);
            this.video.setVisibility(View.GONE);
            if (hasPptUrl()) {
                loadPpt(pptUrl);
            } else if (episode != null && !this.pptShown) {
                this.pptView.showEpisode(episode);
            }
            this.switchBtn.setVisibility(this.pptShown ? View.VISIBLE : View.GONE);
        }

        /**
         * Updates only this holder, so a later rebind from the adapter goes back to the adapter's
         * pptPage.
         */
        public void setPptPage(int page) {
            this.pptPage = page;
            this.pptView.showPage(page);
        }

        protected void loadPpt(String url) {
            this.pptView.loadPageInfo(url);
            // The switch is shown only while video is up, since it is the way from video to the
            // PPT.
            if (this.videoShown) {
                this.switchBtn.setVisibility(View.VISIBLE);
            }
            this.pptView.showPage(this.pptPage);
        }

        @Override // com.vallenix.android.module.zixi.gridroom.analysis.GridLayoutRoomAdapter.SeatViewHolder
        public void showVideo(boolean show) {
            // Only hiding acts; showVideo(true) is ignored and video comes back through
            // setVideoMode(true).
            if (!show) {
                this.videoShown = false;
                this.video.setRenderVideo(false);
                this.video.setVisibility(View.GONE);
                this.pptView.setVisibility(View.VISIBLE);
                this.pptView.showPage(this.pptPage);
            }
        }

        @Override // com.vallenix.android.module.zixi.gridroom.analysis.GridLayoutRoomAdapter.SeatViewHolder
        public void setVideoBitmap(RotationBitmap rotationBitmap) {
            // While the user is on the PPT, frames are dropped rather than queued. Otherwise each
            // frame reapplies video mode before queueing the bitmap.
            if (this.pptShown) {
                return;
            }
            setVideoMode(true);
            this.video.enqueueBitmap(rotationBitmap);
        }

        @Override // com.vallenix.android.module.zixi.gridroom.analysis.GridLayoutRoomAdapter.SeatViewHolder
        public void setVideoMode(boolean videoMode) {
            this.videoShown = videoMode;
            // The switch shows only with video and a PPT URL. With video on and no URL the switch
            // stays hidden, because there is no PPT to switch to.
            if (videoMode && hasPptUrl()) {
                this.switchBtn.setVisibility(View.VISIBLE);
            } else {
                this.switchBtn.setVisibility(View.GONE);
            }
            if (videoMode) {
                this.video.setVisibility(View.VISIBLE);
                this.video.setRenderVideo(true);
                this.pptView.setVisibility(View.GONE);
                return;
            }
            this.video.setVisibility(View.GONE);
            this.video.setRenderVideo(false);
            this.pptView.setVisibility(View.VISIBLE);
            this.pptView.showPage(this.pptPage);
        }

        public void setStrokes(List<Stroke> list) {
            // invalidate forces a redraw so the new strokes appear at once.
            this.strokeView.setStrokes(list);
            this.strokeView.invalidate();
        }

        public void addStroke(Stroke stroke) {
            this.strokeView.addStroke(stroke);
            this.strokeView.invalidate();
        }

        public void clearStrokes() {
            this.strokeView.clearStrokes();
            this.strokeView.invalidate();
        }
    }

    /**
     * Returns the adapter for chaining. The listener is handed to holders only when they are
     * created, so it must be set before the first rows are built.
     */
    public GridLayoutRoomAdapter setClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
        return this;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // View type 0 is the teacher seat; getItemViewType gives it only to position 0.
        if (viewType == 0) {
            return new TeacherLiveViewHolder(viewGroup, this.clickListener);
        }
        return new StudentLiveViewHolder(viewGroup, this.clickListener);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the teacher seat receives the episode and PPT state; student seats get just their
        // user.
        if (holder instanceof TeacherLiveViewHolder) {
            ((TeacherLiveViewHolder) holder).bind(this.users.get(position), this.episode, this.pptUrl, this.pptPage);
        } else {
            ((SeatViewHolder) holder).bindUser(this.users.get(position));
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        List<ZixiStudyRoom.RoomUser> list = this.users;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public void setUsers(List<ZixiStudyRoom.RoomUser> list) {
        this.users = list;
        notifyDataSetChanged();
    }

    /**
     * Linear scan by id that returns -1 when the list is null or no id matches. With users whose
     * ids are 7, 12 and 5, the call findUserPosition(12) returns 1.
     */
    public int findUserPosition(int userId) {
        if (this.users == null) {
            return -1;
        }
        for (ZixiStudyRoom.RoomUser roomUser : this.users) {
            if (userId == roomUser.getId()) {
                return this.users.indexOf(roomUser);
            }
        }
        return -1;
    }

    public void setUserOnline(int userId, boolean online) {
        int findUserPosition = findUserPosition(userId);
        // An unknown id is ignored. notifyItemChanged makes the row rebind, so bindUser shows or
        // hides the offline hint.
        if (findUserPosition >= 0) {
            this.users.get(findUserPosition).setOnline(online);
            this.users.get(findUserPosition).setOnline(online);
            notifyItemChanged(findUserPosition);
        }
    }

    public void setEpisode(PrefixEpisode prefixEpisode) {
        this.episode = prefixEpisode;
        // The episode affects only the teacher seat, so only position 0 is refreshed.
        notifyItemChanged(0);
    }

    public void setPpt(String url, int page) {
        this.pptUrl = url;
        this.pptPage = page;
        // The rebind of position 0 hands the new URL to TeacherLiveViewHolder.bind, which loads it
        // when the URL is present.
        notifyItemChanged(0);
    }

    // The first seat is the teacher's
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }
}
