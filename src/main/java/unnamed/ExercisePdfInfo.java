/*
 * Describes an exercise PDF by its exercise id. It gives the per-user local file path the PDF is
 * stored at and the URL it is fetched from, both derived from the inherited path and the page id.
 */
package unnamed;

import com.vallenix.android.question.common.pdf.PdfInfo;

public class ExercisePdfInfo extends PdfInfo {
    long pageId;

    public ExercisePdfInfo(PDF_TYPE type, String name, String productId, int exerciseId) {
        super(type, productId, name);
        this.pageId = exerciseId;
    }

    public static unnamed.ExercisePdfInfo create(String product, int exerciseId, String type) {
        return new unnamed.ExercisePdfInfo(PDF_TYPE.EXERCISE_QUESTION, type, product, exerciseId);
    }

    @Override
    public String getLocalPath() {
        return PaperDownloadPaths.buildFilePath(PaperDownloadPaths.getFilePath(UserSession.getInstance().getUserId(), "paper_pdf_download", this.path), String.valueOf(this.pageId), this.key, PaperDownloadPaths.pdfExtension);
    }

    @Override
    public String getUrl() {
        // For a page id of 42 this yields the API host for path followed by "/sheet/42/pdf".
        return String.format("%s/sheet/%s/pdf", ApiHosts.getApiHost(this.path), Long.valueOf(this.pageId));
    }
}
