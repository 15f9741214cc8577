/*
 * Lists picked images in a grid and, while there are fewer than maxCount, ends with an add tile. A
 * click reports the whole list, the position and whether the add tile was hit. The list reference
 * is stored as given, so changes the caller makes show up after a notify.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.R;
import com.vallenix.android.pickimage.Image;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class ImagePickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Image> images;
    private final OnImageClickListener listener;
    private final int maxCount;
    /**
     * Sentinel bound to the trailing slot; it is recognized by identity, never by content.
     */
    private final Image addPlaceholder = new Image();

    public interface OnImageClickListener {
        void onImageClicked(List<Image> images, int position, boolean isAdd);
    }

    public ImagePickerAdapter(List<Image> images, OnImageClickListener listener, int maxCount) {
        this.images = images;
        this.listener = listener;
        this.maxCount = maxCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_image_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Positions past the list map to the add tile, which exists only when getItemCount added
        // an extra slot.
        final Image image = position < images.size() ? images.get(position) : addPlaceholder;
        ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.image);
        if (image == addPlaceholder) {
            imageView.setImageResource(R.drawable.moment_add_image);
        } else {
            Glide.with(imageView)
                    .load(image.getPath())
                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(DensityUtils2.dp2px(5.0f))))
                    .into(imageView);
        }
        // The position is captured at bind time, and that value is what the listener receives.
        holder.itemView.setOnClickListener(v -> onItemClick(position, image, v));
    }

    private void onItemClick(int position, Image clickedImage, View view) {
        this.listener.onImageClicked(this.images, position, clickedImage == this.addPlaceholder);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public int getItemCount() {
        // With maxCount 9, three images give four items, the last being the add tile; nine images
        // give nine items and no add tile.
        return this.images.size() >= this.maxCount ? this.images.size() : this.images.size() + 1;
    }

    public List<Image> getImages() {
        return this.images;
    }
}
