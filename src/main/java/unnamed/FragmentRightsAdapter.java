/*
 * Adapts the member lecture list from one Rights content block into cards. Each bind loads the
 * cover through the fragment's image loader and sets a click that routes to that lecture's episode
 * list. The click passes the title, plus the member type when a member state was given.
 * setupRecyclerView is a separate static step that the caller applies to the RecyclerView showing
 * these cards.
 */
package unnamed;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.rights.adapter.Rights;

import java.util.List;

/**
 * The member lectures row: each lecture by its cover and title; a tap opens its episode list for
 * the page's member type.
 */
public class FragmentRightsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Fragment fragment;
    private final UserMemberState userMemberState;
    private final List<Rights.Lecture> lectures;

    public FragmentRightsAdapter(Fragment fragment, UserMemberState userMemberState, Rights rights) {
        this.fragment = fragment;
        this.userMemberState = userMemberState;
        // The list is read once here, so the adapter shows the rights as they were when it was
        // constructed.
        this.lectures = rights.getContentData(Rights.MemberLecture.class).getLectures();
    }

    /** Spaces the row's cards 8dp apart. */
    public static void setupRecyclerView(RecyclerView recyclerView) {
        // Each call adds another decoration, so calling it twice on one RecyclerView doubles the
        // gap. Only the right edge is offset, so the last card also gets 8dp after it.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.right = DensityUtils2.dp2px(8);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder is an empty anonymous subclass because RecyclerView.ViewHolder is abstract;
        // views are found by id at bind time.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vip_rights_card_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Rights.Lecture lecture = lectures.get(position);
        new ViewBinder(holder.itemView).setText(R.id.name, lecture.getTitle());
        ImageLoader.with(fragment).load(lecture.getCoverImage()).into((android.widget.ImageView) holder.itemView.findViewById(R.id.icon));
        // The path comes from the lecture's course prefix and id, e.g. prefix xyz and id 42 give
        // /xyz/member/lecture/42/episode/list; memberTypes is null when no member state was
        // passed.
        holder.itemView.setOnClickListener(v -> Router.getInstance().open(v.getContext(), new RouteRequest.Builder()
                .setUrl(String.format("/%s/member/lecture/%s/episode/list", lecture.getKeCoursePrefix(), lecture.getId()))
                .putParam("memberTypes", userMemberState != null ? String.valueOf(userMemberState.getMemberType()) : null)
                .putParam("title", lecture.getTitle())
                .build()));
    }

    @Override
    public int getItemCount() {
        return lectures.size();
    }
}
