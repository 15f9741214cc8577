/*
 * Describes the solution PDF of an MkdsPdfInfo and changes only its URL. The URL is built by the
 * manual PDF URL helper from the path, with 0 as the second argument and the paper id as the
 * third.
 */
package unnamed;

import com.vallenix.android.question.common.pdf.PdfInfo;

public class MkdsSolutionPdfInfo extends PdfInfo.MkdsPdfInfo {
    public MkdsSolutionPdfInfo(PdfInfo.PDF_TYPE type, String name, long exerciseId, long subGroupId, long keypointId, String productId) {
        super(type, name, exerciseId, subGroupId, keypointId, productId);
    }

    public static MkdsSolutionPdfInfo create(String product, long exerciseId, long listType, long type, String title) {
        return new MkdsSolutionPdfInfo(PdfInfo.PDF_TYPE.MKDS_SOLUTION, product, exerciseId, listType, type, title);
    }

    @Override
    public String getUrl() {
        return AnalysisUrls.getManualPdfUrl(this.path, 0L, this.paperId);
    }
}
