/*
 * Static helpers that open app screens through the router and build image URLs. Each open method
 * builds a RouteRequest from a path and parameters and hands it to the shared Router with the
 * caller's context. The comment screens also pass a request code, so the caller can receive a
 * result. The image helpers join the scheme, a host chosen by server type and an optional port
 * into a base. getImageUrl then forms a sized image API URL from a key, unless the key already
 * starts with "http".
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.vip.ebook.data.EBookItemBean;

import java.util.List;

public class EBookRouter {

    /**
     * PDF files live in a folder under the device storage directory, and the temporary file sits
     * inside that folder.
     */
    public static final String pdfDirectory = DeviceInfo2.getInstance().getStorageDir()  + "/vip_ebook_pdf/";
    public static final String tmpPdfPath = pdfDirectory + "tmpFile.pdf";

    public static void openMemberPay(Context context, List<Integer> memberType, String source) {
        Router router = Router.getInstance();
        RouteRequest routeRequest = new RouteRequest.Builder()
                .setUrl("/member/pay")
                .putParam("memberType", memberType.get(0))
                .putParam("fb_source",source)
                .build();
        router.open(context, routeRequest);
    }


    public static void openEbookView(Context context, long bookId, String bookUrl) {
        Uri.parse(bookUrl);
        Router router = Router.getInstance();
        RouteRequest.Builder builder = new RouteRequest.Builder();
        builder.setUrl("/ebook/view")
                .putParam("bookId", bookId)
                .putParam("bookUrl", bookUrl);


        RouteRequest request = builder.build();
        router.open(context, request);
    }

    public static void openCommentList(
            Context context,
            long bookId,
            String bookName,
            EBookItemBean.EBookScoreStatsBean eBookScoreStatsBean,
            boolean hasMemberRight,
            int requestCode
    ) {
        RouteRequest.Builder builder = new RouteRequest.Builder();
        // The book id goes into the path; the title, score stats and comment right travel as
        // parameters.
        builder
                .setUrl(String.format("/ebook/comment/list/%s", bookId))
                .putParam("bookTitle",  bookName)
                .putParam("scoreStats", eBookScoreStatsBean)
                .putParam("hasCommentRight", hasMemberRight)
                .setRequestCode(requestCode);
        Router.getInstance().open(context, builder.build());
    }


    public static void openCommentCreate(Context context, long prdId, float score, int requestCode) {
        RouteRequest.Builder builder = new RouteRequest.Builder();
        builder
                .setUrl(String.format("/ebook/comment/create/%s", prdId))
                .putParam("score",  score)
                .setRequestCode(requestCode);
        Router.getInstance().open(context, builder.build());
    }


    public static String getImageHost() {
        // Port 80 is left out of the URL and any other port is appended after a colon;
        // getImagePort returns 80, so the short form is used.
        if (getImagePort() == 80) {
            return SchemeHelper.getScheme() + getServerHost();
        } else {
            return SchemeHelper.getScheme() + getServerHost() + ":" + getImagePort();
        }
    }


    public static String getServerHost() {
        // The DEV server type selects the development image host, and every other type uses the
        // main host.
        if (FbAppConfig.getInstance().getServerType() == FbAppConfig.ServerType.DEV) {
            return "images-dev.example";
        } else {
            return "images.example";
        }
    }


    public static int getImagePort() {
        return 80;
    }


    public static String getImageUrl(String imgKey) {
        // Empty keys and keys without an "http" prefix (https included) are treated as image keys.
        // Example: key "abc" gives the image host followed by
        // "/api/images/abc?width=160&height=160".
        if (TextUtils.isEmpty(imgKey) || !imgKey.startsWith("http")) {
            return String.format("%s/api/images/%s?width=%d&height=%d", getImageHost(), imgKey, 160, 160);
        }
        return imgKey;
    }
}
