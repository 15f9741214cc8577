/*
 * Drives a pull-down panel stacked above the app bar through a custom AppBarLayout behavior. setup
 * installs an HTTP response cache, hooks the exit button and registers a callback that swaps hint
 * text while dragging, logs exposure once per drag, and on fling opens the configured link and
 * hides the panel 600 ms later. bindSecondFloor accepts panel info for the bound card, paints the
 * gradient, loads images and SVGA animations, and for auto-show entries plays a peek that slides
 * down, holds and slides back. setAnimating keeps the behavior's expanded flag and the floating
 * banner's ladder in step.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.http.HttpResponseCache;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.module.home.tiku.dialog.AdvertDialogInfo;
import com.vallenix.android.module.home.tiku.dialog.KeApi;
import com.vallenix.android.module.home.tiku.dialog.secondfloor.SecondFloorInfo;
import com.vallenix.android.module.home.tiku.dialog.secondfloor.SecondFloorMaterial;
import com.vallenix.android.ui.secondfloor.SecondFloorAppbarLayoutBehavior;
import com.vallenix.android.uni.R;
import com.google.android.material.appbar.AppBarLayout;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class SecondFloorController {
    private final AppBarLayout appBarLayout;
    private final BaseActivity activity;
    private final SecondFloorAppbarLayoutBehavior behavior;
    /**
     * When set by bindCard, bindSecondFloor accepts info only for this same card; while null, any
     * card is accepted.
     */
    private Card card;
    /**
     * Assigned on every bind that passes the card check, even when later checks reject the info,
     * so the drag callbacks may see an entry with no material.
     */
    private SecondFloorInfo secondFloorInfo;
    private View stickyHeader;
    /**
     * Stays null until the first drag starts, so setAnimating skips the banner before that.
     */
    private StickyHeaderHelper.StickyOffsetListener floatingBanner;

    public SecondFloorController(BaseActivity activity, AppBarLayout appBarLayout) {
        this.activity = activity;
        this.appBarLayout = appBarLayout;
        // The cast assumes the app bar sits in a CoordinatorLayout with this behavior set;
        // anything else fails here at construction.
        this.behavior = (SecondFloorAppbarLayoutBehavior) (((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior());
        this.stickyHeader = appBarLayout.findViewById(R.id.sticky_header);
    }

    public void setup() {
        try {
            // Installs a 50 MB (50 * 1024 * 1024 bytes) response cache under the app cache
            // directory for URL connections; an IOException is only printed and setup continues.
            HttpResponseCache.install(
                    new File(activity.getCacheDir(), "http"),
                    50 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ViewBinder viewBinder = new ViewBinder(appBarLayout);
        viewBinder.setClickListener(R.id.exit_second_floor, this::onExitClick);
        behavior.setSecondFloorListener(new SecondFloorCallback() {
            // Guards one exposure log per drag; reset on drag end and on fling so the next drag
            // logs again.
            private boolean exposed = false;
            private final FbActivity.BackPressListener backPressListener = this::onBackPressed;

            // While the panel is open, back hides it; the listener is added on fling and removed
            // on drag end.
            private boolean onBackPressed() {
                behavior.hideSecondFloor(appBarLayout);
                return true;
            }

            @Override
            public void onDragStart(ViewGroup coordinatorLayout, View child, View directTargetChild) {
                // The dragged child is stretched to screen height minus the navigation bar so the
                // panel can cover the screen while pulled.
                child.getLayoutParams().height = ScreenUtils.getScreenHeight() - SystemBarUtils.getNavigationBarHeight();
                floatingBanner = StickyHeaderHelper.attachListener(activity, appBarLayout);
            }

            @Override
            public int getScrollRange() {
                // Negative offset: with an 800px first child, a 120px sticky header and a 60px
                // status bar this gives -(800 - 120) + 60 = -620.
                return -(appBarLayout.getChildAt(0).getHeight() - stickyHeader.getHeight()) + SystemBarUtils.getStatusBarHeight();
            }

            @Override
            public void onHeaderSettled(AppBarLayout appBarLayout, ViewGroup coordinatorLayout, View child, boolean settled) {
                // Without info or material the hint text is left alone and no exposure is logged.
                if (secondFloorInfo == null || secondFloorInfo.getMaterial() == null) {
                    return;
                }
                // text1 shows while the header is still moving and text2 once it has settled.
                if (!settled) {
                    ((TextView) (child.findViewById(R.id.ladder_hint))).setText(secondFloorInfo.getMaterial().getText1());
                } else {
                    ((TextView) (child.findViewById(R.id.ladder_hint))).setText(secondFloorInfo.getMaterial().getText2());
                }
                if (!exposed) {
                    EventTracker.logEvent(secondFloorInfo.isAutoShow() ? 10060002L : 10060004L);
                    buildExposureEvent(secondFloorInfo).track("fb_banner_exposure");
                    exposed = true;
                }
            }

            @Override
            public void onDragEnd() {
                activity.removeBackPressListener(backPressListener);
                exposed = false;
            }

            @Override
            public void onFlingStart() {
                activity.addBackPressListener(backPressListener);
                // With no info a fling only closes the panel, though the back listener has already
                // been added.
                if (secondFloorInfo == null) {
                    behavior.hideSecondFloor(appBarLayout);
                    return;
                }
                RouteRequest.Builder builder = new RouteRequest.Builder();
                // Link type 2 wraps the link in an in-app browser route with a floating bar; any
                // other type uses the link itself as the route.
                if (secondFloorInfo.getLinkType() == 2) {
                    builder.setUrl("/browser/second/floor").putParam("isFloatBar", true).putParam("url", secondFloorInfo.getLink());
                } else {
                    builder.setUrl(secondFloorInfo.getLink());
                }
                builder.setAnim(R.anim.second_floor_in_alpha, com.vallenix.android.im.R.anim.hold);
                Router.getInstance().open(activity, builder.build());
                // The panel closes 600 ms after the route opens, behind the new page's enter
                // animation.
                appBarLayout.postDelayed(this::hideFloor, 600);
                exposed = false;
                EventTracker.logEvent(secondFloorInfo.isAutoShow() ? 10060001L : 10060005L);
                EventTracker.logEvent(10060003L, "url", secondFloorInfo.getLink());
                buildExposureEvent(secondFloorInfo).track("fb_banner_click");
            }

            private void hideFloor() {
                behavior.hideSecondFloor(appBarLayout);
            }
        });
        // Posted so the move to the panel offset, with 0 duration, runs after the app bar has been
        // laid out.
        behavior.ensureViews(appBarLayout);
        appBarLayout.post(this::expandFloor);
    }

    private void onExitClick(View view) {
        activity.onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void expandFloor() {
        behavior.animateTo(appBarLayout, behavior.getSecondFloorOffset(), 0, null);
    }

    /**
     * Cancels any pending collapse and, on the next frame, animates to the panel offset over 100
     * ms with animating reset to false.
     */
    public void bindCard(Card card) {
        this.card = card;
        appBarLayout.removeCallbacks(collapseRunnable);
        appBarLayout.post(this::expandFloorDelayed);
        setAnimating(false);
    }

    private void expandFloorDelayed() {
        behavior.animateTo(appBarLayout, behavior.getSecondFloorOffset(), 100, null);
    }

    /**
     * Returns true only for an auto-show entry that matches the bound card, has a positive id and
     * has material; every refusal path also resets animating to false.
     */
    public boolean bindSecondFloor(Card card, AdvertDialogInfo dialogInfo) {
        appBarLayout.removeCallbacks(collapseRunnable);
        if (this.card != null && card != this.card) {
            setAnimating(false);
            return false;
        }
        secondFloorInfo = dialogInfo.getSecondFloorInfo();
        if (secondFloorInfo == null || secondFloorInfo.getSecondFloorId() <= 0) {
            setAnimating(false);
            return false;
        }
        SecondFloorMaterial material = secondFloorInfo.getMaterial();
        if (material == null) {
            // Missing material
            setAnimating(false);
            return false;
        }

        setAnimating(true);
        applyBackground(material);
        bindMaterial(material);

        // only auto-show show will exposure second floor
        if (secondFloorInfo.isAutoShow()) {
            showBanner(appBarLayout, secondFloorInfo);
        }
        // Entries that are not auto-show still get their visuals bound but report false and play
        // no peek.
        return secondFloorInfo.isAutoShow();
    }

    private void bindMaterial(SecondFloorMaterial material) {
        // The app bar's first child holds the panel's images, hint and animation views.
        ViewBinder viewBinder = new ViewBinder(appBarLayout.getChildAt(0));
        viewBinder.setImage(R.id.ladder_bg, material.getStaticImage1Double())
                .setImage(R.id.ladder_img, material.getStaticImage2Double())
                .setText(R.id.ladder_hint, material.getText1());

        // Appear animations play once; the cycle ones get 999999 loops so they run on for the life
        // of the panel.
        loadAnimation(activity, (SVGAImageView) viewBinder.getView(R.id.ladder_anim_bg), material.getAndroidDynamicImageGlobalAppear(), 1);
        loadAnimation(activity, (SVGAImageView) viewBinder.getView(R.id.ladder_loop_anim_bg), material.getAndroidDynamicImageGlobalCycle(), 999999);

        loadAnimation(activity, (SVGAImageView) viewBinder.getView(R.id.ladder_anim), material.getAndroidDynamicImageLocalAppear(), 1);
        loadAnimation(activity, (SVGAImageView) viewBinder.getView(R.id.ladder_loop_anim), material.getAndroidDynamicImageLocalCycle(), 999999);
    }

    private void applyBackground(SecondFloorMaterial material) {
        View secondFloor = appBarLayout.findViewById(R.id.second_floor);
        // An empty or unparsable color gives white; otherwise a top-to-bottom gradient from color1
        // to color2.
        if (TextUtils.isEmpty(material.getColor1()) || TextUtils.isEmpty(material.getColor2())) {
            secondFloor.setBackgroundColor(Color.WHITE);
        } else {
            try {
                int colors[] = {Color.parseColor(material.getColor1()),
                        Color.parseColor(material.getColor2())};
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                secondFloor.setBackground(gradientDrawable);
            } catch (Exception e) {
                secondFloor.setBackgroundColor(Color.WHITE);
            }
        }
    }

    private void setAnimating(boolean animating) {
        if (floatingBanner != null) {
            floatingBanner.setLadderVisible(animating);
        }
        behavior.setExpanded(animating);
    }

    private void showBanner(AppBarLayout appBarLayout, SecondFloorInfo secondFloorInfo) {
        // Target lies 110dp beyond the panel's height: e.g. a 1000px panel, 110dp as 330px at
        // density 3 and a 120px sticky header give -1000 - 330 + 120 = -1210.
        int offset = -(appBarLayout.findViewById(R.id.second_floor).getHeight())
                - DensityUtils2.dpToPx(110)
                + stickyHeader.getHeight();
        // Peek sequence: 502 ms to the offset, then a 4000 ms animation to the same offset that
        // acts as a hold, then 498 ms back to the panel offset with expanded set true.
        behavior.animateTo(appBarLayout, offset, 502, () -> scheduleHide(appBarLayout, offset));
        if (!TextUtils.isEmpty(secondFloorInfo.getCallbackUrl())) {
            // The callback request's result is ignored; only its subscription triggers the
            // request.
            KeApi.create().callback(secondFloorInfo.getCallbackUrl()).subscribe();
        }
        buildExposureEvent(secondFloorInfo).track("fb_banner_exposure");
    }

    private void scheduleHide(final AppBarLayout appBarLayout, int offset) {
        behavior.animateTo(appBarLayout, offset, 4000, this::scheduleCollapse);
    }

    private void scheduleCollapse() {
        behavior.animateTo(appBarLayout, behavior.getSecondFloorOffset(), 498, this::onAutoHide);
    }

    private void onAutoHide() {
        behavior.setExpanded(true);
    }

    private final Runnable collapseRunnable = new Runnable() {
        @Override
        public void run() {
            if (behavior != null && appBarLayout != null) {
                behavior.animateTo(appBarLayout, behavior.getSecondFloorOffset(), 501, this::settleExpanded);
            }
        }

        private void settleExpanded() {
            behavior.setExpanded(true);
        }
    };

    /**
     * Exposure and click events share these properties; the id is sent as a string and the course
     * info is appended.
     */
    private static EventPropertyBuilder buildExposureEvent(SecondFloorInfo secondFloorInfo) {
        return EventPropertyBuilder.obtain()
                .put("current_page", "题库首页")
                .put("banner_belong_area", "二楼下拉位")
                .put("banner_source", "人工配置")
                .put("banner_id", String.valueOf(secondFloorInfo.getSecondFloorId()))
                .put("jump_url", secondFloorInfo.getLink())
                .putCourseInfo();
    }

    /**
     * A newer load on the same view sets this flag on the older callback, so late results from a
     * stale request leave the view untouched.
     */
    abstract static class SvgaLoadCallback implements SVGAParser.ParseCompletion {
        private boolean cancelled = false;

        private SvgaLoadCallback() {
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }
    }

    /**
     * Cancels any earlier callback tagged on the view, hides the view when there is no URL, then
     * parses from the URL and tags the view with the new callback.
     */
    private static void loadAnimation(Context context, final SVGAImageView imageView, String url, final int loops) {
        if (imageView == null) {
            return;
        }
        // a previous load bound to this view must not touch it any more
        if (imageView.getTag() instanceof SvgaLoadCallback) {
            ((SvgaLoadCallback) imageView.getTag()).setCancelled(true);
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        SVGAParser svgaLoader = new SVGAParser(context);
        try {
            URL urlObj = new URL(url);
            SvgaLoadCallback tagCallback = new SvgaLoadCallback() {
                @Override
                public void onComplete(SVGAVideoEntity videoEntity) {
                    if (isCancelled()) {
                        return;
                    }
                    imageView.setVisibility(View.VISIBLE);
                    SVGADrawable drawable = new SVGADrawable(videoEntity);
                    imageView.setImageDrawable(drawable);
                    // Keeps the last drawn frame on screen once the loops finish instead of
                    // clearing the view.
                    imageView.setClearsAfterStop(false);
                    imageView.setLoops(loops);
                    imageView.startAnimation();
                }

                @Override
                public void onError() {
                    if (isCancelled()) {
                        return;
                    }
                    imageView.setVisibility(View.GONE);
                }
            };
            svgaLoader.parse(urlObj, tagCallback);
            // Stored on the view so the next load for it can cancel this one.
            imageView.setTag(tagCallback);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

}
