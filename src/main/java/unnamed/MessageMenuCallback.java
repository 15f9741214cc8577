/*
 * Callbacks a message menu uses to report the chosen message and to ask which actions apply: copy,
 * revoke, delete, forward and resend.
 */
package unnamed;

import android.view.View;

import com.vallenix.android.im.data.message.Message;

public interface MessageMenuCallback {
    void onMessageSelected(Message message);

    boolean canCopy(View view, Message message);

    boolean canRevoke(View view, Message message);

    boolean canDelete(View view, Message message);

    boolean canForward(View view, Message message);

    boolean canResend(View view, Message message);
}
