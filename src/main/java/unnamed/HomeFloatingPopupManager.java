/*
 * Manages two reusable, non-focusable popups anchored at the bottom end of the activity content: a
 * floating advert image and a sales assistant entrance. Each popup is shown only after its image
 * has loaded and only while the manager is marked visible. The current card acts as a token:
 * callbacks capture the card they were started for and drop their result once `setCard` has
 * replaced it. Showing the advert dismisses the assistant, and the assistant is shown only while
 * the advert is not showing. `pause` records which popup was up and hides both, and `resume` shows
 * that popup again.
 */
package unnamed;

import com.blankj.utilcode.util.BarUtils;
import com.bumptech.glide.request.target.ImageViewTarget;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.vallenix.android.business.advert.MarketApi;
import com.vallenix.android.business.advert.assistant.AssistantEntranceInfo;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.module.home.tiku.dialog.AdvertDialogInfo;
import com.vallenix.android.module.home.tiku.dialog.image.FloatingImageInfo;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.uni.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * Shows the floating advert popup and the sales assistant popup.
 */
public class HomeFloatingPopupManager {

    private FbActivity activity;
    /**
     * Compared by identity (`==`) with the card captured by each async callback, so results for a
     * card that has since been replaced are ignored.
     */
    private Card card;
    /**
     * Set by `resume` and cleared by `pause`; `showPopup` refuses to show anything while this is
     * false.
     */
    private boolean visible;

    private PopupWindow floatingPopup;
    private View floatingView;
    private PopupWindow salesmanPopup;
    private View salesmanView;
    /**
     * The activity's `android.R.id.content` view, used only as the anchor for `showAtLocation`.
     */
    private View contentView;
    /**
     * The popup that was showing when `pause` ran, re-shown by `resume`; null when nothing needs
     * restoring.
     */
    private PopupWindow pendingPopup;

    public HomeFloatingPopupManager(FbActivity activity) {
        this.activity = activity;
        contentView = activity.findViewById(android.R.id.content);
        // Both popups are built once here and reused for every card, so their listeners and images
        // are replaced on each show.
        initPopups();
    }

    private void initPopups() {
        // Floating advert popup.
        floatingPopup = new PopupWindow();
        // Not focusable, so the activity keeps key focus while the popup is up.
        floatingPopup.setFocusable(false);
        floatingPopup.setBackgroundDrawable(null);
        floatingPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        floatingPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflated with a null parent; the popup is sized to this content through the WRAP_CONTENT
        // width and height.
        floatingView = LayoutInflater.from(activity).inflate(R.layout.tiku_home_floating_advert_popup_window, null);
        floatingPopup.setContentView(floatingView);

        // Sales assistant popup.
        salesmanPopup = new PopupWindow();
        salesmanPopup.setFocusable(false);
        salesmanPopup.setBackgroundDrawable(null);
        salesmanPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        salesmanPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        salesmanView = LayoutInflater.from(activity).inflate(R.layout.tiku_home_sale_man_popup_window, null);
        salesmanPopup.setContentView(salesmanView);
    }

    public void setCard(Card card) {
        this.card = card;
        // The pending popup belongs to the old card, so it is dropped rather than restored on the
        // next `resume`.
        pendingPopup = null;
        dismissPopups();
    }

    public void resume() {
        visible = true;
        if (pendingPopup != null) {
            showPopup(pendingPopup);
            pendingPopup = null;
        }
    }

    public void pause() {
        visible = false;
        if (floatingPopup.isShowing()) {
            // The advert is checked first; only one popup is remembered, and it is recorded before
            // `dismissPopups` hides it.
            pendingPopup = floatingPopup;
        } else if (salesmanPopup.isShowing()) {
            pendingPopup = salesmanPopup;
        }
        dismissPopups();
    }

    private void dismissPopups() {
        floatingPopup.dismiss();
        salesmanPopup.dismiss();
    }

    /**
     * Returns true once the advert is accepted and its image load has started, not when the popup
     * actually appears. Returns false for a stale card, a template other than
     * "bottom_right_floating", null `popupInfo`, or parsed info with no background image.
     */
    public boolean showFloatingAdvert(Card card, AdvertDialogInfo advertInfo) {
        if (card != this.card) {
            return false;
        }
        if (advertInfo == null || !"bottom_right_floating".equals(advertInfo.templateId)
                || advertInfo.popupInfo == null) {
            return false;
        }
        // `popupInfo` is a JSON string that Gson parses into the image info.
        FloatingImageInfo floatingImageInfo = JsonUtils3.getGson().fromJson(advertInfo.popupInfo, FloatingImageInfo.class);
        if (floatingImageInfo == null || StringUtils.isEmpty(floatingImageInfo.backgroundImage)) {
            return false;
        }

        ImageView imageView = (ImageView) floatingView.findViewById(R.id.floating_advert_image);
        View btnClose = floatingView.findViewById(R.id.floating_advert_close);
        // The sizes are truncated to int when cast; for example, 120.7 becomes 120.
        imageView.getLayoutParams().width = (int)floatingImageInfo.imageWidth;
        imageView.getLayoutParams().height = (int)floatingImageInfo.imageHeight;
        imageView.setLayoutParams(imageView.getLayoutParams());

        // Builds a fresh property builder for each event, so exposure and click tracking each get
        // their own builder.
        ValueMapper<FloatingImageInfo, EventPropertyBuilder> trackEventCreator = info -> buildFloatingTrackEvent(info);

        View.OnClickListener listener = v -> onFloatingClick(floatingImageInfo, advertInfo, card,
                trackEventCreator, v);
        imageView.setOnClickListener(listener);

        // Closing the advert also asks for the assistant popup in its place.
        btnClose.setOnClickListener(v -> onFloatingClose(card, v));

        ImageLoader.with(imageView).load(floatingImageInfo.backgroundImage).into(new ImageViewTarget<Drawable>(imageView) {
            @Override
            protected void setResource(Drawable drawable) {
                // The load can finish after `setCard` has switched cards, so the captured card is
                // checked again before anything is shown.
                if (HomeFloatingPopupManager.this.card == card){
                    // Dismissed first so the two popups never overlap.
                    salesmanPopup.dismiss();
                    view.setImageDrawable(drawable);
                    // Exposure is tracked only if the popup was really shown, which means not
                    // while paused.
                    if (showPopup(floatingPopup)) {
                        trackEventCreator.apply(floatingImageInfo).track("fb_banner_exposure");
                    }
                }
            }
        });

        return true;
    }

    private static EventPropertyBuilder buildFloatingTrackEvent(FloatingImageInfo floatingImageInfo) {
        return EventPropertyBuilder.obtain()
                .put("current_page", "题库首页")
                .put("banner_belong_area", "右下小浮标")
                .put("jump_url", floatingImageInfo.link)
                .putCourseInfo();
    }

    /**
     * Opens the advert link, reports the advert's rule id together with the card's quiz id, and
     * records the click event.
     */
    private void onFloatingClick(FloatingImageInfo floatingImageInfo, AdvertDialogInfo info, Card card,
                                 ValueMapper<FloatingImageInfo, EventPropertyBuilder> trackEventCreator,
                                 View view) {
        WebPageLauncher.getInstance().open(activity, floatingImageInfo.link);
        AdvertDialogManager.getInstance().reportStatistics(info.ruleId, card.getQuizId());
        trackEventCreator.apply(floatingImageInfo).track("fb_banner_click");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onFloatingClose(Card card, View view) {
        // Must run before `requestSalesman`, which returns early while the advert is still
        // showing.
        floatingPopup.dismiss();
        requestSalesman(card);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Does nothing for a stale card or while the advert is showing; otherwise requests the
     * assistant entrance info for this card's course set, quiz and current course.
     */
    public void requestSalesman(Card card) {
        if (card != this.card || floatingPopup.isShowing()) {
            return;
        }
        MarketApi.create().getEntranceInfo("14", card.getCourseSetPrefix(), card.getQuizId(), card.getCurrentCoursePrefix()).subscribe(
                new ApiObserverNew<BaseRsp<AssistantEntranceInfo>>() {
                    @Override
                    public void onData(BaseRsp<AssistantEntranceInfo> rsp) {
                        // `getData()` may return null; `showSalesman` returns early in that case.
                        showSalesman(card, rsp.getData());
                    }

                    @Override
                    public void handleError(Throwable e) {

                    }
                }
        );
    }

    private void showSalesman(Card card, AssistantEntranceInfo info) {
        // A missing info object or an empty picture URL means no assistant popup is shown.
        if (info == null || StringUtils.isEmpty(info.getPicUrl())) {
            return;
        }

        ImageView imageView = (ImageView) salesmanView.findViewById(R.id.sale_man_image);
        SVGAImageView svgaImageView = (SVGAImageView) salesmanView.findViewById(R.id.sale_man_svga);

        ValueMapper<AssistantEntranceInfo, EventPropertyBuilder> trackEventCreator =
                i -> buildSalesmanTrackEvent(i);

        View.OnClickListener listener = v -> onSalesmanClick(info, trackEventCreator, v);
        imageView.setOnClickListener(listener);

        ImageLoader.with(imageView).load(info.getPicUrl()).into(new ImageViewTarget<Drawable>(imageView) {
            @Override
            protected void setResource(Drawable drawable) {
                // Checked again at load time, because the card may have changed or the advert may
                // have appeared while the image was loading.
                if (HomeFloatingPopupManager.this.card == card && !floatingPopup.isShowing()) {
                    svgaImageView.startAnimation();
                    view.setImageDrawable(drawable);
                    if (showPopup(salesmanPopup)) {
                        trackEventCreator.apply(info).track("fb_banner_exposure");
                    }
                }
            }
        });
    }

    private static EventPropertyBuilder buildSalesmanTrackEvent(AssistantEntranceInfo info) {
        return EventPropertyBuilder.obtain()
                .put("current_page", "题库首页")
                .put("banner_belong_area", "大banner")
                .put("banner_source", "人工配置")
                .put("jump_url", info.getLink())
                .putCourseInfo();
    }

    private void onSalesmanClick(AssistantEntranceInfo info, ValueMapper<AssistantEntranceInfo, EventPropertyBuilder> trackEventCreator, View view) {
        WebPageLauncher.getInstance().open(activity, info.getLink());
        trackEventCreator.apply(info).track("fb_banner_click");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Returns false without showing anything while paused. Otherwise the offsets are measured from
     * the bottom end of the content view. For example, if `dp2px` gives 45 for 15dp and 210 for
     * 70dp, and the status bar is 72px high, the popup sits at x 45 and y 282.
     */
    private boolean showPopup(PopupWindow popupWindow) {
        if (!visible) {
            return false;
        }
        int xOffset = DensityUtils2.dp2px(15f);
        int yOffset = DensityUtils2.dp2px(70f) + getTopOffset(activity);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.END, xOffset, yOffset);
        return true;
    }

    private int getTopOffset(Activity activity) {
        // The status bar height is added only while the bar is visible; otherwise this returns 0.
        return BarUtils.isStatusBarVisible(activity) ? BarUtils.getStatusBarHeight() : 0;
    }
}
