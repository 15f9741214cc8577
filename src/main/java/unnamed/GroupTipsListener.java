/*
 * Receives group member tips events by kind; each defaults to a no-op, so implementers override
 * only what they need.
 */
package unnamed;

import com.tencent.imsdk.TIMGroupTipsElem;

public interface GroupTipsListener {
    default void onQuit(TIMGroupTipsElem elem) {
    }

    default void onKick(TIMGroupTipsElem elem) {
    }

    default void onModifyMemberInfo(TIMGroupTipsElem elem) {
    }

    default void onJoin(TIMGroupTipsElem elem) {
    }

}
