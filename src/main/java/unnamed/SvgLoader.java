/*
 * Loads a cached SVG file into an SvgViewState and maps a URL to its cache file. parseSvgFile
 * parses the XML into an SvgDocument, pairs it with a new registry, and returns null on any
 * exception; the stream is closed in every case.
 */
package unnamed;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;

import okhttp3.internal.Util;

import okio.ByteString;

import org.xmlpull.v1.XmlPullParser;

public class SvgLoader {
    public static SvgViewState parseSvgFile(File file) {
        FileInputStream inputStream = null;

        try {
            XmlPullParser parser = Xml.newPullParser();
            inputStream = new FileInputStream(file);
            // A null encoding leaves the parser to detect it from the input.
            parser.setInput(inputStream, null);

            SvgDocument doc = SvgDocument.parse(parser);

            SvgViewState viewState = new SvgViewState();
            viewState.setDocument(doc);
            viewState.setRegistry(SvgElementRegistry.create());
            return viewState;

        } catch (Exception e) {
            // Missing files or bad XML both give null, so callers must check.
            return null;
        } finally {
            Util.closeQuietly(inputStream);
        }

    }

    public static File svgCacheFile(String svgUrl) {
        // The name is the MD5 hex of the URL's UTF-8 bytes, so the same URL always maps to the
        // same file under question/svg.
        return new File(AppContext.getInstance().getExternalCacheDir(),
                "question/svg/" + ByteString.encodeUtf8(svgUrl).md5().hex());
    }
}
