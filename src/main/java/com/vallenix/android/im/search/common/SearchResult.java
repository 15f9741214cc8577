/*
 * Holds a search response split into friend matches and grouped message matches, each wrapped with
 * one page of items and an overall total. Both kinds extend a shared item with a display name, an
 * avatar and an identifier string, so the same views can show lists of either kind. The item-list
 * getters return a new empty list when a section or its list is absent, so callers can iterate
 * without null checks. The raw section getters can still return null.
 */
package com.vallenix.android.im.search.common;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.im.data.message.MessageLocatorExt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchResult extends BaseData {
    private ResultData<Friend> friends;
    private ResultData<MessageGroup> messages;

    public ResultData<Friend> getFriends() {
        return friends;
    }

    public ResultData<MessageGroup> getMessages() {
        return messages;
    }

    public List<? extends SearchItem> getFriendItems() {
        return friends == null || friends.datas == null ? new ArrayList<>() : friends.datas;
    }

    public List<? extends SearchItem> getMessageGroupItems() {
        return messages == null || messages.datas == null ? new ArrayList<>() : messages.datas;
    }

    public static class ResultData<T extends SearchItem> extends BaseData {
        private List<T> datas;
        /**
         * Count of matches across all pages; it can exceed the size of datas, and the summary
         * adapter uses that to decide whether to offer more.
         */
        private int total;

        public List<T> getDatas() {
            return datas;
        }

        public int getTotal() {
            return total;
        }
    }

    public static class SearchItem extends BaseData {
        private String itemName;
        private String avatar;

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getItemName() {
            return itemName;
        }

        public String getAvatar() {
            return avatar;
        }

        /**
         * The base identifier is empty; Friend returns its user id and MessageGroup its receiver,
         * both as text.
         */
        public String getIdentify() {
            return "";
        }
    }

    public static class Friend extends SearchItem {
        private int userId;
        private Location location;

        public static class Location extends BaseData {
            private String name;
        }

        public int getUserId() {
            return userId;
        }

        public String getFrom() {
            // Empty string when the response carried no location.
            return location == null ? "" : location.name;
        }

        @Override
        public String getIdentify() {
            return String.valueOf(userId);
        }
    }

    public static class MessageGroup extends SearchItem implements Serializable {
        private int conversationId;
        private int count;
        private int receiver;
        private List<MessageLocatorExt> messages;
        private int conversationType;

        public int getConversationId() {
            return conversationId;
        }

        public int getCount() {
            return count;
        }

        public int getReceiver() {
            return receiver;
        }

        public List<MessageLocatorExt> getMessages() {
            return messages;
        }

        public int getConversationType() {
            return conversationType;
        }

        /**
         * Only type 2 counts as one-to-one and only type 1 as group; any other value makes both
         * checks false.
         */
        public boolean isC2C() {
            return conversationType == 2;
        }

        public boolean isGroup() {
            return conversationType == 1;
        }

        @Override
        public String getIdentify() {
            // The identifier is the receiver, not the conversation id.
            return String.valueOf(receiver);
        }
    }
}
