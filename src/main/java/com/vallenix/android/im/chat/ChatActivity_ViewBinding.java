/*
 * Wires the chat screen's views into ChatActivity fields in the Butterknife manner. The
 * constructor looks each view up by id in the given source view and casts it to the field's type,
 * and unbind clears the same fields again. The binding holds the activity from construction until
 * unbind. unbind may run only once: a second call finds target null and throws.
 */
package com.vallenix.android.im.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.im.R;
import com.vallenix.android.im.chat.ui.InputView;
import com.vallenix.android.im.chat.ui.RecordStatusTipsView;
import butterknife.internal.Utils;

public class ChatActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; its null state is what marks the bindings as
     * cleared.
     */
    private ChatActivity target;

    public ChatActivity_ViewBinding(ChatActivity target, View source) {
        this.target = target;

        // Every lookup is required: a missing id or a view of another type makes
        // findRequiredViewAsType throw, and the quoted field name goes into that error message.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.noticeContainer = Utils.findRequiredViewAsType(source, R.id.notice_container, "field 'noticeContainer'", ViewGroup.class);
        target.noticeInfoView = Utils.findRequiredViewAsType(source, R.id.notice_info, "field 'noticeInfoView'", TextView.class);
        target.noticeContentView = Utils.findRequiredViewAsType(source, R.id.notice_content, "field 'noticeContentView'", TextView.class);
        target.noticeMoreView = Utils.findRequiredViewAsType(source, R.id.notice_more, "field 'noticeMoreView'", TextView.class);
        target.noticeConfirmView = Utils.findRequiredViewAsType(source, R.id.notice_confirm, "field 'noticeConfirmView'", TextView.class);
        target.chatView = Utils.findRequiredViewAsType(source, R.id.chat_view, "field 'chatView'", RecyclerView.class);
        target.inputView = Utils.findRequiredViewAsType(source, R.id.input_view, "field 'inputView'", InputView.class);
        target.recordStatusTipsView = Utils.findRequiredViewAsType(source, R.id.record_status_tips, "field 'recordStatusTipsView'", RecordStatusTipsView.class);
        target.unreadAtContainer = Utils.findRequiredViewAsType(source, R.id.unread_at_container, "field 'unreadAtContainer'", ViewGroup.class);
        target.unreadAtNumView = Utils.findRequiredViewAsType(source, R.id.unread_at_num, "field 'unreadAtNumView'", TextView.class);
        target.unreadNumContainer = Utils.findRequiredViewAsType(source, R.id.unread_num_container, "field 'unreadNumContainer'", ViewGroup.class);
        target.unreadNumView = Utils.findRequiredViewAsType(source, R.id.unread_num, "field 'unreadNumView'", TextView.class);
        target.forwardContainer = Utils.findRequiredViewAsType(source, R.id.forward_container, "field 'forwardContainer'", ViewGroup.class);
        target.forwardView = Utils.findRequiredViewAsType(source, R.id.forward, "field 'forwardView'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copying to a local lets this.target be nulled first while the activity is still
        // reachable for clearing its fields.
        ChatActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping each reference lets the views, and through them the old layout, be collected
        // while the activity object lives on. This list matches the constructor's, so a field
        // added there must be cleared here too.
        target.titleBar = null;
        target.noticeContainer = null;
        target.noticeInfoView = null;
        target.noticeContentView = null;
        target.noticeMoreView = null;
        target.noticeConfirmView = null;
        target.chatView = null;
        target.inputView = null;
        target.recordStatusTipsView = null;
        target.unreadAtContainer = null;
        target.unreadAtNumView = null;
        target.unreadNumContainer = null;
        target.unreadNumView = null;
        target.forwardContainer = null;
        target.forwardView = null;
    }
}
