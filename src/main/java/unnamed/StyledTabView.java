/*
 * Tab whose title switches between bold 16sp fb_dark text when selected and regular 14sp
 * option_text otherwise. Colors are read through the creator's context.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import com.vallenix.android.question.common.R;
import com.vallenix.android.ui.tablayout.TabLayout;

public class StyledTabView extends TabLayout.TabView {
    final StyledTabCreator outer;

    public StyledTabView(StyledTabCreator styledtabcreator, TabLayout tablayout, Context context) {
        // TabView is an inner class of TabLayout, so its constructor needs the enclosing TabLayout
        // instance, supplied through this qualified super call.
        tablayout.super(context);
        outer = styledtabcreator;
    }

    @Override
    public void setSelected(boolean flag) {
        super.setSelected(flag);
        // The base selection state is applied first by the super call, then the title's typeface,
        // size and color are set.
        titleView.setTypeface(flag ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        titleView.setTextSize(flag ? 16F : 14F);
        titleView.setTextColor(outer.context.getResources().getColor(
                flag ? R.color.fb_dark : R.color.option_text));
    }
}
