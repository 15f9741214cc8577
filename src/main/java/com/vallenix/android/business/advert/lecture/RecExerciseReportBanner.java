/*
 * A banner on the exercise result page that shows a RecLecture. It shows a title with an optional
 * trailing arrow icon, a description, a corner label and gradient backgrounds. bindLecture uses
 * fixed tracking properties, while bindLectureWithTracker lets callers supply their own mapper, or
 * null to skip custom events. A click opens the lecture URL through Router, falling back to the
 * /browser route, then sends the optional log URL on the IO scheduler and tracks the click.
 * boundLecture records the latest lecture, so an arrow icon that loads late for an earlier lecture
 * is dropped. init must run before any bind.
 */
package com.vallenix.android.business.advert.lecture;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.advert.R;
import com.vallenix.android.business.advert.RecLecture;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ImageOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import unnamed.EventPropertyBuilder;
import unnamed.ApiHelper;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.CenteredImageSpan;
import unnamed.ValueMapper;
import unnamed.StringUtils;
import unnamed.MainScheduler;
import unnamed.IoScheduler;
import androidx.core.widget.TextViewCompat;
import unnamed.DensityUtils;
import unnamed.StringUtils2;
import unnamed.ImageLoader;

public class RecExerciseReportBanner extends FbLinearLayout {

    public RecExerciseReportBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecExerciseReportBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecExerciseReportBanner(Context context) {
        super(context);
    }

    @BindView(R.id.title_view)
    TextView titleView;
    @BindView(R.id.desc_view)
    TextView descView;
    @BindView(R.id.corner_view)
    TextView cornerView;
    @BindView(R.id.root_container)
    ViewGroup rootContainer;

    /**
     * The lecture from the latest bind. setTitleWithIcon compares against it by reference to drop
     * icon results that arrive for an earlier bind.
     */
    private RecLecture boundLecture;

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.rec_exercise_report_banner, this);
        ButterKnife.bind(this);
    }

    /**
     * Fixed page and source labels plus the lecture's title, its id as a string and its URL. These
     * properties go with both the exposure event and the click event.
     */
    private static EventPropertyBuilder buildTrackParams(RecLecture lecture) {
        return EventPropertyBuilder.obtain()
                .put("current_page", "练习结果页")
                .put("banner_source", "系统推荐")
                .put("banner_name", lecture.getTitle())
                .put("banner_id", String.valueOf(lecture.getId()))
                .put("jump_url", lecture.getUrl())
                .putCourseInfo();
    }

    public void bindLecture(RecLecture lecture) {
        bindLectureWithTracker(lecture, (tempLecture) -> buildTrackParams(tempLecture));
    }

    /**
     * The exposure event fires on every call, so binding the same lecture again reports another
     * exposure.
     */
    public void bindLectureWithTracker(RecLecture lecture, ValueMapper<RecLecture, EventPropertyBuilder> extraParamsApplier) {
        if (lecture == null) {
            return;
        }
        // Set before the async icon load starts, so that load's callback can tell whether this
        // lecture is still the one shown.
        boundLecture = lecture;

        if (!StringUtils2.isEmpty(lecture.getTitle())) {
            titleView.setTextColor(Color.parseColor("#" + lecture.getTitleTextColor()));
            titleView.setVisibility(VISIBLE);
            // When there is an arrow image, the title is shown without it until the drawable loads.
            if (!StringUtils2.isEmpty(lecture.getArrowImg())
                    && getContext() != null
                    && !(getContext() instanceof Activity && ((Activity) getContext()).isFinishing())) {
                titleView.setText(lecture.getTitle());
                // The icon is resized to 13dp square, the same 13dp that setTitleWithIcon reserves
                // for it.
                ImageLoader.fromContext(getContext())
                        .asDrawable()
                        .load(lecture.getArrowImg())
                        .apply(new ImageOptions().resize(DensityUtils.dp2px(13f), DensityUtils.dp2px(13f)))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                // The title is updated 100 ms later on the title view's queue.
                                // ellipsizeTitle reads getWidth(), so the view needs to be laid
                                // out by then.
                                titleView.postDelayed(() -> setTitleWithIcon(lecture, resource), 100);
                            }

                            private void setTitleWithIcon(RecLecture lecture, Drawable resource) {
                                if (lecture != boundLecture) {
                                    return;
                                }
                                // The reserved width is four spaces plus the 13dp icon. For
                                // example, spaces measuring 20px plus 39px for 13dp at 3x density
                                // reserve 59px.
                                int reservedWidth = (int) titleView.getPaint().measureText("    ") +
                                        DensityUtils.dp2px(13f);
                                String title = ellipsizeTitle(titleView, lecture.getTitle(), reservedWidth);
                                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(title);
                                resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                                CenteredImageSpan centeredImageSpan = new CenteredImageSpan(resource);
                                // Four spaces are appended, but the span covers only the last one.
                                // The first three stay as a gap, and the icon takes the place of
                                // the fourth.
                                spanBuilder.append("    ");
                                spanBuilder.setSpan(centeredImageSpan, spanBuilder.length() - 1, spanBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                titleView.setText(spanBuilder);

                            }


                        });
            } else {
                titleView.setText(lecture.getTitle());
            }

        } else {
            titleView.setVisibility(GONE);
        }


        if (!StringUtils2.isEmpty(lecture.getDesc())) {
            descView.setText(lecture.getDesc());
            descView.setTextColor(Color.parseColor("#" + lecture.getDescTextColor()));
            descView.setVisibility(VISIBLE);
        } else {
            descView.setVisibility(GONE);
        }

        if (!StringUtils2.isEmpty(lecture.getCorner())) {
            cornerView.setText(lecture.getCorner());
            cornerView.setTextColor(Color.parseColor("#" + lecture.getCornerTextColor()));
            cornerView.setVisibility(VISIBLE);
        } else {
            cornerView.setVisibility(GONE);
        }
        // Same rules as the mini banner: getBgColor() must be non-null and hold bare hex, but the
        // radius here is 12dp.
        int[] colors = {
                Color.parseColor("#" + lecture.getBgColor().getStartColor()),
                Color.parseColor("#" + lecture.getBgColor().getEndColor())};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        float corners = DensityUtils.dp2px(12f);
        gradientDrawable.setCornerRadius(corners);
        rootContainer.setBackground(gradientDrawable);

        int[] cornerColor = {
                Color.parseColor("#" + lecture.getCornerBgColor().getStartColor()),
                Color.parseColor("#" + lecture.getCornerBgColor().getEndColor())
        };
        GradientDrawable tvBg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, cornerColor);
        // Only top-right and bottom-left are rounded by 12dp, in the order top-left, top-right,
        // bottom-right, bottom-left.
        tvBg.setCornerRadii(new float[]{0, 0, corners, corners, 0, 0, corners, corners});
        cornerView.setBackground(tvBg);

        // The listener captures this bind's lecture and mapper, so a later bind replaces both.
        rootContainer.setOnClickListener(v -> onBannerClick(lecture, extraParamsApplier, v));
        if (extraParamsApplier != null) {
            // Exposure is tracked as soon as the lecture is bound, not when the banner scrolls
            // into view.
            extraParamsApplier.apply(lecture).track("fb_banner_exposure");
        }
    }

    private void onBannerClick(RecLecture lecture, ValueMapper<RecLecture, EventPropertyBuilder> extraParamsApplier, View view) {
        // With no URL, a click only reports to analytics: there is no navigation, no log request
        // and no fb_banner_click event.
        if (StringUtils2.isEmpty(lecture.getUrl())) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        // Both open calls pass request code 210, so any result comes back under that one code.
        int requestCode = 210;
        // When Router cannot open the URL directly, it is opened in the /browser route, passed as
        // the url parameter.
        if (!Router.getInstance().open(getContext(), lecture.getUrl(), requestCode)) {
            Router.getInstance().open(getContext(), new RouteRequest.Builder()
                    .setUrl("/browser")
                    .putParam("url", lecture.getUrl())
                    .setRequestCode(requestCode)
                    .build());
        }


        // The log request fires and is forgotten. It runs on the IO scheduler, and the empty
        // handlers discard both the result and any error.
        if (!StringUtils.isEmpty(lecture.getLogUrl())) {
            ApiHelper.fromSupplier(() -> sendLogUrl(lecture))
                    .subscribeOn(IoScheduler.get())
                    .observeOn(MainScheduler.get())
                    .subscribe(result -> {
                    }, throwable -> {
                    });
        }

        if (extraParamsApplier != null) {
            extraParamsApplier.apply(lecture).track("fb_banner_click");
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static Void sendLogUrl(RecLecture lecture) throws Exception {
        // It returns Void so it fits fromSupplier; the caller ignores the value.
        return (Void) ApiHelper.sendRequest(lecture.getLogUrl(), null, Void.class, false);
    }

    /**
     * 处理标题超出的情况，控制标题始终以maxLines最大行数显示
     */
    private String ellipsizeTitle(TextView textView, String title, int reservedWidth) {
        if (TextUtils.isEmpty(title)) {
            return title;
        }
        int maxLines = TextViewCompat.getMaxLines(textView);
        // A maxLines of 0 or Integer.MAX_VALUE means no line limit, so the title is returned
        // unchanged.
        if (maxLines == 0 || maxLines == Integer.MAX_VALUE) {
            return title;
        }
        TextPaint textPaint = textView.getPaint();
        int width = textView.getWidth();
        int measureWidth = (int) textPaint.measureText(title);
        // A title that fits on one line is cut to width minus reserved. Otherwise the width is
        // multiplied by maxLines, and one "汉" width per extra line is also reserved to allow for
        // space lost at line breaks. For example, width 300, maxLines 2, reserved 59 and 汉 at 40
        // give 600 minus 99, which is 501px.
        if (measureWidth > width) {
            reservedWidth = (int) (reservedWidth + textPaint.measureText("汉") * (maxLines - 1));
            width *= maxLines;
        }
        // The text is cut at the end with an ellipsis when it is wider than the available width.
        return TextUtils.ellipsize(title, textPaint, width - reservedWidth, TextUtils.TruncateAt.END).toString();
    }
}
