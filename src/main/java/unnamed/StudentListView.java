/*
 * Builds a three-column grid of the other students in a study room. Each cell has a name, a
 * rounded avatar and an avatar animation that restarts itself without end. The view is inflated
 * without a parent, so the caller must attach what getView returns. Each lesson value observed
 * through the lifecycle owner rebuilds the user list, without the current user, and redraws the
 * grid.
 */
package unnamed;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.Transformation;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.zixi.bszx.R;
import com.vallenix.android.zixi.common.data.ZixiLesson;
import com.vallenix.android.zixi.common.data.ZixiStudyRoom;

import java.util.ArrayList;
import java.util.List;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

public class StudentListView {

    public StudentListView(
            Context context, LifecycleOwner lifecycleOwner, MutableLiveData<ZixiLesson> lesson) {
        // Inflated with a null parent, so the root's layout params are not applied until the view
        // is added somewhere.
        view = LayoutInflater.from(context).inflate(R.layout.bszx_room_student_view, null);
        recyclerView = view.findViewById(R.id.room_student_recycler_view);
        adapter = new StudentAdapter();
        // Three cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(adapter);
        lesson.observe(lifecycleOwner, room -> onLessonChanged(room));
    }

    private void onLessonChanged(ZixiLesson room) {
        updateStudents(room);
    }

    public void updateStudents(ZixiLesson room) {
        List<ZixiStudyRoom.RoomUser> users = new ArrayList<>();
        // Skips the current user, so four room users that include yourself give three cells. Ids
        // are cast to int for the session check.
        for (ZixiStudyRoom.RoomUser user : room.getStudyRoom().roomUsers) {
            if (!UserSession.getInstance().isCurrentUser((int) user.getId())) {
                users.add(user);
            }
        }
        // The adapter copies the list, then the whole grid is redrawn.
        adapter.setUsers(users);
        adapter.notifyDataSetChanged();
    }

    public View getView() {
        return view;
    }

    private View view;

    static class StudentViewHolder extends RecyclerView.ViewHolder {

        public StudentViewHolder(ViewGroup parent) {
            super(RecyclerViewUtils.inflate2(parent, R.layout.bszx_room_student_item_view));
        }

        public void bind(ZixiStudyRoom.RoomUser user) {
            TextView name = itemView.findViewById(R.id.room_student_name);
            name.setText(user.getNickName());
            ImageView avatar = itemView.findViewById(R.id.room_student_avatar);
            // Center-cropped, then given rounded corners of DensityUtils2.toPx(35.0F) pixels.
            ImageLoader.with(avatar)
                    .load(user.getAvatarUrl())
                    .apply(new ImageOptions().transform(new Transformation[]{
                            new CenterCrop(),
                            new RoundedCorners(DensityUtils2.toPx(35.0F))
                    }))
                    .into(avatar);
            // Each bind builds a new listener. When the animation ends, it loads a fresh copy and
            // starts it with this same listener, so the avatar animation repeats without end.
            avatarAnimationListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Animation loadAnimation = AnimationUtils.loadAnimation(
                            itemView.getContext(), R.anim.zixi_avatar_anim);
                    loadAnimation.setAnimationListener(avatarAnimationListener);
                    itemView.findViewById(R.id.room_student_avatar)
                            .startAnimation(loadAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };
            // Starts the first run; the listener above chains every later one.
            Animation loadAnimation = AnimationUtils.loadAnimation(itemView.getContext(),
                    R.anim.zixi_avatar_anim);
            loadAnimation.setAnimationListener(avatarAnimationListener);
            itemView.findViewById(R.id.room_student_avatar).startAnimation(loadAnimation);

        }

        /**
         * Held in a field so the anonymous listener can attach itself to each new animation.
         */
        private Animation.AnimationListener avatarAnimationListener;
    }

    static class StudentAdapter extends RecyclerView.Adapter {

        private StudentAdapter() {
            this.users = new ArrayList<>();
        }

        /**
         * Copies into the adapter's own list, so later changes to the argument do not show up. An
         * empty list clears the grid.
         */
        public void setUsers(List<ZixiStudyRoom.RoomUser> users) {
            this.users.clear();
            this.users.addAll(users);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StudentViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(
                RecyclerView.ViewHolder holder, int position) {
            StudentViewHolder studentViewHolder = (StudentViewHolder) holder;
            studentViewHolder.bind(users.get(position));
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        /**
         * Created empty in the constructor and only refilled through setUsers.
         */
        List<ZixiStudyRoom.RoomUser> users;
    }

    private RecyclerView recyclerView;
    private StudentAdapter adapter;
}
