/*
 * Remembers in the module_mkds preferences whether the jam analysis welcome tip was shown; it
 * reads false until markWelcomeTipShown runs.
 */
package unnamed;

public class TipStore {

    private static final PrefsStore prefs = PrefsStore.create("module_mkds");

    private static final String KEY_TIP_JAM_ANALYSIS_WELCOME = "tip.jam.analysis.welcome";

    public static boolean hasShownWelcomeTip() {
        return prefs.getBoolean(KEY_TIP_JAM_ANALYSIS_WELCOME, false);
    }

    public static void markWelcomeTipShown() {
        prefs.putBoolean(KEY_TIP_JAM_ANALYSIS_WELCOME, true, true);
    }
}
