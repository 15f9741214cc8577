/*
 * Static entry points that open picture-search, solution and image-viewer screens through the
 * router by path, with their inputs passed as named parameters. The clip screen opens from a
 * fragment with a request code, so its result returns to that fragment; the others open from a
 * context without one.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.vallenix.android.module.ti.model.Question;
import com.vallenix.android.pickimage.Image;

import java.util.ArrayList;
import java.util.List;

public class SearchRouter {

    public static void openPicSearchClip(Fragment fragment, String originImagePath, int pictureClipRequestCode) {
        RouteRequest.Builder request = new RouteRequest.Builder()
                .setUrl("/ti/picSearch/clip")
                .putParam("originImagePath", originImagePath)
                .setRequestCode(pictureClipRequestCode);
        Router.getInstance().open(fragment, request.build());
    }

    public static void openSearchSolution(Context context, Question q) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/search/solution", q.tiCourse))
                .putParam("materialId", q.materialId)
                .putParam("questionId", q.questionId)
                .build();
        Router.getInstance().open(context, request);
    }

    public static void openPicSearchResult(Context context, String course, String fitImageUrl) {
        RouteRequest.Builder request = new RouteRequest.Builder()
                .setUrl("/ti/picSearch/result")
                .putParam("tiCourse", course)
                .putParam("imagePath", fitImageUrl);
        Router.getInstance().open(context, request.build());
    }

    public static void openPicSearchFeedback(Context context, String base64, String courseName, long requestId) {
        RouteRequest.Builder request = new RouteRequest.Builder()
                .setUrl("/ti/picSearch/feedback")
                .putParam("tiCourse", courseName)
                .putParam("imagePath", base64)
                .putParam("requestId", requestId);
        Router.getInstance().open(context, request.build());
    }

    public static void openImageViewer(Context context, @NonNull String url) {
        // The viewer takes a list, so the single URL is wrapped in a one-element list and shown
        // from index 0.
        List<Image> images = new ArrayList<>();
        Image image = new Image();
        image.setPath(url);
        images.add(image);
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/moment/images/view")
                .putParam("initIndex", 0)
                .putParam("images", images)
                .build();
        Router.getInstance().open(context, request);
    }
}
