/*
 * Renders one recruitment announcement as a feed row. init inflates the row layout and binds the
 * child views, and bind is then called for each article. bind sets the divider and header
 * visibility, then fills in the title with its tag and highlight spans, the view count, the region
 * and course labels, the enrollment-status label and the share icon. Last, it installs a row click
 * handler that calls the detail action. findTagNames and getStatusText are static, so they can be
 * used without a view.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.home.zhaokao.data.ArticleTag;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.Locale;

import unnamed.ArticleActions;
import unnamed.CollectionUtils;
import unnamed.StringHelper;
import unnamed.TagSpanHelper;

public class ZhaokaoView extends FbLinearLayout {

    /**
     * Every view field below is null until init runs ButterKnife.bind, so bind must not run before
     * init.
     */
    @BindView(R.id.avatar)
    ImageView avatarView;
    @BindView(R.id.name)
    TextView nameView;
    @BindView(R.id.feedback)
    ImageView feedbackView;

    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.enroll_status)
    TextView enrollStatus;
    @BindView(R.id.region)
    TextView regionView;
    @BindView(R.id.region_space)
    View regionSpaceView;
    @BindView(R.id.course)
    TextView courseView;
    @BindView(R.id.course_space)
    View courseSpaceView;

    @BindView(R.id.read_count)
    TextView readCountView;

    @BindView(R.id.divider)
    View dividerView;
    @BindView(R.id.divider_light)
    View dividerLightView;

    public ZhaokaoView(Context context) {
        super(context);
    }

    public ZhaokaoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ZhaokaoView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // Inflates into this view itself, so the layout's children become this layout's children;
        // binding has to follow inflation or the id lookups fail.
        inflater.inflate(R.layout.moment_zhaokao_item_view, this);
        ButterKnife.bind(this);
    }

    public void bind(Article article, ArticleActions actions, boolean showDividerLight) {
        // A null article leaves the row showing whatever it was last bound with.
        if (article == null) {
            return;
        }

        // Both branches set all three states, so a recycled row never keeps the previous article's
        // layout. bindFeedback runs after this and sets the feedback icon's final visibility from
        // actions, whatever this flag says.
        if (showDividerLight) {
            setGroupVisible(GONE);
            dividerView.setVisibility(GONE);
            dividerLightView.setVisibility(VISIBLE);
        } else {
            setGroupVisible(VISIBLE);
            dividerView.setVisibility(VISIBLE);
            dividerLightView.setVisibility(GONE);
        }

        bindTitle(article);
        bindMeta(article);
        bindEnrollStatus(article);
        bindFeedback(article, actions);

        // Replaces any listener from an earlier bind and captures this article; the click is
        // reported to analytics whether or not a detail action exists.
        setOnClickListener(v -> {
            if (actions != null && actions.onDetail != null) {
                actions.onDetail.apply(article);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            } else {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void setGroupVisible(int status) {
        avatarView.setVisibility(status);
        nameView.setVisibility(status);
        feedbackView.setVisibility(status);
    }

    /**
     * Only swaps the dividers and leaves the header as bind set it.
     */
    protected void showLightDivider() {
        dividerView.setVisibility(GONE);
        dividerLightView.setVisibility(VISIBLE);
    }

    private void bindTitle(Article article) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The tag is appended before the title, so highlight offsets count from the start of the
        // combined text, tag included.
        TagSpanHelper.appendShowTypeTag(article.getShowType(), builder);
        builder.append(article.getTitle());
        int hightlightColor = getResources().getColor(com.vallenix.android.common.R.color.yellow_default);
        if (article.getHighlights() != null) {
            // Each highlight is {start, length}: {4, 2} colors the characters at 4 and 5, and the
            // span ends exclusively at 6.
            for (int[] highlight : article.getHighlights()) {
                builder.setSpan(new ForegroundColorSpan(hightlightColor), highlight[0],
                        highlight[0] + highlight[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        titleView.setText(builder);
        // Set on every bind so a recycled row drops the read color of its previous article.
        titleView.setTextColor(article.readed ? getResources().getColor(R.color.text_gray_light) :
                getResources().getColor(R.color.fb_black));
    }

    private void bindMeta(Article article) {
        // The count's digits are formatted with the default locale.
        readCountView.setText(String.format(Locale.getDefault(), "浏览 %d", article.getVisitors()));
        // 查找招考地区、招考科目
        Pair<String, String> pair = findTagNames(article);
        String regionTag = pair.first;
        String courseTag = pair.second;
        // Each label is shown or hidden together with its spacer, so a missing region leaves no
        // gap.
        if (StringHelper.isEmpty(regionTag)) {
            regionView.setVisibility(GONE);
            regionSpaceView.setVisibility(GONE);
        } else {
            regionView.setText(regionTag);
            regionView.setVisibility(VISIBLE);
            regionSpaceView.setVisibility(VISIBLE);
        }
        if (StringHelper.isEmpty(courseTag)) {
            courseView.setVisibility(GONE);
            courseSpaceView.setVisibility(GONE);
        } else {
            courseView.setText(courseTag);
            courseView.setVisibility(VISIBLE);
            courseSpaceView.setVisibility(VISIBLE);
        }
    }

    private void bindEnrollStatus(Article article) {
        if (Article.isZhaoKao(article.getCategory())) {
            enrollStatus.setVisibility(VISIBLE);
            int color = getStatusColor(article.getEnrollStatus());
            // A status with no mapped color gives 0, which hides the label; its text and color are
            // still set, and getStatusText returns null for those same values.
            if (color == 0) {
                enrollStatus.setVisibility(GONE);
            }
            enrollStatus.setTextColor(color);
            enrollStatus.setText(getStatusText(article.getEnrollStatus()));
        } else {
            enrollStatus.setVisibility(GONE);
        }
    }

    /**
     * 查找招考地区、招考科目
     *
     * @param article 帖子
     * @return Pair<String, String> first 地区，second 科目
     */
    public static Pair<String, String> findTagNames(Article article) {
        List<ArticleTag> tags = article.getTagsList();
        String regionTag = null;
        String courseTag = null;
        if (!CollectionUtils.isEmpty(tags)) {
            // Keeps the first tag with a non-empty name of each kind, in list order. For example,
            // [type 2 "A", type 1 level 1, type 1 level 0 "B"] gives region "B" and course "A",
            // and the loop stops after the third tag.
            for (ArticleTag tag : tags) {
                // type 1 with level 0 is the province-level region
                if (StringHelper.isEmpty(regionTag) &&
                        tag.getType() == 1 &&
                        tag.getLevel() == 0) {
                    regionTag = tag.getName();
                }
                if (StringHelper.isEmpty(courseTag) && tag.getType() == 2) {
                    courseTag = tag.getName();
                }

                if (!StringHelper.isEmpty(regionTag) && !StringHelper.isEmpty(courseTag)) {
                    break;
                }
            }
        }

        // Either side is null when no tag matches, and both are null for an empty list.
        return new Pair<>(regionTag, courseTag);
    }

    /**
     * Codes 1 to 5 each map to a fixed color; any other code returns 0, which bindEnrollStatus
     * treats as no status.
     */
    private static int getStatusColor(int status) {
        switch (status) {
            case 1:
                return Color.parseColor("#66FF7A00");
            case 2:
                return Color.parseColor("#FF7A00");
            case 3:
                return Color.parseColor("#D6D7E0");
            case 4:
                return Color.parseColor("#FF3938");
            case 5:
                return Color.parseColor("#00B95E");
            default:
                return 0;
        }
    }

    private void bindFeedback(Article article, ArticleActions actions) {
        // The icon is hidden here; a listener from an earlier bind stays attached, but a GONE view
        // receives no clicks.
        if (actions == null || actions.onShare == null) {
            hideFeedback();
        } else {
            showFeedback();
            feedbackView.setOnClickListener(v -> {
                Boolean handled = actions.onShare.apply(article);
                // Analytics is reported after the share action returns.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            });
        }
    }

    private void showFeedback() {
        feedbackView.setVisibility(VISIBLE);
    }

    private void hideFeedback() {
        feedbackView.setVisibility(GONE);
    }

    /**
     * Uses the same codes as getStatusColor; codes outside 1 to 5 return null.
     */
    public static String getStatusText(int status) {
        switch (status) {
            case 1:
                return "即将报名";
            case 2:
                return "正在报名";
            case 3:
                return "结束报名";
            case 4:
                return "即将截止";
            case 5:
                return "成绩通知";
        }
        return null;
    }
}
