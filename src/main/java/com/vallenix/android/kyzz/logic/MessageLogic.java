package com.vallenix.android.kyzz.logic;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.vallenix.android.kyzz.api.GetUnreadMessageCountApi;

/**
 * The user's count of unread messages: the one last read is kept, and a fresh one is asked of the
 * server and then told to the screens ("update.unread.message.count").
 */
public class MessageLogic {

    private static MessageLogic me;

    private MessageLogic() {
    }

    public static synchronized MessageLogic getInstance() {
        if (me == null) {
            me = new MessageLogic();
        }
        return me;
    }

    /** The count last read from the server; 0 before the first read. */
    public int getUnreadMessageCount() {
        return CommonLogic.getInstance().getUnreadMessageCount();
    }

    /** Asks the server for the count, on behalf of the delegate's screen, and keeps and tells it. */
    public void updateUnreadMessageCount(FbContextDelegate delegate) {
        new GetUnreadMessageCountApi() {
            @Override
            protected void onSuccess(Integer count) {
                super.onSuccess(count);
                CacheLogic.getInstance().updateUnreadMessageCount(count);
            }
        }.call((FbActivity) delegate.getActivity());
    }
}
