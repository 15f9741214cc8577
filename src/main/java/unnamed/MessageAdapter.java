/*
 * Keeps every message in messages, and keeps in shown the subset that the RecyclerView displays.
 * Adapter positions index shown. addMessage appends to both lists and announces a single insert.
 * setMessages, showTeacherOnly and showAll rebuild shown from messages and announce a full change.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.module.video.refact.webrtc.explore.view.message.MessageViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the explore message list. It keeps every message and shows either all of them or only
 * the teacher's and assistant's (user types 1 and 4).
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setMessages stores the caller's list itself, so later addMessage calls append to that list.
     */
    private List<Message> messages = new ArrayList<>();
    private final List<Message> shown = new ArrayList<>();
    private boolean teacherOnly;

    public void addMessage(Message message) {
        messages.add(message);
        if (isShown(message)) {
            shown.add(message);
            // A message that passes the filter always ends up last in shown, so its position is
            // size minus one.
            notifyItemInserted(shown.size() - 1);
        }
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
        refresh();
    }

    public boolean isTeacherOnly() {
        return teacherOnly;
    }

    public void showTeacherOnly() {
        teacherOnly = true;
        refresh();
    }

    public void showAll() {
        teacherOnly = false;
        refresh();
    }

    /**
     * Gives the position in shown; this is -1 for a message that is filtered out or unknown.
     */
    public int indexOf(Message message) {
        return shown.indexOf(message);
    }

    private boolean isShown(Message message) {
        // With the filter off, every message passes.
        return !teacherOnly || message.getUserType() == 1 || message.getUserType() == 4;
    }

    private void refresh() {
        shown.clear();
        for (Message message : messages) {
            if (isShown(message)) {
                shown.add(message);
            }
        }
        // A full change is announced because a filter switch can add or remove rows anywhere in
        // the list.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((MessageViewHolder) holder).bindMessage(getMessage(position));
    }

    protected Message getMessage(int position) {
        return shown.get(position);
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }
}
