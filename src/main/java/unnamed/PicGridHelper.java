/*
 * Sets up and fills a three-column grid of post images. setupGrid should run once per
 * RecyclerView, because each call adds another spacing decoration. bindImages then hides the view
 * for an empty list, or installs a fresh PicAdapter on each binding. The adapter loads each
 * picture's thumbnail URL with rounded, center-cropped options. A click opens the image viewer on
 * the large URLs of all pictures, starting at the clicked index.
 */
package unnamed;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.Transformation;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.pickimage.Image;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.LinkedList;
import java.util.List;

public class PicGridHelper {
    public static void setupGrid(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every cell gets 9 dp above and 5 dp to its right; no left or bottom offset is
                // set.
                outRect.top = DensityUtils2.dpToPx(9f);
                outRect.right = DensityUtils2.dpToPx(5f);
            }
        });
    }

    public static void bindImages(RecyclerView recyclerView, List<Post.PicRet> images) {
        // A null or empty list hides the grid, so an old adapter is never left showing.
        if (CollectionUtils2.isEmpty(images)) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            // A new adapter on each bind replaces the previous one, so rows never keep another
            // post's images.
            recyclerView.setAdapter(new PicAdapter(images));
        }
    }

    static class PicAdapter extends RecyclerView.Adapter<ImageViewHolder> {
        private final List<Post.PicRet> pics;

        /**
         * The constructor is private, so instances come only from bindImages.
         */
        private PicAdapter(List<Post.PicRet> pics) {
            this.pics = pics;
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newImageHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            bindImage(holder, position);
        }

        public ImageViewHolder newImageHolder(ViewGroup parent, int viewType) {
            // Anonymous subclass of ImageViewHolder with no added behavior.
            return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_image_item_comment, parent, false)) {
            };
        }

        public void bindImage(ImageViewHolder holder, int position) {
            ImageView imageView = holder.imageView;
            ImageLoader.fromContext(imageView.getContext())
                    .load(pics.get(position).getThumbUrl())
                    .apply(new ImageOptions().placeholder(R.drawable.moment_place_holder)
                            .error(R.drawable.moment_place_holder)
                            .transform(new Transformation[] {
                                    new CenterCrop(),
                                    new RoundedCorners(DensityUtils2.dpToPx(6f))
                            }))
                    .into(imageView);
            // The position is captured at bind time; pics is never changed here, so the index
            // stays valid.
            holder.itemView.setOnClickListener(v -> onImageClick(position, v));
        }

        private void onImageClick(int position, View view) {
            // The viewer gets full-size URLs, built fresh on each click, while the grid shows
            // thumbnails.
            List<Image> images = new LinkedList<>();
            for (Post.PicRet pic : pics) {
                Image image = new Image();
                image.setPath(pic.getLargeUrl());
                images.add(image);
            }
            openViewer(position, view, images);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void openViewer(int position, View view, List<Image> images) {
            // Uses the same route, params and request code 1902 as CommentImageSelectAdapter's viewer.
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
            return CollectionUtils2.isEmpty(pics) ? 0 : pics.size();
        }
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once in the constructor, so binding needs no findViewById.
         */
        private ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
        }
    };
}
