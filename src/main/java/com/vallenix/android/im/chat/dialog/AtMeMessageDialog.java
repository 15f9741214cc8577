/*
 * Shows one message in a dialog: the sender's name card above the message text, where the text is
 * built from the message's text elements only. The reply button closes the dialog and then hands
 * the same message to the ReplyListener, while the close button only closes it.
 */
package com.vallenix.android.im.chat.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.im.R;
import com.vallenix.android.im.data.group.ImMessage;
import com.vallenix.android.im.data.group.ImMessageElem;

import unnamed.BaseDialog;

/**
 * A group message that mentions the user: its sender and text, with a reply button that hands the
 * message back so the reply mentions its sender.
 */
public class AtMeMessageDialog extends BaseDialog {

    public interface ReplyListener {
        void onReply(ImMessage message);
    }

    private final ImMessage message;
    private final ReplyListener listener;

    public AtMeMessageDialog(Context context, DialogManager dialogManager, ImMessage message, ReplyListener listener) {
        super(context, dialogManager, null);
        this.message = message;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_at_me_message_dialog);
        TextView senderView = findViewById(R.id.at_me_sender);
        TextView contentView = findViewById(R.id.at_me_content);
        // A message without a sender shows an empty name instead of failing.
        senderView.setText(message.getSender() != null ? message.getSender().getNameCard() : "");
        StringBuilder text = new StringBuilder();
        // A null content list leaves the text empty. Otherwise only text-type elements that have
        // content are appended, in order and with no separator, so other element types add
        // nothing.
        if (message.getContent() != null) {
            for (ImMessageElem elem : message.getContent()) {
                if (ImMessageElem.MSG_TYPE_TEXT.equals(elem.getMsgType()) && elem.getMsgContent() != null) {
                    text.append(elem.getMsgContent().getText());
                }
            }
        }
        contentView.setText(text);
        findViewById(R.id.at_me_reply).setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs; the listener is called without a
            // null check, so it must be given.
            dismiss();
            listener.onReply(message);
        });
        findViewById(R.id.at_me_close).setOnClickListener(v -> dismiss());
    }
}
