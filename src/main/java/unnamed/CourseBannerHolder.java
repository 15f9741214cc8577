/*
 * Builds the holder's vertical LinearLayout in code, and on each bind refills it with one
 * ImageView per banner of the nav, loaded with Glide. getSize takes the whole screen's pixel width
 * less two side margins, with a height of a third of that width. bind uses the same margin, so the
 * laid-out images match the size asked from the server. Each click hands its banner to the given
 * Function, and the Function's return value is ignored.
 */
package unnamed;

import androidx.arch.core.util.Function;
import android.content.res.Resources;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vallenix.android.ke.data.CourseBanner;
import com.vallenix.android.ke.data.CourseNav;

/**
 * The banner row above a course's goods: one image per banner, stacked, each opening its banner
 * through the click listener.
 */
public class CourseBannerHolder extends RecyclerView.ViewHolder {

    /**
     * Used as the side margin, and halved for the top and bottom of each image.
     */
    private static final int MARGIN_DP = 15;

    private final LinearLayout container;

    public CourseBannerHolder(ViewGroup parent) {
        // The item view has to exist before super runs, so it is built in a static method and cast
        // back afterwards.
        super(createContainer(parent));
        container = (LinearLayout) itemView;
    }

    private static LinearLayout createContainer(ViewGroup parent) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    /**
     * The banner image size asked from the server: the screen width less the side margins, at a
     * 3:1 ratio.
     */
    public static Pair<Integer, Integer> getSize() {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Example: density 3 and 1080 px give 1080 - 90 = 990 wide and 330 high; system metrics
        // are read, not the view's own.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels - (int) (2 * MARGIN_DP * density);
        return new Pair<>(width, width / 3);
    }

    public static Pair<Integer, Integer> getNavParams() {
        return getSize();
    }

    public void bind(CourseNav nav, Function<CourseBanner, Boolean> clickListener) {
        // Holders are reused, so old images go first; a null nav or null banner list leaves the
        // row empty.
        container.removeAllViews();
        if (nav == null || nav.getBanners() == null) {
            return;
        }
        Pair<Integer, Integer> size = getSize();
        int margin = (int) (MARGIN_DP * Resources.getSystem().getDisplayMetrics().density);
        for (CourseBanner banner : nav.getBanners()) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size.first, size.second);
            // Half margins above and below add up to one full margin between neighbouring banners.
            params.setMargins(margin, margin / 2, margin, margin / 2);
            container.addView(imageView, params);
            Glide.with(imageView).load(banner.getBannerImage()).into(imageView);
            imageView.setOnClickListener((View v) -> {
                if (clickListener != null) {
                    clickListener.apply(banner);
                }
            });
        }
    }
}
