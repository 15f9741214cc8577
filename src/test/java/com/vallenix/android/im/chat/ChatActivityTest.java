package com.vallenix.android.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.vallenix.android.im.data.conversation.Conversation;
import com.vallenix.android.im.R;
import com.vallenix.android.im.relation.FriendGroupListActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import unnamed.MessageFactory;
import unnamed.MessageForwarder;
import unnamed.Router;

/**
 * Chat: /im/chat/{id} logs in to the IM SDK with the signature the server gives, checks the
 * chat permission, shows the peer's name and the messages the SDK holds, and a typed text goes out
 * through the SDK (its native side stood in by {@link ImSdkShadows}).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private static final String PERMISSION = "/im/android/my/messages/check_permission";
    private static final String OPEN = "/im/android/my/messages/open";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        // The shadow lists are static, so they are cleared first. Otherwise messages and profiles
        // from earlier tests would carry over.
        ImSdkShadows.reset();
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // Each reply has code 1 and a data object. The signature's identifier and sig are the
        // values handed back for the SDK login.
        server.answer("/im/android/signature", "{\"code\":1,\"data\":{\"identifier\":\"u7\",\"sig\":\"s1\"}}");
        server.answer("/im/android/my/functions", "{\"code\":1,\"data\":{\"userFunctions\":[1,2]}}");
        server.answer("/im/android/my/conversation_config", "{\"code\":1,\"data\":{\"displayReadStatus\":true}}");
        server.answer(OPEN, "{\"code\":1}");
        ImSdkShadows.PROFILES.add(ImSdkShadows.profile("t42", "Teacher Li"));
        // History is added newest first (…060 before …000). The tests only check that both texts
        // are shown, not their order.
        ImSdkShadows.HISTORY.add(ImSdkShadows.received("t42", "Any questions?", 1700000060L));
        ImSdkShadows.HISTORY.add(ImSdkShadows.received("t42", "Welcome to the class", 1700000000L));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Routes with type=2 and builds ChatActivity from the started Intent. It then polls up to
     * about three seconds until the open request is recorded and the list holds at least the two
     * seeded messages.
     */
    private ChatActivity openChat() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/im/chat/t42?type=2"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        ChatActivity page = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.chat_view);
        for (int i = 0; i < 300 && (server.requests(OPEN).isEmpty() || list.getAdapter() == null
                || list.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    /**
     * Appends the text of every TextView in the subtree in depth-first order, each followed by
     * "|". This lets tests check what is shown without knowing view ids.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Flattens all text in the page's window into one string for contains checks.
     */
    private static String texts(Activity page) {
        StringBuilder out = new StringBuilder();
        collectTexts(page.getWindow().getDecorView(), out);
        return out.toString();
    }

    @Test
    public void theHistoryShowsAndATypedTextIsSentThroughTheSdk() throws Exception {
        server.answer(PERMISSION, "{\"code\":1,\"data\":{\"chat\":true}}");
        ChatActivity page = openChat();

        // Opening the chat makes exactly one permission check.
        assertEquals(1, server.requests(PERMISSION).size());
        String query = server.requests(PERMISSION).get(0).query;
        // The peer id from the path and the type parameter are expected as to_identifier and
        // conversation_type.
        assertTrue(query, query.contains("to_identifier=t42") && query.contains("conversation_type=2"));
        RecyclerView list = page.findViewById(R.id.chat_view);
        assertEquals(2, list.getAdapter().getItemCount());
        String shown = texts(page);
        assertTrue(shown, shown.contains("Teacher Li") && shown.contains("Welcome to the class")
                && shown.contains("Any questions?"));

        EditText input = page.findViewById(R.id.input_edit);
        input.setText("When is the exam?");
        page.findViewById(R.id.input_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After one idle, the SDK shadow has recorded one message whose first element is the typed
        // text. The list has grown from 2 to 3 and the field is cleared.
        assertEquals(1, ImSdkShadows.SENT.size());
        assertEquals("When is the exam?", ((TIMTextElem) ImSdkShadows.SENT.get(0).getElement(0)).getText());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("", input.getText().toString());
    }

    @Test
    public void aClosedChatStillShowsItsHistoryButTakesNoInput() throws Exception {
        // chat false with a msg: the history still loads, and the msg is expected as the disabled
        // field's hint.
        server.answer(PERMISSION, "{\"code\":1,\"msg\":\"The course has ended\",\"data\":{\"chat\":false}}");
        ChatActivity page = openChat();

        RecyclerView list = page.findViewById(R.id.chat_view);
        assertEquals(2, list.getAdapter().getItemCount());
        EditText input = page.findViewById(R.id.input_edit);
        assertFalse(input.isEnabled());
        assertEquals("The course has ended", input.getHint().toString());
    }

    @Test
    public void aSentTextStartsItsConversationInTheList() throws Exception {
        server.answer(PERMISSION, "{\"code\":1,\"data\":{\"chat\":true}}");
        // The group summaries reply is an empty list, so the one row expected below comes from the
        // chat just used.
        server.answer("/im/android/my/groups/summaries", "{\"code\":1,\"data\":[]}");
        ChatActivity chat = openChat();
        EditText input = chat.findViewById(R.id.input_edit);
        input.setText("When is the exam?");
        chat.findViewById(R.id.input_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A second activity in the same test reads the shadow SDK state left by the send.
        assertTrue(Router.getInstance().open(from, "/im/conversation/list"));
        FriendGroupListActivity page = Robolectric.buildActivity(FriendGroupListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView list = null;
        for (int i = 0; i < 300 && (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() < 1); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            list = page.findViewById(R.id.conversation_list);
        }
        assertEquals(1, list.getAdapter().getItemCount());
        // Measures and lays out the list at 1080 by 1920. A RecyclerView creates its rows only in
        // layout, so without this getChildAt(0) would find no row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        StringBuilder row = new StringBuilder();
        collectTexts(list.getChildAt(0), row);
        assertTrue(row.toString(), row.toString().contains("Teacher Li") && row.toString().contains("When is the exam?"));
    }

    @Test
    public void aCustomMessageWithMalformedDataShowsItsCompatibleText() throws Exception {
        server.answer(PERMISSION, "{\"code\":1,\"data\":{\"chat\":true}}");
        // Builds a custom message by hand: type 21 whose data is a plain string rather than an
        // object, plus a compatibleMsg text.
        TIMMessage custom = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData("{\"type\":21,\"data\":\"card\",\"compatibleMsg\":\"Please update the app\"}".getBytes());
        custom.addElement(elem);
        // The TIMMessage wraps an inner "msg" object whose shadow carries sender, self and time.
        // Setting them makes this a received message from t42, timed between the two seeded ones
        // (…000 < …030 < …060).
        ImSdkShadows.ShadowMsg msg = Shadow.extract(ReflectionHelpers.getField(custom, "msg"));
        msg.sender = "t42";
        msg.self = false;
        msg.time = 1700000030L;
        // Inserted at index 1, between the two seeded messages, so the list should hold three
        // items.
        ImSdkShadows.HISTORY.add(1, custom);
        ChatActivity page = openChat();

        RecyclerView list = page.findViewById(R.id.chat_view);
        assertEquals(3, list.getAdapter().getItemCount());
        String shown = texts(page);
        assertTrue(shown, shown.contains("Please update the app") && shown.contains("Any questions?"));
    }

    @Test
    public void aButtonCardWithoutColorsShowsItsTitleAndButton() throws Exception {
        server.answer(PERMISSION, "{\"code\":1,\"data\":{\"chat\":true}}");
        TIMMessage custom = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        // Type 21 again, this time with data as an object holding a title, button text, button
        // type and URL, and no colour fields.
        elem.setData(("{\"type\":21,\"data\":{\"title\":\"Mock exam tonight\",\"btnText\":\"Sign up\","
                + "\"btnType\":1,\"btnUrl\":\"https://example.com/mock\"}}").getBytes());
        custom.addElement(elem);
        ImSdkShadows.ShadowMsg msg = Shadow.extract(ReflectionHelpers.getField(custom, "msg"));
        msg.sender = "t42";
        msg.self = false;
        msg.time = 1700000030L;
        ImSdkShadows.HISTORY.add(1, custom);
        ChatActivity page = openChat();

        RecyclerView list = page.findViewById(R.id.chat_view);
        assertEquals(3, list.getAdapter().getItemCount());
        String shown = texts(page);
        assertTrue(shown, shown.contains("Mock exam tonight") && shown.contains("Sign up")
                && shown.contains("Any questions?"));
    }

    @Test
    public void aForwardTheSdkRejectsIsNotReportedAsSent() throws Exception {
        server.answer(PERMISSION, "{\"code\":1,\"data\":{\"chat\":true}}");
        ChatActivity page = openChat();
        // Loads the first history message into the forwarder before sendForward is called with a
        // target.
        MessageForwarder.getInstance().forward(page, MessageFactory.fromTimMessage(ImSdkShadows.HISTORY.get(0)));
        // A conversation whose sendMessage calls onError at once with code 6014, so the forward
        // fails without going through the shadow SDK.
        TIMConversation rejecting = new TIMConversation(TIMConversationType.C2C, "t43") {
            @Override
            public void sendMessage(TIMMessage message, TIMValueCallBack<TIMMessage> callBack) {
                callBack.onError(6014, "not logged in");
            }
        };
        // A one-element array lets the lambda store the callback's result. null means the callback
        // has not run yet.
        Boolean[] result = new Boolean[1];
        MessageForwarder.getInstance().sendForward(page, Collections.singletonList(new Conversation(rejecting)), ok -> result[0] = ok);
        for (int i = 0; i < 300 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Boolean.FALSE, result[0]);
        // The latest toast must differ from the forward's success text. The toast text also serves
        // as the failure message.
        assertFalse(ShadowToast.getTextOfLatestToast(), "转发成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
