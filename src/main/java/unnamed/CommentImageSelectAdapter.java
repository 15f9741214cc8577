/*
 * Shows picked images as rounded, center-cropped thumbnails, each with a delete button. Clicking
 * an item opens the image viewer route at that index with the whole list. Delete removes the image
 * from the list object given to the constructor and redraws all rows. Both clicks also report the
 * view to the Sensors Data click tracker.
 */
package unnamed;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.Transformation;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.R;
import com.vallenix.android.pickimage.Image;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class CommentImageSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<Image> images;

    public CommentImageSelectAdapter(ArrayList<Image> images) {
        this.images = images;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.moment_image_item_add_commend, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView imageView = holder.itemView.findViewById(R.id.image);
        ImageView imageDelete = holder.itemView.findViewById(R.id.delete);
        ImageLoader.fromView(imageView).load(images.get(position).getPath())
                .apply(new ImageOptions()
                        .placeholder(R.drawable.moment_place_holder)
                        .error(R.drawable.moment_place_holder)
                        .transform(new Transformation[] {
                                new CenterCrop(),
                                new RoundedCorners(DensityUtils2.dpToPx(5f))
                        }))
                .into(imageView);
        // Positions are captured at bind time; a delete calls notifyDataSetChanged, so every row
        // rebinds with current positions.
        holder.itemView.setOnClickListener(v -> onItemClick(position, v));
        imageDelete.setOnClickListener(v -> onDeleteClick(position, v));
    }

    private void onItemClick(int position, View view) {
        openViewer(position, view, images);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onDeleteClick(int position, View view) {
        // Removes by index from the stored list, which getImages returns as the same object, so
        // callers see the deletion.
        images.remove(position);
        notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void openViewer(int position, View view, List<Image> images) {
        // Request code 1902 lets the opening screen match the viewer's result, and the current
        // images list goes along as a route parameter.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/moment/images/view")
                .putParam("initIndex", position)
                .putParam("images", images)
                .putParam("action", "save")
                .setRequestCode(1902)
                .build();
        Router.getInstance().open(view.getContext(), request);
    }

    @Override
    public int getItemCount() {
        // A null list yields 0 rows.
        return CollectionUtils2.isEmpty(images) ? 0 : images.size();
    }

    public ArrayList<Image> getImages() {
        // A null list gives a new empty list that is not stored, so adding to it changes nothing
        // here.
        return images == null ? new ArrayList<>() : images;
    }
}
