/*
 * Lists the products the user can buy, with a numbered help text and a renewal tip. It starts from
 * the product list cached in the in-memory store. A loader then forces a refresh of the login
 * user, fetches the product list, writes it back to that cache and renders the tip and the product
 * panel. Tapping a product opens PayActivity with the product as JSON plus a quantity computed
 * from the whole list. Cancelling the loading dialog arrives as a DIALOG_CANCELED broadcast and
 * closes the screen.
 */
package com.vallenix.android.kyzz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import unnamed.BroadcastRegistry;
import unnamed.DialogCancelIntent;
import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.loader.FbLoaderCallback;
import unnamed.DateFormatUtils;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.api.GetUserApi;
import com.vallenix.android.kyzz.api.ListProductApi;
import com.vallenix.android.business.tiku.common.model.Course;
import com.vallenix.android.kyzz.data.Product;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.kyzz.ui.bar.BackBar;
import com.vallenix.android.kyzz.ui.product.ProductPanel;
import com.vallenix.android.kyzz.util.ProductUtils;

import java.util.List;

public class ProductActivity extends BaseActivity {
    @ViewId(R.id.text_desc)
    private TextView descView;
    @ViewId(R.id.title_bar)
    private BackBar titleBar;
    @ViewId(R.id.product_panel)
    private ProductPanel productPanel;
    @ViewId(R.id.text_renue)
    private TextView renueView;

    private List<Product> products;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Seeds the list from the in-memory cache; saveData replaces it with the freshly loaded
        // list.
        this.products = getDataSource().getMemStore().getProducts();
        initView();
        initLoader(savedInstanceState);
    }
    private void initView() {
        // index numbers each help line, so the numbering stays continuous whether or not the
        // course-set line is present. With several courses the lines are 1 course set, 2 charge, 3
        // platform; with a single course the charge line starts at 1.
        StringBuilder sb = new StringBuilder();
        int index = 1;
        String base = "、";
        if (getCourseLogic().isMultiCourse()) {
            Course[] cs = getCourseLogic().getAll();
            // Null or empty course data closes the screen with a toast, and the return skips the
            // rest of the view setup.
            if (cs == null || cs.length <= 0) {
                finish();
                UIUtils.toast("课程信息不正确");
                return;
            }

            // Joins course names with "、"; for names A, B, C this gives "A、B、C". cs[0] is safe
            // because the check above rules out an empty array.
            String localString = cs[0].getName();
            for (int i = 1; i < cs.length; i++ ) {
                localString += "、" + cs[i].getName();
            }

            sb.append(index++).append(base).append(getString(R.string.product_help_desc_course_set, localString)).append("\n");
        }
        sb.append(index++).append(base).append(getString(R.string.product_help_desc_charge)).append("\n");
        sb.append(index++).append(base).append(getString(R.string.product_help_desc_platform));
        descView.setText(sb.toString());
        titleBar.setTitle(getString(R.string.product_title));
    }


    private void initLoader(Bundle savedInstanceState) {
        getSupportLoaderManager().initLoader(2, savedInstanceState, new FbLoaderCallback<List<Product>>() {
            @Override
            protected FbContextDelegate getContextDelegate() {
                return mContextDelegate;
            }

            @Override
            protected Class<? extends FbProgressDialogFragment> getDialogClass() {
                return LoadingProductDialog.class;
            }

            @Override
            protected List<Product> innerLoadData() throws Exception {
                //强制刷新一次用户信息
                GetUserApi api = new GetUserApi(AppConfig.getInstance().getCourseSet().getId(), getUserLogic().getLoginUserId()) {};
                User user = api.syncCall(getActivity());
                getUserLogic().saveLoginUser(user);
                ListProductApi productApi = new ListProductApi();
                List<Product> ps = productApi.syncCall(ProductActivity.this);
                // Caching the list lets the next onCreate start from it instead of an older copy.
                getDataSource().getMemStore().saveProducts(ps);
                return ps;
            }

            @Override
            protected void saveData(List<Product> data) {
                products = data;
            }

            @Override
            protected List<Product> getData() {
                return products;
            }

            @Override
            protected void onLoaded() {
                // Reads the user saved during innerLoadData rather than the loader result, which
                // holds only products.
                User user = getUserLogic().getLoginUser();
                String expireTimeStr = DateFormatUtils.formatChineseDateTime(user.getExpireTime());
                // Expired and still-valid accounts get different tip strings, each filled with the
                // same formatted expiry time.
                if (getUserLogic().isUserExpired()) {
                    renueView.setText(getString(R.string.product_tip_expired, expireTimeStr));
                } else {
                    renueView.setText(getString(R.string.product_tip_always, expireTimeStr));
                }

                productPanel.renderView(products);
                // The click delegate is attached only after the panel is rendered with the loaded
                // list.
                productPanelDelegate.delegate(productPanel);
            }
        });
    }
    public static class LoadingProductDialog extends ProgressDialogFragment {
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Adds DIALOG_CANCELED to the receivers from the base registry, so onBroadcast gets dialog
        // cancellations.
        return super.createBroadcastRegistry().addReceiver("DIALOG_CANCELED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogCancelIntent dialogCancelIntent = new DialogCancelIntent(intent);
            // match limits closing the screen to cancellations of this activity's
            // LoadingProductDialog; other canceled dialogs are ignored.
            if (dialogCancelIntent.match(this, LoadingProductDialog.class)) {
                finish();
            }
        } else {
            // Every other action is passed to the base handling.
            super.onBroadcast(intent);
        }
    }

    /**
     * Built when the activity is constructed, so it already exists when onLoaded attaches it.
     */
    private ProductPanel.ProductPanelDelegate productPanelDelegate = new ProductPanel.ProductPanelDelegate() {
        @Override
        public void onProductClick(Product product) {
            getStatistics().logProductClick(product);
            Intent intent = new Intent(ProductActivity.this, PayActivity.class);
            intent.putExtra("product", product.writeJson());
            // The quantity comes from both the full products list and the chosen product, so it
            // depends on the list that is loaded at click time.
            intent.putExtra("quantity", ProductUtils.getProductQuantity(products, product));
            startActivity(intent);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product;
    }
}
