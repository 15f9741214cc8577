/*
 * Runs a chat search end to end against the local API server. The search page is opened through
 * the Router, and an Enter key on the search bar sends the typed words. The summary list then
 * fills from the reply. The test binds the first conversation row by hand, taps it, and builds the
 * message search page from the intent that tap started, checking that this second search repeats
 * the same words.
 */
package com.vallenix.android.im.search.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.im.R;
import com.vallenix.android.im.search.common.SearchBar;
import com.vallenix.android.im.search.detail.SearchMessageActivity;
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
 * Chat search: /im/search/summary sends the typed words to the IM search and lists the chat
 * records found under their header; a conversation with several records opens the search inside it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchSummaryActivityTest {
    /**
     * SEARCH serves the summary. MESSAGES serves the search inside one conversation and is only
     * answered once the summary has been checked.
     */
    private static final String SEARCH = "/im/android/search";
    private static final String MESSAGES = "/im/android/search/messages";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void searchListsTheChatRecordsFound() throws Exception {
        // Two conversations are found, with 2 and 3 records, so each has several records and
        // should open the in-conversation search.
        server.answer(SEARCH, "{\"code\":1,\"data\":{\"messages\":{\"total\":2,\"datas\":["
                + "{\"itemName\":\"Maths class\",\"conversationId\":3,\"count\":2,\"receiver\":31},"
                + "{\"itemName\":\"Essay class\",\"conversationId\":4,\"count\":3,\"receiver\":41}]}}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/im/search/summary"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(SearchSummaryActivity.class.getName(), intent.getComponent().getClassName());
        SearchSummaryActivity page = Robolectric.buildActivity(SearchSummaryActivity.class, intent).setup().get();

        EditText input = ((SearchBar) page.findViewById(R.id.search_bar)).getEditText();
        input.setText("class");
        // The search is submitted by an Enter key-up sent straight to the edit text; no key-down
        // is sent.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        RecyclerView list = page.findViewById(R.id.search_result);
        // Waits up to about 3 s, idling the main looper every 10 ms, for three rows: the header
        // and the two results.
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Every recorded request's host and path goes into the failure message, so a search sent
        // to the wrong place shows up when the count check fails.
        StringBuilder seen = new StringBuilder();
        for (ApiStandIn.Recorded r : server.requests()) {
            seen.append(r.host).append(r.path).append(' ');
        }
        assertEquals(seen.toString(), 1, server.requests(SEARCH).size());
        String query = server.requests(SEARCH).get(0).query;
        // The query must carry the typed words and message_len=3.
        assertTrue(query, query.contains("q=class") && query.contains("message_len=3"));
        // The chat-records header and the two conversations found.
        assertEquals(3, list.getAdapter().getItemCount());

        // A conversation with several records found opens the message search inside it.
        server.answer(MESSAGES, "{\"code\":1,\"data\":[{\"msgBodyString\":\"maths class at 8\",\"msgSeq\":1},"
                + "{\"msgBodyString\":\"class moved\",\"msgSeq\":2}]}");
        RecyclerView.Adapter adapter = list.getAdapter();
        // Row 1 is the first conversation, since row 0 is the header. It is created and bound
        // directly through the adapter, so no measure or layout is needed before the click.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        row.itemView.performClick();
        // The tap must start SearchMessageActivity as the next recorded intent.
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(SearchMessageActivity.class.getName(), detail.getComponent().getClassName());
        SearchMessageActivity messages = Robolectric.buildActivity(SearchMessageActivity.class, detail).setup().get();
        RecyclerView found = messages.findViewById(R.id.list_view);
        // Waits for the in-conversation results the same way the summary loop did.
        for (int i = 0; i < 300 && (found.getAdapter() == null || found.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, server.requests(MESSAGES).size());
        assertTrue(server.requests(MESSAGES).get(0).query.contains("q=class"));
        // At least the two answered messages must be listed; more rows than that still pass.
        assertTrue(String.valueOf(found.getAdapter().getItemCount()), found.getAdapter().getItemCount() >= 2);
    }
}
