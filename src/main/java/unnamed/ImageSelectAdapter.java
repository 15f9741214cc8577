/*
 * Shows the picked images followed by one trailing "add" cell while fewer than maxCount images are
 * picked. Positions below images.size() show images, and the position just past them shows a fixed
 * add icon. A tap reports the list, the position and whether the add cell was hit, so the listener
 * can tell adding apart from viewing. The adapter shares the caller's list, so changes to it need
 * a notify call.
 */
package unnamed;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.essay.module.R;
import com.vallenix.android.pickimage.Image;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class ImageSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Image> images;
    private final OnImageSelectListener listener;
    private final int maxCount;

    /**
     * Sentinel recognised only by identity (==); it is never put into images, and only its
     * reference is used.
     */
    private final Image addImage = new Image();

    public ImageSelectAdapter(List<Image> images, OnImageSelectListener listener, int maxCount) {
        this.images = images;
        this.listener = listener;
        this.maxCount = maxCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.essay_manual_image_item, parent, false);
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, final int index) {
        Image image;
        // The only index at or past images.size() is the add cell, because getItemCount adds at
        // most one extra position.
        if (index < images.size()) {
            image = images.get(index);
        }
        else {
            image = addImage;
        }
        final ImageView img = vh.itemView.findViewById(R.id.image);
        if (image == addImage) {
            img.setImageResource(R.drawable.essay_image_add);
        }
        else {
            ImageLoader.with(img.getContext())
                    .load(!StringUtils2.isEmpty(image.getThumbnail()) ? image.getThumbnail() : image.getPath())
                    .apply(new ImageOptions().placeholder(R.drawable.essay_image_place_holder)
                            .transform(new CenterCrop(), new RoundedCorners(DensityUtils2.dp2px(5.0F))))
                    .into(img);
        }
        // Effectively final copy of the chosen image so the click lambda can capture it.
        final Image theImage = image;
        vh.itemView.setOnClickListener(v -> onItemClicked(index, theImage, v));
    }

    private void onItemClicked(final int index, final Image image, View view) {
        // For the add cell the index equals images.size(), one past the last real image.
        listener.onImageClicked(images, index, image == addImage);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public int getItemCount() {
        // Example with maxCount 9: 3 images give 4 items, the last being the add cell, while 9
        // images give 9 items and no add cell. If more than maxCount images are present, all of
        // them are shown and there is no add cell.
        return images.size() >= maxCount ? images.size() : images.size() + 1;
    }

    public interface OnImageSelectListener {
        void onImageClicked(List<Image> images, int currentIndex, boolean isAddImage);
    }

}
