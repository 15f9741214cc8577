/*
 * Pairs a check for a PDF's local file with a download that writes to that same path. create wraps
 * one PdfInfo, and downloadFile does nothing once the file exists. Every action uses the same
 * PaperDownloadManager.
 */
package unnamed;

import com.vallenix.android.downloader.FileMeta;
import com.vallenix.android.question.common.pdf.PdfInfo;

interface PdfDownloadAction {
    /**
     * Interface fields are implicitly static and final, so this one downloader instance serves
     * every action.
     */
    PaperDownloadManager fileDownloader = new PaperDownloadManager();

    boolean isDownloaded();

    void downloadFile();

    static PdfDownloadAction create(PdfInfo info) {
        return new PdfDownloadAction() {
            @Override
            public boolean isDownloaded() {
                return FileUtils2.exists(info.getLocalPath());
            }

            @Override
            public void downloadFile() {
                if (isDownloaded()) {
                    return;
                }

                String savePath = info.getLocalPath();
                String url = info.getUrl();
                // The FileMeta holds the URL, the PdfInfo key, the current time in milliseconds
                // and an empty string.
                fileDownloader.download(url, savePath, new FileMeta(url, info.key, System.currentTimeMillis(), ""));
            }
        };
    }
}
