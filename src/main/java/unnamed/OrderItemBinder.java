/*
 * Fills one order-item row: title, lecture dates, price line, teacher list and service tags.
 * bindOrderItem drives the helpers and then shows the teacher and price container only if one of
 * those children ended up visible, so that step must stay after the helpers. The list helpers
 * clear their container before adding children, so reused views don't collect duplicates, and they
 * hide the container when there is nothing to show.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.business.pay.R;
import com.vallenix.android.module.pay.orderlist.UserOrderItem;
import com.vallenix.android.ui.FbFlowLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * order view item bind
 */
public class OrderItemBinder {

    /**
     * A null view or item makes the call do nothing.
     */
    public static void bindOrderItem(View view, UserOrderItem orderItem, boolean isEarnestOrder) {
        if (view == null || orderItem == null) {
            return;
        }
        ViewBinder viewBinder = new ViewBinder(view);

        // Formatted at two decimals in the default locale; e.g. a fee of 99.5 on a cancelled item
        // reads "实付金额  99.50（已取消）". For earnest orders a cancelled item shows only "已取消".
        String payFee = String.format(orderItem.isCanceled() ? "实付金额  %.2f（已取消）" : "实付金额  %.2f"
                , orderItem.getPayFee());
        if (isEarnestOrder && orderItem.isCanceled()) {
            payFee = "已取消";
        }


        // The lecture summary's title takes precedence over the content title. Without a summary
        // the date row is hidden, because formatLectureDate then returns null. The price row shows
        // for regular orders, and for earnest orders only on cancelled items.
        viewBinder.setText(R.id.title, orderItem.getLectureSummary() != null
                ? orderItem.getLectureSummary().getTitle() : orderItem.getContentTitle())
                .setVisible(R.id.date, orderItem.getLectureSummary() != null)
                .setText(R.id.date, formatLectureDate(orderItem.getLectureSummary()))
                .setVisible(R.id.price, !isEarnestOrder || orderItem.isCanceled())
                .setText(R.id.price, payFee);
        LinearLayout teacherListLayout = (LinearLayout) viewBinder.getView(R.id.teacher_list);
        bindTeachers(teacherListLayout, orderItem.getLectureSummary());

        FbFlowLayout productServicesLayout = (FbFlowLayout) viewBinder.getView(R.id.product_services);
        bindAffiliatedServices(productServicesLayout, orderItem.getAffiliatedItems());

        // Reads the visibilities just written by the price setter and bindTeachers.
        viewBinder.setVisible(R.id.teacher_price_container, viewBinder.getView(R.id.price).getVisibility() == View.VISIBLE || viewBinder.getView(R.id.teacher_list).getVisibility() == View.VISIBLE);
    }

    public static void bindAffiliatedServices(FbFlowLayout productServices, List<UserOrderItem.AffiliatedItem> affiliatedItems) {
        if (productServices == null) {
            return;
        }
        // A null or empty list hides the flow layout without clearing it.
        if (CollectionUtils.isEmpty(affiliatedItems)) {
            productServices.setVisibility(View.GONE);
            return;
        }
        productServices.removeAllViews();

        // Entries with an empty title are skipped. If every entry is skipped, the layout is still
        // made visible but has no children.
        for (UserOrderItem.AffiliatedItem affiliatedItem : affiliatedItems) {
            if (TextUtils.isEmpty(affiliatedItem.getContentTitle())) {
                continue;
            }
            TextView child = createServiceView(productServices, affiliatedItem);
            productServices.addView(child);
        }
        productServices.setVisibility(View.VISIBLE);
    }

    private static TextView createServiceView(ViewGroup parent, UserOrderItem.AffiliatedItem affiliatedItem) {
        // Inflated with attachToRoot false so that the caller adds it.
        TextView child = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_service_option_item, parent, false);
        child.setText(affiliatedItem.getContentTitle());
        return child;
    }

    private static void bindTeachers(LinearLayout teacherList, Lecture lecture) {
        if (teacherList == null) {
            return;
        }
        if (lecture == null || CollectionUtils.isEmpty(lecture.getTeachers())) {
            teacherList.setVisibility(View.GONE);
            return;
        }
        teacherList.removeAllViews();
        for (Teacher teacher : lecture.getTeachers()) {
            View child = LayoutInflater.from(teacherList.getContext()).inflate(R.layout.pay_order_teacher_item, teacherList, false);
            TextView name = child.findViewById(R.id.name);
            ImageView avatar = child.findViewById(R.id.avatar);
            name.setText(teacher.getName());
            // Avatars load through the image loader configured on PayConfig.
            PayConfig.getInstance().getImageLoader().load(avatar, teacher.getAvatar());
            teacherList.addView(child);
        }
        teacherList.setVisibility(View.VISIBLE);
    }

    private static String formatLectureDate(Lecture lecture) {
        if (lecture == null) {
            return null;
        }
        // Dates use the pattern yyyy.M.d without zero padding. The result reads start-end, then a
        // middle dot, then the class-hour count followed by 课时. Date treats the start and end
        // times as epoch milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.M.d", Locale.getDefault());
        String startDate = sdf.format(new Date(lecture.getStartTime()));
        String endDate = sdf.format(new Date(lecture.getEndTime()));
        int classHours = lecture.getClassHours();
        return String.format(Locale.getDefault(), "%s-%s · %d课时", startDate, endDate, classHours);
    }
}
