/*
 * Builds analytics events for order creation and payment. Callers set the order id and items
 * through the chainable setters, then fire one of the two track methods. Both send the same
 * property map and differ only in their event and page ids.
 */
package unnamed;

import com.vallenix.android.module.pay.data.RequestOrder;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OrderTracker {

    private List<RequestOrder.Item> items;
    private String orderId;

    public OrderTracker setItems(List<RequestOrder.Item> items) {
        this.items = items;
        return this;
    }

    public OrderTracker setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public void trackOrderCreated() {
        Map<String, Object> properties = buildTrackParams();
        Map<String, String> eventInfo = new HashMap<>();
        eventInfo.put("event_id", "90001");
        eventInfo.put("page_id", "order.create");
        EventTracker2.sendEvent(eventInfo, properties, null);
    }

    public void trackOrderPaid() {
        Map<String, String> eventInfo = new HashMap<>();
        eventInfo.put("event_id", "90003");
        eventInfo.put("page_id", "order.paid");
        EventTracker2.sendEvent(eventInfo, buildTrackParams(), null);
    }

    /**
     * Each item becomes a map of its product id and content type, so two items give content =
     * [{id, type}, {id, type}]. content is added only when CollectionUtils2 reports the items as
     * non-empty. order_id is always put, even when it was never set and is null.
     */
    private Map<String, Object> buildTrackParams() {
        Map<String, Object> trackParams = new HashMap<>();
        if (CollectionUtils2.isNotEmpty(items)) {
            List<Map<String, Object>> orders = new LinkedList<>();
            for (RequestOrder.Item item : items) {
                Map<String, Object> order = new HashMap<>();
                order.put("id", item.getProductId());
                order.put("type", item.getContentType());
                orders.add(order);
            }
            trackParams.put("content", orders);
        }
        trackParams.put("order_id", orderId);
        return trackParams;
    }
}
