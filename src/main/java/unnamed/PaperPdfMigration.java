/*
 * Moves PDFs from the old per-user folder into the new shenlun download folders and writes a JSON
 * metadata file beside each one. The old folder holds one subfolder per paper. Each PDF in it is
 * looked up in a key-value store, sent to the paper or error folder by its PDF type, or deleted
 * outright when no record exists. After the loop the whole old folder is deleted, along with
 * anything that was not moved. The method is synchronized, so two concurrent runs do not move the
 * same files.
 */
package unnamed;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import android.text.TextUtils;

import com.vallenix.android.downloader.FileMeta;
import com.vallenix.android.module.shenlun.download.data.PaperPdf;
import com.vallenix.android.module.shenlun.storage.db.table.PaperPdfBean;

import java.io.File;

@Deprecated
class PaperPdfMigration {

    public static synchronized void migrate() {
        String oldPaperDir = String.format("%s/paper_pdfs_%s",
                DeviceInfo2.getInstance().getStorageDir(),
                UserSession.getInstance().getUserId());
        File dir = new File(oldPaperDir);
        // A missing old folder means there is nothing to migrate, and the folder is gone after any
        // completed run.
        if (!dir.exists()) {
            return;
        }

        String newPaperDir = PaperDownloadPaths.getFilePath(UserSession.getInstance().getUserId(), "paper_pdf_download", "shenlun");
        String newErrorDir = PaperDownloadPaths.getFilePath(UserSession.getInstance().getUserId(), "error_pdf_download", "shenlun");
        File[] paperDirs = dir.listFiles();
        // File.listFiles returns null when the path is not a directory or on an I/O error, so that
        // case is handled as an empty folder.
        if (paperDirs == null) {
            paperDirs = new File[0];
        }
        for (File paperDir : paperDirs) {
            // Only names ending in the PDF extension are taken; other files stay put until the
            // final delete removes them.
            File[] pdfFiles = paperDir.listFiles((dir1, name) -> acceptPdfFile(dir1, name));
            if (pdfFiles == null || pdfFiles.length == 0) {
                continue;
            }

            PaperPdfReader reader = new PaperPdfReader();
            for (File pdfFile : pdfFiles) {
                PaperPdf paperPdf = reader.readPdf(pdfFile);
                if (paperPdf == null) {
                    // Without a stored record the PDF cannot be placed, so it is dropped.
                    FileUtils2.delete(pdfFile);
                    continue;
                }

                // The URL is built before the move; for an unfinished "jam" paper this fetches the
                // global version, which can block on the network.
                String url = PdfUrlBuilder.buildPaperPdfUrl("shenlun", paperPdf);

                String newPath;
                // Any PDF type other than "type_paper" goes to the error folder.
                if (TextUtils.equals(paperPdf.getPdfType(), "type_paper")) {
                    newPath = PaperDownloadPaths.buildFilePath(newPaperDir,
                            String.valueOf(paperPdf.getId()),
                            paperPdf.getName(),
                            PaperDownloadPaths.pdfExtension);
                } else {
                    newPath = PaperDownloadPaths.buildFilePath(newErrorDir,
                            String.valueOf(paperPdf.getId()),
                            paperPdf.getName(),
                            PaperDownloadPaths.pdfExtension);
                }

                FileUtils.move(pdfFile.getAbsolutePath(), newPath);
                // The metadata path is derived from the new PDF path, and the PaperPdf is
                // serialized to JSON and then nested inside the FileMeta JSON.
                FileIOUtils.writeFileFromString(PaperDownloadPaths.buildJsonPath(newPath),
                        JsonUtils3.toJson(new FileMeta(url,
                                paperPdf.getName(),
                                paperPdf.getDownloadTime(),
                                JsonUtils3.toJson(paperPdf))));
            }
        }

        FileUtils2.delete(dir);
    }

    private static boolean acceptPdfFile(File dir, String name) {
        return name.endsWith(PaperDownloadPaths.pdfExtension);
    }

    static class PaperPdfReader {
        private KvStore store;

        private PaperPdfReader() {
            store = new KvStore(PaperPdfBean.class);
        }

        public PaperPdf readPdf(File pdfFile) {
            // The key is user id, paper folder name and file name without ".pdf", joined with no
            // separator; for example user 42, folder 1001 and file 7.pdf give "4210017".
            // String.replace drops every ".pdf" in the name, not just the ending.
            String dirName = pdfFile.getParentFile().getName();
            String fileName = pdfFile.getName();
            String suffix = ".pdf";
            if (fileName.endsWith(suffix)) {
                fileName = fileName.replace(suffix, "");
            }
            String key = UserSession.getInstance().getUserId() + dirName + fileName;
            PaperPdf paperPdf = store.getObject(key, PaperPdf.class);
            return paperPdf;
        }
    }
}
