/*
 * Shows the shared unread message count as one highlighted text row, hidden while the count is
 * zero; it does not watch the count, so render must run again to refresh it.
 */
package com.vallenix.android.kyzz.ui.home;

import android.content.Context;
import android.widget.TextView;

import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.logic.CommonLogic;

/** The home list's notification row: the user's unread messages, shown while there are any. */
public class NotificationView extends TextView {

    public NotificationView(Context context) {
        super(context);
        int padding = UIUtils.dip2pix(10);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(0xfffff3cd);
        setTextColor(0xff5d4037);
    }

    public void render() {
        int unread = CommonLogic.getInstance().getUnreadMessageCount();
        setText(getContext().getString(R.string.home_notification_unread, unread));
        // A zero or negative count hides the row; hide() hides it whatever the count, until the
        // next render.
        setVisibility(unread > 0 ? VISIBLE : GONE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
