/*
 * Help screen for joining a group. It bolds the heading and shows the group number passed in the
 * "qq.number" intent extra. When that extra is missing or empty, the number container is hidden;
 * otherwise the container is shown with the number as its text.
 */
package com.vallenix.android.ke.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.ke.R;

import unnamed.StringUtils;

public class EpisodeJoinQQGroupHelpActivity extends BaseActivity {
    @BindView(R.id.title_join_qq_group_help)
    TextView joinQQGroupHelpTitle;

    @BindView(R.id.qq_group_number_container)
    View qqNumberContainer;

    @BindView(R.id.qq_group_number)
    TextView qqNumberView;

    String qqNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fake bold is drawn by the paint, so it applies without needing a bold font.
        joinQQGroupHelpTitle.getPaint().setFakeBoldText(true);

        qqNumber = getIntent().getStringExtra("qq.number");
        if (StringUtils.isEmpty(qqNumber)) {
            qqNumberContainer.setVisibility(View.GONE);
        } else {
            qqNumberContainer.setVisibility(View.VISIBLE);
            qqNumberView.setText(qqNumber);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_episode_join_qq_group_help;
    }
}
