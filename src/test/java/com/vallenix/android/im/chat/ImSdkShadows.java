package com.vallenix.android.im.chat;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.conversation.Msg;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendGetResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IM SDK's native library (libImSDK.so, Android builds only): the SDK's Java classes
 * run as they are (robolectric.properties instruments com.tencent.imsdk, so their native methods do
 * nothing, and lists these shadows for every run: the start command and every test), and these
 * shadows do the native side's work for the calls a chat makes: the login, the conversation list,
 * user profiles and friends, a message's elements and its copy, a conversation's last message and sender, sending, and the stored history.
 * What a run sends is kept as the server would: the message joins the history and its conversation the list.
 */
public final class ImSdkShadows {
    /** Messages the chat sent, in order. */
    public static final List<TIMMessage> SENT = new ArrayList<>();
    /** The conversation's history the server keeps, as the SDK gives it (newest first). */
    public static final List<TIMMessage> HISTORY = new ArrayList<>();
    /** Peers of the one-to-one conversations the SDK lists, each ending with its newest message in HISTORY. */
    public static final List<String> CONVERSATIONS = new ArrayList<>();
    /** The type of each conversation a message was sent in (the others are one-to-one). */
    private static final Map<String, TIMConversationType> TYPES = new HashMap<>();
    /** Profiles the SDK knows. */
    public static final List<TIMUserProfile> PROFILES = new ArrayList<>();
    static String loginUser;

    private ImSdkShadows() {
    }

    public static void reset() {
        SENT.clear();
        HISTORY.clear();
        CONVERSATIONS.clear();
        TYPES.clear();
        PROFILES.clear();
        loginUser = null;
    }

    /** A text message as the SDK hands over one received from {@code sender}. */
    public static TIMMessage received(String sender, String text, long time) {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        ShadowMsg msg = Shadow.extract(ReflectionHelpers.getField(message, "msg"));
        msg.sender = sender;
        msg.self = false;
        msg.time = time;
        // A message received from a user belongs to the one-to-one conversation with that user.
        msg.conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, sender);
        return message;
    }

    public static TIMUserProfile profile(String identifier, String nickName) {
        TIMUserProfile profile = new TIMUserProfile();
        profile.setIdentifier(identifier);
        ReflectionHelpers.setField(profile, "nickName", nickName);
        return profile;
    }

    @Implements(TIMManager.class)
    public static class ShadowTIMManager {
        @Implementation
        protected void login(String identifier, String userSig, TIMCallBack callBack) {
            loginUser = identifier;
            callBack.onSuccess();
        }

        @Implementation
        protected String getLoginUser() {
            return loginUser;
        }

        @Implementation
        protected List<TIMConversation> getConversationList() {
            List<TIMConversation> list = new ArrayList<>();
            for (String peer : CONVERSATIONS) {
                list.add(TIMManager.getInstance().getConversation(TYPES.getOrDefault(peer, TIMConversationType.C2C), peer));
            }
            return list;
        }
    }

    @Implements(TIMFriendshipManager.class)
    public static class ShadowTIMFriendshipManager {
        @Implementation
        protected void getFriendList(List<String> ids, TIMValueCallBack<List<TIMFriendGetResult>> callBack) {
            // Each user the run gave a profile, or has a conversation with, is a friend, with no custom info.
            List<TIMFriendGetResult> found = new ArrayList<>();
            for (String id : ids) {
                boolean known = CONVERSATIONS.contains(id);
                for (TIMUserProfile profile : PROFILES) {
                    known |= id.equals(profile.getIdentifier());
                }
                if (known) {
                    TIMFriend friend = new TIMFriend();
                    ReflectionHelpers.setField(friend, "identifier", id);
                    ReflectionHelpers.setField(friend, "customInfo", new HashMap<String, byte[]>());
                    TIMFriendGetResult result = new TIMFriendGetResult();
                    ReflectionHelpers.setField(result, "timFriend", friend);
                    found.add(result);
                }
            }
            callBack.onSuccess(found);
        }

        @Implementation
        protected void getUsersProfile(List<String> ids, boolean force, TIMValueCallBack<List<TIMUserProfile>> callBack) {
            // A user the run gave no profile for is known by its id, as a name.
            List<TIMUserProfile> found = new ArrayList<>();
            for (String id : ids) {
                TIMUserProfile known = profile(id, id);
                for (TIMUserProfile profile : PROFILES) {
                    if (id.equals(profile.getIdentifier())) {
                        known = profile;
                    }
                }
                found.add(known);
            }
            callBack.onSuccess(found);
        }

        @Implementation
        protected int getSelfProfile(TIMValueCallBack<TIMUserProfile> callBack) {
            callBack.onSuccess(profile(loginUser, loginUser));
            return 0;
        }
    }

    @Implements(TIMConversation.class)
    public static class ShadowTIMConversation {
        @RealObject
        private TIMConversation real;

        @Implementation
        protected void sendMessage(TIMMessage message, TIMValueCallBack<TIMMessage> callBack) {
            ShadowMsg msg = Shadow.extract(ReflectionHelpers.getField(message, "msg"));
            msg.conversation = real;
            msg.self = true;
            msg.sender = loginUser;
            msg.time = System.currentTimeMillis() / 1000;
            SENT.add(message);
            // the server keeps what was sent: the message in the history, its conversation in the list
            HISTORY.add(0, message);
            if (!CONVERSATIONS.contains(real.getPeer())) {
                CONVERSATIONS.add(0, real.getPeer());
            }
            TYPES.put(real.getPeer(), real.getType());
            callBack.onSuccess(message);
        }

        /** The newest message of HISTORY that the peer sent or that was sent to it. */
        @Implementation
        protected TIMMessage getLastMsg() {
            for (TIMMessage message : HISTORY) {
                ShadowMsg msg = Shadow.extract(ReflectionHelpers.getField(message, "msg"));
                if (belongs(msg)) {
                    msg.conversation = real;
                    return message;
                }
            }
            return null;
        }

        @Implementation
        protected void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callBack) {
            List<TIMMessage> page = new ArrayList<>();
            for (TIMMessage message : HISTORY) {
                ShadowMsg msg = Shadow.extract(ReflectionHelpers.getField(message, "msg"));
                if (!msg.self || belongs(msg)) {
                    msg.conversation = real;
                    page.add(message);
                }
            }
            callBack.onSuccess(last == null ? page : new ArrayList<>());
        }

        /** Whether the message came from this conversation's peer or was sent in this conversation. */
        private boolean belongs(ShadowMsg msg) {
            return real.getPeer().equals(msg.sender)
                    || msg.self && msg.conversation != null && real.getPeer().equals(msg.conversation.getPeer());
        }
    }

    @Implements(Msg.class)
    public static class ShadowMsg {
        private final List<TIMElem> elements = new ArrayList<>();
        TIMConversation conversation;
        /** A message the program makes is its user's own; one received is not. */
        boolean self = true;
        String sender;
        long time;

        /** A copy, as a forward makes, takes the other message's elements. */
        @Implementation
        protected boolean copyFrom(Msg other) {
            elements.addAll(((ShadowMsg) Shadow.extract(other)).elements);
            return true;
        }

        @Implementation
        protected int addElem(TIMElem elem) {
            elements.add(elem);
            return 0;
        }

        @Implementation
        protected TIMElem getElement(int i) {
            return i < elements.size() ? elements.get(i) : null;
        }

        @Implementation
        protected int elemSize() {
            return elements.size();
        }

        @Implementation
        protected TIMConversation getConversation() {
            return conversation;
        }

        @Implementation
        protected boolean isSelf() {
            return self;
        }

        @Implementation
        protected String getSender() {
            return sender;
        }

        @Implementation
        protected long time() {
            return time;
        }
    }
}
