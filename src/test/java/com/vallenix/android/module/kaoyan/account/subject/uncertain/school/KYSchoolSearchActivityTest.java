/*
 * Exercises two routes through the uncertain-school flow against a local ApiStandIn server that
 * answers from files under src/test/resources/start/kaoyan-school-select. The first test opens the
 * school picker and waits for its list, opens search from the Search text, types a keyword and
 * taps a found school. It then hands the search's result back to the picker with receiveResult and
 * follows the course choice that the picker starts. The second test opens the course choice
 * directly, recreates it through its ActivityController, and checks that a course tap still starts
 * the major flow's school picker. Views are located by their visible text.
 */
package com.vallenix.android.module.kaoyan.account.subject.uncertain.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.clickable;
import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.account.R;
import com.vallenix.android.module.kaoyan.account.subject.data.EnrollType;
import com.vallenix.android.module.kaoyan.account.subject.uncertain.both.KYCourseSelectActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

import unnamed.RouteRequest;
import unnamed.Router;

/**
 * School picker: its bar's Search opens the school search; a typed keyword lists the found
 * schools by name, and a tap on one goes on to the course choice as a pick from the list does, which
 * lists that school's courses.
 */
@RunWith(RobolectricTestRunner.class)
public class KYSchoolSearchActivityTest {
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

    /**
     * One polling step: a 10 ms sleep lets background answers arrive, then the main looper runs
     * whatever they posted.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFoundSchoolIsPickedAsFromTheList() throws Exception {
        // the README run's answers: regions hold schools, and each school its courses with their quizzes
        server.answerFiles(Paths.get("src/test/resources/start/kaoyan-school-select"));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The started intent's component is not checked here; the intent is handed straight to a
        // KYSchoolSelectActivity.
        assertTrue(Router.getInstance().open(from, "/kaoyan/subject/uncertain_school/school?type=UNCERTAIN_SCHOOL"));
        KYSchoolSelectActivity select = Robolectric.buildActivity(KYSchoolSelectActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Waits for a school name from the answer files to appear, which shows the picker's list
        // has loaded.
        for (int i = 0; i < 300 && find(select.getWindow().getDecorView(), "Peking University") == null; i++) {
            idle();
        }

        // Search is found by its visible label, so renaming the label breaks this lookup.
        find(select.getWindow().getDecorView(), "Search").performClick();
        // The search intent is kept, because receiveResult later needs this same intent to route
        // the result back to the picker.
        Intent searchIntent = shadowOf(select).getNextStartedActivity();
        KYSchoolSearchActivity search = Robolectric.buildActivity(KYSchoolSearchActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(R.id.keyword)).setText("Peking");
        RecyclerView list = search.findViewById(R.id.school_list);
        // Waits for the second expected match; the keyword must bring back both Peking University
        // and the medical college.
        for (int i = 0; i < 300 && find(list, "Peking Union Medical College") == null; i++) {
            idle();
        }
        // Reads the first recorded search request; its query must carry the typed keyword as the
        // word parameter.
        assertTrue(server.requests("/android/kaoyan/school/search").get(0).query.contains("word=Peking"));
        assertNotNull(find(list, "Peking University"));
        find(list, "Peking Union Medical College").performClick();
        // The tap must finish the search screen at once, since no looper idle happens between the
        // click and this check.
        assertTrue(search.isFinishing());
        // The chosen school's id comes back as a string extra under key.school; 301 is that
        // school's id in the answer files.
        assertEquals("301", shadowOf(search).getResultIntent().getStringExtra("key.school"));

        // The pick goes back to the picker, which opens the course choice for that school.
        shadowOf(select).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The picker must start the course choice directly while handling the result, because the
        // intent is read with no looper idle in between.
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(KYCourseSelectActivity.class.getName(), next.getComponent().getClassName());
        // String.valueOf lets the check pass whether subId was put as a number or as a string.
        assertEquals("301", String.valueOf(next.getExtras().get("subId")));
        View courses = Robolectric.buildActivity(KYCourseSelectActivity.class, next).setup().get().getWindow().getDecorView();
        // Each round also advances the main looper clock by 50 ms, so delayed posts on the course
        // pages run; the wait is capped at 300 rounds.
        for (int i = 0; i < 300 && find(courses, "(100201)Peking Union Medical College Comprehensive") == null; i++) {
            idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Index 1 assumes exactly one earlier candidate request in this test; the second one must
        // be for the chosen school, 301.
        assertTrue(server.requests("/android/kaoyan/enrollv2/candidate").get(1).query.contains("subId=301"));
        assertNotNull(find(courses, "Specialised course"));
        assertNotNull(find(courses, "(100201)Peking Union Medical College Comprehensive"));
    }

    @Test
    public void theCourseChoiceStillOpensTheSchoolsAfterItIsRecreated() throws Exception {
        server.answerFiles(Paths.get("src/test/resources/start/kaoyan-school-select"));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Params are put as objects rather than query text: an EnrollType value and an empty list
        // of user-modified subjects.
        Router.getInstance().open(from, new RouteRequest.Builder().setUrl("/kaoyan/subject/uncertain/base/course")
                .putParam("type", EnrollType.UNCERTAIN_MAJOR).putParam("userModifySubjects", new ArrayList<>()).build());
        // setup() returns the controller rather than the activity, so recreate() can be called on
        // it later.
        ActivityController<KYCourseSelectActivity> controller = Robolectric.buildActivity(KYCourseSelectActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        // The same course text drives the wait before recreation, the wait after it, and the tap.
        String course = "(100201)Peking Union Medical College Comprehensive";
        for (int i = 0; i < 300 && find(controller.get().getWindow().getDecorView(), course) == null; i++) {
            idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull(find(controller.get().getWindow().getDecorView(), course));

        // A rotation re-creates the screen and its course pages; a course tap then opens its schools.
        controller.recreate();
        // After recreate(), controller.get() returns the new activity instance, so its decor view
        // is looked up again rather than reusing the old one.
        View courses = controller.get().getWindow().getDecorView();
        for (int i = 0; i < 300 && find(courses, course) == null; i++) {
            idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        clickable(find(courses, course)).performClick();
        // The started intent is read from the recreated activity's shadow, because intents started
        // by the old instance are recorded on that instance.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        // The class is fully qualified because this package has its own KYSchoolSelectActivity,
        // while the tap must open the major flow's picker, a different class.
        assertEquals(com.vallenix.android.module.kaoyan.account.subject.uncertain.major.KYSchoolSelectActivity.class.getName(),
                next.getComponent().getClassName());
        // 30111 is the id that the answer files give the tapped course.
        assertEquals("30111", String.valueOf(next.getExtras().get("subId")));
    }
}
