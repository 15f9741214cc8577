/*
 * Hosts the full post editor. It makes sure the user belongs to a community, then fills a
 * block-based editor with any text, images, topic or study-room video passed in the route request,
 * and uploads the result through a PostCreateViewModel. Typing a trigger character or pressing the
 * at or label button opens a user or topic picker through Router. Those answers, and the answers
 * from the image picker and viewer, come back through onActivityResult keyed by request code and
 * are spliced into blockEngine or the image grid. topicIds tracks the inserted topic ids so the
 * three-topic cap holds, and the title bar's right button builds a PostRequest from the editor
 * state.
 */
package com.vallenix.android.moment.post.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.blockeditor.BlockEditText;
import com.vallenix.android.moment.community.CommunityInfo;
import com.vallenix.android.moment.post.data.ClientExtra;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.data.PostContentFrag;
import com.vallenix.android.moment.topic.Topic;
import com.vallenix.android.moment.user.data.UserInfo;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.BlockTextModel;
import unnamed.CollectionUtils;
import unnamed.CollectionUtils2;
import unnamed.CommunityViewModel;
import unnamed.EventTracker;
import unnamed.ImagePickerAdapter;
import unnamed.JsonUtils3;
import unnamed.KeyboardUtils;
import unnamed.MentionContent;
import unnamed.PostContents;
import unnamed.PostCreateViewModel;
import unnamed.ApiResult;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils2;
import unnamed.TabSpec;
import unnamed.TextContent;
import unnamed.StringSegment;
import unnamed.TopicContent;
import unnamed.TopicTitleFormatter;

public class CreatePostActivity extends BaseActivity {
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.images)
    RecyclerView imagesView;
    @BindView(R.id.vod_player)
    FbVideoPlayerView vodPlayer;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.content)
    BlockEditText content;

    /**
     * Route parameters injected by the router. topicId and topicName are used only when no Topic
     * object was passed.
     */
    @RequestParam
    private Topic topic;
    @RequestParam
    private int topicId;
    @RequestParam
    private String topicName;
    @RequestParam
    private String text;
    @RequestParam
    private List<String> images;
    @RequestParam
    private String link;
    @RequestParam
    private boolean isCampCommunity;
    @RequestParam
    private String extraInfo;
    @RequestParam
    private String linkText;
    @RequestParam
    private long campCommunityId;
    @RequestParam
    private CommunityInfo communityInfo;
    @RequestParam
    private int inputChannel;

    /**
     * Replaced on every setupImageGrid call, so the submit and logging code read the latest image
     * list.
     */
    private ImagePickerAdapter imageAdapter;

    /**
     * Ids of the topics currently in the text. Once three are present, the pickers are refused,
     * and deleting a topic block removes its id.
     */
    private List<Integer> topicIds = new ArrayList<>();

    /**
     * The single block model shared by every insert. Each change is applied here first and then
     * pushed into the view with content.setEngine.
     */
    private BlockTextModel blockEngine = new BlockTextModel();

    @Override
    public int getLayoutResId() {
        return R.layout.moment_create_post_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds a Topic from the loose id and name when none was passed. For example, topicId 0
        // with a name still yields a topic block but adds nothing to topicIds, because only
        // positive ids count toward the cap.
        if (topic == null) {
            if (topicId > 0 || !StringUtils2.isEmpty(topicName)) {
                topic = new Topic();
                topic.setId(topicId);
                topic.setName(topicName);
                if (topicId > 0) {
                    topicIds.add(topicId);
                }
            }
        }
        // Skips the network check when the caller already knows the user has joined. Otherwise the
        // editor is opened later from the community callbacks.
        if (communityInfo != null && communityInfo.isHasJoinCommunity()) {
            initPostEditor(communityInfo.getId(), text, images, link, topic);
        } else {
            loadCommunityInfo();
        }

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only pure insertions are checked (nothing replaced, something added), so
                // deleting text never opens a picker. The inserted run must equal the trigger
                // exactly, so pasting a longer string that contains '@' does nothing.
                if (before == 0 && count > 0) {
                    CharSequence sub = s.subSequence(start, start + count);
                    if (StringUtils2.equals(sub, "@")) {
                        openAtUserPicker(true);
                    } else if (isTopicTrigger(s, sub, start)) {
                        openTopicPicker(true);
                    }
                }

            }

            // A '#' counts only when it is the first '#' in the whole text and sits where the
            // insertion began. A later '#' finds the earlier one through indexOf and does not
            // trigger.
            private boolean isTopicTrigger(CharSequence s, CharSequence sub, int start) {
                if (TextUtils.equals(sub, "#") || TextUtils.equals(sub, "")) {
                    String subSource = s.toString();
                    int dollarPos = subSource.indexOf("");
                    if (dollarPos >= 0 && dollarPos == start) {
                        return true;
                    }
                    int sharpPos = subSource.indexOf('#');
                    if (sharpPos >= 0 && sharpPos == start) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        content.addTextChangedListener(textWatcher);

        // Keeps topicIds in step with the text when a block is deleted, which frees room under the
        // three-topic cap.
        content.setOnTextDeleteListener(frag -> removeTopicBlock(frag));

    }

    private void removeTopicBlock(TabSpec frag) {
        if (frag instanceof TopicContent) {
            // Boxed to Integer so that List.remove matches by value; a plain int would select the
            // remove-by-index overload. The long id is narrowed to int to match the stored values.
            Integer topicId = new Long(((TopicContent)frag).getContent().getTopicId()).intValue();
            topicIds.remove(topicId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes pair with the launches in this class: 1901 and 1902 from openImageAction,
        // 3001 from openAtUserPicker and 3003 from openTopicPicker. Any other code goes to the
        // base class.
        switch (requestCode) {
            case 1901:
            case 1902:
                // The returned list replaces the grid contents wholesale by rebuilding the
                // adapter.
                if (data != null) {
                    List<Image> modified = (List<Image>) data.getSerializableExtra(Image.class.getName());
                    setupImageGrid(modified);
                }
                return;
            case 3001:
                if (data != null) {
                    UserInfo userInfo = (UserInfo)data.getSerializableExtra(UserInfo.class.getName());
                    // from_at_char tells whether the picker was opened by typing '@'. In that case
                    // the '@' sits just before the cursor and is replaced by the mention.
                    boolean fromAt = data.getBooleanExtra("from_at_char", false);
                    if (userInfo != null && !StringUtils2.isEmpty(userInfo.getDisplayName()) && userInfo.getUserId() > 0) {
                        PostContentFrag frag = new PostContentFrag();
                        String display = "" + userInfo.getDisplayName();
                        frag.setType(4);
                        frag.setDisplay(display);
                        frag.setUserId(userInfo.getUserId());
                        MentionContent mentionContent = new MentionContent(frag);
                        // Example: with the cursor at 5 after typing '@' and a display name of
                        // length 3, selectionPos is 4. The mention replaces one character at 4, a
                        // space goes in at 7, and the cursor moves to 8 unless the text is
                        // shorter.
                        int selectionPos = content.getSelectionStart() - (fromAt ? 1 : 0);
                        blockEngine.replace(selectionPos, fromAt ? 1 : 0, mentionContent);
                        StringSegment textSegment = new StringSegment(" ");
                        blockEngine.replace(selectionPos + display.length(), 0, textSegment);
                        content.setEngine(blockEngine);

                        int offset = (selectionPos) + display.length() + 1;
                        content.setSelection(Math.min(offset, content.length()));
                    }

                }
                return;
            case 3003:
                if (data != null) {
                    // The cap is checked again here because the '#' trigger opens the topic picker
                    // without passing through onLabelClick's check.
                    if (topicIds.size() >= 3) {
                        ToastUtils.showShort(R.string.moment_most_topic_tip);
                        return;
                    }
                    boolean fromAt = data.getBooleanExtra("from_at_char", false);
                    Topic topic = (Topic)data.getSerializableExtra(Topic.class.getName());
                    insertTopicBlock(topic, fromAt);
                    // The block is inserted even when its id is already present, but the id is
                    // recorded only once, so a repeated topic does not count twice toward the cap.
                    if (!topicIds.contains(topic.getId())) {
                        topicIds.add(topic.getId());
                    }
                }
                return;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
    }

    private void initPostEditor(int communityId, String text, List<String> images, String link, Topic topic) {
        // Observers are registered before any createPost call, so the upload result, the error and
        // the progress text all reach this activity while it is alive.
        PostCreateViewModel controller = createController(communityId);
        controller.getPost().observe(this, this::onPostUploaded);
        controller.getError().observe(this, this::onUploadError);
        controller.getProgressMessage().observe(this, this::toggleLoading);
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                super.onRightClick();
                List<Image> imageList = imageAdapter.getImages();
                // A post needs at least one of text, a link or an image. Otherwise a toast is
                // shown and nothing is sent.
                if (TextUtils.isEmpty(content.getText())
                        && TextUtils.isEmpty(link)
                        && CollectionUtils2.isEmpty(imageList)) {
                    ToastUtils.showShort("帖子不能为空");
                    return;
                }
                PostRequest request = new PostRequest();
                request.setCommunityId(communityId);
                request.setCampCommunityId(campCommunityId);
                // Fragments come from the editor's block model, so topics and mentions go out as
                // typed blocks. An empty list leaves the field unset.
                List<PostContentFrag> contentFrags = PostContents.extractFrags(content.getEngine());
                if (!CollectionUtils.isEmpty(contentFrags)) {
                    request.setContentFrags(contentFrags);
                }
                // A positive inputChannel from the caller is kept, and with a link it adds tail
                // info whose label falls back when linkText is empty. Otherwise channel 1 is used
                // and no tail info is added.
                if (inputChannel > 0) {
                    request.setInputChannel(inputChannel);
                    if (!TextUtils.isEmpty(link)) {
                        request.setPostTailInfo(TextUtils.isEmpty(linkText) ? "" : linkText, link);
                    }
                } else {
                    request.setInputChannel(1);
                }

                request.setExtraInfo(extraInfo);
                // A study-room extra with a payload attaches its video id and sets content type 3.
                // Any other extra is sent only as the raw string above.
                ClientExtra clientExtra = ClientExtra.from(extraInfo);
                if (clientExtra != null && TextUtils.equals(clientExtra.getType(), "studyRoom")) {
                    ClientExtra.StudyRoomPayload payload = clientExtra.getPayload(ClientExtra.StudyRoomPayload.class);
                    if (payload != null) {
                        request.setVodId(payload.getVodId());
                        request.setContentType(3);
                    }
                }

                controller.createPost(request, imageList);
                // The dialog is dismissed by onPostUploaded or onUploadError.
                dialogManager.showProgressDialog(getSelf(), "");
                logInputEvent();
            }


            @Override
            public boolean onBackClick() {
                EventTracker.logEvent(30040404L, new Object[0]);
                return super.onBackClick();
            }
        });

        // Runs after the click listener is set. It creates imageAdapter, which the right-click
        // handler reads.
        populateContent(text, images, topic);
        KeyboardUtils.showKeyboard(content);
    }

    private void onPostUploaded(Post post) {
        // Returns the created post to the caller as JSON under the Post class name, with
        // RESULT_OK, and closes the editor.
        dialogManager.dismissProgressDialog();
        ToastUtils.showShort("");
        Intent intent = new Intent();
        intent.putExtra(Post.class.getName(), JsonUtils3.toJson(post));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void onUploadError(Throwable throwable) {
        dialogManager.dismissProgressDialog();
        String msg = "";
        // Only an ApiFailException that carries a message replaces the default text.
        if (throwable instanceof ApiFailException) {
            ApiFailException exception = (ApiFailException) throwable;
            if (CollectionUtils2.isNotEmpty(exception.getMsg())) {
                msg = exception.getMsg();
            }
        }

        ToastUtils.showShort(msg);
    }

    private void toggleLoading(String text) {
        // A null value means loading has ended. Any other value shows the dialog with that text.
        if (text == null) {
            dialogManager.dismissProgressDialog();
        } else {
            dialogManager.showProgressDialog(getSelf(), text);
        }
    }

    /**
     * Builds a content-type tag from whether text and images are present and logs it with the
     * submit event.
     */
    protected void logInputEvent() {
        StringBuilder contentType = new StringBuilder();
        if (!TextUtils.isEmpty(content.getText())) {
            contentType.append("");
        }
        if (CollectionUtils2.isNotEmpty(imageAdapter.getImages())) {
            contentType.append("");
        }
        EventTracker.logEvent(30040402L, new Object[]{"content", contentType.toString()});
    }


    private void populateContent(String text, List<String> images, Topic topic) {
        // Turns route paths into Image objects with 1-based indexes, so two paths get indexes 1
        // and 2. A null or empty list yields an empty grid.
        List<Image> imageList = new LinkedList<>();
        if (CollectionUtils2.isNotEmpty(images)) {
            for (int i = 0; i < images.size(); i++) {
                Image image = new Image();
                image.setPath(images.get(i));
                image.setIndex(i + 1);
                imageList.add(image);
            }
        }
        setupImageGrid(imageList);

        // A study-room extra replaces the image grid with the video player.
        loadStudyRoomVod(extraInfo);

        // The passed topic is appended before the text, so it leads the post.
        if (topic != null) {
            PostContentFrag postContentFrag = new PostContentFrag();
            postContentFrag.setTopicId(topic.getId());
            postContentFrag.setDisplay(
                    String.valueOf(TopicTitleFormatter.highlightTitle(topic.getName(), (int[][]) null)));
            postContentFrag.setType(3);
            TopicContent topicContent = new TopicContent(postContentFrag);
            blockEngine.append(topicContent);
        }

        if (!StringUtils2.isBlank(text)) {
            PostContentFrag postContentFrag = new PostContentFrag();
            postContentFrag.setType(1);
            postContentFrag.setDisplay(text);
            TextContent textContent = new TextContent(postContentFrag);
            blockEngine.append(textContent);

        }

        // Pushes the assembled blocks into the view and puts the cursor at the end, or at 0 when
        // the text is null.
        content.setEngine(blockEngine);
        content.setSelection(content.getText() != null ? content.getText().length() : 0);
    }

    /**
     * Fetches the user's community state. Results arrive on two LiveData streams, handled by
     * onCommunityCheckResult and onCommunityInfoLoaded.
     */
    private void loadCommunityInfo() {
        dialogManager.showProgressDialog(this, getString(R.string.loading));
        CommunityViewModel vm = new CommunityViewModel();
        vm.getStateData().removeObservers(this);
        vm.getStateData().observe(this, result -> onCommunityCheckResult(vm, result));
        vm.getCommunityInfoData().observe(this, info -> onCommunityInfoLoaded(vm, info));
        vm.getCommunityInfo();
    }

    private void onCommunityCheckResult(CommunityViewModel vm, ApiResult result) {
        // State 1 with CommunityInfo data opens the editor and stops listening. State 1 with other
        // data, or state 2, shows the message and closes. Any other state is ignored.
        switch (result.getState()) {
            case 1:
                if (result.getData() instanceof CommunityInfo) {
                    communityInfo = (CommunityInfo) result.getData();
                    initPostEditor(communityInfo.getId(), text, images, link, topic);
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
     * When the user has not joined, joinCommunity is called and the editor waits for
     * onCommunityCheckResult. A joined community opens the editor at once, and null info closes
     * the screen with a toast.
     */
    private void onCommunityInfoLoaded(CommunityViewModel vm, CommunityInfo info) {
        dialogManager.dismissProgressDialog();
        if (info != null) {
            if (!info.isHasJoinCommunity()) {
                vm.joinCommunity();
            } else {
                communityInfo = info;
                initPostEditor(info.getId(), text, images, link, topic);
            }
        } else {
            ToastUtils.showShort("获取圈子信息失败");
            finish();
        }

    }

    /**
     * Without a study-room payload, the image grid stays visible.
     */
    private void loadStudyRoomVod(String extraInfo) {
        if (TextUtils.isEmpty(extraInfo)) {
            return;
        }
        ClientExtra clientExtra = ClientExtra.from(extraInfo);
        if (clientExtra != null && TextUtils.equals(clientExtra.getType(), "studyRoom")) {
            ClientExtra.StudyRoomPayload payload = clientExtra.getPayload(ClientExtra.StudyRoomPayload.class);
            if (payload == null) {
                return;
            }
            vodPlayer.setVisibility(View.VISIBLE);
            imagesView.setVisibility(View.GONE);
            vodPlayer.setCover(R.drawable.moment_zixi_cover);
            FbVideoPlayerView.VideoSource videoSource = new FbVideoPlayerView.VideoSource("",
                    payload.getVodUrl());
            // The source gets a fixed 320 by 400 size, and starting playback switches the player
            // to full screen if it is not already.
            videoSource.setSize(320, 400);
            vodPlayer.setVideo(videoSource, null, new FbVideoPlayerView.StartListener() {
                @Override
                public void onStart() {
                    if (!vodPlayer.isFullScreen()) {
                        vodPlayer.enterFullScreen();
                    }
                }
            });
        }
    }

    private void setupImageGrid(List<Image> images) {
        List<Image> data = (images == null ? new LinkedList<>() : images);
        // Three-column grid. A new adapter is built on every call with the given list, and its
        // taps go to openImageAction.
        imagesView.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        imageAdapter = new ImagePickerAdapter(data, (list, index, isPick) -> openImageAction(list, index, isPick),
                9);
        imagesView.setAdapter(imageAdapter);
    }

    private void openImageAction(List list, int index, boolean isPick) {
        // When isPick is true, the picker opens with the current list (code 1901). Otherwise the
        // viewer opens at index with a delete action (code 1902). Both results rebuild the grid in
        // onActivityResult.
        if (isPick) {
            RouteRequest request = new RouteRequest.Builder()
                    .setUrl("/moment/images/pick")
                    .putParam("images", list)
                    .setRequestCode(1901)
                    .build();
            Router.getInstance().open(this, request);
        } else {
            RouteRequest request = new RouteRequest.Builder()
                    .setUrl("/moment/images/view")
                    .putParam("initIndex", index)
                    .putParam("images", list)
                    .putParam("action", "delete")
                    .setRequestCode(1902)
                    .build();
            Router.getInstance().open(this, request);
        }
    }

    @OnClick(R.id.at)
    void onAtClick() {
        openAtUserPicker(false);
        EventTracker.logEvent(30030017L, new Object[0]);
    }

    @OnClick(R.id.label)
    void onLabelClick() {
        // Refuses to open the picker once three topics are in the text.
        if (topicIds.size() >= 3) {
            ToastUtils.showShort(R.string.moment_most_topic_tip);
            return;
        }
        openTopicPicker(false);
        EventTracker.logEvent(30030018L, new Object[0]);
    }

    /**
     * The flag is passed to the picker. onActivityResult reads from_at_char from the reply to
     * decide whether a typed trigger character is replaced.
     */
    private void openAtUserPicker(boolean fromAtChar) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/moment/at/user")
                .putParam("fromAtChar", fromAtChar)
                .setRequestCode(3001)
                .build();
        Router.getInstance().open(getSelf(), request);
    }

    private void openTopicPicker(boolean fromAtChar) {
        // Passes the current topicIds as selectedIds along with the trigger flag.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/moment/topic/select")
                .putParam("fromAtChar", fromAtChar)
                .putParam("selectedIds", topicIds)
                .setRequestCode(3003)
                .build();
        Router.getInstance().open(getSelf(), request);
    }

    private void insertTopicBlock(Topic topic, boolean replace) {
        PostContentFrag topicContentFrag = new PostContentFrag();
        String display = String.valueOf(TopicTitleFormatter.highlightTitle(topic.getName(), (int[][]) null));
        topicContentFrag.setType(3);
        topicContentFrag.setDisplay(display);
        topicContentFrag.setTopicId(topic.getId());
        TopicContent topicContent = new TopicContent(topicContentFrag);

        // Same arithmetic as a mention but without the trailing space. Example: with the cursor at
        // 6 after typing '#' and a display of length 4, start is 5, one character is replaced, and
        // the cursor moves to 9, clamped to the text length.
        int selectionStart = content.getSelectionStart() - (replace ? 1 : 0);
        blockEngine.replace(selectionStart, replace ? 1 : 0, topicContent);
        content.setEngine(blockEngine);
        int offset = (selectionStart) + display.length();
        content.setSelection(Math.min(offset, content.length()));
    }

    /**
     * Overridable factory for the upload view model, bound to one community id.
     */
    protected PostCreateViewModel createController(int communityId) {
        return new PostCreateViewModel(communityId);
    }
}
