/*
 * Drives a lecture detail screen inside an activity: the constructor binds the header views and
 * logs tab clicks, and bind fills the pager, tabs, title, spec summary, member hint, price area
 * and countdown from one LectureSPUDetail, then wires the buy, group-buy, share and
 * customer-service actions. Both buy buttons pass through checkRedirectThen, which may ask the
 * server whether to show a confirm dialog before calling the caller's callback with true. Spec
 * paths (the spec trigger and the end of the spec guide) call the confirm callback with false
 * instead. The constructor must run before bind, and onDestroy stops the countdown that bind
 * starts.
 */
package com.vallenix.android.ke.detail;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.app.ui.titlebar.ActionBar;
import com.vallenix.android.business.advert.MarketApi;
import com.vallenix.android.business.advert.assistant.ShowCoursePopup;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.detail.spec.SpecItem;
import com.vallenix.android.ke.ui.adapter.LectureDetailMemberHintView;
import com.vallenix.android.kefu.chat.ChatActivity;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.ui.FbFlowLayout;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.AnswerPopup;
import unnamed.BaseDialog;
import unnamed.ExternalAppLauncher;
import unnamed.EventTracker;
import unnamed.ShareInfoRequest;
import unnamed.LectureApiUrls;
import unnamed.SpecialGuideHelper;
import unnamed.LectureSpuTitleBinder;
import unnamed.LectureSalePriceHelper;
import unnamed.SaleCountdownTimer;
import unnamed.LectureDetailHeaderBinder;
import unnamed.LectureDetailPagerAdapter;
import unnamed.LectureSaleTextUtils;
import unnamed.CourseEvents;
import unnamed.ShareInfoProvider;
import unnamed.ComplainShare;
import unnamed.ShareChannel;
import unnamed.Callback2;
import unnamed.ClassRegistry;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ViewTracker;
import unnamed.GuideLayer;
import unnamed.ViewUtils;
import unnamed.CollectionUtils2;
import unnamed.ViewBinder;

public class LectureDetailView {
    /**
     * One timer per view: bind starts it on the buy container and onDestroy stops it.
     */
    private SaleCountdownTimer countdownTimer = new SaleCountdownTimer();

    /**
     * Filled by ButterKnife.bind in the constructor; these fields are package-visible because the
     * binding class assigns them directly.
     */
    @BindView(R.id.title_bar)
    ActionBar actionBar;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;

    @BindView(R.id.customer_service)
    View customerService;

    /**
     * Sent with the showCoursePopup request in checkRedirectThen.
     */
    private final int scene;
    private FbActivity activity;
    private final View rootView;
    private final String source;
    /**
     * Created once here and bound again with the detail on every bind call.
     */
    private final LectureDetailHeaderBinder specPanel;

    public LectureDetailView(FbActivity activity, View rootView, String source, int scene) {
        this.activity = activity;
        this.rootView = rootView;
        this.source = source;
        this.scene = scene;

        // Binding against the activity searches its whole window, not rootView, so these ids must
        // exist in the activity layout; it must also precede the listener below, which needs
        // tabLayout.
        ButterKnife.bind(this, activity);

        specPanel = new LectureDetailHeaderBinder(activity, rootView);
        // Added once, so it survives setupWithViewPager in bind; positions 1, 2 and 3 are logged,
        // while position 0 and any later tab log nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 1: {
                        ViewTracker.getInstance().reportViewClick(tab.getView(), "lecture.detail.syllabus");
                        CourseEvents.logDetailOperation(activity, "课程表点击");
                        break;
                    }
                    case 2: {
                        ViewTracker.getInstance().reportViewClick(tab.getView(), "lecture.detail.teacher");
                        CourseEvents.logDetailOperation(activity, "老师介绍点击");
                        break;
                    }
                    case 3: {
                        EventTracker.logEvent(20012015L);
                        break;
                    }
                    default: { break; }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Each call builds a new pager adapter and replaces every click listener, so the latest detail
     * and callbacks win; grouponCallback is used only by the group-buy button.
     */
    public void bind(final LectureSPUDetail detail, final Callback2<Boolean, Void> confirmCallback, final Callback2<Boolean, Void> grouponCallback) {
        // setupWithViewPager on the next line rebuilds the tabs from this adapter's pages, so the
        // positions the tab listener switches on follow the adapter's page order.
        viewPager.setAdapter(new LectureDetailPagerAdapter(activity.getSupportFragmentManager(), detail, source));
        tabLayout.setupWithViewPager(viewPager);

        // Only the more item opens the share dialog, for whichever lecture is chosen at the moment
        // of the tap; other ids keep the default handling.
        actionBar.setListener(new ActionBar.EmptyActionBarListener() {
            @Override
            public void onMenuItemSelected(int menuId) {
                if (menuId == R.id.more) {
                    showShareDialog(detail.getChosenLecture(), source);
                } else {
                    super.onMenuItemSelected(menuId);
                }
            }
        });

        final SpecialGuideHelper specialGuideHelper = new SpecialGuideHelper(activity, new AnswerPopup.GuideDialogListener() {
            @Override
            public void onShow(Dialog dialog, List<GuideLayer> guideLayers, int index) {

            }

            @Override
            public void onDismiss(Dialog dialog, List<GuideLayer> guideLayers, int index) {
                // Only the last guide layer finishes the guide: with 3 layers, dismissing index 0
                // or 1 does nothing and index 2 marks labels chosen.
                if (index >= guideLayers.size() - 1) {
                    markLabelsChosen(detail, confirmCallback);
                }
            }
        });
        // With no guide and no labels, the confirm callback is not called here at all.
        if (SpecialGuideHelper.needsGuide(detail)) {
            specialGuideHelper.showSpecGuideOnce(rootView.findViewById(R.id.time));
        } else if (CollectionUtils2.isNotEmpty(detail.getLabels())) {
            markLabelsChosen(detail, confirmCallback);
        }

        // The title binder receives the same guide helper, so the title and the time view share
        // one guide flow.
        new LectureSpuTitleBinder(rootView.findViewById(R.id.title), specialGuideHelper).bind(activity, detail);
        bindSpecs(detail, confirmCallback);
        bindMemberHint(detail.getChosenLecture());
        specPanel.bind(detail);

        View buyContainer = rootView.findViewById(R.id.buy_container);
        LectureSalePriceHelper.bindSaleInfo(buyContainer, detail);
        // The tracking calls run on every tap, even if the redirect check later stops the purchase
        // or fails.
        buyContainer.findViewById(R.id.buy).setOnClickListener(v -> {
            checkRedirectThen(detail, () -> confirmPay(confirmCallback));
            EventTracker.logEvent(20012009L);
            ViewTracker.getInstance().reportViewClick(buyContainer.findViewById(R.id.buy), "lecture.detail.pay");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        buyContainer.findViewById(R.id.buy_with_groupon).setOnClickListener(v -> {
            checkRedirectThen(detail, () -> confirmGroupon(grouponCallback));
            EventTracker.logEvent(20012009L);
            ViewTracker.getInstance().reportViewClick(buyContainer.findViewById(R.id.buy_with_groupon), "lecture.detail.pay");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        countdownTimer.startCountdown(detail, buyContainer);

        // Shown once per bind, so rebinding the same detail shows the toast again.
        showBuyLimitToast(detail);

        customerService.setOnClickListener(v -> {
            openCustomerService(detail.getChosenLecture(), source);
            EventTracker.logEvent(20012027L);
            ViewTracker.getInstance().reportViewClick(customerService, "lecture.detail.im");
            CourseEvents.logDetailOperation(v.getContext(), "咨询");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * true marks a purchase request; the spec paths pass false to the same callback.
     */
    private void confirmPay(Callback2<Boolean, Void> confirmCallback) {
        confirmCallback.apply(true);
    }

    /**
     * Same as confirmPay but invoked on the group-buy callback.
     */
    private void confirmGroupon(Callback2<Boolean, Void> confirmCallback) {
        confirmCallback.apply(true);
    }

    // Lectures with a redirect instructor first ask the server whether a popup should be shown before continuing.
    private void checkRedirectThen(LectureSPUDetail detail, Runnable runnable) {
        // Without a redirect instructor the action runs at once on the calling thread, with no
        // loading indicator or request.
        if (!detail.getChosenLecture().isHasRedirectInstructor()) {
            runnable.run();
            return;
        }
        // Dismissed in onData or handleError, so every outcome of the request clears it.
        activity.getDialogManager().showLoading(activity, "");
        MarketApi.create()
                .showCoursePopup(
                        detail.getChosenLecture().getCourseId(),
                        detail.getChosenLecture().getId(),
                        detail.getChosenLecture().getContentType(),
                        scene
                )
                .subscribe(new ApiObserverNew<BaseRsp<ShowCoursePopup>>(activity) {
                    @Override
                    public void onData(BaseRsp<ShowCoursePopup> rsp) {
                        activity.getDialogManager().dismissLoading();
                        ShowCoursePopup data = rsp.getData();
                        // The refuse label goes on the positive button, which opens the popup's
                        // link, and the accept label on the negative button, which continues with
                        // the original action.
                        if (data.isShow()) {
                            showConfirmDialog(
                                    data.msg,
                                    data.refuseButton,
                                    data.acceptButton,
                                    () -> openLink(data),
                                    () -> runTask(runnable)
                            );
                        } else {
                            runnable.run();
                        }
                    }

                    private void openLink(ShowCoursePopup popup) {
                        Router.getInstance().open(activity, popup.link);
                    }

                    private void runTask(Runnable task) {
                        task.run();
                    }

                    // On failure the action is not run, so the purchase simply stops after the
                    // error is handled.
                    @Override
                    public void handleError(Throwable throwable) {
                        super.handleError(throwable);
                        activity.getDialogManager().dismissLoading();
                    }
                });
    }

    /**
     * Not cancelable, so the user must pick one of the two buttons; the activity's dialog manager
     * owns its display.
     */
    private void showConfirmDialog(
            String message,
            String positiveText,
            String negativeText,
            Runnable onPositive,
            Runnable onNegative) {
        new AlertDialog.Builder(activity)
                .message(message)
                .positiveText(positiveText)
                .negativeText(negativeText)
                .cancelable(false)
                .dialogManager(activity.getDialogManager())
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        onPositive.run();
                    }

                    @Override
                    public void onNegative() {
                        onNegative.run();
                    }
                })
                .build()
                .show();
    }

    /**
     * Does nothing when no lecture is chosen; otherwise the hint appears only when a buy limit
     * exists and is not disabled.
     */
    private void showBuyLimitToast(LectureSPUDetail detail) {
        LectureSPUDetail.LectureForSale lectureForSale = detail.getChosenLecture();
        if (lectureForSale == null) {
            return;
        }
        if (!lectureForSale.isBuyLimitDisable() && lectureForSale.getBuyLimit() != null) {
            ToastUtils.showShort(lectureForSale.getBuyLimit().getHint());
        }
    }

    /**
     * The flag makes this run at most once per detail: the first call sets it and calls the
     * confirm callback with false, and later calls do nothing; a null detail is ignored.
     */
    private void markLabelsChosen(LectureSPUDetail detail, Callback2<Boolean, Void> confirmCallback) {
        if (detail != null && !detail.isHasUserChosenLabels()) {
            detail.setHasUserChosenLabels(true);
            confirmCallback.apply(false);
        }
    }

    private void bindSpecs(LectureSPUDetail detail, Callback2<Boolean, Void> confirmCallback) {
        // Joins chosen label names with "/": names A and B give "A/B/", and the trailing slash is
        // then removed to leave "A/B".
        StringBuilder builder = new StringBuilder();
        if (CollectionUtils2.isNotEmpty(detail.getChosenLabels())) {
            for (SpecItem item : detail.getChosenLabels()) {
                builder.append(item.getName()).append("/");
            }
            if (!TextUtils.isEmpty(builder)) {
                builder.deleteCharAt(builder.length() - 1);
            }
        }

        // Looked up within rootView; this local shadows the bound field of the same name.
        View appBarLayout = rootView.findViewById(R.id.appbar_layout);
        ViewBinder viewBinder = new ViewBinder(appBarLayout);
        viewBinder
                .setText(R.id.time, LectureSalePriceHelper.formatDateRange(detail))
                .setVisibility(R.id.arrow, CollectionUtils2.isNotEmpty(detail.getLabels()) ? View.VISIBLE : View.GONE)
                .setOnClick(R.id.spec_trigger, CollectionUtils2.isEmpty(detail.getLabels()) ? null : (v) -> onSpecTriggerClick(confirmCallback, v))
                .setVisibility(R.id.summary, TextUtils.isEmpty(builder) ? View.GONE : View.VISIBLE)
                .setText(R.id.summary, builder)
                .setText(R.id.subtitle, (CharSequence) detail.getExplanation())
                .setVisibility(R.id.subtitle, TextUtils.isEmpty(detail.getExplanation()) ? View.GONE : View.VISIBLE);

        // Highlight tags are filled after the text fields, from the same appbar view.
        FbFlowLayout tagsLayout = viewBinder.find(R.id.tags);
        LectureSaleTextUtils.fillHighlightTags(tagsLayout, detail.getContentHighlights());
    }

    /**
     * Opens the spec choice through the confirm callback with false, the same signal the finished
     * guide sends.
     */
    private void onSpecTriggerClick(Callback2<Boolean, Void> confirmCallback, View v) {
        confirmCallback.apply(false);
        EventTracker.logEvent(20012007L);
        CourseEvents.logDetailOperation(activity, "规格选择");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Hidden when there is no best discount, the user can already use it, or it has no jump path;
     * otherwise bound with the lecture id and source. It is found through the activity, not
     * rootView.
     */
    private void bindMemberHint(Lecture lecture) {
        LectureDetailMemberHintView hintView = activity.findViewById(R.id.member_hint_view);
        Lecture.Discount discount = lecture.getBestDiscount();
        if (discount == null || discount.isUserAvailable() || CollectionUtils2.isEmpty(discount.getJumpPath())) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(View.VISIBLE);
            hintView.bindDiscount(discount, lecture.getId(), source);
        }
    }

    /**
     * Chooses in order: a WeChat instructor link if configured, then the phone-and-message dialog
     * when phone support has a number, else straight to chat.
     */
    private void openCustomerService(Lecture lecture, String source) {
        if (lecture.keFuConfig != null && lecture.keFuConfig.hasWechatInstructor) {
            Router.getInstance().open(activity, lecture.keFuConfig.kefuInfo.wechatInstructorUrl);
            return;
        }
        boolean hasPhone = lecture.keFuConfig != null
                && lecture.keFuConfig.hasPhoneSupport
                && CollectionUtils2.isNotEmpty(lecture.keFuConfig.kefuInfo.phone);
        if (!hasPhone) {
            CustomerServiceDialog.openChat(activity, source, lecture);
            return;
        }
        new CustomerServiceDialog(activity, activity.getDialogManager(), source, lecture).show();
    }

    /**
     * buildShareInfo runs the share request synchronously; on any exception it falls back to a
     * share built locally from the lecture's title, brief and detail URL.
     */
    private ShareChannel.ShareInfoSource createShareProvider(String source, Lecture lecture, Integer shareType) {
        return new ShareInfoProvider() {
            @Override
            public ShareInfo buildShareInfo() {
                AtomicReference<ShareInfo> atomicReference = new AtomicReference<>();
                ShareInfo shareInfo = new ShareInfo();

                try {
                    shareInfo = new ShareInfoRequest(source, lecture.getId())
                            .execute((ClassRegistry) null);
                } catch (Exception e) {
                    String title = "「示例」" + lecture.getTitle();
                    shareInfo.setTitle(title);
                    shareInfo.setDescription(lecture.getBrief());
                    String url = LectureApiUrls.lectureDetailUrl(source, lecture.getId());
                    shareInfo.setJumpUrl(url);
                    // The fallback text is the prefixed title followed directly by the URL.
                    shareInfo.setText(title + url);
                }

                atomicReference.set(shareInfo);
                return atomicReference.get();
            }
        };
    }

    /**
     * Offers channel types 0, 1, 2, 3, 4 and 6; each type builds its own provider for the same
     * lecture and source.
     */
    private void showShareDialog(final Lecture lecture, final String source) {
        new ShareDialog(activity, activity.getDialogManager(),
                shareType -> createShareProvider(source, lecture, shareType), new int[]{0, 1, 2, 3, 4, 6}) {
            @Override
            public ShareChannel createSharer(int shareType, ShareChannel.ShareInfoSource shareInfoSource) {
                // Type 6 becomes a ComplainShare carrying the lecture id; every other type uses
                // the dialog's default sharer.
                if (shareType == 6) {
                    return new ComplainShare(shareInfoSource, 7L, String.valueOf(lecture.getId()));
                }
                return super.createSharer(shareType, shareInfoSource);
            }
        }.show2(true);
    }

    /**
     * Must be called when the host goes away, since bind leaves the countdown running.
     */
    public void onDestroy() {
        countdownTimer.stopCountdown();
    }

    /**
     * Shown only when the lecture has phone support with a number, offering a phone call or a chat
     * message.
     */
    static class CustomerServiceDialog extends BaseDialog {
        private Activity activity;
        private String source;
        private Lecture lecture;

        public CustomerServiceDialog(Activity activity, DialogManager dialogManager,
                                     String source, Lecture lecture) {
            super(activity, dialogManager, null);
            this.activity = activity;
            this.source = source;
            this.lecture = lecture;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View rootView = ViewUtils.inflateView(getContext(), R.layout.ke_customer_service_dialog, null);
            setContentView(rootView);
            new ViewBinder(rootView)
                    .setOnClick(R.id.mask, (v) -> {
                        dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    })
                    .setOnClick(R.id.content, SensorsDataAutoTrackHelper::trackViewOnClick)
                    .setOnClick(R.id.close, (v) -> {
                        dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    })
                    .setOnClick(R.id.phone, (v) -> {
                        // The number comes from the lecture's kefu info; the dialog is dismissed
                        // after dialing starts.
                        ExternalAppLauncher.dial(activity, this.lecture.keFuConfig.kefuInfo.phone);
                        dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    })
                    .setOnClick(R.id.message, (v) -> {
                        openChat(activity, source, lecture);
                        dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
        }

        /**
         * Opens the chat route with an order card holding the title, pay price, a course detail
         * web URL built from the source and lecture id, and an empty last field.
         */
        public static void openChat(Activity activity, String source, Lecture lecture) {
            String url = String.format("http://lectures.example/web/coursedetail/%s/%s",
                    source, lecture.getId());
            ChatActivity.ChatOrderInfo orderInfo = new ChatActivity.ChatOrderInfo(lecture.getTitle(), lecture.getPayPrice(), url, "");
            RouteRequest.RouteRequestBuilder builder = new RouteRequest.RouteRequestBuilder()
                    .setUrl("/kefu/chat")
                    .putParam("orderInfo", orderInfo);
            Lecture.KefuConfig keFuConfig = lecture.keFuConfig;
            // The IM account is added only when the config has one, and the skill group only
            // together with it.
            if (keFuConfig != null && CollectionUtils2.isNotEmpty(keFuConfig.kefuInfo.imAccount)) {
                builder.putParam("imAccount", keFuConfig.kefuInfo.imAccount);
                if (CollectionUtils2.isNotEmpty(keFuConfig.kefuInfo.skillGroup)) {
                    builder.putParam("skillGroup", keFuConfig.kefuInfo.skillGroup);
                }
            }
            Router.getInstance().open(activity, builder.build());
        }
    }
}
