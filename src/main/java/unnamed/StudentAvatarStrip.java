/*
 * Shows up to eight student avatars in a horizontal list inside a container. The list observes the
 * lesson LiveData with the lifecycle owner. Each new lesson value replaces the adapter with a
 * fresh one over the study room's first users.
 */
package unnamed;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.zixi.bszx.R;
import com.vallenix.android.zixi.common.data.ZixiLesson;
import com.vallenix.android.zixi.common.data.ZixiStudyRoom;

import java.util.List;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

public class StudentAvatarStrip {
    public StudentAvatarStrip(ViewGroup studentsContainer, LifecycleOwner lifecycleOwner, MutableLiveData<ZixiLesson> lesson) {
        ViewUtils.inflateView(studentsContainer, R.layout.bszx_student_horizontal_avatar_view);
        RecyclerView recyclerView = studentsContainer.findViewById(R.id.room_student_recycler_view);
        recyclerView.setLayoutManager(
                new LinearLayoutManager(studentsContainer.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // A negative right offset of DimenUtils.toPx(10) pixels pulls each following
                // avatar left, so neighbouring avatars overlap.
                outRect.right -= DimenUtils.toPx(10);
            }
        });
        lesson.observe(lifecycleOwner, it -> showAvatars(recyclerView, it));
    }

    private static void showAvatars(RecyclerView recyclerView, ZixiLesson it) {
        List<ZixiStudyRoom.RoomUser> roomUsers = it.getStudyRoom().roomUsers;
        // Caps the count at 8: 12 users show 8, 5 show 5, and an empty room shows none.
        int max = roomUsers.size() <= 8 ? roomUsers.size() : 8;
        // subList is a view of the room's list, not a copy, so the adapter reads that list
        // directly.
        recyclerView.setAdapter(new AvatarStripAdapter(it.getStudyRoom().roomUsers.subList(0, max)));
    }

    static class AvatarStripAdapter extends RecyclerView.Adapter {
        /**
         * Fixed when the adapter is created; a new lesson replaces the whole adapter rather than
         * updating this list.
         */
        private final List<ZixiStudyRoom.RoomUser> users;

        public AvatarStripAdapter(List<ZixiStudyRoom.RoomUser> users) {
            this.users = users;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the item itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bszx_student_horizontal_avatar_item_view, parent, false);
            // Anonymous subclass, since ViewHolder is abstract and no extra fields are needed.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(
                RecyclerView.ViewHolder holder, int position) {
            ImageView avatar = holder.itemView.findViewById(R.id.avatar);
            // Circle-cropped, with the default avatar shown while loading and on error.
            ImageLoader.with(avatar)
                    .applyDefaultRequestOptions(new ImageOptions()
                            .circleCrop()
                            .placeholder(R.drawable.user_avatar_default)
                            .error(R.drawable.user_avatar_default))
                    .load(users.get(position).getAvatarUrl()).into(avatar);
        }

        @Override
        public int getItemCount() {
            return users.size();
        }
    }
}
