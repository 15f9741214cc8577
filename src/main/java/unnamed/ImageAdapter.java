/*
 * Shows a list of images as 96 dp square thumbnails, followed by one empty grey add slot while the
 * count stays below maxCount. Each tap passes the adapter's own list, the position and whether the
 * add slot was hit to the listener.
 */
package unnamed;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.pickimage.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of a note's images with a trailing "add" slot while fewer than maxCount are there. A tap
 * hands the images, the index and whether the add slot was tapped (pick) to the listener.
 */
public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface Listener {
        void onImageClicked(List<Image> images, int index, boolean pick);
    }

    private final List<Image> images;
    private final Listener listener;
    private final int maxCount;

    public ImageAdapter(List<Image> images, Listener listener, int maxCount) {
        // Copies the given list, so later changes to the caller's list don't reach the adapter;
        // getImages exposes this copy.
        this.images = new ArrayList<>(images);
        this.listener = listener;
        this.maxCount = maxCount;
    }

    public List<Image> getImages() {
        return images;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        int size = DimenUtils.dp2px(96.0F);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        // Only position images.size() can be the add slot, since getItemCount allows at most one
        // item past the images.
        boolean pick = position >= images.size();
        if (pick) {
            view.setImageDrawable(null);
            view.setBackgroundColor(Color.LTGRAY);
            view.setContentDescription("+");
        } else {
            view.setContentDescription(images.get(position).getPath());
            ImageLoader.with(view).load(images.get(position).getPath()).into(view);
        }
        view.setOnClickListener(v -> listener.onImageClicked(images, position, pick));
    }

    @Override
    public int getItemCount() {
        // For example, maxCount 9 with 3 images gives 4 items, the last being the add slot; with 9
        // images it gives 9, and the slot drops away.
        return Math.min(maxCount, images.size() + 1);
    }
}
