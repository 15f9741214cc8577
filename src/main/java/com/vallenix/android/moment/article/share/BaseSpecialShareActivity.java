/*
 * Base screen for sharing special content as a post into a community. Subclasses supply the view
 * shown above the text editor and add their own fields to the outgoing request. onCreate starts
 * loading the community. When community info arrives, setupSubmitAction loads its topics as tabs
 * and installs the title bar submit, which builds a PostRequest from the editor's blocks and
 * uploads it. Typing @ or a topic trigger opens a picker. The picked user or topic comes back
 * through onActivityResult and is inserted as a block into the BlockTextModel that the editor and
 * the topic tabs both edit.
 */
package com.vallenix.android.moment.article.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.blockeditor.BlockEditText;
import com.vallenix.android.moment.community.CommunityInfo;
import com.vallenix.android.moment.post.PostApis;
import com.vallenix.android.moment.post.create.PostRequest;
import com.vallenix.android.moment.post.create.PostTopicSelectableGroup;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.data.PostContentFrag;
import com.vallenix.android.moment.topic.Topic;
import com.vallenix.android.moment.user.data.UserInfo;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.ui.indicator.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiObserver2;
import unnamed.BlockTextModel;
import unnamed.ColorIndicatorPainter;
import unnamed.CollectionUtils;
import unnamed.CollectionUtils2;
import unnamed.CommunityViewModel;
import unnamed.EventTracker;
import unnamed.IoScheduler;
import unnamed.KeyboardUtils;
import unnamed.MainScheduler;
import unnamed.MentionContent;
import unnamed.PostContents;
import unnamed.ApiResult;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils2;
import unnamed.TabSpec;
import unnamed.StringSegment;
import unnamed.TopicContent;
import unnamed.TopicListViewModel;
import unnamed.TopicPagerAdapter;
import unnamed.TopicTitleFormatter;

public abstract class BaseSpecialShareActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.special_content_container)
    ViewGroup specialContentContainer;

    @BindView(R.id.content)
    BlockEditText content;

    @BindView(R.id.at_and_label)
    ViewGroup atAndLabel;

    @BindView(R.id.tags)
    FbViewPager tagsView;

    @BindView(R.id.tags_indicator)
    ViewPagerIndicator tagsIndicator;

    /**
     * Stays null until setupTopicsView receives a non-empty topic list; updateTopicSelection
     * checks for that null.
     */
    private TopicPagerAdapter tagsAdapter;

    /**
     * Set from onStateChanged or onCommunityInfoLoaded; setupSubmitAction does nothing while it is
     * still null.
     */
    private CommunityInfo community;

    /**
     * Block model shared with the editor; each insertion or removal edits it and then passes it
     * back with content.setEngine so the editor picks up the change.
     */
    private BlockTextModel engine = new BlockTextModel();

    @Override
    public int getLayoutResId() {
        return R.layout.moment_base_special_share_activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The community request starts first, and its results come back through LiveData observers
        // tied to this activity's lifecycle.
        loadCommunity();
        content.setEngine(engine);
        // Runs during onCreate, so subclasses must be able to build their special view at this
        // point.
        resetContentContainer();
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // before == 0 means text was only inserted, with nothing replaced or deleted; the
                // inserted run is s[start, start + count). For example, typing '@' at position 5
                // gives start 5 and count 1, so subSequence is "@".
                if (before == 0) {
                    CharSequence subSequence = s.subSequence(start, count + start);
                    if (StringUtils2.equals(subSequence, "@")) {
                        // true marks that the @ is already in the text; if the result comes back
                        // with from_at_char set, that one character is replaced by the mention
                        // block.
                        openAtUserPage(true);
                    } else if (isTopicTrigger(s, subSequence, start)) {
                        openTopicPage(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // do nothing
            }

            // In the '#' case, the index of the first '#' in the whole text is compared with the
            // insertion point.
            private boolean isTopicTrigger(CharSequence s, CharSequence subSequence, int start) {
                if (TextUtils.equals(subSequence, "#") || TextUtils.equals(subSequence, "")) {
                    String text = s.toString();
                    int index = text.indexOf("");
                    if (index >= 0 && index == start) {
                        return true;
                    }
                    index = text.indexOf('#');
                    return index >= 0 && index == start;
                }
                return false;
            }
        };
        content.addTextChangedListener(watcher);
        // Deleting a topic block also unselects that topic in the tabs through onBlockDeleted;
        // other block types are ignored there.
        content.setOnTextDeleteListener(tabSpec -> onBlockDeleted(tabSpec));
    }

    private void onBlockDeleted(TabSpec tabSpec) {
        if (tabSpec instanceof TopicContent) {
            updateTopicSelection(((TopicContent) tabSpec).getContent().getTopicId(), false);
        }
    }

    public void resetContentContainer() {
        specialContentContainer.removeAllViews();
        specialContentContainer.addView(getSpecialContentView());
    }

    public abstract View getSpecialContentView();

    public abstract void fillRequest(PostRequest request);

    /**
     * Both community callbacks can reach this; each call builds a new TopicListViewModel and sets
     * a new title bar listener.
     */
    private void setupSubmitAction(int communityId) {
        if (community == null) {
            return;
        }
        BaseSpecialShareActivity activity = this;
        new TopicListViewModel(communityId).getTopicData()
                .observe(this, topicsRsp -> activity.setupTopicsView(topicsRsp));

        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                super.onRightClick();
                // Checks only the editor's visible text; a post with no characters is refused with
                // a toast before any request is built.
                if (TextUtils.isEmpty(content.getText())) {
                    ToastUtils.showShort("帖子不能为空");
                    return;
                }
                PostRequest request = new PostRequest();
                request.setCommunityId(communityId);
                List<PostContentFrag> contentFrags = PostContents.extractFrags(content.getEngine());
                // Frags are set only when extraction finds some, so an empty result leaves the
                // request's own default in place.
                if (!CollectionUtils.isEmpty(contentFrags)) {
                    request.setContentFrags(contentFrags);
                }
                request.setInputChannel(1);
                // fillRequest runs after the shared fields are set, so anything a subclass writes
                // to the same fields replaces them.
                fillRequest(request);
                // The progress dialog shown here is dismissed in both the success and the error
                // callback of uploadPost2.
                dialogManager.showProgress(getSelf(), "");
                uploadPost2(request);
            }
        });
    }

    private void setupTopicsView(List<Topic> topics) {
        // With null or empty topics the tabs are never set up and tagsAdapter stays null.
        if (CollectionUtils.isEmpty(topics)) {
            return;
        }
        BaseSpecialShareActivity activity = this;
        tagsAdapter = new TopicPagerAdapter(topics, (topic, result) -> activity.onTopicSelectChanged(topic, result));
        tagsView.setAdapter(tagsAdapter);
        tagsIndicator.setVisibility(View.VISIBLE);
        ColorIndicatorPainter painter = new ColorIndicatorPainter(0x4C,
                0xD6, 0xD7, 0xE0);
        tagsIndicator.setIndicatorPainter(painter);
        tagsIndicator.bindViewPager(tagsView);
    }

    /**
     * Selecting a tab inserts the topic at the cursor without replacing any character; unselecting
     * removes every block with that topic id.
     */
    private void onTopicSelectChanged(Topic topic, List<Topic> selectedList) {
        if (topic.isSelected()) {
            insertTopic(topic, false);
        } else {
            removeTopic(topic);
        }
    }

    @OnClick(R.id.at)
    void onAtClick() {
        openAtUserPage(false);
        EventTracker.logEvent(30030017L, new Object[0]);
    }

    @OnClick(R.id.label)
    void onLabelClick() {
        // Only hides the soft keyboard if it is showing and logs the click; no picker is opened.
        if (KeyboardUtils.isSoftInputVisible(getSelf())) {
            KeyboardUtils.hideSoftInput(content);
        }
        EventTracker.logEvent(30030018L, new Object[0]);
    }

    /**
     * Request code 3001 is the one onActivityResult handles as a picked user.
     */
    private void openAtUserPage(boolean fromAtChar) {
        RouteRequest routeRequest = new RouteRequest.Builder()
                .setUrl("/moment/at/user")
                .putParam("fromAtChar", fromAtChar)
                .setRequestCode(3001)
                .build();
        Router.getInstance().open(getSelf(), routeRequest);
    }

    /**
     * Request code 3003 is the one onActivityResult handles as a picked topic.
     */
    private void openTopicPage(boolean fromAtChar) {
        RouteRequest routeRequest = new RouteRequest.Builder()
                .setUrl("/moment/topic/select")
                .setRequestCode(3003)
                .putParam("fromAtChar", fromAtChar)
                .build();
        Router.getInstance().open(getSelf(), routeRequest);
    }

    /**
     * With fromAtChar the trigger character just before the cursor is replaced; otherwise the
     * block goes in at the cursor. Example: cursor at 6 after typing '#', title length 5: the
     * block replaces index 5, and the cursor moves to 10, clamped to the text length.
     */
    private void insertTopic(Topic topic, boolean fromAtChar) {
        PostContentFrag frag = new PostContentFrag();
        String title = String.valueOf(TopicTitleFormatter.highlightTitle(topic.getName(), null));
        // Topic frags use type 3; the mention frags built in onActivityResult use 4.
        frag.setType(3);
        frag.setDisplay(title);
        frag.setTopicId(topic.getId());
        TopicContent topicContent = new TopicContent(frag);
        int startIndex = content.getSelectionStart() - (fromAtChar ? 1 : 0);
        int replaceCharLength = fromAtChar ? 1 : 0;
        engine.replace(startIndex, replaceCharLength, topicContent);
        content.setEngine(engine);
        int selection = startIndex + title.length();
        content.setSelection(Math.min(selection, content.length()));
    }

    /**
     * Collects the index of every TopicContent block with this topic id, removes those indices
     * from the model's list in ascending order, then pushes the model to the editor and puts the
     * cursor at the end.
     */
    private void removeTopic(Topic topic) {
        List<TabSpec> specs = engine.getTitle();
        if (CollectionUtils2.isEmpty(specs)) {
            return;
        }
        List<Integer> removals = new ArrayList<>();
        for (int i = 0; i < specs.size(); i++) {
            TabSpec spec = specs.get(i);
            if (spec instanceof TopicContent) {
                TopicContent mention = (TopicContent) spec;
                if (mention.getContent().getTopicId() == topic.getId() && i < specs.size()) {
                    removals.add(i);
                }
            }
        }
        for (Integer removal : removals) {
            int removalIndex = removal;
            specs.remove(removalIndex);
        }
        content.setEngine(engine);
        content.setSelection(content.length());
    }

    // 获取圈子信息
    private void loadCommunity() {
        // Dismissed in onCommunityInfoLoaded when the first info callback arrives.
        dialogManager.showProgress(this, getString(R.string.loading));
        CommunityViewModel viewModel = new CommunityViewModel();
        viewModel.getStateData().removeObservers(this);
        viewModel.getStateData().observe(this,
                result -> onStateChanged(viewModel, result));
        viewModel.getCommunityInfoData().observe(this,
                communityInfo -> onCommunityInfoLoaded(viewModel, communityInfo));
        viewModel.getCommunityInfo();
    }

    /**
     * State 1 with a CommunityInfo payload adopts it, sets up submit and stops observing. State 1
     * without such a payload, and state 2, show the message and close the screen. Any other state
     * is ignored and observation continues.
     */
    private void onStateChanged(CommunityViewModel viewModel, ApiResult result) {
        switch (result.getState()) {
            case 1:
                if (result.getData() instanceof CommunityInfo) {
                    community = (CommunityInfo) result.getData();
                    setupSubmitAction(community.getId());
                    viewModel.getStateData().removeObservers(this);
                } else {
                    ToastUtils.showShort(result.getMessage());
                    finish();
                }
                break;
            case 2:
                viewModel.getStateData().removeObservers(this);
                ToastUtils.showShort(result.getMessage());
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * A null result closes the screen. For a community the user has not joined, joinCommunity is
     * called instead of setup, which then waits for a later callback.
     */
    private void onCommunityInfoLoaded(CommunityViewModel viewModel, CommunityInfo communityInfo) {
        dialogManager.dismissProgress();
        if (communityInfo == null) {
            ToastUtils.showShort("获取圈子信息失败");
            finish();
        } else {
            if (communityInfo.isHasJoinCommunity()) {
                community = communityInfo;
                setupSubmitAction(communityInfo.getId());
            } else {
                viewModel.joinCommunity();
            }
        }
    }

    /**
     * Acts whenever data is non-null, without checking resultCode; codes other than 3001 and 3003
     * go to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 3001:
                if (data != null) {
                    UserInfo atUserInfo = (UserInfo) data.getSerializableExtra(UserInfo.class.getName());
                    boolean fromAtChar = data.getBooleanExtra("from_at_char", false);
                    // A mention is inserted only for a user with a non-empty display name and a
                    // positive user id.
                    if (atUserInfo != null && !StringUtils2.isEmpty(atUserInfo.getDisplayName()) && atUserInfo.getUserId() > 0) {
                        PostContentFrag frag = new PostContentFrag();
                        String atDiaplay = "@" + atUserInfo.getDisplayName();
                        frag.setType(4);
                        frag.setDisplay(atDiaplay);
                        frag.setUserId(atUserInfo.getUserId());
                        MentionContent mention = new MentionContent(frag);
                        // Example: cursor at 4 after typing '@', name "Ann": "@Ann" (4 chars)
                        // replaces index 3, a space is inserted at 7, and the cursor lands at 8,
                        // clamped to the text length.
                        int startIndex = content.getSelectionStart() - (fromAtChar ? 1 : 0);
                        int replaceCharLength = fromAtChar ? 1 : 0;
                        engine.replace(startIndex, replaceCharLength, mention);
                        StringSegment blank = new StringSegment(" ");
                        engine.replace(startIndex + atDiaplay.length(), 0, blank);
                        content.setEngine(engine);
                        int selection = startIndex + atDiaplay.length() + 1;
                        content.setSelection(Math.min(selection, content.length()));
                    }
                }
                break;
            case 3003:
                if (data != null) {
                    insertTopic((Topic) data.getSerializableExtra(Topic.class.getName()),
                            data.getBooleanExtra("from_at_char", false));
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called with selected false when a topic block is deleted from the text. For each page it
     * updates the page view and the adapter, then refreshes the pages.
     */
    private void updateTopicSelection(long topicId, boolean selected) {
        // No topic tags were loaded (the community has none), so there is nothing to update.
        if (tagsAdapter == null) {
            return;
        }
        for (int i = 0; i < tagsAdapter.getCount(); i++) {
            PostTopicSelectableGroup view = tagsAdapter.getPageView(tagsView, i);
            view.setTopicSelected(topicId, selected);
            tagsAdapter.setTopicSelected(topicId, selected);
            tagsAdapter.refreshPages();
        }
    }

    /**
     * @see PostApis#uploadPost(PostRequest)
     */
    protected void uploadPost2(PostRequest request) {
        // The upload runs on the IO scheduler and results arrive on the main thread, where both
        // callbacks dismiss the progress dialog. Only a successful response closes the screen, so
        // after a failure the text stays for another try.
        PostApis.create()
                .uploadPost(request)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver2<BaseRsp<Post>>() {
                    @Override
                    public void onNext(BaseRsp<Post> rsp) {
                        super.onNext(rsp);
                        dialogManager.dismissProgress();
                        if (rsp != null && rsp.isSuccess()) {
                            ToastUtils.showShort("");
                            finish();
                        } else {
                            ToastUtils.showShort("");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dialogManager.dismissProgress();
                        ToastUtils.showShort("");
                    }
                });
    }
}
