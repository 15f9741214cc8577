/*
 * Turns a PDF reference into a local file path, delivered through an Observable. Absolute paths
 * pass through unchanged, and URLs already in the disk cache resolve to the cached file. Other
 * http or https URLs are downloaded on an I/O thread to a temporary file, which is then copied
 * into the cache. The cache is an OkHttp DiskLruCache in a tmp/pdf folder under the storage root,
 * keyed by a hash of the URL. Its file system wrapper returns sources that remember their file,
 * which is how a cache entry's path is found without reading it.
 */
package unnamed;

import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.io.FileSystem;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Sink;
import okio.Source;
import okio.Timeout;
import io.reactivex.Observable;
import io.reactivex.Emitter;
import io.reactivex.schedulers.Schedulers;

public class PdfFileCache {
    private static PdfFileCache instance;
    private final PdfDiskCache cache;

    /**
     * Version 1 with a limit of 4. Because the file system below sizes every file as 1, this
     * limits the cache to four files.
     */
    private PdfFileCache() {
        cache = new PdfDiskCache(new File(cacheDir()), 1, 4);
    }

    /**
     * Creates the single instance lazily on the first call.
     */
    public static PdfFileCache getInstance() {
        if (instance == null) {
            synchronized (PdfFileCache.class) {
                if (instance == null) {
                    instance = new PdfFileCache();
                }
            }
        }
        return instance;
    }

    public Observable<String> resolvePdfPath(String pdfUrl) {
        if (pdfUrl.startsWith("/")) {
            return Observable.just(pdfUrl);
        }
        String pdfUrlHash = HashUtils.hash(pdfUrl);
        try {
            // This lookup runs on the calling thread. Any failure is printed and the method falls
            // through to a download.
            File cachedFile = cache.getCachedFile(pdfUrlHash);
            if (FileUtils2.hasContent(cachedFile)) {
                return Observable.just(cachedFile.getAbsolutePath());
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        final Uri uri = Uri.parse(pdfUrl);
        if (uri == null || uri.getScheme() == null
                || (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme()))) {
            return Observable.error(new Exception("illegal pdf uri"));
        }
        return Observable.<String>create(emitter -> downloadPdf(pdfUrl, pdfUrlHash, emitter))
                .subscribeOn(Schedulers.io());
    }

    private void downloadPdf(String url, String hash, Emitter<String> emitter) throws Exception {
        // The download goes to its own temporary file in the cache directory. It is then copied
        // into a cache entry.
        File tmpFile = File.createTempFile("pdf_view_tmp", ".pdf", new File(cacheDir()));
        // On failure the temporary file is deleted and the error is forwarded. On success it is
        // deleted only after saveToCache has copied it, because the cache entry is a separate
        // file.
        FileDownloader.downloadTo(url, tmpFile,
                t -> ignoreProgress(t), e -> {
            tmpFile.delete();
            emitter.onError(e);
        }, () -> {
            saveToCache(hash, tmpFile, emitter);
            tmpFile.delete();
        });
    }

    /**
     * The emitted path is the cache entry's file, not the temporary file. An empty or missing
     * entry gives FileNotFoundException.
     */
    private void saveToCache(String hash, File tempFile, Emitter<String> emitter) {
        try {
            File cachedFile = cache.putFile(hash, tempFile);
            if (FileUtils2.hasContent(cachedFile)) {
                emitter.onNext(cachedFile.getAbsolutePath());
                emitter.onComplete();
            } else {
                emitter.onError(new FileNotFoundException());
            }
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(e);
        }
    }

    /**
     * Uses the primary storage folder, or the fallback when that is empty, and makes sure the
     * tmp/pdf folder under it exists on each call.
     */
    private static String cacheDir() {
        String primary = StorageUtils.getPrimaryDir();
        String root = CollectionUtils2.isEmpty(primary)
                ? StorageUtils.getFallbackDir() : primary;
        String pdfDir = root + "/tmp/pdf";
        UploadDirs.ensureDir(pdfDir);
        return pdfDir;
    }

    private static void ignoreProgress(Integer p) {
    }

    public static class PdfDiskCache {
        private final DiskLruCache diskCache;

        public PdfDiskCache(File cacheDir, int appVersion, long maxBytes) {
            this.diskCache = DiskLruCache.create(new CachingFileSystem(),
                    cacheDir, appVersion, 1, maxBytes);
        }

        /**
         * A miss, or an entry whose file is missing or empty, returns null. The snapshot is closed
         * before returning, and only the file path is kept.
         */
        public File getCachedFile(String hash) throws IOException {
            DiskLruCache.Snapshot snapshot = diskCache.get(hash);
            Source source = snapshot == null ? null : snapshot.getSource(0);
            File cachedFile = source instanceof CachedSource
                    ? ((CachedSource)source).getFile() : null;
            if (snapshot != null) {
                snapshot.close();
            }
            return FileUtils2.hasContent(cachedFile) ? cachedFile : null;
        }

        /**
         * Synchronized, so puts run one at a time. After the commit the entry is read back to
         * learn which file the cache stored it in.
         */
        public synchronized File putFile(String hash, File file) throws IOException {
            DiskLruCache.Editor editor = diskCache.edit(hash);
            BufferedSink sink = Okio.buffer(editor.newSink(0));
            try (Source fileSource = Okio.source(file)) {
                sink.writeAll(fileSource);
            }
            sink.flush();
            sink.close();
            editor.commit();
            DiskLruCache.Snapshot snapshot = diskCache.get(hash);
            Source source = snapshot.getSource(0);
            File cachedFile = source instanceof CachedSource
                    ? ((CachedSource)source).getFile() : null;
            snapshot.close();
            return cachedFile;
        }
    }

    public static class CachingFileSystem implements FileSystem {
        private final FileSystem delegate = CachingFileSystem.SYSTEM;

        @Override
        public Source source(File file) throws FileNotFoundException {
            // Each source is wrapped so that callers can recover the file it reads.
            return new CachedSource(file, delegate.source(file));
        }

        @Override
        public Sink sink(File file) throws FileNotFoundException {
            return delegate.sink(file);
        }

        @Override
        public Sink appendingSink(File file) throws FileNotFoundException {
            return delegate.appendingSink(file);
        }

        @Override
        public void delete(File file) throws IOException {
            delegate.delete(file);
        }

        @Override
        public boolean exists(File file) {
            return delegate.exists(file);
        }

        // Every file counts as size 1, so the cache limit is a number of files
        @Override
        public long size(File file) {
            return 1;
        }

        @Override
        public void rename(File from, File to) throws IOException {
            delegate.rename(from, to);
        }

        @Override
        public void deleteContents(File file) throws IOException {
            delegate.deleteContents(file);
        }
    }

    public static class CachedSource implements Source {
        private final File file;
        private final Source source;

        public CachedSource(File file, Source source) {
            this.file = file;
            this.source = source;
        }

        public File getFile() {
            return file;
        }

        @Override
        public long read(Buffer buffer, long byteCount) throws IOException {
            return source.read(buffer, byteCount);
        }

        @Override
        public Timeout timeout() {
            return source.timeout();
        }

        @Override
        public void close() throws IOException {
            source.close();
        }
    }
}
