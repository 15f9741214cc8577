/*
 * Binding for the lecture home activity. The constructor finds each required view in the source,
 * casts it and stores it in the activity's fields. Views that also trigger toProgress, toForecast
 * or toExtraLecture get debounced click listeners that call those methods on the target. unbind
 * clears every view field once and refuses a second call.
 */
package com.vallenix.android.module.vip_lecture.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.vip_lecture.R;
import com.google.android.material.appbar.AppBarLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VIPLectureHomeActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; nulled by unbind, which also marks the bindings as cleared.
     */
    private VIPLectureHomeActivity target;

    /**
     * Views that received click listeners, kept alongside the target's fields.
     */
    private View progressClickView;
    private View progressTotalClickView;
    private View forecastPointClickView;
    private View extraLectureWatchedClickView;
    private View extraLectureTotalClickView;
    private View progressTextView;
    private View forecastDeltaView;
    private View forecastPointTextView;
    private View extraLectureTextView;

    public VIPLectureHomeActivity_ViewBinding(VIPLectureHomeActivity target, View source) {
        this.target = target;

        // Each findRequiredViewAsType fails with the quoted field description when the id is
        // missing or the view has a different type.
        target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", ViewGroup.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.titleBgView = Utils.findRequiredViewAsType(source, R.id.title_bg, "field 'titleBgView'", ImageView.class);
        target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", ImageView.class);
        target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
        target.hintView = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hintView'", TextView.class);
        // A view that is both a field and a click target is found once and then cast. The
        // description names both uses so a failure message points at each.
        View progressView = Utils.findRequiredView(source, R.id.progress, "field 'progressView' and method 'toProgress'");
        target.progressView = Utils.castView(progressView, R.id.progress, "field 'progressView'", TextView.class);
        // The same view is stored both as the activity field and as a binding-held click view.
        progressClickView = progressView;
        // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap opens the
        // progress route only once.
        progressView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toProgress();
            }
        });
        // The total count beside the progress number opens the same progress route.
        View progressTotalView = Utils.findRequiredView(source, R.id.progress_total, "field 'progressTotalView' and method 'toProgress'");
        target.progressTotalView = Utils.castView(progressTotalView, R.id.progress_total, "field 'progressTotalView'", TextView.class);
        progressTotalClickView = progressTotalView;
        progressTotalView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toProgress();
            }
        });
        // The forecast score opens the forecast route through toForecast.
        View forecastPointView = Utils.findRequiredView(source, R.id.forecast_point, "field 'forecastPointView' and method 'toForecast'");
        target.forecastPointView = Utils.castView(forecastPointView, R.id.forecast_point, "field 'forecastPointView'", TextView.class);
        forecastPointClickView = forecastPointView;
        forecastPointView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toForecast();
            }
        });
        // Icon and delta text are display-only fields with no click listener; the clickable
        // forecast_delta container is bound further down.
        target.forecastDetailIconView = Utils.findRequiredViewAsType(source, R.id.forecast_delta_icon, "field 'forecastDetailIconView'", ImageView.class);
        target.forecastDeltaTextView = Utils.findRequiredViewAsType(source, R.id.forecast_delta_text, "field 'forecastDeltaTextView'", TextView.class);
        // Both the watched and the total counts call toExtraLecture, which itself returns early
        // when no extra lecture is present.
        View extraLectureWatchedView = Utils.findRequiredView(source, R.id.extra_lecture_watched, "field 'extraLectureWatchedView' and method 'toExtraLecture'");
        target.extraLectureWatchedView = Utils.castView(extraLectureWatchedView, R.id.extra_lecture_watched, "field 'extraLectureWatchedView'", TextView.class);
        extraLectureWatchedClickView = extraLectureWatchedView;
        extraLectureWatchedView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toExtraLecture();
            }
        });
        View extraLectureTotalView = Utils.findRequiredView(source, R.id.extra_lecture_total, "field 'extraLectureTotalView' and method 'toExtraLecture'");
        target.extraLectureTotalView = Utils.castView(extraLectureTotalView, R.id.extra_lecture_total, "field 'extraLectureTotalView'", TextView.class);
        extraLectureTotalClickView = extraLectureTotalView;
        extraLectureTotalView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toExtraLecture();
            }
        });
        // Bound as the custom VIPLectureTabLayout type, so a plain tab layout in the layout file
        // fails this lookup.
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", VIPLectureTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.leftShadowView = Utils.findRequiredViewAsType(source, R.id.shadow_left, "field 'leftShadowView'", ImageView.class);
        target.rightShadowView = Utils.findRequiredViewAsType(source, R.id.shadow_right, "field 'rightShadowView'", ImageView.class);
        target.shadowBackView = Utils.findRequiredViewAsType(source, R.id.shadow_back, "field 'shadowBackView'", ImageView.class);
        // Text labels bound only for clicks: they are stored in this binding and never assigned to
        // activity fields.
        progressTextView = Utils.findRequiredView(source, R.id.progress_text, "method 'toProgress'");
        progressTextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toProgress();
            }
        });
        // The forecast_delta container is clickable, while its icon and text children are bound
        // above as separate fields.
        forecastDeltaView = Utils.findRequiredView(source, R.id.forecast_delta, "method 'toForecast'");
        forecastDeltaView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toForecast();
            }
        });
        forecastPointTextView = Utils.findRequiredView(source, R.id.forecast_point_text, "method 'toForecast'");
        forecastPointTextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toForecast();
            }
        });
        // The last click binding, completing the three views that each call toExtraLecture.
        extraLectureTextView = Utils.findRequiredView(source, R.id.extra_lecture_text, "method 'toExtraLecture'");
        extraLectureTextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toExtraLecture();
            }
        });
    }

    @Override
    public void unbind() {
        VIPLectureHomeActivity target = this.target;
        // The target is nulled on the first call, so a repeated unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every view field set in the constructor is cleared, so the activity no longer references
        // its views after unbind.
        target.rootContainer = null;
        target.appBarLayout = null;
        target.titleBar = null;
        target.titleBgView = null;
        target.avatarView = null;
        target.nameView = null;
        target.hintView = null;
        target.progressView = null;
        target.progressTotalView = null;
        target.forecastPointView = null;
        target.forecastDetailIconView = null;
        target.forecastDeltaTextView = null;
        target.extraLectureWatchedView = null;
        target.extraLectureTotalView = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.leftShadowView = null;
        target.rightShadowView = null;
        target.shadowBackView = null;
    }
}
