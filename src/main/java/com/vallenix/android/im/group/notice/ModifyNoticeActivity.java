/*
 * Lets a user write a new group notice, edit or republish an existing one, or delete it, then
 * reports the server's answer. The static start helpers pack the notice, group id, editor and
 * republish flag into the intent, and readIntentExtras checks them before anything else runs.
 * After onCreate builds the NoticeEditPresenter and calls cancel(), the views are wired in
 * onCancel, whose click handlers pass the content and a 1/0 pin flag to the presenter. Results
 * come back through the NoticeEditView callbacks, and dialog button clicks come back as broadcasts
 * handled in onBroadcast.
 */
package com.vallenix.android.im.group.notice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.im.R;
import com.vallenix.android.im.timchat.model.Notice;
import com.vallenix.android.im.timchat.ui.BaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.BroadcastRegistry;
import unnamed.DialogButtonIntent;
import unnamed.NoticeEditPresenter;
import unnamed.NoticeEditView;
import unnamed.StringUtils;
import unnamed.UiHelper;

public class ModifyNoticeActivity extends BaseActivity implements NoticeEditView {
    private TitleBar titleBar;
    private EditText contentEdit;
    private TextView publishButton;
    private CheckedTextView setTopCheck;

    private NoticeEditPresenter noticePresenter;
    /**
     * Null when a new notice is being written; groupId and editor then identify the target group
     * and author.
     */
    private Notice notice;
    private String groupId;
    private String editor;
    /**
     * When true and a notice exists, publishing posts its content again instead of changing the
     * original.
     */
    private boolean isRepublish;
    private boolean isTop = false;
    /**
     * Set only by user input (typing or pin clicks), so onBackPressed asks for confirmation only
     * after real edits.
     */
    private boolean contentChanged = false;

    /**
     * Passes null group and editor, so the notice argument must be non-null or readIntentExtras
     * rejects the launch.
     */
    public static void start(Activity activity, Notice notice, boolean isRepublish) {
        start(activity, notice, null, null, isRepublish);
    }

    public static void start(Activity activity, Notice notice, String groupId, String editor, boolean isRepublish) {
        Intent intent = new Intent(activity, ModifyNoticeActivity.class);
        intent.putExtra("notice", notice);
        intent.putExtra("groupId", groupId);
        intent.putExtra("editor", editor);
        intent.putExtra("isRepublish", isRepublish);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_notice);
        // The layout is set before this check, but the activity is finished and no presenter is
        // built when the extras are invalid.
        if (!readIntentExtras()) {
            UiHelper.showToast(getString(R.string.illegal_operation));
            finish();
            return;
        }
        noticePresenter = new NoticeEditPresenter(this, this, notice, groupId);
        noticePresenter.cancel();
    }

    /**
     * Accepts either a notice, or a non-empty groupId together with a non-empty editor. For
     * example, a null notice with groupId set but editor empty returns false, and isRepublish is
     * left at false.
     */
    private boolean readIntentExtras() {
        notice = getIntent().getParcelableExtra("notice");
        groupId = getIntent().getStringExtra("groupId");
        editor = getIntent().getStringExtra("editor");
        if (notice == null && (StringUtils.isEmpty(groupId) || StringUtils.isEmpty(editor))) {
            return false;
        }
        isRepublish = getIntent().getBooleanExtra("isRepublish", false);
        return true;
    }

    @Override
    public void onCancel() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        contentEdit = (EditText) findViewById(R.id.notice_content);
        publishButton = (TextView) findViewById(R.id.publish_btn);
        setTopCheck = (CheckedTextView) findViewById(R.id.set_top);

        // Uses a literal title for republish and a string resource for plain editing.
        titleBar.setTitle(isRepublish ? "再次发布" : getString(R.string.edit_notice));
        setTopCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTopChecked(!isTop);
                // Toggling the pin counts as an edit for the back-press confirmation.
                contentChanged = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        publishButton.setText(getString(isRepublish ? R.string.republish_notice : R.string.publish_notice));
        // New notice: starts unpinned, offers no delete button, and publishes under the editor
        // passed in the intent.
        if (notice == null) {
            setTopChecked(false);
            publishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only empty text is rejected here; whitespace-only text depends on
                    // StringUtils.isEmpty.
                    if (StringUtils.isEmpty(contentEdit.getText().toString())) {
                        UiHelper.showToast("内容为空，无法提交");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The pin state goes to the presenter as an int, 1 for pinned and 0 otherwise.
                    noticePresenter.publishNotice(editor, contentEdit.getText().toString(), isTop ? 1 : 0);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            // Prefilling happens before the TextWatcher is added below, so loading the existing
            // content does not set contentChanged.
            contentEdit.getText().insert(0, notice.getContent());
            // Calls setTopChecked directly rather than the click listener, so restoring the saved
            // pin state is not counted as a change.
            setTopChecked(notice.isTop());
            titleBar.setRightImageRes(R.drawable.delete_notice);
            titleBar.setClickListener(new TitleBar.EmptyClickListener() {
                @Override
                public void onRightClick() {
                    // Deletion only happens after the user confirms; the positive button arrives
                    // later in onBroadcast.
                    lifecycleDelegate.showDialog(ConfirmDeleteNoticeDialog.class);
                }
            });
            publishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isEmpty(contentEdit.getText().toString())) {
                        UiHelper.showToast(ModifyNoticeActivity.this, "内容为空，无法提交");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (isRepublish) {
                        // Republishing takes the group id and editor from the existing notice, not
                        // from the intent extras.
                        noticePresenter.setGroupAndPublish(notice.getImGroupIdStr(), notice.getEditor(), contentEdit.getText().toString(), isTop ? 1 : 0);
                    } else {
                        noticePresenter.modifyNotice(notice.getEditor(), contentEdit.getText().toString(), isTop ? 1 : 0);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // Hide the publish button while the soft keyboard takes up the bottom of the window
        final View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int rootHeight = contentView.getRootView().getHeight();
                Rect rect = new Rect();
                contentView.getWindowVisibleDisplayFrame(rect);
                // Compares the root height with the bottom of the visible frame. With a 1920 px
                // root and a visible bottom of 1100, the 820 px gap exceeds 200 and the button is
                // hidden; a gap of 200 or less shows it again.
                if (rootHeight - rect.bottom > 200) {
                    publishButton.setVisibility(View.GONE);
                } else {
                    publishButton.setVisibility(View.VISIBLE);
                }
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text change, including deletions, marks the form as edited.
                contentChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Keeps the isTop field and the checkbox in step. It needs setTopCheck to be bound, so it can
     * only be called after onCancel has looked up the views.
     */
    public void setTopChecked(boolean checked) {
        isTop = checked;
        setTopCheck.setChecked(isTop);
    }

    @Override
    public void onPublished() {
        // Both a new publish and a republish end here, and the screen closes only on success.
        UiHelper.showToast(this, "添加公告成功");
        finish();
    }

    @Override
    public void onPublishError(int errorCode, String errorMsg) {
        // On failure the activity stays open with the user's text intact so they can retry.
        UiHelper.showToast(this, errorMsg);
    }

    @Override
    public void onModified() {
        UiHelper.showToast(this, "修改公告成功");
        finish();
    }

    @Override
    public void onModifyError(int errorCode, String errorMsg) {
        UiHelper.showToast(this, errorMsg);
    }

    @Override
    public void onDeleted() {
        UiHelper.showToast(this, "删除公告成功");
        finish();
    }

    @Override
    public void onDeleteError(int errorCode, String errorMsg) {
        UiHelper.showToast(this, errorMsg);
    }

    @Override
    public void onBackPressed() {
        // Without edits, back leaves at once. Otherwise the give-up dialog is shown, and finishing
        // happens in onBroadcast when it is confirmed.
        if (contentChanged) {
            lifecycleDelegate.showDialog(ConfirmGiveUpModifyDialog.class);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Subscribes to dialog button broadcasts so the confirmation dialogs shown by this
        // activity can report their choice here.
        return super.createBroadcastRegistry()
                .addReceiver("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        boolean consumed = false;

        String action = intent.getAction();
        if (action.equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonIntent dialogIntent = new DialogButtonIntent(intent);
            // The two dialog classes are told apart by isForDialog, and each maps to one action:
            // delete the notice, or close without saving.
            if (dialogIntent.isForDialog(this, ConfirmDeleteNoticeDialog.class)) {
                noticePresenter.deleteNotice();
                consumed = true;
            } else if (dialogIntent.isForDialog(this, ConfirmGiveUpModifyDialog.class)) {
                finish();
                consumed = true;
            }
        }
        // Broadcasts not handled here, including those for other dialogs, are passed to the base
        // class.
        if (!consumed) {
            super.onBroadcast(intent);
        }
    }

    /**
     * Asks for confirmation before deletion, with Delete as the positive button and Cancel as the
     * negative one. It is a public static nested class so the dialog helper can refer to it by
     * class.
     */
    public static class ConfirmDeleteNoticeDialog extends FbAlertDialogFragment {
        @Override
        public CharSequence getNegativeText() {
            return getCancelText();
        }

        @Override
        public CharSequence getMessage() {
            return getDeleteMessage();
        }

        @Override
        public CharSequence getPositiveText() {
            return getDeleteText();
        }

        protected String getDeleteMessage() {
            return getString(R.string.confirm_delete_notice);
        }

        protected String getDeleteText() {
            return getString(R.string.delete);
        }

        protected String getCancelText() {
            return getString(R.string.cancel);
        }
    }

    /**
     * Asks whether to discard unsaved edits. Its prompt comes from getTitle2 rather than
     * getMessage.
     */
    public static class ConfirmGiveUpModifyDialog extends FbAlertDialogFragment {
        @Override
        public CharSequence getNegativeText() {
            return getCancelText();
        }

        @Override
        public CharSequence getPositiveText() {
            return getConfirmText();
        }

        @Override
        public String getTitle2() {
            return getString(R.string.confirm_give_up_notify);
        }

        protected String getConfirmText() {
            return getString(R.string.confirm);
        }

        protected String getCancelText() {
            return getString(R.string.cancel);
        }
    }
}
