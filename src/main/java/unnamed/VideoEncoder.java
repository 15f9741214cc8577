/*
 * Checks the picture list and reads the first picture only for its size, then configures and
 * starts an AVC encoder and an MP4 muxer. Each picture is decoded, scaled, converted by toNv12 and
 * queued, and drain moves whatever output is ready into the muxer after every frame. An
 * end-of-stream buffer then makes drain wait for the last output. The track array is shared by
 * encode and drain, and the muxer starts only once drain sees the encoder's output format; the
 * finally block stops and releases both whatever happened.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Encodes a room's snapshot pictures (JPEG files, in the order given) into an H.264 MP4 clip at
 * the given frame rate, sized by the first picture (even width and height), through the
 * platform's MediaCodec and MediaMuxer.
 */
public class VideoEncoder {
    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Output waits are 10 ms; input waits use ten times this, 100 ms.
     */
    private static final long TIMEOUT_US = 10_000;

    public static void encode(List<File> pictures, File out, int fps) {
        if (pictures == null || pictures.isEmpty()) {
            throw new IllegalStateException("no snapshots to encode");
        }
        Bitmap first = BitmapFactory.decodeFile(pictures.get(0).getAbsolutePath());
        if (first == null) {
            throw new IllegalStateException("unreadable snapshot " + pictures.get(0));
        }
        // Clearing the low bit makes each side even, as the 2x2 chroma blocks of NV12 need:
        // 641x481 becomes 640x480.
        int width = first.getWidth() & ~1;
        int height = first.getHeight() & ~1;
        first.recycle();
        MediaCodec codec = null;
        MediaMuxer muxer = null;
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            // About four bits per pixel per second: 640x480 gives 1,228,800 bps.
            format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
            // Asks for one key frame per second of video.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            codec = MediaCodec.createEncoderByType(MIME);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            muxer = new MediaMuxer(out.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // An array so that drain can store the muxer's track index; -1 means the muxer has no
            // track yet.
            int[] track = {-1};
            int index = 0;
            for (File picture : pictures) {
                Bitmap bitmap = BitmapFactory.decodeFile(picture.getAbsolutePath());
                // An undecodable picture is skipped without using up a frame index, so the later
                // timestamps stay evenly spaced.
                if (bitmap == null) {
                    continue;
                }
                // Every picture is scaled to the first picture's even size, so each buffer has
                // exactly width*height*3/2 bytes.
                byte[] yuv = toNv12(Bitmap.createScaledBitmap(bitmap, width, height, true), width, height);
                int in = codec.dequeueInputBuffer(TIMEOUT_US * 10);
                // If no input buffer frees within 100 ms, this picture is not queued and index
                // does not advance.
                if (in >= 0) {
                    ByteBuffer buffer = codec.getInputBuffer(in);
                    buffer.clear();
                    buffer.put(yuv);
                    // Presentation time in microseconds is index*1,000,000/fps: at fps 10, frame 3
                    // is at 300,000. fps must be positive; zero throws ArithmeticException.
                    codec.queueInputBuffer(in, 0, yuv.length, index * 1_000_000L / fps, 0);
                    index++;
                }
                drain(codec, muxer, info, track, false);
            }
            int in;
            // Keeps draining output, which frees input buffers, until one is free for the
            // end-of-stream marker.
            while ((in = codec.dequeueInputBuffer(TIMEOUT_US * 10)) < 0) {
                drain(codec, muxer, info, track, false);
            }
            codec.queueInputBuffer(in, 0, 0, index * 1_000_000L / fps, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            // With end set, drain keeps polling past empty waits until the end-of-stream buffer
            // comes out.
            drain(codec, muxer, info, track, true);
        } catch (IOException e) {
            // Only the encoder and muxer creation throw IOException here; it leaves as an
            // unchecked exception.
            throw new IllegalStateException("encoding failed", e);
        } finally {
            if (codec != null) {
                try {
                    // stop can throw, for example when the codec failed before starting; it is
                    // ignored so that release still runs.
                    codec.stop();
                } catch (Exception ignored) {
                }
                codec.release();
            }
            if (muxer != null) {
                try {
                    // MediaMuxer.stop throws if the muxer was never started (no format change was
                    // seen); release must still run.
                    muxer.stop();
                } catch (Exception ignored) {
                }
                muxer.release();
            }
        }
    }

    private static void drain(MediaCodec codec, MediaMuxer muxer, MediaCodec.BufferInfo info, int[] track, boolean end) {
        while (true) {
            // Loops until there is no output (with end false) or until the end-of-stream buffer
            // (with end true).
            int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (out == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!end) {
                    return;
                }
            } else if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The output format comes before any encoded sample; the track must be added and
                // the muxer started before writeSampleData.
                track[0] = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
            } else if (out >= 0) {
                ByteBuffer data = codec.getOutputBuffer(out);
                // Codec config data (SPS/PPS) is not written as a sample; the muxer already has it
                // in the track format.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    info.size = 0;
                }
                // Samples that come before the track exists are released unwritten.
                if (info.size > 0 && track[0] >= 0) {
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.writeSampleData(track[0], data, info);
                }
                codec.releaseOutputBuffer(out, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    /** ARGB pixels to NV12 (Y plane, then interleaved U and V at half resolution). */
    private static byte[] toNv12(Bitmap bitmap, int width, int height) {
        // Needs a bitmap of exactly width x height, as encode gives after scaling.
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        // Y plane of width*height bytes, then width*height/2 bytes of UV pairs: 640x480 gives
        // 307,200 + 153,600 = 460,800.
        byte[] yuv = new byte[width * height * 3 / 2];
        int uv = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = argb[j * width + i];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // Integer BT.601 limited-range luma: white (255,255,255) gives
                // ((56,100+128)>>8)+16 = 235.
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                yuv[j * width + i] = (byte) Math.max(0, Math.min(255, y));
                // Chroma comes from the top-left pixel of each 2x2 block, with no averaging; U
                // then V go to the next slot, row by row.
                if (j % 2 == 0 && i % 2 == 0) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    yuv[uv++] = (byte) Math.max(0, Math.min(255, u));
                    yuv[uv++] = (byte) Math.max(0, Math.min(255, v));
                }
            }
        }
        return yuv;
    }
}
