/*
 * Compact comment editor that wires three clicks: send, back out via the surrounding container,
 * and switch to the full-screen editor. It also supplies its views to BaseAddCommentActivity.
 * Switching passes the target, the selected images and the typed text to the large-mode screen
 * with request code 1995. When that screen returns, this one forwards the result and closes. Its
 * status bar is made immersive and transparent.
 */
package com.vallenix.android.moment.comment.add;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.blockeditor.BlockEditText;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.MomentRouter;
import unnamed.WindowUtils;

public class AddCommentSmallModeActivity extends BaseAddCommentActivity {

    @BindView(R.id.container)
    View container;
    @BindView(R.id.images)
    RecyclerView imagesView;
    @BindView(R.id.full_screen)
    View fullScreen;
    @BindView(R.id.content)
    BlockEditText contentView;
    @BindView(R.id.choose_pic)
    View choosePic;
    @BindView(R.id.submit)
    View submit;

    @Override
    public int getLayoutResId() {
        return R.layout.moment_add_comment_small_mode_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen.setOnClickListener(view -> {
            openLargeMode(view);
        });
        submit.setOnClickListener(view -> {
            onSubmitClick(view);
        });
        container.setOnClickListener(view -> {
            onBackClick(view);
        });
    }

    private void openLargeMode(View view) {
        // The draft is passed as it stands at the moment of the click. Anything produced in the
        // large mode comes back only through onActivityResult below.
        MomentRouter.postLargeModeComment(AddCommentSmallModeActivity.this, targetId, targetType, reqId, hint, pageId, getSelectedImages(), getContentText(), referCommentId, 1995);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSubmitClick(View submit) {
        submit();
        SensorsDataAutoTrackHelper.trackViewOnClick(submit);
    }

    /**
     * Backing out goes through onBackPressed, so the base class can return an unsent draft to the
     * caller.
     */
    private void onBackClick(View container) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(container);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // returned from the full-screen editor
            case 1995:
                // When data is null the result is not forwarded, but the activity still finishes.
                // After any large-mode round trip this small editor always closes.
                if (data != null) {
                    setResult(resultCode, data);
                }
                finish();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected RecyclerView getImagesView() {
        return imagesView;
    }

    @Override
    protected View getChoosePicView() {
        return choosePic;
    }

    @Override
    protected BlockEditText getContentView() {
        return contentView;
    }

    @Override
    public void initStatusBar() {
        WindowUtils.enableImmersive(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.applyStatusBarStyle(getWindow());
    }

    @Override
    public int getBackgroundColorRes() {
        return 0;
    }
}
