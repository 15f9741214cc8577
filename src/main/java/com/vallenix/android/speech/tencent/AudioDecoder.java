/*
 * Returns WAV bytes for a voice file. decode first reads the whole file through readAll; bytes
 * starting with the RIFF tag come back unchanged. Otherwise the first track is decoded through
 * MediaExtractor and MediaCodec into one PCM buffer, and wav prepends a 44-byte header built from
 * the track's sample rate and channel count, declaring 16 bits per sample.
 */
package com.vallenix.android.speech.tencent;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Turns a voice file into WAV bytes for speech recognition: a file that already is WAV is read
 * as it is; any other audio is decoded to 16-bit PCM with the platform's decoders and given a
 * WAV header.
 */
public class AudioDecoder {

    public static byte[] decode(String path) throws IOException {
        byte[] raw = readAll(path);
        // Only the four-byte RIFF tag is checked; a file shorter than four bytes goes down the
        // decoding path.
        if (raw.length >= 4 && raw[0] == 'R' && raw[1] == 'I' && raw[2] == 'F' && raw[3] == 'F') {
            return raw;
        }
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(path);
            // Track 0 is taken as the audio track; its format supplies the rate, channel count and
            // MIME type used below.
            MediaFormat format = extractor.getTrackFormat(0);
            extractor.selectTrack(0);
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean outputDone = false;
            while (!outputDone) {
                if (!inputDone) {
                    // Each wait lasts at most 10000 microseconds; a negative index means no input
                    // buffer was free, and the loop simply tries again on the next pass.
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(in);
                        int size = extractor.readSampleData(buffer, 0);
                        // A negative size means the track is exhausted; an empty buffer flagged
                        // end of stream is queued so the decoder can flush what it holds.
                        if (size < 0) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                // Output is drained on every pass, even before input ends; negative results, such
                // as format changes or timeouts, are skipped.
                int out = codec.dequeueOutputBuffer(info, 10000);
                if (out >= 0) {
                    ByteBuffer buffer = codec.getOutputBuffer(out);
                    byte[] chunk = new byte[info.size];
                    buffer.get(chunk);
                    pcm.write(chunk);
                    codec.releaseOutputBuffer(out, false);
                    // The loop ends only when an output buffer carries the end-of-stream flag.
                    outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
            codec.stop();
            return wav(pcm.toByteArray(), sampleRate, channels);
        } finally {
            if (codec != null) {
                codec.release();
            }
            extractor.release();
        }
    }

    private static byte[] readAll(String path) throws IOException {
        File file = new File(path);
        // The array is sized from the file length cast to int; the loop reads until it is full or
        // the stream ends early, which leaves the rest zero.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        }
        return data;
    }

    private static byte[] wav(byte[] pcm, int sampleRate, int channels) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // For 16000 Hz mono the byte rate is 16000 × 1 × 2 = 32000 and the block align 2; the RIFF
        // size is 36 plus the PCM length, the whole file minus 8 bytes.
        header.put(new byte[]{'R', 'I', 'F', 'F'}).putInt(36 + pcm.length)
                .put(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '}).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                .putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                .put(new byte[]{'d', 'a', 't', 'a'}).putInt(pcm.length);
        byte[] out = new byte[44 + pcm.length];
        System.arraycopy(header.array(), 0, out, 0, 44);
        System.arraycopy(pcm, 0, out, 44, pcm.length);
        return out;
    }
}
