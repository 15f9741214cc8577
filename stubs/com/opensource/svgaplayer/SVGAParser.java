// Stand-in for SVGAPlayer (com.opensource.svgaplayer.SVGAParser), which no registry serves.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

/** Decodes nothing: every parse reports onError on the main thread, as a failed load would. */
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
        fail(callback);
    }

    /** Downloads and parses the file at url. */
    public void parse(URL url, ParseCompletion callback) {
        fail(callback);
    }

    private static void fail(ParseCompletion callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onError);
        }
    }
}
