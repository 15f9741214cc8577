/*
 * Shows remote image URLs as fixed-size square thumbnails with rounded corners and opens an image
 * viewer on click. A click first goes to the optional interceptor, which can claim it. Otherwise
 * every URL is wrapped as an Image and sent to the viewer route with the clicked index. Thumbnails
 * are requested by adding 360 by 360 size parameters to each URL.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.R;
import com.vallenix.android.pickimage.Image;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class QuestionImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<String> imageUrls;
    private final int imageSize;
    /**
     * Receives the full URL list and the clicked position; a true result means the click is
     * handled elsewhere.
     */
    private final ClickInterceptor<List<String>, Integer, Boolean> clickInterceptor;

    public QuestionImageGridAdapter(List<String> imageUrls, int imageSize, ClickInterceptor<List<String>, Integer, Boolean> clickInterceptor) {
        this.imageUrls = imageUrls;
        this.imageSize = imageSize;
        this.clickInterceptor = clickInterceptor;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_image_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.image);
        Glide.with(imageView)
                .load(buildThumbnailUrl(imageUrls.get(position), 360, 360))
                .apply(new RequestOptions().error(R.drawable.moment_place_holder).placeholder(R.drawable.moment_place_holder).transform(new CenterCrop(), new RoundedCorners(DensityUtils2.dp2px(5.0f))))
                .into(imageView);
        // Width and height are forced to imageSize on every bind, whatever the layout file sets.
        imageView.getLayoutParams().height = imageSize;
        imageView.getLayoutParams().width = imageSize;
        holder.itemView.setOnClickListener(v -> onItemClick(position, v));
    }

    private void onItemClick(final int position, View v) {
        // The list is built before the interceptor runs, so it is built for intercepted clicks as
        // well.
        List<Image> images = new LinkedList<>();
        for (String imageUrl : imageUrls) {
            Image image = new Image();
            image.setPath(imageUrl);
            images.add(image);
        }
        // The click is tracked on both the intercepted and the viewer path.
        if (interceptClick(position)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        openImageViewer(position, v, images);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void openImageViewer(int position, View v, List<Image> images) {
        // The viewer opens at the clicked index with the whole list, the save action and request
        // code 1902.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/moment/images/view")
                .putParam("initIndex", Integer.valueOf(position))
                .putParam("images", images)
                .putParam("action", "save")
                .setRequestCode(1902)
                .build();
        Router.getInstance().open(v.getContext(), request);
    }

    private boolean interceptClick(int position) {
        try {
            return this.clickInterceptor != null ? this.clickInterceptor.apply(this.imageUrls, Integer.valueOf(position)).booleanValue() : false;
        } catch (Exception e) {
            return false;
        }
    }

    private String buildThumbnailUrl(String originalUrl, int width, int height) {
        if (TextUtils.isEmpty(originalUrl)) {
            return originalUrl;
        }
        // Splitting at the question mark puts the size parameters before any existing query:
        // a/b.jpg?x=1 becomes a/b.jpg?width=360&height=360&x=1.
        String[] parts = originalUrl.split("\\?");
        // A URL without a query gets only the size parameters.
        if (parts.length < 2) {
            // A fixed locale keeps the formatted numbers independent of the device locale.
            return String.format(Locale.CHINA, "%s?width=%d&height=%d", new Object[]{parts[0], Integer.valueOf(width), Integer.valueOf(height)});
        }
        return String.format(Locale.CHINA, "%s?width=%d&height=%d&%s", new Object[]{parts[0], Integer.valueOf(width), Integer.valueOf(height), parts[1]});
    }

    @Override
    public int getItemCount() {
        // When EmptyUtils reports the list empty, the grid has no items.
        return EmptyUtils.isEmpty(this.imageUrls) ? 0 : this.imageUrls.size();
    }
}
