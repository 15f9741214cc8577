/*
 * Renders the post quoted inside a forward. With a null post, bind shows only the removed-post
 * view. Otherwise it writes the author name and text, lays out the images, fills one extra view
 * chosen by post type and the post extras, and makes the item open the post through the detail
 * filter. The text view forwards its clicks to the item view, so both share one handler.
 */
package com.vallenix.android.moment.post.forward;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.moment.auido.bean.ArticleSummary;
import com.vallenix.android.business.moment.utils.PostImageUtil;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.feed.morningread.MorningReadView;
import com.vallenix.android.moment.home.feed.viewholder.PostBaseContentView;
import com.vallenix.android.moment.home.feed.viewholder.PostContentView;
import com.vallenix.android.moment.lecture.Lecture;
import com.vallenix.android.moment.lecture.LectureContentView;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.question.QuestionPostViewHolder;
import com.vallenix.android.moment.question.data.Question;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.AppContext;
import unnamed.PostActionFilters;
import unnamed.PostContents;
import unnamed.PostExtraHelper;
import unnamed.TailLinkHelper;

public class ForwardPostViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.origin_post_content)
    TextView originPostContent;
    @BindView(R.id.origin_post_images)
    RecyclerView originImagesView;
    @BindView(R.id.origin_post_removed)
    View originPostRemovedView;
    // 原始帖子的题目
    @BindView(R.id.origin_question)
    View originQuestionContainer;
    // 原始帖子的早读
    @BindView(R.id.origin_morning_read_view)
    MorningReadView originMorningReadView;
    @BindView(R.id.origin_lecture_view)
    LectureContentView originLectureView;
    @BindView(R.id.origin_extra_container)
    View originExtraView;
    @BindView(R.id.origin_jpb_extra_container)
    View originJpbExtraView;

    /**
     * Created once and added to the grid in the constructor; bindContent passes the same instance
     * along on every bind.
     */
    private final PostBaseContentView.ImageGridItemDecoration itemDecoration = new PostBaseContentView.ImageGridItemDecoration(
            PostImageUtil.IMAGE_SPACING);
    /**
     * Set only through setPosition and passed to PostContentView.setupImages. It defaults to 0.
     */
    private int postIndex;

    public ForwardPostViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        originImagesView.addItemDecoration(itemDecoration);
    }

    public void bind(Post post, PostActionFilters filters) {
        // With no post, content and images are hidden and the item is no longer clickable.
        if (post == null) {
            originPostContent.setVisibility(View.GONE);
            originImagesView.setVisibility(View.GONE);
            originPostRemovedView.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(null);
            return;
        }

        bindOriginText(post);
        bindContent(post, filters);
        // Type 3 binds the question view, type 4 the morning read view and type 5 the lecture
        // view. Other types touch none of them.
        if (post.getPostType() == 3) {
            bindQuestion(post.getQuestion());
        } else if (post.getPostType() == 4) {
            bindMorningRead(post.getArticleSummary());
        } else if (post.getPostType() == 5) {
            bindLecture(post.getLecture());
        }
        PostExtraHelper.bindPostExtra(post, originExtraView, originJpbExtraView, null);

        originPostRemovedView.setVisibility(View.GONE);
        itemView.setOnClickListener(view -> onItemClick(filters, post, view));
    }

    /**
     * The boolean from the detail filter is not read. The click is then reported to the Sensors
     * analytics helper.
     */
    private static void onItemClick(PostActionFilters filters, Post post, View v) {
        Boolean result = filters.detailFilter.apply(post);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void bindContent(Post post, PostActionFilters filters) {
        PostContentView.setupImages(originImagesView, post, itemDecoration, itemView, postIndex, filters.imageViewFilter);
    }

    /**
     * The name and the string after it get black and bold spans. SPAN_INCLUSIVE_EXCLUSIVE does not
     * grow over text added at the end, so the content appended afterwards stays unstyled.
     */
    private void bindOriginText(Post post) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(post.getUserInfo().getDisplayName())
                .append("");
        text.setSpan(new ForegroundColorSpan(AppContext.getApp().getResources().getColor(R.color.fb_black)),
                0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // 用户名加粗
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // 拼接文本内容
        text.append(PostContents.parseContent(post).getCount());
        // LinkMovementMethod lets clickable spans in the text, such as the tail link, react to
        // touches.
        originPostContent.setMovementMethod(LinkMovementMethod.getInstance());
        // 拼接尾部
        SpannableStringBuilder title = TailLinkHelper.appendTailLink(post, text, "");
        // 设置最大行数
        if (post.getTailInfo() != null && !TextUtils.isEmpty(post.getTailInfo().getText())) {
            // With tail text there is no line limit; otherwise at most 3 lines show.
            originPostContent.setMaxLines(Integer.MAX_VALUE);
        } else {
            originPostContent.setMaxLines(3);
        }
        // Taps on the text are passed to the item view with performClick, so the text runs the
        // item's handler.
        originPostContent.setOnClickListener(this::onTextClick);
        originPostContent.setVisibility(View.VISIBLE);
        originPostContent.setText(title);
    }

    private void onTextClick(View v) {
        itemView.performClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * A null question hides the container. Otherwise a new QuestionPostViewHolder is created on it
     * for each bind.
     */
    private void bindQuestion(Question question) {
        if (question == null) {
            originQuestionContainer.setVisibility(View.GONE);
        } else {
            originQuestionContainer.setVisibility(View.VISIBLE);
            new QuestionPostViewHolder(originQuestionContainer).bind(question);
        }
    }

    /**
     * A null summary hides the view; otherwise it is bound with the id, title and preface.
     */
    private void bindMorningRead(ArticleSummary summary) {
        if (summary == null) {
            originMorningReadView.setVisibility(View.GONE);
        } else {
            originMorningReadView.setVisibility(View.VISIBLE);
            originMorningReadView.bind(summary.getId(), summary.getTitle(), summary.getPreface());
        }
    }

    private void bindLecture(Lecture lecture) {
        // A null lecture hides the view; anything else shows and binds it.
        if (lecture == null) {
            originLectureView.setVisibility(View.GONE);
        } else {
            originLectureView.setVisibility(View.VISIBLE);
            originLectureView.bind(lecture);
        }
    }

    /**
     * Must be called before bind to take effect, since bindContent reads the stored value.
     */
    public void setPosition(int index) {
        this.postIndex = index;
    }
}
