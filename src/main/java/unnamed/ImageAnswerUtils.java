/*
 * Finds a question's saved image answer for a picked image: each answer is checked first by id,
 * then by the path of the local image attached to it. The first match is returned, and no match or
 * an empty list gives null.
 */
package unnamed;

import com.vallenix.android.essay.feature.manual.data.ManualUserAnswer;
import com.vallenix.android.pickimage.Image;

import java.util.List;

public class ImageAnswerUtils {

    public static boolean containsImage(Image image, List<ManualUserAnswer.ImageAnswer> imageAnswers) {
        return findImageAnswer(image, imageAnswers) != null;
    }

    public static ManualUserAnswer.ImageAnswer findImageAnswer(Image image, List<ManualUserAnswer.ImageAnswer> imageAnswers) {
        if (CollectionUtils.isEmpty(imageAnswers)) {
            return null;
        }
        for (ManualUserAnswer.ImageAnswer ia : imageAnswers) {
            if (image.getId() == ia.getId()) {
                return ia;
            }
            else if (ia.getImage() != null && image.getPath().equals(ia.getImage().getPath())) {
                return ia;
            }
        }
        return null;
    }

}
