/*
 * A tab item holding an icon, a title and a remind icon, inflated from its own layout and bound
 * into package-private fields. The class offers no setters, so only code in the same package can
 * reach these views.
 */
package com.vallenix.android.smallClass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;

public class HomeTabView extends FbLinearLayout {
    @BindView(R.id.smallclass_tab_icon)
    ImageView iconView;
    @BindView(R.id.smallclass_tab_title)
    TextView titleView;
    @BindView(R.id.remind_icon)
    ImageView remindIconView;

    public HomeTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTabView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.smallclass_home_tab, this);
        // This must run after the inflate so that the three ids can be found among the new
        // children.
        ButterKnife.bind(this);
    }
}
