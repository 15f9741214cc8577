/*
 * Creates the material pager's custom tabs. Each tab gets a centered TextView with the id
 * android.R.id.text1 as its custom view and is returned as a StyledTabView bound to this creator
 * and its layout.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.vallenix.android.ui.tablayout.TabLayout;

import java.util.Objects;

public final class StyledTabCreator implements TabLayout.TabCreator {
    public final Context context;

    final TabLayout layout;

    StyledTabCreator(Context ctx, TabLayout tab) {
        context = ctx;
        layout = tab;
    }

    @Override
    public TabLayout.TabView createTabView(TabLayout.Tab tab) {
        TextView textview = new TextView(context);
        textview.setId(android.R.id.text1);
        textview.setGravity(Gravity.CENTER);
        tab.setCustomView(textview);
        // requireNonNull throws NullPointerException here if the creator was built with a null
        // layout.
        return new StyledTabView(StyledTabCreator.this, Objects.requireNonNull(layout), context);
    }
}
