/*
 * Turns a list of SalesElement into a vertical RecyclerView feed where each element's type picks
 * the row kind: picture, video, comments or sales figures. Picture rows download the image file,
 * show it in a subsampling image view and stretch the row to screen width, caching each element's
 * height so a later bind can size the row before the download returns. Video rows go through
 * VideoPlayerManager, which keeps one player view per element and reuses spare ones; its
 * full-screen callback makes the adapter rebind picture rows. pauseVideos reaches the manager
 * through the adapter.
 */
package unnamed;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.vallenix.android.business.pay.R;
import com.vallenix.android.business.sales_view.SaleVideoView;
import com.vallenix.android.business.sales_view.SalesComment;
import com.vallenix.android.business.sales_view.SalesElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicReference;

public class SalesViewHelper {
    /**
     * Uses an anonymous listener with no overrides, so every callback stays a no-op default.
     */
    public static View setupSalesView(RecyclerView recyclerView, List<SalesElement> salesElements) {
        return setupSalesViewWithListener(recyclerView, salesElements, new SalesListener() {
        });
    }

    public static View setupSalesViewWithListener(RecyclerView recyclerView, List<SalesElement> salesElements, SalesListener listener) {
        // The image manager is initialized from the application context before any row can request
        // an image.
        ImageManager.init(ImageManagerConfig.create(recyclerView.getContext().getApplicationContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new SalesAdapter(salesElements, listener));
        return recyclerView;
    }

    public static void pauseVideos(RecyclerView recyclerView) {
        // instanceof also rejects a null adapter, so calling this before setup does nothing.
        if (recyclerView != null && recyclerView.getAdapter() instanceof SalesAdapter) {
            ((SalesAdapter) recyclerView.getAdapter()).pauseAll();
        }
    }

    public static class SalesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Final row heights of picture elements, filled when a download finishes and read on later
         * binds so a recycled row takes its measured height at once.
         */
        private final Map<SalesElement, Integer> heightCache = new HashMap<>();
        protected final List<SalesElement> elements;
        protected final SalesListener listener;
        protected final VideoPlayerManager videoManager;

        public SalesAdapter(List<SalesElement> elements, SalesListener listener) {
            this.elements = elements;
            this.listener = listener;
            // Players report full-screen changes here; only a false value triggers the picture
            // refresh below.
            videoManager = new VideoPlayerManager(isBigScreen -> {
                this.refreshPictureItems(isBigScreen);
            });
        }

        private void refreshPictureItems(Boolean isBigScreen) {
            if (!isBigScreen) {
                for (int i = 0; i < getItemCount(); i++) {
                    if (10 == getItemViewType(i)) {
                        notifyItemChanged(i);
                    }
                }
            }
        }

        // view types: 10 picture, 20 video, 30 comments, 40 sales
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 10:
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_picture_element, parent, false);
                    itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    itemView.setBackgroundColor(Color.WHITE);
                    return new RecyclerView.ViewHolder(itemView) {
                    };
                case 20:
                    return new VideoViewHolder(parent);
                case 30:
                    return new CommentsViewHolder(parent);
                case 40:
                    return new SalesElementViewHolder(parent);
            }
            // Any other type gets an empty View, and onBindViewHolder binds nothing for it, so
            // such elements show nothing.
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        public void pauseAll() {
            videoManager.pauseAll();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder itemViewHolder, int position) {
            SalesElement element = elements.get(position);
            switch (getItemViewType(position)) {
                case 10:
                    Integer cachedHeight = heightCache.get(element);
                    // A known height is applied before the image loads again, so the row does not
                    // start at its wrap-content size; width is forced to the screen width as in
                    // loadPictureSize.
                    if (cachedHeight != null) {
                        itemViewHolder.itemView.getLayoutParams().height = cachedHeight;
                        itemViewHolder.itemView.getLayoutParams().width = ScreenUtils.getScreenWidth();
                    }
                    SubsamplingScaleImageView pictureView = (SubsamplingScaleImageView) itemViewHolder.itemView.findViewById(R.id.image);
                    if (!StringUtils2.isEmpty(element.jumpUrl)) {
                        pictureView.setOnClickListener(view -> {
                            // Values starting with http open through the /browser route with the
                            // address as its url parameter; any other non-empty jumpUrl is handed
                            // to the router as a route itself.
                            if (element.jumpUrl.startsWith("http")) {
                                Router.getInstance().open(view.getContext(), new RouteRequest.RouteRequestBuilder()
                                        .setUrl("/browser")
                                        .putParam("url", element.jumpUrl)
                                        .build());
                            } else {
                                Router.getInstance().open(view.getContext(), element.jumpUrl);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        });
                    } else {
                        // Holders are recycled, so a row for an element without jumpUrl must drop
                        // the previous element's click handler.
                        pictureView.setOnClickListener(null);
                    }
                    loadPictureSize(itemViewHolder.itemView, pictureView, element, heightCache);
                    break;
                case 20:
                    // Only video rows report onElementBind to the listener.
                    listener.onElementBind(element);
                    VideoViewHolder videoViewHolder = (VideoViewHolder) itemViewHolder;
                    videoViewHolder.bindVideoElement(element, videoManager, listener);
                    break;
                case 30:
                    CommentsViewHolder commentsViewHolder = (CommentsViewHolder) itemViewHolder;
                    commentsViewHolder.bindComments(element, listener);
                    break;
                case 40:
                    SalesElementViewHolder elementViewHolder = (SalesElementViewHolder) itemViewHolder;
                    elementViewHolder.bindSales(element);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return elements.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The element's type field is the view type directly, so it must be 10, 20, 30 or 40
            // to produce a real row.
            return elements.get(position).type;
        }
    }

    static class SalesElementViewHolder extends RecyclerView.ViewHolder {
        public SalesElementViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_sales_element, parent, false));
        }

        public void bindSales(SalesElement element) {
            new ViewBinder(itemView)
                    .setText(R.id.volume, String.valueOf(element.sales))
                    .setText(R.id.text, element.saleDesc);
        }
    }

    static class CommentsViewHolder extends RecyclerView.ViewHolder {
        public CommentsViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_comments_element, parent, false));
        }

        public void bindComments(SalesElement element, SalesListener listener) {
            itemView.findViewById(R.id.more).setOnClickListener(view -> {
                // Both ids are formatted with %d, so they must be integral; the fixed locale keeps
                // the path digits ASCII whatever the device locale is.
                Router.getInstance().open(view.getContext(), String.format(Locale.CHINESE, "/sales/comments/%d/%d", element.commentType, element.targetId));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            ViewGroup wrapper = (ViewGroup) itemView.findViewById(R.id.comments);
            // The container may still hold comment views from the element this recycled row showed
            // before, so it is emptied before adding.
            wrapper.removeAllViews();
            for (SalesComment comment : element.comments) {
                SalesCommentViewHolder commentHolder = new SalesCommentViewHolder(wrapper);
                View commentView = commentHolder.itemView;
                LinearLayout.LayoutParams commentParams = (LinearLayout.LayoutParams) commentView.getLayoutParams();
                // The cast needs the container to be a LinearLayout; the -15 dp top margin pulls
                // each comment 15 dp upward.
                commentParams.topMargin = DimenUtils.dpToPx(-15);
                wrapper.addView(commentView);
                commentHolder.bindComment(comment);
            }
        }
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        private ImageViewTarget<Drawable> imageTarget;

        public VideoViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_video_element, parent, false));
        }

        void bindVideoElement(SalesElement element, VideoPlayerManager videoManager, SalesListener listener) {
            // Nothing is loaded or bound while ViewAttachChecker reports the row as detached.
            if (!ViewAttachChecker.isAttached(itemView)) return;
            ViewBinder viewBinder = new ViewBinder(itemView);
            ImageView imageView = (ImageView) viewBinder.findView(R.id.image);
            // When the cover from coverUrl arrives, the target only resets the image view's
            // minimum height to 0; the picture in that view comes from the backGroundUrl load
            // below.
            imageTarget = new ImageViewTarget(imageView) {
                @Override
                protected void setResource(Object drawable) {
                    resetMinimumHeight((Drawable) drawable);
                }

                protected void resetMinimumHeight(Drawable drawable) {
                    imageView.setMinimumHeight(0);
                }
            };
            ImageLoader.with(itemView).load(element.coverUrl).into(imageTarget);
            viewBinder.loadImage(R.id.image, element.backGroundUrl);
            videoManager.bindVideo(itemView, viewBinder, element, listener);
        }
    }

    private static void loadPictureSize(View itemView, SubsamplingScaleImageView imageView, SalesElement element, Map<SalesElement, Integer> cache) {
        // The tag records the element this view is bound to now; a download finishing after the
        // row was rebound to another element sees a different tag and is dropped.
        imageView.setTag(R.id.image, element);
        ImageLoader.with(imageView)
                .load(element.pictureUrl)
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        if (imageView.getTag(R.id.image) != element) {
                            return;
                        }
                        ImageSource imageSource = ImageSource.uri(Uri.fromFile(resource));
                        imageView.setImage(imageSource);
                        // Example: on a 1080 px wide screen, a 750 x 1500 image gives 1500 * 1080
                        // / 750 = 2160, plus the row's bottom padding.
                        int height = computeScaledHeight(resource.getAbsolutePath()) + itemView.getPaddingBottom();
                        itemView.getLayoutParams().height = height;
                        itemView.getLayoutParams().width = ScreenUtils.getScreenWidth();
                        itemView.setLayoutParams(itemView.getLayoutParams());
                        cache.put(element, height);
                    }
                });
    }

    /**
     * Decodes only the image bounds, allocating no pixels, and scales the height to screen width
     * in integer math; multiplying before dividing leaves a single truncation.
     */
    private static int computeScaledHeight(String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outHeight * ScreenUtils.getScreenWidth() / options.outWidth;
    }

    /**
     * Tracks which player view plays each element, plus a queue of player views left idle when a
     * row is rebound to an element that already has its own player.
     */
    public static class VideoPlayerManager {
        private final Map<SalesElement, SaleVideoView> videoViews = new HashMap<>();
        private final Queue<SaleVideoView> pendingVideos = new ArrayDeque<>();
        private final ValueConsumer<Boolean> fullScreenCallback;

        private VideoPlayerManager(ValueConsumer<Boolean> callback) {
            this.fullScreenCallback = callback;
        }

        public void bindVideo(View itemView, ViewBinder viewBinder, SalesElement element, SalesListener listener) {
            // An element seen before keeps its player; the row's own player view, if no element
            // owns it, is queued as a spare, and the existing player is bound into this row.
            SaleVideoView player = videoViews.get(element);
            if (player != null) {
                SaleVideoView pendingVideo = (SaleVideoView) viewBinder.findView(R.id.player);
                if (pendingVideo != null && !videoViews.containsValue(pendingVideo)) {
                    pendingVideos.offer(pendingVideo);
                }
                player.bindView(viewBinder);
            } else {
                // New element: prefer the row's own player unless another element owns it, then a
                // queued spare, and only then create one.
                player = (SaleVideoView) viewBinder.findView(R.id.player);
                // containsValue scans every mapped player, so a row view still serving another
                // element is never taken over.
                if (player != null && videoViews.containsValue(player)) {
                    player = null;
                }
                if (player == null) {
                    player = pendingVideos.poll();
                }
                if (player == null) {
                    player = new SaleVideoView(itemView.getContext());
                }
                // setVideo runs only when an element first gets a player; rebinding an element's
                // existing player skips it.
                player.setVideo(element, listener);
                player.bindView(viewBinder);
                videoViews.put(element, player);
            }
            videoViews.put(element, player);
            player.setFullScreenCallback(fullScreenCallback);
            // The duration is split by 60 into whole minutes and remainder: 125 gives 2 and 5,
            // shown as 2'5''; seconds are not zero-padded.
            long second = element.duration % 60;
            long minute = element.duration / 60;
            // player is reassigned above, so the lambda cannot capture it directly; the reference
            // carries it into the click listener.
            AtomicReference<SaleVideoView> playerRef = new AtomicReference<>(player);
            // A click on the duration label or the cover hides the large play button and calls
            // goBack on the player.
            View.OnClickListener videoPlayClick = v -> {
                viewBinder.setVisibility(R.id.video_play_big, View.GONE);
                playerRef.get().goBack();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            };
            viewBinder.setText(R.id.duration, String.format(Locale.CHINESE, "%d'%d''", minute, second))
                    .setOnClickListener(R.id.duration, videoPlayClick);
            player.getCoverView().setOnClickListener(videoPlayClick);
        }

        public void pauseAll() {
            // Pauses every player ever mapped, not only those on screen, since entries are never
            // removed.
            for (SaleVideoView video : videoViews.values()) {
                video.pause();
            }
        }
    }
}
