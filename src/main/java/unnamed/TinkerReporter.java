/*
 * Each public method sends one entry to the remote log under the "tinker" name, tagged with a step
 * name. The patch file or message goes as the entry's text; rollback sends an empty text.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports each step of a hot patch (received, downloaded, applied, rolled back) to the remote log.
 */
public class TinkerReporter {

    public static void reportPatchReceived(String patchFile) {
        report("received", patchFile);
    }

    public static void reportDownloadSuccess(String patchFile) {
        report("download.success", patchFile);
    }

    public static void reportDownloadFailure(String msg) {
        report("download.failure", msg);
    }

    public static void reportApplySuccess(String msg) {
        report("apply.success", msg);
    }

    public static void reportApplyFailure(String msg) {
        report("apply.failure", msg);
    }

    public static void reportPatchRollback() {
        report("rollback", "");
    }

    private static void report(String step, String detail) {
        // A fresh map each call, holding the single "step" tag.
        Map<String, String> tags = new HashMap<>();
        tags.put("step", step);
        RemoteLogger.getInstance().log("tinker", tags, detail);
    }
}
