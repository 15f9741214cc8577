/*
 * Hosts ItemsFragment for one key point under a title bar that shows the key point's name. When
 * the fragment reports a clicked item of the description kind, showDescription inflates or reuses
 * a description panel. It sizes the panel from the current screen layout and fills it with the
 * item's title and HTML description.
 */
package com.vallenix.android.jiakao.keypointitems;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.jiakao.R;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import com.blankj.utilcode.util.SizeUtils;

public class KeyPointItemsActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @PathVariable
    private int tiCourseId;
    @PathVariable
    private int keypointId;
    @RequestParam
    private Keypoint keypoint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to a fixed title when no keypoint was passed.
        titleBar.setTitle(keypoint != null ? keypoint.getName() : "考试技巧");

        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would put two lists on screen.
        if (savedInstanceState == null) {
            ItemsFragment fragment = new ItemsFragment();
            Bundle arguments = new Bundle();
            // The fragment gets the same extras, so its injected route fields match this
            // activity's.
            arguments.putAll(getIntent().getExtras());
            fragment.setArguments(arguments);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_container, fragment, ItemsFragment.class.getName())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.jiakao_container_activity;
    }

    void showDescription(KeyPointItem item) {
        View descStub = findViewById(R.id.desc);
        View descView;
        // The first call inflates the stub; once inflated, the stub leaves the hierarchy, so later
        // calls find the panel by desc_container.
        if (descStub instanceof ViewStub) {
            descView = ((ViewStub) descStub).inflate();
        } else {
            descView = findViewById(R.id.desc_container);
        }

        View rootContainer = findViewById(android.R.id.content);
        rootContainer.setBackgroundColor(0xFFFCFCFC);

        ViewGroup.LayoutParams layoutParams = descView.getLayoutParams();
        if (layoutParams != null) {
            // Panel height is the root height minus the title bar height minus SizeUtils.dp2px(255.0F).
            int descripViewHeight = rootContainer.getHeight() - titleBar.getHeight() - SizeUtils.dp2px(255.0F);
            // For example, a root of 1920 px, a title bar of 144 px and dp2px(255) = 765 on a
            // density-3 screen give 1011 px.
            layoutParams.height = descripViewHeight;
            descView.setLayoutParams(descView.getLayoutParams());
        }

        // title
        TextView descTitleView = descView.findViewById(R.id.desc_title);
        TextView descContentView = descView.findViewById(R.id.desc_content);
        // Lets long descriptions scroll inside the text view.
        descContentView.setMovementMethod(new ScrollingMovementMethod());

        descTitleView.setText(item.getTitle());
        descContentView.setText(Html.fromHtml(item.getDesc()));

        findViewById(R.id.content_container).setBackgroundResource(R.drawable.jiakao_light_container_bg);
    }
}
