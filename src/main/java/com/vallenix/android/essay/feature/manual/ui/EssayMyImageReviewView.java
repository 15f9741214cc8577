/*
 * Shows the teacher's feedback on an answer: the teacher's avatar, name, brief and update time, a
 * score line with an optional remark, and a grid of review images that open the image viewer.
 * bindReview shows only the no-review text when the review is null or has neither images nor text.
 * Otherwise it fills the teacher block only if a teacher is given, builds the text, and shows the
 * image grid only when review images exist.
 */
package com.vallenix.android.essay.feature.manual.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.feature.manual.data.ManualUserAnswer;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.pickimage.Image;
import com.joooonho.SelectableRoundedImageView;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.ImageListAdapter;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageUrlHelper;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils;
import unnamed.TimeFormatUtils;

public class EssayMyImageReviewView extends FbLinearLayout {

    @BindView(R.id.my_images_review)
    RecyclerView myImagesReviewView;

    @BindView(R.id.no_review)
    TextView noReviewView;

    @BindView(R.id.review)
    TextView reviewView;

    @BindView(R.id.teacher_container)
    ViewGroup teacherContainer;

    @BindView(R.id.teacher_avatar)
    SelectableRoundedImageView teacherAvatarView;

    @BindView(R.id.teacher_name)
    TextView teacherNameView;

    @BindView(R.id.teacher_brief)
    TextView teacherBriefView;

    @BindView(R.id.update_time)
    TextView updateTimeView;

    private final int spanCount = 4;

    private ImageListAdapter imageAdapter;

    public EssayMyImageReviewView(Context context) {
        super(context);
    }

    public EssayMyImageReviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayMyImageReviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.essay_manual_my_review_view, this, true);
        ButterKnife.bind(this);
    }

    public void bindReview(ManualUserAnswer review, Teacher teacher) {
        // A score alone does not count: a review with a score but no images and no text is shown
        // as no review.
        if (review == null || (CollectionUtils.isEmpty(review.getReviews()) && StringUtils.isEmpty(review.getReviewText()))) {
            noReviewView.setVisibility(VISIBLE);
            teacherContainer.setVisibility(GONE);
            reviewView.setVisibility(GONE);
            myImagesReviewView.setVisibility(GONE);
            return;
        }
        if (teacher != null) {
            // The avatar url goes through ImageUrlHelper, is circle-cropped, and falls back to the
            // default user avatar both while loading and on error.
            ImageLoader.with(teacherAvatarView).load(ImageUrlHelper.getImageUrl(teacher.getAvatar())).apply(new ImageOptions().circleCrop().placeholder(R.drawable.user_avatar_default).error(R.drawable.user_avatar_default)).into(teacherAvatarView);
            teacherNameView.setText(teacher.getName());
            teacherBriefView.setText(teacher.getBrief());
            // The update time is set only in this branch, so it is never filled in when teacher is
            // null.
            updateTimeView.setText(TimeFormatUtils.formatDateTime(review.getUpdateTime()));
        } else {
            teacherContainer.setVisibility(GONE);
        }

        // The pattern "#.#" keeps at most one decimal and drops a trailing zero. For example, 85.0
        // shows as 85, and 85.25 shows as 85.2, because DecimalFormat rounds half-even by default.
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        String reviewText = String.format("得分：%s", decimalFormat.format(review.getScore()));
        if (!StringUtils.isEmpty(review.getReviewText())) {
            // The remark is appended on a new line only when it is non-empty, giving text such as
            // "得分：85" followed by a line starting with "评语：".
            reviewText += String.format("\n评语：%s", review.getReviewText());
        }
        reviewView.setText(reviewText);

        // Review images are converted to new Images from their id, url and thumbnail, and shown in
        // a 3-column grid. When there are no images, the grid is hidden while the text stays
        // visible.
        if (!CollectionUtils.isEmpty(review.getReviews())) {
            List<Image> images = new LinkedList<>();
            for (int i = 0; i < review.getReviews().size(); i++) {
                ManualUserAnswer.ImageAnswer reviewAnswer = review.getReviews().get(i);
                Image image = new Image();
                image.setId(reviewAnswer.getId());
                image.setPath(reviewAnswer.getUrl());
                image.setThumbnail(reviewAnswer.getThumbnail());
                images.add(image);
            }
            myImagesReviewView.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
            imageAdapter = new ImageListAdapter(images, this::openImageViewer, spanCount);
            myImagesReviewView.setAdapter(imageAdapter);
        } else {
            myImagesReviewView.setVisibility(GONE);
        }
    }

    /**
     * Opens the viewer at the tapped index with action save and request code 1902, the same as the
     * answer view.
     */
    private void openImageViewer(List<Image> images, int index) {
        RouteRequest request = new RouteRequest.RouteRequestBuilder()
                .setUrl("/moment/images/view")
                .putParam("initIndex", index)
                .putParam("images", images)
                .putParam("action", "save")
                .setRequestCode(1902)
                .build();
        Router.getInstance().open(getContext(), request);
    }
}
