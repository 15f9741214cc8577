/*
 * Tests for KYCreatePostActivity reached by the /moment/post/create route. They cover sending, the
 * empty-post refusal, topic picking through SelectTopicActivity, admin mentions through
 * KYAtAdminActivity, and the replay player. open() builds the editor from the router's Intent and
 * waits until this page's community list request was made and the title bar has a click listener.
 * Pickers are built as real activities from the Intent the editor started, and their result is
 * handed back with receiveResult. waitFor polls the main looper for about three seconds and fails
 * the test on timeout.
 */
package com.vallenix.android.moment.post.create;

import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.kaoyan.moment.post.create.KYAtAdminActivity;
import com.vallenix.android.module.kaoyan.moment.post.create.KYCreatePostActivity;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.blockeditor.BlockEditText;
import com.vallenix.android.moment.topic.select.SelectTopicActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.Router;

/**
 * Community: /moment/post/create opens the post editor in the user's community (the first the
 * server lists); sending posts the text to the server, and an empty post is refused before any request. A typed
 * # opens the topic picker, and the picked topic goes into the editor. The replay player shows only for a post
 * about a study-room replay.
 */
@RunWith(RobolectricTestRunner.class)
public class CreatePostTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // Two joined communities are listed; the send test expects the post to go to the first, id
        // 3.
        server.answer("/android/community/list", "{\"code\":1,\"datas\":["
                + "{\"id\":3,\"name\":\"Maths\",\"hasJoinCommunity\":true},"
                + "{\"id\":4,\"name\":\"English\",\"hasJoinCommunity\":true}]}");
        // A successful upload reply, needed before the editor can finish after sending.
        server.answer("/android/post/upload", "{\"code\":1,\"data\":{\"id\":9}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPostIsSentToTheUsersCommunityAndAnEmptyOneIsRefused() throws Exception {
        // Without a text parameter the route opens an empty editor.
        KYCreatePostActivity empty = open("/moment/post/create");
        tapSend(empty);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("帖子不能为空", latestToastText());
        // No upload request was recorded, so the refusal happens before any network call.
        assertTrue(server.requests("/android/post/upload").isEmpty());

        // The text query parameter pre-fills the editor; %20 decodes to a space.
        KYCreatePostActivity editor = open("/moment/post/create?text=Passed%20the%20mock%20exam");
        tapSend(editor);
        waitFor(() -> !server.requests("/android/post/upload").isEmpty());
        String body = server.requests("/android/post/upload").get(0).body;
        assertTrue(body, body.contains("Passed the mock exam"));
        assertTrue(body, body.contains("\"communityId\":3"));
        // After a successful upload the editor finishes itself.
        waitFor(editor::isFinishing);
    }

    @Test
    public void aTopicPickedAfterATypedHashStaysInTheEditorAndIsPostedWithTheText() throws Exception {
        // Both recent and top topic lists are answered because the picker loads both; the test
        // picks from the top list.
        server.answer("/android/topic/recent/used", "{\"code\":1,\"data\":[{\"id\":23,\"name\":\"Essay tips\"}]}");
        server.answer("/android/topic/toplist", "{\"code\":1,\"data\":[{\"id\":21,\"name\":\"Mock exams\"},"
                + "{\"id\":22,\"name\":\"Study plans\"}]}");
        KYCreatePostActivity editor = open("/moment/post/create");
        BlockEditText content = editor.findViewById(R.id.content);
        // Typing # starts SelectTopicActivity immediately, without any wait.
        content.getText().insert(content.getSelectionStart(), "#");
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(SelectTopicActivity.class.getName(), pick.getComponent().getClassName());
        SelectTopicActivity picker = Robolectric.buildActivity(SelectTopicActivity.class, pick).setup().get();
        // The picker fills its rows asynchronously, and each row shows its name between two #
        // signs.
        waitFor(() -> find(picker.getWindow().getDecorView(), "#Mock exams#") != null);
        ((View) find(picker.getWindow().getDecorView(), "#Mock exams#").getParent()).performClick();
        // Delivers the picker's result code and Intent to the editor, as if the picker had
        // returned.
        shadowOf(editor).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();

        assertEquals("#Mock exams#", content.getText().toString());
        // Inserting the picked topic must not start the picker again.
        assertNull(shadowOf(editor).getNextStartedActivity());
        content.getText().insert(content.getSelectionStart(), " passed");
        tapSend(editor);
        waitFor(() -> !server.requests("/android/post/upload").isEmpty());
        String body = server.requests("/android/post/upload").get(0).body;
        // The topic is posted by id, 21, together with the text typed after it.
        assertTrue(body, body.contains("\"topicId\":21") && body.contains(" passed"));
    }

    @Test
    public void aTopicTypedOverCanBePickedAgain() throws Exception {
        server.answer("/android/topic/recent/used", "{\"code\":1,\"data\":[]}");
        server.answer("/android/topic/toplist", "{\"code\":1,\"data\":[{\"id\":21,\"name\":\"Mock exams\"}]}");
        KYCreatePostActivity editor = open("/moment/post/create");
        BlockEditText content = editor.findViewById(R.id.content);
        content.getText().insert(content.getSelectionStart(), "#");
        Intent pick = shadowOf(editor).getNextStartedActivity();
        SelectTopicActivity picker = Robolectric.buildActivity(SelectTopicActivity.class, pick).setup().get();
        waitFor(() -> find(picker.getWindow().getDecorView(), "#Mock exams#") != null);
        ((View) find(picker.getWindow().getDecorView(), "#Mock exams#").getParent()).performClick();
        shadowOf(editor).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        assertEquals("#Mock exams#", content.getText().toString());

        // The whole topic is selected and typed over: it leaves the post, so the picker offers it again.
        content.setSelection(0, content.length());
        content.getText().replace(0, content.length(), "x");
        idle();
        assertEquals("x", content.getText().toString());
        // The label view opens the topic picker without a typed #.
        editor.findViewById(R.id.label).performClick();
        Intent again = shadowOf(editor).getNextStartedActivity();
        assertEquals(SelectTopicActivity.class.getName(), again.getComponent().getClassName());
        SelectTopicActivity second = Robolectric.buildActivity(SelectTopicActivity.class, again).setup().get();
        waitFor(() -> find(second.getWindow().getDecorView(), "#Mock exams#") != null);
        // An enabled row shows the topic is no longer counted as used in this post.
        assertTrue(find(second.getWindow().getDecorView(), "#Mock exams#").isEnabled());
    }

    @Test
    public void aTypedAtIsReplacedByTheAdminMention() throws Exception {
        // The admin lookup answers with one admin, user 7, named Admin.
        server.answer("/android/user/at/admin", "{\"code\":1,\"data\":{\"userId\":7,\"displayName\":\"Admin\"}}");
        KYCreatePostActivity editor = open("/moment/post/create");
        BlockEditText content = editor.findViewById(R.id.content);
        content.getText().insert(content.getSelectionStart(), "@");
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(KYAtAdminActivity.class.getName(), pick.getComponent().getClassName());
        KYAtAdminActivity admin = Robolectric.buildActivity(KYAtAdminActivity.class, pick).setup().get();
        // KYAtAdminActivity finishes by itself once it has read the admin from the server.
        waitFor(admin::isFinishing);
        shadowOf(editor).receiveResult(pick, shadowOf(admin).getResultCode(), shadowOf(admin).getResultIntent());
        idle();

        String text = content.getText().toString();
        // The editor text must now include the display name from the admin reply.
        assertTrue(text, text.contains("Admin"));
    }

    @Test
    public void twoEditsInARowAreBothPosted() throws Exception {
        KYCreatePostActivity editor = open("/moment/post/create");
        BlockEditText content = editor.findViewById(R.id.content);
        // Two inserts at the cursor; the second must land after the first for the body to read
        // "Mock exam passed".
        content.getText().insert(content.getSelectionStart(), "Mock exam");
        content.getText().insert(content.getSelectionStart(), " passed");
        tapSend(editor);
        waitFor(() -> !server.requests("/android/post/upload").isEmpty());
        String body = server.requests("/android/post/upload").get(0).body;
        assertTrue(body, body.contains("Mock exam passed"));
    }

    @Test
    public void theReplayPlayerShowsOnlyForAStudyRoomReplay() throws Exception {
        KYCreatePostActivity plain = open("/moment/post/create");
        // Without extraInfo the player stays hidden.
        assertEquals(View.GONE, plain.findViewById(R.id.vod_player).getVisibility());

        // An extraInfo of type studyRoom with a vodUrl payload is what makes the player visible.
        KYCreatePostActivity replay = open("/moment/post/create?extraInfo=" + Uri.encode("{\"type\":\"studyRoom\","
                + "\"payload\":{\"vodUrl\":\"http://media.example/room7.mp4\",\"vodId\":12}}"));
        assertEquals(View.VISIBLE, replay.findViewById(R.id.vod_player).getVisibility());
    }

    private KYCreatePostActivity open(String path) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, path));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(KYCreatePostActivity.class.getName(), intent.getComponent().getClassName());
        // Counting earlier community list requests lets the wait below see this page's own
        // request, even when open() runs twice in one test.
        int before = server.requests("/android/community/list").size();
        KYCreatePostActivity page = Robolectric.buildActivity(KYCreatePostActivity.class, intent).setup().get();
        waitFor(() -> server.requests("/android/community/list").size() > before);
        // The editor takes its send action once the community list is read.
        TitleBar titleBar = page.findViewById(R.id.title_bar);
        // The title bar's private clickListener is read by reflection; non-null means the send
        // action has been set.
        waitFor(() -> ReflectionHelpers.getField(titleBar, "clickListener") != null);
        return page;
    }

    /** The app's toasts (blankj ToastUtils) carry their text in a view of their own. */
    private static String latestToastText() {
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /**
     * Taps the title bar's right text view as the send button, then idles so the click's
     * main-thread work runs.
     */
    private static void tapSend(Activity page) {
        TitleBar titleBar = page.findViewById(R.id.title_bar);
        titleBar.getRightTextView().performClick();
        idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of a 10 ms sleep plus a looper idle, about three seconds. The condition
        // is then asserted, so a timeout fails right here.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
