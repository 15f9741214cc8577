/*
 * Screen for buying an interview remark product. onCreate attaches a shared BasePayViewModel wired
 * to a PayPresenter, reads it back as payHelper, and then has InterviewRemarkProductPresenter load
 * the product list. When products arrive, a three-column grid is built with a full-width payment
 * options row at the end. The first product flagged selected becomes payHelper's selection, and
 * the pay button is rebound with the pay fee each time the discount info changes. Tapping a
 * product moves the selection in both the list items and payHelper, and the pay button starts
 * payment through payHelper.
 */
package com.vallenix.android.module.interview_qa.pay.remark;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.interview_qa.R;
import com.vallenix.android.module.pay.data.DiscountInfo;
import com.vallenix.android.module.pay.huabei.pay.PayPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.BasePayViewModel;
import unnamed.ChineseNumberFormatter;
import unnamed.DimenUtils;
import unnamed.EventTracker;
import unnamed.InterviewRemarkProductPresenter;
import unnamed.InterviewRemarkProductViewHolder;
import unnamed.LocalBroadcast;
import unnamed.PayCallbackImpl;
import unnamed.PayOptionViewHolder;
import unnamed.SelectableProduct;
import unnamed.ViewBinder;
import unnamed.WindowUtils;
import androidx.lifecycle.ViewModelProviders;

public class InterviewRemarkPayActivity extends BaseActivity {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private BasePayViewModel payHelper;
    private InterviewRemarkProductPresenter viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is locked on every API level except 26, where the requested orientation is left
        // as it is.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Both callbacks read payHelper, which is only assigned below; they fire during a pay
        // action, and the pay button's listener is only set after products and discount info
        // arrive. Both log the selected product's title, so a product must be selected by then.
        BasePayViewModel.attach(this, new PayPresenter(this, new PayCallbackImpl(this, null) {
            @Override
            public void onStart() {
                super.onStart();
                EventTracker.logEvent(
                        10012764L,
                        "type",
                        ((InterviewRemarkProductInfo) payHelper.getSelectedProduct().getValue().getProduct()).getTitle()
                );
            }

            @Override
            public void onOrderCreated(String orderId) {
                super.onOrderCreated(orderId);
                //通知VIP状态
                LocalBroadcast.getInstance(getSelf()).sendBroadcast(new Intent("sync.member.status"));
                EventTracker.logEvent(
                        10012765L,
                        "type",
                        ((InterviewRemarkProductInfo) payHelper.getSelectedProduct().getValue().getProduct()).getTitle()
                );
            }
        }));

        // Must follow the attach call above, because the callbacks and bindViewModel all use the
        // instance read back here.
        payHelper = BasePayViewModel.of(this);
        bindViewModel();

        EventTracker.logEvent(10012763L);
    }

    private void bindViewModel() {
        viewModel = ViewModelProviders.of(this).get(InterviewRemarkProductPresenter.class);
        // onProductsLoaded is delivered through a lifecycle-bound observer, so it only runs while
        // this activity is active.
        viewModel.getProductList().observe(this, this::onProductsLoaded);
        viewModel.loadProductList();
    }

    /**
     * Runs for each emitted list, and each run builds and installs a fresh adapter over that list.
     */
    private void onProductsLoaded(List<InterviewRemarkProductInfo> products) {
        new ProductAdapter(payHelper, products).setupGrid(recyclerView);

        // Only the first product flagged selected becomes the initial choice. If none is flagged,
        // no selection is set here.
        for (InterviewRemarkProductInfo info : products) {
            if (info.isSelected()) {
                payHelper.setSelectedProduct(new SelectableProduct<>(info));
                break;
            }
        }

        // The total and the click listener are set only when discount info arrives, so the button
        // has no listener before that.
        ViewBinder pb = new ViewBinder(findViewById(R.id.pay_btn));
        payHelper.getDiscountInfo().observe(this, info -> updateTotalPrice(pb, info));
    }

    /**
     * Each discount update rewrites the total, formatted from getPayFee with a precision argument
     * of 2, and sets the click listener again.
     */
    private void updateTotalPrice(ViewBinder pb, DiscountInfo info) {
        pb
                .setText(R.id.pay_total_money, (CharSequence) ChineseNumberFormatter.format(info.getPayFee(), 2))
                .setOnClickListener(R.id.pay_btn, this::onPayClick);
    }

    /**
     * Pays for whatever product payHelper currently holds, then reports the click to Sensors Data
     * auto-tracking.
     */
    private void onPayClick(View view) {
        payHelper.pay();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.interview_remark_pay_activity;
    }

    /**
     * Draws the content under a transparent status bar with the light-status-bar style applied.
     */
    @Override
    public void initStatusBar() {
        WindowUtils.setStatusBarTransparent(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());
    }

    @Override
    public int getBackgroundColorRes() {
        return android.R.color.transparent;
    }

    /**
     * Adapter with two view types. Type 1 is a product cell at each position below
     * products.size(), and type 2 is the single trailing payment options row. It shares the
     * product list with the activity and changes each item's selected flag in place.
     */
    static class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final BasePayViewModel payHelper;
        private final List<InterviewRemarkProductInfo> products;

        private ProductAdapter(BasePayViewModel payHelper,
                               List<InterviewRemarkProductInfo> products) {
            this.payHelper = payHelper;
            this.products = products;
        }

        public void setupGrid(RecyclerView rv) {
            // With 5 products, positions 0 to 4 take one span each and fill a row of 3 and a row
            // of 2. Position 5, the payment row, takes all 3 spans.
            GridLayoutManager gln = new GridLayoutManager(rv.getContext(), 3);
            gln.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 底部是封底的布局，占全部的 span，顶部是各个商品，占一个 span
                    return position < products.size() ? 1 : 3;
                }
            });
            rv.setLayoutManager(gln);
            rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);

                    int position = parent.getChildAdapterPosition(view);

                    // Only product cells get spacing: 8dp on the sides, 10dp on top and 15dp
                    // below, with a 15dp outer margin on the first and last columns.
                    if (getItemViewType(position) == 1) {
                        outRect.left = DimenUtils.dp2px(8);
                        outRect.right = DimenUtils.dp2px(8);
                        outRect.top = DimenUtils.dp2px(10);
                        outRect.bottom = DimenUtils.dp2px(15);

                        // The column can be derived from the position because every product takes
                        // one span and products fill from position 0. Position 4 is column 1 and
                        // keeps 8dp on both sides, while position 5 is column 2 and gets a 15dp
                        // right margin.
                        int x = position % 3;

                        if (x == 0) {
                            outRect.left = DimenUtils.dp2px(15);
                        } else if (x == 2) {
                            outRect.right = DimenUtils.dp2px(15);
                        }

                        // Rows after the first drop their top gap and rely on the 15dp bottom gap
                        // of the row above.
                        if (position >= 3) {
                            outRect.top = 0;
                        }
                    }
                }
            });
            rv.setAdapter(this);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            // Any view type other than 2 gets a product cell.
            if (i != 2) {
                return new InterviewRemarkProductViewHolder(parent, R.layout.interview_remark_pay_product_item_view);
            }

            // The payment options row receives payHelper directly.
            return new PayOptionViewHolder(parent, payHelper);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only product cells are bound here. The click listener captures the position at bind
            // time, and the rebind after notifyDataSetChanged keeps it current.
            if (holder instanceof InterviewRemarkProductViewHolder) {
                ((InterviewRemarkProductViewHolder) holder).refreshState(products.get(position));
                holder.itemView.setOnClickListener(v -> selectItem(position, v));
            }
        }

        /**
         * Clears the flag on every other product and sets it on the tapped one. payHelper only
         * gets a new SelectableProduct when the tapped product was not already selected, so
         * tapping the current choice again changes nothing there. notifyDataSetChanged then
         * rebinds every cell so that refreshState shows the new flags.
         */
        private void selectItem(int position, View v) {
            for (int i = 0; i < products.size(); i++) {
                InterviewRemarkProductInfo product = products.get(i);
                if (i != position) {
                    product.setSelected(false);
                } else {
                    if (!product.isSelected()) {
                        product.setSelected(true);
                        payHelper.setSelectedProduct(new SelectableProduct<>(product));
                    }
                }
            }
            notifyDataSetChanged();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public int getItemViewType(int position) {
            // The one position past the last product, products.size(), is the payment row.
            if (position >= products.size()) {
                return 2;
            }
            return 1;
        }

        @Override
        public int getItemCount() {
            // + 1 是添加底部的支付选项
            return products.size() + 1;
        }
    }
}
