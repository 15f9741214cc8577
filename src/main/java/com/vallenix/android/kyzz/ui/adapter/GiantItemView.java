/*
 * Renders one row of a keypoint tree: the keypoint name with its question count, a choice-only
 * marker or a browse button, a tree level indicator and a divider. An adapter calls setDelegate
 * once and render on each bind. init wires the browse button to the delegate and passes whichever
 * keypoint the latest render stored, so render must run before the button can be clicked.
 * GiantItemViewDelegate is the callback type, and its delegate method only registers itself on a
 * given view.
 */
package com.vallenix.android.kyzz.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbFrameLayout;
import unnamed.SpanUtils2;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.kyzz.ui.CategoryActionButton;
import com.vallenix.android.treeview.TreeLevelIndicator;
import com.vallenix.android.kyzz.util.KeypointUtils;

public class GiantItemView extends FbFrameLayout {

    /**
     * Left indent of the divider, 40 dp converted to pixels, applied only when the bottom line is
     * drawn.
     */
    private static final int DIVIDER_LEFT_MARGIN = UIUtils.dip2pix(40);

    @ViewId(R.id.container_divider)
    private View dividerContainer;

    @ViewId(R.id.text_title)
    private TextView textTitle;

    @ViewId(R.id.action_button)
    private CategoryActionButton actionButton;

    @ViewId(R.id.text_choice_only)
    private View choiceOnlyView;

    @ViewId(R.id.tree_level_indicator)
    private TreeLevelIndicator indicator;

    private Keypoint keypoint;
    private GiantItemViewDelegate delegate;

    public GiantItemView(Context context) {
        super(context);
    }

    public GiantItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiantItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.adapter_giant_item, this);
        Injector.inject(this, this);
        // This id is the same one GiantTreeAdapter returns from getAdapterViewId.
        setId(R.id.adapter_giant_item);

        actionButton.render(CategoryActionButton.Action.BROWSE);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a recycled row reports the keypoint from its
                // most recent render call.
                delegate.onBrowseClick(keypoint);
            }
        });
    }

    public void render(Keypoint keypoint, int level, boolean hasChildren, boolean isExpanded, boolean btmVisible) {
        this.keypoint = keypoint;

        // Choice-only keypoints get the marker view and no browse button or count; every other
        // keypoint gets the button and the count instead.
        renderTitle(keypoint, keypoint.isChoiceOnly());
        choiceOnlyView.setVisibility(keypoint.isChoiceOnly() ? VISIBLE : GONE);
        actionButton.setVisibility(!keypoint.isChoiceOnly() ? VISIBLE : GONE);

        actionButton.setEnabled(keypoint.getCount() > 0, true);

        // The fourth argument is true for every row below the root level.
        indicator.render(level, hasChildren, isExpanded, level > 0, btmVisible);
        // With a bottom line the divider starts 40 dp in; without one it spans the full width.
        if (btmVisible) {
            dividerContainer.setPadding(DIVIDER_LEFT_MARGIN, 0, 0, 0);
        } else {
            dividerContainer.setPadding(0, 0, 0, 0);
        }
    }

    private void renderTitle(Keypoint keypoint, boolean isChoiceOnly) {
        KeypointUtils.setKeypointName(getContext(), textTitle, keypoint.getName(), keypoint.isOptional());

        if (!isChoiceOnly) {
            // For example, a count of 12 appends "  12道" in the Text_subject_count style, which
            // only works because setKeypointName has already written the name into textTitle.
            String countText = String.format("  %d道", keypoint.getCount());
            textTitle.append(SpanUtils2.createTextAppearanceSpan(getContext(),
                    countText, R.style.Text_subject_count));
        }
    }

    public void setDelegate(GiantItemViewDelegate delegate) {
        this.delegate = delegate;
    }

    public static abstract class GiantItemViewDelegate {
        public abstract void onBrowseClick(Keypoint keypoint);

        public void delegate(GiantItemView v) {
            v.setDelegate(this);
        }
    }
}
