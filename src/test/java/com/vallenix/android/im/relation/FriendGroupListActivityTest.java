/*
 * Opens the conversation list through the Router and checks its rows against what ImSdkShadows
 * holds: two conversations, each with a teacher profile and a received last message. The shadows'
 * getConversationList turns CONVERSATIONS into conversations, getLastMsg picks each one's newest
 * message from HISTORY, and the profile lookups supply the names. The test then lays the list out
 * so its rows exist as child views, reads their texts, and taps one to see which chat is started.
 */
package com.vallenix.android.im.relation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.im.R;
import com.vallenix.android.im.chat.ChatActivity;
import com.vallenix.android.im.chat.ImSdkShadows;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/**
 * Conversation list: /im/conversation/list lists the IM SDK's conversations (their native side
 * stood in by {@link ImSdkShadows}) with each peer's name and last message, newest first, and a
 * tapped conversation opens its chat.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendGroupListActivityTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        // The shadows' static state is cleared first, so no earlier test's messages or
        // conversations show up.
        ImSdkShadows.reset();
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        server.answer("/im/android/signature", "{\"code\":1,\"data\":{\"identifier\":\"u7\",\"sig\":\"s1\"}}");
        server.answer("/im/android/my/functions", "{\"code\":1,\"data\":{\"userFunctions\":[1,2]}}");
        // The group summary is empty, so only the two SDK conversations are expected in the list.
        server.answer("/im/android/my/groups/summaries", "{\"code\":1,\"data\":[]}");
        ImSdkShadows.PROFILES.add(ImSdkShadows.profile("t42", "Teacher Li"));
        ImSdkShadows.PROFILES.add(ImSdkShadows.profile("t43", "Teacher Wang"));
        // t43's message (1700000090) is newer than t42's (1700000060), so it comes first in
        // HISTORY, which is newest first.
        ImSdkShadows.HISTORY.add(ImSdkShadows.received("t43", "Essay marked", 1700000090L));
        ImSdkShadows.HISTORY.add(ImSdkShadows.received("t42", "Any questions?", 1700000060L));
        // CONVERSATIONS lists t42 before t43, the reverse of message time. Finding Teacher Wang in
        // the first row therefore shows the page orders rows by last message, not by the SDK's
        // order.
        ImSdkShadows.CONVERSATIONS.add("t42");
        ImSdkShadows.CONVERSATIONS.add("t43");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Appends the text of every TextView in the subtree, depth-first, each followed by '|', so a
     * row's name and message can be checked with contains.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void twoConversationsShowAndATapOpensTheChat() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/im/conversation/list"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(FriendGroupListActivity.class.getName(), intent.getComponent().getClassName());
        FriendGroupListActivity page = Robolectric.buildActivity(FriendGroupListActivity.class, intent).setup().get();
        RecyclerView list = null;
        // The list is looked up again on each pass. The loop idles the main looper every 10 ms,
        // for up to about 3 s, until the adapter holds both rows.
        for (int i = 0; i < 300 && (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            list = page.findViewById(R.id.conversation_list);
        }
        assertEquals(2, list.getAdapter().getItemCount());
        // RecyclerView creates child views only during layout, so the list is measured and laid
        // out at a fixed 1080x1920 to make rows 0 and 1 exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        StringBuilder first = new StringBuilder();
        collectTexts(list.getChildAt(0), first);
        StringBuilder second = new StringBuilder();
        collectTexts(list.getChildAt(1), second);
        assertTrue(first.toString(), first.toString().contains("Teacher Wang") && first.toString().contains("Essay marked"));
        assertTrue(second.toString(), second.toString().contains("Teacher Li") && second.toString().contains("Any questions?"));

        // Row 1 is t42's conversation. Other activities may be started before the chat, so the
        // loop skips intents until it reaches ChatActivity's.
        list.getChildAt(1).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        while (chat != null && !ChatActivity.class.getName().equals(chat.getComponent().getClassName())) {
            chat = shadowOf(page).getNextStartedActivity();
        }
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The peer id may travel in the extras or in the intent data, so either one passes.
        assertTrue(chat.toString(), String.valueOf(chat.getExtras()).contains("t42") || String.valueOf(chat.getData()).contains("t42"));
    }
}
