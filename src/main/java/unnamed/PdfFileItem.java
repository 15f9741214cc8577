/*
 * Holds one scanned local PDF as an immutable record: its download metadata, absolute path and
 * size in bytes.
 */
package unnamed;

import com.vallenix.android.downloader.FileMeta;

public class PdfFileItem {

    public final FileMeta meta;
    public final String path;
    public final long size;

    public PdfFileItem(FileMeta meta, String path, long size) {
        this.meta = meta;
        this.path = path;
        this.size = size;
    }

}
