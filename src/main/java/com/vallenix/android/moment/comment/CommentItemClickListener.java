/*
 * Holds everything one comment row needs to open its menu: the user, adapter position, group,
 * thread and reply ids, action listener, comment and menu position. The constructor fixes these
 * values, and each click passes all of them, plus the clicked view, to
 * CommentViewHolder.showMoreMenu.
 */
package com.vallenix.android.moment.comment;

import android.view.View;

import com.vallenix.android.moment.comment.data.Comment;
import com.vallenix.android.moment.user.data.UserInfo;

public final class CommentItemClickListener implements View.OnClickListener {
    private final UserInfo userInfo;
    private final Comment comment;
    private final CommentViewHolder.CommentActionListener listener;
    private final long groupId;
    private final int position;
    private final long threadId;
    private final long replyId;
    private final int menuPosition;

    public CommentItemClickListener(UserInfo userInfo, int position, long groupId, long threadId, long replyId, CommentViewHolder.CommentActionListener listener, Comment comment, int menuPosition) {
        this.userInfo = userInfo;
        this.position = position;
        this.groupId = groupId;
        this.threadId = threadId;
        this.replyId = replyId;
        this.listener = listener;
        this.comment = comment;
        this.menuPosition = menuPosition;
    }

    @Override
    public final void onClick(View v) {
        // All values were fixed at construction. If this listener is still attached after the row
        // is rebound to another comment, a click reports the old comment and position.
        CommentViewHolder.showMoreMenu(userInfo, position, groupId, threadId, replyId, listener, comment, menuPosition, v);
    }
}
