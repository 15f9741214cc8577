/*
 * Screen for forwarding a post with an optional comment. onCreate shows a preview of the post
 * being forwarded, wires the title bar buttons and attaches a length counter to the editor. For
 * type 2 posts it also prefills the editor from the post. Submitting checks the 140-character
 * limit, builds a ForwardPostRequest and hands it to ForwardPostViewModel. That model's result
 * LiveData drives the progress dialog, the toasts and finally a RESULT_OK result carrying the new
 * post and the updated target post as JSON.
 */
package com.vallenix.android.moment.post.forward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.blockeditor.BlockEditText;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.data.PostContentFrag;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.List;
import java.util.Locale;

import unnamed.BlockTextModel;
import unnamed.DimenUtils;
import unnamed.ForwardPostViewModel;
import unnamed.JsonUtils3;
import unnamed.KeyboardUtils;
import unnamed.TextLengthWatcher;
import unnamed.PostActionFilters;
import unnamed.PostContents;
import unnamed.ApiResult;

public class ForwardPostActivity extends BaseActivity {
    @BindView(R.id.moment_forward_origin_post_panel)
    View momentForwardOriginPostPanel;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.content)
    BlockEditText content;

    @RequestParam
    private Post post;

    /**
     * Created with the activity and shared by every submit, so its result LiveData outlives a
     * single attempt.
     */
    private ForwardPostViewModel forwardPresenter = new ForwardPostViewModel();

    @Override
    public int getLayoutResId() {
        return R.layout.moment_forward_post_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PostActionFilters filters = new PostActionFilters.PostActionFiltersBuilder().forActivity(this);
        ForwardPostViewHolder vh = new ForwardPostViewHolder(findViewById(R.id.forward_item));
        // The value passed is the panel's left plus right padding plus 30dp in pixels. With
        // paddings of 16px each and 30dp equal to 90px, it is 122.
        vh.setPosition(momentForwardOriginPostPanel.getPaddingLeft()
                + momentForwardOriginPostPanel.getPaddingRight()
                + DimenUtils.dp2px(30));
        // 显示转发内容，即为原始帖子。
        vh.bind(post.getPostType() != 2 ? post :
                post.getOriginPost(), filters);
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public boolean onBackClick() {
                // The keyboard is hidden before the default back handling runs.
                KeyboardUtils.hideSoftInput(content);
                return super.onBackClick();
            }

            @Override
            public void onRightClick() {
                super.onRightClick();
                KeyboardUtils.hideSoftInput(content);
                // Hides the keyboard first, then submits.
                submitForward(forwardPresenter);
            }
        });
        // On every change the watcher reports the limit and the current length to updateTextCount.
        content.addTextChangedListener(new TextLengthWatcher(content, this::updateTextCount));
        // 如果已经是转发了，预填@用户及其内容，否则内容为空
        if (post.getPostType() != 2) {
            content.setEngine(new BlockTextModel());
        } else {
            // For type 2 posts the editor engine is built from the post's parsed content with an @
            // prefix added. The cursor move is posted to the view's queue, so it runs after this
            // setup returns rather than during it.
            content.setEngine(PostContents.addAtPrefix(PostContents.parseContent(post), post));
            // 移动在开头
            content.post(this::moveCursorToStart);
        }
        KeyboardUtils.showSoftInput(content);
    }

    /**
     * At or under the limit, the counter is formatted from current and max. Over it, the text
     * becomes current/max with only the current count in red: 150 against 140 gives "150/140" with
     * "150" red. Always returns true.
     */
    private Boolean updateTextCount(Integer max, Integer current) throws Exception {
        TextView tv = findViewById(R.id.text_count);
        if (current <= max) {
            tv.setText(String.format(Locale.getDefault(),
                    "", current, max));
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(String.valueOf(current));
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fb_red)),
                    0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append("/").append(String.valueOf(max));
            tv.setText(builder);
        }
        return true;
    }

    private void moveCursorToStart() {
        content.setSelection(0);
    }

    private void submitForward(ForwardPostViewModel presenter) {
        // Null text passes this check. 140 characters are allowed, while 141 are rejected with a
        // toast and nothing is sent.
        if (content.getText() != null && content.getText().length() > 140) {
            ToastUtils.showShort("帖子长度不能大于140");
            return;
        }

        // Earlier observers are removed first, so repeated submits don't register the handler
        // several times and handle one result more than once.
        presenter.getForwardResult().removeObservers(this);
        presenter.getForwardResult().observe(this,
                this::handleForwardResult);

        ForwardPostRequest data = new ForwardPostRequest();
        data.setAddComment(((CheckBox) findViewById(R.id.add_comment)).isChecked());
        // The request is filled from the post itself, not its origin post; ForwardPostRequest
        // works out the origin id.
        data.updateWithPost(post);

        List<PostContentFrag> contents = PostContents.extractFrags(content.getEngine());
        // When the editor is empty, a single type-1 fragment is appended, so the request always
        // carries at least one fragment.
        if (TextUtils.isEmpty(content.getText())) {
            PostContentFrag frag = new PostContentFrag();
            frag.setType(1);
            frag.setDisplay("");
            contents.add(frag);
        }
        data.setContent(contents);

        presenter.forwardPost(data);
    }

    private void handleForwardResult(ApiResult result) {
        // State 0 shows the progress dialog. State 2 dismisses it and toasts the result message.
        // State 1 completes the forward. Any other state is ignored.
        switch (result.getState()) {
            case 0:
                dialogManager.showProgress(this, "");
                break;
            case 2:
                dialogManager.dismissProgress();
                ToastUtils.showShort(result.getMessage());
                break;
            case 1:
                dialogManager.dismissProgress();
                ToastUtils.showShort("");

                // The local forward count is raised by one before serializing, so the caller
                // receives the updated count under FORWARD_TARGET_POST.
                post.setForwardNum(post.getForwardNum() + 1);

                Intent i = new Intent();
                // The new post from the result is stored under the Post class name as its key.
                i.putExtra(Post.class.getName(), JsonUtils3.toJson((Post) (result.getData())));
                i.putExtra("FORWARD_TARGET_POST", JsonUtils3.toJson(post));
                setResult(Activity.RESULT_OK, i);
                finish();
                break;
        }
    }
}
