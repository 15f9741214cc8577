/*
 * Small view setters for enrolment rows. Each returns without touching anything when
 * CollectionUtils2 reports its view or quiz input empty.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.module.kaoyan.account.R;
import com.vallenix.android.module.kaoyan.account.subject.data.EnrollQuiz;

public class EnrollViews {

    /**
     * Shows the accessory "sFlag" text on a coloured background: "211" is orange, "985" is red,
     * and any other non-empty value is green. A missing quiz, accessory or flag leaves the view as
     * it was.
     */
    public static void setSchoolFlag(TextView schoolFlag, EnrollQuiz quiz) {
        if (CollectionUtils2.isEmpty(quiz)) return;
        if (CollectionUtils2.isEmpty(quiz.getAccessory())) return;
        final String sFlag = quiz.getAccessory().get("sFlag");
        if (CollectionUtils2.isEmpty(sFlag)) return;
        switch (sFlag) {
            case "211" :
                schoolFlag.setBackgroundResource(R.drawable.kyaccount_school_flag_orange);
                break;
            case "985":
                schoolFlag.setBackgroundResource(R.drawable.kyaccount_school_flag_red);
                break;
            default:
                schoolFlag.setBackgroundResource(R.drawable.kyaccount_school_flag_green);
                break;
        }
        schoolFlag.setText(sFlag);
    }

    /**
     * isUp selects the up arrow. The expandable adapter passes the group's expanded state here.
     */
    public static void setArrowIcon(ImageView iconView, boolean isUp) {
        if (CollectionUtils2.isEmpty(iconView)) return;
        iconView.setBackgroundResource(isUp ? R.drawable.kyaccount_ic_arrow_up : R.drawable.kyaccount_ic_arrow_down);
    }

    /**
     * isAdd selects the "added" image; otherwise the plain add image is used.
     */
    public static void setAddIcon(ImageView add, boolean isAdd) {
        if (CollectionUtils2.isEmpty(add)) return;
        add.setBackgroundResource(isAdd ? R.drawable.kyaccount_ic_added : R.drawable.kyaccount_ic_add);
    }

    public static void setVisible(View view, boolean visible) {
        if (CollectionUtils2.isEmpty(view)) return;
        // A hidden view uses GONE rather than INVISIBLE, so it takes no layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
