/*
 * Renders one upload cell. It first hides the progress bar and the uploaded mark. It then shows
 * the add icon, the local image with an uploaded mark, or the local image with a progress bar,
 * depending on status. Images load from their local path with 5 dp rounded corners.
 */
package unnamed;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.home.R;
import com.vallenix.android.module.kaoyan.home.feedback.uploadimage.UploadImage;

public class UploadImageViewHolder extends RecyclerView.ViewHolder {

    public UploadImageViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.souti_home_feedback_upload_image_view, parent, false));
    }

    public void bind(UploadImage uploadImage) {
        ViewBinder binder = new ViewBinder(itemView);
        // Both indicators are reset first because holders are reused, so a cell that showed one
        // does not keep it when rebound to another status.
        binder.setVisible(R.id.progress_bar, false).setVisible(R.id.image_uploaded, false);

        switch (uploadImage.getStatus()) {
            case ADD:
                binder.setImageResource(R.id.image, R.drawable.souti_home_feedback_upload_add_image);
                break;
            case UPLOADED:
                binder.setVisible(R.id.image_uploaded, true);
                loadImage(uploadImage.getImage().getPath());
                break;
            case UPLOADING:
            // Failed uploads show the progress bar just as uploads in progress do.
            case UPLOADFAILED:
                binder.setVisible(R.id.progress_bar, true);
                loadImage(uploadImage.getImage().getPath());
                break;
            default:
        }
    }

    private void loadImage(String path) {
        ImageView imageView = itemView.findViewById(R.id.image);

        ImageOptions options = ImageOptions.withTransform(new RoundedCorners(DensityUtils2.dpToPx(5)));

        ImageLoader.with(itemView)
                .load(path)
                .apply(options)
                .into(imageView);
    }
}
