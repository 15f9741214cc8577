package com.vallenix.android.smartpen.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrilor.bpen.service.BluetoothLEService;

import com.dalrilor.bpen.delegate.BlueDelegate;

import java.lang.reflect.Field;

import unnamed.PenManager;
import com.dalrilor.bpen.model.PointData;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.pdf.PdfView;
import com.vallenix.android.smartpen.R;
import com.vallenix.android.smartpen.pair.PairActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import unnamed.Router;

/**
 * Smart pen exercise: /smartpen/exercise/{tiCourse}/{exerciseId} loads the exercise, its
 * sheet's page areas and the pen book's pages; a stroke the pen SDK's stand-in gives inside a
 * question's area answers that question; with no pen bound the screen offers to pair one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMuPdfLib.class)
public class ExerciseActivityTest {
    private ApiStandIn server;
    // One pen service for the whole run: the program binds it once.
    private static BluetoothLEService service;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        if (service == null) {
            service = Robolectric.setupService(BluetoothLEService.class);
        }
        // The pen manager outlives each test's application and binds once: where another test bound it
        // first, this test's service gets the manager's dispatcher, as that binding gives it.
        Field dispatcher = PenManager.class.getDeclaredField("dispatcher");
        dispatcher.setAccessible(true);
        service.setblueDelegate((BlueDelegate) dispatcher.get(PenManager.getInstance()));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BluetoothLEService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static final String PAGE_AREAS = "/android/xingce/manual-rule/manualPageInfoMeta";

    private ExerciseActivity open(BluetoothLEService service) throws Exception {
        server.answer("/android/xingce/exercises/5", "{\"id\":5,\"status\":0,\"sheet\":{\"id\":77,\"name\":\"Paper 5\","
                + "\"questionIds\":[101,102]}}");
        server.answer("/android/xingce/questions", "[{\"id\":101,\"type\":1,\"content\":\"Q1\"},{\"id\":102,\"type\":1,\"content\":\"Q2\"}]");
        server.answer("/tiku-smart-pen-app/book/get", "{\"code\":1,\"data\":{\"id\":9,\"title\":\"Pen book\","
                + "\"pdfUrl\":\"https://api.example/pen/book9.pdf\",\"totalPage\":2}}");
        server.answer("/pen/book9.pdf", "%PDF-1.4 pen book".getBytes("UTF-8"));
        server.answer("/tiku-smart-pen-app/book/point/get-by-page-limit", "{\"code\":1,\"data\":[]}");
        server.answer("/tiku-smart-pen-app/book/point/v3", "{\"code\":1,\"data\":[]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/smartpen/exercise/xingce/5"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ExerciseActivity.class.getName(), intent.getComponent().getClassName());
        ExerciseActivity page = Robolectric.buildActivity(ExerciseActivity.class, intent).setup().get();
        for (int i = 0; i < 500 && page.penConnection == null && !page.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    @Test
    public void thePagesShowAndAStrokeAnswersItsQuestion() throws Exception {
        server.answer(PAGE_AREAS, "{\"code\":1,\"data\":["
                + "{\"bookType\":1,\"bookId\":9,\"pageId\":3001,\"pageType\":0,\"pageNum\":0,\"questionId\":101,"
                + "\"startX\":0.1,\"startY\":0.1,\"endX\":0.9,\"endY\":0.4},"
                + "{\"bookType\":1,\"bookId\":9,\"pageId\":3002,\"pageType\":0,\"pageNum\":1,\"questionId\":102,"
                + "\"startX\":0.1,\"startY\":0.1,\"endX\":0.9,\"endY\":0.4},"
                + "{\"bookType\":4,\"bookId\":9,\"pageId\":3002,\"pageType\":0,\"pageNum\":1,\"questionId\":102,"
                + "\"startX\":0.1,\"startY\":0.5,\"endX\":0.3,\"endY\":0.7,\"gap\":0.01}]}");
        ExerciseActivity page = open(service);

        assertTrue(page.penConnection != null);
        assertEquals("sheetId=77", server.requests(PAGE_AREAS).get(0).query.split("&")[0]);
        assertEquals("bookId=9", server.requests("/tiku-smart-pen-app/book/get").get(0).query.split("&")[0]);
        // The pen book's two pages the sheet lies on.
        FrameLayout content = page.findViewById(R.id.smartpen_content);
        assertEquals(2, ((PdfView) content.getChildAt(0)).getPageCount());

        // The pen writes inside question 101's area (page 3001, 50 mm x 60 mm on an A4 sheet).
        service.getBlueDelegate().notifyRealTimePointData(Collections.singletonList(
                new PointData(0, 3001, 50, 60, 200, true, 0, false)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.exerciseViewModel.getUserAnswers().getAnswer(101) != null);
        assertTrue(page.exerciseViewModel.getUserAnswers().getAnswer(102) == null);

        // The answer waits in the exercise's sync for the next save.
        assertTrue(page.exerciseViewModel.getAnswerSync().getUserAnswers().containsKey(101L));

        // No pen was ever bound (the pen SDK's stand-in finds none): the screen offers to bind one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("你还没绑定过智慧笔", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.dialog_positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PairActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedLoadOfThePensPastStrokesStillStartsTheExercise() throws Exception {
        server.answer(PAGE_AREAS, "{\"code\":1,\"data\":["
                + "{\"bookType\":1,\"bookId\":9,\"pageId\":3002,\"pageType\":0,\"pageNum\":1,\"questionId\":102,"
                + "\"startX\":0.1,\"startY\":0.1,\"endX\":0.9,\"endY\":0.4},"
                + "{\"bookType\":4,\"bookId\":9,\"pageId\":3002,\"pageType\":0,\"pageNum\":1,\"questionId\":102,"
                + "\"startX\":0.1,\"startY\":0.5,\"endX\":0.3,\"endY\":0.7,\"gap\":0.01}]}");
        // The server refuses the strokes written before (the answer for GET goes before open's).
        server.answer("GET", "/tiku-smart-pen-app/book/point/get-by-page-limit", "{\"code\":0,\"msg\":\"busy\"}");
        ExerciseActivity page = open(service);

        assertEquals(1, server.requests("/tiku-smart-pen-app/book/point/get-by-page-limit").size());
        // The exercise still starts: the loading closes and the pen is connected for new strokes.
        assertTrue(page.penConnection != null);
    }

    @Test
    public void aSheetWhosePageAreasFailToLoadClosesTheScreen() throws Exception {
        server.answer(PAGE_AREAS, "{\"code\":0,\"msg\":\"no sheet\"}");
        ExerciseActivity page = open(service);

        assertTrue(page.isFinishing());
        assertTrue(server.requests("/tiku-smart-pen-app/book/get").isEmpty());
    }
}
