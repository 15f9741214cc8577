/*
 * Shows one question entry of the practice history, including its source line and a title made of
 * up to two inline icons and the paper name. bind fills the text and chooses between the score and
 * the unfinished marker based on whether the report was submitted. buildTitle creates a bordered
 * label bitmap for the question type through createQuestionTypeIcon and stores it in a map shared
 * with the other rows. The video icon follows the label when the report has video. The label is as
 * tall as the video icon plus two pixels, so both icons line up in the title.
 */
package com.vallenix.android.module.shenlun.exercise.history.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.shenlun.R;
import com.vallenix.android.module.shenlun.exercise.history.data.ShenlunBriefReport;

import java.text.DecimalFormat;
import java.util.Map;

import unnamed.AppContext;
import unnamed.CenteredImageSpan;
import unnamed.DateUtils;
import unnamed.DensityUtils2;
import unnamed.StringUtils2;

public class ShenlunQuestionHistoryItemView extends FbLinearLayout {

    // 按题型缓存的标签图标
    private final Map<String, Drawable> drawableCache;

    @BindView(R.id.paper_title)
    TextView paperTitleView;

    @BindView(R.id.paper_source)
    TextView paperSourceView;

    @BindView(R.id.check_time)
    TextView checkTimeView;

    @BindView(R.id.score_view)
    TextView scoreView;

    @BindView(R.id.score_container)
    ViewGroup scoreContainer;
    @BindView(R.id.unfinished_view)
    TextView unfinishedView;

    /**
     * This is the only constructor, so these rows are created from code, and the caller supplies
     * the shared icon map.
     */
    public ShenlunQuestionHistoryItemView(Context context, final Map<String, Drawable> drawableCache) {
        super(context);
        // The map is kept by reference, so icons this view adds are visible to every row that
        // shares the map.
        this.drawableCache = drawableCache;
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.shenlun_exercise_history_question_item_view, this);
        ButterKnife.bind(this);
    }

    public void bind(ShenlunBriefReport item) {
        paperTitleView.setText(buildTitle(item));
        paperSourceView.setText(item.getSource());
        // The submitted and unsubmitted branches each set both visibilities, so a reused row never
        // shows a stale score.
        if (item.isSubmitted()) {
            checkTimeView.setText("批改时间：" + DateUtils.formatDate(item.getReviewTime()));
            // 保留一位小数
            String scoreString = new DecimalFormat("#.#").format(item.getScore());
            // 当分数为0时，不带小数点展示
            scoreString = item.getScore() == 0 ? "0" : scoreString;
            // With "#.#", 8.0 shows as "8" and 12.46 shows as "12.5".
            scoreView.setText(scoreString);
            scoreContainer.setVisibility(View.VISIBLE);
            unfinishedView.setVisibility(View.GONE);
        } else {
            checkTimeView.setText("创建时间：" + DateUtils.formatDate(item.getCreatedTime()));
            // 未提交
            scoreContainer.setVisibility(View.GONE);
            unfinishedView.setVisibility(View.VISIBLE);
        }
    }

    private CharSequence buildTitle(final ShenlunBriefReport item) {
        // The video drawable is loaded even when the report has no video, because its intrinsic
        // height sets the height of the question-type label.
        Drawable videoDrawable = AppContext.get().getResources().getDrawable(R.drawable.vip_video_icon);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The label is added only when a question type is present. Otherwise the title starts
        // directly with the video icon or the name.
        if (!StringUtils2.isEmpty((CharSequence) item.getQuestionType())) {
            Drawable questionTypeDrawable = createQuestionTypeIcon(item, videoDrawable.getIntrinsicHeight());
            builder.append(" ");
            // The span covers the single placeholder space at index 0. The space appended next
            // keeps the label apart from what follows.
            builder.setSpan(new CenteredImageSpan(questionTypeDrawable), 0,
                    builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(" ");
        }

        if (item.hasVideo()) {
            videoDrawable.setBounds(0, 0, videoDrawable.getIntrinsicWidth(), videoDrawable.getIntrinsicHeight());
            CenteredImageSpan imageSpan = new CenteredImageSpan(videoDrawable);
            // The start is recorded so that the video span covers only its own placeholder. With a
            // label already present, start is 2 and the span covers [2, 3).
            int start = builder.length();
            builder.append(" ");
            builder.setSpan(imageSpan, start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(" ");
        }

        if (!StringUtils2.isEmpty((CharSequence) item.getPaperName())) {
            builder.append(item.getPaperName());
        }
        return builder;
    }

    private Drawable createQuestionTypeIcon(final ShenlunBriefReport item, int height) {
        // When the type is already cached, the bitmap is reused, and only a cache miss renders a
        // new one.
        Drawable drawable = drawableCache.get(item.getQuestionType());
        if (drawable == null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.parseColor("#8A9095"));
            paint.setStrokeWidth(1.0F);
            paint.setStyle(Paint.Style.STROKE);
            paint.setTextSize(DensityUtils2.sp2px(11.0F));
            // The text width sets the label width. The paint already has its text size here, so
            // the measurement matches the text drawn later. The bold typeface is applied only
            // after measuring.
            float questionTypeWidth = paint.measureText(item.getQuestionType());
            Rect rect = new Rect();
            // The bounds of one reference glyph give the text height used to centre the text
            // vertically.
            paint.getTextBounds("单", 0, 1, rect);

            // The width is the text width plus 6dp of padding on each side, and the height is the
            // icon height plus 2. For example, if the text is 44px and dp2px(6) is 18, the bitmap
            // is 80px wide.
            Bitmap bitmap = Bitmap.createBitmap((int) (questionTypeWidth + DensityUtils2.dp2px(6.0F) * 2), height + 2, 
                    Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            // With the stroke style, this draws only a rounded border with a 4px radius around the
            // whole bitmap.
            canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), 4, 4, paint);

            // The style changes to fill so that the text is drawn solid rather than outlined.
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            // The baseline is (H - h) / 2 + h, using integer division, which centres the glyph
            // box. For example, with H = 50 and h = 30 the baseline is 10 + 30 = 40.
            canvas.drawText(item.getQuestionType(), DensityUtils2.dp2px(6.0F),
                    (bitmap.getHeight() - rect.height()) / 2 + rect.height(), paint);

            Drawable borderDrawable = new BitmapDrawable(AppContext.get().getResources(), bitmap);
            // Without bounds, the CenteredImageSpan would get an empty drawable, so the bitmap's
            // own size is applied here.
            borderDrawable.setBounds(0, 0, borderDrawable.getIntrinsicWidth(), borderDrawable.getIntrinsicHeight());
            // Keyed by question type, so later rows of the same type skip drawing.
            drawableCache.put(item.getQuestionType(), borderDrawable);
            drawable = borderDrawable;
        }
        return drawable;
    }
}
