/*
 * Tests the customer-service chat screen with Robolectric against a local ApiStandIn server. Each
 * test opens the chat through the Router, then idles the main looper until the expected text or
 * state appears. Helpers collect every TextView text in a view tree or find a view by its exact
 * text. The two logged-in tests save a user in the UserSession singleton and log it out in a
 * finally block, so no saved user carries into a later test.
 */
package com.vallenix.android.kefu.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.model.ToCustomServiceInfo;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.vallenix.android.kefu.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.UserSession;

/**
 * Customer service chat: /kefu/chat with no account logs in through the helpdesk SDK's stand-in, loads
 * the helpdesk menu from the API and posts it into the chat as a menu message; logged in, a topic tapped
 * starts its chat and a typed message is sent and shown (a long one wrapped on the screen); a menu that fails
 * to load closes the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class KefuChatActivityTest {
    /**
     * Path the menu is answered under; the menu test asserts it is requested exactly once.
     */
    private static final String CONFIG = "/android/kefu/config";
    /**
     * A root whose menuTitle is expected as a text, plus two level-1 topics, each with its own
     * imServiceAccount; kefu-a, the Course questions account, is the conversation the logged-in
     * tests read back.
     */
    private static final String MENU = "{\"code\":1,\"data\":{\"value\":{\"id\":1,\"name\":\"root\",\"level\":0,"
            + "\"menuTitle\":\"What can we help with?\"},\"children\":["
            + "{\"value\":{\"id\":2,\"name\":\"Course questions\",\"level\":1,"
            + "\"keFuConfig\":{\"imServiceAccount\":\"kefu-a\",\"skillGroup\":\"course\"}}},"
            + "{\"value\":{\"id\":3,\"name\":\"Payments\",\"level\":1,"
            + "\"keFuConfig\":{\"imServiceAccount\":\"kefu-b\",\"skillGroup\":\"pay\"}}}]}}";

    /**
     * Long enough to need wrapping at screen width, so the send test can check that its row stays
     * inside the window.
     */
    private static final String LONG = "When does the course start, and will the recordings of the first week's"
            + " lessons stay open after the live sessions end?";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test, stopped in tearDown, so answers and recorded requests do
        // not carry over between tests.
        server = ApiStandIn.start();
        // The Router must know the application before open() can resolve /kefu/chat.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Routes /kefu/chat from a throwaway Activity and asserts that the router accepted it and that
     * the started intent targets ChatActivity. It then builds ChatActivity from that same intent,
     * so any extras the route adds reach the screen.
     */
    private ChatActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, new RouteRequest.Builder().setUrl("/kefu/chat").build()));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /**
     * Polls for up to about five seconds, sleeping 10 ms and idling the main looper each round so
     * results posted from background threads run. A timeout returns silently, so callers assert
     * afterwards.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Depth-first and parent before children; empty texts are included.
     */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * Toasts with no view are skipped, which is why the failure test also checks
     * ShadowToast.showedToast.
     */
    private static List<String> toastTexts() {
        List<String> found = new ArrayList<>();
        for (android.widget.Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null) {
                found.addAll(texts(toast.getView()));
            }
        }
        return found;
    }

    @Test
    public void chatShowsTheHelpdeskMenu() throws Exception {
        server.answer(CONFIG, MENU);
        ChatActivity page = open();
        View messages = page.findViewById(R.id.messages);
        // Payments is the last topic, so once it shows, the title and the other topic are in place
        // too.
        waitFor(() -> texts(messages).contains("Payments"));
        List<String> shown = texts(messages);
        assertTrue(shown.toString(), shown.contains("What can we help with?"));
        assertTrue(shown.toString(), shown.contains("Course questions"));
        assertTrue(shown.toString(), shown.contains("Payments"));
        // Exactly one request: the menu is loaded once per opening.
        assertEquals(1, server.requests(CONFIG).size());
    }

    /**
     * Returns the first depth-first match, or null if none, so callers that click the result throw
     * when the text is absent.
     */
    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Logged in (the caller logs out), the chat of the menu's Course questions. */
    private ChatActivity openCourseQuestionsLoggedIn() throws Exception {
        // The menu answer must be set before open(), which requests it at once.
        server.answer(CONFIG, MENU);
        User user = new User();
        user.setId(7);
        // Saves user 7 so the chat opens logged in; the calling test logs out in its finally
        // block.
        UserSession.getInstance().saveUser("13800000000", user);
        ChatActivity page = open();
        View messages = page.findViewById(R.id.messages);
        waitFor(() -> texts(messages).contains("Course questions"));
        // Tapping the topic's text starts the chat for that topic's account, kefu-a.
        findByText(messages, "Course questions").performClick();
        return page;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so a long message takes the row's width
    public void aTopicTappedLoggedInStartsTheChatAndAMessageIsSentAndShown() throws Exception {
        try {
            ChatActivity page = openCourseQuestionsLoggedIn();
            View messages = page.findViewById(R.id.messages);
            EditText edit = page.findViewById(R.id.edit);
            assertTrue(edit.getHint().length() > 0);
            edit.setText(LONG);
            page.findViewById(R.id.send).performClick();
            waitFor(() -> texts(messages).contains(LONG));
            assertTrue(texts(messages).toString(), texts(messages).contains(LONG));
            // the long message wraps inside the screen
            View shown = findByText(messages, LONG);
            // Fills in x and y; the check requires the left edge to be at least 0 and left plus
            // width to be no more than the decor view's width.
            int[] at = new int[2];
            shown.getLocationInWindow(at);
            assertTrue(at[0] >= 0 && at[0] + shown.getWidth() <= page.getWindow().getDecorView().getWidth());
            // The helpdesk keeps the message in the topic's conversation.
            List<String> sent = new ArrayList<>();
            // kefu-a is the Course questions account; null starts at the newest end, and up to 10
            // messages are loaded.
            for (Message message : ChatClient.getInstance().chatManager().getConversation("kefu-a").loadMessages(null, 10)) {
                sent.add(((EMTextMessageBody) message.body()).getMessage());
            }
            assertTrue(sent.toString(), sent.contains(LONG));
        } finally {
            // Logs out even on failure, so the saved user does not reach the next test.
            UserSession.getInstance().logout();
        }
    }

    @Test
    public void aMenuThatFailsToLoadClosesTheChat() throws Exception {
        // Status 500 with an empty body makes the menu load fail.
        server.answer(CONFIG, 500, "");
        ChatActivity page = open();
        // The toast library shows its toast from a posted task, after the screen has begun to close.
        String failText = RuntimeEnvironment.getApplication().getString(R.string.load_data_fail);
        // The API error toast comes first; the screen's own toast is shown from a posted task.
        waitFor(() -> page.isFinishing() && (toastTexts().contains(failText) || ShadowToast.showedToast(failText)));
        assertTrue(page.isFinishing());
        assertTrue(toastTexts().toString(), toastTexts().contains(failText) || ShadowToast.showedToast(failText));
    }

    @Test
    public void anAgentsTransferHintShowsItsButtonWhichAsksForAnAgent() throws Exception {
        try {
            ChatActivity page = openCourseQuestionsLoggedIn();
            View messages = page.findViewById(R.id.messages);
            // The helpdesk's robot offers a human agent (its stand-in has no robot: the message is handed to the
            // chat's listeners as the helpdesk would).
            Message hint = Message.createReceiveMessage(Message.Type.TXT);
            hint.setBody(new EMTextMessageBody("No answer found"));
            // The weichat attribute marks a TransferToKfHint whose ctrlArgs, queue-course, must
            // come back later in the transfer request.
            hint.setAttribute("weichat", "{\"ctrlType\":\"TransferToKfHint\",\"ctrlArgs\":\"queue-course\"}");
            // Reads ChatManager's private listener list by reflection, since the hint has to be
            // delivered through it.
            java.lang.reflect.Field listeners = ChatManager.class.getDeclaredField("messageListeners");
            listeners.setAccessible(true);
            List<?> registered = (List<?>) listeners.get(ChatClient.getInstance().chatManager());
            // Waits until the chat has registered a listener; the most recently registered one is
            // the one that receives the hint.
            waitFor(() -> !registered.isEmpty());
            ((ChatManager.MessageListener) registered.get(registered.size() - 1)).onMessage(java.util.Collections.singletonList(hint));
            String transfer = page.getString(R.string.kefu_chat_to_staff);
            waitFor(() -> texts(messages).contains("No answer found"));
            // the hint's row shows the button (the other rows hold it hidden)
            View button = null;
            // Climbs from the hint's text through its parents until a visible button with the
            // transfer text turns up. A hidden match in another row keeps the loop climbing; if
            // none is found, getParent eventually returns null and the loop throws.
            for (View row = findByText(messages, "No answer found"); button == null || !button.isShown(); row = (View) row.getParent()) {
                button = findByText(row, transfer);
            }
            button.performClick();
            // The text the transfer request posts into the chat.
            waitFor(() -> texts(messages).contains("转人工客服"));
            assertTrue(texts(messages).toString(), texts(messages).contains("转人工客服"));
            // the request goes to the helpdesk (sent from the IO thread)
            java.util.function.Supplier<Message> last = () -> {
                List<Message> sent = ChatClient.getInstance().chatManager().getConversation("kefu-a").loadMessages(null, 1);
                return sent.get(sent.size() - 1);
            };
            // Polls because the request is sent from another thread, so it may not be stored yet.
            waitFor(() -> "转人工客服".equals(((EMTextMessageBody) last.get().body()).getMessage()));
            Message asked = last.get();
            assertEquals("转人工客服", ((EMTextMessageBody) asked.body()).getMessage());
            // it carries the queue the hint offered
            String queue = null;
            // Takes the ctrlArgs of any ToCustomServiceInfo among the extension values; the last
            // such value wins.
            for (Object value : asked.ext().values()) {
                if (value instanceof ToCustomServiceInfo) {
                    queue = ((ToCustomServiceInfo) value).getCtrlArgs();
                }
            }
            assertEquals("queue-course", queue);
        } finally {
            UserSession.getInstance().logout();
        }
    }
}
