package com.vallenix.android.training_camp.summary.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import unnamed.R;
import unnamed.Router;

/**
 * A camp exercise's note (route /{coursePrefix}/trainingCamp/note/{productId}/{exerciseId}) shows the saved
 * text and images; saving sends the edited text with the images' ids and closes with the saved note.
 */
@RunWith(RobolectricTestRunner.class)
public class CampEditNoteActivityTest {
    /**
     * The same path serves both the note load and the note save.
     */
    private static final String NOTE = "/android/gwy/camp/note";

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

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 4000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what + " never came", condition.getAsBoolean());
    }

    private ActivityController<CampEditNoteActivity> open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Product 11 and exercise 101 come from the route path; keyPoint and courseId ride in the
        // query.
        assertTrue(Router.getInstance().open(from, "/gwy/trainingCamp/note/11/101?keyPoint=Key&courseId=1"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(CampEditNoteActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CampEditNoteActivity.class, intent).setup();
    }

    @Test
    public void theNoteIsShownAndItsEditIsSaved() throws Exception {
        // Two type-1 accessories with image ids; the save must carry their ids back.
        server.answer(NOTE, "{\"code\":1,\"data\":{\"content\":\"Old text\",\"accessories\":["
                + "{\"type\":1,\"imageId\":\"img1\"},{\"type\":1,\"imageId\":\"img2\"}]}}");
        ActivityController<CampEditNoteActivity> controller = open();
        CampEditNoteActivity page = controller.get();
        EditText content = page.findViewById(R.id.content);
        RecyclerView images = page.findViewById(R.id.images);
        // A set image adapter marks the loaded note as shown.
        waitFor("note", () -> images.getAdapter() != null);
        assertEquals("Old text", content.getText().toString());
        // The two images and the add slot.
        assertEquals(3, images.getAdapter().getItemCount());
        assertTrue(server.requests(NOTE).get(0).query.startsWith("product_id=11&exercise_id=101"));

        // Only the text changes; the images stay as loaded.
        content.setText("New text");
        ((TitleBar) page.findViewById(R.id.title_bar)).getRightTextView().performClick();
        // The page finishes once the save has gone through.
        waitFor("save", () -> page.isFinishing());
        ApiStandIn.Recorded save = server.requests(NOTE).get(1);
        assertEquals("POST", save.method);
        // The body is the failure message so a miss shows what was sent; img2 checks the later
        // image id is kept too.
        assertTrue(save.body, save.body.contains("\"content\":\"New text\"") && save.body.contains("img2"));
        // RESULT_OK tells the caller the note was saved.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        controller.destroy();
    }

    @Test
    public void anEmptyNoteIsNotSaved() throws Exception {
        // Empty content with no accessories, so there is nothing to save.
        server.answer(NOTE, "{\"code\":1,\"data\":{\"content\":\"\"}}");
        ActivityController<CampEditNoteActivity> controller = open();
        CampEditNoteActivity page = controller.get();
        waitFor("note", () -> ((RecyclerView) page.findViewById(R.id.images)).getAdapter() != null);

        ((TitleBar) page.findViewById(R.id.title_bar)).getRightTextView().performClick();
        // The refusal happens on the page before any request, with a toast.
        assertEquals("\u7b14\u8bb0\u4e0d\u80fd\u4e3a\u7a7a", ShadowToast.getTextOfLatestToast());
        // Only the load request: the empty note never reached the server.
        assertEquals(1, server.requests(NOTE).size());
        controller.destroy();
    }
}
