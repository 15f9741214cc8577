/*
 * Shows a grid of images loaded from URLs with Glide, and opens a viewer route with all of them
 * when one is tapped. Each holder gets its own URL and also the whole array, and on the first tap
 * it turns the array into a list of Image objects through ImageListHelper. The list stays cached
 * in the holder and is dropped only when the holder is bound to a different array, so calling
 * setImageUrls with a new array forces a rebuild.
 */
package unnamed;

import com.bumptech.glide.Glide;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.pickimage.Image;
import com.joooonho.SelectableRoundedImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class InterviewReportImageGridAdapter extends RecyclerView.Adapter {

    private String[] imageUrls;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int vt) {
        return createItemViewHolder(p, vt);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int p) {
        bindItemViewHolder((ImageViewHolder) h, p);
    }

    public ImageViewHolder createItemViewHolder(ViewGroup p, int vt) {
        return new ImageViewHolder(p);
    }

    public void bindItemViewHolder(ImageViewHolder vh, int p) {
        // The whole array is passed so that any cell can open the viewer on every image.
        vh.bind(imageUrls[p], imageUrls);
    }

    @Override
    public int getItemCount() {
        return imageUrls == null ? 0 : imageUrls.length;
    }

    /**
     * Returns this so the call can be chained; a null array shows no cells.
     */
    public InterviewReportImageGridAdapter setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
        notifyDataSetChanged();
        return this;
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        private SelectableRoundedImageView imageView;
        private String[] urls;
        private List<Image> images;

        public ImageViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.interview_jams_report_image_item, parent, false));
            imageView = (SelectableRoundedImageView) itemView;
            imageView.setOnClickListener(v -> {
                onItemClick(v);
            });
        }

        private void onItemClick(View v) {
            // Built on the first tap from the urls bound at that time, then reused on later taps until rebound.
            if (images == null) {
                images = ImageListHelper.toImageList(urls);
            }
            // When no images can be built, the tap is only tracked and no viewer opens.
            if (ListUtils.isEmpty(images)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            getLayoutPosition();
            // The request carries the whole list and asks the viewer for its save action.
            RouteRequest request = new RouteRequest.Builder()
                    .setUrl("/moment/images/view")
                    .putParam("images", images)
                    .putParam("action", "save")
                    .build();
            Router.getInstance().open(itemView.getContext(), request);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public void bind(String url, String[] urls) {
            // Compared by reference, so a new array holding the same URLs still clears the cached
            // list.
            if (this.urls != urls) {
                images = null;
            }
            this.urls = urls;
            Glide.with(itemView).load(url)
                    .placeholder(R.drawable.vallenix_default_img_bg)
                    .into(imageView);
        }
    }
}
