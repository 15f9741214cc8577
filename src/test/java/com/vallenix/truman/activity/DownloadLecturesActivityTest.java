package com.vallenix.truman.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.truman.data.Episode;
import com.vallenix.truman.service.DownloadService;
import com.vallenix.truman.table.EpisodeDownloadBean;
import com.vallenix.truman.ui.adapter.DownloadItemView;
import com.vallenix.truman.ui.bar.BackAndFinishBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.Date;
import java.util.function.BooleanSupplier;

import unnamed.CourseManager;
import unnamed.DownloadHelper;
import unnamed.EpisodeDownloadManager;
import unnamed.JsonUtils;
import unnamed.UserSession;

/**
 * O5, the older downloads list: an episode the download service fetched from the stand-in and one
 * paused in the table are listed (unfinished first, then finished, with their titles); in edit mode
 * the selected row is deleted through the service (its row leaves the table and the list).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadLecturesActivityTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        User user = new User();
        user.setId(7);
        // The rows below are written with uid 7 to match this saved user.
        UserSession.getInstance().saveUser("13800000000", user);
        CourseWithConfig course = new CourseWithConfig();
        course.setId(4);
        course.setPrefix("kaoyan");
        // Every episode row and service command in these tests refers to this course prefix,
        // kaoyan.
        CourseManager.getInstance().setCourseList(1, 3, Collections.singletonList(course));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheDownloadedAndThePausedEpisodeAndDeletesTheSelectedOne() throws Exception {
        server.answer("/android/ke/episodes/191/mediafile/meta", "{\"code\":1,\"data\":{\"url\":\"https://cdn.site.example/meta/list-191\"}}");
        server.answer("/meta/list-191", "{\"id\":191,\"dataVersion\":0,\"cmdChunkCount\":1,\"rtpChunkCount\":0}");
        server.answer("/android/kaoyan/v3/livereplay/replay/lectures/0/episodes/191/mediapath",
                "{\"code\":1,\"data\":[{\"chunkId\":0,\"urls\":[\"https://cdn.site.example/chunk/list-191\"]}]}");
        server.answer("/chunk/list-191", "chunk-bytes");
        // The service is built and called by hand, so its commands run only when the test calls
        // onStartCommand: startId 1 here and 2 for the delete.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        service.onStartCommand(new Intent().putExtra("command", "download").putExtra("course_set", "kaoyan")
                .putExtra("episode_detail", episode(191, "Grammar review")), 0, 1);
        // status returns -1 until the row for 191 exists, and STATUS_END once its download has
        // completed.
        waitFor(() -> status(191) == EpisodeDownloadBean.STATUS_END);

        // The paused row is written straight to the table without going through the service, so
        // the list has to show rows the service did not download.
        EpisodeDownloadBean paused = new EpisodeDownloadBean(192, "kaoyan", EpisodeDownloadBean.STATUS_PAUSE, "", "", new Date());
        paused.setEpisodeInfo(episode(192, "Reading skills"));
        paused.setUid(7);
        EpisodeDownloadManager.getInstance().downloadDao.createIfNotExists(paused);

        ActivityController<DownloadLecturesActivity> controller = Robolectric.buildActivity(DownloadLecturesActivity.class).setup();
        DownloadLecturesActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.list_view);
        assertEquals(2, rows(list));
        // Unfinished rows come first, so the paused 192 is at position 0 and the finished 191 at
        // position 1.
        assertEquals("Reading skills", titleAt(list, 0));
        assertEquals("Grammar review", titleAt(list, 1));
        assertTrue(((TextView) screen.findViewById(R.id.space_view)).getText().toString().startsWith("离线直播课占用空间"));

        ((BackAndFinishBar) screen.findViewById(R.id.title_bar)).getRightView().performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.edit_delete_bar).getVisibility());
        // A fresh row view is passed with position 1, which selects the finished episode 191.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        screen.findViewById(R.id.edit_delete_btn).performClick();

        // The delete goes to the service; the test host runs the started service's command itself.
        Intent started = org.robolectric.Shadows.shadowOf(screen.getApplication()).getNextStartedService();
        assertEquals("delete", started.getStringExtra("command"));
        assertEquals(191, started.getIntExtra("episode_id", 0));
        // Running the delete command on the same service instance removes the row. The wait below
        // then watches the screen drop it too.
        service.onStartCommand(started, 0, 2);
        waitFor(() -> rows(list) == 1);
        // queryDownload returns null once the row has left the table.
        assertNull(DownloadHelper.queryDownload(EpisodeDownloadManager.getInstance().downloadDao, 191, "kaoyan"));
        assertEquals("Reading skills", titleAt(list, 0));
        controller.pause();
    }

    @Test
    public void aDownloadQueuedWhileTheListIsOpenShowsAtTheTop() throws Exception {
        EpisodeDownloadBean paused = new EpisodeDownloadBean(192, "kaoyan", EpisodeDownloadBean.STATUS_PAUSE, "", "", new Date());
        paused.setEpisodeInfo(episode(192, "Reading skills"));
        paused.setUid(7);
        EpisodeDownloadManager.getInstance().downloadDao.createIfNotExists(paused);
        ActivityController<DownloadLecturesActivity> controller = Robolectric.buildActivity(DownloadLecturesActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.list_view);
        assertEquals(1, rows(list));

        // As the download service does for a new episode: its row, then the add broadcast.
        EpisodeDownloadBean queued = new EpisodeDownloadBean(193, "kaoyan", EpisodeDownloadBean.STATUS_START, "", "", new Date());
        queued.setEpisodeInfo(episode(193, "Writing basics"));
        queued.setUid(7);
        EpisodeDownloadManager.getInstance().downloadDao.createIfNotExists(queued);
        // The row is written before the action is sent, so the open screen can find it when it
        // handles the action. Idling the looper delivers the action.
        EpisodeDownloadManager.getInstance().notifyAction("action.download.add", 193, "kaoyan");
        ShadowLooper.idleMainLooper();

        assertEquals(2, rows(list));
        // The newly started 193 lands at position 0, ahead of the paused 192.
        assertEquals("Writing basics", titleAt(list, 0));
        controller.pause();
    }

    private static Episode episode(int id, String title) {
        // The title is spliced into the JSON unescaped, so it must not contain quotes or
        // backslashes.
        return JsonUtils.fromJson("{\"id\":" + id + ",\"title\":\"" + title + "\"}", Episode.class);
    }

    private static int status(int episodeId) {
        EpisodeDownloadBean bean = DownloadHelper.queryDownload(EpisodeDownloadManager.getInstance().downloadDao, episodeId, "kaoyan");
        return bean == null ? -1 : bean.getStatus();
    }

    private static int rows(ListView list) {
        // When headers or footers are added, ListView wraps the adapter and counts them too, so
        // they are subtracted to count only episode rows.
        return list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
    }

    private static String titleAt(ListView list, int position) {
        // getView with a null convertView builds a new row, so titles are read without needing a
        // layout pass.
        DownloadItemView row = (DownloadItemView) list.getAdapter().getView(position, null, list);
        return row.titleView.getText().toString();
    }

    /**
     * Polls for up to eight seconds and fails with "timed out" after that. The looper is idled on
     * every pass so service and broadcast callbacks reach the screen.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
