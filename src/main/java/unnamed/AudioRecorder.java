/*
 * Records microphone audio as AAC in an MPEG-4 container, into a new file under the external
 * cache's audio directory, and reports the path through a listener. Only one recorder, listener
 * and path are held at a time. start() first releases any running recorder, so a second start
 * throws away the earlier recording without calling onSaved. stop() releases the recorder and
 * calls onSaved only if a recorder was live.
 */
package unnamed;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
    private Context context;
    String filePath;
    RecordListener listener;

    public AudioRecorder(Context context) {
        this.context = context;
    }

    public void start(RecordListener listener) {
        this.listener = listener;
        release();
        // The ".mp3" suffix only names the file; the format is set by the output-format and
        // encoder setters below.
        filePath = createFilePath(context) + ".mp3";

        recorder = new MediaRecorder();

        // MediaRecorder needs this order: source, then output format, then file and encoder, all
        // before prepare().
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);//音源
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(filePath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            listener.onError();
        }
    }

    private MediaRecorder recorder;

    public void stop() {
        // This must be read before release() nulls the field.
        boolean started = recorder != null;
        release();
        // Reports the path chosen by the most recent start(), unless that start failed.
        if (started) {
            listener.onSaved(filePath);
        }
    }

    public void release() {
        if (recorder != null) {
            try {
                // MediaRecorder.stop() throws a RuntimeException when no valid audio was captured,
                // for example when stopped right after start. It is caught so that release still
                // runs.
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
    }

    private static String createFilePath(Context context) {
        String path = String.format("%s/audio", context.getExternalCacheDir().getPath());

        File file = new File(path);
        FileOpenUtils.createDirectory(file);

        // The name looks like audio_<millis>_4821, where the last part is a random int from 0 to
        // 9999.
        path = String.format("%s/audio_%s_%s", path, System.currentTimeMillis(), (int) (Math.random() * 10000.0));
        // the check starts at the audio directory, so the first name tried ends in _1
        int index = 0;
        // The loop ends at the first suffix with no existing file. The name without a suffix is
        // never returned.
        while (file.exists()) {
            index++;
            file = new File(path + "_" + index);
        }
        return file.getAbsolutePath();
    }

    public interface RecordListener {
        void onError();

        void onSaved(String path);
    }
}
