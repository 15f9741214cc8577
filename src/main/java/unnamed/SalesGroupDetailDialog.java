/*
 * Shows a sales element group's details in a dialog. For an FbActivity it shows a loading
 * indicator, requests the group by id with the observer bound to requestHost, then dismisses the
 * loading and opens a dialog with the group's title and its element list. Tapping the backdrop
 * container or the close button dismisses the dialog; on error only the loading is dismissed,
 * after the default error handling.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.business.salecenter.data.ProductDescription;
import com.vallenix.android.business.sales_view.SalesApis;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class SalesGroupDetailDialog {
    public static void showSaleGroupDetail(Context context, LifecycleOwner requestHost, long id) {

        Activity activity = ContextUtils2.getActivity(context);

        // Other activities return without a request, since both the loading indicator and the
        // dialog rely on FbActivity's dialog manager.
        if (!(activity instanceof FbActivity)) {
            return;
        }

        FbActivity fbActivity = (FbActivity) activity;
        fbActivity.getDialogManager().showLoading(fbActivity, "");

        SalesApis.create().getDetail(id).subscribe(new ApiObserverNew<BaseRsp<ProductDescription.SaleElementGroup>>(requestHost) {
            @Override
            public void onData(BaseRsp<ProductDescription.SaleElementGroup> rsp) {
                fbActivity.getDialogManager().dismissLoading();
                ProductDescription.SaleElementGroup saleElementGroup = rsp.getData();

                // The dialog is created only after the data arrives, so its onCreate can read
                // saleElementGroup directly.
                new BaseDialog(context, fbActivity.getDialogManager(), null) {

                    @Override
                    public void onCreate(Bundle savedInstanceState) {
                        super.onCreate(savedInstanceState);
                        setContentView(R.layout.sales_group_detail_common_dialog);

                        findViewById(R.id.dialog_container).setOnClickListener(this::onDialogContainerClick);
                        findViewById(R.id.close).setOnClickListener(this::onCloseClick);
                        ((TextView) findViewById(R.id.title)).setText(saleElementGroup.getTitle());

                        RecyclerView RecyclerView = findViewById(R.id.detail_list);

                        SalesViewHelper.setupSalesViewWithListener(RecyclerView, saleElementGroup.getElements(), new SalesListener() {

                        });
                    }

                    private void onDialogContainerClick(View view) {
                        dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }

                    private void onCloseClick(View view) {
                        dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                }.show();
            }

            @Override
            public void handleError(Throwable throwable) {
                // The loading is dismissed after the base handling so that it does not stay up
                // when the request fails.
                super.handleError(throwable);
                fbActivity.getDialogManager().dismissLoading();
            }
        });

    }
}
