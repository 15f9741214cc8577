/*
 * Each action creates a one-off request subclass and calls it against the owner; its callbacks run
 * the base handling first and then report to the view. Modify and delete use the id of the notice
 * given at construction, while publishing uses the mutable groupId. cancel makes no request and
 * only tells the view.
 */
package unnamed;

import com.vallenix.android.im.timchat.model.Notice;
import com.vallenix.android.im.timchat.model.NoticePost;

/**
 * Publishes a new notice to a group, or modifies or deletes an existing one, and reports the
 * outcome to a NoticeEditView.
 */
public class NoticeEditPresenter {

    private final ClassRegistry owner;
    private final NoticeEditView view;
    /**
     * Source of the id for modify and delete, so those two need a non-null notice; publishing
     * never reads it.
     */
    private final Notice notice;
    /**
     * Not final because setGroupAndPublish replaces it, and the new group stays in effect for
     * later publishNotice calls.
     */
    private String groupId;

    public NoticeEditPresenter(ClassRegistry owner, NoticeEditView view, Notice notice, String groupId) {
        this.owner = owner;
        this.view = view;
        this.notice = notice;
        this.groupId = groupId;
    }

    /**
     * Resets the screen to the notice being edited (or an empty one).
     */
    public void cancel() {
        view.onCancel();
    }

    public void publishNotice(String editor, String content, int top) {
        new GroupNoticeCreateRequest(groupId, new NoticePost(editor, content, top)) {
            @Override
            protected void onSuccess(Void result) {
                // The base success handling runs before the view is told, so the view sees the
                // request already finished.
                super.onSuccess(result);
                view.onPublished();
            }

            @Override
            public void notifyFail(int code, String msg) {
                super.notifyFail(code, msg);
                // The base failure handling runs first; the view then gets the same code and
                // message.
                view.onPublishError(code, msg);
            }
        }.call(owner);
    }

    /**
     * Publishes the notice again in the given group (a republish of an existing notice).
     */
    public void setGroupAndPublish(String groupId, String editor, String content, int top) {
        // The group is stored before publishing, because publishNotice reads the field rather than
        // taking a parameter.
        this.groupId = groupId;
        publishNotice(editor, content, top);
    }

    public void modifyNotice(String editor, String content, int top) {
        new UpdateNoticeRequest(notice.getId(), new NoticePost(editor, content, top)) {
            @Override
            protected void onSuccess(Void result) {
                super.onSuccess(result);
                view.onModified();
            }

            @Override
            public void notifyFail(int code, String msg) {
                super.notifyFail(code, msg);
                view.onModifyError(code, msg);
            }
        }.call(owner);
    }

    public void deleteNotice() {
        new DeleteNoticeRequest(notice.getId()) {
            @Override
            protected void onSuccess(Boolean result) {
                super.onSuccess(result);
                view.onDeleted();
            }

            @Override
            public void notifyFail(int code, String msg) {
                super.notifyFail(code, msg);
                view.onDeleteError(code, msg);
            }
        }.call(owner);
    }
}
