package unnamed;

/**
 * The screen that writes, edits or deletes a group notice, as NoticeEditPresenter drives it.
 */
public interface NoticeEditView {

    void onCancel();

    void onPublished();

    void onPublishError(int errorCode, String errorMsg);

    void onModified();

    void onModifyError(int errorCode, String errorMsg);

    void onDeleted();

    void onDeleteError(int errorCode, String errorMsg);
}
