/*
 * Picks a KeypointLoader from the card's course-set prefix, and converts shenlun categories into
 * EssayKeypoint trees.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.question.data.Keypoint;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.module.home.tiku.keypoint.essay.EssayKeypoint;
import com.vallenix.android.module.shenlun.questions.ShenlunCategory;

public class KeypointLoaderFactory {

    /**
     * 依据当前课程创建知识点加载器
     */
    public static KeypointLoader createLoader(FbActivity activity, Card card, RecyclerView recyclerView,
                                              ExerciseSettingMenuView helper, Consumer<Boolean> onLoaded) {
        String courseSetPrefix = card.getCourseSetPrefix();
        // Switching on a String throws NullPointerException when the prefix is null; unmatched
        // prefixes fall through to ExerciseKeypointLoader.
        switch (courseSetPrefix) {
            case "shenlun":
                // shenlun要单独处理
                return new EssayKeypointLoader(activity, recyclerView, helper);

            // Only the essay loader receives the activity, and only the jiaoxiao and default
            // loaders receive onLoaded.
            case "zhyynl":
                return new KeypointCardController(recyclerView, helper);

            case "jiaoxiao":
                return new JiaoxiaoKeypointLoader(recyclerView, helper, onLoaded);
        }

        // 默认处理
        return new ExerciseKeypointLoader(recyclerView, helper, onLoaded);
    }

    /**
     * Converts one category recursively: its type serves as both the request type and the id, and
     * children are converted depth-first in list order into an array. A category with no children
     * leaves the result's children unset.
     */
    public static EssayKeypoint toEssayKeypoint(ShenlunCategory category) {
        EssayKeypoint essayKeypoint = new EssayKeypoint();
        essayKeypoint.setShenlunCategory(category);
        essayKeypoint.setRequestType(category.getType());
        essayKeypoint.setId(category.getType());
        essayKeypoint.setName(category.getName());
        essayKeypoint.setAnswerCount(category.getAnswerCount());
        essayKeypoint.setCount(category.getCount());

        if (CollectionUtils3.isNotEmpty(category.getChildren())) {
            Keypoint[] keypoints = new Keypoint[category.getChildren().size()];
            for (int i = 0; i < category.getChildren().size(); i++) {
                keypoints[i] = toEssayKeypoint(category.getChildren().get(i));
            }
            essayKeypoint.setChildren(keypoints);
        }

        return essayKeypoint;
    }
}
