/*
 * Shows a read-only grid of images. Each cell loads the thumbnail if it has one, or else the file
 * path, center-cropped with 5 dp rounded corners over a placeholder. A tap passes the whole list
 * and the tapped position to the listener, then records the click for analytics. The adapter keeps
 * the caller's list itself rather than a copy, so after the caller changes that list it must call
 * the RecyclerView notify methods.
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

public class ImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Image> images;
    private final OnImageClickListener listener;
    private final int count;

    public ImageListAdapter(List<Image> images, OnImageClickListener listener, int count) {
        this.images = images;
        this.listener = listener;
        this.count = count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.essay_manual_image_item, parent, false);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the ImageView
        // is looked up again on every bind.
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, final int index) {
        final Image image = images.get(index);
        final ImageView img = vh.itemView.findViewById(R.id.image);

        // An empty thumbnail string counts as missing, so the full-size path is loaded instead.
        ImageLoader.with(img.getContext())
                .load(!StringUtils2.isEmpty(image.getThumbnail()) ? image.getThumbnail() : image.getPath())
                .apply(new ImageOptions().placeholder(R.drawable.essay_image_place_holder)
                        .transform(new CenterCrop(), new RoundedCorners(DensityUtils2.dp2px(5.0F))))
                .into(img);
        // Each bind sets a new listener, replacing the one a recycled view kept from its previous
        // position.
        vh.itemView.setOnClickListener(v -> onItemClicked(index, v));
    }

    private void onItemClicked(int index, View v) {
        // The listener runs before the analytics call.
        listener.onImageClicked(images, index);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public interface OnImageClickListener {
        void onImageClicked(List<Image> images, int currentIndex);
    }

}
