/*
 * Opens a chat screen for a conversation, a user or a group, and always logs in through
 * ImLoginManager first; routing happens only after login succeeds. The router receives type 2 for
 * one-to-one chats and type 1 for groups. If login fails, a localized toast is shown and no screen
 * opens.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.im.R;
import com.vallenix.android.im.data.conversation.Conversation;
import com.tencent.imsdk.TIMCallBack;

public class ChatNavigator {

    public static void openConversation(Context context, Conversation conversation) {
        if (conversation.isGroup()) {
            openGroupChat(context, conversation.getPeer());
        } else {
            openC2cChat(context, conversation.getPeer());
        }
    }

    public static void openC2cChat(Context context, String uid) {
        openChat(context, uid, 2);
    }

    public static void openGroupChat(Context context, String gid) {
        openChat(context, gid, 1);
    }

    public static void openChat(final Context context, final String chatId, final int type) {
        ImLoginManager.getInstance().login(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                UiHelper.showToast(context.getString(R.string.login_error));
            }

            @Override
            public void onSuccess() {
                // The chat id becomes the last path segment of the route, so id abc gives
                // /im/chat/abc, and type is passed as a parameter.
                RouteRequest request = new RouteRequest.Builder()
                        .setUrl(String.format("/im/chat/%s", chatId))
                        .putParam("type", type)
                        .build();
                Router.getInstance().open(context, request);
            }
        });
    }
}
