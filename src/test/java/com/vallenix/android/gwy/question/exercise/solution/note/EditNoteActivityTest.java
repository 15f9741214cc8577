package com.vallenix.android.gwy.question.exercise.solution.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.vallenix.android.gwy.question.R;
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
 * Notes: /{tiCourse}/note/edit/{questionId} shows the question's note; saving it unchanged
 * only closes, saving an edit sends the new text.
 */
@RunWith(RobolectricTestRunner.class)
public class EditNoteActivityTest {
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
    public void editedNoteIsSent() throws Exception {
        // The list holds two notes. The field is expected to show note 3's content, the one whose
        // questionId 11 matches the routed path, and not note 4's.
        server.answer("/android/xingce/notes", "[{\"id\":3,\"questionId\":11,\"content\":\"Longest river: Yangtze\"},"
                + "{\"id\":4,\"questionId\":12,\"content\":\"other\"}]");
        server.answer("/android/xingce/notes/3", "{\"id\":3,\"questionId\":11,\"content\":\"Yangtze, 6300 km\"}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/xingce/note/edit/11"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(EditNoteActivity.class.getName(), intent.getComponent().getClassName());
        EditNoteActivity page = Robolectric.buildActivity(EditNoteActivity.class, intent).setup().get();
        EditText input = page.findViewById(R.id.text_input);
        // Polls up to 200 times, about two seconds, and stops as soon as the field has any text.
        // Each pass idles the main looper so posted results get to run.
        for (int i = 0; i < 200 && input.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Longest river: Yangtze", input.getText().toString());
        // The list request's query must begin with questionIds=11, which is 14 characters long.
        // This shows the question id from the path reaches the query.
        assertEquals("questionIds=11", server.requests("/android/xingce/notes").get(0).query.substring(0, 14));

        // Unchanged: saving sends nothing.
        page.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.requests("/android/xingce/notes/3").isEmpty());

        input.setText("Yangtze, 6300 km");
        page.findViewById(R.id.save).performClick();
        // Ends as soon as one request to note 3's path is recorded, or after about two seconds.
        // The request at index 0 is then read.
        for (int i = 0; i < 200 && server.requests("/android/xingce/notes/3").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ApiStandIn.Recorded put = server.requests("/android/xingce/notes/3").get(0);
        assertEquals("PUT", put.method);
        // The body doubles as the assertion message, so a failure prints what was actually sent.
        assertTrue(put.body, put.body.contains("\"content\":\"Yangtze, 6300 km\""));
    }
}
