/*
 * Scans one level of subdirectories under a download directory for PDF files. Each PDF that has a
 * metadata JSON file beside it becomes a PdfFileItem with its path and size. The expected layout
 * is dir/key/name.pdf with metadata at name.pdf.json, and PDFs without that JSON are skipped.
 */
package unnamed;

import com.blankj.utilcode.util.FileIOUtils;
import com.vallenix.android.downloader.FileMeta;

import java.io.File;
import java.io.FilenameFilter;
import java.util.LinkedList;
import java.util.List;

public class LocalPdfScanner implements ItemProvider<PdfFileItem> {
    private final String directory;

    public LocalPdfScanner(String directory) {
        this.directory = directory;
    }

    @Override
    public List<PdfFileItem> loadItems() {
        List<PdfFileItem> list = new LinkedList<PdfFileItem>();

        // A missing directory, or a listing that fails, yields an empty list rather than null.
        if (!FileUtils2.exists(directory)) {
            return list;
        }
        File root = new File(directory);
        File[] subDirs = root.listFiles();
        if (subDirs == null) {
            return list;
        }

        for (File subDir : subDirs) {
            // listFiles returns null for an entry that is a plain file, and the null check below
            // skips it.
            File[] files = subDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return isPdfFile(dir, filename);
                }
            });
            if (files == null || files.length <= 0) {
                continue;
            }
            for (File file : files) {
                File jsonFile = new File(PaperDownloadPaths.buildJsonPath(file.getAbsolutePath()));
                if (FileUtils2.isFileExists(jsonFile)) {
                    FileMeta meta = JsonUtils3.fromJson(FileIOUtils.readFile2String(jsonFile),
                            FileMeta.class);
                    list.add(new PdfFileItem(meta, file.getAbsolutePath(), file.length()));
                }
            }
        }

        return list;
    }

    private static boolean isPdfFile(File dir, String filename) {
        // The metadata file ends in .json, not pdf, so it is not picked up as a PDF here.
        return filename.endsWith(PaperDownloadPaths.pdfExtension);
    }
}
