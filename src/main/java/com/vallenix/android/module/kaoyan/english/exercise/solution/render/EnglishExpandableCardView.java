/*
 * A vertical card with a title row and a content area that can be shown or hidden. The constructor
 * inflates its layout into itself, binds the child views through ButterKnife and applies the title
 * attribute. Title-row taps call toggle. expand and collapse switch the content's visibility,
 * notify the optional ExpandListener, update the expanded flag and then redraw the arrow and the
 * collapse label.
 */
package com.vallenix.android.module.kaoyan.english.exercise.solution.render;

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

import com.vallenix.android.module.kaoyan.english.exercise.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class EnglishExpandableCardView extends LinearLayout {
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

    private CharSequence title;
    private boolean expandable = true;
    /**
     * Starts false, but init never applies it to the views. Until expand or collapse is first
     * called, the content shows whatever the layout sets.
     */
    private boolean expanded = false;
    private ExpandListener expandListener;

    public EnglishExpandableCardView(Context context) {
        this(context, null);
    }

    public EnglishExpandableCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnglishExpandableCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.kaoyan_english_exercise_expandable_cardview_view, this, true);
        // Must run after the inflate and before setupTitle, which dereferences titleView and
        // collapseView as filled in by the binding.
        ButterKnife.bind(this);
        readAttributes(context, attrs);

        setupTitle();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableCardView);
        title = typedArray.getString(R.styleable.ExpandableCardView_title);
        // The TypedArray is recycled right after its single read. title is null when the attribute
        // is absent.
        typedArray.recycle();
    }

    private void setupTitle() {
        titleView.setText(title);
        collapseView.setOnClickListener(view -> onCollapseClick(view));
    }

    private void onCollapseClick(View view) {
        collapse();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setTitle(CharSequence text) {
        title = text;
        titleView.setText(text);
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
        // Turning clickable off stops title-row taps from reaching toggle. The collapse label
        // follows expanded only while the card is expandable.
        if (expandable) {
            titleContainer.setClickable(true);
            arrowView.setVisibility(VISIBLE);
            collapseView.setVisibility(expanded ? VISIBLE : GONE);
        } else {
            titleContainer.setClickable(false);
            arrowView.setVisibility(GONE);
            collapseView.setVisibility(GONE);
        }
    }

    public void setTitleCustomView(int id) {
        titleCustomContainer.removeAllViews();
        // Any id at or below zero just clears the custom title area.
        if (id <= 0) {
            return;
        }
        // Inflated without a parent, so the root's own layout params are dropped and replaced by
        // MATCH_PARENT in both directions below.
        View customView = LayoutInflater.from(getContext()).inflate(id, null);
        titleCustomContainer.addView(customView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setTitleCustomView(View view) {
        titleCustomContainer.removeAllViews();
        // The view must not already have a parent, since addView throws for a view that has one.
        titleCustomContainer.addView(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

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
        // The listener is called before expanded changes, so it learns the new state only through
        // its argument.
        if (expandListener != null) {
            expandListener.onExpandChanged(true);
        }
        expanded = true;
        updateArrow();
    }

    public void collapse() {
        contentContainer.setVisibility(GONE);
        if (expandListener != null) {
            expandListener.onExpandChanged(false);
        }
        expanded = false;
        updateArrow();
    }

    private void updateArrow() {
        // Chooses the arrow drawable and shows the collapse label only while expanded.
        if (expanded) {
            arrowView.setImageDrawable(getResources().getDrawable(R.drawable.expandable_cardview_arrow_collapse));
            collapseView.setVisibility(VISIBLE);
        } else {
            arrowView.setImageDrawable(getResources().getDrawable(R.drawable.expandable_cardview_arrow_expand));
            collapseView.setVisibility(GONE);
        }
    }

    public void setContent(View view) {
        // Replaces any earlier content, so a card holds at most one content child added through
        // this method.
        contentContainer.removeAllViews();
        contentContainer.addView(view);
    }

    public ViewGroup getContentContainer() {
        return contentContainer;
    }

    public void setExpandListener(ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    public interface ExpandListener {
        void onExpandChanged(boolean expanding);
    }
}
