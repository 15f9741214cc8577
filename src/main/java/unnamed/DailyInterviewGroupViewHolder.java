/*
 * Binds one day's interview group summary into a selectable list item. The item view's selected
 * and enabled flags come from the summary, and the start time is shown as a weekday and a day of
 * the month. A label shows the places left, "无课" or "已满".
 */
package unnamed;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.module.msfd.R;
import com.vallenix.android.module.msfd.enroll.data.DailyInterviewGroupSummary;

import java.text.SimpleDateFormat;

public class DailyInterviewGroupViewHolder extends
        SelectableViewHolder<DailyInterviewGroupSummary> {

    public DailyInterviewGroupViewHolder(ViewGroup parent, int resId) {
        super(parent, resId);
    }

    @Override
    protected void refreshState(DailyInterviewGroupSummary data) {
        itemView.setSelected(data.isSelected());
        itemView.setEnabled(data.isEnable());
        TextView week = itemView.findViewById(R.id.week);
        TextView date = itemView.findViewById(R.id.date);
        TextView leftCount = itemView.findViewById(R.id.left_count);
        long startTime = data.getStartTime();
        // The weekday name is formatted in the default locale and the "星期" prefix is removed, so
        // only the part after it stays.
        week.setText(
                new SimpleDateFormat("EEEE").format(startTime).replace("星期", ""));
        date.setText(new SimpleDateFormat("dd").format(startTime));
        int leftEnrollCount = data.getLeftEnrollCount();
        // The color depends only on the count: above zero gives the highlight color, otherwise
        // grey. Days without a lecture are grey too.
        leftCount.setTextColor(Color.parseColor(leftEnrollCount > 0 ? "#FF5F53" : "#8A9095"));
        // The no-lecture check comes first, so such a day shows "无课" whatever its count. With a
        // lecture and a count of 3 the label reads "余3"; a count of 0 reads "已满".
        if (!data.isHasLecture()) {
            leftCount.setText("无课");
        } else if (leftEnrollCount > 0) {
            leftCount.setText(String.format("余%s", data.getLeftEnrollCount()));
        } else {
            leftCount.setText("已满");
        }
    }
}
