/*
 * Landscape-only bar over the video that offers a screenshot and three kinds of mark: question,
 * key and custom. The mark button toggles a group of mark choices. Every other action first calls
 * collapse, which hides that group if it is open or else asks the listener to close the panel, and
 * then reports the action to the listener. Each handler logs a tracking event tagged live or
 * replay. Panel visibility goes through parentView, while orientation changes show or hide only
 * the inflated bar inside it.
 */
package com.vallenix.android.module.video.mark;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.video.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.EventTracker;
import unnamed.IndexCallback;
import unnamed.VideoControlPanel;
import unnamed.ViewUtils;

public class CenterBar implements IndexCallback, VideoControlPanel.PanelView {

    @BindView(R.id.screenshot)
    ImageView screenshotView;
    @BindView(R.id.mark)
    ImageView markView;
    @BindView(R.id.add_mark_group)
    Group addMarkGroup;
    @BindView(R.id.question)
    View questionView;
    @BindView(R.id.key)
    View keyView;
    @BindView(R.id.custom)
    View customView;

    /**
     * Chooses the live or replay tag sent with every tracking event.
     */
    private boolean isLive;
    private ViewGroup barView;
    private ViewGroup parentView;
    private MarkActionListener listener;

    public CenterBar(boolean isLive, ViewGroup parentView, MarkActionListener listener) {
        this.isLive = isLive;
        this.parentView = parentView;
        this.listener = listener;
        // The bar is inflated unattached and then added to fill parentView. ButterKnife.bind must
        // come next, because the click listeners below dereference the bound fields.
        this.barView = (ViewGroup) ViewUtils.inflateView(parentView, R.layout.video_center_bar, false);
        ViewUtils.addViewMatchParent(parentView, this.barView);

        ButterKnife.bind(this, barView);
        screenshotView.setOnClickListener(view -> onScreenshotClick(listener, isLive, view));
        markView.setOnClickListener(view -> onMarkClick(isLive, view));
        questionView.setOnClickListener(view -> onQuestionClick(listener, isLive, view));
        keyView.setOnClickListener(view -> onKeyClick(listener, isLive, view));
        customView.setOnClickListener(view -> onCustomClick(listener, isLive, view));
    }

    private void onScreenshotClick(MarkActionListener listener, boolean isLive, View view) {
        // With the mark group open, this only hides it and the panel stays. With the group hidden,
        // onClose fires before onScreenshot.
        collapse();
        if (listener != null) {
            listener.onScreenshot();
        }
        EventTracker.logEvent(40011754L, new Object[]{"type", isLive ? "直播" : "回放"});
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onMarkClick(boolean isLive, View view) {
        // The same button opens and closes the choice group.
        if (isAddMarkGroupVisible()) {
            hideAddMarkGroup();
        } else {
            showAddMarkGroup();
            // Only opening the group is logged; closing it is not.
            EventTracker.logEvent(40011755L, new Object[]{"type", isLive ? "直播" : "回放"});
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onQuestionClick(MarkActionListener listener, boolean isLive, View view) {
        collapse();
        if (listener != null) {
            listener.onQuestionMark();
        }
        // The three mark handlers share one event id and differ only in mark_type.
        EventTracker.logEvent(40011756L, new Object[]{"type", isLive ? "直播" : "回放", "mark_type", "疑问"});
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onKeyClick(MarkActionListener listener, boolean isLive, View view) {
        collapse();
        if (listener != null) {
            listener.onKeyMark();
        }
        EventTracker.logEvent(40011756L, new Object[]{"type", isLive ? "直播" : "回放", "mark_type", "重点"});
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCustomClick(MarkActionListener listener, boolean isLive, View view) {
        collapse();
        if (listener != null) {
            listener.onCustomMark();
        }
        EventTracker.logEvent(40011756L, new Object[]{"type", isLive ? "直播" : "回放", "mark_type", "自定义"});
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Backs out in two stages: the first call hides an open mark group, and the next asks the
     * listener to close. With a null listener the second stage does nothing.
     */
    public void collapse() {
        if (isAddMarkGroupVisible()) {
            hideAddMarkGroup();
        } else {
            if (listener != null) {
                listener.onClose();
            }
        }
    }

    @Override
    public boolean isShown() {
        // Checks the outer container, not barView, so a bar hidden in portrait still counts as
        // shown while parentView is visible.
        return parentView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding with GONE also resets the mark group so it reopens collapsed. INVISIBLE leaves
        // the group as it is.
        if (visibility == View.GONE) {
            hideAddMarkGroup();
        }
        parentView.setVisibility(visibility);
        // Logged on every VISIBLE call, even if the panel was already visible.
        if (visibility == View.VISIBLE) {
            EventTracker.logEvent(40011753L, new Object[]{"type", isLive ? "直播" : "回放"});
        }
    }

    @Override
    public void onPositionChange(int index) {
        // Only barView toggles here; parentView and the result of isShown are unaffected.
        if (ViewUtils.isLandscapeOrientation(index)) {
            barView.setVisibility(View.VISIBLE);
        } else {
            barView.setVisibility(View.GONE);
        }
    }

    private boolean isAddMarkGroupVisible() {
        return addMarkGroup.getVisibility() == View.VISIBLE;
    }

    private void showAddMarkGroup() {
        addMarkGroup.setVisibility(View.VISIBLE);
    }

    private void hideAddMarkGroup() {
        addMarkGroup.setVisibility(View.GONE);
    }

    /**
     * onClose is raised only from collapse, when the mark group is already hidden.
     */
    public interface MarkActionListener {

        void onClose();

        void onScreenshot();

        void onQuestionMark();

        void onKeyMark();

        void onCustomMark();
    }
}
