/*
 * Moves old PDF download folders to the current download dir, then writes a JSON meta file beside
 * each PDF that has none. Folders are moved before files are scanned, so the scan sees the new
 * location. Each meta file is built from a database record found through the PDF's parent folder
 * name. A PDF with no record is deleted.
 */
package unnamed;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.vallenix.android.downloader.FileMeta;
import com.vallenix.android.uni.feature.download.DownloadPaperPdf;
import com.vallenix.android.uni.feature.download.DownloadPaperPdfBean;
import com.vallenix.android.uni.feature.download.DownloadPdfBean;

import java.io.File;

@Deprecated
class PaperPdfMigrator {
    /**
     * Synchronized so two migrations can't move or write the same folders at once.
     */
    public static synchronized void migrate(String courseSetPrefix) {
        // for pdf dir migration
        cleanupOldDirs();

        migrateFiles(courseSetPrefix, "paper_pdf_download");
        migrateFiles(courseSetPrefix, "error_pdf_download");
    }

    private static void cleanupOldDirs() {
        moveDownloadDir("paper_pdf_download");
        moveDownloadDir("error_pdf_download");
    }

    @Deprecated
    private static void moveDownloadDir(String downloadDirName) {
        String newDownloadDirPath =
                String.format("%s/%s/%s", PaperDownloadPaths.getDownloadDir(), UserSession.getInstance().getUserId(), downloadDirName);
        if (FileUtils2.exists(newDownloadDirPath) && FileUtils.isDir(newDownloadDirPath)) {
            return;
        }

        String oldDownloadDirPath =
                String.format("%s/%s/%s", AppContext.getInstance().getExternalCacheDir(), UserSession.getInstance().getUserId(), downloadDirName);
        if (FileUtils2.exists(oldDownloadDirPath) && FileUtils.isDir(oldDownloadDirPath)) {
            FileUtils.move(oldDownloadDirPath, newDownloadDirPath);
            return;
        }

        oldDownloadDirPath =
                String.format("%s/%s/%s", DeviceInfo2.getInstance().getStorageDir(), UserSession.getInstance().getUserId(), downloadDirName);
        FileUtils.move(oldDownloadDirPath, newDownloadDirPath);
    }

    /**
     * Expected layout is download dir, then one folder per numeric id, then PDF files. A PDF that
     * already has its JSON file is skipped, so running this again writes nothing new for it.
     */
    public static void migrateFiles(String courseSetPrefix, String downloadDirName) {
        String downloadDirPath =
                PaperDownloadPaths.getFilePath(UserSession.getInstance().getUserId(), downloadDirName, courseSetPrefix);
        File downloadDir = new File(downloadDirPath);
        if (!downloadDir.exists()) {
            return;
        }

        PdfBeanReader pdfBeanReader = new PdfBeanReader(courseSetPrefix);
        File[] pdfDirFiles = downloadDir.listFiles();
        // listFiles returns null when the path is not a directory or can't be read.
        if (pdfDirFiles == null) {
            return;
        }

        for (File pdfDir : pdfDirFiles) {
            File[] pdfFiles = pdfDir.listFiles(PaperPdfMigrator::isPdfFile);
            if (CollectionUtils2.isEmpty(pdfFiles)) {
                continue;
            }

            for (File pdfFile : pdfFiles) {
                String jsonPath = PaperDownloadPaths.buildJsonPath(pdfFile.getAbsolutePath());
                if (FileUtils2.exists(jsonPath)) {
                    continue;
                }

                DownloadPaperPdf downloadPaperPdf = pdfBeanReader.readPdf(pdfFile);
                if (downloadPaperPdf == null) {
                    // delete old data
                    FileUtils2.delete(pdfFile);
                    continue;
                }

                String url;
                // A province id above 0 selects the jam URL, with the version as the province
                // paper id; otherwise the exercise URL is used.
                if (downloadPaperPdf.getProvinceId() > 0) {
                    url = CourseApiUrls.getJamPdfUrl(courseSetPrefix, downloadPaperPdf.getId(),
                            downloadPaperPdf.getProvinceId(), downloadPaperPdf.getVersion());
                } else {
                    url = CourseApiUrls.getExercisePdfUrl(courseSetPrefix, downloadPaperPdf.getId());
                }
                String content = JsonUtils3.toJson(downloadPaperPdf);
                // The meta holds the download URL, the name, the last-modified time and the full
                // bean JSON as its content.
                FileMeta meta = new FileMeta(url, downloadPaperPdf.getName(), downloadPaperPdf.getLastModified(), content);
                FileIOUtils.writeFileFromString(jsonPath, JsonUtils3.toJson(meta));
            }
        }
    }

    /**
     * fileDir is unused; the method only matches the FilenameFilter signature.
     */
    private static boolean isPdfFile(File fileDir, String name) {
        return name.endsWith(PaperDownloadPaths.pdfExtension);
    }

    static class PdfBeanReader {

        private final String courseSetPrefix;

        private PdfBeanReader(String courseSetPrefix) {
            this.courseSetPrefix = courseSetPrefix;
        }

        /**
         * Tries the DownloadPdfBean table first, then DownloadPaperPdfBean. A found record gets
         * its size from the file length.
         */
        public DownloadPaperPdf readPdf(File pdfFile) {
            DownloadPaperPdf paperPdf =
                    queryBean(pdfFile, courseSetPrefix, DownloadPdfBean.class);
            if (paperPdf == null) {
                paperPdf =
                        queryBean(pdfFile, courseSetPrefix, DownloadPaperPdfBean.class);
            }

            if (paperPdf != null) {
                paperPdf.setSize(pdfFile.length());
            }
            return paperPdf;
        }

        /**
         * The id comes from the parent folder name, so ".../123/a.pdf" looks up id 123 in the
         * course set. A non-numeric name or a query error returns null.
         */
        private <T extends DownloadPdfBean> DownloadPaperPdf queryBean(
                File pdfFile, String courseSet, Class<T> clazz) {
            try {
                long id = Long.parseLong(pdfFile.getParentFile().getName());
                T bean = AppDatabaseHelper.getRuntimeDao(clazz).queryBuilder().where()
                        .eq("id", id).and()
                        .eq("course_set", courseSet)
                        .queryForFirst();
                return bean != null ? bean.getDownloadPdf() : null;
            } catch (Exception e) {
                return null;
            }
        }
    }
}
