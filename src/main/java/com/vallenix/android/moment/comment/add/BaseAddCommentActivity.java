/*
 * Shared base for the comment editor screens. Subclasses provide the image grid, picture button
 * and text editor, and this class fills them from request parameters, sends the comment and
 * returns results. onCreate sets up the images first, then the hint and content, then creates a
 * CommentSendViewModel and observes its send state and progress messages. A successful send
 * returns the Comment with RESULT_OK and finishes. Image picking returns through onActivityResult
 * under request code 1901 and rebuilds the grid. Backing out before any submit returns the draft
 * with result code 10001.
 */
package com.vallenix.android.moment.comment.add;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.blockeditor.BlockEditText;
import com.vallenix.android.moment.comment.data.Comment;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.CommentSendViewModel;
import unnamed.GridSpacingDecoration;
import unnamed.CommentImageSelectAdapter;
import unnamed.ListUtils;
import unnamed.RouteRequest;
import unnamed.Router;

public abstract class BaseAddCommentActivity extends BaseActivity {

    @RequestParam
    long targetId;
    @RequestParam
    int targetType;
    @RequestParam
    long reqId;
    @RequestParam
    String hint;
    @RequestParam
    String pageId;
    @RequestParam
    ArrayList<Image> images;
    @RequestParam
    String content;
    /**
     * Stays -1 unless the request sets it. The value is passed unchanged to sendComment and to the
     * large-mode editor.
     */
    @RequestParam
    long referCommentId = -1;

    /**
     * Replaced each time setupImagesView runs, so submit and the draft getters read the adapter
     * created most recently.
     */
    CommentImageSelectAdapter imageAdapter;

    CommentSendViewModel commentPresenter;
    /**
     * Set once submit passes its emptiness check and hands the comment to the view model. From
     * then on onBackPressed no longer returns the draft, even if the send later fails.
     */
    private boolean isNormalSubmit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupImagesView(images);
        bindHintAndContent(hint, content);
        commentPresenter = new CommentSendViewModel(pageId);
        commentPresenter.observeSendState(true).observe(this, requestResult -> {
            switch (requestResult.getState()) {
                // sent
                case 1:
                    dialogManager.dismissProgress();
                    // Only a non-null Comment is returned to the caller. With null data the
                    // activity still finishes, leaving whatever result was set before.
                    Comment comment = (Comment) requestResult.getData();
                    if (comment != null) {
                        Intent intent = new Intent();
                        intent.putExtra(Comment.class.getName(), comment);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                    break;
                // failed
                case 2:
                    // The progress is dismissed and a toast shown; the editor stays open with the
                    // draft so the send can be retried.
                    dialogManager.dismissProgress();
                    ToastUtils.showShort("评论失败");
                    break;
            }
        });
        // Each progress message shows the progress dialog with that text, and the send-state
        // branches above dismiss it.
        commentPresenter.observeProgress().observe(this, this::showMessage);
    }

    private void showMessage(String message) {
        getDialogManager().showProgress(this, message);
    }

    protected abstract RecyclerView getImagesView();

    protected abstract View getChoosePicView();

    protected abstract BlockEditText getContentView();

    protected void submit() {
        BlockEditText textEdit = getContentView();
        ArrayList<Image> m = imageAdapter.getImages();
        // Text counts as empty when it is null, empty or whitespace only. For example, three
        // spaces with no images is rejected with a toast and nothing is sent.
        boolean textEmpty = TextUtils.isEmpty(textEdit.getText()) || TextUtils.isEmpty(textEdit.getText().toString().trim());
        boolean isPicList = textEmpty && CollectionUtils2.isEmpty(m);
        if (isPicList) {
            ToastUtils.showShort("帖子不能为空");
            return;
        }
        // With empty text but at least one image, a fixed placeholder string is sent as the
        // content. Otherwise the untrimmed text is sent, so leading and trailing spaces are kept.
        String content = textEmpty ? "图片评论" : textEdit.getText().toString();
        commentPresenter.sendComment(content, m, targetId, targetType, referCommentId, reqId);
        isNormalSubmit = true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // returned from the image picker
            case 1901:
                if (data != null) {
                    // resultCode is not checked, so any non-null data replaces the whole grid with
                    // a new adapter holding the returned list. The extra key matches the one
                    // onBackPressed uses for images.
                    setupImagesView((ArrayList<Image>) data.getSerializableExtra(Image.class.getName()));
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (!isNormalSubmit) {
            String content = getContentView().getText().toString();
            ArrayList<Image> images = imageAdapter.getImages();
            // The draft is returned if there is any text, even whitespace only, or any image. An
            // empty editor sets no result here.
            boolean shouldSetData = !ListUtils.isEmpty(images) || !TextUtils.isEmpty(content);
            if (shouldSetData) {
                // hand the unsent text and images back to the caller
                Intent data = new Intent();
                data.putExtra(Image.class.getName(), images);
                data.putExtra("content", content);
                setResult(10001, data);
            }
        }
        super.onBackPressed();
    }

    private void bindHintAndContent(String hint, String content) {
        if (!TextUtils.isEmpty(hint)) {
            getContentView().setHint(hint);
        }
        if (!TextUtils.isEmpty(content)) {
            getContentView().setText(content);
        }
        getContentView().requestFocus();
    }

    private void setupImagesView(ArrayList<Image> images) {
        ArrayList<Image> current = images;
        if(current==null){
            current = new ArrayList<>();
        }
        RecyclerView imagesView = getImagesView();
        // The layout manager is replaced on every call, but the spacing decoration is added only
        // when none exists, so repeated picker results do not stack spacing.
        imagesView.setLayoutManager(new GridLayoutManager(BaseAddCommentActivity.this, 3, GridLayoutManager.VERTICAL, false));
        if (imagesView.getItemDecorationCount() == 0) {
            imagesView.addItemDecoration(new GridSpacingDecoration(3, 6, 6));
        }
        imagesView.setAdapter(imageAdapter = new CommentImageSelectAdapter(current));
        // The click listener captures this call's list, so the picker always opens with the images
        // from the latest setup, for example the list the picker last returned.
        List<Image> imgs = current;
        getChoosePicView().setOnClickListener(view -> {
            openImagePicker(imgs, view);
        });
    }

    private void openImagePicker(List<Image> imgs, View _view) {
        // The picker is limited to 3 images, and its result arrives in onActivityResult under
        // request code 1901.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/moment/images/pick")
                .putParam("images", imgs)
                .putParam("maxImagesCount", Integer.valueOf(3))
                .setRequestCode(1901)
                .build();
        Router.getInstance().open(this, request);
        SensorsDataAutoTrackHelper.trackViewOnClick(_view);
    }

    public ArrayList<Image> getSelectedImages(){
        // Never returns null: a null adapter list becomes a new empty list, which is what the
        // small editor then passes to the large mode.
        ArrayList<Image> m = imageAdapter.getImages();
        if(m==null){
            return new ArrayList<>();
        }else {
            return m;
        }
    }

    public String getContentText(){
        return getContentView().getText().toString();
    }
}
