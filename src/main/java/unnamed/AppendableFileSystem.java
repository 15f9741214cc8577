/*
 * Implements OkHttp's file-system interface by handing every operation to FileSystem.SYSTEM,
 * except appendingSink. That method opens its own append-mode stream and creates missing parent
 * directories when needed. DiskResponseCache uses it as its default file system.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.internal.io.FileSystem;

import okio.Buffer;
import okio.Sink;
import okio.Source;
import okio.Timeout;

class AppendableFileSystem implements FileSystem {
    @Override
    public Source source(File file) throws FileNotFoundException {
        return okhttp3.internal.io.FileSystem.SYSTEM.source(file);
    }

    @Override
    public Sink sink(File file) throws FileNotFoundException {
        return okhttp3.internal.io.FileSystem.SYSTEM.sink(file);
    }

    @Override
    public Sink appendingSink(File file) throws FileNotFoundException {
        // The first attempt throws FileNotFoundException when the parent directory does not exist
        // yet. Creating the directories and retrying once handles that case; a second failure
        // propagates to the caller.
        try {
            return openAppendSink(file);
        } catch (FileNotFoundException modified) {
            file.getParentFile().mkdirs();
            return openAppendSink(file);
        }
    }

    private Sink openAppendSink(File file) throws FileNotFoundException {
        // The true flag opens the file in append mode, so existing bytes are kept and new writes
        // go to the end.
        final FileOutputStream outputStream = new FileOutputStream(file, true);
        // A fresh Timeout carries no deadline, so writes through this sink are not cut short by a
        // timeout.
        final Timeout timeout = new Timeout();

        return new Sink() {
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Moves exactly byteCount bytes out of the okio buffer into the file stream,
                // consuming them from source.
                source.writeTo(outputStream, byteCount);
            }

            @Override
            public void flush() throws IOException {
                try {
                    outputStream.flush();
                } catch (final Exception e) {
                }
            }

            @Override
            public void close() throws IOException {
                IoUtils.closeQuietly(outputStream);
            }

            @SuppressWarnings("NullableProblems")
            @Override
            public Timeout timeout() {
                return timeout;
            }

            @Override
            public String toString() {
                return "sink(" + outputStream + ")";
            }
        };
    }

    @Override
    public void delete(File file) throws IOException {
        okhttp3.internal.io.FileSystem.SYSTEM.delete(file);
    }

    @Override
    public boolean exists(File file) {
        return okhttp3.internal.io.FileSystem.SYSTEM.exists(file);
    }

    @Override
    public long size(File file) {
        return okhttp3.internal.io.FileSystem.SYSTEM.size(file);
    }

    @Override
    public void rename(File from, File to) throws IOException {
        okhttp3.internal.io.FileSystem.SYSTEM.rename(from, to);
    }

    @Override
    public void deleteContents(File directory) throws IOException {
        okhttp3.internal.io.FileSystem.SYSTEM.deleteContents(directory);
    }

}
