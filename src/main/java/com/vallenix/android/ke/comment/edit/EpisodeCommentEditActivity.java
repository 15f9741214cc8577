/*
 * Lets a user rate a lesson episode with a score, optional tags tied to that score and up to 140
 * characters of text, then posts the comment and hands it back to the caller. onCreate may first
 * load tag groups through KeApis, and initViews then wires the rating bar, the tag area, the text
 * input and the submit button. A score change shows the tag group for the rounded score. Any
 * change to the score, the tags or the text recolours the submit button through checkValidation.
 * Submitting checks login and validation, sends an EpisodeCommentRequest, and on success returns a
 * locally built EpisodeComment. The overridden finish may open redirectUrl and closes the screen
 * 300 ms later.
 */
package com.vallenix.android.ke.comment.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.BaseEpisode;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.api.KeApis;
import com.vallenix.android.ke.data.EpisodeComment;
import com.vallenix.android.ke.data.EpisodeCommentRequest;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.FbFlowLayout;
import com.vallenix.android.ui.RatingBar;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.AvatarLoader4;
import unnamed.CollectionUtils2;
import unnamed.DateFormatter;
import unnamed.EventTracker;
import unnamed.ApiImageUrls;
import unnamed.ListUtils;
import unnamed.Router;
import unnamed.UserSession;
import unnamed.DensityUtils2;

public class EpisodeCommentEditActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.teacher_avatar)
    ImageView teacherAvatar;
    @BindView(R.id.episode_title)
    TextView episodeTitle;
    @BindView(R.id.episode_time)
    TextView episodeTime;
    @BindView(R.id.score_title)
    TextView scoreTitle;
    @BindView(R.id.score_bar)
    RatingBar scoreBar;
    @BindView(R.id.score_tags)
    FbFlowLayout scoreTags;
    @BindView(R.id.input_view)
    EditText inputView;
    @BindView(R.id.input_length)
    TextView inputLength;
    @BindView(R.id.improve_tips)
    TextView improveTips;
    @BindView(R.id.submit)
    RoundCornerButton submit;

    @PathVariable
    private long episodeId;

    @PathVariable
    private String kePrefix;

    /**
     * Defaults to empty, so the equals checks in onCreate and submitComment start from a non-null
     * value and log only for the "live" and "offline" sources.
     */
    @RequestParam
    private String from = "";

    /**
     * Replaced with an empty BaseEpisode in onCreate when absent, so initViews and submitComment
     * read it without null checks; only type 5 triggers the tag request.
     */
    @RequestParam
    private BaseEpisode baseEpisode;

    @RequestParam
    private int bizType;

    @RequestParam
    private int bizId;

    /**
     * Opened by finish before the screen closes, which covers back navigation and successful
     * submits alike.
     */
    @RequestParam
    private String redirectUrl;

    /**
     * Tag groups by score; stays null when the episode type is not 5 or no data arrived, and
     * checkValidation then accepts any non-zero score.
     */
    private EpisodeCommentTags tagsInfo;
    /**
     * Rounded score whose tags are on screen; 0 means none shown.
     */
    private int selectedScore = 0;
    /**
     * Tags toggled on for the current score; cleared whenever the rounded score changes and passed
     * into the request.
     */
    private final List<String> selectedTags = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.ke_episode_comment_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (baseEpisode == null) {
            baseEpisode = new BaseEpisode();
        }
        if (from.equals("live")) {
            EventTracker.logEvent("fb_comment_live_pageshow");
        } else if (from.equals("offline")) {
            EventTracker.logEvent("fb_comment_pageshow");
        }
        // initViews runs from disposeSubscription rather than onData, and handleError does
        // nothing, so a failed tag request leaves tagsInfo null and the rest of the class treats
        // that as having no tags.
        if (baseEpisode.type == 5) {
            dialogManager.showProgress(this, "");
            KeApis.getInstance().getCommentTags(kePrefix, episodeId).subscribe(new ApiObserverNew<BaseRsp<EpisodeCommentTags>>() {
                @Override
                public void onData(BaseRsp<EpisodeCommentTags> rsp) {
                    tagsInfo = rsp.getData();
                }

                @Override
                public void disposeSubscription() {
                    super.disposeSubscription();
                    initViews();
                    dialogManager.dismissProgress();
                }

                @Override
                public void handleError(Throwable e) {
                    // ignore the error when get tags.
                }
            });
        } else {
            // Other types never load tags, so only a non-zero score is needed to submit.
            initViews();
        }
    }

    private void initViews() {
        inputLength.setText(String.format("", 140));
        // A missing teacher yields an empty avatar path instead of a null dereference.
        AvatarLoader4.loadAvatar(teacherAvatar, ApiImageUrls.getThumbnailUrl(baseEpisode.getTeacher() != null ? baseEpisode.getTeacher().getAvatar() : ""));
        episodeTitle.setText(baseEpisode.getTitle());
        episodeTime.setText(String.format("", DateFormatter.formatDuration(baseEpisode.getDuration())));
        scoreBar.setOnSelectListener(this::onScoreChanged);
        submit.setOnClickListener(this::onSubmitClick);
        InputFilter symbolFilter = EpisodeCommentEditActivity::filterSymbols;
        inputView.setOnTouchListener(EpisodeCommentEditActivity::onInputTouch);
        // Filters run in array order: the symbol filter can reject an insertion outright before
        // the length filter trims whatever remains to 140 chars.
        inputView.setFilters(new InputFilter[]{symbolFilter, new InputFilter.LengthFilter(140)});
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts UTF-16 chars, the same unit as the LengthFilter; for 12 chars the counter
                // reads 12/140, with the 12 in the highlight colour.
                int length = editable.toString().length();
                inputLength.setText(SpanUtils.with(inputLength)
                        .append("" + length).setForegroundColor(0xFF3C7CFC)
                        .append("/140").create());
                // Typed text can make a tag-requiring score valid without any tag, so the button
                // colour is refreshed on every edit.
                updateSubmitButton();
            }
        });
    }

    private void onScoreChanged(float score) {
        // The bar reports a float; rounding maps 3.6 to 4 and 2.4 to 2 so it can be compared with
        // a tag group's integer score.
        updateTags(Math.round(score));
    }

    private void onSubmitClick(View v) {
        onSubmit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // Rejects input that contains surrogate characters or other symbols.
    private static CharSequence filterSymbols(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // A single surrogate or other-symbol char anywhere in the inserted range, such as half of
        // an emoji pair, drops the whole insertion; returning null accepts the source unchanged.
        for (int i = start; i < end; i++) {
            int type = Character.getType(source.charAt(i));
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                return "";
            }
        }
        return null;
    }

    // Keeps the parent from intercepting touch events while the input is being touched.
    private static boolean onInputTouch(View v, MotionEvent event) {
        // Returning false afterwards leaves the EditText's own touch handling in place; only
        // ACTION_UP hands interception back to the parent.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            v.getParent().requestDisallowInterceptTouchEvent(false);
        }
        return false;
    }

    private void updateTags(int score) {
        // Same rounded score: the shown tags and their selection stay as they are.
        if (selectedScore == score) {
            return;
        }
        // Selections belong to one score, so a score change drops them before the new group is
        // shown.
        selectedTags.clear();
        selectedScore = score;
        if (score == 0) {
            showTags((List<String>) null);
        } else if (tagsInfo == null || ListUtils.isEmpty(tagsInfo.getCommentTags())) {
            showTags((List<String>) null);
        } else {
            // A score with no tag group of its own shows no tags.
            showTags((List<String>) null);
            // If several groups share a score, the first one in the list wins.
            for (EpisodeCommentTags.CommentTag commentTag : tagsInfo.getCommentTags()) {
                if (commentTag.getScore() == selectedScore) {
                    showTags(commentTag.getTags());
                    break;
                }
            }
        }
        // A score change can make tags required or drop them, so the button colour follows.
        updateSubmitButton();
    }

    private void showTags(List<String> tags) {
        // The tag area and the improvement tip are shown or hidden together; null and empty lists
        // both hide them.
        boolean show = ListUtils.isNotEmpty(tags);
        scoreTags.setVisibility(show ? View.VISIBLE : View.GONE);
        improveTips.setVisibility(show ? View.VISIBLE: View.GONE);
        // Old buttons are always removed, so tags of the previous group never remain.
        scoreTags.removeAllViews();
        if (!show) {
            return;
        }
        for (String tag : tags) {
            // New buttons start in the unselected colours that onTagClick restores on deselect.
            RoundCornerButton btn = new RoundCornerButton(this);
            btn.setPadding(DensityUtils2.dp2px(12), 0, DensityUtils2.dp2px(12), 0);
            btn.setGravity(Gravity.CENTER);
            btn.withBackgroundColor(0xFFFAFAFB);
            btn.withRadius(DensityUtils2.dp2px(15));
            btn.setTextSize(12);
            btn.setTextColor(0xFF8894A6);
            btn.setText(tag);
            // Each lambda captures its own tag and button, so a click recolours only that button.
            btn.setOnClickListener(view -> onTagClick(tag, btn, view));
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    DensityUtils2.dp2px(30));
            scoreTags.addView(btn, layoutParams);
        }
    }

    private void onTagClick(String tag, RoundCornerButton btn, View view) {
        // remove returns true when the tag was already chosen, so one call both reads and clears
        // the selection; otherwise the tag is added.
        boolean selected = selectedTags.remove(tag);
        if (!selected) {
            selectedTags.add(tag);
        }
        btn.setTextColor(selected ? 0xFF8894A6 : 0xFF3C7CFC);
        btn.withBackgroundColor(selected ? 0xFFFAFAFB : 0x123C7CFC);
        updateSubmitButton();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void updateSubmitButton() {
        // Only the colour changes and the button stays clickable; onSubmit runs checkValidation
        // again and shows the reason in a toast.
        submit.withBackgroundColor(checkValidation() == null ? 0xFF3C7CFC : 0xFFD5D8DB);
    }

    /**
     * Returns null when the comment may be sent, otherwise the message to show.
     */
    private String checkValidation() {
        if (scoreBar.getScore() == 0) {
            return "请给老师评分";
        }
        // Without tag data, a non-zero score is the only requirement.
        if (tagsInfo == null || tagsInfo.getCommentTags() == null) {
            return null;
        }
        for (EpisodeCommentTags.CommentTag commentTag : tagsInfo.getCommentTags()) {
            // Uses the same rounding as updateTags, so it checks the group whose tags are on
            // screen.
            if (commentTag.getScore() != Math.round(scoreBar.getScore())) {
                continue;
            }
            // A score whose group has tags needs a selected tag or some text: score 2 with tags,
            // nothing picked and empty input is rejected, while one typed character passes.
            if (ListUtils.isNotEmpty(commentTag.getTags()) &&
                    ListUtils.isEmpty(selectedTags) && TextUtils.isEmpty(inputView.getText())) {
                return "";
            }
            break;
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // The default back handling is never called; leaving always goes through finish.
        EventTracker.logEvent("fb_comment_edit_back_alert");
        final float score = scoreBar.getScore();
        final int length = inputView.getEditableText().toString().length();

        // Confirms only when something was entered; with a zero score and empty text the screen
        // closes at once without setting a result.
        if (score > 0 || length > 0) {
            new AlertDialog.Builder(this).dialogManager(dialogManager).title("评价尚未提交，确定要离开？")
                    .positiveText("")
                    .negativeText("")
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            setResult(RESULT_CANCELED, new Intent());
                            finish();
                        }
                    }).build().show();
        } else {
            finish();
        }
    }

    private void onSubmit() {
        // Guests are sent to login without validating or posting, so they must submit again
        // afterwards.
        if (UserSession.getInstance().isGuest()) {
            AccountManager.startLogin(getSelf());
            return;
        }
        String invalid = checkValidation();
        if (invalid != null) {
            ToastUtils.showShort(invalid);
            return;
        }
        submitComment();
    }

    private void submitComment() {
        if (from.equals("live")) {
            EventTracker.logEvent("fb_comment_live_access_complete_evaluate");
        } else if (from.equals("offline")) {
            EventTracker.logEvent("fb_comment_access_complete_evaluate");
        }
        // Score and text are captured here so the success callback reports exactly what was sent.
        final float score = scoreBar.getScore();
        final String content = inputView.getEditableText().toString();
        dialogManager.showProgress(this, "");
        // The body carries the episode object's own id, while the path uses the episodeId route
        // value.
        EpisodeCommentRequest request = new EpisodeCommentRequest(baseEpisode.getId(), content, score, selectedTags);
        KeApis.getInstance().commitComment(kePrefix, episodeId, bizType, bizId, request)
                .subscribe(new ApiObserverNew<BaseRsp<Object>>(this) {
                    @Override
                    public void onData(BaseRsp<Object> rsp) {
                        EventTracker.logEvent("comment_edit_submit_success");
                        ToastUtils.showShort("");
                        // The returned comment is built from the submitted values; the response
                        // data is not read.
                        EpisodeComment episodeComment = new EpisodeComment();
                        episodeComment.setEpisodeId(episodeId);
                        episodeComment.setUserId(UserSession.getInstance().getUserId());
                        episodeComment.setFiveGradeScore(score);
                        episodeComment.setCreatedTime(System.currentTimeMillis());
                        episodeComment.setComment(content);
                        Intent intent = new Intent();
                        intent.putExtra("comment", episodeComment);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        // Only failure dismisses the progress dialog and keeps the screen open for
                        // another try; success finishes instead.
                        dialogManager.dismissProgress();
                    }
                });
    }

    @Override
    public void finish() {
        // Every finish in this class passes through here: confirmed back, plain back and
        // successful submit.
        if (CollectionUtils2.isNotEmpty(redirectUrl)) {
            Router.getInstance().open(this, redirectUrl);
        }
        // The real finish is posted on the submit button and runs 300 ms later on the main thread.
        submit.postDelayed(this::finishDelayed, 300);
    }

    private void finishDelayed() {
        // Calls the framework finish directly; calling finish here would post itself again without
        // end.
        super.finish();
    }
}
