/*
 * Records MP4 video from an already open camera to a given path and frees the recorder afterwards.
 * buildVideoPath makes a file path under the storage directory, stamped with the current time.
 */
package unnamed;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

/**
 * 视频录制辅助工具.
 *
 */
public class VideoRecorderHelper {
    private static final String TAG = VideoRecorderHelper.class.getName();

    public static boolean enabled = true;
    private static File outputFile;

    public static MediaRecorder startRecording(Camera camera, SurfaceHolder surfaceHolder, CamcorderProfile camcorderProfile, String videoPath) throws IOException {
        if (camera == null) {
            return null;
        }
        FileUtils2.ensureParentDir(videoPath);
        MediaRecorder recorder = new MediaRecorder();
        try {
            // The camera must be unlocked before setCamera so the recorder can use it; the catch
            // block locks it again.
            camera.unlock();

            recorder.setCamera(camera);
            recorder.setPreviewDisplay(surfaceHolder.getSurface());
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOrientationHint(0);
            // This changes the caller's profile object itself, setting 524,288 bits per second and
            // MP4 output. setProfile must come after the sources are set.
            camcorderProfile.videoBitRate = 512 * 1024;
            camcorderProfile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
            recorder.setProfile(camcorderProfile);

            outputFile = new File(videoPath);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // On any failure the recorder is released and the camera relocked before the exception
            // is rethrown.
            releaseRecorder(recorder);
            camera.lock();
            throw e;
        }
        return recorder;
    }

    public static void releaseRecorder(MediaRecorder recorder) {
        if (recorder == null) {
            return;
        }
        recorder.setOnErrorListener(null);
        recorder.setOnInfoListener(null);
        recorder.release();
    }

    public static void stopRecording(MediaRecorder recorder) {
        // Only releases the recorder; no separate stop call is made.
        releaseRecorder(recorder);
    }

    public static String buildVideoPath(Context context, String quotaId) {
        // Quota id "42" at time 1000 gives "<storage dir>/mianshi/video/42_1000.mp4".
        return String.format(
                "%s/mianshi/video/%s_%s.mp4",
                DeviceInfo2.getInstance().getStorageDir(),
                quotaId,
                System.currentTimeMillis()
        );
    }
}
