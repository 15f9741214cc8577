/*
 * Row that shows the other students of a study room in a grid, with students whose video is open
 * listed first. bind takes the presenter's Live engine and lesson LiveData. Lesson updates replace
 * the student list, leaving out the current user. Engine callbacks for room info, a cancelled mic
 * and a causal mic approval re-sort the list and redraw it. The grid is built only after the
 * RecyclerView has been laid out, because its span count depends on the measured width. Sorting
 * needs the engine's room info and leaves the order unchanged when there is none.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.data.UserInfo;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.module.zixi.R;
import com.vallenix.android.module.zixi.room.ZixiRoomPresenter;
import com.vallenix.android.zixi.common.data.ZixiLesson;
import com.vallenix.android.zixi.common.data.ZixiStudyRoom;

import java.util.ArrayList;
import java.util.List;

public class StudentListViewHolder extends RecyclerView.ViewHolder {
    private RecyclerView recyclerView;
    private StudentAdapter adapter;

    public StudentListViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.zixi_room_student_view, parent, false));
        ButterKnife.bind(this, this.itemView);
    }

    /**
     * Each call creates a new adapter and registers a new engine callback and lesson observer.
     */
    public void bind(LifecycleOwner lifecycleOwner, ZixiRoomPresenter roomPresenter) {
        final Context context = this.itemView.getContext();
        this.recyclerView = (RecyclerView) this.itemView.findViewById(R.id.room_student_recycler_view);
        final Live live = roomPresenter.getLive();
        this.adapter = new StudentAdapter(live);
        // Posted so that the RecyclerView has a measured width when the span count is computed. No
        // adapter is attached until this runs.
        this.recyclerView.post(() -> setupGrid(context));
        live.addEngineCallback(new EngineCallback() {
            @Override
            public void onRoomInfo(RoomInfo roomInfo) {
                refresh();
            }

            @Override
            public void onMicCanceled(int uid, int type) {
                refresh();
            }

            @Override
            public void onMicApproved(UserInfo user, int type, boolean video, boolean voice, boolean causal, boolean singleChat) {
                // Approvals with causal false leave the list as it is.
                if (!causal) {
                    return;
                }
                refresh();
            }

            // Re-sorts by the current video state, then redraws the whole grid.
            private void refresh() {
                if (StudentListViewHolder.this.adapter != null) {
                    StudentListViewHolder.this.adapter.sortStudents();
                    StudentListViewHolder.this.adapter.notifyDataSetChanged();
                }
            }
        });
        // LiveData delivers lesson updates only while lifecycleOwner is at least started.
        roomPresenter.lessonData.observe(lifecycleOwner, this::updateStudents);
    }

    private void setupGrid(Context context) {
        // One span per 150 dp of measured width, with at least 3 spans. For example, a width of
        // 300 dp gives 2, which is raised to 3.
        int rows = (int) Math.ceil(this.recyclerView.getMeasuredWidth() / DensityUtils2.dpToPx(150.0f));
        if (rows < 3) {
            rows = 3;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(context, rows);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(this.adapter);
    }

    public void updateStudents(ZixiLesson lesson) {
        List<ZixiStudyRoom.RoomUser> students = new ArrayList();
        for (ZixiStudyRoom.RoomUser student : lesson.getStudyRoom().roomUsers) {
            // The current user, matched by the id from UserSession, is left out.
            if (student.getId() != UserSession.getInstance().getUserId()) {
                students.add(student);
            }
        }
        // The order is replace, then sort by video state, then redraw. Sorting is skipped inside
        // sortStudents when the engine has no room info yet.
        this.adapter.replaceStudents(students);
        this.adapter.sortStudents();
        this.adapter.notifyDataSetChanged();
    }

    static class StudentItemViewHolder extends RecyclerView.ViewHolder {
        public StudentItemViewHolder(ViewGroup parent) {
            super(ViewUtils.inflateView(parent, R.layout.zixi_room_student_info_view, false));
        }

        /**
         * Sets the nickname text and loads the avatar, using the default avatar while loading and
         * on error.
         */
        void bindUser(ZixiStudyRoom.RoomUser roomUser) {
            new ViewBinder(this.itemView).setText(R.id.room_student_avatar_name, (CharSequence) roomUser.getNickName());
            ImageView imageView = (ImageView) this.itemView.findViewById(R.id.room_student_avatar);
            ImageLoader.with(imageView).load(roomUser.getAvatarUrl()).apply(new ImageOptions().centerCrop().placeholder(R.drawable.user_avatar_default).error(R.drawable.user_avatar_default)).into(imageView);
        }
    }

    static class StudentAdapter extends RecyclerView.Adapter {
        /**
         * Owned by the adapter. replaceStudents and sortStudents rewrite it in place through clear
         * and addAll.
         */
        List<ZixiStudyRoom.RoomUser> students = new ArrayList();
        Live live;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindStudentViewHolder((StudentItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createStudentViewHolder(parent, viewType);
        }

        public StudentAdapter(Live live) {
            this.live = live;
        }

        void replaceStudents(List<ZixiStudyRoom.RoomUser> newStudents) {
            this.students.clear();
            this.students.addAll(newStudents);
        }

        /**
         * Stable partition: students with a speaker entry whose video is open come first, and all
         * others follow, each group keeping its previous order. For example, [A without video, B
         * with video, C with video] becomes [B, C, A].
         */
        void sortStudents() {
            RoomInfo roomInfo = this.live.getRoomInfo();
            if (roomInfo == null) {
                return;
            }
            List<ZixiStudyRoom.RoomUser> hasVideo = new ArrayList();
            List<ZixiStudyRoom.RoomUser> noVideo = new ArrayList();
            for (ZixiStudyRoom.RoomUser student : this.students) {
                // The engine looks up speakers by int uid, so the long id is narrowed to int.
                Speaker speaker = roomInfo.getSpeakerByUid((int) student.getId());
                if (speaker != null && speaker.isVideoOpen()) {
                    hasVideo.add(student);
                } else {
                    noVideo.add(student);
                }
            }
            this.students.clear();
            this.students.addAll(hasVideo);
            this.students.addAll(noVideo);
        }

        public StudentItemViewHolder createStudentViewHolder(ViewGroup parent, int viewType) {
            return new StudentItemViewHolder(parent);
        }

        public void bindStudentViewHolder(StudentItemViewHolder holder, int position) {
            holder.bindUser(this.students.get(position));
        }

        @Override
        public int getItemCount() {
            return this.students.size();
        }
    }
}
