/*
 * Feeds a list of chat messages to a RecyclerView by turning each message's type code into a row
 * holder and binding the message into it. getItemViewType picks the code, and revoked messages are
 * forced to 10. onCreateViewHolder maps that code to a holder class and a layout, and
 * onBindViewHolder casts the message to the class that holder expects. Multi-select state, the
 * select flag and one shared selected set, is passed into the holders that support it, so they
 * read and change the same set the adapter exposes. A "refresh_read_status" payload updates only
 * the read marker instead of rebinding the whole row.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.im.R;
import com.vallenix.android.im.chat.view_holder.ChatViewHolder;
import com.vallenix.android.im.chat.view_holder.Style5ViewHolder;
import com.vallenix.android.im.chat.view_holder.SystemMessageViewHolder;
import com.vallenix.android.im.chat.view_holder.SystemTipsViewHolder;
import com.vallenix.android.im.data.message.CallLogMessage;
import com.vallenix.android.im.data.message.FileMessage;
import com.vallenix.android.im.data.message.ImageMessage;
import com.vallenix.android.im.data.message.InterviewQAMessage;
import com.vallenix.android.im.data.message.InvalidMessage;
import com.vallenix.android.im.data.message.Message;
import com.vallenix.android.im.data.message.One2OnePromptMessage;
import com.vallenix.android.im.data.message.Style1Message;
import com.vallenix.android.im.data.message.Style2Message;
import com.vallenix.android.im.data.message.Style3Message;
import com.vallenix.android.im.data.message.Style5Message;
import com.vallenix.android.im.data.message.SystemTipsMessage;
import com.vallenix.android.im.data.message.TextMessage;
import com.vallenix.android.im.data.message.VideoMessage;
import com.vallenix.android.im.data.message.VoiceMessage;
import com.tencent.imsdk.TIMMessageStatus;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Assigned directly from the constructor argument, so the owner's later changes show up here
     * once the adapter is notified.
     */
    private final List<Message> messages;

    private final MessageMenuCallback listener;

    /**
     * Passed to most holders' bind calls; system, tips, Style5 and call-log rows are bound without
     * it.
     */
    private final boolean canForward;

    /**
     * Only the text holder receives this id.
     */
    private final String conversationId;

    /**
     * Read on each bind, so a change affects only rows bound afterwards.
     */
    private boolean selectMode;

    /**
     * Handed to holders by reference, so their selections land in this one set; membership follows
     * Message's equals and hashCode.
     */
    private final Set<Message> selectedMessages = new HashSet<>();

    public ChatMessageAdapter(List<Message> messages, MessageMenuCallback listener, boolean canForward, String conversationId) {
        this.messages = messages;
        this.listener = listener;
        this.canForward = canForward;
        this.conversationId = conversationId;
    }

    /**
     * Leaving select mode empties the selection so the next session starts with nothing checked,
     * while entering it keeps what is there. No notify call is made here, so rows already on
     * screen keep their old look until the caller triggers a rebind.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (!selectMode) {
            selectedMessages.clear();
        }
    }

    /**
     * Returns the live set, not a copy, so callers see later changes and their own edits change
     * what holders treat as selected.
     */
    public Set<Message> getSelectedMessages() {
        return selectedMessages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Most codes share the generic item layout and differ only in holder class, while system
        // (6, 10, 24), tips (16) and Style5 (25) rows use their own layouts. Codes 1 and 7 both
        // give a text holder, and any unlisted code falls to the invalid-message holder.
        switch (viewType) {
            case 1:
            case 7:
                return new TextMessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.im_message_item_view, parent, false));
            case 2:
                return new ImageMessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.im_message_item_view, parent, false));
            case 3:
                return new VoiceMessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.im_message_item_view, parent, false));
            case 12:
                return new VideoMessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.im_message_item_view, parent, false));
            case 5:
                return new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.im_message_item_view, parent, false));
            case 6:
            case 10:
            case 24:
                return new SystemMessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.im_message_item_system_message, parent, false));
            case 17:
                return new InterviewQAViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.im_message_item_view, parent, false));
            case 18:
                return new One2OnePromptViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.im_message_item_view, parent, false));
            case 21:
                return new Style1MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.im_message_item_view, parent, false));
            case 22:
                return new Style2MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.im_message_item_view, parent, false));
            case 23:
                return new Style3MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.im_message_item_view, parent, false));
            case 25:
                return new Style5ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.im_message_item_rich_text, parent, false));
            case 16:
                return new SystemTipsViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.im_message_item_system_tips, parent, false));
            case 26:
                return new CallLogViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.im_message_item_view, parent, false));
            default:
                return new InvalidMessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.im_message_item_view, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        Message message = getMessage(position);
        // A revoked message keeps its own type but is shown with code 10, which maps to the
        // system-message holder; for example, a revoked image (type 2) becomes a system row rather
        // than an image row.
        if (message != null && message.getTimMessage().status() == TIMMessageStatus.HasRevoked) {
            return 10;
        }
        // With an empty list getMessage returns null and the base adapter's view type is used
        // instead.
        return message != null ? message.getType() : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holder classes are tested in order, and each cast must match what onCreateViewHolder
        // built for the row's type code. The system holder takes a plain Message, which is what
        // lets revoked messages of any type bind there.
        if (holder instanceof TextMessageViewHolder) {
            ((TextMessageViewHolder) holder).bind((TextMessage) getMessage(position), listener, canForward,
                    selectedMessages, selectMode, conversationId);
        } else if (holder instanceof ImageMessageViewHolder) {
            ((ImageMessageViewHolder) holder).bind((ImageMessage) getMessage(position), listener, canForward,
                    selectedMessages, selectMode);
        } else if (holder instanceof VoiceMessageViewHolder) {
            ((VoiceMessageViewHolder) holder).bind((VoiceMessage) getMessage(position), listener, canForward,
                    selectedMessages, selectMode);
        } else if (holder instanceof FileViewHolder) {
            ((FileViewHolder) holder).bind((FileMessage) getMessage(position), listener, canForward,
                    selectedMessages, selectMode);
        } else if (holder instanceof VideoMessageViewHolder) {
            ((VideoMessageViewHolder) holder).bind((VideoMessage) getMessage(position), listener, canForward,
                    selectedMessages, selectMode);
        } else if (holder instanceof SystemMessageViewHolder) {
            ((SystemMessageViewHolder) holder).bind(getMessage(position));
        } else if (holder instanceof SystemTipsViewHolder) {
            ((SystemTipsViewHolder) holder).bind((SystemTipsMessage) getMessage(position));
        } else if (holder instanceof InterviewQAViewHolder) {
            // A message that doesn't support forwarding gets the short bind, so its holder
            // receives no menu callback and no selection set or select flag; the next four
            // branches split the same way.
            if (messages.get(position).isSupportForward()) {
                ((InterviewQAViewHolder) holder).bind((InterviewQAMessage) getMessage(position), listener, canForward,
                        selectedMessages, selectMode);
            } else {
                ((InterviewQAViewHolder) holder).bind((InterviewQAMessage) getMessage(position), canForward);
            }
        } else if (holder instanceof One2OnePromptViewHolder) {
            if (messages.get(position).isSupportForward()) {
                ((One2OnePromptViewHolder) holder).bind((One2OnePromptMessage) getMessage(position), listener, canForward,
                        selectedMessages, selectMode);
            } else {
                ((One2OnePromptViewHolder) holder).bind((One2OnePromptMessage) getMessage(position), canForward);
            }
        } else if (holder instanceof Style1MessageViewHolder) {
            if (messages.get(position).isSupportForward()) {
                ((Style1MessageViewHolder) holder).bind((Style1Message) getMessage(position), listener, canForward,
                        selectedMessages, selectMode);
            } else {
                ((Style1MessageViewHolder) holder).bind((Style1Message) getMessage(position), canForward);
            }
        } else if (holder instanceof Style2MessageViewHolder) {
            if (messages.get(position).isSupportForward()) {
                ((Style2MessageViewHolder) holder).bind((Style2Message) getMessage(position), listener, canForward,
                        selectedMessages, selectMode);
            } else {
                ((Style2MessageViewHolder) holder).bind((Style2Message) getMessage(position), canForward);
            }
        } else if (holder instanceof Style3MessageViewHolder) {
            if (messages.get(position).isSupportForward()) {
                ((Style3MessageViewHolder) holder).bind((Style3Message) getMessage(position), listener, canForward,
                        selectedMessages, selectMode);
            } else {
                ((Style3MessageViewHolder) holder).bind((Style3Message) getMessage(position), canForward);
            }
        } else if (holder instanceof Style5ViewHolder) {
            ((Style5ViewHolder) holder).bind((Style5Message) getMessage(position));
        } else if (holder instanceof CallLogViewHolder) {
            ((CallLogViewHolder) holder).bind((CallLogMessage) getMessage(position), false);
        } else if (holder instanceof InvalidMessageViewHolder) {
            ((InvalidMessageViewHolder) holder).bind((InvalidMessage) getMessage(position), canForward);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind: the base class's three-argument method calls
        // the two-argument onBindViewHolder above.
        if (CollectionUtils.isEmpty((Collection) payloads)) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Only the first payload is examined. When it isn't "refresh_read_status", or the
            // holder isn't a ChatViewHolder, nothing is bound at all and the row keeps its current
            // content.
            if ("refresh_read_status".equals(payloads.get(0))) {
                if (holder instanceof ChatViewHolder) {
                    ((ChatViewHolder) holder).refreshReadStatus(getMessage(position));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero whenever CollectionUtils treats the list as empty, so RecyclerView never
        // asks getMessage for a row that isn't there.
        return CollectionUtils.isEmpty((Collection) messages) ? 0 : messages.size();
    }

    public Message getMessage(int position) {
        // Returns null only for an empty list; a position past the end of a non-empty list throws
        // from List.get.
        return CollectionUtils.isEmpty((Collection) messages) ? null : messages.get(position);
    }
}
