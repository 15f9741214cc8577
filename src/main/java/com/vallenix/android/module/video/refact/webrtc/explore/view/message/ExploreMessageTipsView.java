/*
 * A small tip bubble that the message list shows over its items, made of a background container,
 * an arrow icon and a label. Callers restyle it through setters that write straight to the bound
 * child views. init inflates the layout into this view and ButterKnife fills the three fields, so
 * the setters work only after init has run.
 */
package com.vallenix.android.module.video.refact.webrtc.explore.view.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.video.R;

public class ExploreMessageTipsView extends FbLinearLayout {

    @BindView(R.id.msg_tips_container)
    ViewGroup tipsContainer;
    @BindView(R.id.msg_tips_icon)
    ImageView tipsIconView;
    @BindView(R.id.msg_tips_text)
    TextView tipsTextView;

    public ExploreMessageTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExploreMessageTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExploreMessageTipsView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        // Inflating into this view must come before bind, because ButterKnife looks up the ids
        // among the children this call attaches.
        inflater.inflate(R.layout.video_webrtc_explore_message_tips_view, this);
        ButterKnife.bind(this);
    }

    /**
     * Takes a drawable resource id, not a colour.
     */
    public void setTipsBackground(int backgroundId) {
        tipsContainer.setBackgroundResource(backgroundId);
    }

    public void setTipsArrowIcon(int iconRes) {
        tipsIconView.setImageResource(iconRes);
    }

    /**
     * Expects a resolved colour int, not a colour resource id.
     */
    public void setTipsTextColor(int textColor) {
        tipsTextView.setTextColor(textColor);
    }

    public void setTipsText(String tipsText) {
        tipsTextView.setText(tipsText);
    }
}
