/*
 * Renders one sales comment row: nickname, avatar, dotted date-time, text, member VIP icon, score,
 * a flow of tag chips and a three-column picture grid. bindComment fills the fixed views, then
 * bindTags and bindPictures rebuild the variable parts. Both of those first reset or hide their
 * containers, because the holder is reused for different comments. Tapping a picture opens the
 * image viewer route with all of that comment's pictures.
 */
package unnamed;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.business.sales_view.SalesComment;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.ui.FbFlowLayout;
import com.vallenix.android.ui.RatingBar;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class SalesGroupCommentViewHolder extends RecyclerView.ViewHolder {

    public SalesGroupCommentViewHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_group_comment_item, parent, false));
    }

    public void bindComment(SalesComment salesComment) {
        ViewHelper viewHelper = new ViewHelper(itemView);
        // ViewHelper setters return the helper, so the four fields are set in one chain;
        // user_avatar_default is passed as the avatar placeholder.
        viewHelper.setText(R.id.name, salesComment.getNickName())
                .setImage(R.id.avatar, salesComment.getAvtarUrl(), R.drawable.user_avatar_default)
                .setText(R.id.time, DateFormatUtils.formatDottedDateTime(salesComment.getCreatedTime()))
                .setText(R.id.comment, salesComment.getComment())
        ;
        MemberIconBinder.bindVipIcon((ImageView) itemView.findViewById(R.id.vip_icon), salesComment.getMemberInfo(), 10012932L);
        ((RatingBar) itemView.findViewById(R.id.rating)).setScore(salesComment.getScore());
        bindTags(salesComment.getTags());
        bindPictures(salesComment.getPictures());
    }

    private void bindTags(List<String> tags) {
        FbFlowLayout tagList = itemView.findViewById(R.id.tag_list);
        // Chips from a previous comment are removed first; otherwise a recycled row would show old
        // and new tags together.
        tagList.removeAllViews();

        // An empty tag list hides the whole layout.
        if (CollectionUtils.isEmpty(tags)) {
            tagList.setVisibility(View.GONE);
            return;
        }
        tagList.setVisibility(View.VISIBLE);
        tagList.setHorizontalSpacing(DensityUtils.dp(6));
        tagList.setVerticalSpacing(DensityUtils.dp(6));
        // Each tag becomes a rounded, centred chip with 12sp text, fixed ARGB background and text
        // colours, and 7dp by 5.5dp padding.
        for (String tag : tags) {
            RoundCornerButton tagView = new RoundCornerButton(tagList.getContext());
            tagView.setText(tag);
            tagView.withBackgroundColor(0xFFF5F7FA);
            tagView.withRadius(DensityUtils.dp(4));
            tagView.setTextColor(0xFF9FA6B4);
            tagView.setTextSize(12);
            tagView.setPadding(DensityUtils.dp(7), DensityUtils.dp(5.5f), DensityUtils.dp(7), DensityUtils.dp(5.5f));
            tagView.setGravity(Gravity.CENTER);
            tagList.addView(tagView);
        }
    }

    private void bindPictures(List<String> pictures) {
        RecyclerView pictureRecyclerView = itemView.findViewById(R.id.pictures);

        // An empty list hides the grid and returns before any adapter is created.
        if (CollectionUtils.isEmpty(pictures)) {
            pictureRecyclerView.setVisibility(View.GONE);
            return;
        }

        pictureRecyclerView.setVisibility(View.VISIBLE);
        pictureRecyclerView.setLayoutManager(new GridLayoutManager(pictureRecyclerView.getContext(), 3));
        int margin = DensityUtils.dp(5);
        // The holder is recycled, so the spacing decoration is added only on the first bind;
        // adding it on every bind would stack the 5dp gaps.
        if (pictureRecyclerView.getItemDecorationCount() == 0) {
            pictureRecyclerView.addItemDecoration(new GridSpacingDecoration(3, margin, margin));
        }
        // A new adapter per bind ties the grid to this comment's pictures.
        CommentPictureAdapter pictureAdapter = new CommentPictureAdapter(pictures);
        pictureRecyclerView.setAdapter(pictureAdapter);
    }

    static class CommentPictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<String> pictureUrls;
        /**
         * Image objects built from the same URLs, handed whole to the image viewer so it can page
         * through every picture of the comment.
         */
        private final List<Image> images;

        public CommentPictureAdapter(List<String> pictureUrls) {
            this.pictureUrls = pictureUrls;
            this.images = new ArrayList<>();
            if (pictureUrls != null) {
                for (String pictureUrl : pictureUrls) {
                    Image image = new Image();
                    image.setPath(pictureUrl);
                    images.add(image);
                }
            }
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each cell is a bare ImageView; layout, scaling and size are set in onBindViewHolder.
            return new RecyclerView.ViewHolder(new ImageView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView imageView = (ImageView) holder.itemView;
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ImageLoader.with(imageView).load(pictureUrls.get(position)).into(imageView);

            // 更新宽高
            imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Height is 0 until the image has been laid out; once it is non-zero the
                    // listener removes itself and makes the cell square, width by width, so a
                    // 300px-wide column cell becomes 300 by 300.
                    if (imageView.getHeight() != 0) {
                        imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ViewUtils.setSize(imageView, imageView.getWidth(), imageView.getWidth());
                    }
                }
            });



            // Every picture opens the same viewer with the full list, not just the tapped image.
            imageView.setOnClickListener(this::openImageViewer);
        }

        private void openImageViewer(View view) {
            Router.getInstance().open(view.getContext(),
                    new RouteRequest.Builder().setUrl("/moment/images/view")
                            .putParam("images", images)
                            .putParam("action", "save")
                            .build());
            // The click is reported to the analytics helper after the route is opened.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public int getItemCount() {
            return pictureUrls.size();
        }
    }
}
