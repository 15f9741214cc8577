/*
 * Takes the episodes of a right's ExamAnalysis content once, at construction, and fills the same
 * vip_rights_card_item layout as RightsGridAdapter, reading title and cover from each episode's
 * JSON. getItemCount is the size of that fixed list.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.rights.adapter.Rights;

import java.util.List;

/**
 * The exam-analysis row: each episode by its cover and title; a tap opens the card's page, as its
 * "more" link does.
 */
public class RightsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Rights rights;
    private final List<JsonElement> episodes;

    public RightsListAdapter(UserMemberState userMemberState, Rights rights) {
        this.rights = rights;
        this.episodes = rights.getContentData(Rights.ExamAnalysis.class).getEpisodes();
    }

    /** Spaces the row's cards as the lecture row does. */
    public static void setupRecyclerView(RecyclerView recyclerView) {
        // Delegating means that any change to the lecture row's spacing applies to this row as
        // well.
        FragmentRightsAdapter.setupRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vip_rights_card_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        JsonObject episode = episodes.get(position).getAsJsonObject();
        // A missing "title" gives empty text, and a missing "cover" passes null to loadImage.
        new ViewBinder(holder.itemView)
                .setText(R.id.name, episode.has("title") ? episode.get("title").getAsString() : "")
                .loadImage(R.id.icon, episode.has("cover") ? episode.get("cover").getAsString() : null);
        // The target is the right's jump path, which is the same for every row, so the episode
        // that is tapped does not change where the tap goes.
        holder.itemView.setOnClickListener(v -> UrlRouter2.openUrl(v.getContext(), rights.getJumpPath()));
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }
}
