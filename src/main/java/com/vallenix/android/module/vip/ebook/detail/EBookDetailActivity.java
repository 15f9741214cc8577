/*
 * Shows one e-book's detail page: it loads the book by id, fills in cover, text, categories,
 * prices, score and the read, buy and membership actions, and opens reader, pay, comment, share
 * and membership screens. Every load goes through loadEbookDetail, whose success handler binds the
 * book data and then asks checkMemberAccess whether the user holds one of the book's required
 * memberships. That answer drives the price, score and button states. The loaded book and its
 * required member types are shared state that the click handlers read. A member-status or
 * pay-status broadcast, a tap on the empty view, or an OK result from the comment pages each
 * trigger a fresh load.
 */
package com.vallenix.android.module.vip.ebook.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.salecenter.data.Product;
import com.vallenix.android.business.vip.data.MemberInfo;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.VipEBookApis;
import com.vallenix.android.module.vip.ebook.data.EBookItemBean;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.FbFlowLayout;
import com.vallenix.android.ui.RatingBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.BroadcastRegistry;
import unnamed.BaseDialog;
import unnamed.CollectionUtils2;
import unnamed.EBookRouter;
import unnamed.EBookTracker;
import unnamed.EbookLinks;
import unnamed.EventTracker;
import unnamed.ForwardingShareCallback;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.MemberRepository;
import unnamed.PayProductPresenter;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ShareChannel;
import unnamed.ShareChannels;
import unnamed.ValueConsumer;
import unnamed.WindowUtils;

/**
 * Page state lives in ebookItem and requiredMemberTypes, both replaced on each successful load,
 * and the click handlers read them.
 */
public class EBookDetailActivity extends BaseActivity {
    /**
     * Route request parameter naming the book to load; every detail, favorite, share and reader
     * call uses it.
     */
    @RequestParam("ebookId")
    long ebookId;

    /**
     * Route request parameter that is passed through unchanged to every EBookTracker call.
     */
    @RequestParam
    private int fromMemberType;

    /**
     * Route request parameter sent only as the list name on the action-button exposure event.
     */
    @RequestParam("concreteCategoryName")
    String concreteCategoryName;

    @BindView(R.id.readingVolume)
    TextView readingVolume;
    @BindView(R.id.readingVolumeDesc)
    TextView readingVolumeDesc;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.ebookCoverImg)
    ImageView ebookCoverImg;
    @BindView(R.id.category)
    FbFlowLayout category;

    @BindView(R.id.contentIntroduction)
    TextView contentIntroduction;
    @BindView(R.id.payPrice)
    TextView payPrice;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.readBtn)
    TextView readBtn;
    @BindView(R.id.memberType)
    TextView memberType;
    @BindView(R.id.categoryImg)
    ImageView categoryImg;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.bodyLayout)
    View bodyLayout;

    @BindView(R.id.knowMember)
    View knowMember;
    @BindView(R.id.readFreeOrBuyOrApplyMember)
    View readFreeOrBuyOrApplyMember;
    @BindView(R.id.memberReadFree)
    View memberReadFree;
    @BindView(R.id.nonmemberPanel)
    View nonmemberPanel;
    @BindView(R.id.backBtn)
    View backBtn;
    @BindView(R.id.titleBarStar)
    ImageView titleBarStar;
    @BindView(R.id.titleBarShare)
    View titleBarShare;
    @BindView(R.id.comment_score_text)
    TextView commentScoreText;
    @BindView(R.id.comment_score_bar)
    RatingBar commentScoreBar;
    @BindView(R.id.comment_num)
    TextView commentNum;

    /**
     * Reader address taken from the last loaded book and handed to EBookRouter.openEbookView.
     */
    private String ebookUrl;

    /**
     * Cleared and refilled on each successful load. KnowMemberDialog keeps a reference to this
     * same list rather than a copy, so a later reload changes what an open dialog sees.
     */
    private ArrayList<Integer> requiredMemberTypes = new ArrayList<>();

    /**
     * Null until the first load succeeds, and also null after a load that returned no data;
     * handlers that dereference it assume a loaded book.
     */
    private EBookItemBean ebookItem;

    @Override
    public int getLayoutResId() {
        return R.layout.vip_ebook_detail_activity;
    }

    /**
     * The loading dialog is shown before the request, and both the success and error paths of
     * loadEbookDetail dismiss it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDialogManager().showLoading(this, getString(R.string.loading));
        loadEbookDetail();
    }

    @Override
    public void initStatusBar() {
        WindowUtils.setTransparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setStatusBarLightMode(getWindow());
    }

    /**
     * Only the two actions registered in createBroadcastRegistry reload the page, so the
     * membership and price state reflect a new membership or a completed payment.
     */
    @Override
    public void onBroadcast(Intent intent) {
        String action = intent.getAction();
        if ("sync.member.status".equals(action) || "sync.pay.status".equals(action)) {
            getDialogManager().showLoading(this, getString(R.string.loading));
            loadEbookDetail();
        }
    }

    /**
     * Adds the two sync actions to the base registry; onBroadcast must check the same action
     * strings.
     */
    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        BroadcastRegistry registry = super.createBroadcastRegistry();
        return registry
                .addReceiver("sync.member.status", this)
                .addReceiver("sync.pay.status", this);
    }

    /**
     * Retry path: hides the empty view and reloads with the same loading dialog as the first load.
     */
    @OnClick(R.id.emptyView)
    void clickEmptyView() {
        emptyView.setVisibility(View.GONE);
        getDialogManager().showLoading(this, getString(R.string.loading));
        loadEbookDetail();
    }

    /**
     * Fetches the book by ebookId. On data it swaps between the empty view and the body, copies
     * the URL and member types, binds the parts that need no membership, then binds the
     * membership-dependent parts once checkMemberAccess answers.
     */
    private void loadEbookDetail() {
        VipEBookApis.create().ebookDetail(ebookId).subscribe(new ApiObserver<BaseRsp<EBookItemBean>>(this) {
            @Override
            public void onData(BaseRsp<EBookItemBean> rsp) {
                getDialogManager().dismissLoading();
                ebookItem = rsp.getData();
                // A response without data is treated like an error: only the empty view shows and
                // nothing else is bound.
                if (ebookItem == null) {
                    emptyView.setVisibility(View.VISIBLE);
                    bodyLayout.setVisibility(View.GONE);
                    return;
                } else {
                    emptyView.setVisibility(View.GONE);
                    bodyLayout.setVisibility(View.VISIBLE);
                }
                ebookUrl = ebookItem.getEBookUrl();
                // Clearing first keeps member types from an earlier load from piling up when the
                // page reloads.
                requiredMemberTypes.clear();
                if (CollectionUtils2.isNotEmpty(ebookItem.getRequiredMemberTypes())) {
                    requiredMemberTypes.addAll(ebookItem.getRequiredMemberTypes());
                }
                bindBookInfo(ebookItem);
                refreshTitleBar(ebookItem);
                updateCategories(ebookItem);

                // With no required member types this callback runs synchronously with true;
                // otherwise it runs when the membership query returns, so prices and buttons are
                // filled in after the rest of the page.
                checkMemberAccess(requiredMemberTypes, b -> onMemberChecked(b));
            }

            // Called with the membership answer; the price, score and button updates all take it
            // as isMember.
            private void onMemberChecked(Boolean b) {
                updatePriceDisplay(ebookItem, b);
                updateScoreDisplay(ebookItem, b);
                updateActionButtons(ebookItem, b);

                EBookTracker.track("fb_vip_ebook_detail", fromMemberType, ebookItem, getIntent(), b);
            }

            // Any request failure shows only the retry empty view after the base observer has
            // handled the error.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                getDialogManager().dismissLoading();
                emptyView.setVisibility(View.VISIBLE);
                bodyLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Answers whether the user counts as a member for these types. An empty list counts as true
     * without a request, which makes the price show 0 and the member read button appear. Otherwise
     * the answer comes from MemberRepository.isAnyMember.
     */
    private void checkMemberAccess(List<Integer> memberTypes, ValueConsumer<Boolean> consumer) {
        if (memberTypes.size() == 0) {
            consumer.accept(true);
        } else {
            MemberRepository.getInstance().isAnyMember(memberTypes).subscribe(new ApiObserverNew<Boolean>(this) {
                @Override
                public void onData(Boolean b) {
                    consumer.accept(b);
                }
            });
        }
    }

    private void refreshTitleBar(EBookItemBean ebook) {
        updateFavoriteStar(ebook);
        titleBarStar.setVisibility(View.VISIBLE);
        titleBarShare.setVisibility(View.VISIBLE);
    }

    private void updateFavoriteStar(EBookItemBean ebook) {
        if (ebook.isFavorite()) {
            titleBarStar.setImageResource(R.drawable.vip_ebook_detail_favorite_star_on);
        } else {
            titleBarStar.setImageResource(R.drawable.vip_ebook_detail_favorite_star_off);
        }
    }

    /**
     * A successful return from a comment page (request code 100) reloads the book so the new score
     * and count show.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used when opening the comment pages
        if (100 == requestCode &&
                Activity.RESULT_OK == resultCode) {
            getDialogManager().showLoading(this, getString(R.string.loading));
            loadEbookDetail();
        }
    }

    private void bindBookInfo(EBookItemBean ebookItem) {
        title.setText(ebookItem.getTitle());
        contentIntroduction.setText(ebookItem.getDesc());

        ImageLoader.with(this)
                .load(ebookItem.getCover())
                .apply(new ImageOptions().withDefaults())
                .into(ebookCoverImg);

        updateReadingVolume(ebookItem.getViewCount());

        // The tag image shows only when the book has a tag with a non-empty URL; otherwise it is
        // hidden so no image from an earlier load stays.
        if (ebookItem.getTag() != null && CollectionUtils2.isNotEmpty(ebookItem.getTag().getUrl())) {
            ImageLoader.with(this).load(ebookItem.getTag().getUrl()).into(categoryImg);
            categoryImg.setVisibility(View.VISIBLE);
        } else {
            categoryImg.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the payable and struck-through original prices. For example, price 30 and pay price 20
     * for a non-member who has not paid shows 20 with ￥30 struck through; a paid book or a member
     * shows 0 with the original price visible.
     */
    private void updatePriceDisplay(EBookItemBean ebookItem, boolean isMember) {
        price.setText("￥" + ebookItem.getPrice());
        // The original price is always drawn struck through; anti-aliasing is set again because
        // setFlags replaces every paint flag.
        price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        if (ebookItem.isPaid() || isMember) {
            payPrice.setText("0");
            price.setVisibility(View.VISIBLE);
        } else {
            payPrice.setText(String.valueOf(ebookItem.getPayPrice()));
            // With no discount the struck-through price would repeat the payable one, so it is
            // hidden.
            if (ebookItem.getPayPrice() == ebookItem.getPrice()) {
                price.setVisibility(View.GONE);
            } else {
                price.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills in the rating row and sets what a tap on the rating count does, depending on whether
     * the user may comment.
     */
    private void updateScoreDisplay(EBookItemBean ebookItem, boolean isMember) {
        boolean isPaid = ebookItem.isPaid();
        boolean isFree = ebookItem.isFree();
        // A user may comment if the book is paid for, free, or the user is a member.
        boolean hasRight = isPaid || isFree || isMember;

        EBookItemBean.EBookScoreStatsBean stats = ebookItem.getEBookScoreStats();
        // With no stats or zero ratings the bar shows an empty score and a tap either opens the
        // comment composer or shows a no-permission toast.
        if (stats == null || stats.getScoreCount() == 0) {
            commentScoreText.setVisibility(View.GONE);
            commentScoreBar.setVisibility(View.VISIBLE);
            commentScoreBar.setScore(0.0f);
            commentNum.setText(getResources().getString(R.string.vip_no_score));
            commentNum.setOnClickListener((v) -> onNoRightCommentClick(hasRight, v));
        } else {
            commentScoreText.setVisibility(View.VISIBLE);
            // One decimal place, so an average of 4.36 shows as 4.4; the bar gets the unrounded
            // value.
            commentScoreText.setText(String.format("%.1f", stats.getAvgScore()));
            commentScoreBar.setVisibility(View.VISIBLE);
            commentScoreBar.setScore(stats.getAvgScore());
            commentNum.setText(String.format("%d人评分", stats.getScoreCount()));
            commentNum.setOnClickListener((v) -> onCommentClick(hasRight, v));
        }
    }

    /**
     * Handler for a book with no ratings: only users allowed to comment reach the comment
     * composer. The click is reported to Sensors whichever branch runs.
     */
    private void onNoRightCommentClick(boolean hasRight, View view) {
        if (hasRight) {
            openEmptyCommentPage();
        } else {
            ToastUtils.showShort(R.string.vip_has_no_comment_right);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCommentClick(boolean hasRight, View view) {
        openCommentPage(hasRight);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Splits the comma-separated category title and writes up to three of the pieces into the
     * first three children of the flow layout. Each child must be a FrameLayout whose first child
     * is a TextView.
     */
    private void updateCategories(EBookItemBean ebookItem) {
        String catTitle = ebookItem.getCatTitle();
        boolean hasCategoryTitle = CollectionUtils2.isNotEmpty(catTitle);
        String[] categories = hasCategoryTitle ? catTitle.split(",") : null;

        if (hasCategoryTitle && CollectionUtils2.isNotEmpty(categories)) {
            // For example "a,b,c,d" fills only three slots; slots past the category count are left
            // with whatever visibility they already have.
            for (int i = 0; i < 3 && i < categories.length; i++) {
                FrameLayout itemView = (FrameLayout) category.getChildAt(i);
                TextView text = (TextView) itemView.getChildAt(0);
                text.setText(categories[i]);
                itemView.setVisibility(View.VISIBLE);
            }
            category.setVisibility(View.VISIBLE);
        } else {
            category.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the action panels to their non-member defaults, then hides or shows them by flag. For
     * example, a free book for a non-member hides the membership prompt and the buy-or-apply area
     * and shows the read button.
     */
    private void updateActionButtons(EBookItemBean ebookItem, boolean isMember) {
        boolean isPaid = ebookItem.isPaid();
        boolean isFree = ebookItem.isFree();

        // Resetting first matters because this runs again on every reload, and the rules below
        // only hide or show panels.
        memberReadFree.setVisibility(View.GONE);
        knowMember.setVisibility(View.VISIBLE);
        nonmemberPanel.setVisibility(View.VISIBLE);
        readFreeOrBuyOrApplyMember.setVisibility(View.VISIBLE);
        readBtn.setVisibility(View.GONE);

        if (isMember) {
            memberReadFree.setVisibility(View.VISIBLE);
        }
        if (isPaid || isMember) {
            nonmemberPanel.setVisibility(View.GONE);
        }
        if (isFree || isMember) {
            knowMember.setVisibility(View.GONE);
        }
        if (isFree || isPaid) {
            readFreeOrBuyOrApplyMember.setVisibility(View.GONE);
            readBtn.setVisibility(View.VISIBLE);
        }

        // The member type names are fetched separately and fill the label asynchronously; with no
        // required types the label is left unchanged.
        if (CollectionUtils2.isNotEmpty(requiredMemberTypes)) {
            MemberRepository.getInstance().getMemberInfos(requiredMemberTypes)
                    .subscribe(new ApiObserver<List<MemberInfo>>(this) {
                        @Override
                        public void onData(List<MemberInfo> memberInfos) {
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < memberInfos.size(); i++) {
                                MemberInfo memberInfo = memberInfos.get(i);
                                if (memberInfo != null) {
                                    // Null entries are skipped and the names are joined by "/", so
                                    // names A and B give "A/B" followed by the fixed suffix.
                                    if (sb.length() > 0) {
                                        sb.append("/");
                                    }
                                    sb.append(memberInfo.getMemberName());
                                }
                            }
                            sb.append("会员免费查看电子书");
                            memberType.setText(sb.toString());

                        }
                    });
        }

        EventTracker.logEvent(40011602L, new Object[]{
                "member", isMember,
                "list_name", concreteCategoryName});
    }

    /**
     * The dialog receives the shared member type list and the book id, which it uses to build its
     * membership pay route.
     */
    @OnClick(R.id.applyMember)
    void onClickApplyMember() {
        KnowMemberDialog dialog = new KnowMemberDialog(this, getDialogManager());
        dialog.setMemberTypes(requiredMemberTypes);
        dialog.setEbookId(ebookId);
        dialog.show();
        EventTracker.logEvent(40011605L, new Object[0]);
    }

    /**
     * Builds a Product from the loaded book and opens the ebook pay route with it. loadDiscount is
     * called on the product before it is passed on.
     */
    @OnClick(R.id.buyNow)
    void onClickBuyNow() {
        final EBookItemBean ebook = ebookItem;
        Product product = new Product();
        product.setTitle(ebook.getTitle());
        product.setProductId(ebook.getEBookContentId());
        product.setPrice((float) ebook.getPrice());
        product.setPayPrice((float) ebook.getPayPrice());
        product.setContentType(18);
        PayProductPresenter presenter = new PayProductPresenter();
        presenter.loadDiscount(product);
        Router.getInstance().open(this, new RouteRequest.Builder()
                .setUrl("/member/ebook/pay")
                .putParam("productInfo", product)
                .build());
        EventTracker.logEvent(40011604L, new Object[0]);
        // The tracking event waits for the membership answer, so it may be sent after the pay page
        // has opened.
        checkMemberAccess(requiredMemberTypes, b -> trackBuyClick(b));
    }

    private void trackBuyClick(Boolean isMember) {
        EBookTracker.track("fb_vip_ebook_buyclick", fromMemberType, ebookItem, getIntent(), isMember);
    }

    /**
     * The first required member type, or 0 when there is none, goes into the source tag; for type
     * 3 and book 42 it is "ebook_detailpage_3_42".
     */
    @OnClick(R.id.knowMember)
    void onClickKnowMember() {
        int memberTypeId = !requiredMemberTypes.isEmpty() ? requiredMemberTypes.get(0) : 0;
        String from = "ebook_detailpage_" + memberTypeId + "_" + ebookId;
        EBookRouter.openMemberPay(this, requiredMemberTypes, from);
        EventTracker.logEvent(40011606L, new Object[0]);
    }

    @OnClick(R.id.readBtn)
    void onClickReadBtn() {
        openReader();
        EventTracker.logEvent(40011607L, new Object[0]);
    }

    @OnClick(R.id.memberReadFree)
    void onClickMemberReadFree() {
        openReader();
        EventTracker.logEvent(40011603L, new Object[0]);
    }

    @OnClick(R.id.backBtn)
    void clickBackBtn() {
        finish();
    }

    /**
     * Asks the server to add or remove the favorite based on the current local flag.
     */
    @OnClick(R.id.titleBarStar)
    void clickTitleBarStar() {
        int ebookContentId = ebookItem.getEBookContentId();
        // 2 removes the favorite, 1 adds it
        int operation = ebookItem.isFavorite() ? 2 : 1;
        VipEBookApis.create().favoriteOperate(ebookContentId, operation)
                .subscribe(new ApiObserver<BaseRsp<Boolean>>() {
                    @Override
                    public void onData(BaseRsp<Boolean> rsp) {
                        // Local state and the star icon change only when the server reports
                        // success with data true; any other result leaves both unchanged.
                        if (rsp.isSuccess() && rsp.getData() != null && rsp.getData() == true) {
                            ebookItem.setFavorite(!ebookItem.isFavorite());
                            updateFavoriteStar(ebookItem);
                        }
                    }
                });
    }

    /**
     * Builds the share content from the loaded book and a link built for ebookId, then shows a
     * share dialog offering channels 0 to 4.
     */
    @OnClick(R.id.titleBarShare)
    void clickTitleBarShare() {
        ShareInfo shareInfo = new ShareInfo();
        String url = EbookLinks.urlBuilder.buildEbookUrl(ebookId);
        String title = ebookItem.getTitle();
        shareInfo.setTitle(title);
        shareInfo.setText(title + " " + url);
        shareInfo.setDescription(ebookItem.getDesc());
        shareInfo.setJumpUrl(url);
        shareInfo.setThumbUrl(ebookItem.getCover());

        new ShareDialog(this, dialogManager,
                (type) -> buildShareItem(shareInfo, type),
                new int[]{0, 1, 2, 3, 4}
        ) {
            @Override
            public ShareChannel.ShareCallback createCallback(int channelType) {
                // Wraps the dialog's own callback so its normal success handling runs first, then
                // a share-success event is logged.
                return new ForwardingShareCallback(super.createCallback(channelType)) {
                    @Override
                    public void onSuccess(ShareInfo shareInfo) {
                        super.onSuccess(shareInfo);
                        EventTracker.logEvent(40011629L, new Object[0]);
                    }
                };
            }
        }.show2(true);

        // This event is logged when the dialog opens, separately from the success event.
        EventTracker.logEvent(40011628L, new Object[0]);
    }

    private static ShareChannel.ShareInfoSource buildShareItem(ShareInfo shareInfo, Integer type) {
        return ShareChannels.createSource(shareInfo, type);
    }


    /**
     * Opens the reader at once; the read event follows the membership answer, as for buy clicks.
     */
    private void openReader() {
        EBookRouter.openEbookView(this, ebookId, ebookUrl);
        checkMemberAccess(requiredMemberTypes, b -> trackReadClick(b));
    }

    private void trackReadClick(Boolean isMember) {
        EBookTracker.track("fb_vip_ebook_read", fromMemberType, ebookItem, getIntent(), isMember);
    }

    /**
     * Request code 100 matches the check in onActivityResult, so an OK return reloads this page.
     */
    private void openCommentPage(boolean hasRight) {
        EBookRouter.openCommentList(this, ebookId, ebookItem.getTitle(),
                ebookItem.getEBookScoreStats(), hasRight, 100);
    }

    /**
     * Opens the composer with a starting score of 0 under the same request code 100.
     */
    private void openEmptyCommentPage() {
        EBookRouter.openCommentCreate(this, ebookId, 0.0f, 100);
    }

    /**
     * Above 10000 the count is shown in units of ten thousand with two decimals and the
     * ten-thousand suffix, so 25300 shows "2.53"; exactly 10000 still shows the plain number.
     */
    private void updateReadingVolume(int readingVolume) {
        if (readingVolume > 10000) {
            String volume = String.format(Locale.getDefault(),"%.2f", readingVolume * 1.0 / 10000);
            this.readingVolume.setText(volume);
            this.readingVolumeDesc.setText("万人已阅读");
        } else {
            this.readingVolume.setText(String.valueOf(readingVolume));
            this.readingVolumeDesc.setText("人已阅读");
        }
    }

    /**
     * Membership prompt dialog. setMemberTypes must be called before a tap on its membership
     * button, because that handler reads memberTypes.
     */
    static final class KnowMemberDialog extends BaseDialog {

        private long ebookId;
        ArrayList<Integer> memberTypes;

        KnowMemberDialog(Context context, DialogManager dialogManager) {
            super(context, dialogManager, null);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.vip_ebook_detail_know_member_dialog);
            // A tap anywhere on the root view closes the dialog.
            findViewById(R.id.rootView).setOnClickListener(this::onCloseClick);
            findViewById(R.id.knowMember).setOnClickListener(this::onKnowMemberClick);
        }

        private void onCloseClick(View v) {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Builds a source tag like the activity's, with prefix "ebook_pagepop_", opens the
         * membership pay page, then closes the dialog.
         */
        private void onKnowMemberClick(View v) {
            int memberTypeId = !memberTypes.isEmpty() ? memberTypes.get(0) : 0;
            String from = "ebook_pagepop_" + memberTypeId + "_" + ebookId;
            EBookRouter.openMemberPay(v.getContext(), memberTypes, from);
            dismiss();
            EventTracker.logEvent(40011608L, new Object[0]);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Stores the caller's list itself, so later changes to that list are visible here.
         */
        public void setMemberTypes(ArrayList<Integer> memberTypes) {
            this.memberTypes = memberTypes;
        }

        public void setEbookId(long ebookId) {
            this.ebookId = ebookId;
        }
    }
}
