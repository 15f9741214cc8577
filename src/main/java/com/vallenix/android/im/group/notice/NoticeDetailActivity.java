/*
 * Shows one group notice read-only: its text with links highlighted, followed by the editor's name
 * and when it was last updated. The notice arrives as a parcelable intent extra set by start. If
 * it is missing, the activity shows a toast and finishes before any layout is inflated.
 */
package com.vallenix.android.im.group.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.vallenix.android.im.R;
import com.vallenix.android.im.timchat.model.Notice;
import com.vallenix.android.im.timchat.ui.BaseActivity;

import unnamed.LinkHighlighter;
import unnamed.ChatTimeFormatUtils;
import unnamed.UiHelper;

public class NoticeDetailActivity extends BaseActivity {

    private Notice notice;

    private TextView contentText;
    private TextView infoText;

    public static void start(Activity activity, Notice notice) {
        Intent intent = new Intent(activity, NoticeDetailActivity.class);
        intent.putExtra("notice", notice);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is checked before setContentView, so bindViews never runs with a null notice.
        if (!readNoticeExtra()) {
            UiHelper.showToast(self(), getString(R.string.illegal_operation));
            finish();
            return;
        }
        setContentView(R.layout.activity_notice_detail);
        bindViews();
    }

    private boolean readNoticeExtra() {
        notice = getIntent().getParcelableExtra("notice");
        return notice != null;
    }

    private void bindViews() {
        contentText = (TextView) findViewById(R.id.notice_content);
        infoText = (TextView) findViewById(R.id.notice_info);

        contentText.setText(notice.getContent());
        // Runs after setText because it works on the text already in the view.
        LinkHighlighter.highlightLinks(contentText);
        // The editor name and formatted update time are joined with two spaces into one line.
        infoText.setText(notice.getEditor() + "  " + ChatTimeFormatUtils.formatSmartTime(notice.getUpdatedTime()));
    }
}
