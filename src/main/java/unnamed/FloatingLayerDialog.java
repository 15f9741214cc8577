package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * A home popup (floating layer) of AdvertDialogManager: a link opens through the router unless the
 * router interceptor takes it, and every exit reports the rule and logs a fb_floating_layer_click
 * event, as MkdsEnrollDialog does.
 */
abstract class FloatingLayerDialog extends BaseDialog {

    private final RouterInterceptor routerInterceptor;
    private final long ruleId;
    private final ValueSupplier<EventPropertyBuilder> trackerProvider;

    FloatingLayerDialog(Context context, DialogManager dialogManager, RouterInterceptor routerInterceptor,
                        long ruleId, ValueSupplier<EventPropertyBuilder> trackerProvider) {
        super(context, dialogManager, null);
        this.routerInterceptor = routerInterceptor;
        this.ruleId = ruleId;
        this.trackerProvider = trackerProvider;
    }

    void openAndClose(View view, String path) {
        if (!StringUtils2.isEmpty(path) && (routerInterceptor == null || !routerInterceptor.onRouterIntercept(path))) {
            Router.getInstance().open(getContext(), path);
        }
        close("进入页面");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    void onCloseClick(View view) {
        close("关闭");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    void close(String buttonName) {
        dismiss();
        AdvertDialogManager.getInstance().reportStatistics(ruleId);
        trackerProvider.get().put("floating_layer_operate", buttonName).track("fb_floating_layer_click");
    }
}
