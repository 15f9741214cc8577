/*
 * Singleton that holds one PaperDownloadManager and starts the old PDF migration for a course set.
 */
package unnamed;

import android.text.TextUtils;

public class PdfDownloadManager2 {
    private static PdfDownloadManager2 instance;
    private PaperDownloadManager exerciseCache = new PaperDownloadManager();

    public static PdfDownloadManager2 getInstance() {
        // Locks on every call, not only the first.
        synchronized (PdfDownloadManager2.class) {
            if (instance == null) {
                instance = new PdfDownloadManager2();
            }
            return instance;
        }
    }

    private PdfDownloadManager2() {
    }

    public PaperDownloadManager getExerciseCache() {
        return exerciseCache;
    }

    @Deprecated
    public static synchronized void clearPdfCache(String courseSetPrefix) {
        // migrate old pdf files to new download meta
        PaperPdfMigrator.migrate(courseSetPrefix);
        if (TextUtils.equals(courseSetPrefix, "shenlun")) {
            LegacyCleanup.migratePaperPdfs();
        }
    }
}
