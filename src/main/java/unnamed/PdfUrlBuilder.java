/*
 * Maps a paper's type and finished state to the URL of its PDF. The type string picks one of four
 * URL families, and finished papers get the solution PDF. For an unfinished jam paper the URL
 * embeds the current global data version, which can mean a blocking network fetch.
 */
package unnamed;

import com.vallenix.android.module.shenlun.download.data.PaperPdf;

class PdfUrlBuilder {

    public static String buildPaperPdfUrl(String type, PaperPdf paperPdf) {
        return buildPdfUrl(type, paperPdf.getType(), paperPdf.getId(), paperPdf.isFinished());
    }

    public static String buildPdfUrl(String type, String paperType, long id, boolean solution) {
        int t = -1;
        // A null paperType makes the string switch throw NullPointerException; an unknown type
        // leaves t at -1 and ends in an empty string.
        switch (paperType) {
            case "exercise":
                t = 0;
                break;
            case "zhenti":
                t = 1;
                break;
            case "jam":
                t = 2;
                break;
            case "single_exercise":
                t = 3;
                break;
        }

        switch (t) {
            case 0:
            case 1:
                // "exercise" and "zhenti" share the same paper and solution URLs.
                return solution ? solutionPdfUrl(type, id) : papersPdfUrl(type, id);
            case 2:
                // Example: unfinished jam 12 with data version 3 gives host +
                // "/api/shenlun/jams/cdn/papers/12/pdf/3".
                return solution ? jamSolutionPdfUrl(id) : jamCdnPdfUrl(id, GlobalVersionManager.getInstance().getGlobalVersion().getDataVersion());
            case 3:
                // "single_exercise" shares the solution URL with full papers but uses the
                // exercises path for the unfinished PDF.
                return solution ? solutionPdfUrl(type, id) : exercisesPdfUrl(type, id);
        }

        return "";
    }

    private static String papersPdfUrl(String type, long id) {
        return String.format("%s/%s/papers/%s/pdf", ShenlunBaseUrls.baseUrl, type, id);
    }

    private static String exercisesPdfUrl(String type, long id) {
        return String.format("%s/%s/exercises/%s/pdf", ShenlunBaseUrls.baseUrl, type, id);
    }

    private static String solutionPdfUrl(String type, long id) {
        // Uses ApiHosts directly, not the cached ShenlunBaseUrls.baseUrl.
        return String.format("%s/%s/solution/%s/pdf", ApiHosts.getApiBaseUrl(), type, id);
    }

    private static String jamCdnPdfUrl(long id, long version) {
        // Built on the bare host URL with its own path, not on the shenlun base.
        return String.format("%s/api/shenlun/jams/cdn/papers/%s/pdf/%s", ApiHosts.getHostUrl(), id, version);
    }

    private static String jamSolutionPdfUrl(long id) {
        return String.format("%s/jams/solution/%s/pdf", ShenlunBaseUrls.shenlunUrl, id);
    }
}
