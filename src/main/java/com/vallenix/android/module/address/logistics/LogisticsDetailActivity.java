/*
 * Loads the shipments of an order and shows them through ProductExpressAdapter, with a progress
 * bar while loading and a message on failure or when nothing was sent. There are two sources. When
 * logisticsInfo is present, the old endpoint at its URL is queried and convertResponse wraps the
 * result in one ProductExpress; otherwise the newer endpoint is queried by productSetId. Both
 * paths end in the same observer, which chooses between showing the list and showing the error
 * text.
 */
package com.vallenix.android.module.address.logistics;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.address.AddressApis;
import com.vallenix.android.module.address.R;
import com.vallenix.android.module.address.logistics.data.LogisticsItem;
import com.vallenix.android.module.address.logistics.data.ProductExpress;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import io.reactivex.Observable;
import unnamed.CollectionUtils2;
import unnamed.SpacingItemDecoration;

public class LogisticsDetailActivity extends BaseActivity {

    @BindView(R.id.error_message)
    TextView errorMessageView;
    @BindView(R.id.recycler_list)
    RecyclerView recyclerView;
    @BindView(R.id.loading)
    ProgressBar loading;
    @RequestParam
    LogisticsItem logisticsInfo;
    @RequestParam
    String productSetId;
    @RequestParam
    List<ProductExpress.ProductSet> productSets;
    ProductExpressAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the "data" parcelable extra when logisticsInfo was not supplied.
        // loadLogistics picks the endpoint based on this field.
        if (logisticsInfo == null) {
            logisticsInfo = getIntent().getParcelableExtra("data");
        }
        initRecyclerView();
        loadLogistics();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_logistics_detail;
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ProductExpressAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacingItemDecoration(-10, 1));
    }

    private void loadLogistics() {
        // Resets to the loading state on each call by hiding the error and showing the progress
        // bar. The list keeps its current contents until a response arrives.
        errorMessageView.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        Observable<BaseRsp<List<ProductExpress>>> apiRequest =
                logisticsInfo != null ?
                        AddressApis.getInstance().getLogisticsDetailOldApi(logisticsInfo.getLogisticsUrl()).map(this::convertResponse) :
                        AddressApis.getInstance().getLogisticsDetail(productSetId);
        apiRequest.subscribe(new ApiObserverNew<BaseRsp<List<ProductExpress>>>() {
            @Override
            public void onData(BaseRsp<List<ProductExpress>> data) {
                loading.setVisibility(View.GONE);
                // An empty list shows the not-sent tip and clears the adapter. recyclerView is
                // made visible only in the non-empty branch, because showError hides it.
                if (CollectionUtils2.isEmpty(data.getData())) {
                    showError(R.string.logistics_detail_not_send_tip);
                    adapter.setProducts(null);
                }
                else {
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setProducts(data.getData());
                }
            }

            @Override
            public void handleError(Throwable e) {
                loading.setVisibility(View.GONE);
                showError(R.string.logistics_detail_query_error);
            }
        });
    }

    /**
     * Copies code and msg. When the old response carries items, it builds a single ProductExpress
     * from the company and order id in logisticsInfo, the productSets parameter and the response
     * list. Because the result holds exactly one item, ProductExpressAdapter marks it expanded and
     * hides its toggle. With no items the data is left unset.
     */
    private BaseRsp convertResponse(BaseRsp original) throws Exception {
        BaseRsp target = new BaseRsp();
        target.setCode(original.getCode());
        target.setMsg(original.getMsg());
        if (CollectionUtils2.isNotEmpty((Collection) original.getData())) {
            ProductExpress expressInfo = new ProductExpress(logisticsInfo.getLogisticsCompany(),
                    logisticsInfo.getLogisticsOrderId(),
                    productSets,
                    (List) original.getData());
            List targetData = new ArrayList();
            targetData.add(expressInfo);
            target.setData(targetData);
        }
        return target;
    }

    private void showError(int stringId) {
        recyclerView.setVisibility(View.GONE);
        errorMessageView.setVisibility(View.VISIBLE);
        errorMessageView.setText(stringId);
    }
}
