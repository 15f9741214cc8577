/*
 * Records microphone audio into a new timestamp-named MPEG-4/AAC file on each start() and tracks
 * how long the recording lasted. start() releases any earlier recorder and sets the recording flag
 * only if prepare and start both succeed. stop() measures the duration and then releases the
 * recorder.
 */
package unnamed;

import android.media.MediaRecorder;
import android.util.Log;

import com.vallenix.android.im.utils.FileUtils;

public class VoiceMessageRecorder {
  public static String filePrefix = "record_audio_";
  public static String fileSuffix = ".m4a";
  private final static String TAG = VoiceMessageRecorder.class.getSimpleName();
  private String filePath = null;

  private MediaRecorder recorder = null;
  private long startTime;
  private long duration;
  private boolean recording;

  public void start() {
    filePath = FileUtils.getStoragePath(filePrefix + System.currentTimeMillis() + fileSuffix);
    // Any earlier recorder is released before a new one replaces it.
    if (recorder != null) {
      recorder.release();
      recorder = null;
    }

    recorder = new MediaRecorder();
    //设置声音来源是麦克风
    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
    //设置录音输出格式
    recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
    //设置保存路径
    recorder.setOutputFile(filePath);
    //设置录音编码格式
    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
    // The start time is taken before prepare(), so preparation time counts toward the duration.
    startTime = System.currentTimeMillis();
    try {
      recorder.prepare();
      recorder.start();
      recording = true;

    } catch (Exception e) {
      Log.e(TAG, "prepare() failed");
    }
  }

  public void stop() {
    // If start() was never called, there is no file and nothing to stop.
    if (filePath == null) {
      return;
    }

    long endTime = System.currentTimeMillis();
    duration = (endTime - startTime);

    try {
      // Recordings of 1000 ms or less skip stop() and are only released in the finally block.
      if (duration > 1000) {
        recorder.stop();
      }
    } catch (Exception e) {
      Log.e(TAG, "release() failed");
    } finally {
      if (recorder != null) {
        recorder.release();
        recorder = null;
      }
      recording = false;
    }
  }

  public boolean isRecording() {
    return recording;
  }

  public String getFilePath() {
    return filePath;
  }

  public long getDuration() {
    // Reported in whole seconds by truncation, so 1999 ms gives 1.
    return duration / 1000;
  }

}
