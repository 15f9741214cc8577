/*
 * Drives the lecture detail screen. loadDetail creates the purchase flow and view, shows a loading
 * dialog, observes the detail LiveData and starts a load. Each detail emission binds the view; the
 * first one also decides whether recommended coupons are fetched, and purchase clicks forward to
 * PurchaseCallback with the shared LecturePurchaseFlow. onActivityResult reacts to request code
 * 111, the code LecturePurchaseFlow uses for the pay page. loadDetail must run before release or
 * onActivityResult, since they use fields it sets.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.pay.data.LectureRecCoupons;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.detail.LectureDetailView;
import com.vallenix.android.ke.detail.LectureSPUDetail;
import com.vallenix.android.ke.detail.banner.Banner;
import com.vallenix.android.ke.detail.coupon.CouponDialogFragment;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

import java.util.Iterator;

public class LectureDetailPresenter {
    private LecturePurchaseFlow purchaseFlow;
    private final String kePrefix;
    private final String source;
    private FbActivity activity;
    private LectureDetailView detailView;
    private int courseId;
    private int initialPage;
    /**
     * Used by getDetailViewModel so the presenter and the purchase flow get the same keyed
     * ViewModel.
     */
    private final ViewModelProvider.Factory viewModelFactory;
    private CouponViewModel couponViewModel;
    // 0: not decided yet, 1: coupons are offered, 2: coupons are skipped
    private int purchaseState = 0;

    public interface PurchaseCallback {
        void onPurchase(LectureSPUDetail lectureSPUDetail, LecturePurchaseFlow lecturePurchaseFlow, boolean hasAddress);

        void onDeferPurchase(LectureSPUDetail lectureSPUDetail, LecturePurchaseFlow lecturePurchaseFlow, boolean hasAddress);
    }

    public LectureDetailPresenter(FbActivity activity, String kePrefix, String source, int courseId, int initialPage, ViewModelProvider.Factory viewModelFactory) {
        this.activity = activity;
        this.kePrefix = kePrefix;
        this.source = source;
        this.courseId = courseId;
        this.initialPage = initialPage;
        this.viewModelFactory = viewModelFactory;
    }

    public void loadDetail(final PurchaseCallback callback, final String cpsXid, final int cardId) {
        // purchaseFlow and detailView are assigned before observing, because LiveData may deliver
        // a held value at once and handleDetailLoaded uses both.
        this.purchaseFlow = new LecturePurchaseFlow(this.kePrefix, this.source, getDetailViewModel());
        this.detailView = new LectureDetailView(this.activity, this.activity.findViewById(R.id.container), this.kePrefix, this.courseId);
        LectureSpuDetailViewModel viewModel = getDetailViewModel();
        this.couponViewModel = ViewModelProviders.of(this.activity).get(CouponViewModel.class);
        this.activity.getDialogManager().showLoading(this.activity, this.activity.getString(R.string.loading));
        // This observer stays attached, so every later load, such as after a free order or a
        // returned pay page, runs handleDetailLoaded and rebinds the view.
        viewModel.getDetailLiveData().observe(this.activity, detailData -> handleDetailLoaded(cpsXid, cardId, callback, detailData));
        observeDetail(viewModel);
        viewModel.load();
    }

    private void handleDetailLoaded(String cpsXid, int cardId, PurchaseCallback callback, LectureSPUDetail detailData) {
        if (detailData == null) {
            this.activity.getDialogManager().dismissLoading();
            ToastUtils.showShort(this.activity.getString(R.string.network_error));
            return;
        }
        // The state is decided only on the first non-null detail; later reloads keep it, so once a
        // click sets it to 2 they skip coupons.
        if (this.purchaseState == 0) {
            this.purchaseState = hasPurchasableLecture(detailData) ? 1 : 2;
        }
        if (1 == this.purchaseState) {
            // The loading dialog stays up until the coupon result arrives, where
            // showCouponsIfAvailable dismisses it.
            this.couponViewModel.loadCoupons(0, detailData.getChosenLecture().getId(), cpsXid).observe(this.activity,
                    coupons -> showCouponsIfAvailable(cardId, detailData, cpsXid, coupons));
        } else {
            this.activity.getDialogManager().dismissLoading();
        }
        this.detailView.bind(detailData, hasAddress -> onPurchaseClick(callback, detailData, hasAddress),
                hasAddress -> onDeferPurchaseClick(callback, detailData, hasAddress));
        // The requested page is applied once and then reset to 0, so a later reload does not jump
        // the pager back.
        if (this.initialPage != 0) {
            ((ViewPager) this.activity.findViewById(R.id.view_pager)).setCurrentItem(this.initialPage);
            this.initialPage = 0;
        }
    }

    private void showCouponsIfAvailable(int cardId, LectureSPUDetail detailData, String cpsXid, LectureRecCoupons data) {
        this.activity.getDialogManager().dismissLoading();
        // A null result, an empty template list, or a first template that cannot be received all
        // end with the loading dismissed and no dialog.
        if (data == null || CollectionUtils2.isEmpty(data.getCouponTemplates()) || !data.getCouponTemplates().get(0).isCanReceive()) {
            return;
        }
        this.activity.getLifecycleDelegate().showDialog(CouponDialogFragment.class, CouponDialogFragment.createArguments(data, cardId, this.kePrefix, this.source, detailData.getChosenLecture(), data.getRequestId(), data.getLogUrl(), cpsXid, detailData.getId()));
    }

    private Void onPurchaseClick(PurchaseCallback callback, LectureSPUDetail detailData, Boolean hasAddress) {
        // hasAddress arrives boxed and is unboxed here, so a null would throw; the state change
        // after the callback stops later reloads from offering coupons.
        callback.onPurchase(detailData, this.purchaseFlow, hasAddress.booleanValue());
        this.purchaseState = 2;
        CourseEvents.logDetailOperation(this.activity, "购买");
        return null;
    }

    private Void onDeferPurchaseClick(PurchaseCallback callback, LectureSPUDetail detailData, Boolean hasAddress) {
        callback.onDeferPurchase(detailData, this.purchaseFlow, hasAddress.booleanValue());
        this.purchaseState = 2;
        return null;
    }

    public void release() {
        // Clears the shared player manager before destroying the view; detailView is set in
        // loadDetail, so release needs that call first.
        FbVideoPlayerView.PlayerManager.getInstance().clear();
        this.detailView.onDestroy();
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // 111 matches the requestCode that LecturePurchaseFlow passes when opening the pay page.
        if (requestCode == 111) {
            LectureSpuDetailViewModel viewModel = getDetailViewModel();
            viewModel.load();
            // getValue returns whatever detail the LiveData holds at this moment; it supplies the
            // chosen lecture for the success dialog, and a null skips the dialog.
            LectureSPUDetail detail = viewModel.getDetailLiveData().getValue();
            // Returning true marks the result as handled, whatever the
            // result code.
            if (resultCode == Activity.RESULT_OK && detail != null) {
                this.purchaseFlow.onPurchaseSuccess(this.activity, detail.getChosenLecture());
            }
            return true;
        }
        return false;
    }

    /**
     * A one-shot observer that removes itself on the first emission, even a null one, so the
     * banner event is checked once per loadDetail.
     */
    private void observeDetail(final LectureSpuDetailViewModel viewModel) {
        viewModel.getDetailLiveData().observe(this.activity, new Observer<LectureSPUDetail>() {
            @Override
            public void onChanged(LectureSPUDetail data) {
                viewModel.getDetailLiveData().removeObserver(this);
                // Log once if any banner is a video
                if (data != null && !CollectionUtils2.isEmpty(data.getBanners())) {
                    Iterator<Banner> it = data.getBanners().iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        Banner banner = it.next();
                        if (banner.getMediaType() == 1) {
                            EventTracker.logEvent(20012021L, new Object[0]);
                            break;
                        }
                    }
                }
            }
        });
    }

    public LectureSpuDetailViewModel getDetailViewModel() {
        // Keying by class name inside the activity's store returns the same instance on each call
        // while that activity lives.
        return ViewModelProviders.of(this.activity, this.viewModelFactory).get(String.valueOf(LectureSpuDetailViewModel.class.getName()), LectureSpuDetailViewModel.class);
    }

    /**
     * Returns false whenever needsGuide is true, so a detail with a pending guide never gets
     * coupons; otherwise both the flag and a non-null chosen lecture are required.
     */
    private boolean hasPurchasableLecture(LectureSPUDetail detail) {
        if (SpecialGuideHelper.needsGuide(detail)) {
            return false;
        }
        return detail.isHasChosenLecture() && detail.getChosenLecture() != null;
    }
}
