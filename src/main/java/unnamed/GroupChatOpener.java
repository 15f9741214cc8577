/*
 * Opens a group chat screen through the router, refusing with a toast when no group id is
 * available.
 */
package unnamed;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;

/**
 * 打开群聊窗口
 */
public class GroupChatOpener {

    /**
     * 打开群聊
     */
    public static boolean openGroupChat(Context context, String gid, boolean isSupportChat) {
        // An empty id returns false without routing.
        if (StringHelper.isEmpty(gid)) {
            ToastUtils.showLong("群聊初始化中，请稍后再试");
            return false;
        }

        // Routes to /im/chat/<gid> with type 1 when chat is supported and 2 otherwise, returning
        // whatever the router reports.
        return Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl("/im/chat/" + gid)
                .putParam("type", isSupportChat ? 1 : 2)
                .build());
    }


    /**
     * 按 groupId 进群
     */
    public static boolean openGroupChatById(Context context, int groupId) {
        // Always passes false, so group 42 opens /im/chat/42 with type 2.
        return openGroupChat(context, String.valueOf(groupId), false);
    }
}
