/*
 * Reads the lecture list once from the right's PromotionLecture content and fills the
 * vip_rights_card_item layout from each item's JSON lecture object. The click path is built for
 * each row from the item's course prefix and the lecture's id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.rights.adapter.Rights;

import java.util.List;

/**
 * The member discounts grid: each lecture on offer by its cover and title; a tap opens the
 * lecture's detail page.
 */
public class RightsGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Rights.PromotionLectureItem> items;

    public RightsGridAdapter(Rights rights) {
        this.items = rights.getContentData(Rights.PromotionLecture.class).getLectures();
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
        Rights.PromotionLectureItem item = items.get(position);
        JsonObject lecture = item.getLecture().getAsJsonObject();
        // A lecture without "title" shows empty text, and one without "cover" passes null to
        // loadImage.
        new ViewBinder(holder.itemView)
                .setText(R.id.name, lecture.has("title") ? lecture.get("title").getAsString() : "")
                .loadImage(R.id.icon, lecture.has("cover") ? lecture.get("cover").getAsString() : null);
        // For example, prefix "xingce" and lecture id "7" give "/xingce/lecture/detail/7". The id
        // is read without a has check, so each lecture must carry one.
        holder.itemView.setOnClickListener(v -> Router.getInstance().open(v.getContext(),
                String.format("/%s/lecture/detail/%s", item.getKeCoursePrefix(), lecture.get("id").getAsString())));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
