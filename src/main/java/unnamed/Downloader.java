package unnamed;

import java.io.IOException;

/**
 * The work of one download task: fetches its files, reporting progress through the sender and
 * checking the task's status to stop when paused or cancelled.
 */
public interface Downloader {
    void download(ProgressSender sender, DownloadContext context) throws IOException;
}
