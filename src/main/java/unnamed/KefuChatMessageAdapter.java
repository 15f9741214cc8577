/*
 * Feeds a list of chat messages into a RecyclerView and picks one view holder class for each kind
 * of message. getItemViewType maps each message to a numeric code: first by its custom type
 * attribute, then by body type, and for text messages by their ext message type.
 * onCreateViewHolder turns the code into a holder and passes the chat or menu presenter where that
 * holder needs one. setPresenters and setListener must run before holders are created or bound,
 * because their values are handed over at that point.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.kefu.chat.ChatPresenter;
import com.vallenix.android.kefu.chat.EasemobHelper;
import com.vallenix.android.kefu.chat.EasemobHelper.CUSTOM_TYPE_ATTR;
import com.vallenix.android.kefu.chat.viewholder.BaseMsgViewHolder;
import com.vallenix.android.kefu.chat.viewholder.EvaluationViewHolder;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.model.MessageHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContextMenuHelper.MenuClickListener;

public class KefuChatMessageAdapter extends RecyclerView.Adapter implements DebugLogger {
    private ChatPresenter chatPresenter;
    private KefuMenuPresenter kefuPresenter;
    private MenuClickListener listener;
    /**
     * setMessages keeps the caller's list itself rather than a copy. Later changes to that list
     * show up after the next notify call.
     */
    List<Message> messages = new ArrayList<>();

    public void setPresenters(ChatPresenter chatPresenter, KefuMenuPresenter kefuPresenter) {
        this.chatPresenter = chatPresenter;
        this.kefuPresenter = kefuPresenter;
    }

    public void setListener(MenuClickListener listener) {
        this.listener = listener;
    }

    public void setMessages(List<com.hyphenate.chat.Message> messages) {
        this.messages = messages;
    }

    /**
     * View type codes here must match the ones getItemViewType returns. Any code not listed,
     * including 9999 for unknown message types, falls back to BlankViewHolder instead of failing.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 1:
                holder = new ChatTextViewHolder(parent, this.chatPresenter);
                break;
            case 5000:
                // The menu presenter is the listener here, so flow-menu taps go to it. Plain
                // menus, code 200, report to the chat presenter instead.
                holder = new FlowMenuViewHolder(parent, this.kefuPresenter);
                break;
            case 100:
                holder = new ImageViewHolder(parent);
                break;
            case 200:
                holder = new MenuViewHolder(parent, this.chatPresenter);
                break;
            case 1000:
                holder = new EvaluationViewHolder(parent, this.chatPresenter);
                break;
            case 10:
                holder = new ArticlesViewHolder(parent);
                break;
            default:
                holder = new BlankViewHolder(parent);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders that extend BaseMsgViewHolder bind the message together with the context menu
        // listener. The else branch renders code 1000 holders directly only when they are not such
        // a subclass.
        int viewType = getItemViewType(position);
        Message message = this.messages.get(position);
        if (holder instanceof BaseMsgViewHolder) {
            ((BaseMsgViewHolder) holder).bind(message, this.listener);
        } else if (viewType == 1000) {
            ((EvaluationViewHolder) holder).render(message);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int ret;
        // The custom type attribute is checked first, so an FB_MENU message becomes a flow menu
        // whatever its body type. Any other custom type falls through to the body type checks.
        CUSTOM_TYPE_ATTR cust = EasemobHelper.getCustomTypeAttr(this.messages.get(position));
        if (cust != null) {
            switch (cust) {
                case FB_MENU:
                    return 5000;
            }
        }
        switch (messages.get(position).getType()) {
            case TXT:
                debug("message ext type:" + MessageHelper.getMessageExtType(messages.get(position)));
                // Text messages split by ext type. For example, an articles message gives code 10
                // and an ArticlesViewHolder, and a text message with no special ext type gives
                // code 1.
                switch (MessageHelper.getMessageExtType(messages.get(position))) {
                    case EvaluationMsg:
                        return 1000;
                    case ArticlesMsg:
                        return 10;
                    case RobotMenuMsg:
                        return 200;
                    default:
                        return 1;
                }
            case IMAGE:
                return 100;
            default:
                ret = 9999;
                // An unknown type is reported, not thrown. The report repeats on every lookup,
                // including the one inside onBindViewHolder.
                reportError("kefu", String.format("unknown message type :" + messages.get(position).getType().toString(), new Object[0]));
                break;
        }
        return ret;
    }

    @Override
    public int getItemCount() {
        debug("getItemCount:" + messages.size());
        return this.messages.size();
    }
}
