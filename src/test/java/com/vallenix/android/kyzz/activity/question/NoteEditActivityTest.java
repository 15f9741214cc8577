/*
 * Checks the note editor opened with a course id and question id. A local API server answers both
 * the notes list for course 6 and note 501's own path. The test waits until the editor shows the
 * fetched note. It first saves text one character over the limit and expects a toast, no request
 * and an open screen. It then saves valid text and expects the screen to finish with RESULT_OK
 * after sending that text to the note's path.
 */
package com.vallenix.android.kyzz.activity.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * O1 note edit (opened by class from a solution's note section with the question): the question's
 * note is read and put in the editor; a note over 500 characters is refused with its tip and not
 * sent; the edited note is sent to the note's address and the screen closes with its result.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteEditActivityTest {
    /**
     * The list path is read first to find the note; NOTE, the path with note 501's id, is where
     * the edit is sent.
     */
    private static final String NOTES = "/android/kaoyan/courses/6/notes";
    private static final String NOTE = NOTES + "/501";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        CourseSetUrl.resetPrefix();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theNoteIsReadEditedAndSent() throws Exception {
        // Two notes come back. The editor must show note 501, the one whose questionId matches the
        // extra 70.
        server.answer(NOTES, "[{\"id\":501,\"questionId\":70,\"content\":\"Mind the sign\"},"
                + "{\"id\":502,\"questionId\":71,\"content\":\"Other\"}]");
        // Reply for the save, so the screen can finish once the note is sent.
        server.answer(NOTE, "{\"id\":501,\"questionId\":70,\"content\":\"Mind the sign of x\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteEditActivity.class)
                .putExtra("course_id", 6).putExtra("questionId", 70);
        NoteEditActivity page = Robolectric.buildActivity(NoteEditActivity.class, intent).setup().get();
        EditText input = page.findViewById(R.id.edit_text);
        // The editor fills only after the list reply is handled, so the test polls for the text.
        idleUntil(() -> "Mind the sign".equals(input.getText().toString()));
        assertEquals("Mind the sign", input.getText().toString());
        assertTrue(server.requests(NOTES).get(0).query.contains("ids=70"));

        // 501 characters, one past the 500 the tip is formatted with.
        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 501; i++) {
            tooLong.append('a');
        }
        input.setText(tooLong);
        page.findViewById(R.id.title_bar).findViewById(R.id.checked_right).performClick();
        assertEquals(page.getString(R.string.tip_note_edit_content_too_long, 500), ShadowToast.getTextOfLatestToast());
        // The refused note must not reach the note's path, and the screen stays open.
        assertTrue(server.requests(NOTE).isEmpty());
        assertFalse(page.isFinishing());

        input.setText("Mind the sign of x");
        page.findViewById(R.id.title_bar).findViewById(R.id.checked_right).performClick();
        // The screen finishes only after the save reply, so it is polled for.
        idleUntil(page::isFinishing);
        assertTrue(page.isFinishing());
        assertTrue(server.requests(NOTE).get(0).body, server.requests(NOTE).get(0).body.contains("Mind the sign of x"));
        // The result code is what the opening screen receives.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
