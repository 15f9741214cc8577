/*
 * Saves, deletes and opens downloaded files for one account, conversation type and peer, passing
 * download and path building to GroupFileDownloadManager. The three identifiers given at
 * construction go unchanged into every call, so one handler serves a single conversation. Delete
 * and open first check isDownloaded and report a missing file through the callback. Delete also
 * reports success or failure, while open reports nothing when it succeeds.
 */
package unnamed;

import com.vallenix.android.common.exception.NoSdcardException;
import com.vallenix.android.im.timchat.ui.BaseActivity;

import java.io.File;

public class FileActionHandler {
    private BaseActivity activity;
    private FileActionCallback callback;
    private String accountId;
    private String conversationType;
    private String peerId;


    public FileActionHandler(BaseActivity activity, FileActionCallback callback,
                             String accountId, String conversationType, String peerId) {
        this.activity = activity;
        this.callback = callback;
        this.accountId = accountId;
        this.conversationType = conversationType;
        this.peerId = peerId;
    }

    /**
     * Missing external storage is reported with a toast; any other outcome is left to
     * GroupFileDownloadManager.
     */
    public void saveFile(long id, String fileName) {
        try {
            GroupFileDownloadManager.getInstance().download(accountId, conversationType, peerId, id, fileName);
        } catch (NoSdcardException e) {
            UiHelper.showToast(activity, "没有SD卡，存储异常");
        }
    }

    /**
     * The result comes back only through the callback. It is onFileNotExist when the file is not
     * downloaded and onDeleteSuccess when File.delete returns true. Otherwise it is
     * onDeleteFailed, which also covers a path that cannot be built without storage.
     */
    public void deleteFile(String fileName) {

        if (GroupFileDownloadManager.getInstance().isDownloaded(accountId, conversationType, peerId, fileName)) {
            try {
                String filePath = GroupFileDownloadManager.getInstance().buildFilePath(accountId,
                        conversationType, peerId, fileName);
                File file = new File(filePath);
                if (file.delete()) {
                    callback.onDeleteSuccess();
                } else {
                    callback.onDeleteFailed();
                }
            } catch (NoSdcardException e) {
                e.printStackTrace();
                callback.onDeleteFailed();
            }
        } else {
            callback.onFileNotExist();
        }
    }

    /**
     * When storage is missing while the path is built, the exception is only printed and the
     * callback is not called.
     */
    public void openFile(String fileName) {
        if (GroupFileDownloadManager.getInstance().isDownloaded(accountId, conversationType, peerId, fileName)) {
            try {
                String filePath = GroupFileDownloadManager.getInstance().buildFilePath(accountId,
                        conversationType, peerId, fileName);
                File file = new File(filePath);
                FileOpenUtils.openFile(activity, file);
            } catch (NoSdcardException e) {
                e.printStackTrace();
            }
        } else {
            callback.onFileNotExist();
        }
    }

}
