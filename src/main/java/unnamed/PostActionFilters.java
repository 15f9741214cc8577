/*
 * Bundles the callbacks a post view uses for its actions. Three post filters are set only by the
 * caller; the forward, detail, image-view and home callbacks get defaults if left unset. Each
 * default opens a route from an Activity or Fragment host: it builds a RouteRequest with its own
 * URL, parameters and request code and hands it to the Router through startRoute. The builder
 * packs all seven callbacks into an immutable PostActionFilters.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.pickimage.Image;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class PostActionFilters {
    public final Callback2<Post, Boolean> primaryFilter;
    public final Callback2<Post, Boolean> secondaryFilter;
    public final Callback2<Post, Boolean> forwardFilter;
    public final Callback2<Post, Boolean> tertiaryFilter;
    public final Callback2<Post, Boolean> detailFilter;
    public final Callback2<Long, Boolean> homeFilter;
    public final ClickInterceptor<Post, Integer, Boolean> imageViewFilter;

    /**
     * Private, so instances come only from the builder.
     */
    private PostActionFilters(Callback2<Post, Boolean> primaryFilter, Callback2<Post, Boolean> secondaryFilter, Callback2<Post, Boolean> forwardFilter, Callback2<Post, Boolean> tertiaryFilter, Callback2<Post, Boolean> detailFilter, Callback2<Long, Boolean> homeFilter, ClickInterceptor<Post, Integer, Boolean> imageViewFilter) {
        this.primaryFilter = primaryFilter;
        this.secondaryFilter = secondaryFilter;
        this.forwardFilter = forwardFilter;
        this.tertiaryFilter = tertiaryFilter;
        this.detailFilter = detailFilter;
        this.homeFilter = homeFilter;
        this.imageViewFilter = imageViewFilter;
    }

    public static class PostActionFiltersBuilder {
        private Callback2<Post, Boolean> primaryFilter;
        private Callback2<Post, Boolean> secondaryFilter;
        private Callback2<Post, Boolean> forwardFilter;
        private Callback2<Post, Boolean> tertiaryFilter;
        private Callback2<Post, Boolean> detailFilter;
        private Callback2<Long, Boolean> homeFilter;
        private ClickInterceptor<Post, Integer, Boolean> imageViewFilter;

        public PostActionFiltersBuilder() {
        }

        public PostActionFiltersBuilder setPrimaryFilter(Callback2<Post, Boolean> primaryFilter) {
            this.primaryFilter = primaryFilter;
            return this;
        }

        public PostActionFiltersBuilder setSecondaryFilter(Callback2<Post, Boolean> secondaryFilter) {
            this.secondaryFilter = secondaryFilter;
            return this;
        }

        public PostActionFiltersBuilder setForwardFilter(Callback2<Post, Boolean> forwardFilter) {
            this.forwardFilter = forwardFilter;
            return this;
        }

        public PostActionFiltersBuilder setTertiaryFilter(Callback2<Post, Boolean> tertiaryFilter) {
            this.tertiaryFilter = tertiaryFilter;
            return this;
        }

        public PostActionFiltersBuilder setDetailFilter(Callback2<Post, Boolean> detailFilter) {
            this.detailFilter = detailFilter;
            return this;
        }

        public PostActionFiltersBuilder setHomeFilter(Callback2<Long, Boolean> homeFilter) {
            this.homeFilter = homeFilter;
            return this;
        }

        public PostActionFiltersBuilder setImageViewFilter(ClickInterceptor<Post, Integer, Boolean> imageViewFilter) {
            this.imageViewFilter = imageViewFilter;
            return this;
        }

        /**
         * Both entry points share buildFor. With a null host no defaults are added, and unset
         * filters stay null.
         */
        public PostActionFilters forActivity(Activity activity) {
            return this.buildFor(activity);
        }

        public PostActionFilters forFragment(Fragment fragment) {
            return this.buildFor(fragment);
        }

        // Filters left unset fall back to routing from the given host.
        private PostActionFilters buildFor(Object hostDelegate) {
            // Defaults are stored in the builder's own fields. Building again from the same
            // builder, even for another host, keeps the callbacks bound to the first host.
            if (hostDelegate != null && this.forwardFilter == null) {
                this.forwardFilter = (post) -> {
                    return this.forwardPost(hostDelegate, post);
                };
            }

            if (hostDelegate != null && this.detailFilter == null) {
                this.detailFilter = (post) -> {
                    return this.viewPostDetail(hostDelegate, post);
                };
            }

            if (hostDelegate != null && this.imageViewFilter == null) {
                this.imageViewFilter = (post, index) -> {
                    return this.viewPostImages(hostDelegate, post, index);
                };
            }

            if (hostDelegate != null && this.homeFilter == null) {
                this.homeFilter = (id) -> {
                    return this.openHome(hostDelegate, id);
                };
            }

            // The primary, secondary and tertiary filters are passed on as set, null included.
            return new PostActionFilters(this.primaryFilter, this.secondaryFilter, this.forwardFilter, this.tertiaryFilter, this.detailFilter, this.homeFilter, this.imageViewFilter);
        }

        private Boolean forwardPost(Object hostDelegate, Post post) {
            // The Post object itself travels as the "post" parameter.
            return this.startRoute(hostDelegate, (new RouteRequest.Builder()).setUrl("/moment/post/forward").setRequestCode(1970).putParam("post", post).build());
        }

        private Boolean viewPostDetail(Object hostDelegate, Post post) {
            // The detail path ends with the post id, formatted with Locale.US.
            return this.startRoute(hostDelegate, (new RouteRequest.Builder()).setUrl(String.format(Locale.US, "/moment/post/detail/%d", post.getId())).setRequestCode(1992).build());
        }

        private Boolean viewPostImages(Object hostDelegate, Post post, Integer initialIndex) throws Exception {
            List<Image> images = new LinkedList();

            // Makes one Image per picture, in the post's order, each pointing at the large URL.
            // initialIndex is passed through as initIndex.
            for (Post.PicRet pic : post.getPics()) {
                Image image = new Image();
                image.setPath(pic.getLargeUrl());
                images.add(image);
            }

            return this.startRoute(hostDelegate, (new RouteRequest.Builder()).setUrl("/moment/images/view").putParam("initIndex", initialIndex).putParam("images", images).putParam("action", "save").setRequestCode(1902).build());
        }

        private Boolean openHome(Object hostDelegate, Long userId) {
            // The user id is appended as is, so a null id gives a path ending in "null".
            return this.startRoute(hostDelegate, (new RouteRequest.Builder()).setUrl("/moment/home/" + userId).setRequestCode(2002).build());
        }

        private boolean startRoute(Object hostDelegate, RouteRequest request) {
            // An Activity is opened through the Context overload and a Fragment through its own
            // overload. Any other host opens nothing and yields false.
            if (hostDelegate instanceof Activity) {
                return Router.getInstance().open((Context)hostDelegate, request);
            } else {
                return hostDelegate instanceof Fragment ? Router.getInstance().open((Fragment)hostDelegate, request) : false;
            }
        }
    }
}
