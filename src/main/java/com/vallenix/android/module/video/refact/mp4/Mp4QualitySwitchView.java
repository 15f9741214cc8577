/*
 * Shows a quality picker overlay inside parent. The constructor inflates and attaches it right
 * away, setQualities builds one row per MediaMeta, and tapping a row or the background hides the
 * overlay. A row tap reports the chosen MediaMeta to the listener only when its format differs
 * from the one highlighted when the rows were built. show() and hide() change the visibility of
 * both the overlay and parent.
 */
package com.vallenix.android.module.video.refact.mp4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.module.video.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.DimenUtils;
import unnamed.ViewUtils;

public class Mp4QualitySwitchView {
    private ViewGroup parent;
    private QualitySwitchListener listener;

    private ViewGroup rootView;

    @BindView(R.id.quality_list)
    LinearLayout qualityListContainer;

    public Mp4QualitySwitchView(ViewGroup parent) {
        this.parent = parent;
        // Inflated with parent for layout params but not attached here; ViewUtils then adds it at
        // match-parent size.
        this.rootView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.video_mp4_quality, parent, false);
        ViewUtils.addViewMatchParent(parent, rootView);
        ButterKnife.bind(this, rootView);
        // Taps that reach the root, outside any row, close the picker.
        rootView.setOnClickListener(this::onBackgroundClicked);
    }

    private void onBackgroundClicked(View v) {
        hide();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    //region 外部调用
    public void setListener(QualitySwitchListener listener) {
        this.listener = listener;
    }

    public void setQualities(List<MediaMeta> qualities, int defaultQuality) {
        // Old rows are removed so that repeated calls rebuild the list instead of appending to it.
        qualityListContainer.removeAllViews();
        for (MediaMeta quality : qualities) {
            TextView qualityView = (TextView) ViewUtils.inflateView(qualityListContainer, R.layout.video_mp4_quality_item, false);
            // Each row is full width and 55 dp tall.
            ViewUtils.addViewWithSize(qualityListContainer, qualityView, LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(55));
            int qualityFormat = quality.getFormat();
            qualityView.setText(MediaMeta.MEDIA_QUALITY_DESC.get(qualityFormat));
            // The row whose format equals defaultQuality gets the first color. defaultQuality is
            // captured in each row's listener, so after a switch setQualities must be called again
            // to move both the highlight and the no-op check.
            qualityView.setTextColor(qualityFormat == defaultQuality
                    ? 0xFF3C7CFC
                    : 0xFFFFFFFF);
            qualityView.setOnClickListener(v -> onQualityItemClicked(qualityFormat, defaultQuality, quality, v));
        }
    }

    private void onQualityItemClicked(int qualityFormat, int defaultQuality, MediaMeta quality, View view) {
        hide();
        // Tapping the current format only closes the picker; listener may be null.
        if (qualityFormat != defaultQuality && listener != null) {
            listener.qualitySwitch(quality);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
        parent.setVisibility(View.VISIBLE);
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
        parent.setVisibility(View.GONE);
    }
    //endregion

    public interface QualitySwitchListener {
        void qualitySwitch(MediaMeta quality);
    }
}
