/*
 * Routes in-app links and opens chat screens. A URL starting with "http" goes to the "/browser"
 * route with the URL passed as a parameter; anything else is handed to the router as a route path.
 * Opening a chat first logs in to the IM service and routes to the chat screen only if login
 * succeeds, with type 2 for a group chat and 1 for a one-to-one chat.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.im.R;
import com.tencent.imsdk.TIMCallBack;

public class ChatRouter extends ExternalAppLauncher {

    public static void openUrl2(final Context context, String url) {
        // A null context or an empty URL returns without routing anything.
        if (context == null || StringUtils2.isEmpty(url)) {
            return;
        }
        // http开头的打开网页，否则直接路由
        if (url.startsWith("http")) {
            RouteRequest myRequest = new RouteRequest.Builder()
                    .setUrl("/browser")
                    .putParam("url", url)
                    .build();
            Router.getInstance().open(context, myRequest);
        } else {
            Router.getInstance().open(context, url);
        }
    }

    public static void openGroupChat(final Context context, final String chatId) {
        openChatAfterLogin(context, chatId, 2);
    }
    public static void openC2CChat(final Context context, final String chatId) {
        openChatAfterLogin(context, chatId, 1);
    }

    /**
     * The type is sent as the "type" route parameter. On a login error only a toast is shown and
     * no route is opened.
     */
    private static void openChatAfterLogin(final Context context, final String chatId, final int type) {
        ImLoginManager.getInstance().login(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

                UiHelper.showToast(context.getString(R.string.login_error));
            }

            @Override
            public void onSuccess() {
                RouteRequest myRequest = new RouteRequest.Builder()
                        .setUrl(String.format("/im/chat/%s", chatId))
                        .putParam("type", type)
                        .build();

                Router.getInstance().open(context, myRequest);
            }
        });
    }

}
