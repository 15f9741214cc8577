/*
 * Stacks the views of its child items vertically in a LinearLayout, with the divider drawn only
 * between children. It returns null when no child produced a view.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

public class LinearGroupItem extends SectionContainer {
    private final Context context;
    private final Drawable divider;

    public LinearGroupItem(Context context, Drawable divider) {
        this.context = context;
        this.divider = divider;
    }

    @Override
    public View createView() {
        if (CollectionUtils2.isEmpty(children)) {
            return null;
        }

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setDividerDrawable(divider);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        for (SolutionItem item : children) {
            View view = item.createView();
            // Skips items with no view and views already attached elsewhere, since addView rejects
            // a view that has a parent.
            if (view == null || view.getParent() != null) {
                continue;
            }
            linearLayout.addView(view);
            // Decorating after addView lets the decorator see the layout params the LinearLayout
            // gave the view.
            if (item.getDecorator() != null) {
                item.getDecorator().decorate(view);
            }
        }
        if (linearLayout.getChildCount() == 0) {
            return null;
        }
        return linearLayout;
    }
}
