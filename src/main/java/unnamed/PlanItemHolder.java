/*
 * Builds a vertical LinearLayout in code with a 17sp title above a 13sp hint, and fills both in
 * bind. bind finds the two TextViews by child index, so the order in which createView adds them
 * must stay.
 */
package unnamed;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.one_to_one.lecture.detail.PlanItemDetail;

/** The head of a plan item's detail: its title, and its content hint where it has one. */
class PlanItemHolder extends BaseViewHolder {

    PlanItemHolder(ViewGroup parent) {
        // createView is static because the view must exist before the superclass constructor runs.
        super(createView(parent));
    }

    private static LinearLayout createView(ViewGroup parent) {
        LinearLayout view = new LinearLayout(parent.getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils2.dp2px(15f);
        // 15dp of padding on the left, top and right, none below.
        view.setPadding(padding, padding, padding, 0);
        TextView title = new TextView(parent.getContext());
        title.setTextSize(17);
        view.addView(title);
        TextView hint = new TextView(parent.getContext());
        hint.setTextSize(13);
        view.addView(hint);
        return view;
    }

    @Override
    void bind(PlanItemDetail detail, int position) {
        super.bind(detail, position);
        LinearLayout view = (LinearLayout) itemView;
        ((TextView) view.getChildAt(0)).setText(detail.getTitle());
        TextView hint = (TextView) view.getChildAt(1);
        hint.setText(detail.getContentHint());
        // A null or empty hint is hidden, so it takes no space under the title.
        hint.setVisibility(TextUtils.isEmpty(detail.getContentHint()) ? android.view.View.GONE : android.view.View.VISIBLE);
    }
}
