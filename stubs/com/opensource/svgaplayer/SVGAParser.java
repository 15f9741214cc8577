// Stand-in for SVGAPlayer (com.opensource.svgaplayer.SVGAParser), which no registry serves.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Request;
import okhttp3.Response;
import unnamed.HttpClientManager;

/**
 * Reads an animation: a zip holding "movie.spec", the JSON
 * {"movie":{"viewBox":{"width":W,"height":H},"fps":F,"frames":N}}, of which only those numbers are
 * read. Each parse completes on the main thread, with the animation or with onError when the file
 * is missing or not of that form.
 */
public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    /** Parses an asset by name. */
    public void parse(String assetsName, ParseCompletion callback) {
        SVGAVideoEntity videoItem = null;
        try (InputStream in = context.getAssets().open(assetsName)) {
            videoItem = read(in);
        } catch (IOException | RuntimeException e) {
            // a missing or unreadable asset completes with onError
        }
        complete(videoItem, callback);
    }

    /**
     * Downloads and parses the file at url, on a thread of its own, with the app's shared HTTP
     * client (so with the base URL set the download goes there, as the app's requests do).
     */
    public void parse(URL url, ParseCompletion callback) {
        new Thread(() -> {
            SVGAVideoEntity videoItem = null;
            Request request = new Request.Builder().url(url).build();
            try (Response response = HttpClientManager.getInstance().getClient().newCall(request).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    videoItem = read(response.body().byteStream());
                }
            } catch (IOException | RuntimeException e) {
                // a failed download completes with onError
            }
            complete(videoItem, callback);
        }, "SVGAParser").start();
    }

    private static SVGAVideoEntity read(InputStream in) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            if (!"movie.spec".equals(entry.getName())) {
                continue;
            }
            ByteArrayOutputStream spec = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = zip.read(buffer); n > 0; n = zip.read(buffer)) {
                spec.write(buffer, 0, n);
            }
            try {
                JSONObject movie = new JSONObject(spec.toString(StandardCharsets.UTF_8.name()))
                        .getJSONObject("movie");
                JSONObject viewBox = movie.getJSONObject("viewBox");
                return new SVGAVideoEntity(viewBox.getDouble("width"), viewBox.getDouble("height"),
                        movie.getInt("fps"), movie.getInt("frames"));
            } catch (org.json.JSONException e) {
                return null;
            }
        }
        return null;
    }

    private static void complete(SVGAVideoEntity videoItem, ParseCompletion callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (videoItem != null && videoItem.fps > 0 && videoItem.frames > 0) {
                callback.onComplete(videoItem);
            } else {
                callback.onError();
            }
        });
    }
}
