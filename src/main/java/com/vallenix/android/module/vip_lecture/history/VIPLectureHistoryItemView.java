/*
 * A list-item view that inflates its own layout into itself during init and then binds the single
 * title TextView through ButterKnife. bindTitle sets the title's text and selected state together.
 * Binding has to follow inflation, because the title is only present once the layout has been
 * inflated.
 */
package com.vallenix.android.module.vip_lecture.history;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.vip_lecture.R;

public class VIPLectureHistoryItemView extends FbLinearLayout {

    @BindView(R.id.title)
    TextView titleView;

    public VIPLectureHistoryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VIPLectureHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VIPLectureHistoryItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Passing true as attachToRoot adds the inflated children directly under this layout, so
        // no extra wrapper view is returned or added by hand.
        inflater.inflate(R.layout.vip_lecture_history_item_view, this, true);
        // Must run after inflate: the lookup of R.id.title fails if the layout is not yet attached
        // to this view.
        ButterKnife.bind(this);
    }

    /**
     * Text and selected state are both set on each call, so a reused item never keeps the
     * selection from its previous binding.
     */
    public void bindTitle(String title, boolean selected) {
        titleView.setText(title);
        titleView.setSelected(selected);
    }
}
