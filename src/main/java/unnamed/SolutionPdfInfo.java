/*
 * Describes an exercise solution PDF and changes only its URL. The URL is built by the manual PDF
 * URL helper from the path and the exercise id, with 0 as the last argument.
 */
package unnamed;

import com.vallenix.android.question.common.pdf.PdfInfo;

public class SolutionPdfInfo extends PdfInfo.ExercisePdfInfo {
    protected SolutionPdfInfo(PdfInfo.PDF_TYPE type, String name, String productId, long exerciseId) {
        super(type, name, productId, exerciseId);
    }

    public static SolutionPdfInfo create(String product, long exerciseId, String type) {
        return new SolutionPdfInfo(PdfInfo.PDF_TYPE.EXERCISE_SOLUTION, type, product, exerciseId);
    }

    @Override
    public String getUrl() {
        return AnalysisUrls.getManualPdfUrl(this.path, this.exerciseId, 0L);
    }
}
