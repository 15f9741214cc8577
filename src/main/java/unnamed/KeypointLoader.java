/*
 * Declares loading of keypoint rows for a card through two default overloads that call each other,
 * so an implementation must override at least one, or a call recurses until StackOverflowError.
 */
package unnamed;

import com.vallenix.android.business.question.data.Keypoint;
import com.vallenix.android.module.home.tiku.cardloader.Card;

import java.util.List;

public interface KeypointLoader {

    default void load(List<Keypoint> uiNodes, Card card) {
        load(uiNodes, card, null);
    }

    /**
     * 加载
     *
     * @param uiNodes          知识点
     * @param card             被加载的卡片
     * @param cardController 卡片操作接口
     */
    default void load(List<Keypoint> uiNodes, Card card, HomeCardController cardController) {
        load(uiNodes, card);
    }
}
