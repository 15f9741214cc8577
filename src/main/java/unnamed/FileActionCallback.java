/*
 * Reports the outcome of deleting a downloaded file, or that the file was never downloaded.
 */
package unnamed;

public interface FileActionCallback {

    void onDeleteSuccess();

    void onDeleteFailed();


    void onFileNotExist();
}
