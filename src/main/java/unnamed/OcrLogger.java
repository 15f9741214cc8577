/*
 * Sends OCR outcome records to RemoteLogger under the "ocr" tag, with the source and result as
 * extra fields. The two methods differ only in their message text.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class OcrLogger {

    public static void logOcrSucceeded(String source, String result) {
        // A fresh map is built for each call. HashMap accepts null keys and values, so a null
        // source or result is passed through as null.
        Map<String, String> extra = new HashMap<>();
        extra.put("ocr_source", source);
        extra.put("ocr_result", result);
        RemoteLogger.getInstance().log("ocr", extra, "ocr succeeded");
    }

    public static void logOcrFailed(String source, String result) {
        Map<String, String> extra = new HashMap<>();
        extra.put("ocr_source", source);
        extra.put("ocr_result", result);
        RemoteLogger.getInstance().log("ocr", extra, "ocr failed");
    }
}
