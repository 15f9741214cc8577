/*
 * Fetches home-popup advert data from the server and shows at most one dialog for each response,
 * choosing the dialog by the response's template id. requestAdvertDialog picks the request type
 * from the shared firstRequest flag. fetchAdvertDialogInfo runs the call on the IO scheduler and
 * delivers the result on the main thread, where the caller's interceptor can veto the popup.
 * showAdvertDialog parses popupInfo JSON into a template-specific info object and shows the
 * matching dialog. Once a dialog is shown, an exposure event is tracked and the popup's callback
 * URL is requested.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.home.tiku.dialog.AdvertDialogInfo;
import com.vallenix.android.module.home.tiku.dialog.KeApi;
import com.vallenix.android.module.home.tiku.dialog.coupon.CouponDialogInfo;
import com.vallenix.android.module.home.tiku.dialog.image.ImageDialogInfo;
import com.vallenix.android.module.home.tiku.dialog.mkds.MkdsDialogInfo;
import com.vallenix.android.module.home.tiku.dialog.mkds.MkdsEnrollDialog;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.lihang.R;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import androidx.lifecycle.LifecycleOwner;

public class AdvertDialogManager {
    /**
     * Created lazily by getInstance, so firstRequest is shared by every caller in the process.
     */
    private static AdvertDialogManager instance;
    /**
     * Stays true until the first requestAdvertDialog call and decides which request type that call
     * sends.
     */
    private volatile boolean firstRequest = true;

    private AdvertDialogManager() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops a thread that waited on the lock from creating a second instance.
     */
    public static AdvertDialogManager getInstance() {
        if (instance == null) {
            synchronized (AdvertDialogManager.class) {
                if (instance == null) {
                    instance = new AdvertDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * The returned Disposable belongs to the network call, so disposing it before the response
     * arrives means no dialog appears. An interceptor that returns true for the response data
     * suppresses the dialog.
     */
    public Disposable requestAdvertDialog(final FbFragment fragment, final String productId, final int quizId, final ValueMapper<AdvertDialogInfo, Boolean> interceptor) {
        Context context = fragment.getContext();
        final DialogManager dialogManager = fragment.getDialogManager();
        // The first call on this instance sends OPEN_APP_FIRST and every later call sends
        // HOME_SWITCH_PAGE. The flag is cleared before the response arrives, so a first request
        // that fails still uses it up.
        KeApi.HomePopupRequestType requestType = this.firstRequest ? KeApi.HomePopupRequestType.OPEN_APP_FIRST : KeApi.HomePopupRequestType.HOME_SWITCH_PAGE;
        if (this.firstRequest) {
            this.firstRequest = false;
        }
        // Context and dialog manager are read from the fragment now, before the asynchronous
        // response, and the callback then uses these captured values.
        return fetchAdvertDialogInfo(productId, quizId, requestType, rsp -> onAdvertDialogInfo(interceptor, context, fragment, dialogManager, productId, requestType, rsp));
    }

    private static void onAdvertDialogInfo(ValueMapper interceptor, Context context, FbFragment fragment, DialogManager dialogManager, String productId,
            KeApi.HomePopupRequestType requestType, BaseRsp rsp) throws Exception {
        // The interceptor's result is cast to Boolean; false means nobody handled the data, so the
        // popup is shown with no router interceptor.
        if (!(Boolean) interceptor.apply(rsp.getData())) {
            showAdvertDialog(context, fragment, dialogManager, null, productId, requestType, rsp);
        }
    }

    public Disposable fetchAdvertDialogInfo(String productId, int quizId, KeApi.HomePopupRequestType requestType, Consumer<BaseRsp<AdvertDialogInfo>> callback) {
        return KeApi.create().advertDialogInfo(productId, quizId, requestType).subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread()).subscribe(callback);
    }

    /**
     * Does nothing unless the response succeeded, has data and has a non-empty templateId. For
     * example, DISCOVERY_PAGE with "mkds" is skipped, while DISCOVERY_PAGE with "coupon" goes on.
     */
    public static void showAdvertDialog(final Context context, final LifecycleOwner owner, final DialogManager dialogManager, final RouterInterceptor routerInterceptor, final String productId, final KeApi.HomePopupRequestType requestType, BaseRsp<AdvertDialogInfo> rsp) {
        if (rsp.isSuccess() && rsp.getData() != null) {
            final AdvertDialogInfo data = rsp.getData();
            // The mock exam popup is not shown on the discovery page.
            if (!StringUtils2.isEmpty(data.templateId)
                    && (!KeApi.HomePopupRequestType.DISCOVERY_PAGE.equals(requestType) || !"mkds".equals(data.templateId))) {
                // The supplier builds a fresh property set on each get, so the dialog and the
                // exposure tracking each get their own builder.
                ValueSupplier eventSupplier = () -> buildEventProperties(requestType, data);
                String templateId = data.templateId;
                // Template ids map as coupon→1, kaoyan→3, mkds→0, common_image_popup→2. Any other
                // id keeps -1, falls through every branch and shows nothing.
                int templateType = -1;
                boolean shown = false;
                switch (templateId) {
                    case "coupon":
                        templateType = 1;
                        break;
                    case "kaoyan":
                        templateType = 3;
                        break;
                    case "mkds":
                        templateType = 0;
                        break;
                    case "common_image_popup":
                        templateType = 2;
                        break;
                    default:
                        break;
                }
                if (templateType != 0) {
                    if (templateType != 1) {
                        if (templateType != 2) {
                            // The kaoyan branch never sets shown, so it triggers neither the
                            // exposure event nor the callback URL, and it does nothing when there
                            // is no current activity.
                            if (templateType == 3) {
                                final FbActivity activity = AppRuntime.getInstance().getActivity();
                                if (activity != null) {
                                    HomeQuizGuide.getInstance(activity).showGuideIfNeeded(activity.findViewById(R.id.add), new AnswerPopup.GuideDialogListener() {
                                        @Override
                                        public void onDismiss() {
                                            HomeQuizGuide guide = HomeQuizGuide.getInstance(activity);
                                            FbActivity current = activity;
                                            guide.showQuizDialog(current, current.getDialogManager(), view -> openSubjectSelect(activity, view));
                                        }

                                        private void openSubjectSelect(FbActivity activity, View view) {
                                            Router.getInstance().open(activity,
                                                    new RouteRequest.Builder().setUrl("/subject/select")
                                                    .putParam("gotoHome", Boolean.valueOf(false))
                                                    .putParam("canBack", Boolean.valueOf(true)).build());
                                        }
                                    });
                                }
                            }
                        } else {
                            // The image dialog is shown only when popupInfo parses to an object
                            // with at least one background image.
                            ImageDialogInfo imageInfo = JsonUtils3.getGson().fromJson(data.popupInfo, ImageDialogInfo.class);
                            if (imageInfo != null && !CollectionUtils.isEmpty(imageInfo.backgroundImage)) {
                                new ImageDialog(context, dialogManager, routerInterceptor, imageInfo, data.ruleId, eventSupplier).show();
                                // Links containing "/group/buy" also log a separate fixed event id
                                // on top of the exposure event.
                                if (imageInfo.link.contains("/group/buy")) {
                                    EventTracker.logEvent(50020100L, new Object[0]);
                                }
                                shown = true;
                            }
                        }
                    } else {
                        CouponDialogInfo couponInfo = JsonUtils3.getGson().fromJson(data.popupInfo, CouponDialogInfo.class);
                        // A parsed coupon is shown only when isCouponAvailable says so.
                        if (couponInfo != null && couponInfo.isCouponAvailable()) {
                            new CouponDialog(context, owner, dialogManager, routerInterceptor, couponInfo, data.ruleId, eventSupplier).show();
                            shown = true;
                        }
                    }
                } else {
                    MkdsDialogInfo mkdsInfo = JsonUtils3.getGson().fromJson(data.popupInfo, MkdsDialogInfo.class);
                    // A mock-exam enroll dialog needs a non-empty title.
                    if (mkdsInfo != null && !CollectionUtils.isEmpty(mkdsInfo.title)) {
                        new MkdsEnrollDialog(context, dialogManager, productId, mkdsInfo, data.ruleId, eventSupplier).show();
                        shown = true;
                    }
                }
                if (shown) {
                    ((EventPropertyBuilder) eventSupplier.get()).track("fb_floating_layer_exposure");
                }
                // The callback request runs only after a dialog was actually shown, and its result
                // is ignored.
                if (shown && !TextUtils.isEmpty(data.getPopupCallbackUrl())) {
                    KeApi.create().callback(data.getPopupCallbackUrl()).subscribe();
                }
            }
        }
    }

    private static EventPropertyBuilder buildEventProperties(KeApi.HomePopupRequestType requestType, AdvertDialogInfo info) {
        // current_page is one of two fixed labels, chosen by whether the request type is
        // DISCOVERY_PAGE. The floating-layer type and id come from templateId and ruleId, and
        // putCourseInfo adds the course fields.
        return EventPropertyBuilder.obtain()
                .put("current_page",
                KeApi.HomePopupRequestType.DISCOVERY_PAGE.equals(requestType) ? "\u53d1\u73b0\u9875"
                : "\u9898\u5e93\u9996\u9875").put("floating_layer_type", info.templateId)
                .put("floating_layer_id", String.valueOf(info.ruleId)).putCourseInfo();
    }

    public void reportStatistics(long ruleId) {
        // Reports against the quiz id that QuizManager currently holds.
        reportStatistics(ruleId, QuizManager.getInstance().getQuizId());
    }

    public void reportStatistics(long ruleId, int quizId) {
        // The response is handled by ApiObserver2, and the caller gets no handle to cancel it.
        KeApi.create().statistics(ruleId, quizId).subscribe(new ApiObserver2());
    }
}
