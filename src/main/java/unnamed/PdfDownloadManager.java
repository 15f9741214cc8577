/*
 * Places a small-class exercise PDF at downloadDir/kePrefix/exercise/exerciseId/name.pdf, then
 * checks it or queues its download. The name is the sheet's name with slashes replaced, or the
 * exercise id when there is no sheet or the name is empty.
 */
package unnamed;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.downloader.FileMeta;

/**
 * The PDF of a finished small-class exercise: where it is kept and its download, through the
 * shared exercise download queue (which tells the outcome by toast and broadcast).
 */
public class PdfDownloadManager {
    private static PdfDownloadManager instance;

    /**
     * Lazily created under the class lock, so every caller shares one instance.
     */
    public static synchronized PdfDownloadManager getInstance() {
        if (instance == null) {
            instance = new PdfDownloadManager();
        }
        return instance;
    }

    private static String dir(String kePrefix) {
        return PaperDownloadPaths.getDownloadDir() + "/" + kePrefix + "/exercise";
    }

    /**
     * For example, prefix p, id 7 and sheet "a/b" give getDownloadDir()/p/exercise/7/a_b.pdf.
     */
    private static String path(String kePrefix, Exercise exercise) {
        String name = exercise.getSheet() != null ? exercise.getSheet().getName() : null;
        return PaperDownloadPaths.buildFilePath(dir(kePrefix), String.valueOf(exercise.getId()), name,
                PaperDownloadPaths.pdfExtension);
    }

    public boolean isDownloaded(String kePrefix, Exercise exercise) {
        return FileUtils2.exists(path(kePrefix, exercise));
    }

    public void download(RequestManager requestManager, Exercise exercise, int courseId, String kePrefix) {
        String name = exercise.getSheet() != null ? exercise.getSheet().getName() : String.valueOf(exercise.getId());
        FileMeta meta = new FileMeta(CourseApiUrls.getExercisePdfUrl(kePrefix, exercise.getId()), name,
                System.currentTimeMillis(), null);
        // The same dir and path helpers feed isDownloaded, so both look at one file location.
        PdfDownloadManager2.getInstance().getExerciseCache().download(dir(kePrefix), path(kePrefix, exercise), meta);
    }
}
