/*
 * Backs the image upload grid: one square cell per image, plus a trailing add cell while fewer
 * than maxCount images are held. setImages rebuilds the list from a new selection and keeps
 * matching entries, so their upload status and id survive. updateStatus records an upload result
 * by index. Clicks report the live list, the position, and whether the add cell was tapped.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.home.feedback.uploadimage.UploadImage;
import com.vallenix.android.pickimage.Image;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class UploadImageAdapter extends RecyclerView.Adapter<UploadImageViewHolder> {

    private final OnImageClickListener listener;
    private final int maxCount;
    private final int itemSize;
    private final UploadImage addButtonImage;
    private final List<UploadImage> images;

    public UploadImageAdapter(OnImageClickListener listener, int columnCount, int maxCount) {
        addButtonImage = UploadImage.newAddUploadImage();
        this.listener = listener;
        this.maxCount = maxCount;
        // Screen width minus 15 dp on each side and 6 dp between columns, split across the
        // columns. ImageUploadManager uses the same formula for its list thumbnails.
        this.itemSize = (ScreenUtils.getScreenWidth() - DensityUtils2.dpToPx(15) * 2 - DensityUtils2.dpToPx(6) * (columnCount - 1)) / columnCount;
        this.images = new ArrayList<>();
    }

    @Override
    public UploadImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UploadImageViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(UploadImageViewHolder holder, final int position) {
        UploadImage uploadImage;
        // A position past the list can only be the add cell that getItemCount appends.
        if (position < images.size()) {
            uploadImage = images.get(position);
        } else {
            uploadImage = addButtonImage;
        }
        holder.itemView.getLayoutParams().width = itemSize;
        holder.itemView.getLayoutParams().height = itemSize;

        holder.bind(uploadImage);

        final UploadImage image = uploadImage;
        // position is captured at bind time. Every change calls notifyDataSetChanged, which
        // rebinds the cells and keeps it current.
        holder.itemView.setOnClickListener(view -> onItemClick(position, image, view));
    }

    private void onItemClick(int position, UploadImage uploadImage, View view) {
        listener.onImageClicked(images, position, uploadImage.getStatus() == UploadImage.Status.ADD);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public int getItemCount() {
        // With maxCount 4, three images give four cells including the add cell, and four images
        // give four cells with no add cell.
        return images.size() >= maxCount ? images.size() : images.size() + 1;
    }

    /**
     * Returns the live list, not a copy. ImageUploadManager and the click listener both work on it
     * directly.
     */
    public List<UploadImage> getImages() {
        return images;
    }

    public void setImages(List<Image> newImages) {
        List<UploadImage> latestImages = new ArrayList<>();
        for (Image i : newImages) {
            UploadImage newImage = new UploadImage(i, UploadImage.Status.UPLOADING);
            for (UploadImage image : images) {
                // Entries are matched by Image.equals. The new list follows newImages' order, and
                // old entries missing from it are dropped.
                if (image.getImage().equals(i)) {
                    newImage = image;
                    break;
                }
            }
            latestImages.add(newImage);
        }
        images.clear();
        images.addAll(latestImages);
        notifyDataSetChanged();
    }

    public void updateStatus(int index, boolean success, String id) {
        // A failure becomes UPLOADFAILED and the given id is stored as-is.
        this.images.get(index).setStatus(success ? UploadImage.Status.UPLOADED : UploadImage.Status.UPLOADFAILED);
        this.images.get(index).setId(id);
        notifyDataSetChanged();
    }

    public interface OnImageClickListener {
        void onImageClicked(List<UploadImage> images, int index, boolean addImageIcon);
    }
}
