/*
 * Lets the user write a post that shares a question into a community. If the passed community says
 * the user has already joined, publishing is armed at once. Otherwise the activity loads the
 * community, joins it if needed, and arms publishing once that succeeds. Publishing hangs on the
 * title bar's right button: it checks the text, builds a request from the editor fragments and the
 * question id, uploads on the IO scheduler and handles the reply on the main thread. The question
 * is previewed under the editor, or hidden when absent.
 */
package com.vallenix.android.moment.question.share;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.blockeditor.BlockEditText;
import com.vallenix.android.moment.community.CommunityInfo;
import com.vallenix.android.moment.post.PostApis;
import com.vallenix.android.moment.post.create.PostRequest;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.data.PostContentFrag;
import com.vallenix.android.moment.post.question.QuestionPostViewHolder;
import com.vallenix.android.moment.question.data.Question;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.List;

import unnamed.ApiObserver2;
import unnamed.BlockTextModel;
import unnamed.CollectionUtils;
import unnamed.CommunityViewModel;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.PostContents;
import unnamed.ApiResult;

public class ShareQuestionActivity extends BaseActivity {

    @RequestParam
    protected CommunityInfo communityInfo;

    @RequestParam
    protected Question question;


    @BindView(R.id.title_bar)
    protected TitleBar titleBar;

    @BindView(R.id.content)
    protected BlockEditText content;

    @BindView(R.id.question_post)
    View questionPost;

    @BindView(R.id.question_post_content)
    ViewStub questionPostContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a non-null, already-joined community skips the load. A missing or unjoined one goes
        // through loadCommunityInfo.
        if (communityInfo != null && communityInfo.isHasJoinCommunity()) {
            initPublishAction(communityInfo.getId());
        } else {
            loadCommunityInfo();
        }
        // The engine set here is the one the publish handler reads fragments from through
        // content.getEngine().
        content.setEngine(new BlockTextModel());

        showQuestion(question);
    }

    /**
     * The guard checks the communityInfo field, while the id comes from the argument, so callers
     * store the field first, as onJoinResult and onCommunityLoaded do.
     */
    protected void initPublishAction(int communityId) {
        if (communityInfo == null) {
            return;
        }
        titleBar.setClickListener(new TitleBar.EmptyClickListener(){
            @Override
            public void onRightClick() {
                super.onRightClick();
                // TextUtils.isEmpty treats both null and zero-length text as empty, so no request
                // is built for either.
                if (TextUtils.isEmpty(content.getText())) {
                    ToastUtils.showShort("帖子不能为空");
                    return;
                }
                PostRequest request = new PostRequest();

                request.setCommunityId(communityId);
                List<PostContentFrag> contentFrags = PostContents.extractFrags(content.getEngine());
                // Fragments are set only when at least one was extracted; otherwise the request
                // keeps its default.
                if (!CollectionUtils.isEmpty(contentFrags)) {
                    request.setContentFrags(contentFrags);
                }
                request.setInputChannel(1);
                if (question != null) {
                    request.setQuestionId(question.getId());
                }
                // The dialog is dismissed in both onNext and onError, so neither outcome leaves it
                // on screen.
                dialogManager.showProgressDialog(getSelf(), "");
                PostApis.create().uploadPost(request)
                        .subscribeOn(IoScheduler.io())
                        .observeOn(MainScheduler.mainThread())
                        .subscribe(new ApiObserver2<BaseRsp<Post>>() {
                            @Override
                            public void onNext(BaseRsp<Post> baseRsp) {
                                super.onNext(baseRsp);
                                dialogManager.dismissProgressDialog();
                                // A null response counts as failure just like a non-success flag;
                                // only success closes the screen.
                                if (baseRsp != null && baseRsp.isSuccess()) {
                                    ToastUtils.showShort("");
                                    finish();
                                } else {
                                    ToastUtils.showShort("");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                dialogManager.dismissProgressDialog();
                                ToastUtils.showShort("");
                            }
                        });
            }
        });
    }

    /**
     * Shows a loading dialog and fetches the community. Results come back through two LiveData
     * streams observed with this activity as owner. Observers on the state stream are removed
     * before the new one is added.
     */
    private void loadCommunityInfo() {
        dialogManager.showProgressDialog(this, getString(R.string.loading));
        CommunityViewModel communityViewModel = new CommunityViewModel();
        communityViewModel.getStateData().removeObservers(this);
        communityViewModel.getStateData().observe(this, requestResult -> onJoinResult(communityViewModel, requestResult));
        communityViewModel.getCommunityInfoData().observe(this, communityInfo -> onCommunityLoaded(communityViewModel, communityInfo));
        communityViewModel.getCommunityInfo();
    }

    /**
     * Handles the state stream from joining. State 1 with CommunityInfo data stores it, arms
     * publishing and stops observing; state 1 with other data, or state 2, shows the message and
     * closes the screen. Any other state is ignored, and the observer stays attached.
     */
    private void onJoinResult(CommunityViewModel communityViewModel, ApiResult requestResult) {
        switch (requestResult.getState()) {
            case 1:
                if (requestResult.getData() instanceof CommunityInfo) {
                    this.communityInfo = (CommunityInfo) requestResult.getData();
                    initPublishAction(this.communityInfo.getId());
                    communityViewModel.getStateData().removeObservers(this);
                } else {
                    ToastUtils.showShort(requestResult.getMessage());
                    finish();
                }
                break;
            case 2:
                communityViewModel.getStateData().removeObservers(this);
                ToastUtils.showShort(requestResult.getMessage());
                finish();
                break;
        }
    }

    /**
     * Dismisses the loading dialog in every case. A joined community arms publishing. An unjoined
     * one calls joinCommunity, whose outcome arrives in onJoinResult. A null community closes the
     * screen.
     */
    private void onCommunityLoaded(CommunityViewModel communityViewModel, CommunityInfo communityInfo) {
        dialogManager.dismissProgressDialog();
        if (communityInfo != null) {
            if (communityInfo.isHasJoinCommunity()) {
                this.communityInfo = communityInfo;
                initPublishAction(this.communityInfo.getId());
            } else {
                communityViewModel.joinCommunity();
            }
        } else {
            ToastUtils.showShort("获取圈子信息失败");
            finish();
        }
    }

    /**
     * The ViewStub is inflated only while it still has a parent; inflating takes it out of the
     * hierarchy, so a repeat call skips it. The holder binds to the questionPost container, not to
     * the stub.
     */
    protected void showQuestion(Question question) {
        if (question == null) {
            questionPost.setVisibility(View.GONE);
        } else {
            questionPost.setVisibility(View.VISIBLE);
            if (questionPostContent.getParent() != null) {
                questionPostContent.inflate();
            }
            new QuestionPostViewHolder(questionPost).bind(question);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.moment_share_question_activity;
    }
}
