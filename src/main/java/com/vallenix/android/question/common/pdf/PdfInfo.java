/*
 * Describes one downloadable PDF by its type, server path and key, with subclasses for exercises,
 * papers and mock exams that build the remote URL and the local cache file path. Local paths sit
 * under a per-user folder from UserSession. They pick error_pdf_download for solution types and
 * paper_pdf_download otherwise, then a per-item subfolder. Each getLocalPath first tries a file
 * named by getHashName (an MD5 of the key). If that file is missing, it returns the path named by
 * hashName without checking it exists. getUrl returns an empty string for any type its subclass
 * does not handle.
 */
package com.vallenix.android.question.common.pdf;

import android.text.TextUtils;

import com.vallenix.android.common.FbAppConfig;

import okio.ByteString;

import unnamed.ApiHosts;
import unnamed.PaperDownloadPaths;
import unnamed.FileUtils2;
import unnamed.SchemeHelper;
import unnamed.UserSession;

public abstract class PdfInfo {

    public enum PDF_TYPE {
        EXERCISE_QUESTION,
        EXERCISE_SOLUTION,
        PAPER_QUESTION,
        MKDS_QUESTION,
        MKDS_SOLUTION,
        KEYPOINT_TREE_EXPORT
    }

    public PdfInfo(PDF_TYPE pdfType, String path, String key) {
        this.pdfType = pdfType;
        this.path = path;
        this.key = key;
        // Long keys are shortened to stay usable as file names. A key of 70 characters becomes its
        // first 50 characters plus the 32-character MD5 hex, 82 in all. A 63-character key is kept
        // as is, and a null or empty key is stored unchanged.
        if(!TextUtils.isEmpty(key) && key.length() >= 64) {
            hashName = key.substring(0, 50) + ByteString.encodeUtf8(key).md5().hex();
        } else {
            hashName = key;
        }
    }

    protected String getHashName() {
        // String.valueOf turns a null key into "null", so this name is always 32 hex characters
        // and differs from hashName.
        return ByteString.encodeUtf8(String.valueOf(key)).md5().hex();
    }

    public String getPath() {
        return path;
    }

    public abstract String getLocalPath();

    public abstract String getUrl();

    public static String buildPdfUrl(String path) {
        // Joins the scheme, a host chosen by whether the app config is dev, the fixed pdf prefix
        // and the given path.
        return String.format("%s%s/android/pdf/tiku/%s", SchemeHelper.getScheme(),
                FbAppConfig.getInstance().isDev() ?  "urlimg.test.example" : "urlimg.example", path);
    }

    /**
     * These fields are public or package-visible and not final, so callers can change them after
     * construction.
     */
    public PDF_TYPE pdfType;
    public String key;
    protected String path;
    protected String hashName;

    public static class ExercisePdfInfo extends PdfInfo {
        public ExercisePdfInfo(PDF_TYPE pdfType, String key, String path, long exerciseId) {
            super(pdfType, path, key);
            this.exerciseId = exerciseId;
        }

        public static ExercisePdfInfo createExerciseQuestionInfo(String path, long exerciseId, String key) {
            return new ExercisePdfInfo(PDF_TYPE.EXERCISE_QUESTION, key, path, exerciseId);
        }

        public static ExercisePdfInfo createExerciseSolutionInfo(String path, long exerciseId, String key) {
            return new ExercisePdfInfo(PDF_TYPE.EXERCISE_SOLUTION, key, path, exerciseId);
        }


        @Override
        public String getLocalPath() {
            // The solution type goes to the error_pdf_download folder, everything else to
            // paper_pdf_download, and the exercise id names the subfolder.
            int sessionId = UserSession.getInstance().getUserId();
            String localFilePath = PaperDownloadPaths.buildFilePath(
                    PaperDownloadPaths.getFilePath(
                            sessionId, PDF_TYPE.EXERCISE_SOLUTION == pdfType ? "error_pdf_download" : "paper_pdf_download", path),
                    String.valueOf(exerciseId), getHashName(), PaperDownloadPaths.pdfExtension);

            if (FileUtils2.exists(localFilePath)) {
                return localFilePath;
            }
            else {
                // Reached when the MD5-named file is absent; this path is returned whether or not
                // the file exists.
                localFilePath = PaperDownloadPaths.buildFilePath(
                        PaperDownloadPaths.getFilePath(
                                UserSession.getInstance().getUserId(),
                                PDF_TYPE.EXERCISE_SOLUTION == pdfType ? "error_pdf_download" : "paper_pdf_download", path),
                        String.valueOf(exerciseId), hashName, PaperDownloadPaths.pdfExtension);
                return localFilePath;
            }
        }

        @Override
        public String getUrl() {
            // Example: an exercise question with id 42 gives buildPdfUrl(path) followed by
            // "/exercise/42"; a solution uses "/report/" in its place.
            if (PDF_TYPE.EXERCISE_QUESTION == pdfType) {
                return String.format("%s/exercise/%s", buildPdfUrl(path), exerciseId);
            } else if (PDF_TYPE.EXERCISE_SOLUTION == pdfType) {
                return String.format("%s/report/%s", buildPdfUrl(path), exerciseId);
            }
            return "";
        }

        protected long exerciseId;
    }

    public static class PaperPdfInfo extends PdfInfo {
        public PaperPdfInfo(PDF_TYPE pdfType, String  key, String path, long paperId){
            super(pdfType, path, key);
            this.paperId = paperId;
        }

        public static PaperPdfInfo createPaperQuestionInfo(String path, long paperId, String key) {
            return new PaperPdfInfo(PDF_TYPE.PAPER_QUESTION, key, path, paperId);
        }

        @Override
        public String getLocalPath() {
            // Papers always use the paper_pdf_download folder, with the paper id as the subfolder.
            String localFilePath = PaperDownloadPaths.buildFilePath(
                    PaperDownloadPaths.getFilePath(UserSession.getInstance().getUserId(), "paper_pdf_download", path),
                    String.valueOf(paperId), getHashName(), PaperDownloadPaths.pdfExtension);

            if (FileUtils2.exists(localFilePath)) {
                return localFilePath;
            }
            else {
                localFilePath = PaperDownloadPaths.buildFilePath(
                        PaperDownloadPaths.getFilePath(UserSession.getInstance().getUserId(), "paper_pdf_download", path),
                        String.valueOf(paperId), hashName, PaperDownloadPaths.pdfExtension);
                return localFilePath;
            }
        }

        @Override
        public String getUrl() {
            if (PDF_TYPE.PAPER_QUESTION == pdfType) {
                return String.format("%s/paper/%s", buildPdfUrl(path), paperId);
            }
            return "";
        }

        long paperId;
    }

    public static class MkdsPdfInfo extends  PdfInfo {
        public MkdsPdfInfo(PDF_TYPE pdfType, String path, long paperId, long pdfGroupId, long pdfIndex, String key) {
            super(pdfType, path, key);
            this.paperId = paperId;
            this.pdfGroupId = pdfGroupId;
            this.pdfIndex = pdfIndex;
        }

        public static MkdsPdfInfo createQuestionInfo(String path, long paperId, long pdfGroupId, long pdfIndex, String key) {
            return new MkdsPdfInfo(PDF_TYPE.MKDS_QUESTION, path, paperId, pdfGroupId, pdfIndex, key);
        }

        public static MkdsPdfInfo createSolutionInfo(String path, long paperId, long pdfGroupId, long pdfIndex, String key) {
            return new MkdsPdfInfo(PDF_TYPE.MKDS_SOLUTION, path, paperId, pdfGroupId, pdfIndex, key);
        }

        @Override
        public String getLocalPath() {
            // Either solution type counts, so MKDS_SOLUTION files land in error_pdf_download.
            boolean isSolution = PDF_TYPE.EXERCISE_SOLUTION == pdfType || PDF_TYPE.MKDS_SOLUTION == pdfType;
            int sessionId = UserSession.getInstance().getUserId();
            String localFilePath = PaperDownloadPaths.buildFilePath(
                    PaperDownloadPaths.getFilePath(sessionId, isSolution ? "error_pdf_download" : "paper_pdf_download", path),
                    String.format("%s-%s", paperId, pdfGroupId), getHashName(), PaperDownloadPaths.pdfExtension);
            if (FileUtils2.exists(localFilePath)) {
                return localFilePath;
            }
            else {
                localFilePath = PaperDownloadPaths.buildFilePath(
                        PaperDownloadPaths.getFilePath(UserSession.getInstance().getUserId(), isSolution ? "error_pdf_download" : "paper_pdf_download", path),
                        String.format("%s-%s", paperId, pdfGroupId), hashName, PaperDownloadPaths.pdfExtension);
                return localFilePath;
            }
        }

        @Override
        public String getUrl() {
            if (PDF_TYPE.MKDS_QUESTION == pdfType) {
                // Question URLs use the CDN host for the path plus paper, group and index;
                // solution URLs use the solution host and only the paper id.
                return String.format("%s/jams/cdn/papers/%s/pdf/%s/%s", ApiHosts.getCdnHost(path), paperId, pdfGroupId, pdfIndex);
            } else if (PDF_TYPE.MKDS_SOLUTION == pdfType) {
                return String.format("%s/jams/solution/%s/pdf", ApiHosts.getSolutionHost(path), paperId);
            }
            return "";
        }
        protected long paperId;
        protected long pdfGroupId;
        protected long pdfIndex;
    }

}
