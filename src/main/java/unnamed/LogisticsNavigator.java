/*
 * Fetches a group's delivery summary from the group-buy API and, on success, opens the logistics
 * detail page with a LogisticsItem built from the response. A loading dialog covers the request
 * and is dismissed on both data and error. buildDeliveryUrl supplies the item's page URL, starting
 * from the API base URL.
 */
package unnamed;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.address.logistics.data.LogisticsItem;
import com.vallenix.android.module.kaoyan.groupbuy.GroupBuyApis;
import com.vallenix.android.module.kaoyan.groupbuy.history.GroupBuyDeliveryData;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;

public class LogisticsNavigator {

    /**
     * A null response or null data only dismisses the loading dialog; no page opens and no message
     * is shown.
     */
    public static void openDeliveryDetail(FbActivity activity, String coursePrefix, int groupId, int productId) {
        activity.getDialogManager().showLoading(activity, null);

        GroupBuyApis.create(coursePrefix)
                .groupDeliverySummary(groupId, productId)
                .subscribe(new ApiObserver<BaseRsp<GroupBuyDeliveryData>>() {
                    @Override
                    public void onData(BaseRsp<GroupBuyDeliveryData> rsp) {
                        activity.getDialogManager().dismissLoading();
                        if (rsp == null || rsp.getData() == null) {
                            return;
                        }
                        GroupBuyDeliveryData delivery = rsp.getData();
                        LogisticsItem logisticsItem = new LogisticsItem();
                        // The delivery's id and name fill the order id and company fields.
                        logisticsItem.setLogisticsOrderId(delivery.getId());
                        logisticsItem.setLogisticsCompany(delivery.getName());
                        logisticsItem.setLogisticsUrl(LogisticsNavigator.buildDeliveryUrl(coursePrefix, groupId, productId));
                        RouteRequest request = new RouteRequest.Builder()
                                .setUrl("/logistics/detail")
                                .putParam("logisticsInfo", logisticsItem)
                                .build();
                        Router.getInstance().open(activity, request);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        activity.getDialogManager().dismissLoading();
                        String msg = null;
                        if (e instanceof ApiFailException) {
                            msg = ((ApiFailException) e).getMsg();
                        }
                        ToastUtils.showShort(CollectionUtils2.isEmpty(msg) ? "加载失败" : msg);
                    }
                });
    }

    /**
     * The four %s slots take, in order, the base URL, coursePrefix, groupId and productId; %s
     * prints the ints as decimal text.
     */
    public static String buildDeliveryUrl(String coursePrefix, int groupId, int productId) {
        return String.format("%s/android/%s/group/delivery?activityId=%s&groupId=%s", ApiUrls.getBaseUrl(),
                coursePrefix, groupId, productId);
    }
}
