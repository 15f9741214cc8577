/*
 * Receives conversation refresh events; both methods default to no-ops, so implementers override
 * only what they need.
 */
package unnamed;

import com.tencent.imsdk.TIMConversation;

import java.util.List;

/**
 * 会话刷新事件监听
 */

public interface ConversationRefreshListener {
    default void onRefresh() {
    }

    default void onRefreshConversation(List<TIMConversation> conversations) {
    }

}
