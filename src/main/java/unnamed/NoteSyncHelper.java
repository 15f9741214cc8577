package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.vallenix.android.pickimage.Image;
import com.vallenix.android.training_camp.summary.note.CampNote;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts a saved camp note to the community: opens the post composer with the note's key point and
 * text and its images; the note screen closes when the composer returns (request 111).
 */
public class NoteSyncHelper {

    public static void sync(Activity activity, CampNote note, String coursePrefix, int courseId,
                            List<Image> images, String keyPoint) {
        List<String> paths = new ArrayList<>();
        if (images != null) {
            for (Image image : images) {
                paths.add(image.getPath());
            }
        }
        String text = TextUtils.isEmpty(keyPoint) ? note.getContent() : keyPoint + "\n" + note.getContent();
        RouteRequest.Builder request = new RouteRequest.Builder()
                .setUrl("/moment/post/create")
                .setRequestCode(111)
                .putParam("text", text);
        if (!paths.isEmpty()) {
            request.putParam("images", paths);
        }
        Router.getInstance().open(activity, request.build());
    }
}
