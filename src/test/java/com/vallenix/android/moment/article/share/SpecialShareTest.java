/*
 * Tests for ShareExamLectureActivity, opened through the router with the lecture passed as
 * URI-encoded JSON in the route query. Each test types into the BlockEditText, then hands the
 * activity a picker result directly through onActivityResult: request code 3001 for a user, 3003
 * for a topic. It then idles the main looper and checks the editor text. Setup registers replies
 * for the community list and the topic top list.
 */
package com.vallenix.android.moment.article.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.blockeditor.BlockEditText;
import com.vallenix.android.moment.topic.Topic;
import com.vallenix.android.moment.user.data.UserInfo;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.Router;

/**
 * Community: /moment/share/exam_lecture shares a lecture as a post; a user mentioned after some typed text
 * joins that text in the editor, and a topic picked after a typed # takes the #'s place.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialShareTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        server.answer("/android/community/list", "{\"code\":1,\"datas\":[{\"id\":3,\"name\":\"Maths\",\"hasJoinCommunity\":true}]}");
        server.answer("/android/topic/toplist", "{\"code\":1,\"data\":[]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aMentionKeepsTheTypedText() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Uri.encode keeps the JSON's quotes and braces intact inside the query string.
        assertTrue(Router.getInstance().open(from, "/moment/share/exam_lecture?lecture="
                + Uri.encode("{\"id\":5,\"title\":\"Essay lecture\"}")));
        Intent intent = shadowOf(from).getNextStartedActivity();
        ShareExamLectureActivity page = Robolectric.buildActivity(ShareExamLectureActivity.class, intent).setup().get();
        BlockEditText content = page.findViewById(R.id.content);
        // Inserting at the selection start mimics typing at the cursor.
        content.getText().insert(content.getSelectionStart(), "Great read ");
        shadowOf(Looper.getMainLooper()).idle();

        UserInfo admin = new UserInfo();
        admin.setUserId(77);
        // displayName is written straight into the field by reflection, bypassing any setter.
        ReflectionHelpers.setField(admin, "displayName", "Admin");
        // Request code 3001 is taken as a mention result. The user travels as an extra keyed by
        // the UserInfo class name, which Intent.putExtra accepts only for Serializable or
        // Parcelable objects.
        page.onActivityResult(3001, Activity.RESULT_OK, new Intent().putExtra(UserInfo.class.getName(), admin));
        shadowOf(Looper.getMainLooper()).idle();

        // The typed text stays in place, followed by the mention and a trailing space.
        assertEquals("Great read @Admin ", content.getText().toString());
    }

    @Test
    public void aTopicPickedAfterTypingHashTakesTheHashsPlace() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/moment/share/exam_lecture?lecture="
                + Uri.encode("{\"id\":5,\"title\":\"Essay lecture\"}")));
        ShareExamLectureActivity page = Robolectric.buildActivity(ShareExamLectureActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        BlockEditText content = page.findViewById(R.id.content);
        content.getText().insert(content.getSelectionStart(), "Great read ");
        // A lone # typed at the cursor makes the page start the topic picker for result; the
        // assertion below expects request code 3003.
        content.getText().insert(content.getSelectionStart(), "#");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3003, shadowOf(page).getNextStartedActivityForResult().requestCode);

        Topic topic = new Topic();
        topic.setId(8);
        topic.setName("Essays");
        page.onActivityResult(3003, Activity.RESULT_OK, new Intent()
                .putExtra(Topic.class.getName(), topic).putExtra("from_at_char", true));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Great read #Essays#", content.getText().toString());
        // A backspace takes the topic out whole (this community has no topic tags to update).
        content.getText().delete(content.length() - 1, content.length());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Great read ", content.getText().toString());
    }
}
