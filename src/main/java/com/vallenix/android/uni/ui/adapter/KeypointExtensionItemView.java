/*
 * Builds a keypoint row for a tree: it inflates the row layout, binds the title, arrow, level
 * indicator and divider views through ButterKnife, and gives itself a fixed id. The arrow gets a
 * selector background. If a keypoint is already held when `init` runs, its name is written into
 * the title through `TextViewHelper`.
 */
package com.vallenix.android.uni.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.question.data.Keypoint;
import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.uni.R;
import com.vallenix.android.treeview.TreeLevelIndicator;

import unnamed.TextViewHelper;
import unnamed.UiHelper;

public class KeypointExtensionItemView extends FbFrameLayout {

    /**
     * Static, so the value is computed once per class from `UiHelper.dpToPx(40)` and shared by
     * every instance.
     */
    private static final int defaultPadding = UiHelper.dpToPx(40);

    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.image_arrow)
    ImageView arrowRight;
    @BindView(R.id.tree_level_indicator)
    TreeLevelIndicator indicator;
    @BindView(R.id.container_divider)
    View dividerContainer;

    private Keypoint keypoint;

    public KeypointExtensionItemView(Context context) {
        super(context);
    }

    public KeypointExtensionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeypointExtensionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.adapter_keypoint_extension, this);
        ButterKnife.bind(this, this);
        setId(R.id.adapter_keypoint_extension);
        // Setting the background here, after binding, needs `arrowRight` to be non-null, so it
        // must follow `ButterKnife.bind`.
        arrowRight.setBackgroundResource(R.drawable.selector_icon_arrow_right);

        // The title is filled only when a keypoint is present; otherwise it keeps whatever text
        // the layout gives it.
        if (keypoint != null) {
            bindKeypoint(keypoint);
        }
    }

    private void bindKeypoint(Keypoint keypoint) {
        // The title text is replaced through `TextViewHelper` using the view's own context rather
        // than a direct `setText` call.
        TextViewHelper.replaceText(getContext(), textTitle, keypoint.getName());
    }
}
