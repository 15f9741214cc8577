/*
 * Membership purchase screen. onCreate resolves the member type, either from the request or by
 * looking it up with a course prefix, loads that type's config, and then loads its product groups.
 * On success it wires binders backed by the view model for products, coupon, pay channel and pay
 * button, and adds a benefits grid. The config and user member state fetched along the way are
 * kept in fields that later handlers read. A buy click builds an order and pays through the view
 * model, and the back key may be intercepted to offer a coupon to new members before leaving.
 */
package com.vallenix.android.module.vip.pay.huabei;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.pay.PayApis;
import com.vallenix.android.business.pay.data.Coupon;
import com.vallenix.android.business.salecenter.data.Product;
import com.vallenix.android.business.vip.data.MemberInfo;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.business.vip.exception.MemberConfigNotFoundException;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.module.pay.huabei.view.channel.PayChannelVerticalView;
import com.vallenix.android.module.pay.huabei.view.coupon.CouponView;
import com.vallenix.android.module.pay.huabei.view.paybtn.PayBar;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.VipKeApis;
import com.vallenix.android.module.vip.data.MemberBenefit;
import com.vallenix.android.module.vip.data.MemberConfig;
import com.vallenix.android.module.vip.pay.MemberPayApis;
import com.vallenix.android.module.vip.pay.MemberProductGroupInfo;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiHosts;
import unnamed.AliRemoteLogger;
import unnamed.CollectionUtils;
import unnamed.CollectionUtils2;
import unnamed.CouponBinder;
import unnamed.DensityUtils2;
import unnamed.EventPropertyBuilder;
import unnamed.EventTracker;
import io.reactivex.functions.Function;
import unnamed.GridSpacingDecoration;
import unnamed.InstalmentBinder;
import unnamed.IoScheduler;
import unnamed.JsonUtils3;
import unnamed.MainScheduler;
import unnamed.MemberPayViewModel;
import unnamed.MemberProductPanel;
import unnamed.MemberRepository;
import unnamed.Navigator;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import unnamed.PageTracker;
import unnamed.PayButtonBinder;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.SelectableProduct;
import unnamed.StringUtils2;
import unnamed.ValueConsumer;
import unnamed.ViewBinder;
import androidx.lifecycle.ViewModelProviders;
import unnamed.WindowUtils;

public class PayActivity extends BaseActivity {
    /**
     * Grid adapter for member benefits; each cell opens the aggregate benefit page at that cell's
     * index. setBenefits replaces the whole list, which lets the grid switch between the first few
     * benefits and all of them.
     */
    static class BenefitsAdapter extends RecyclerView.Adapter {
        int memberType;
        String aggregateBenefitUrl;
        List<MemberBenefit> benefits;

        public BenefitsAdapter(int memberType, String aggregateBenefitUrl, List<MemberBenefit> benefits) {
            this.memberType = memberType;
            this.aggregateBenefitUrl = aggregateBenefitUrl;
            this.benefits = benefits;
        }

        public void setBenefits(List<MemberBenefit> benefits) {
            this.benefits = benefits;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_rights_item, parent, false);
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MemberBenefit benefit = benefits.get(position);

            new ViewBinder(holder.itemView)
                    .setText(R.id.name, benefit.getTitle())
                    .setImage(R.id.icon, benefit.getBannerImage());

            holder.itemView.setOnClickListener(v -> {
                // The position becomes a path segment; for example the third cell opens the
                // aggregate url plus "/2". The position is captured when the cell is bound.
                String url = aggregateBenefitUrl.concat("/").concat(String.valueOf(position));
                Navigator.navigate(v.getContext(), memberType, url, false, true, false, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            return benefits == null ? 0 : benefits.size();
        }
    }

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.benefits_name)
    TextView benefitsName;

    @BindView(R.id.member_benefits_container)
    View memberBenefitsContainer;

    @BindView(R.id.pay_bar)
    PayBar payBar;
    @BindView(R.id.coupon)
    CouponView couponView;

    @BindView(R.id.pay_channel)
    PayChannelVerticalView payChannelView;

    @BindView(R.id.faq_container)
    View faqContainer;
    @BindView(R.id.benefits_recycler_view)
    RecyclerView benefitsRecyclerView;
    @BindView(R.id.show_more_rights)
    TextView showMoreRights;

    /**
     * Containers that the header view and the product panel are inserted into at runtime.
     */
    @BindView(R.id.user_info_stub)
    ViewGroup userInfoStub;
    @BindView(R.id.product_stub)
    ViewGroup productStub;

    /**
     * Course prefix used to look up the member type when memberType is not passed. onCreate
     * requires at least one of the two.
     */
    @RequestParam
    protected String tiCourse;

    /**
     * Falls back to this default when the request does not supply it. It is passed to the coupon
     * binder and to the pay call.
     */
    @RequestParam
    String keCourse = "gwy";

    /**
     * Zero means the type was not supplied; updateMemberType then writes the looked-up type back
     * here.
     */
    @RequestParam
    private int memberType;

    /**
     * Also accepted under the alternate parameter name. It is attached to orders only when it is
     * non-empty, and it is always written into the remote log properties.
     */
    @RequestParam(alternate = "fb_source")
    private String source;

    /**
     * Set by fetchMemberProducts before the products are shown; the title, benefits, logging and
     * buy handling read it.
     */
    private MemberConfig memberConfig;
    /**
     * Filled asynchronously by bindUserHead. interceptBackPress lets back through normally while
     * this is still null.
     */
    private UserMemberState memberState;
    /**
     * Coupon from the new-user request, or null. couponReceived records that the request has
     * already answered, so a null result does not trigger a second request.
     */
    private Coupon coupon;
    private boolean couponReceived;

    protected UserHeadView userHeadView;
    /**
     * Created in showProducts, so it is null until the products load; activity results and back
     * handling check for that.
     */
    CouponBinder couponPayController;
    MemberPayViewModel viewModel;

    private BenefitsAdapter benefitsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Neither a member type nor a course prefix was given, so there is nothing to load.
        if (memberType == 0 && CollectionUtils2.isEmpty(tiCourse)) {
            ToastUtils.showShort(R.string.illegal_call);
            finish();
            return;
        }

        // 获取会员类型
        Observable<Integer> observable;
        // Without an explicit type, the member info is looked up by course prefix.
        // updateMemberType stores the type and tags the page as a side effect of the map step.
        if (memberType == 0) {
            observable = MemberRepository.getInstance()
                    .getMemberInfoByPrefix(tiCourse)
                    .map(this::updateMemberType);
        } else {
            observable = Observable.just(memberType);
            PageTracker.addCurrentPageExtra("member_type", memberType);
        }

        // 获取会员配置
        Observable<MemberConfig> finalObservable = observable
                .flatMap((Function<Integer, ObservableSource<BaseRsp<MemberConfig>>>) PayActivity::fetchMemberConfig)
                .map(PayActivity::parseMemberConfig);

        // Shared by every binder created in showProducts. onBuyClick reads the selected product
        // and discount from its holders.
        viewModel = ViewModelProviders.of(this).get(MemberPayViewModel.class);

        // 设置用户信息
        userHeadView = createUserHeadView(this);
        new UserHeadView.AvatarLoader(this).loadAvatarInto(userInfoStub, userHeadView);

        // 获取会员商品
        getDialogManager().showLoading(this, "");
        // Nothing runs until this subscribe. The type lookup, config request and product request
        // then execute in sequence on the io scheduler, and results are delivered on the main
        // thread. A failed config response is turned into an exception by parseMemberConfig, so it
        // reaches onError rather than onData.
        finalObservable.flatMap((Function<MemberConfig, ObservableSource<BaseRsp<List<MemberProductGroupInfo>>>>) this::fetchMemberProducts)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<BaseRsp<List<MemberProductGroupInfo>>>(this) {
                    @Override
                    public void onData(BaseRsp<List<MemberProductGroupInfo>> rsp) {
                        getDialogManager().dismissLoading();
                        // The product response can arrive flagged as failed; in that case only an
                        // error toast is shown and no products are bound.
                        if (!rsp.isSuccess()) {
                            showLoadError();
                            return;
                        }

                        List<MemberProductGroupInfo> groups = rsp.getData();
                        showProducts(groups);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getDialogManager().dismissLoading();
                        // A missing config for this type opens the member rights route with empty
                        // animations and closes this page. Any other error only shows a toast.
                        if (e instanceof MemberConfigNotFoundException) {
                            RouteRequest request = new RouteRequest.Builder()
                                    .setUrl("/member/rights")
                                    .setAnim(R.anim.pay_anim_empty, R.anim.pay_anim_empty)
                                    .build();
                            Router.getInstance().open(getSelf(), request);
                            finish();
                        } else {
                            showLoadError();
                        }
                    }
                });

        // 埋点打点
        EventTracker.logEvent(10012909L, "member_type", memberType);
        // These run right after subscribing, before the asynchronous type lookup finishes. When
        // memberType started at zero, they therefore record zero.
        logEvent("30001");
        EventPropertyBuilder.obtain()
                .putIntentExtras(getIntent())
                .put("vip_type", memberType)
                .track("fb_vipsale_pageview");
    }

    /**
     * Runs inside the Rx map. It replaces the zero memberType with the looked-up type, so the pay
     * call, the FAQ link and the back handling use it, and it passes the same value on to the
     * config request.
     */
    private Integer updateMemberType(MemberInfo memberInfo) throws Exception {
        memberType = memberInfo.getMemberType();
        PageTracker.addCurrentPageExtra("member_type", memberType);
        return memberType;
    }

    private static ObservableSource<BaseRsp<MemberConfig>> fetchMemberConfig(Integer memberType) throws Exception {
        return MemberPayApis.getService().getMemberConfigByType(memberType);
    }

    /**
     * Unwraps the config, or turns a failed response into an exception carrying the server
     * message, which ends the chain in onError.
     */
    private static MemberConfig parseMemberConfig(BaseRsp<MemberConfig> rsp) throws Exception {
        if (rsp.isSuccess()) {
            return rsp.getData();
        } else {
            throw new Exception(rsp.getMessage());
        }
    }

    /**
     * Before the product request, this stores the config for later handlers and starts loading the
     * user's member state for the header. bindUserHead subscribes on its own and returns
     * immediately.
     */
    private ObservableSource<BaseRsp<List<MemberProductGroupInfo>>> fetchMemberProducts(MemberConfig memberConfig) throws Exception {
        this.memberConfig = memberConfig;
        bindUserHead(userHeadView, memberConfig);
        return MemberPayApis.getService().getMemberProducts(memberConfig.getMemberSaleCenterId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logEvent("30002");
    }

    /**
     * Coupon selection results are forwarded before the base handling. Afterwards the user type is
     * looked up again and logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (couponPayController != null) {
            couponPayController.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
        runWithUserState(this::logUserType);
    }

    @Override
    public String getPageId() {
        return "vip.pay";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.vip_pay_activity;
    }

    /**
     * Requires memberConfig to be set already, because it reads the title.
     */
    private void logUserType(String userType) {
        EventTracker.logEvent(10012704L, "user_type", userType, "member_type", memberConfig.getTitle());
    }

    private void logPayClick(String userType) {
        EventTracker.logEvent(10012713L, "user_type", userType, "member_type", memberConfig.getTitle());
    }

    /**
     * Loads the user's member state by course prefix when one was given, otherwise by member type.
     * When the state arrives, it passes the state's description string to callback.
     */
    private void runWithUserState(ValueConsumer<String> callback) {
        if (!TextUtils.isEmpty(tiCourse)) {
            MemberRepository.getInstance().getMemberState(tiCourse)
                    .subscribe(new ApiObserverNew<UserMemberState>(this) {
                        @Override
                        public void onData(UserMemberState state) {
                            callback.accept(MemberRepository.getInstance().describeMemberState(state));
                        }
                    });
        } else {
            MemberRepository.getInstance().getMemberStateById(memberType)
                    .subscribe(new ApiObserverNew<UserMemberState>(this) {
                        @Override
                        public void onData(UserMemberState state) {
                            callback.accept(MemberRepository.getInstance().describeMemberState(state));
                        }
                    });
        }
    }

    @Override
    public void initStatusBar() {
        // Makes the status bar translucent and transparent so the page content draws behind it.
        WindowUtils.setTranslucentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), android.R.color.transparent);
    }

    /**
     * Called once the products load. memberConfig is set by then, because fetchMemberProducts ran
     * earlier in the same chain. All binders here are built against the same view model and the
     * page's views.
     */
    private void showProducts(List<MemberProductGroupInfo> groups) {
        titleBar.setTitle(String.format("%s会员", memberConfig.getTitle()));

        new InstalmentBinder(this, viewModel, payChannelView);
        new PayButtonBinder(this, viewModel, payBar).setClickListener(this::onBuyClick);
        new MemberProductPanel(this, viewModel).attachTo(this, productStub).setGroups(groups);

        // Kept in a field because activity results and back-press handling call it later.
        couponPayController = new CouponBinder(this, keCourse, viewModel, couponView);
        new InstalmentBinder(this, viewModel, payChannelView);

        showBenefits(memberConfig.getTitle(), memberConfig.getMemberBenefits());

        bindFaqClick();
    }

    /**
     * Returns without paying when the view model does not allow instalment or when no product is
     * chosen. Every exit path still records the click.
     */
    private void onBuyClick(View v) {
        if (!viewModel.allowsInstalment()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // Assumes the holder already has a value; only the product inside it is null-checked.
        SelectableProduct selectableProduct = viewModel.getProductHolder().getValue();
        Product product = selectableProduct.getProduct();
        if (product == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        runWithUserState(this::logPayClick);

        // The order combines the chosen product with the current discount. source is attached only
        // when the page was opened with a non-empty one.
        RequestOrder order = RequestOrder.create(product, viewModel.getDiscountHolder().getValue());
        if (!StringUtils2.isEmpty(source)) {
            order.setSource(source);
        }

        // With no channel chosen, "free" is the channel recorded for the state tracking, while the
        // pay call still receives the null channel.
        PayApis.TradeChannel tradeChannel = payChannelView.getPayChannel();
        String channel = tradeChannel == null ? "free" : tradeChannel.name();
        viewModel.fetchMemberState(memberType, memberConfig.getTitle(), product.getTitle(), product.getProductId(), channel);

        viewModel.pay(this, keCourse, order, tradeChannel, null, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        if (interceptBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Returns true when this method has handled back, either by showing a dialog, by starting the
     * coupon request, or by leaving directly. While the type is still zero or the member state has
     * not loaded, back behaves normally.
     */
    private boolean interceptBackPress() {
        if (memberType == 0 || memberState == null) {
            return false;
        }

        // 新用户（从未开通过会员）
        boolean newUser = !memberState.isHasBeenMember() && !memberState.isMember();

        // 是否使用了优惠券
        boolean hasCoupon = couponPayController != null && couponPayController.getCoupon() != null;

        // 当前使用的优惠券是否就是领取到的优惠券
        boolean couponSame = hasCoupon && coupon != null
                && StringUtils2.isSame(couponPayController.getCoupon().couponId, coupon.couponId);

        // 使用了其他优惠券，弹窗询问
        if (hasCoupon && !couponSame) {
            // Example: the user picked coupon A while the received coupon is B or none. The dialog
            // asks whether to drop A, and closing it leaves the page through exitRunnable.
            new ContinueCouponPayDialog(this, false, couponPayController.getCoupon(), exitRunnable).show();
            return true;
        }

        // 新用户被拦截
        if (newUser) {
            // 领过了优惠券
            if (coupon != null) {
                // Only a status of zero re-offers the received coupon as a gift; any other status
                // leaves directly.
                if (coupon.getStatus() == 0) {
                    new ContinueCouponPayDialog(this, true, coupon, exitRunnable).show();
                } else {
                    // Calls the base back handling directly, skipping this override so the check
                    // does not run again.
                    super.onBackPressed();
                }
            } else {
                // 没有领过优惠券，请求优惠券，如果没有优惠券或者不可用，则返回
                if (couponReceived) {
                    // An earlier request already answered without a usable coupon, so the page is
                    // left without asking again.
                    super.onBackPressed();
                    return true;
                }

                // The loading dialog stays up until one of the two callbacks clears it.
                getDialogManager().showLoading(this, "");
                VipKeApis.create().receiveNewUserCoupon(memberType).subscribe(
                        new ApiObserverNew<BaseRsp<Coupon>>(this) {
                            @Override
                            public void onData(BaseRsp<Coupon> rsp) {
                                getDialogManager().dismissLoading();
                                // Stored before the status check, so a later back press takes the
                                // coupon != null branch even when this coupon was unusable.
                                coupon = rsp.getData();
                                couponReceived = true;
                                // This local shadows the field but holds the same response value.
                                Coupon coupon = rsp.getData();

                                if (coupon == null || coupon.getStatus() != 0) {
                                    PayActivity.super.onBackPressed();
                                } else {
                                    // A usable coupon is pre-selected in the view model before the
                                    // gift dialog opens.
                                    viewModel.chooseCoupon(coupon);
                                    new ContinueCouponPayDialog(PayActivity.this, true, coupon, exitRunnable).show();
                                }
                            }

                            @Override
                            public void handleError(Throwable e) {
                                getDialogManager().dismissLoading();
                                // On a request error the user simply leaves the page.
                                PayActivity.super.onBackPressed();
                            }
                        }
                );
            }

            // Every new-user path reports back as handled, including the ones that have already
            // called the base back handling.
            return true;
        }

        return false;
    }

    /**
     * Given to the dialogs as their close callback. It goes straight to the base back handling, so
     * interceptBackPress does not run again.
     */
    private Runnable exitRunnable = this::exitWithoutCheck;

    private void exitWithoutCheck() {
        super.onBackPressed();
    }

    private void bindFaqClick() {
        faqContainer.setOnClickListener(this::onFaqClick);
    }

    /**
     * Types 13 to 15 build the type parameter from a fixed prefix, in the form
     * member&tiku_prefix=<prefix>. Other types use getQaType, which returns an empty string for
     * types it does not list.
     */
    private void onFaqClick(View v) {
        String prefix;
        if (memberType == 13 || memberType == 14 || memberType == 15) {
            prefix = "member&tiku_prefix=" + getQaTikuPrefix();
        } else {
            prefix = getQaType();
        }

        // The FAQ url is the base host plus the QA center page with the type appended; it opens
        // through the in-app browser route.
        String url = String.format("%s/vallenix-qa-center/index.html?type=%s", ApiHosts.getBaseUrl(), prefix);
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/browser")
                .putParam("title", "常见问题")
                .putParam("url", url)
                .build();
        Router.getInstance().open(getSelf(), request);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showBenefits(String memberName, List<MemberBenefit> rights) {
        // An empty or null list hides the whole benefits section.
        if (CollectionUtils2.isEmpty(rights)) {
            memberBenefitsContainer.setVisibility(View.GONE);
        } else {
            benefitsName.setText(String.format("%s会员专享特权", memberName));

            // Four columns, matching the column count given to the spacing decoration and the
            // visible count passed to bindBenefits.
            benefitsRecyclerView.setLayoutManager(new GridLayoutManager(getSelf(), 4));
            benefitsRecyclerView.setNestedScrollingEnabled(false);

            GridSpacingDecoration decoration = new GridSpacingDecoration(4, DensityUtils2.dp(31),
                    DensityUtils2.dp(8.5f));
            benefitsRecyclerView.addItemDecoration(decoration);

            // The adapter is created only once and then reused, with the config's member type and
            // benefit url fixed when it is created.
            if (benefitsAdapter == null) {
                benefitsAdapter = new BenefitsAdapter(memberConfig.getMemberType(),
                        memberConfig.getAggregateBenefitUrl(),
                        new ArrayList<>());
                benefitsRecyclerView.setAdapter(benefitsAdapter);
            }

            bindBenefits(rights, 4);
            memberBenefitsContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows at most basicRightsCount items until the user expands the list. Example: with 6
     * benefits and a count of 4, the first 4 are shown, the more button appears and the bottom
     * padding grows. With 4 or fewer benefits, all of them show and the button is hidden.
     */
    private void bindBenefits(List<MemberBenefit> benefits, int basicRightsCount) {
        if (CollectionUtils.isEmpty(benefits) || benefits.size() <= basicRightsCount) {
            benefitsAdapter.setBenefits(benefits);
            showMoreRights.setVisibility(View.GONE);
            setBenefitsPadding(1);
        } else {
            // subList is a view over benefits; the click handler keeps the full list to show
            // later.
            List<MemberBenefit> basicRights = benefits.subList(0, basicRightsCount);
            benefitsAdapter.setBenefits(basicRights);

            showMoreRights.setVisibility(View.VISIBLE);
            setBenefitsPadding(3);
            showMoreRights.setOnClickListener(v -> onShowMoreClick(benefits, v));
        }
    }

    /**
     * Expands to the full list, hides the button and restores the smaller bottom padding.
     */
    private void onShowMoreClick(List benefits, View v) {
        benefitsAdapter.setBenefits(benefits);
        showMoreRights.setVisibility(View.GONE);
        setBenefitsPadding(1);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void setBenefitsPadding(int rows) {
        // Only 3 selects the larger bottom padding of 51dp; any other value gives 20dp. Left, top
        // and right padding are kept.
        int bottom = rows == 3 ? DensityUtils2.dp(51) : DensityUtils2.dp(20);
        benefitsRecyclerView.setPadding(benefitsRecyclerView.getPaddingLeft(), benefitsRecyclerView.getPaddingTop(),
                benefitsRecyclerView.getPaddingRight(), bottom);
    }

    private void showLoadError() {
        ToastUtils.showShort(R.string.load_data_fail);
    }

    /**
     * Returns immediately for a null config. Otherwise it loads the member state, updates the
     * header icon and stores the state that interceptBackPress needs. updateMemberType has already
     * replaced a zero type by now, so the prefix branch runs only if the lookup itself returned
     * zero.
     */
    private void bindUserHead(UserHeadView userHeadView, MemberConfig memberConfig) {
        if (memberConfig == null) {
            return;
        }

        if (memberType == 0) {
            MemberRepository.getInstance().getMemberState(tiCourse)
                    .subscribe(new ApiObserverNew<UserMemberState>(this) {
                        @Override
                        public void onData(UserMemberState memberState) {
                            userHeadView.updateVipIcon(memberState, memberConfig);
                            PayActivity.this.memberState = memberState;
                        }
                    });
        } else {
            MemberRepository.getInstance().getMemberStateById(memberType)
                    .subscribe(new ApiObserverNew<UserMemberState>(this) {
                        @Override
                        public void onData(UserMemberState memberState) {
                            userHeadView.updateVipIcon(memberState, memberConfig);
                            PayActivity.this.memberState = memberState;
                        }
                    });
        }
    }

    private void logEvent(String eventId) {
        Map<String, String> props = new HashMap<>();
        // The source and member type are serialized to JSON first. The same map is then cleared
        // and refilled with a timestamp, a page id of "vippay_" plus the type, and the event id,
        // so the clear has to come after toJson.
        props.put("fb_source", source);
        props.put("member_type", String.valueOf(memberType));
        String jsonProps = JsonUtils3.toJson(props);

        props.clear();
        props.put("ts", System.currentTimeMillis() + "");
        props.put("page_id", String.format("vippay_%s", memberType));
        props.put("event_id", eventId);

        AliRemoteLogger.getInstance().log("", props, jsonProps);
    }

    /**
     * Maps the member type to the FAQ type parameter; types not listed give an empty string.
     */
    private String getQaType() {
        switch (memberType) {
            case 1:
                return "shenlun";
            case 2:
                return "xingce";
            case 4:
                return "sydw";
            case 5:
                return "gwyms";
            case 6:
                return "jsjdj0";
            case 7:
                return "jszg";
            case 11:
                return "syzc";
            case 12:
                return "linxuan";
            default:
                return "";
        }
    }

    /**
     * Hook that lets subclasses supply their own header view; onCreate calls it before the avatar
     * load.
     */
    protected UserHeadView createUserHeadView(Context context) {
        return new UserHeadView(context);
    }

    // 会员类型 13-15 对应的题库前缀
    private String getQaTikuPrefix() {
        // Any other type returns an empty prefix.
        switch (memberType) {
            case 13:
                return "zhyynl";
            case 14:
                return "gazj";
            case 15:
                return "ylzp";
            default:
                return "";
        }
    }
}
