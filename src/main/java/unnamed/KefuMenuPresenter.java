/*
 * Drives a multi-level service menu held as a tree of config nodes. loadKefuConfig fetches the
 * tree on the IO scheduler and handles the result on the main thread. When the root has a single
 * leaf group, that group is chosen at once; otherwise a menu message listing the root's children
 * is posted. onItemSelected, called by menu taps, first asks the chat presenter to remove messages
 * above the chosen node's level. A leaf then starts the chat with its service account and skill
 * group, and an inner node echoes the choice as text and posts the next menu.
 */
package unnamed;

import com.vallenix.android.kefu.KefuApi;
import com.vallenix.android.kefu.chat.ChatActivity;
import com.vallenix.android.kefu.chat.ChatPresenter;
import com.vallenix.android.kefu.chat.EasemobHelper.CUSTOM_TYPE_ATTR;
import com.vallenix.android.kefu.chat.EasemobHelper.MenuItem;
import com.vallenix.android.kefu.data.KefuConfigItem;
import com.vallenix.android.kefu.data.KefuConfigNode;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.hyphenate.chat.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.MenuViewHolder.MenuItemListener;
import androidx.lifecycle.LifecycleOwner;

public class KefuMenuPresenter implements DebugLogger, MenuItemListener {
    private LoadListener loadListener;
    /**
     * Set only by a successful load; onItemSelected and the reselect update both search this tree.
     */
    private KefuConfigNode kefuConfig;
    private ChatPresenter chatPresenter;
    private LifecycleOwner owner;

    public interface LoadListener {
        void onLoadFail();

        void onLoadStart();

        void onLoadSuccess();
    }

    public KefuMenuPresenter(LifecycleOwner owner, ChatPresenter chatPresenter, LoadListener listener) {
        this.owner = owner;
        this.chatPresenter = chatPresenter;
        this.loadListener = listener;
    }

    public void loadKefuConfig() {
        this.loadListener.onLoadStart();
        KefuApi.getInstance().kefuConfig().subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread()).subscribe(new ApiObserverNew<BaseRsp<KefuConfigNode>>(this.owner) {
            @Override
            public void onData(BaseRsp<KefuConfigNode> rsp) {
                KefuMenuPresenter.this.debug("im service load succ:" + JsonUtils3.toJson(rsp.getData()));
                // Success is reported before the tree is stored and acted on.
                KefuMenuPresenter.this.loadListener.onLoadSuccess();
                KefuMenuPresenter.this.kefuConfig = rsp.getData();
                // A single group with no sub-levels skips the menu: its only child is chosen
                // directly, as if it had been tapped.
                if (KefuMenuPresenter.this.isSingleGroup(KefuMenuPresenter.this.kefuConfig)) {
                    KefuConfigItem item = KefuMenuPresenter.this.kefuConfig.children.get(0).value;
                    // The id is passed as a string because findNode parses it back to an int.
                    KefuMenuPresenter.this.onItemSelected("" + item.id, item.name);
                    return;
                }
                KefuMenuPresenter.this.chatPresenter.sendMessage(buildMenuMessage(KefuMenuPresenter.this.kefuConfig));
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                KefuMenuPresenter.this.debug("im service load fail");
                KefuMenuPresenter.this.loadListener.onLoadFail();
            }
        });
    }

    @Override
    public void onItemSelected(String id, final String displayName) {
        // The search starts at the root and goes depth-first, so ids should be unique across the
        // tree. With duplicates, the first match found wins.
        KefuConfigNode nextNode = findNode(this.kefuConfig, id);
        if (nextNode == null) {
            return;
        }
        this.chatPresenter.removeMessagesAboveLevel(nextNode.value.level);
        // A node without children is a leaf: it ends the menu and opens the actual chat.
        if (CollectionUtils2.isEmpty(nextNode.children)) {
            // Only a ChatActivity listener gets its reselect control updated, and that update is
            // posted to the main thread.
            if (this.loadListener instanceof ChatActivity) {
                AppRuntime.getInstance().postOnMain(() -> {
                    updateChatActivity();
                });
            }
            // sendText runs from the callback passed to init, not right away, so the chosen name
            // follows the chat setup.
            this.chatPresenter.init(nextNode.value.keFuConfig.imServiceAccount, nextNode.value.keFuConfig.skillGroup, "", () -> sendText(displayName));
            return;
        }
        // The choice is sent as text before the next menu is posted.
        this.chatPresenter.sendMessage(createTextMessage(displayName, nextNode));
        this.chatPresenter.sendMessage(buildMenuMessage(nextNode));
    }

    private void updateChatActivity() {
        ((ChatActivity) this.loadListener).setReselectVisible(!isSingleGroup(this.kefuConfig));
    }

    private void sendText(String text) {
        this.chatPresenter.sendText(text);
    }

    private KefuConfigNode findNode(KefuConfigNode cur, String id) {
        // Integer.valueOf throws NumberFormatException for a non-numeric id. The root itself can
        // match, not just its descendants.
        if (cur.value.id == Integer.valueOf(id).intValue()) {
            return cur;
        }
        if (CollectionUtils2.isNotEmpty(cur.children)) {
            for (KefuConfigNode node : cur.children) {
                KefuConfigNode tmp = findNode(node, id);
                if (tmp != null) {
                    return tmp;
                }
            }
        }
        return null;
    }

    private boolean isSingleGroup(KefuConfigNode node) {
        // True only when the node has exactly one child and that child has no children. For
        // example, a root with one group that holds two sub-groups gives false.
        if (node.children.size() != 1 || !CollectionUtils2.isEmpty(node.children.get(0).children)) {
            return false;
        }
        return true;
    }

    /**
     * Builds a received text message whose msgtype attribute holds JSON shaped as choice → title,
     * a list of names, and items of id and name. The FB_MENU custom type makes the adapter show it
     * as a flow menu, and the level attribute records the node's level.
     */
    private static Message buildMenuMessage(KefuConfigNode kefuConfig) {
        Message menuMsg = Message.createReceiveMessage(Message.Type.TXT);
        Map<String, Object> msgAttr = new HashMap<>();
        msgAttr.put("title", kefuConfig.value.menuTitle);
        List<String> menuItemsTitle = new ArrayList<>();
        List<MenuItem> items = new ArrayList<>();
        for (KefuConfigNode node : kefuConfig.children) {
            KefuConfigItem item = node.value;
            menuItemsTitle.add(item.name);
            items.add(new MenuItem("" + item.id, item.name));
        }
        msgAttr.put("list", menuItemsTitle);
        msgAttr.put("items", items);
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("choice", msgAttr);
        menuMsg.setAttribute("msgtype", JsonUtils3.toJson(attributes));
        menuMsg.setAttribute("fb.custom.type", CUSTOM_TYPE_ATTR.FB_MENU);
        menuMsg.setAttribute("fb.custom.menu.level", kefuConfig.value.level);
        return menuMsg;
    }

    private static com.hyphenate.chat.Message createTextMessage(String message, KefuConfigNode selectedConfig) {
        // Created as a sent text message with an empty recipient. The level attribute is set only
        // when the node has a value.
        com.hyphenate.chat.Message textMsg = com.hyphenate.chat.Message.createTxtSendMessage(message, "");
        if (CollectionUtils2.isNotNull(selectedConfig.value)) {
            textMsg.setAttribute("fb.custom.menu.level", selectedConfig.value.level);
        }
        return textMsg;
    }
}
