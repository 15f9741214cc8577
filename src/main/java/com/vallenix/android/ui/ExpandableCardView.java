/*
 * A card with a title row and a content area that is shown or hidden. Tapping the title row
 * toggles the content, and tapping the collapse text only hides it. init inflates the layout into
 * this view and binds the child views before reading attributes, because setupListeners writes the
 * title into the bound title view. expand and collapse set the content's visibility, notify the
 * optional listener, record the state, then update the arrow icon and the collapse text.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ExpandableCardView extends LinearLayout {

    /**
     * Controls only the title row's clickability and the arrow and collapse visibility. toggle
     * itself does not check it.
     */
    private boolean expandable = true;
    /**
     * Starts collapsed, but the content's initial visibility comes from the layout until expand or
     * collapse runs.
     */
    private boolean expanded = false;
    private String title;
    /**
     * Optional. It is null-checked before each call.
     */
    private ExpandListener expandListener;

    @BindView(R.id.title_container)
    ViewGroup titleContainer;
    @BindView(R.id.title_view)
    TextView titleView;
    @BindView(R.id.expandable_cardview_title_custom)
    LinearLayout titleCustomContainer;
    @BindView(R.id.arrow_view)
    ImageView arrowView;
    @BindView(R.id.collapse_view)
    TextView collapseView;
    @BindView(R.id.content_container)
    LinearLayout contentContainer;

    public ExpandableCardView(Context context) {
        this(context, null);
    }

    public ExpandableCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(com.vallenix.android.app.ui.R.layout.expandable_cardview_view, this, true);
        // Must follow the inflate call. ButterKnife.bind fills the @BindView fields and wires the
        // title click from the inflated views.
        ButterKnife.bind(this);

        readAttributes(context, attrs);
        setupListeners();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.vallenix.android.app.ui.R.styleable.ExpandableCardView);
        // Null when the attribute is absent.
        title = typedArray.getString(com.vallenix.android.app.ui.R.styleable.ExpandableCardView_title);
        typedArray.recycle();
    }

    private void setupListeners() {
        titleView.setText(title);
        collapseView.setOnClickListener(v -> onCollapseClick(v));
    }

    private void onCollapseClick(View v) {
        // Collapses first, then reports the click to the analytics tracking helper.
        collapse();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    public void setExpandable(boolean expandable) {
        // Toggling expandable does not change whether the content is shown.
        this.expandable = expandable;
        if (expandable) {
            titleContainer.setClickable(true);
            arrowView.setVisibility(VISIBLE);
            // The collapse text appears only when the card is already expanded.
            collapseView.setVisibility(expanded ? VISIBLE : GONE);
        } else {
            titleContainer.setClickable(false);
            arrowView.setVisibility(GONE);
            collapseView.setVisibility(GONE);
        }
    }

    public void setTitleCustomView(int layoutId) {
        // Any earlier custom view is removed first, so a layoutId of 0 or less just clears the
        // container.
        titleCustomContainer.removeAllViews();
        if(layoutId <= 0)
            return;
        // Inflated with no parent, then added with match_parent in both dimensions.
        View customView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        titleCustomContainer.addView(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Through the binding, this runs on clicks of the title container.
     */
    @OnClick(R.id.title_container)
    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }

    }

    public void expand() {
        contentContainer.setVisibility(VISIBLE);
        if (expandListener != null) {
            // The listener runs before expanded is updated, so reading the card's state inside the
            // callback still shows the old value.
            expandListener.stateChanged(true);
        }
        expanded = true;
        updateArrow();
    }

    public void collapse() {
        contentContainer.setVisibility(GONE);
        if (expandListener != null) {
            expandListener.stateChanged(false);
        }
        expanded = false;
        updateArrow();
    }

    /**
     * The collapse text's visibility follows the expanded state here.
     */
    private void updateArrow() {
        if (expanded) {
            arrowView.setImageDrawable(getResources()
                    .getDrawable(com.vallenix.android.app.ui.R.drawable.expandable_cardview_arrow_collapse));
            collapseView.setVisibility(VISIBLE);
        } else {
            arrowView.setImageDrawable(getResources()
                    .getDrawable(com.vallenix.android.app.ui.R.drawable.expandable_cardview_arrow_expand));
            collapseView.setVisibility(GONE);
        }
    }

    public void setContent(View view) {
        // Replaces any previous content with the single given view.
        contentContainer.removeAllViews();
        contentContainer.addView(view);
    }

    /**
     * Returns the live container, so callers can add views directly.
     */
    public ViewGroup getContentContainer() {
        return contentContainer;
    }

    public void setExpandListener(ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    public interface ExpandListener {

        void stateChanged(boolean expanded);
    }
}
