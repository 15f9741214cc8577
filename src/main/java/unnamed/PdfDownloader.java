/*
 * Opens a PDF's download page when the file is already stored, or starts its download otherwise.
 * download is downloadWithCallback with no callback. When the file is missing, the download starts
 * and the callback is not called by this class.
 */
package unnamed;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.question.common.pdf.PdfInfo;

public class PdfDownloader {


    public static void download(FbActivity activity, final PdfInfo pdfInfo) {
        downloadWithCallback(activity, pdfInfo, null);
    }

    public static void downloadWithCallback(FbActivity activity, final PdfInfo pdfInfo, ValueConsumer callback) {
        PdfDownloadAction pdfDownloadAction = PdfDownloadAction.create(pdfInfo);
        if (pdfDownloadAction.isDownloaded()) {
            // Without a callback, an existing file routes to the download page; a supplied
            // callback replaces that routing entirely.
            if (callback == null) callback = o -> openDownloadPage(activity, pdfInfo, o);
            callback.accept(pdfInfo);
        } else {
            pdfDownloadAction.downloadFile();
        }
    }

    private static void openDownloadPage(FbActivity activity, PdfInfo pdfInfo, Object o ) {
        Router.getInstance().open(activity, new RouteRequest.Builder()
                .setUrl(String.format("/%s/download/pdf", pdfInfo.getPath()))
                .putParam("type", getDownloadType(pdfInfo)).build());
    }

    private static int getDownloadType(PdfInfo info) {
        return PdfInfo.PDF_TYPE.EXERCISE_SOLUTION == info.pdfType
                || PdfInfo.PDF_TYPE.KEYPOINT_TREE_EXPORT == info.pdfType
                || PdfInfo.PDF_TYPE.MKDS_SOLUTION == info.pdfType ? 1 : 0;
    }
}
