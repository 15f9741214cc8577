/*
 * Builds a title bar in init: it inflates the layout that getLayoutId names into itself, looks up
 * the back and title views, then calls initViews. Subclasses switch layouts by overriding
 * getLayoutId and add buttons in initViews, calling super so the back button stays bound. Each
 * such layout must hold the back view's id, because initViews binds it without a null check.
 */
package com.vallenix.android.kyzz.ui.bar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.kyzz.R;

/**
 * Title bar with a back button on the left, which goes back in the activity it is shown in, and
 * a title in the middle.
 */
public class BackBar extends FbRelativeLayout {

    protected View leftView;
    protected TextView titleView;

    public BackBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BackBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackBar(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // getLayoutId is virtual, so a subclass's layout is the one inflated here, before any
        // lookup.
        inflater.inflate(getLayoutId(), this, true);
        leftView = findViewById(R.id.checked_left);
        titleView = (TextView) findViewById(R.id.text_title);
        // This runs after the lookups so that overrides can use leftView and titleView.
        initViews();
    }

    protected void initViews() {
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context can go back; in any other context the tap does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
    }

    protected int getLayoutId() {
        return R.layout.kyzz_view_back_bar;
    }

    public TextView titleView() {
        return titleView;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }
}
