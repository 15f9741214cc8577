/*
 * Fills one post's content area from a Post: text with a type tag, highlights and a tail link, an
 * image grid, a video cover, embedded forwarded, question, morning-read and lecture blocks, the
 * training-camp origin label and extra views. bind runs each setup step in turn, and each step is
 * gated by a FeedCardConfig check; a section is hidden when its check fails or the post lacks that
 * kind of data. Subclasses supply the layout through getLayoutId, which the constructor inflates
 * before binding views. The image grid uses a static setup method, a per-view spacing decoration
 * and a nested adapter. Taps on a grid image open a full-screen viewer unless a caller-supplied
 * interceptor claims them.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.Transformation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.moment.auido.bean.ArticleSummary;
import com.vallenix.android.business.moment.utils.PostImageUtil;
import com.vallenix.android.business.moment.widget.ScaleImageView;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.community.camp.CampCommunityInfo;
import com.vallenix.android.moment.home.feed.morningread.MorningReadView;
import com.vallenix.android.moment.lecture.Lecture;
import com.vallenix.android.moment.lecture.LectureContentView;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.forward.ForwardPostViewHolder;
import com.vallenix.android.moment.post.question.QuestionPostViewHolder;
import com.vallenix.android.moment.ui.expandable.AbstractExpandableTextView;
import com.vallenix.android.moment.ui.expandable.HorizontalExpandableTextView;
import com.vallenix.android.pickimage.Image;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import unnamed.ImageOptions;
import unnamed.EventTracker;
import unnamed.FeedCardConfig;
import unnamed.PostExtraHelper;
import unnamed.PostActionFilters;
import unnamed.PostContents;
import unnamed.StatReporter;
import unnamed.TagSpanHelper;
import unnamed.TailLinkHelper;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ClickInterceptor;
import unnamed.ConstraintSetBuilder;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.StringUtils2;
import unnamed.ImageLoader;

/**
 * 列表内容基类 feed,详情
 */
public abstract class PostBaseContentView extends FbLinearLayout implements FeedCardConfig {

    /**
     * Extra horizontal space in pixels taken off the screen width when sizing grid cells. It is 0
     * until setHorizontalMargin is called and is read only during bind, so it must be set before
     * bind to take effect.
     */
    private int horizontalMargin;
    @BindView(R.id.content)
    HorizontalExpandableTextView content;
    @BindView(R.id.images)
    RecyclerView recyclerView;
    @BindView(R.id.post_content_container)
    // 内容的容器
    View postContentContainer;
    @BindView(R.id.video_group)
    // 视频和封面
    View videoGroup;
    @BindView(R.id.video_cover)
    ImageView videoCover;
    @BindView(R.id.forward_post)
    View forwardPost;
    /**
     * Stub that is replaced by the forwarded-post layout the first time a forward post is bound;
     * see setupForwardPost.
     */
    @BindView(R.id.forward_post_content)
    ViewStub forwardPostContent;
    @BindView(R.id.question_post)
    View questionPost;
    @BindView(R.id.question_post_content)
    ViewStub questionPostContent;

    @BindView(R.id.morning_read_view)
    MorningReadView morningReadView;
    @BindView(R.id.lecture_view)
    LectureContentView lectureView;
    /**
     * May be null: the binding looks this view up as optional, so every use here checks for null
     * first.
     */
    @BindView(R.id.from)
    TextView postFrom;

    /**
     * One decoration per view, added once in the constructor; setupImages only updates its span
     * count on each bind instead of adding another decoration.
     */
    private final ImageGridItemDecoration itemDecoration;

    public PostBaseContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation must come before ButterKnife.bind, because the binding looks up each required
        // view by id inside this view and fails if one is missing. getLayoutId runs from this
        // constructor, before subclass fields are initialised, so overrides must not depend on
        // them.
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        ButterKnife.bind(this);

        itemDecoration = new ImageGridItemDecoration(PostImageUtil.IMAGE_GAP);
        recyclerView.addItemDecoration(itemDecoration);
    }

    public PostBaseContentView(Context context) {
        this(context, null);
    }

    public PostBaseContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setContentTextColor(int color) {
        content.getContentView().setTextColor(color);
    }

    /**
     * Each FeedCardConfig check below pairs with one section (for example isShareable with the
     * image grid, isCollectable with the video, isImageVisible with the origin label), and a false
     * result only hides that section. Whether actionFilters.imageViewFilter is set chooses the
     * page label for tail-link stats, and the filter itself becomes the grid's click interceptor.
     */
    public void bind(Post post, PostActionFilters actionFilters) {
        if (isCommentable()) {
            setupContent(post, content, actionFilters.imageViewFilter != null);
        } else {
            content.setVisibility(GONE);
        }
        if (isShareable()) {
            setupImages(recyclerView, post, itemDecoration, postContentContainer, horizontalMargin, actionFilters.imageViewFilter);
        } else {
            recyclerView.setVisibility(GONE);
        }
        if (isCollectable()) {
            setupVideo(post);
        } else {
            videoGroup.setVisibility(GONE);
        }
        if (isReportable()) {
            setupForwardPost(post, actionFilters);
        } else {
            forwardPost.setVisibility(GONE);
        }
        if (isFollowable()) {
            setupQuestionPost(post);
        } else {
            questionPost.setVisibility(GONE);
        }
        if (isExpandable()) {
            setupMorningRead(post);
        } else {
            morningReadView.setVisibility(GONE);
        }
        if (isTopicVisible()) {
            setupLecture(post);
        } else {
            lectureView.setVisibility(GONE);
        }
        if (isImageVisible()) {
            setupPostFrom(post);
        } else {
            if (postFrom != null) {
                postFrom.setVisibility(GONE);
            }
        }

        // These two are looked up by id without binding, so either can be null when the layout
        // lacks it; PostExtraHelper receives them as found.
        View extraContainer = findViewById(R.id.extra_container);
        View jpbExtra = findViewById(R.id.jpb_extra_container);

        if (isAuthorVisible()) {
            PostExtraHelper.bindPostExtra(post, extraContainer, jpbExtra, postFrom);
        } else {
            PostExtraHelper.hideViews(extraContainer, jpbExtra);
        }

        // A show event is reported only when the post has tail info, labelled by whether an
        // image-view filter was passed.
        if (post.getTailInfo() != null) {
            StatReporter.reportShow(post.getTailInfo().getUrl(), actionFilters.imageViewFilter != null ? "圈子feed流" : "个人空间页");
        }

        // Tapping the view runs detailFilter for this post, and the text view forwards its own
        // taps here through performClick (see setupContent). The listener is replaced on every
        // bind, so it always refers to the latest post.
        setOnClickListener(view -> {
            actionFilters.detailFilter.apply(post);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    private void setupVideo(Post post) {
        // No video, or a video with an empty source URL, hides the whole group, so no cover is
        // loaded for that post.
        if (post.getVideo() == null || TextUtils.isEmpty(post.getVideo().getSourceURL())) {
            videoGroup.setVisibility(GONE);
            return;
        }
        videoGroup.setVisibility(VISIBLE);
        // A post whose extra type is "studyRoom" gets its own fallback cover and the fixed-size
        // cover layout below.
        boolean isFromZixi = TextUtils.equals(PostExtraHelper.getExtraType(post), "studyRoom");
        ImageLoader.fromView(videoCover)
                .load(post.getVideo().getCoverURL())
                .apply(new ImageOptions().error(
                        isFromZixi ? R.drawable.moment_zixi_cover
                                : R.drawable.vallenix_default_img)
                )
                .into(videoCover);


        // Constraints are cloned from the container and reapplied on every bind. Both branches set
        // width, height and the END constraint, so a recycled view does not keep the previous
        // post's cover layout.
        ConstraintSetBuilder builder = new ConstraintSetBuilder();
        ConstraintLayout container = (ConstraintLayout) findViewById(R.id.post_content_container);
        builder.cloneFrom(container);
        if (isFromZixi) {
            // Fixed 222 x 278 dp cover with END cleared, so it keeps this size instead of
            // stretching to R.id.end.
            builder.constrainWidth(R.id.video_cover, DensityUtils2.dpToPx(222.0F));
            builder.constrainHeight(R.id.video_cover, DensityUtils2.dpToPx(278.0F));
            builder.clear(R.id.video_cover, ConstraintSet.END);
        } else {
            // A size of 0 means match-constraints in ConstraintLayout, so the cover's size comes
            // from its constraints and it stretches horizontally to R.id.end.
            builder.constrainWidth(R.id.video_cover, 0);
            builder.constrainHeight(R.id.video_cover, 0);
            builder.connect(R.id.video_cover, ConstraintSet.END, R.id.end, ConstraintSet.END);
        }
        builder.applyTo(container);
    }

    /**
     * 显示发表于特训圈的UI
     */
    private void setupPostFrom(Post post) {
        if (postFrom == null) {
            return;
        }
        // Only the first camp info is shown and opened; a null or empty list hides the label.
        if (CollectionUtils2.isEmpty(post.getCampCommunityInfos())) {
            postFrom.setVisibility(GONE);
            return;
        }
        postFrom.setVisibility(VISIBLE);
        CampCommunityInfo info = post.getCampCommunityInfos().get(0);
        postFrom.setText(String.format("内容发自特训圈-%s", info.getName()));
        postFrom.setOnClickListener((view) -> {
            // Opens the training-camp home page for the course value of that first camp info.
            Router.getInstance().open(
                    view.getContext(),
                    String.format(Locale.CHINESE, "/%s/trainingCamp/home?source=特训圈", info.getTiCourse())
            );
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    public void setupForwardPost(Post post, PostActionFilters filters) {
        // Only post type 2 shows this block; any other type hides it.
        if (post.getPostType() != 2) {
            forwardPost.setVisibility(GONE);
            return;
        }
        forwardPost.setVisibility(VISIBLE);
        // A ViewStub leaves its parent once inflated, so a null parent means an earlier bind
        // already inflated it. ViewStub.inflate throws when called a second time, so this check is
        // required.
        if (forwardPostContent.getParent() != null) {
            forwardPostContent.inflate();
        }
        // A new holder wraps the same container on each bind. The original post is bound with this
        // post's filters, so the nested post's clicks use the same callbacks.
        ForwardPostViewHolder viewHolder = new ForwardPostViewHolder(forwardPost);
        viewHolder.bind(post.getOriginPost(), filters);
    }

    protected void setupQuestionPost(Post post) {
        // Needs both post type 3 and a non-null question; otherwise the block is hidden.
        if (post.getPostType() != 3 || post.getQuestion() == null) {
            questionPost.setVisibility(GONE);
            return;
        }
        questionPost.setVisibility(VISIBLE);
        if (questionPostContent.getParent() != null) {
            questionPostContent.inflate();
        }
        QuestionPostViewHolder viewHolder = new QuestionPostViewHolder(questionPost);
        viewHolder.bind(post.getQuestion());
    }

    protected void setupMorningRead(Post post) {
        ArticleSummary articleSummary = post.getArticleSummary();
        // Needs both post type 4 and an article summary; the view receives only its id, title and
        // preface.
        if (post.getPostType() != 4 || articleSummary == null) {
            morningReadView.setVisibility(GONE);
            return;
        }
        morningReadView.setVisibility(VISIBLE);
        morningReadView.bind(articleSummary.getId(), articleSummary.getTitle(), articleSummary.getPreface());
    }

    protected void setupLecture(Post post) {
        Lecture lecture = post.getLecture();
        // Needs both post type 5 and a non-null lecture.
        if (post.getPostType() != 5 || lecture == null) {
            lectureView.setVisibility(GONE);
            return;
        }
        lectureView.setVisibility(VISIBLE);
        lectureView.bind(lecture);
    }

    /**
     * Layout that the constructor inflates into this view; it must contain every view the binding
     * treats as required.
     */
    abstract protected int getLayoutId();

    /**
     * Builds the text in a fixed order: the show-type tag, then the post content with highlights,
     * then the tail link. The text view's expand and content-click callbacks both call
     * performClick on this view, so they run whatever click listener bind installed.
     */
    public void setupContent(Post post, HorizontalExpandableTextView content, boolean isShowLink) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        TagSpanHelper.appendShowTypeTag(post.getShowType(), spannableStringBuilder);
        // An empty parsed text skips both the append and the highlighting, so the builder holds
        // only the tag before the tail is added.
        Spannable contentWithoutLink = PostContents.parseContent(post).getCount();
        if (!TextUtils.isEmpty(contentWithoutLink)) {
            // The builder's current length is the tag length, which shifts highlight positions
            // from content coordinates to builder coordinates.
            applyHighlights(post, content, spannableStringBuilder, spannableStringBuilder.length(), contentWithoutLink);
        }
        // Needed so that clickable spans inside the text receive taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder contentWithTail = TailLinkHelper.appendTailLink(post, spannableStringBuilder, isShowLink ? "圈子feed流" : "个人空间页");

        // The line limit comes from getMaxContentLines, and expansion is switched off.
        content.setMaxLines(getMaxContentLines());
        content.setText(contentWithTail);
        content.setExpandable(false);
        content.setOnExpandedListener(new AbstractExpandableTextView.OnExpandedListener() {
            @Override
            public void onExpandChanged(boolean expanded, boolean ellipsized) {
                PostBaseContentView.this.performClick();
            }

            @Override
            public void onContentClick() {
                PostBaseContentView.this.performClick();
            }
        });
        // Hidden only when the final text, with the tag and tail included, is empty.
        content.setVisibility(StringUtils2.isEmpty(contentWithTail) ? View.GONE : View.VISIBLE);
    }

    /**
     * Appends the content and colours each highlight. Each entry is {start, length} in content
     * coordinates, shifted by offset past the tag. Example: with a 4-char tag, entry {2, 3}
     * becomes range 6 to 9; if the builder holds only 8 chars, end exceeds the length and the
     * entry is skipped instead of throwing. Entries with fewer than two values are skipped too.
     * The bounds check runs before the tail link is appended.
     */
    private void applyHighlights(Post post, HorizontalExpandableTextView content, SpannableStringBuilder spannableStringBuilder, int offset, CharSequence contentWithoutLink) {
        spannableStringBuilder.append(contentWithoutLink);

        // 高亮
        if (CollectionUtils2.isNotEmpty(post.getHighlights())) {
            int color = content.getResources().getColor(R.color.yellow_default);
            for (int[] location : post.getHighlights()) {
                if (CollectionUtils2.isEmpty(location) || location.length < 2) {
                    continue;
                }
                int start = location[0] + offset;
                int end = location[0] + offset + location[1];

                if (start >= spannableStringBuilder.length() || end > spannableStringBuilder.length()) {
                    continue;
                }

                // With INCLUSIVE_EXCLUSIVE, text inserted at the span's end is not coloured, so
                // the tail link appended later never joins a highlight that ends at the last
                // character.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(color),
                        start,
                        end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                );
            }
        }
    }

    /**
     * Static so that it can be called with any RecyclerView, decoration and container. Cell width
     * is the screen width minus the container's left and right padding, the gaps between columns
     * and horizontalMargin, divided among the columns.
     */
    public static void setupImages(
            RecyclerView recyclerView,
            Post post,
            ImageGridItemDecoration itemDecoration,
            View container,
            int horizontalMargin,
            ClickInterceptor<Post, Integer, Boolean> clickInterceptor) {
        List<Post.PicRet> pics = post.getPics();
        int size = pics == null ? 0 : pics.size();
        // An adapter is still set, with item count 0, so a recycled view drops the previous post's
        // images before it is hidden.
        if (CollectionUtils2.isEmpty(pics)) {
            recyclerView.setAdapter(new ImageGridAdapter(post, 0, clickInterceptor));
            recyclerView.setVisibility(View.GONE);
            return;
        }

        PostImageUtil.DeviceInfo deviceInfo = PostImageUtil.getDeviceInfo(recyclerView.getContext());
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        // One picture uses one column, four pictures a 2 x 2 grid, and any other count three
        // columns.
        int spanCount = size == 1 ? 1 : (size == 4 ? 2 : 3);
        // 1. 列表左右的padding
        int postListItemPadding = container.getPaddingLeft() + container.getPaddingRight();
        // 2. 图片的间距
        int gap = (spanCount - 1) * PostImageUtil.IMAGE_GAP;
        // Example with widthPixels 1080, padding 32 + 32, horizontalMargin 0 and IMAGE_GAP taken
        // as 8: three columns give gap 16 and itemWidth (1080 - 64 - 16 - 0) / 3 = 338.
        int itemWidth = (deviceInfo.widthPixels - postListItemPadding - gap - horizontalMargin)
                / spanCount;
        //「4图」两行两列的大小跟三列一样。
        if (size == 4) {
            // Four pictures still get a third of the width, while the gap term comes from two
            // columns. With the same values: (1080 - 64 - 8 - 0) / 3 = 336.
            itemWidth = (deviceInfo.widthPixels - postListItemPadding - gap - horizontalMargin) / 3;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(
                recyclerView.getContext(),
                spanCount,
                GridLayoutManager.VERTICAL,
                false));
        recyclerView.setAdapter(new ImageGridAdapter(post, itemWidth, clickInterceptor));
        // The decoration reads the span count at layout time, so it must be updated whenever the
        // column count changes.
        itemDecoration.setSpanCount(spanCount);
    }

    public void setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
    }

    /**
     * Gives every grid cell equal padding on each side when the grid has more than one column.
     */
    public static class ImageGridItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;

        public ImageGridItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        public void setSpanCount(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // 多列时才加间距
            if (3 == (spanCount > 1 ? 3 : 1)) {
                int newSpacing = spacing / 2;
                outRect.set(newSpacing, newSpacing, newSpacing, newSpacing);
            }
        }
    }

    /**
     * label is the long-image badge that the adapter shows for tall single pictures.
     */
    static class ImageGridViewHolder extends RecyclerView.ViewHolder {

        private TextView label;
        private ScaleImageView image;

        public ImageGridViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.largeImageLabel);
            image = (ScaleImageView) itemView.findViewById(R.id.image);
        }
    }


    /**
     * Holds the picture list read from the post at construction. itemWidth sizes only the cells of
     * multi-picture grids; a single picture is sized from its own dimensions.
     */
    static class ImageGridAdapter extends RecyclerView.Adapter {
        private final Post post;
        private final int itemWidth;
        private final List<Post.PicRet> pics;
        private final ClickInterceptor<Post, Integer, Boolean> clickInterceptor;

        private ImageGridAdapter(Post post, int width, ClickInterceptor<Post, Integer, Boolean> clickInterceptor) {
            this.post = post;
            itemWidth = width;
            pics = post.getPics();
            this.clickInterceptor = clickInterceptor;
        }

        public void bindImageViewHolder(ImageGridViewHolder holder, int position) {
            ScaleImageView image = holder.image;
            // A single picture ignores position and itemWidth. Its size comes from PostImageUtil,
            // with the tablet variant on tablets, and the large image is loaded as a bitmap and
            // handed to ScaleImageView together with that size.
            if (pics.size() == 1) {
                final Post.PicRet pb = pics.get(0);
                final PostImageUtil.Size sz;
                if (PostImageUtil.isTablet(image.getContext())) {
                    // 平板长图适配。
                    sz = PostImageUtil.getTabletSingleImageSize(image.getContext(), pb.getWidth(), pb.getHeight());
                } else {
                    sz = PostImageUtil.getSingleImageSize(pb.getWidth(), pb.getHeight());
                }
                image.getLayoutParams().width = sz.width;
                image.getLayoutParams().height = sz.height;
                ImageLoader.fromContext(image.getContext())
                        .asBitmap()
                        .load(pb.getLargeUrl())
                        .apply(new ImageOptions().placeholder(R.drawable.moment_place_holder)
                                .error(R.drawable.moment_place_holder))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                image.setImageBitmap(resource, 1, sz.width, sz.height);
                            }
                        });
                // Height-to-width ratio, with a zero width giving 0 so there is no division by
                // zero. The badge shows above 1.86: 1000 x 2000 gives 2.0 and shows it, while 1000
                // x 1500 gives 1.5 and hides it.
                double h = pb.getWidth() == 0 ? 0 : pb.getHeight() / (double) pb.getWidth();
                holder.label.setVisibility(h > 1.86 ? View.VISIBLE : View.GONE);
            } else {
                // With several pictures, each cell is a square of itemWidth showing the thumbnail
                // with rounded corners.
                image.getLayoutParams().width = itemWidth;
                image.getLayoutParams().height = itemWidth;
                ImageLoader.fromContext(image.getContext())
                        .load(pics.get(position).getThumbUrl())
                        .apply(new ImageOptions().placeholder(R.drawable.moment_place_holder).error(R.drawable.moment_place_holder)
                                .transforms(new Transformation[]{new RoundedCorners(PostImageUtil.CORNER_RADIUS)}))
                        .into(image);
            }
            // The listener captures this bind's position and is reset on every bind, so a recycled
            // holder opens the right picture.
            holder.itemView.setOnClickListener(view -> onImageClick(position, view));
        }

        /**
         * The viewer list is built from every picture's large URL before the interceptor is
         * checked. If the interceptor claims the click, only the auto-track call runs; otherwise
         * the viewer opens at index and event 30040111 is logged.
         */
        private void onImageClick(int index, View view) {
            List<Image> images = new LinkedList<>();
            for (Post.PicRet picBean : pics) {
                Image image = new Image();
                image.setPath(picBean.getLargeUrl());
                images.add(image);
            }
            if (shouldIntercept(index)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            openImageViewer(index, view, images);
            EventTracker.logEvent(30040111L);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void openImageViewer(int index, View view, List<Image> images) {
            // Opens the viewer route at the tapped index with all pictures and the save action,
            // using request code 1902.
            RouteRequest request = new RouteRequest.RouteRequestBuilder()
                    .setUrl("/moment/images/view")
                    .putParam("initIndex", index)
                    .putParam("images", images)
                    .putParam("action", "save")
                    .setRequestCode(1902)
                    .build();
            Router.getInstance().open(view.getContext(), request);
        }

        /**
         * A null interceptor, a false result or any exception thrown by it all count as not
         * intercepted, so the viewer then opens.
         */
        private boolean shouldIntercept(int index) {
            boolean intercept = false;
            try {
                intercept = clickInterceptor != null && clickInterceptor.apply(post, index);
            } catch (Exception ignored) {
            }
            return intercept;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindImageViewHolder((ImageGridViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createImageViewHolder(parent, viewType);
        }

        public ImageGridViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
            return new ImageGridViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.moment_image_item_recommend, parent, false)) {
            };
        }

        @Override
        public int getItemCount() {
            // pics is null when the adapter is built for a post without pictures; the count is
            // then 0 and no holder is bound.
            return CollectionUtils2.isEmpty(pics) ? 0 : pics.size();
        }
    }


}
