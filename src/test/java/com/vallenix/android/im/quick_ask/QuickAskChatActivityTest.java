/*
 * Drives the quick-ask chat end to end against a local API server (ApiStandIn) and the IM SDK
 * shadows. The route opens the chat, the history the shadows hold fills the message list, and the
 * Ask button posts the typed question. Setup answers the signature, functions, permission, open,
 * conversation-config and ask endpoints, and seeds a teacher profile and two received messages.
 * The test polls the main looper until each asynchronous step lands. toastText pulls the text out
 * of a toast's own view.
 */
package com.vallenix.android.im.quick_ask;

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

import com.vallenix.android.im.R;
import com.vallenix.android.im.chat.ImSdkShadows;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.RouteRequest;
import unnamed.Router;

/**
 * Quick question in a teacher's chat: /im/quickAsk/chat/{id}, opened as a question's teacher
 * picker opens it, shows the chat with the quick-ask panel; Ask stays off while the box is empty,
 * and a typed question goes to the server with the question it is about.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickAskChatActivityTest {
    private static final String ASK = "/primelecture/android/user_quick_questions/ask";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        // Shadow state is static and shared by every test in the run, so it is cleared first;
        // otherwise messages or profiles from another test would show in this chat.
        ImSdkShadows.reset();
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // This answer logs the SDK in as u7, since ShadowTIMManager.login only stores the
        // identifier and reports success.
        server.answer("/im/android/signature", "{\"code\":1,\"data\":{\"identifier\":\"u7\",\"sig\":\"s1\"}}");
        server.answer("/im/android/my/functions", "{\"code\":1,\"data\":{\"userFunctions\":[1,2]}}");
        server.answer("/im/android/my/messages/check_permission", "{\"code\":1,\"data\":{\"chat\":true}}");
        server.answer("/im/android/my/messages/open", "{\"code\":1}");
        server.answer("/im/android/my/conversation_config", "{\"code\":1,\"data\":{\"displayReadStatus\":true}}");
        server.answer(ASK, "{\"code\":1,\"data\":{}}");
        // With a profile for t42, the shadows' friend and profile lookups report the teacher by
        // this nickname instead of by the bare id.
        ImSdkShadows.PROFILES.add(ImSdkShadows.profile("t42", "Teacher Li"));
        // HISTORY is newest first, as getMessage hands it over, so the later time (1700000060)
        // goes before 1700000000. Both are received messages, so getMessage puts both on the page
        // of any conversation.
        ImSdkShadows.HISTORY.add(ImSdkShadows.received("t42", "Any questions?", 1700000060L));
        ImSdkShadows.HISTORY.add(ImSdkShadows.received("t42", "Welcome to the class", 1700000000L));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aTypedQuestionIsSentForItsQuestion() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The route must resolve. Robolectric only records the intent it starts, so the chat
        // activity is then built by hand from that intent.
        assertTrue(Router.getInstance().open(from, new RouteRequest.Builder()
                .setUrl("/im/quickAsk/chat/t42")
                .putParam("teacherId", 3L)
                .putParam("tiCourse", "xingce")
                .putParam("tikuId", 2L)
                .putParam("tikuIdType", 1)
                .putParam("questionId", 5L)
                .putParam("userPrimeLectureId", 9L)
                .build()));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(QuickAskChatActivity.class.getName(), intent.getComponent().getClassName());
        QuickAskChatActivity page = Robolectric.buildActivity(QuickAskChatActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.chat_view);
        // Loading the history is asynchronous. The loop idles the main looper every 10 ms, for up
        // to about 3 s (300 passes), until both messages are in the adapter.
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        View area = page.findViewById(R.id.quick_ask_area);
        View send = page.findViewById(R.id.quick_ask_send);
        assertEquals(View.VISIBLE, area.getVisibility());
        // Ask starts disabled while the box is empty, and setting text into the box must enable
        // it.
        assertFalse("an empty question can't be sent", send.isEnabled());

        EditText content = page.findViewById(R.id.quick_ask_content);
        content.setText("Why is the Yangtze longer?");
        assertTrue(send.isEnabled());
        send.performClick();
        // The panel hiding marks the ask request as done, so the loop waits for that instead of a
        // fixed time. The last assert checks it did hide.
        for (int i = 0; i < 300 && area.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, server.requests(ASK).size());
        String body = server.requests(ASK).get(0).body;
        // The body is checked by substrings, so field order in the JSON does not matter. The whole
        // body becomes the failure message.
        assertTrue(body, body.contains("\"teacherId\":3") && body.contains("\"questionId\":5")
                && body.contains("\"tiCourse\":\"xingce\"") && body.contains("\"userPrimeLectureId\":9")
                && body.contains("Why is the Yangtze longer?"));
        assertEquals("提问成功", toastText(ShadowToast.getLatestToast().getView()));
        assertEquals(View.GONE, area.getVisibility());
    }

    /** ToastUtils shows its text in a view of its own. */
    private static String toastText(View view) {
        // Searches depth-first, returning the text of the first TextView in child order, or null
        // when the tree holds none.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = toastText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }
}
