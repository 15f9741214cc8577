/*
 * Full-screen variant of the comment editor. It supplies its own layout and hands its image grid,
 * picture button and text editor to BaseAddCommentActivity, which handles setup, sending and
 * results. The only behaviour added here is that the title bar's right action sends the comment.
 */
package com.vallenix.android.moment.comment.add;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.blockeditor.BlockEditText;

public class AddCommentLargeModeActivity extends BaseAddCommentActivity {

    @BindView(R.id.images)
    RecyclerView imagesView;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.content)
    BlockEditText contentView;
    @BindView(R.id.choose_pic)
    View choosePic;

    @Override
    public int getLayoutResId() {
        return R.layout.moment_add_comment_large_mode_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set after super.onCreate, which already reads the bound views through the
        // getters below. onRightClick keeps the default behaviour before calling submit.
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                super.onRightClick();
                submit();
            }
        });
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

}
