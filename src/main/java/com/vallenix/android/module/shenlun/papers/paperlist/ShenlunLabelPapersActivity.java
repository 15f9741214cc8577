/*
 * Hosts the paper list for one label under a title bar that shows the label's name and a back
 * arrow. It is opened with label and filter request parameters and finishes at once without a
 * label. On a fresh start it adds one content fragment, chosen by the filter, which receives the
 * label under Label's class name.
 */
package com.vallenix.android.module.shenlun.papers.paperlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.tiku.common.paper.data.Label;
import com.vallenix.android.module.shenlun.R;
import com.vallenix.android.module.shenlun.papers.history.HistoryPapersFragment;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ShenlunLabelPapersActivity extends BaseActivity {
    @RequestParam
    Label label;
    @RequestParam
    String filter;

    @BindView(R.id.back_arrow)
    ImageView backView;

    @Override
    public int getLayoutResId() {
        return R.layout.shenlun_label_papers_activity;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a label there is nothing to title or list, so the activity finishes before it
        // touches any view.
        if (label == null) {
            finish();
            return;
        }

        backView.setOnClickListener((view) -> {
            onBackClick(view);
        });

        final TextView title = findViewById(R.id.title);
        title.setText(label.getName());

        // After a re-creation the fragment manager restores the fragment added earlier, and adding
        // it again would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment;
        // Only the exact filter "review" selects the label papers fragment. Any other value,
        // including null, shows the history fragment.
        if (TextUtils.equals(filter, "review")) {
            fragment = new ShenlunLabelPapersFragment();
        } else {
            fragment = new HistoryPapersFragment();
        }
        final Bundle bundle = new Bundle();
        // The key must match what the fragment reads, and ShenlunLabelPapersFragment reads this
        // same class name.
        bundle.putParcelable(Label.class.getName(), label);
        fragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, fragment)
                .commitAllowingStateLoss();
    }

    private void onBackClick(final View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
