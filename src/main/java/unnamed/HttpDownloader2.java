/*
 * Downloads a URL to a file path with OkHttp and returns a number for the result. download checks
 * whether the target already exists, creates the parent directory and calls fetchResponse.
 * fetchResponse builds a client with no cache and streams the body through writeStream into a
 * ".download" temp file. On success the temp file is renamed to the target, and a finally step
 * deletes whatever temp file remains. Non-API hosts use the system DNS, while API hosts get the
 * shared client's cookies. An optional listener gets progress after each chunk.
 */
package unnamed;

import com.vallenix.android.network.exception.HttpStatusException;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;

public class HttpDownloader2 {

    private String url;
    private String path;
    private ProgressListener listener;
    /**
     * download() resets this to false, and writeStream checks it before every read. When it is
     * true, writeStream stops with code 2.
     */
    private boolean cancelled = false;
    private boolean isCdn = true;
    private Call call;
    /**
     * The response's content length, passed to the listener as the total.
     */
    private long totalBytes;
    /**
     * Set in writeStream, possibly with a number suffix, and deleted by cleanupTmp.
     */
    private String tmpPath;

    public HttpDownloader2(String url, String path) {
        this.url = url;
        this.path = path;
        // Any URL that ApiHosts does not recognise as an API host is treated as CDN.
        this.isCdn = !ApiHosts.isApiHost(url);
    }

    public HttpDownloader2(String url, String path, ProgressListener listener) {
        this(url, path);
        this.listener = listener;
    }

    /**
     * 1: 下载完成
     * 10: 文件已存在
     * 2: 下载请求被取消
     * 3: 文件重命名失败
     */
    public int download() throws Exception {
        // 文件已存在,直接返回
        if (new File(path).exists()) {
            return 10;
        }
        File outputFile = new File(path);
        // For example, path "/sdcard/a/b.jpg" makes sure "/sdcard/a" exists.
        FileOpenUtils.ensureDir(new File(parentDir(path)));

        cancelled = false;
        try {
            int ret = fetchResponse(url);
            if (ret == 1) {
                // The target is checked again after the download, because it may have appeared in
                // the meantime. The code then returns 10, and the finally step removes the temp
                // copy.
                if (outputFile.exists()) {
                    return 10;
                }
                File tmp = new File(tmpPath);
                // If the rename fails, the result is 3, and the temp file is still deleted below.
                if (!tmp.renameTo(outputFile)) {
                    return 3;
                }
            }
            // A cancel (2) is passed through, and its partial temp file is deleted in the finally
            // step.
            return ret;
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                // Errors during cleanup are ignored so they don't replace the result or the
                // exception. After a successful rename, the temp path no longer names a file.
                cleanupTmp();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 1: 下载完成
     */
    private int fetchResponse(String httpUrl) throws Exception {
        ApeLog.logDebug("HttpDownloader", "Downloaded Url " + url + " start.   isCdn:" + isCdn);
        // 关闭缓存
        OkHttpClient.Builder builder = HttpClientManager.getInstance().getClient().newBuilder()
                .followRedirects(true)
                .cache(null);
        // The DNS override applies only to CDN downloads. API hosts keep the shared client's
        // resolver.
        if (isCdn) {
            builder.dns(Dns.SYSTEM);
        }
        OkHttpClient client = builder.build();
        final Request.Builder requestBuilder = new Request.Builder().url(httpUrl);

        // Cookies are added only for API hosts, so they are not sent to CDN URLs.
        if (!isCdn) {
            List<Cookie> cookies = HttpClientManager.getInstance().getConfig().getCookies();
            if (!CollectionUtils.isEmpty(cookies)) {
                requestBuilder.addHeader("Cookie", CookieUtils.toCookieHeader(cookies));
            }
        }
        call = client.newCall(requestBuilder.build());
        final Response response = call.execute();
        int statusCode = response.code();
        ApeLog.logDebug("HttpDownloader", "Response code obtained for downloaded Url " + url + " : httpResponse Code " + statusCode);
        // Redirects have already been followed. Any other status outside 2xx closes the response
        // and throws HttpStatusException.
        if ((statusCode < 200) || (statusCode >= 300)) {
            response.close();
            throw new HttpStatusException(statusCode);
        }
        totalBytes = response.body().contentLength();
        // OkHttp reports -1 when the length is unknown. Zero or an unknown length stops with an
        // IOException, so a response without a length is never written.
        if (totalBytes <= 0) {
            response.close();
            throw new IOException("Can't know size of download, giving up");
        }
        return writeStream(response.body().byteStream());
    }

    /**
     * 1: 下载完成
     * 2: 下载请求被取消
     */
    private int writeStream(InputStream input) throws IOException {

        FileOutputStream foutput = null;
        FileDescriptor fileDescriptor = null;
        try {
            long bytes = 0;
            {
                // For example, for path "f.jpg": if "f.jpg.download" exists, the next try is
                // "f.jpg1.download", then "f.jpg2.download", and so on until a name is free.
                int idx = 1;
                tmpPath = tmpPathOf(path);
                // 若存在相同tmpPath文件,需要在路径后追加递增的idx
                while (true) {
                    File tmpFile = new File(tmpPath);
                    if (tmpFile.exists()) {
                        tmpPath = tmpPathOf(path + idx);
                        idx++;
                    } else {
                        ApeLog.logDebug("HttpDownloader", "tmpPath: " + tmpPath);
                        break;
                    }
                }
                // The file is opened in append mode, but its name was just found free, so writing
                // starts on a new file.
                foutput = new FileOutputStream(new File(tmpPath), true);
            }
            // The descriptor is kept so the data can be synced to disk in the finally block.
            fileDescriptor = foutput.getFD();

            byte[] buffer = new byte[4096];
            for (int numread; ; ) {
                if (cancelled) {
                    ApeLog.logDebug("HttpDownloader", "Stopping the download as Download Request is cancelled for Downloaded Url " + url);
                    // Returning here still runs the finally block, which closes both streams.
                    // download's own finally step then deletes the partial file.
                    return 2;
                }
                numread = input.read(buffer);
                if (numread == -1) {
                    ApeLog.logDebug("HttpDownloader", "Download Url " + url + " success.");
                    break;
                }
                foutput.write(buffer, 0, numread);
                bytes += numread;
                // The listener gets this chunk's size, the bytes written so far and the content
                // length.
                notifyProgress(numread, bytes, totalBytes);
            }
        } finally {
            // The input is closed first. Errors from flush and sync are ignored, and close is
            // still attempted afterwards.
            Util.closeQuietly(input);
            try {
                if (foutput != null) {
                    foutput.flush();
                }
                if (fileDescriptor != null) {
                    fileDescriptor.sync();
                }
            } catch (IOException ignore) {
            } finally {
                try {
                    if (foutput != null) {
                        foutput.close();
                    }
                } catch (IOException ignore) {
                }
            }
        }

        // Reached only after the end of the stream, once the file has been flushed and closed.
        return 1;
    }

    /**
     * 清理 tmpPath 对应的文件
     */
    private void cleanupTmp() {
        if (!StringUtils.isEmpty(tmpPath)) {
            ApeLog.logDebug("HttpDownloader", "cleanupDestination() " + tmpPath);
            FileOpenUtils.deleteFile(new File(tmpPath));
        }
    }

    private String parentDir(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return "";
        } else {
            int idx = filePath.lastIndexOf("/");
            // A slash at index 0 or no slash at all gives "", so "/file" and "file" have no parent
            // directory to create.
            return idx > 0 ? filePath.substring(0, idx) : "";
        }
    }

    /**
     * Gives only the base temp name. The numbered names used after a collision are built in
     * writeStream.
     */
    public static String tmpPathOf(String path) {
        return path + ".download";
    }

    private void notifyProgress(long numread, long bytes, long totalBytes) {
        if (listener != null) {
            listener.onProgress(numread, bytes, totalBytes);
        }
    }

    public interface ProgressListener {

        /**
         * Called on the thread running download, after each chunk is written.
         */
        void onProgress(long numread, long bytes, long totalBytes);
    }
}
