/*
 * A compound follow button that inflates its own layout and shows one of three relationship
 * states. init inflates moment_follow_button into this view and binds the icon, label and
 * container, so every show method relies on init having run. showFollow shows the icon and the
 * follow label in one text color and clears the selected flag. showFollowed and showMutualFollow
 * hide the icon, use a second color and set the flag. Background calls are redirected to the inner
 * container.
 */
package com.vallenix.android.moment.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.moment.R;

public class FollowButton extends FbRelativeLayout {
    @BindView(R.id.follow_icon)
    ImageView followIconView;
    @BindView(R.id.follow_text)
    TextView followTextView;
    @BindView(R.id.container)
    View container;

    public FollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowButton(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // With attachToRoot true, inflate adds the layout as children of this view and returns
        // this view, so binding searches the new children.
        ButterKnife.bind(this, inflater.inflate(R.layout.moment_follow_button, this, true));
    }

    public void showFollow() {
        followIconView.setVisibility(VISIBLE);
        followTextView.setText("关注");
        followTextView.setTextColor(Color.parseColor("#1DA8FF"));
        // The selected flag is what separates the not-followed state from both followed states,
        // which differ from each other only in their label.
        setSelected(false);
    }

    public void showFollowed() {
        followIconView.setVisibility(GONE);
        followTextView.setText("已关注");
        followTextView.setTextColor(Color.parseColor("#D6D7E0"));
        setSelected(true);
    }

    public void showMutualFollow() {
        followIconView.setVisibility(GONE);
        followTextView.setText("互相关注");
        followTextView.setTextColor(Color.parseColor("#D6D7E0"));
        setSelected(true);
    }

    @Override
    public void setBackgroundResource(int resid) {
        container.setBackgroundResource(resid);
    }
}
