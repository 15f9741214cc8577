package unnamed;

import android.app.Activity;

import com.vallenix.android.speech.tencent.AudioFormat;
import com.vallenix.android.speech.tencent.AudioFrequency;

/**
 * Stand-in for Tencent's cloud speech recognition, which no registry serves and whose server
 * can't be had: every recognition ends with an error saying so.
 */
public class TencentSpeech {

    public static void recognize(Activity activity, byte[] data, AudioFormat format, AudioFrequency frequency,
                                 SpeechListener listener) {
        listener.onError(new Exception("speech recognition is not available"));
    }
}
