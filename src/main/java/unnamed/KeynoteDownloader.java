package unnamed;

/**
 * Downloads one keynote file of the older live room to its path, telling the listener each chunk
 * of bytes read and the file's size. download gives 1 when the file is there (fetched now or
 * before).
 */
public class KeynoteDownloader {

    public interface ProgressListener {
        void onProgress(long incr, long total);
    }

    private final HttpDownloader downloader;

    public KeynoteDownloader(String url, String path, final ProgressListener listener) {
        downloader = new HttpDownloader(url, path, new HttpDownloader.ProgressListener() {
            @Override
            public void onProgress(long delta, long downloaded, long totalSize) {
                if (listener != null) {
                    listener.onProgress(delta, totalSize);
                }
            }
        });
    }

    public int download() throws Exception {
        int result = downloader.download();
        // HttpDownloader gives 10 for a file already there.
        return result == 10 ? 1 : result;
    }

    public void cancel() {
        downloader.cancel();
    }
}
