/*
 * Exercises DownloadService's "download" command with a local API server, a saved user and a
 * one-course list with prefix "kaoyan". A test builds the service, hands onStartCommand an intent
 * carrying the episode, the course set and force_not_wifi, then polls the stored
 * EpisodeDownloadBean row until its status reaches the expected value. The first test checks the
 * row's meta and title and the chunk files at the paths Utils.buildPath gives. The second checks
 * that the row is paused, the manager holds no task for it and no chunk file exists. Rows are read
 * through DownloadHelper with the manager's downloadDao, keyed by episode id and course set.
 */
package com.vallenix.truman.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.truman.data.Episode;
import com.vallenix.truman.table.EpisodeDownloadBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import unnamed.CourseManager;
import unnamed.DownloadHelper;
import unnamed.EpisodeDownloadManager;
import unnamed.JsonUtils;
import unnamed.UserSession;
import unnamed.Utils;

/**
 * O5, the older whole-episode download: the service's "download" command stores the episode's row
 * and runs it through the download stack: the meta from the address the API gives, then each command
 * and media chunk from the addresses the API gives, into the files offline playback reads; the row
 * ends finished with its meta. A meta the API refuses leaves the row paused.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        User user = new User();
        user.setId(7);
        UserSession.getInstance().saveUser("13800000000", user);
        CourseWithConfig course = new CourseWithConfig();
        course.setId(4);
        course.setPrefix("kaoyan");
        CourseManager.getInstance().setCourseList(1, 3, Collections.singletonList(course));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadCommandFetchesTheQueuedEpisodesChunks() throws Exception {
        // One command chunk and one rtp chunk are declared, and the test later expects exactly two
        // mediapath requests.
        String meta = "{\"id\":181,\"dataVersion\":0,\"cmdChunkCount\":1,\"rtpChunkCount\":1}";
        server.answer("/android/ke/episodes/181/mediafile/meta", "{\"code\":1,\"data\":{\"url\":\"https://cdn.site.example/meta/dl-181\"}}");
        server.answer("/meta/dl-181", meta);
        // This mediapath path, under lecture 0, answers both chunk requests with chunk 0 at a
        // single CDN address, so both chunk files end up with the same bytes.
        server.answer("/android/kaoyan/v3/livereplay/replay/lectures/0/episodes/181/mediapath",
                "{\"code\":1,\"data\":[{\"chunkId\":0,\"urls\":[\"https://cdn.site.example/chunk/dl-181\"]}]}");
        server.answer("/chunk/dl-181", "chunk-bytes");

        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // onStartCommand is called directly with flags 0 and start id 1, without going through
        // startService.
        service.onStartCommand(downloadIntent(181, "Grammar review"), 0, 1);

        // STATUS_END is the only end state polled for; a row that pauses instead makes this wait
        // time out.
        waitFor(() -> status(181) == EpisodeDownloadBean.STATUS_END);
        assertEquals(meta, bean(181).getMeta());
        assertEquals("Grammar review", bean(181).getEpisodeDetailObj().getTitle());
        // The first file is read at the path built without a type, the second at the path built
        // with "rtp", and both must hold the bytes the chunk address served.
        assertEquals("chunk-bytes", read(Utils.buildPath(181, "kaoyan", 0)));
        assertEquals("chunk-bytes", read(Utils.buildPath(181, "kaoyan", 0, "rtp")));
        assertEquals(2, server.requests("/android/kaoyan/v3/livereplay/replay/lectures/0/episodes/181/mediapath").size());
    }

    @Test
    public void metaTheApiRefusesLeavesTheRowPaused() throws Exception {
        // Only the meta path is answered, with status 500; no meta body or mediapath answer is
        // queued.
        server.answer("/android/ke/episodes/182/mediafile/meta", 500, "{}");

        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        service.onStartCommand(downloadIntent(182, "Listening"), 0, 1);

        // The row must exist and be paused, and the manager must have dropped its task for episode
        // 182.
        waitFor(() -> bean(182) != null && status(182) == EpisodeDownloadBean.STATUS_PAUSE
                && EpisodeDownloadManager.getInstance().getTask("kaoyan", 182) == null);
        assertTrue(!new File(Utils.buildPath(182, "kaoyan", 0)).exists());
    }

    /**
     * The episode is parsed from JSON with only its id and title. force_not_wifi is set to true on
     * every intent built here.
     */
    static Intent downloadIntent(int episodeId, String title) {
        Episode episode = JsonUtils.fromJson("{\"id\":" + episodeId + ",\"title\":\"" + title + "\"}", Episode.class);
        return new Intent().putExtra("command", "download").putExtra("episode_detail", episode)
                .putExtra("course_set", "kaoyan").putExtra("force_not_wifi", true);
    }

    /**
     * Returns the stored row for this episode under "kaoyan", or whatever queryDownload gives when
     * there is none.
     */
    private static EpisodeDownloadBean bean(int episodeId) {
        return DownloadHelper.queryDownload(EpisodeDownloadManager.getInstance().downloadDao, episodeId, "kaoyan");
    }

    /**
     * -1 when no row is stored, so a wait on a real status does not match before the row exists.
     */
    private static int status(int episodeId) {
        EpisodeDownloadBean bean = bean(episodeId);
        return bean == null ? -1 : bean.getStatus();
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Unlike the activity tests' helper, the deadline is checked before the looper runs. It polls
     * every 20 ms and fails with "timed out" after 8 seconds.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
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
