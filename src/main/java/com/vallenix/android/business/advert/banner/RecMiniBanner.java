/*
 * A compact banner view that shows a RecLecture. init inflates rec_mini_banner into this view and
 * binds the child fields, so it must run before bindLecture, which reads those fields. bindLecture
 * sets up the title, description and corner label, loads an optional background image, paints
 * gradients on the container and the corner label, and stores the click callback. A click runs
 * onRootClick, which calls that callback and then reports the click to Sensors analytics.
 */
package com.vallenix.android.business.advert.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.advert.R;
import com.vallenix.android.business.advert.RecLecture;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.DensityUtils;
import unnamed.StringUtils2;
import unnamed.ImageLoader;

public class RecMiniBanner extends FbLinearLayout {
    /**
     * Takes no arguments, so the banner passes no lecture data; a caller that needs the lecture
     * must capture it in the callback.
     */
    public interface OnClickCallback {
        void onClick();
    }

    public RecMiniBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecMiniBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecMiniBanner(Context context) {
        super(context);
    }

    /**
     * ButterKnife.bind in init fills these fields, so they are null before init runs and after
     * unbind.
     */
    @BindView(R.id.image_view)
    ImageView imageView;
    @BindView(R.id.title_view)
    TextView titleView;
    @BindView(R.id.desc_view)
    TextView descView;
    @BindView(R.id.corner_view)
    TextView cornerView;
    @BindView(R.id.root_container)
    ViewGroup rootContainer;

    /**
     * The callback from the latest bindLecture call; each bind replaces it, and null is allowed.
     */
    private OnClickCallback clickListener;


    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Inflates into this view itself, so the layout's children hang directly under the banner.
        inflater.inflate(R.layout.rec_mini_banner, this);
        // Binding must follow inflation, because it looks up the ids that the layout has just
        // created.
        ButterKnife.bind(this);
    }

    /**
     * Each text view is shown when its text is non-empty and hidden otherwise, so a reused banner
     * shows no old text. Colors get a "#" prefix, so the server must send bare hex
     * such as "FF6600". Color.parseColor throws IllegalArgumentException on anything else.
     */
    public void bindLecture(RecLecture leture, OnClickCallback callback) {
        // A null lecture leaves the views and the stored callback exactly as the previous bind
        // left them.
        if (leture == null) {
            return;
        }

        if (!StringUtils2.isEmpty(leture.getTitle())) {
            titleView.setTextColor(Color.parseColor("#" + leture.getTitleTextColor()));
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(leture.getTitle());
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!StringUtils2.isEmpty(leture.getDesc())) {
            descView.setText(leture.getDesc());
            descView.setTextColor(Color.parseColor("#" + leture.getDescTextColor()));
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }

        if (!StringUtils2.isEmpty(leture.getCorner())) {
            cornerView.setText(leture.getCorner());
            cornerView.setTextColor(Color.parseColor("#" + leture.getCornerTextColor()));
            cornerView.setVisibility(View.VISIBLE);
        } else {
            cornerView.setVisibility(View.GONE);
        }

        // The load is skipped when the URL is empty or the hosting Activity is finishing. The
        // image view is not cleared, so in that case it keeps whatever it showed before.
        if (!StringUtils2.isEmpty(leture.getBgImg())
                && getContext() != null
                && !(getContext() instanceof Activity && ((Activity) getContext()).isFinishing())) {
            ImageLoader.fromView(this)
                    .asDrawable()
                    .load(leture.getBgImg())
                    .into(imageView);
        }

        // getBgColor() must return non-null with both colors as bare hex. For example, start
        // "FF6600" and end "FFAA00" produce a fill from #FF6600 on the left to #FFAA00 on the
        // right.
        int[] colors = {
                Color.parseColor("#" + leture.getBgColor().getStartColor()),
                Color.parseColor("#" + leture.getBgColor().getEndColor())};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        // All four corners of the container get an 8dp radius.
        gradientDrawable.setCornerRadius(DensityUtils.dp2px(8f));
        rootContainer.setBackground(gradientDrawable);

        int[] cornerColor = {
                Color.parseColor("#" + leture.getCornerBgColor().getStartColor()),
                Color.parseColor("#" + leture.getCornerBgColor().getEndColor())
        };
        GradientDrawable tvBg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, cornerColor);
        // The radii come in x,y pairs in the order top-left, top-right, bottom-right, bottom-left.
        // Only top-right and bottom-left are rounded by 8dp, which gives the label a tab shape.
        tvBg.setCornerRadii(new float[]{0, 0, DensityUtils.dp2px(8f), DensityUtils.dp2px(8f), 0, 0, DensityUtils.dp2px(8f), DensityUtils.dp2px(8f)});
        cornerView.setBackground(tvBg);

        this.clickListener = callback;
        // The listener is reset on each bind. onRootClick reads clickListener when the click
        // happens, so it always uses the newest callback.
        rootContainer.setOnClickListener(this::onRootClick);
    }

    private void onRootClick(View view) {
        if (clickListener != null) {
            clickListener.onClick();
        }
        // The click is reported to analytics after the callback, and also when no callback was
        // set.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }
}
