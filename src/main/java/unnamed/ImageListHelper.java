/*
 * Builds a list of Image objects from URL strings, using each URL as both the path and the
 * thumbnail.
 */
package unnamed;

import com.vallenix.android.pickimage.Image;

import java.util.LinkedList;
import java.util.List;

public class ImageListHelper {
    public static List<Image> toImageList(String[] imageUrls){
        if (imageUrls != null && imageUrls.length > 0) {
            List<Image> images = new LinkedList<>();
            for (int i = 0; i < imageUrls.length; i++) {
                String url = imageUrls[i];
                if (!CollectionUtils2.isEmpty(url)) {
                    Image image = new Image();
                    image.setPath(url);
                    image.setThumbnail(url);
                    // The index is the position in the input array, so a skipped entry leaves a
                    // gap: if entry 1 is skipped, the others keep indices 0 and 2.
                    image.setIndex(i);
                    images.add(image);
                }
            }
            return images;
        }
        // A null or zero-length array gives null, not an empty list.
        return null;
    }
}
