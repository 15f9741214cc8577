/*
 * Drives a sales detail screen. newInstance packs the sale guide and URLs into the fragment's
 * arguments, and onActivityCreated injects them back into the @RequestParam fields. It then
 * observes SaleGuideViewModel for a page description, which renderDescription draws into the
 * RecyclerView, and for sale content, which bindSaleInfo binds to the price, sale-info and buy
 * views. A self-reposting task rebinds the sale info every second so that time-based text stays
 * current. The buy button leads through SpuChooser to handlePurchase, which opens a pay route
 * whose result comes back to onActivityResult; currentSaleInfo is shared state that the
 * customer-service handlers read and that onSaleContentLoaded replaces with the user's chosen
 * content.
 */
package com.vallenix.android.business.salecenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.business.pay.R;
import com.vallenix.android.business.salecenter.data.ContentDescription;
import com.vallenix.android.business.salecenter.data.ContentSPUDetail;
import com.vallenix.android.business.salecenter.data.Customer;
import com.vallenix.android.business.salecenter.data.GuideCenter;
import com.vallenix.android.business.salecenter.data.Product;
import com.vallenix.android.business.salecenter.data.ProductDescription;
import com.vallenix.android.business.salecenter.data.SaleContent;
import com.vallenix.android.business.salecenter.data.SaleInfo;
import com.vallenix.android.business.salecenter.data.SalesViewDescription;
import com.vallenix.android.business.sales_view.SalesElement;
import com.vallenix.android.business.sales_view.group.SalesGroupView;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.kefu.chat.ChatActivity;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.ViewBinder;
import unnamed.BaseDialog;
import unnamed.AccountManager;
import unnamed.UserSession;
import unnamed.SaleGuideViewModel;
import unnamed.ContentDetailTracker;
import unnamed.PayEntryTracker;
import unnamed.BasePayViewModel;
import unnamed.SaleUiUtils;
import unnamed.SalePriceUtils;
import unnamed.SpuChooser;
import unnamed.SalesDelegate;
import unnamed.ViewEffects;
import unnamed.SalesListener;
import unnamed.SalesViewHelper;
import unnamed.ExternalAppLauncher;
import unnamed.EventTracker;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ViewUtils;
import unnamed.WindowUtils;
import unnamed.ValueConsumer;
import unnamed.JsonUtils3;
import androidx.lifecycle.ViewModelProviders;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.StringUtils2;

public class ContentSPUFragment extends FbFragment {
    /**
     * Arrives through the arguments; newInstance substitutes "gwy" when the guide has none, and
     * renderDescription passes it to SalesGroupView.
     */
    @RequestParam
    protected String kePrefix;
    @RequestParam
    private String bizName;
    @BindView(R.id.nav_bar_container)
    View navBar;
    @BindView(R.id.nav_bar_back)
    View navBarBack;
    private ViewBinder views;
    /**
     * Stored in the arguments as JSON by newInstance and restored by Router.injectBundle, so
     * anything that reads it needs onActivityCreated to have run the injection first.
     */
    @RequestParam
    private GuideCenter.SaleGuide saleGuide;
    /**
     * Created in onActivityCreated; the logging methods check it for null, so logging before then
     * sends a null detail.
     */
    private SaleGuideViewModel saleCenterViewModel;
    /**
     * Slides the help entry to 1 while the user drags the list and back to 0 when it settles.
     * renderDescription attaches it for every description, and bindSaleInfo attaches it when both
     * FAQ and online chat are offered.
     */
    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    ViewEffects.animateSlideTo(views.getView(R.id.help_entry), 1);
                    break;
                case RecyclerView.SCROLL_STATE_IDLE:
                    ViewEffects.animateSlideTo(views.getView(R.id.help_entry), 0);
                    break;
            }
        }
    };
    @BindView(R.id.price)
    TextView priceView;
    @BindView(R.id.promotion_slogan)
    TextView promotionSloganView;
    @BindView(R.id.sale_info)
    TextView saleInfoView;
    @BindView(R.id.buy)
    TextView buyView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Sale info that the customer-service handlers and dialog use. It starts as the guide's sale
     * center and switches to the user's chosen content once onSaleContentLoaded sees one.
     */
    private SaleInfo currentSaleInfo;
    /**
     * Optional pay route; handlePurchase falls back to "/sale/center/pay" when it is empty.
     */
    @RequestParam
    protected String payUrl;
    /**
     * Only put into the arguments when non-null; an empty value keeps the FAQ entries from being
     * shown in bindSaleInfo.
     */
    @RequestParam
    private String faqUrl;

    /**
     * The argument keys match the field names, so Router.injectBundle can restore them later.
     * Example: a guide with an empty kePrefix yields kePrefix "gwy".
     */
    static ContentSPUFragment newInstance(GuideCenter.SaleGuide saleGuide,
                                          String payUrl, String faqUrl, String bizName) {
        Bundle args = new Bundle();
        args.putString("kePrefix", StringUtils2.isEmpty((CharSequence) saleGuide.getKePrefix()) ? "gwy" : saleGuide.getKePrefix());
        args.putString("saleGuide", JsonUtils3.toJson(saleGuide));
        args.putString("payUrl", payUrl);
        if (faqUrl != null) {
            args.putString("faqUrl", faqUrl);
        }
        args.putString("bizName", bizName);
        ContentSPUFragment fragment = new ContentSPUFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.sales_content_spu_fragment, container, false);
        views = new ViewBinder(view);
        // The hint group starts visible; startPurchase hides it once the buy flow begins.
        views.setVisibility(R.id.hint_group, SaleUiUtils.visibilityOf(true));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        // Without an activity nothing is injected or observed, so saleGuide and the ViewModel stay
        // unset.
        if (activity == null) {
            return;
        }
        navBarBack.setOnClickListener(v -> {
            closeActivity(activity, v);
        });
        // Must come before any read of saleGuide, bizName, payUrl or faqUrl below, because those
        // fields stay empty until the injection fills them.
        Router.getInstance().injectBundle(getArguments(), this);
        saleCenterViewModel = ViewModelProviders.of(this).get(SaleGuideViewModel.class);
        // Each new description rebuilds the list through renderDescription.
        saleCenterViewModel.getDescriptionData().observe(this, description -> renderDescription(activity, description));
        currentSaleInfo = saleGuide.getSaleCenter();
        // The guide is handed to the ViewModel before getContentData is requested, so the content
        // load can use it.
        saleCenterViewModel.setSaleGuide(saleGuide);
        saleCenterViewModel.getContentData(true).observe(this, this::onSaleContentLoaded);
        // Refreshes the sale info once per second
        saleInfoView.post(new Runnable() {
            @Override
            public void run() {
                // The loop stops once the fragment is detached; otherwise it rebinds from the
                // cached content value and reposts itself with a 1000 ms delay. While nothing has
                // loaded, the detail is null and the guide's sale center drives the views.
                if (isDetached()) {
                    return;
                }
                SaleContent saleContent = saleCenterViewModel.getContentData(true).getValue();
                bindSaleInfo(saleContent != null ? saleContent.getContentSPUDetail() : null,
                        saleGuide.getSaleCenter());
                saleInfoView.postDelayed(this, TimeUnit.SECONDS.toMillis(1));
            }
        });

        // Posted to the same queue after the refresh task, so the default button type is logged
        // after that task's first bind.
        saleInfoView.post(this::showDefaultSale);

        ViewEffects.startSlideAnimation(views.getView(R.id.faq));
        ViewEffects.startSlideAnimation(views.getView(R.id.kefu));
    }

    /**
     * Finishes the host activity, then records the click with the analytics helper.
     */
    private static void closeActivity(FragmentActivity activity, View v) {
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void renderDescription(FragmentActivity activity, SalesViewDescription description) {
        // All scroll listeners and decorations are cleared first, so repeated descriptions don't
        // stack duplicates. Decorations are removed from the last index down so that the remaining
        // indices stay valid during removal.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(scrollListener);
        for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
            recyclerView.removeItemDecorationAt(i);
        }
        // Videos from the previous content are paused before the list is rebuilt.
        SalesViewHelper.pauseVideos(recyclerView);
        if (description instanceof ProductDescription) {
            ProductDescription productDescription = (ProductDescription) description;
            SalesGroupView.create(this, recyclerView, navBar, kePrefix, productDescription, new SalesListener() {
                @Override
                public void onElementShown(SalesElement element) {
                    // The group header always logs "top_video" with no index; every other element
                    // logs its position within its module.
                    if (element instanceof SalesGroupView.GroupHeaderElement) {
                        logSaleEvent("top_video");
                        return;
                    }
                    int index = SalesGroupView.indexInModule(productDescription, element);
                    logSaleEventWithIndex("product_details_video", index);
                }

                @Override
                public void onPause() {
                    logSaleEvent("product_teacher_pic");
                }

                @Override
                public void onElementClick(SalesElement element) {
                    if (element instanceof SalesGroupView.TitleTagsElement) {
                        // Tapping the title tags starts the same buy flow as the buy button. A
                        // throwaway View is supplied because startPurchase hands the view to click
                        // tracking; the element's click page name is logged afterwards either way.
                        createBuyListener(saleGuide.getSaleCenter()).onClick(new View(getContext()));
                    }
                    logSaleEvent(SalesGroupView.getClickPageName(element));
                }

                @Override
                public void onElementBind(SalesElement element) {
                    int index = SalesGroupView.indexInModule(productDescription, element);
                    // Identity check against the head summary. TYPE_VIDEO logs "top_video", any other
                    // type "top_pic".
                    if (element == productDescription.getHeadSummary()) {
                        logSecondarySaleEventWithIndex(element.type == SalesElement.TYPE_VIDEO ? "top_video" : "top_pic", index);
                    } else {
                        // For elements other than the head summary, the "more" and "detail" page
                        // names are each logged only when non-empty, so one bind can produce zero,
                        // one or two events.
                        String labelEventName = SalesGroupView.getMorePageName(element);
                        if (!StringUtils2.isEmpty((CharSequence) labelEventName)) {
                            logSecondarySaleEventWithIndex(labelEventName, index);
                        }
                        String contentEventName = SalesGroupView.getDetailPageName(element);
                        if (!StringUtils2.isEmpty((CharSequence) contentEventName)) {
                            logSecondarySaleEventWithIndex(contentEventName, index);
                        }
                    }
                }
            });
        } else if (description instanceof ContentDescription) {
            // Content descriptions also drive the activity's title bar tint and window style from
            // the list's scroll offset.
            View titleBar = activity.findViewById(R.id.title_bar);
            Window window = activity.getWindow();
            ViewEffects.addScrollOffsetListener(activity, recyclerView,
                    offset -> updateNavBarAlpha(titleBar, window, offset));
            List<SalesElement> elements = ((ContentDescription) description).getElements();
            SalesViewHelper.setupSalesViewWithListener(recyclerView, elements, new SalesListener() {
                @Override
                public void onElementShown(SalesElement element) {
                    // Logs the numeric-id event and then the named event, both with the element's
                    // list position, which is -1 when the list is null or the element is absent.
                    logElementEvent(10030012, element);
                    //以模块的index为参考
                    int index = elements == null ? -1 : elements.indexOf(element);
                    logSaleEventWithIndex("product_details_video", index);
                }

                @Override
                public void onElementBind(SalesElement element) {
                    // Only TYPE_VIDEO elements log a bind event.
                    if (element.type == SalesElement.TYPE_VIDEO) {
                        logElementEvent(10030085, element);
                        int index = elements == null ? -1 : elements.indexOf(element);
                        logSecondarySaleEventWithIndex("product_details_video", index);
                    }
                }

                // Reads the course from the activity intent's "tiCourse" extra, falling back to
                // "tikuPrefix" when that is empty. Nothing is logged without an activity or
                // intent.
                private void logElementEvent(long eventId, SalesElement element) {
                    if (getActivity() == null || getActivity().getIntent() == null) {
                        return;
                    }
                    String tiCourse = getActivity().getIntent().getStringExtra("tiCourse");
                    if (CollectionUtils2.isEmpty(tiCourse)) {
                        tiCourse = getActivity().getIntent().getStringExtra("tikuPrefix");
                    }
                    int index = elements == null ? -1 : elements.indexOf(element);
                    EventTracker.logEvent(eventId, "course", tiCourse, "index", index);
                }
            });
        }
    }

    private static void updateNavBarAlpha(View titleBar, Window window, Integer offset) {
        // The threshold is DensityUtils2.dp2px(150.0F). Example: offset 0 keeps the second tint
        // value and the default window style; once the offset passes the threshold, the first tint
        // and the scrolled style apply.
        boolean transparent = offset > DensityUtils2.dp2px(150.0F);
        ViewEffects.applyTint(titleBar, transparent ? 0x26000000 : 0xffffffff, SaleUiUtils::applyColor);
        if (transparent) {
            WindowUtils.applyScrolledStyle(window);
        } else {
            WindowUtils.applyDefaultStyle(window);
        }
    }

    private void onSaleContentLoaded(SaleContent saleContent) {
        ContentSPUDetail spuDetail = saleContent.getContentSPUDetail();
        // The chosen content replaces currentSaleInfo only when the user has chosen and the chosen
        // object exists; otherwise it reverts to the guide's sale center.
        currentSaleInfo = spuDetail.isHasUserChosenContent() && spuDetail.getChosenContent() != null ?
                spuDetail.getChosenContent() : saleGuide.getSaleCenter();
        bindSaleInfo(spuDetail, saleGuide.getSaleCenter());
        ContentDetailTracker.trackDetailView(saleGuide.getSaleCenter(), spuDetail, getActivity(), bizName);
        // Logs the button type of the resolved sale info as an element-show event.
        logSecondarySaleEvent(SalePriceUtils.getButtonType(currentSaleInfo));
    }

    private void showDefaultSale() {
        // Logs the button type of the guide's own sale center, without any chosen content applied.
        logSecondarySaleEvent(SalePriceUtils.getButtonType(saleGuide.getSaleCenter()));
    }

    public SaleGuideViewModel getViewModel() {
        return saleCenterViewModel;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page pauses its videos; showing it again does not resume them.
        if (!isVisibleToUser) {
            SalesViewHelper.pauseVideos(recyclerView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1129 is the request code that handlePurchase sets on the pay route. A successful result
        // shows a short toast, and any other request code goes to the superclass.
        if (requestCode == 1129) {
            if (resultCode == Activity.RESULT_OK) {
                ToastUtils.showShort("购买成功");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void bindSaleInfo(ContentSPUDetail spuDetail, GuideCenter.SaleCenter fallbackInfo) {
        // Picks the chosen content when the detail has one, else the fallback; with neither, no
        // view is updated. Example: with spuDetail null because content hasn't loaded and a
        // non-null fallback, the fallback drives the slogan, the sale text and the buy button.
        SaleInfo info = spuDetail != null &&
                spuDetail.isHasUserChosenContent() && spuDetail.getChosenContent() != null ?
                spuDetail.getChosenContent() : fallbackInfo;
        if (info == null) {
            return;
        }
        // The price text is built from the detail and the fallback themselves, not from the info
        // picked above.
        priceView.setText(SalePriceUtils.buildPriceText(spuDetail, fallbackInfo));
        if (TextUtils.isEmpty(info.getPromotionSlogan())) {
            promotionSloganView.setVisibility(View.GONE);
        } else {
            promotionSloganView.setVisibility(View.VISIBLE);
            promotionSloganView.setText(info.getPromotionSlogan());
        }
        // The current time is passed in, so each once-per-second rebind can produce different text
        // as the start and stop times approach.
        CharSequence saleInfo = SalePriceUtils.buildSaleText(
                info.getStatus(),
                info.getSalesLimit(),
                info.getSales(),
                System.currentTimeMillis(),
                info.getStartSaleTime(),
                info.getStopSaleTime(),
                7,
                "\n");
        saleInfoView.setText(saleInfo);

        Pair<Integer, String> result = SalePriceUtils.getSaleState(
                info.getSalesLimit(), info.getSales(), info.getStartSaleTime(), info.getStopSaleTime());
        // The second value of the sale state is the button label. A first value of 2 also marks
        // the button selected, and only 0 or 2 leave it enabled.
        buyView.setText(result.second);
        buyView.setSelected(result.first == 2);
        buyView.setEnabled(result.first == 0 || result.first == 2);
        // The click listener is replaced on every rebind, so it always captures the latest
        // fallback.
        buyView.setOnClickListener(v -> ContentSPUFragment.this.onBuyClick(fallbackInfo, v));

        boolean hasFaq = CollectionUtils2.isNotEmpty(faqUrl);
        boolean hasKefuChat = info.getKeFuConfig() != null && info.getKeFuConfig().hasOnlineChat;
        // With both FAQ and online chat, the combined help entry is shown; with only one, its own
        // entry is shown; with neither, the visibilities are left as they were.
        if (hasFaq && hasKefuChat) {
            views.setVisibility(R.id.help_entry, View.VISIBLE);
        } else if (hasFaq) {
            views.setVisibility(R.id.faq, View.VISIBLE);
        } else if (hasKefuChat) {
            views.setVisibility(R.id.kefu, View.VISIBLE);
        }

        View.OnClickListener faqClickListener = this::onFaqClick;
        View.OnClickListener phoneKefuClickListener = createPhoneKefuListener();
        View.OnClickListener onlineKefuClickListener = createOnlineKefuListener();
        // Phone support decides which handler the kefu and help_kefu buttons get, and both buttons
        // always get the same one.
        boolean hasPhoneSupport = info.getKeFuConfig() != null && info.getKeFuConfig().hasPhoneSupport;
        views.setOnClickListener(R.id.kefu,
                hasPhoneSupport ? phoneKefuClickListener : onlineKefuClickListener)
                .setOnClickListener(R.id.help_kefu,
                        !hasPhoneSupport ? onlineKefuClickListener : phoneKefuClickListener)
                .setOnClickListener(R.id.faq, faqClickListener)
                .setOnClickListener(R.id.help_faq, faqClickListener);

        // Removing before adding keeps the once-per-second rebind from registering the listener
        // again on every pass.
        if (hasFaq && hasKefuChat) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    private void onBuyClick(GuideCenter.SaleCenter fallbackInfo, View v) {
        logSaleEvent("buy_button");
        createBuyListener(fallbackInfo).onClick(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onFaqClick(View v) {
        Router.getInstance().open(this, new RouteRequest.Builder()
                .setUrl("/browser")
                .putParam("url", faqUrl)
                .putParam("title", "FAQ")
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Protected so that a subclass can change what buying does; the fallback is passed on to
     * SalesDelegate.
     */
    protected View.OnClickListener createBuyListener(final GuideCenter.SaleCenter fallbackInfo) {
        return v -> {
            startPurchase(fallbackInfo, v);
        };
    }

    private void startPurchase(GuideCenter.SaleCenter fallbackInfo, View v) {
        // Starting a purchase hides the hint group, and nothing in this class shows it again.
        views.setVisibility(R.id.hint_group, View.GONE);
        SalesDelegate salesDelegate = new SalesDelegate(fallbackInfo, BasePayViewModel.get(getActivity()));
        // The owner and class are the same as in onActivityCreated, so ViewModelProviders returns
        // the same instance as saleCenterViewModel.
        SaleGuideViewModel viewModel = ViewModelProviders.of(this).get(SaleGuideViewModel.class);
        // The chooser calls back with the chosen detail, which then goes through handlePurchase.
        SpuChooser manager = new SpuChooser(getActivity(), getDialogManager(), bizName, detail -> {
            handlePurchase(salesDelegate, detail);
        });
        manager.choose(viewModel, salesDelegate, this);
        PayEntryTracker.trackEntry(payUrl, PayEntryTracker.getSource(getActivity()));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void handlePurchase(SalesDelegate salesDelegate, ContentSPUDetail detail) {
        // Logged-out and anonymous users are sent to login, and the flow stops there.
        if (!UserSession.getInstance().isLoggedIn() || UserSession.getInstance().isAnonymous()) {
            AccountManager.toLogin(getFbActivity(), false);
            return;
        }

        Product product = detail.getChosenContent();
        // A product that can't be bought shows its own hint, or a default message when the hint is
        // empty.
        if (!product.isCanBuy()) {
            ToastUtils.showShort(TextUtils.isEmpty(product.getCanBuyHint()) ?
                    "暂时不能购买此商品" : product.getCanBuyHint());
            return;
        }
        // A delegate with its own flow takes over entirely, and the pay route is then not opened.
        if (salesDelegate.hasCustomFlow()) {
            salesDelegate.runCustomFlow(getFbActivity());
            return;
        }

        // This local variable shadows the field: it takes the field's value when that is
        // non-empty, else the default pay route.
        String payUrl = !TextUtils.isEmpty(this.payUrl) ? this.payUrl : "/sale/center/pay";

        // Request code 1129 brings the result back to onActivityResult.
        Router.getInstance().open(this, new RouteRequest.Builder()
                .setUrl(payUrl)
                .putParam("productInfo", product)
                .putParam("serviceOptions", Customer.mergeServiceOptions(detail.getCustomer()))
                .putParam("source", PayEntryTracker.getSource(getActivity()))
                .setRequestCode(1129)
                .build());
    }

    protected void showCustomerServiceDialog() {
        // The dialog is shown for currentSaleInfo first. After that, the two events are logged
        // with the course from the intent extras; a missing activity or intent skips only this
        // logging.
        new CustomerServiceDialog(getFbActivity(), getDialogManager(), currentSaleInfo).show();

        if (getActivity() == null || getActivity().getIntent() == null) {
            return;
        }
        String tiCourse = getActivity().getIntent().getStringExtra("tiCourse");
        if (CollectionUtils2.isEmpty(tiCourse)) {
            tiCourse = getActivity().getIntent().getStringExtra("tikuPrefix");
        }
        EventTracker.logEvent(60010082, "course", tiCourse);
        EventTracker.logEvent(60010083, "course", tiCourse);
    }

    protected void startOnlineChat() {
        // Opens chat for currentSaleInfo directly, without going through the dialog.
        CustomerServiceDialog.openKefuChat(getFbActivity(), currentSaleInfo);
    }

    protected View.OnClickListener createPhoneKefuListener() {
        return this::onPhoneKefuClick;
    }

    private void onPhoneKefuClick(View v) {
        // When the config has hasWechatInstructor set, its instructor URL is opened instead;
        // otherwise the customer-service dialog appears.
        if (currentSaleInfo.getKeFuConfig().hasWechatInstructor) {
            Router.getInstance().open(getContext(), currentSaleInfo.getKeFuConfig().kefuInfo.wechatInstructorUrl);
        } else {
            showCustomerServiceDialog();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    protected View.OnClickListener createOnlineKefuListener() {
        return this::onOnlineKefuClick;
    }

    private void onOnlineKefuClick(View v) {
        // Same precedence as the phone handler, but the fallback opens online chat instead of the
        // dialog.
        if (currentSaleInfo.getKeFuConfig().hasWechatInstructor) {
            Router.getInstance().open(getContext(), currentSaleInfo.getKeFuConfig().kefuInfo.wechatInstructorUrl);
        } else {
            startOnlineChat();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void logSaleEvent(String eventName) {
        // An index of -1 means that no index parameter is sent.
        logSaleEventWithIndex(eventName, -1);
    }

    public void logSaleEventWithIndex(String eventName, int index) {
        // Only positive indices are attached, so 0 (the first element) and -1 (not found) both
        // send no index map. The detail comes from the cached content and is null before the
        // ViewModel exists or before content has loaded.
        SaleContent saleContent = saleCenterViewModel != null ?
                saleCenterViewModel.getContentData(true).getValue() : null;
        ContentSPUDetail detail = saleContent != null ? saleContent.getContentSPUDetail() : null;
        ContentDetailTracker.trackOperation(eventName, saleGuide, detail, getActivity(),
                index > 0 ? Collections.singletonMap("index", String.valueOf(index)) : null,
                bizName);
    }

    private void logSecondarySaleEvent(String eventName) {
        logSecondarySaleEventWithIndex(eventName, -1);
    }

    private void logSecondarySaleEventWithIndex(String eventName, int index) {
        // Works like logSaleEventWithIndex but reports through trackElementShow instead of
        // trackOperation.
        SaleContent saleContent = saleCenterViewModel != null ?
                saleCenterViewModel.getContentData(true).getValue() : null;
        ContentSPUDetail detail = saleContent != null ? saleContent.getContentSPUDetail() : null;
        ContentDetailTracker.trackElementShow(eventName, saleGuide, detail, getActivity(),
                index > 0 ? Collections.singletonMap("index", String.valueOf(index)) : null, bizName);
    }

    /**
     * Offers phone and online consultation for one sale info; each option dismisses the dialog and
     * logs its item type.
     */
    static class CustomerServiceDialog extends BaseDialog {
        private Activity activity;
        private SaleInfo saleInfo;

        public CustomerServiceDialog(Activity activity, DialogManager dialogManager,
                                     SaleInfo saleInfo) {
            super(activity, dialogManager, null);
            this.activity = activity;
            this.saleInfo = saleInfo;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View contentView = ViewUtils.inflateView(getContext(), R.layout.sales_customer_service_dialog, null);
            setContentView(contentView);
            final CustomerServiceDialog dialog = this;
            ValueConsumer<String> logEvent = dialog::logChatEvent;
            new ViewBinder(contentView)
                    .setOnClickListener(R.id.mask, dialog::onMaskClick)
                    .setOnClickListener(R.id.content, CustomerServiceDialog::onContentClick)
                    .setOnClickListener(R.id.close, dialog::onCloseClick)
                    .setOnClickListener(R.id.phone, v -> dialog.onPhoneConsultClick(logEvent, v))
                    .setOnClickListener(R.id.message, v -> dialog.onOnlineConsultClick(logEvent, v));
        }

        /**
         * Takes the course from the intent extras in the same way as the fragment's loggers, and
         * logs it together with the item type that the tapped option passes.
         */
        private void logChatEvent(String itemType) {
            if (activity == null || activity.getIntent() == null) {
                return;
            }
            String tiCourse = activity.getIntent().getStringExtra("tiCourse");
            if (CollectionUtils2.isEmpty(tiCourse)) {
                tiCourse = activity.getIntent().getStringExtra("tikuPrefix");
            }
            EventTracker.logEvent(60010084, "course", tiCourse, "itemType", itemType);
        }

        private void onMaskClick(View v) {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Only records the click; unlike the mask and the close button, it does not dismiss the
         * dialog.
         */
        private static void onContentClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void onCloseClick(View v) {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void onPhoneConsultClick(ValueConsumer<String> logEvent, View v) {
            // Dials the phone number from the config's kefuInfo, then dismisses the dialog and
            // logs the option.
            ExternalAppLauncher.dial(activity, saleInfo.getKeFuConfig().kefuInfo.phone);
            dismiss();
            logEvent.accept("电话咨询");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void onOnlineConsultClick(ValueConsumer<String> logEvent, View v) {
            openKefuChat(activity, saleInfo);
            dismiss();
            logEvent.accept("在线咨询");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        protected static void openKefuChat(Activity activity, SaleInfo product) {
            // Without a config, chat opens with only the product's title and price.
            if (product.getKeFuConfig() == null) {
                ChatActivity.ChatOrderInfo chatInfo = new ChatActivity.ChatOrderInfo(
                        product.getTitle(), product.getPrice(), "", "");
                RouteRequest.Builder builder = new RouteRequest.Builder()
                        .setUrl("/kefu/chat")
                        .putParam("orderInfo", chatInfo);
                Router.getInstance().open(activity, builder.build());
                return;
            }

            SaleInfo.KeFuConfig keFuConfig = product.getKeFuConfig();
            // A null salesTitle uses the product title; otherwise the config's getTitle() supplies
            // it.
            String orderInfoTitle = keFuConfig.salesTitle == null ? product.getTitle() : keFuConfig.getTitle();
            ChatActivity.ChatOrderInfo chatInfo = new ChatActivity.ChatOrderInfo(
                    orderInfoTitle, product.getPrice(), "", "");
            RouteRequest.Builder builder = new RouteRequest.Builder()
                    .setUrl("/kefu/chat")
                    .putParam("orderInfo", chatInfo);
            if (keFuConfig.kefuInfo != null) {
                // The IM account is added only when it is non-empty, and skillGroup is added only
                // alongside it.
                if (CollectionUtils2.isNotEmpty(keFuConfig.kefuInfo.imAccount)) {
                    builder.putParam("imAccount", keFuConfig.kefuInfo.imAccount);
                    if (CollectionUtils2.isNotEmpty(keFuConfig.kefuInfo.skillGroup)) {
                        builder.putParam("skillGroup", keFuConfig.kefuInfo.skillGroup);
                    }
                }
            }
            Router.getInstance().open(activity, builder.build());
        }
    }
}
