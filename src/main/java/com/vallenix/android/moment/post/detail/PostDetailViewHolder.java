/*
 * Builds the header item of a post detail list. It inflates the detail layout, lets ButterKnife
 * fill the annotated view fields, and on bind passes the post to the user info, content and liked
 * users views. A related recommendation, when present, is rendered into a container that is
 * emptied first, and a page event is tracked. The video player sits in a ViewStub that is inflated
 * at most once per holder and then kept in the video field, which stopVideoIfPlaying reads later.
 */
package com.vallenix.android.moment.post.detail;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.feed.data.RecommendInfo;
import com.vallenix.android.moment.home.feed.viewholder.PostContentForDetailView;
import com.vallenix.android.moment.home.feed.viewholder.PostUserInfoView;
import com.vallenix.android.moment.likedusers.LikedUsersView;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.ui.expandable.HorizontalExpandableTextView;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

import unnamed.ConstraintSetBuilder;
import unnamed.DensityUtils2;
import unnamed.EventPropertyBuilder;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.PostActionFilters;
import unnamed.PostExtraHelper;
import unnamed.RecommendInfoViewCreator;
import unnamed.ViewBinder;
import unnamed.ViewUtils;

public class PostDetailViewHolder extends RecyclerView.ViewHolder {
    /**
     * ButterKnife does not bind this field. It stays null until bindVideo inflates the stub for a
     * post with a non-empty video URL.
     */
    private FbVideoPlayerView video;

    /**
     * ButterKnife fills these fields through the matching _ViewBinding class, so they must not be
     * private.
     */
    @BindView(R.id.content)
    HorizontalExpandableTextView content;
    @BindView(R.id.post_userinfo_view)
    protected PostUserInfoView postUserInfoView;
    @BindView(R.id.post_content_view)
    PostContentForDetailView postContentView;
    @BindView(R.id.liked_users_view)
    LikedUsersView likedUsersView;
    @BindView(R.id.related_object_container)
    ViewGroup relatedObjectContainer;
    @BindView(R.id.related_object_content)
    ViewGroup relatedObjectContent;

    /**
     * The layout is inflated without attaching it to the parent, because the RecyclerView attaches
     * item views itself.
     */
    public PostDetailViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_post_detail_view,
                parent, false));
        ButterKnife.bind(this, itemView);
        // The 30dp is converted to pixels for the screen density before it becomes the content
        // view's horizontal margin.
        postContentView.setHorizontalMargin(DensityUtils2.dp2px(30.0F));
    }

    public void bind(FbActivity activity,
                     Post post,
                     PostActionFilters filters) {
        postUserInfoView.bind(post, filters);
        postContentView.bind(post, filters);
        // Lifts any line cap so the detail page shows the whole text.
        content.setMaxLines(Integer.MAX_VALUE);
        likedUsersView.showLikedUsers(post.getLikedUsers(), post.getLikeNum());
        bindRelatedObject(activity, post.getRelatedObject(), "vallenix.feeds.quanzi.detail");
        // Clears any click listener on the item view, so tapping the header does nothing.
        itemView.setOnClickListener(null);
        bindVideo(post);
        trackPage(post);
    }

    /**
     * recommend_page keeps its initial value when there is no related object; otherwise it carries
     * the type name for that object's type.
     */
    private void trackPage(Post post){
        String recommendPage = "";
        if (post.getRelatedObject() != null) {
            recommendPage = RecommendInfoViewCreator.getTypeName(post.getRelatedObject().getType());
        }
        EventPropertyBuilder.obtain()
                .put("current_page", "")
                .put("recommend_page", recommendPage)
                .track("fb_feeds_detail");
    }

    /**
     * A null related object hides the container. Otherwise the content group is emptied before the
     * new view is added at full width, so rebinding never stacks views. A null view from the
     * creator leaves the container as it was.
     */
    private void bindRelatedObject(FbActivity activity, RecommendInfo relatedObject, String from) {
        if (relatedObject == null) {
            relatedObjectContainer.setVisibility(View.GONE);
            return;
        }
        RecommendInfoViewCreator creator = new RecommendInfoViewCreator(activity);
        View view = creator.createView(relatedObject, from);
        if (view != null) {
            relatedObjectContainer.setVisibility(View.VISIBLE);
            relatedObjectContent.removeAllViews();
            ViewUtils.addViewMatchWidth(relatedObjectContent, view);
        }
    }

    private void bindVideo(Post post) {
        // The video group is hidden on every bind before anything else runs.
        new ViewBinder(itemView).setVisibility(R.id.video_group, View.GONE);
        // This block runs only while the field is still null, so a second bind of the same holder
        // skips it.
        if (video == null && post.getVideo() != null && !TextUtils.isEmpty(post.getVideo().getSourceURL())) {
            ViewStub stub = itemView.findViewById(R.id.video_container);
            // A ViewStub removes itself from its parent once inflated, so a null parent means the
            // player already exists and a second inflate would fail.
            if (stub.getParent() == null) {
                // 说明已经被初始化了
                return;
            }
            video = ((ViewGroup) stub.inflate()).findViewById(R.id.video);
            ConstraintLayout cl = video.findViewById(R.id.content_container);
            ConstraintSetBuilder cb = new ConstraintSetBuilder();
            cb.cloneFrom(cl);
            // For the studyRoom extra type, the ratio is cleared and the player gets a fixed 222dp
            // width with a 222 by 278 source size. Every other post gets 16:9 at full width.
            boolean showMultiStudy = TextUtils.equals("studyRoom", PostExtraHelper.getExtraType(post));
            if (showMultiStudy) {
                cb.setDimensionRatio(R.id.video_container, "");
                video.getLayoutParams().width = DensityUtils2.dp2px(222f);
            } else {
                cb.setDimensionRatio(R.id.video_container, "16:9");
                video.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            cb.applyTo(cl);

            FbVideoPlayerView.VideoSource videoSource = new FbVideoPlayerView.VideoSource(null, post.getVideo().getSourceURL());
            if (showMultiStudy) {
                videoSource.setSize(222,278);
            }
            video.setVideo(videoSource, null, null);
            // While loading, the cover shows the generic placeholder. On failure, studyRoom posts
            // get their own cover drawable.
            ImageLoader.with(video).load(post.getVideo().getCoverURL())
                    .apply(new ImageOptions()
                            .placeholder(R.drawable.moment_place_holder)
                            .error(showMultiStudy ? R.drawable.moment_zixi_cover : R.drawable.moment_place_holder))
                    .into(video.getCoverView());
        }
    }

    /**
     * Shows exactly one of the two views: the comment title when visible is true, the no-comment
     * view otherwise.
     */
    public void setCommentVisible(boolean visible) {
        itemView.findViewById(R.id.no_comment).setVisibility(visible ? View.GONE : View.VISIBLE);
        itemView.findViewById(R.id.comment_title).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns true only when a player exists and was in full screen, after leaving full screen.
     * Playback itself is not stopped here.
     */
    public boolean stopVideoIfPlaying() {
        if (video != null) {
            if (video.isFullScreen()) {
                video.exitFullScreen();
                return true;
            }
        }
        return false;
    }
}
