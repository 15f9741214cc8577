/*
 * Appends SolutionItem views to a LinearLayout, optionally starting at a given item. Each added
 * view is followed by a 10dp spacer unless the item opts out. A StateChangeListener item can hide
 * its spacer whenever its view is not visible.
 */
package unnamed;

import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.R;

import java.util.List;

public class SolutionLayoutHelper {
    public static void addItems(LinearLayout host, List<SolutionItem> items) {
        addItems(host, items, null);
    }

    /**
     * Items before from are skipped. Once from is reached, or when from is null, every later item
     * is added.
     */
    public static void addItems(LinearLayout host, List<SolutionItem> items, SolutionItem from) {
        // Only an FbLinearLayout host gets the rounded divider renderer, with 12dp taken from
        // DensityUtils2.
        if (host instanceof FbLinearLayout) {
            ((FbLinearLayout) host).setSpaceRender(new FbLinearLayout.RoundedDividerRenderer(new Paint(Paint.ANTI_ALIAS_FLAG),
                    host.getResources().getColor(R.color.question_solution_divider), DensityUtils2.dp2px(12.0F)));
        }
        for (SolutionItem item : items) {
            if (from != null && item != from) {
                continue;
            }

            final Space space;
            // The spacer exists before createView runs, so a listener registered here can already
            // toggle it.
            if (!item.isNoSpace()) {
                space = new Space(host.getContext());
                if (item instanceof StateChangeListener) {
                    ((StateChangeListener) item).onStateChanged(current -> updateSpaceVisibility(space, current), false);
                }
            } else {
                space = null;
            }

            View view = item.createView();
            // A null view adds nothing, and its spacer is dropped too.
            if (view != null) {
                if (view.getLayoutParams() != null) {
                    host.addView(view, view.getLayoutParams());
                } else {
                    ViewUtils.addViewMatchWidth(host, view);
                }

                if (item.getDecorator() != null) {
                    item.getDecorator().decorate(view);
                }

                if (space != null) {
                    ViewUtils.addViewMatchWidth(host, space);
                    ViewUtils.setHeight(space, DensityUtils2.dp2px(10.0F));
                }
            }
            // 找到起始项后，其后的各项也一并添加
            from = null;
        }
    }

    /**
     * The spacer is shown only while the reported view exists and is VISIBLE.
     */
    private static void updateSpaceVisibility(Space space, View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            space.setVisibility(View.GONE);
        } else {
            space.setVisibility(View.VISIBLE);
        }
    }
}
