/*
 * Downloads one URL into a file by way of a temp file. download checks the target and its parent
 * directory, fetch runs a blocking OkHttp call, and writeToFile streams the body into a
 * ".download" temp file; download then renames that file into place and removes any leftover.
 * Results are 10 when the target already exists, 1 on completion, 2 on cancel and 3 when the
 * rename fails; mkdir failure, a non-2xx status and an unknown length throw instead. cancel aborts
 * the in-flight call and sets a volatile flag that the copy loop checks between reads.
 */
package unnamed;

import com.vallenix.android.network.exception.HttpStatusException;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;

public class HttpDownloader {

    private String url;
    private String destPath;
    private String tmpPath;
    private volatile Call call;
    private ProgressListener listener;
    private long totalBytes;
    private boolean isCdn = true;
    private volatile boolean cancelled = false;

    public interface ProgressListener {
        void onProgress(long delta, long downloaded, long totalSize);
    }

    public HttpDownloader(String url, String destPath) {
        this.url = url;
        this.destPath = destPath;
        // Anything not recognized as an API host is treated as a CDN: fetch then uses system DNS
        // and sends no cookies.
        this.isCdn = !ApiHosts.isApiHost(url);
    }

    public HttpDownloader(String url, String destPath, ProgressListener listener) {
        this(url, destPath);
        this.listener = listener;
    }

    public int download() throws Exception {
        File targetFile = new File(destPath);
        if (targetFile.exists()) {
            // An existing target counts as already downloaded and returns 10 without any request.
            return 10;
        }


        String targetParentDir = parentDir(destPath);
        File targetParent = new File(targetParentDir);
        // A missing parent directory is created; if that fails, the download throws before any
        // request.
        if (!targetParent.isDirectory() && !targetParent.mkdirs()) {
            ErrorLogger.logDebug("HttpDownloader",
                    String.format("DownloadUrl:%s, mkdir fail: %s", url, targetParentDir));
            throw new Exception("mkdir fail");
        }

        // Reset so that a cancel from an earlier run does not stop this one.
        cancelled = false;

        try {
            int result = fetch(url);
            if (result == 1) {
                // If the target appeared while fetching, 10 is returned and the temp file is left
                // for the finally block to delete.
                if (targetFile.exists()) {
                    return 10;
                }
                File tmpFile = new File(tmpPath);
                if (!tmpFile.renameTo(targetFile)) {
                    ErrorLogger.logDebug("HttpDownloader",
                            String.format("DownloadUrl:%s, rename fail:%s", url, targetFile));
                    // A failed rename returns 3, and the finally block then deletes the downloaded
                    // temp file.
                    return 3;
                }
            }
            return result;
        } catch (Exception e) {
            ErrorLogger.logDebug("HttpDownloader",
                    String.format("DownloadUrl:%s, exception:%s", url, ExceptionUtils.stackTraceToString(e)));
            throw e;
        } finally {
            // Runs on every exit, asking FileOpenUtils to delete the temp file this instance last
            // wrote, so a failed or cancelled download keeps no partial file.
            try {
                cleanupDestination2();
            } catch (Exception ignored) {
            }
        }
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
        cancelled = true;
    }

    private int fetch(final String url) throws Exception {
        ErrorLogger.logDebug("HttpDownloader", "Downloaded Url " + this.url + " start.   isCdn:" + isCdn);
        // Derived from the shared client with redirects followed and the HTTP cache off.
        OkHttpClient.Builder builder = AppNetwork.getInstance().getClient().newBuilder()
                .followRedirects(true)
                .cache(null);

        if (isCdn) {
            builder.dns(Dns.SYSTEM);
        }
        OkHttpClient client = builder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);

        if (!isCdn) {
            List<Cookie> list = HttpClientManager.getInstance().getConfig().getCookies();
            if (!CollectionUtils.isEmpty(list)) {
                requestBuilder.addHeader("Cookie", CookieUtils.toCookieHeader(list));
            }
        }

        call = client.newCall(requestBuilder.build());
        Response response = call.execute();
        final int httpResponseCode = response.code();

        ErrorLogger.logDebug("HttpDownloader", "Response code obtained for downloaded Url " + this.url + " : httpResponse Code " + httpResponseCode);
        // Any status outside 200..299 closes the response and throws with the code.
        if (httpResponseCode < 200 || httpResponseCode >= 300) {
            response.close();
            throw new HttpStatusException(httpResponseCode);
        }


        totalBytes = response.body().contentLength();
        // OkHttp reports -1 when the length is unknown; that value and a zero length both abort
        // the download.
        if (totalBytes <= 0) {
            response.close();
            throw new IOException("Can't know size of download, giving up");
        }

        return writeToFile(response.body().byteStream());
    }

    // returns 1 when finished, 2 when cancelled
    private int writeToFile(InputStream is) throws IOException {
        int returnValue = 1;
        OutputStream os = null;
        FileDescriptor fd = null;

        try {
            // The temp name is the target plus ".download"; if it is taken, a counter is appended
            // to the target first. For example, "/d/x" tries "/d/x.download", then
            // "/d/x1.download", "/d/x2.download" and so on.
            tmpPath = tmpPathOf(destPath);
            int idx = 1;
            while (true) {
                File tmpFile = new File(tmpPath);
                if (!tmpFile.exists()) {
                    ErrorLogger.logDebug("HttpDownloader", "tmpPath: " + tmpPath);
                    os = new FileOutputStream(tmpFile, true);
                    break;
                }
                tmpPath = tmpPathOf(destPath + idx);
                idx++;
            }

            fd = ((FileOutputStream) os).getFD();
            byte data[] = new byte[4096];
            int count;
            long bytesDownloaded = 0;
            while (true) {
                // The flag is checked before each read of up to 4096 bytes; a read in progress may
                // instead fail once cancel aborts the call.
                if (cancelled) {
                    ErrorLogger.logDebug("HttpDownloader", "Stopping the download as Download Request is cancelled for Downloaded Url " + this.url);
                    returnValue = 2;
                    break;
                }
                count = is.read(data);
                if (count == -1) {
                    ErrorLogger.logDebug("HttpDownloader", "Download Url " + this.url + " success.");
                    break;
                }
                os.write(data, 0, count);
                bytesDownloaded += count;
                // The listener gets this read's byte count, the running total and the content
                // length.
                notifyProgress(count, bytesDownloaded, totalBytes);
            }
        } finally {
            // Input is closed first, then output is flushed and synced to storage with errors
            // ignored, and finally the output is closed.
            Util.closeQuietly(is);
            try {
                if (os != null) {
                    os.flush();
                }
                if (fd != null) {
                    fd.sync();
                }
            } catch (IOException ignored) {
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return returnValue;
    }

    private void cleanupDestination2() {
        if (!StringUtils.isEmpty(tmpPath)) {
            ErrorLogger.logDebug("HttpDownloader", "cleanupDestination() " + tmpPath);
            FileOpenUtils.deleteFile(new File(tmpPath));
        }
    }

    private String parentDir(String path) {
        if (StringUtils.isEmpty(path)) {
            return "";
        }
        int idx = path.lastIndexOf("/");
        if (idx > 0) {
            return path.substring(0, idx);
        } else {
            return "";
        }
    }

    public static String tmpPathOf(String path) {
        return path + ".download";
    }

    private void notifyProgress(long delta, long downloaded, long total) {
        if (listener != null) {
            listener.onProgress(delta, downloaded, total);
        }
    }
}
