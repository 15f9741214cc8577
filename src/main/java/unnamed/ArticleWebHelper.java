/*
 * Renders an HTML fragment inside a WebView and restyles a video player's large play button.
 * loadContent wraps the fragment in a fixed page with spacing, image-width and color styles, and
 * setPlayBigIcon replaces the button's image with a module drawable and clears its padding and
 * background.
 */
package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import com.vallenix.android.module.article_training.R;
import com.vallenix.android.videoplayer.FbVideoPlayerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ArticleWebHelper {
    /**
     * A null WebView is ignored, but the content is inserted as it is, so a null fragment becomes
     * the text "null" through string concatenation.
     */
    public static void loadContent(WebView webView, String content) {
        if (webView == null) {
            return;
        }

        // The viewport meta tag and the img max-width rule keep wide images within the screen
        // width.
        String html = "<html>" +
                "<header>" +
                "<meta http-equiv='Content-Type' content='text/html;charset=utf-8'>" +
                "<meta name='viewport' content='width=device-width, initial-scale=1.0'>" +
                "<style>*{padding:0px; margin:0px;} img{max-width:100%;} p{color:#3C464F; line-height=130%}</style>" +
                "</header>" +
                "<body bgcolor=\"#F5F7FA\">" +
                content +
                "</body>" +
                "</html>";
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        SensorsDataAutoTrackHelper.loadDataWithBaseURL2(webView, null, html, "text/html", "utf-8", null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());
    }

    public static void setPlayBigIcon(FbVideoPlayerView playerView) {
        ImageView imageView = playerView.getPlayBigView();
        imageView.setPadding(0, 0, 0, 0);
        imageView.setBackground(null);
        imageView.setImageResource(R.drawable.article_training_video_play_big);
    }

}
