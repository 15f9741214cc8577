/*
 * Reads the custom ext attributes that mark app-made menu messages, "fb.custom.type" and
 * "fb.custom.menu.level". ChatPresenter uses these to filter its list. A missing key gives null or
 * 0, and stored values are cast directly, so they must be a CUSTOM_TYPE_ATTR and an Integer.
 */
package com.vallenix.android.kefu.chat;

import com.vallenix.android.common.data.BaseData;
import com.hyphenate.chat.Message;

public class EasemobHelper {
    public enum CUSTOM_TYPE_ATTR {
        FB_MENU
    }

    public static class MenuItem extends BaseData {
        private String name;
        private String id;
        public MenuItem(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static CUSTOM_TYPE_ATTR getCustomTypeAttr(Message message) {
        if (!message.ext().containsKey("fb.custom.type")) {
            return null;
        }
        return (CUSTOM_TYPE_ATTR) message.ext().get("fb.custom.type");
    }

    public static int getMenuLevel(Message message) {
        if (!message.ext().containsKey("fb.custom.menu.level")) {
            return 0;
        }
        return (int) message.ext().get("fb.custom.menu.level");
    }
}
