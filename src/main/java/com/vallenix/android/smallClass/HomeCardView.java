/*
 * A home-screen card with an icon, a title, a "more" link, a content area and an action button,
 * whose clicks are passed to an ExpandCollapseListener. init inflates the card layout and binds
 * the annotated fields. After that, the chained setters and the expand and collapse methods change
 * only what the header and button show, and the caller fills the content area through
 * getContentArea. A click on the more link calls onExpand and a click on the action button calls
 * onCollapse, and each click is also reported to the Sensors Data click tracker.
 */
package com.vallenix.android.smallClass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class HomeCardView extends FbLinearLayout {
    /**
     * This may be null, and both click listeners check it before calling.
     */
    private ExpandCollapseListener delegate;
    /**
     * The annotated fields are package-private so the binding class can assign them.
     */
    @BindView(R.id.smallclass_card_icon)
    ImageView iconView;
    @BindView(R.id.smallclass_card_title)
    TextView titleView;
    @BindView(R.id.smallclass_card_more)
    TextView moreView;
    @BindView(R.id.smallclass_card_content)
    LinearLayout contentArea;
    @BindView(R.id.smallclass_card_button)
    ViewGroup actionView;
    @BindView(R.id.action_icon)
    ImageView actionIcon;
    @BindView(R.id.action_label)
    TextView actionLabelView;
    @BindView(R.id.bottom_divider)
    View bottomDivider;

    public HomeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeCardView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.smallclass_home_card, this);
        // Binding must come after the inflate, because the ids are looked up among the children it
        // just added.
        ButterKnife.bind(this);

        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.onExpand();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.onCollapse();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public ExpandCollapseListener getDelegate() {
        return delegate;
    }

    public void setDelegate(ExpandCollapseListener delegate) {
        this.delegate = delegate;
    }

    /**
     * These setters return this so calls can be chained.
     */
    public HomeCardView setIcon(int resId) {
        iconView.setImageResource(resId);
        return this;
    }

    public HomeCardView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public HomeCardView setMoreVisible(boolean visible) {
        moreView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public TextView getMoreView() {
        return moreView;
    }

    public ViewGroup getButton() {
        return actionView;
    }

    /**
     * This shows the action button, and the arrow icon is visible only when collapsed is true.
     */
    public void setAction(boolean collapsed, String label) {
        actionView.setVisibility(VISIBLE);
        actionIcon.setVisibility(collapsed ? VISIBLE : GONE);
        actionLabelView.setText(label);
    }

    /**
     * Only the button's arrow and label change here, and the children of contentArea are left as
     * they are. collapse works the same way but uses the up arrow.
     */
    public void expand() {
        actionView.setVisibility(VISIBLE);
        actionIcon.setImageResource(R.drawable.arrow_down_blue);
        actionLabelView.setText("展开");
    }

    public void collapse() {
        actionView.setVisibility(VISIBLE);
        actionIcon.setImageResource(R.drawable.arrow_up_blue);
        actionLabelView.setText("收起");
    }

    public View getBottomDivider() {
        return bottomDivider;
    }

    public LinearLayout getContentArea() {
        return contentArea;
    }

    public interface ExpandCollapseListener {
        void onExpand();

        void onCollapse();
    }
}
