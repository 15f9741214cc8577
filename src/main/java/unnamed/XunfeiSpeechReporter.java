package unnamed;

import android.util.Log;

import java.util.Arrays;

/**
 * Reports a failure of the speech recognizer: where it happened and its details (a code, then
 * name and value pairs).
 */
public class XunfeiSpeechReporter {
    public static void reportError(String where, Object... details) {
        Log.e("XunfeiSpeech", where + " " + Arrays.toString(details));
    }
}
