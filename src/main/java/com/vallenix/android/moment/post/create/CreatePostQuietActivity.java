/*
 * Publishes a post without an editor. It reads the topic, text, images and link from the route
 * request and makes sure the user belongs to a community. It then builds a PostRequest and hands
 * it, with the images, to a PostCreateViewModel. The screen has no layout or background. On
 * success it returns the post as JSON to the caller, and on error it just closes.
 */
package com.vallenix.android.moment.post.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.community.CommunityInfo;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.data.PostContentFrag;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.CommunityViewModel;
import unnamed.JsonUtils3;
import unnamed.PostCreateViewModel;
import unnamed.ApiResult;

public class CreatePostQuietActivity extends BaseActivity {

    @RequestParam
    private String topic;
    @RequestParam
    private String text;
    @RequestParam
    private List<String> images;
    @RequestParam
    private String link;
    @RequestParam
    private String extraInfo;
    @RequestParam
    private String linkText;
    @RequestParam
    private CommunityInfo communityInfo;
    @RequestParam
    private int inputChannel;


    @Override
    public int getBackgroundColorRes() {
        // No background and no layout, so nothing is shown apart from the progress dialog and
        // toasts.
        return 0;
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A joined community from the caller publishes at once. Otherwise the community info is
        // fetched first.
        if (communityInfo != null && communityInfo.isHasJoinCommunity()) {
            publishPost(communityInfo.getId(), images);
        } else {
            loadCommunityInfo();
        }

    }

    private void loadCommunityInfo() {
        dialogManager.showProgressDialog(this, getString(R.string.loading));
        CommunityViewModel vm = new CommunityViewModel();
        vm.getStateData().removeObservers(this);
        vm.getStateData().observe(this, result -> onCommunityCheckResult(vm, result));
        vm.getCommunityInfoData().observe(this, info -> onCommunityInfoLoaded(vm, info));
        vm.getCommunityInfo();
    }



    /**
     * State 1 with CommunityInfo data stores it and stops listening. State 1 with other data, or
     * state 2, shows the message and closes.
     */
    private void onCommunityCheckResult(CommunityViewModel vm, ApiResult result) {
        switch (result.getState()) {
            case 1:
                if (result.getData() instanceof CommunityInfo) {
                    communityInfo = (CommunityInfo) result.getData();
                    vm.getStateData().removeObservers(this);
                } else {
                    ToastUtils.showShort(result.getMessage());
                    finish();
                }
                break;
            case 2:
                vm.getStateData().removeObservers(this);
                ToastUtils.showShort(result.getMessage());
                finish();
                break;
        }
    }



    /**
     * A user who has not joined triggers joinCommunity, a joined community publishes right away,
     * and null info closes the screen with a toast. The loading dialog is dismissed only by the
     * upload callbacks.
     */
    private void onCommunityInfoLoaded(CommunityViewModel vm, CommunityInfo info) {
        if (info != null) {
            if (!info.isHasJoinCommunity()) {
                vm.joinCommunity();
            } else {
                communityInfo = info;
                publishPost(info.getId(), images);
            }
        } else {
            ToastUtils.showShort("获取圈子信息失败");
            finish();
        }

    }

    private void publishPost(int communityId, List<String> images) {
        PostCreateViewModel controller = createController(communityId);
        controller.getPost().observe(this, this::onPostUploaded);
        controller.getError().observe(this, this::onUploadError);
        PostRequest request = new PostRequest();
        request.setCommunityId(communityId);
        // Fragments are built directly, not from an editor. An optional topic fragment (type 3,
        // display formatted from the topic string, no id set) comes first, followed by an optional
        // text fragment (type 1).
        List<PostContentFrag> frags = new LinkedList<>();
        if (!TextUtils.isEmpty(topic)) {
            PostContentFrag topicFrag = new PostContentFrag();
            topicFrag.setDisplay(String.format("", topic));
            topicFrag.setType(3);
            frags.add(topicFrag);
        }

        if (!TextUtils.isEmpty(text)) {
            PostContentFrag post = new PostContentFrag();
            post.setDisplay(text);
            post.setType(1);
            frags.add(post);
        }
        // A positive channel is kept and carries the link as tail info. Otherwise channel 1 is
        // used.
        if (inputChannel > 0) {
            request.setInputChannel(inputChannel);
            if (!TextUtils.isEmpty(link)) {
                request.setPostTailInfo(TextUtils.isEmpty(linkText) ? "" : linkText, link);
            }
        } else {
            request.setInputChannel(1);
        }
        request.setContentFrags(frags);
        request.setExtraInfo(extraInfo);
        // Image paths become Image objects with 1-based indexes, so three paths get 1, 2 and 3.
        List<Image> imageList = new LinkedList<>();
        if (CollectionUtils2.isNotEmpty(images)) {
            for (int i = 0; i < images.size(); i++) {
                Image image = new Image();
                image.setPath(images.get(i));
                image.setIndex(i + 1);
                imageList.add(image);
            }
        }

        controller.createPost(request, imageList);
    }


    private void onPostUploaded(Post post) {
        dialogManager.dismissProgressDialog();
        Intent intent = new Intent();
        intent.putExtra(Post.class.getName(), JsonUtils3.toJson(post));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void onUploadError(Throwable throwable) {
        // Errors close the screen with no message and no result set.
        dialogManager.dismissProgressDialog();
        finish();
    }

    /**
     * Overridable factory for the upload view model, bound to one community id.
     */
    protected PostCreateViewModel createController(int communityId) {
        return new PostCreateViewModel(communityId);
    }
}
