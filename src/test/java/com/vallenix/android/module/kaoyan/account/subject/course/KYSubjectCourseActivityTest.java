/*
 * Opens the subject-course choice through the Router with a COMMON type query and checks that the
 * route resolves to KYSubjectCourseActivity. It then waits until the title has been filled from
 * the server's candidate answer. The recorded request must start with id=1, and the title must
 * show the top-level candidate's name.
 */
package com.vallenix.android.module.kaoyan.account.subject.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vallenix.android.module.kaoyan.account.R;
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
 * /{tiCourse}/subject/course/select opens the subject choice of a course, which loads the
 * course's candidates from the server and shows the course by name.
 */
@RunWith(RobolectricTestRunner.class)
public class KYSubjectCourseActivityTest {
    /**
     * Both the answer and the request lookup use this path, whose kaoyan segment matches the first
     * segment of the route opened below.
     */
    private static final String PATH = "/android/kaoyan/enrollv2/candidate";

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
    public void subjectChoiceShowsTheCourseFromTheServer() throws Exception {
        // One candidate, Politics, with a child, Marxism; the title is expected to show the
        // top-level name, not the child's.
        server.answer(PATH, "{\"code\":1,\"data\":[{\"id\":\"11\",\"name\":\"Politics\","
                + "\"children\":[{\"id\":\"12\",\"name\":\"Marxism\"}]}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/kaoyan/subject/course/select?type=COMMON"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(KYSubjectCourseActivity.class.getName(), intent.getComponent().getClassName());

        KYSubjectCourseActivity page = Robolectric.buildActivity(KYSubjectCourseActivity.class, intent).setup().get();
        TextView title = page.findViewById(R.id.title);
        // An empty title means the answer has not been applied yet; the loop gives up after 300
        // rounds, about three seconds.
        for (int i = 0; i < 300 && title.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The trailing & requires another parameter after id=1, so a query starting id=10 or
        // consisting of id=1 alone fails.
        assertTrue(server.requests(PATH).get(0).query.startsWith("id=1&"));
        assertEquals("Politics", title.getText().toString());
    }
}
